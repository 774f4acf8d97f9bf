/*
 * Reply of the operations interface listing board points: BaseYunWeiBean supplies the int code and
 * message, and data is a bare list of MapDatabean, one per point, each with coordinates, agent
 * name and online state.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Board points near an area. is_online is "t", "f" or "unknown".
 */
public class GetMapBean extends BaseYunWeiBean {

    private List<MapDatabean> data;

    public List<MapDatabean> getData() {
        return data;
    }

    public void setData(List<MapDatabean> data) {
        this.data = data;
    }

    public class MapDatabean {

        /**
         * lat and lng are Strings, so placing a point on a map needs a numeric parse that fails on
         * empty or malformed text.
         */
        private String lat;
        private String lng;
        private String agent_name;
        private String is_online;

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

        public String getAgent_name() {
            return agent_name;
        }

        public void setAgent_name(String agent_name) {
            this.agent_name = agent_name;
        }

        public String getIs_online() {
            return is_online;
        }

        public void setIs_online(String is_online) {
            this.is_online = is_online;
        }
    }
}
