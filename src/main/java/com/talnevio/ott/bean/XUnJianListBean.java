/*
 * Holds a paged inspection progress list reply. data pairs a page bar, typed with BaoXiuListBean's
 * PageBarBean, with the inspection records. Each record gives a code, a time, an address and a
 * progress value as text.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Paged inspection progress list reply.
 */
public class XUnJianListBean extends BaseYunWeiBean {

    /**
     * The outer class is spelled XUnJianListBean while its inner classes use XunJian, so refer to
     * each as written.
     */
    private XunJianListData data;

    public XunJianListData getData() {
        return data;
    }

    public void setData(XunJianListData data) {
        this.data = data;
    }

    public class XunJianListData {

        /**
         * Reuses BaoXiuListBean.PageBarBean; null until set.
         */
        private BaoXiuListBean.PageBarBean pagebar;
        private List<XunJianListDataBean> lists;

        public BaoXiuListBean.PageBarBean getPagebar() {
            return pagebar;
        }

        public void setPagebar(BaoXiuListBean.PageBarBean pagebar) {
            this.pagebar = pagebar;
        }

        public List<XunJianListDataBean> getLists() {
            return lists;
        }

        public void setLists(List<XunJianListDataBean> lists) {
            this.lists = lists;
        }
    }

    public class XunJianListDataBean {

        private String xj_code;
        private String xj_time;
        private String address;
        /**
         * Progress is text, not a number or enum, and its values are not defined here.
         */
        private String xj_progress;

        public String getXj_code() {
            return xj_code;
        }

        public void setXj_code(String xj_code) {
            this.xj_code = xj_code;
        }

        public String getXj_time() {
            return xj_time;
        }

        public void setXj_time(String xj_time) {
            this.xj_time = xj_time;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getXj_progress() {
            return xj_progress;
        }

        public void setXj_progress(String xj_progress) {
            this.xj_progress = xj_progress;
        }
    }
}
