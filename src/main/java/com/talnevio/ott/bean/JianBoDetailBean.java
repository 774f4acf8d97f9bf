/*
 * Reply of the operations interface for one monitoring record: BaseYunWeiBean supplies the int
 * code and message, and data pairs the record itself, a JianBoDetailDataBean whose fields are all
 * Strings, with imgList, whose entries reuse XunJianUpLoadBean.YunWeiUploadDataBean.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Monitoring detail reply.
 */
public class JianBoDetailBean extends BaseYunWeiBean {

    private JianBoDetailData data;

    public JianBoDetailData getData() {
        return data;
    }

    public void setData(JianBoDetailData data) {
        this.data = data;
    }

    public class JianBoDetailData {

        private JianBoDetailDataBean jianBo;
        /**
         * imgList is held apart from the record's image_content string, and neither is derived
         * from the other in this class.
         */
        private List<XunJianUpLoadBean.YunWeiUploadDataBean> imgList;

        public JianBoDetailDataBean getJianBo() {
            return jianBo;
        }

        public void setJianBo(JianBoDetailDataBean jianBo) {
            this.jianBo = jianBo;
        }

        public List<XunJianUpLoadBean.YunWeiUploadDataBean> getImgList() {
            return imgList;
        }

        public void setImgList(List<XunJianUpLoadBean.YunWeiUploadDataBean> imgList) {
            this.imgList = imgList;
        }
    }

    public class JianBoDetailDataBean {

        private String address;
        /**
         * examine_explain and jb_remarks are free text that stay null unless set, so a display
         * needs a null check or fallback.
         */
        private String examine_explain;
        private String image_content;
        /**
         * jb_code and unique_code are separate String identifiers; this class does not say which
         * one other requests use.
         */
        private String jb_code;
        /**
         * jb_progress is kept as text, so code checking the stage must compare strings such as
         * "2", not ints; JianBoListBean rows carry a field of the same name.
         */
        private String jb_progress;
        private String jb_remarks;
        private String jb_task_name;
        /**
         * jb_time is a String with no format fixed here, so ordering records by it as text can
         * differ from time order.
         */
        private String jb_time;
        private String jb_type;
        private String unique_code;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getExamine_explain() {
            return examine_explain;
        }

        public void setExamine_explain(String examine_explain) {
            this.examine_explain = examine_explain;
        }

        public String getImage_content() {
            return image_content;
        }

        public void setImage_content(String image_content) {
            this.image_content = image_content;
        }

        public String getJb_code() {
            return jb_code;
        }

        public void setJb_code(String jb_code) {
            this.jb_code = jb_code;
        }

        public String getJb_progress() {
            return jb_progress;
        }

        public void setJb_progress(String jb_progress) {
            this.jb_progress = jb_progress;
        }

        public String getJb_remarks() {
            return jb_remarks;
        }

        public void setJb_remarks(String jb_remarks) {
            this.jb_remarks = jb_remarks;
        }

        public String getJb_task_name() {
            return jb_task_name;
        }

        public void setJb_task_name(String jb_task_name) {
            this.jb_task_name = jb_task_name;
        }

        public String getJb_time() {
            return jb_time;
        }

        public void setJb_time(String jb_time) {
            this.jb_time = jb_time;
        }

        public String getJb_type() {
            return jb_type;
        }

        public void setJb_type(String jb_type) {
            this.jb_type = jb_type;
        }

        public String getUnique_code() {
            return unique_code;
        }

        public void setUnique_code(String unique_code) {
            this.unique_code = unique_code;
        }
    }
}
