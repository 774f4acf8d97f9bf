/*
 * Holds the published content list reply. data wraps publishList, and each entry carries an id, a
 * name, numeric status and type codes, a creation time and a device count.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Published content list reply.
 */
public class SearchPublishBean extends BaseBean {

    private SearchPublishData data;

    public SearchPublishData getData() {
        return data;
    }

    public void setData(SearchPublishData data) {
        this.data = data;
    }

    public class SearchPublishData {

        /**
         * Null until set, so callers must check it before iterating.
         */
        private List<PublishListBean> publishList;

        public List<PublishListBean> getPublishList() {
            return publishList;
        }

        public void setPublishList(List<PublishListBean> publishList) {
            this.publishList = publishList;
        }
    }

    /**
     * publishStatus -1 revoked, 0 pending, 1 published, 3 rejected; publishType 2 poster, 4 LED.
     */
    public class PublishListBean {

        /**
         * The id is kept as text, unlike the int status and type fields beside it.
         */
        private String publishId;
        private String publishName;
        /**
         * Primitive ints, so a missing status reads as 0, the same as a real pending status. A
         * missing type also reads as 0, which matches none of the listed types.
         */
        private int publishStatus;
        private int publishType;
        private String createTime;
        /**
         * An int count, 0 when never set.
         */
        private int deviceCount;

        public String getPublishId() {
            return publishId;
        }

        public void setPublishId(String publishId) {
            this.publishId = publishId;
        }

        public String getPublishName() {
            return publishName;
        }

        public void setPublishName(String publishName) {
            this.publishName = publishName;
        }

        public int getPublishStatus() {
            return publishStatus;
        }

        public void setPublishStatus(int publishStatus) {
            this.publishStatus = publishStatus;
        }

        public int getPublishType() {
            return publishType;
        }

        public void setPublishType(int publishType) {
            this.publishType = publishType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getDeviceCount() {
            return deviceCount;
        }

        public void setDeviceCount(int deviceCount) {
            this.deviceCount = deviceCount;
        }
    }
}
