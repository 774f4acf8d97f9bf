/*
 * Holds a reply whose data field is a list of task records, taking anything else the reply carries
 * from BaseYunWeiBean. Each record keeps only strings behind getters and setters, so dates and
 * coordinates arrive as text and must be parsed by whoever reads them.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Inspection task list reply, for new tasks and for my tasks.
 */
public class XunJianNewRenWuBean extends BaseYunWeiBean {

    /**
     * Stays null until setData is called or a parser fills it; getData returns the list as stored,
     * with no empty default.
     */
    private List<XunJianNewRenWuDataBean> data;

    public List<XunJianNewRenWuDataBean> getData() {
        return data;
    }

    public void setData(List<XunJianNewRenWuDataBean> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each record is tied to an outer XunJianNewRenWuBean; code that
     * builds one directly needs an outer instance, as in outer.new XunJianNewRenWuDataBean().
     */
    public class XunJianNewRenWuDataBean {

        private String xj_code;
        private String unique_code;
        private String address;
        private String location;
        /**
         * start_date and end_date stay raw text; DateUtil.stampToDate(String) can turn a numeric
         * seconds or milliseconds stamp into yyyy-MM-dd and gives an empty string for other text.
         */
        private String start_date;
        private String end_date;
        /**
         * lat and lng are text as well, so a blank or non-numeric value reaches any number parser
         * unchanged.
         */
        private String lat;
        private String lng;

        public String getXj_code() {
            return xj_code;
        }

        public void setXj_code(String xj_code) {
            this.xj_code = xj_code;
        }

        public String getUnique_code() {
            return unique_code;
        }

        public void setUnique_code(String unique_code) {
            this.unique_code = unique_code;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }
    }
}
