/*
 * Holds a monitoring task list reply: the inherited BaseYunWeiBean part plus a list of task
 * records. Each record is a plain holder of text fields. Nothing here checks or converts values;
 * every getter returns the field as stored and every setter replaces it.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Monitoring task list reply.
 */
public class JianBoMineRenWuBean extends BaseYunWeiBean {

    /**
     * Task records in reply order; null until set, so a reply without a list leaves this null and
     * callers should check before iterating.
     */
    private List<JianBoMineRenWuDataBean> data;

    public List<JianBoMineRenWuDataBean> getData() {
        return data;
    }

    public void setData(List<JianBoMineRenWuDataBean> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so creating one directly needs an enclosing instance, as in
     * outer.new JianBoMineRenWuDataBean().
     */
    public class JianBoMineRenWuDataBean {

        /**
         * jb_code and unique_code are two separate identifiers kept as text, and nothing here ties
         * one to the other.
         */
        private String jb_code;
        private String unique_code;
        private String jb_type;
        private String jb_task_name;
        /**
         * Kept as one string; this class does not split or parse it.
         */
        private String image_content;
        private String location;
        /**
         * start_date and end_date are plain text, not parsed dates, so ordering or range checks
         * fall to the caller.
         */
        private String start_date;
        private String end_date;
        /**
         * lat and lng are text, not numbers. A map caller must parse them, for example with
         * Double.parseDouble, and must handle null or malformed values itself.
         */
        private String lat;
        private String lng;

        public String getJb_code() {
            return jb_code;
        }

        public void setJb_code(String jb_code) {
            this.jb_code = jb_code;
        }

        public String getUnique_code() {
            return unique_code;
        }

        public void setUnique_code(String unique_code) {
            this.unique_code = unique_code;
        }

        public String getJb_type() {
            return jb_type;
        }

        public void setJb_type(String jb_type) {
            this.jb_type = jb_type;
        }

        public String getJb_task_name() {
            return jb_task_name;
        }

        public void setJb_task_name(String jb_task_name) {
            this.jb_task_name = jb_task_name;
        }

        public String getImage_content() {
            return image_content;
        }

        public void setImage_content(String image_content) {
            this.image_content = image_content;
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
