/*
 * Reply of the operations interface listing task points: BaseYunWeiBean supplies the int code and
 * message, and data is a bare list of XjTaskMapBean, each pairing text coordinates with
 * unique_code and xj_code.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Inspection or monitoring task points near an area.
 */
public class GetXjTaskMapBean extends BaseYunWeiBean {

    private List<XjTaskMapBean> data;

    public List<XjTaskMapBean> getData() {
        return data;
    }

    public void setData(List<XjTaskMapBean> data) {
        this.data = data;
    }

    public class XjTaskMapBean {

        /**
         * As in GetMapBean, lat and lng are text and need parsing before use as numbers; the
         * snake_case field and accessor names are kept as they stand.
         */
        private String lat;
        private String lng;
        private String unique_code;
        private String xj_code;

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
    }
}
