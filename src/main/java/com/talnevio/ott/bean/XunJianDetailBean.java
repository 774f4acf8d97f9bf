/*
 * Holds an inspection detail reply. data pairs the inspection record with its image list, whose
 * entries use XunJianUpLoadBean.YunWeiUploadDataBean. All record fields are text, and the
 * accessors only store and return values.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Inspection detail reply.
 */
public class XunJianDetailBean extends BaseYunWeiBean {

    private XunJianDetailData data;

    public XunJianDetailData getData() {
        return data;
    }

    public void setData(XunJianDetailData data) {
        this.data = data;
    }

    public class XunJianDetailData {

        /**
         * A single record, not a list; null until set.
         */
        private XunJianDetailDataBean xunJian;
        /**
         * Images in reply order, typed with the upload reply's record class, so a change there
         * also changes this reply. Null until set.
         */
        private List<XunJianUpLoadBean.YunWeiUploadDataBean> imgList;

        public XunJianDetailDataBean getXunJian() {
            return xunJian;
        }

        public void setXunJian(XunJianDetailDataBean xunJian) {
            this.xunJian = xunJian;
        }

        public List<XunJianUpLoadBean.YunWeiUploadDataBean> getImgList() {
            return imgList;
        }

        public void setImgList(List<XunJianUpLoadBean.YunWeiUploadDataBean> imgList) {
            this.imgList = imgList;
        }
    }

    public class XunJianDetailDataBean {

        /**
         * address, xj_code, xj_time and xj_progress have the same names and types as the list
         * entry in XUnJianListBean. The two classes are separate, and neither converts to the
         * other.
         */
        private String address;
        /**
         * Explanation text, kept apart from the remarks in xj_remarks.
         */
        private String examine_explain;
        /**
         * unique_code sits beside xj_code, and nothing here ties one to the other.
         */
        private String unique_code;
        private String xj_code;
        private String xj_progress;
        private String xj_remarks;
        private String xj_time;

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

        public String getUnique_code() {
            return unique_code;
        }

        public void setUnique_code(String unique_code) {
            this.unique_code = unique_code;
        }

        public String getXj_code() {
            return xj_code;
        }

        public void setXj_code(String xj_code) {
            this.xj_code = xj_code;
        }

        public String getXj_progress() {
            return xj_progress;
        }

        public void setXj_progress(String xj_progress) {
            this.xj_progress = xj_progress;
        }

        public String getXj_remarks() {
            return xj_remarks;
        }

        public void setXj_remarks(String xj_remarks) {
            this.xj_remarks = xj_remarks;
        }

        public String getXj_time() {
            return xj_time;
        }

        public void setXj_time(String xj_time) {
            this.xj_time = xj_time;
        }
    }
}
