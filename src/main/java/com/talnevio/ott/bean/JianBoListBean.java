/*
 * Paged reply of the operations interface: BaseYunWeiBean supplies the int code and message, and
 * data pairs a pagebar of the BaoXiuListBean.PageBarBean type with lists, one JianBoListDataBean
 * per monitoring record.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Paged monitoring progress list reply. jb_progress is "1" to "4".
 */
public class JianBoListBean extends BaseYunWeiBean {

    private JianBoListData data;

    public JianBoListData getData() {
        return data;
    }

    public void setData(JianBoListData data) {
        this.data = data;
    }

    public class JianBoListData {

        private BaoXiuListBean.PageBarBean pagebar;
        /**
         * lists stays null unless set, so a missing list and an empty page look different;
         * BaseYunWeiBean's 10200 code marks an empty result separately.
         */
        private List<JianBoListDataBean> lists;

        public BaoXiuListBean.PageBarBean getPagebar() {
            return pagebar;
        }

        public void setPagebar(BaoXiuListBean.PageBarBean pagebar) {
            this.pagebar = pagebar;
        }

        public List<JianBoListDataBean> getLists() {
            return lists;
        }

        public void setLists(List<JianBoListDataBean> lists) {
            this.lists = lists;
        }
    }

    public class JianBoListDataBean {

        /**
         * Each row keeps four of JianBoDetailBean's record fields under the same names, jb_code,
         * jb_time, address and jb_progress, so a row's jb_code can be matched against the detail
         * record's jb_code.
         */
        private String jb_code;
        private String jb_time;
        private String address;
        private String jb_progress;

        public String getJb_code() {
            return jb_code;
        }

        public void setJb_code(String jb_code) {
            this.jb_code = jb_code;
        }

        public String getJb_time() {
            return jb_time;
        }

        public void setJb_time(String jb_time) {
            this.jb_time = jb_time;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getJb_progress() {
            return jb_progress;
        }

        public void setJb_progress(String jb_progress) {
            this.jb_progress = jb_progress;
        }
    }
}
