/*
 * Reply for one poster publication: BaseBean supplies code and msg, and data groups three parts,
 * the target devices (FindDeviceBean.FindDeviceDataBean), the uploaded files (UpLoadFileListBean)
 * and the ShowPublishBean schedule, each of which stays null unless set.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Poster publish detail reply.
 */
public class HaiBaoDetailBean extends BaseBean {

    private HaiBaoDetailData data;

    public HaiBaoDetailData getData() {
        return data;
    }

    public void setData(HaiBaoDetailData data) {
        this.data = data;
    }

    public class HaiBaoDetailData {

        private List<FindDeviceBean.FindDeviceDataBean> deviceList;
        private List<UpLoadFileListBean> fileList;
        private ShowPublishBean showPublish;

        public List<FindDeviceBean.FindDeviceDataBean> getDeviceList() {
            return deviceList;
        }

        public void setDeviceList(List<FindDeviceBean.FindDeviceDataBean> deviceList) {
            this.deviceList = deviceList;
        }

        public List<UpLoadFileListBean> getFileList() {
            return fileList;
        }

        public void setFileList(List<UpLoadFileListBean> fileList) {
            this.fileList = fileList;
        }

        public ShowPublishBean getShowPublish() {
            return showPublish;
        }

        public void setShowPublish(ShowPublishBean showPublish) {
            this.showPublish = showPublish;
        }
    }

    public class ShowPublishBean {

        /**
         * startTime and endTime are plain Strings with no format fixed here, so comparing the two
         * or checking whether a show is running needs them parsed first.
         */
        private String startTime;
        private String endTime;
        private String showName;
        /**
         * showSeconds is text as well; using it as a duration needs an integer parse, where "15"
         * becomes 15 and an empty value throws NumberFormatException.
         */
        private String showSeconds;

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

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public String getShowSeconds() {
            return showSeconds;
        }

        public void setShowSeconds(String showSeconds) {
            this.showSeconds = showSeconds;
        }
    }
}
