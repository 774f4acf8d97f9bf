/*
 * Carries an LED publish detail reply. data pairs the target devices, typed with
 * FindDeviceBean.FindDeviceDataBean, with the LED text and its time window in LedPublishBean.
 * Getters and setters only store and return references.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * LED publish detail reply.
 */
public class LedDetailBean extends BaseBean {

    private LedDetailData data;

    public LedDetailData getData() {
        return data;
    }

    public void setData(LedDetailData data) {
        this.data = data;
    }

    public class LedDetailData {

        /**
         * Device records use FindDeviceBean's own record type, so a change there also changes the
         * shape of this reply.
         */
        private List<FindDeviceBean.FindDeviceDataBean> deviceList;
        private LedPublishBean ledPublish;

        public List<FindDeviceBean.FindDeviceDataBean> getDeviceList() {
            return deviceList;
        }

        public void setDeviceList(List<FindDeviceBean.FindDeviceDataBean> deviceList) {
            this.deviceList = deviceList;
        }

        public LedPublishBean getLedPublish() {
            return ledPublish;
        }

        public void setLedPublish(LedPublishBean ledPublish) {
            this.ledPublish = ledPublish;
        }
    }

    /**
     * A sibling of LedDetailData rather than nested in it; both are non-static inner classes of
     * LedDetailBean and need an enclosing instance to be created.
     */
    public class LedPublishBean {

        /**
         * startTime and endTime are text, and this class does not check that the start comes
         * before the end.
         */
        private String startTime;
        private String endTime;
        private String ledName;
        private String ledContent;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getLedName() {
            return ledName;
        }

        public void setLedName(String ledName) {
            this.ledName = ledName;
        }

        public String getLedContent() {
            return ledContent;
        }

        public void setLedContent(String ledContent) {
            this.ledContent = ledContent;
        }
    }
}
