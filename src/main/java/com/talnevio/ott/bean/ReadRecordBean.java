/*
 * Holds a response made of a string code, a string msg, and a data object with a list of
 * ReadRecordListBean entries. Each accessor stores or returns its field unchanged, and the nested
 * types are non-static inner classes, so creating one with new needs an enclosing ReadRecordBean.
 */
package com.talnevio.ott.bean;

import java.io.Serializable;
import java.util.List;

public class ReadRecordBean implements Serializable {

    private String code;
    private String msg;
    /**
     * Starts null, so getData returns null until setData is called and the record list is only
     * reachable after a null check.
     */
    private ReadRecordData data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ReadRecordData getData() {
        return data;
    }

    public void setData(ReadRecordData data) {
        this.data = data;
    }

    public class ReadRecordData {

        /**
         * Null until setReadRecordList is called; the given list reference is stored, not copied.
         */
        private List<ReadRecordListBean> readRecordList;

        public List<ReadRecordListBean> getReadRecordList() {
            return readRecordList;
        }

        public void setReadRecordList(List<ReadRecordListBean> readRecordList) {
            this.readRecordList = readRecordList;
        }
    }

    /**
     * Seven fields: one int id that reads 0 when unset and six strings that read null. Dates such
     * as paperDate and createTime are kept as text, so sorting them as strings follows time order
     * only if every value uses the same fixed-width format.
     */
    public class ReadRecordListBean {

        private int id;
        private String userId;
        private String imgUrl;
        private String createTime;
        private String paperDate;
        /**
         * newspaperId is a String while id is an int, so the two are compared in different ways
         * and an unset newspaperId is null rather than 0.
         */
        private String newspaperId;
        private String readingsName;

        public String getReadingsName() {
            return readingsName;
        }

        public void setReadingsName(String readingsName) {
            this.readingsName = readingsName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPaperDate() {
            return paperDate;
        }

        public void setPaperDate(String paperDate) {
            this.paperDate = paperDate;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNewspaperId() {
            return newspaperId;
        }

        public void setNewspaperId(String newspaperId) {
            this.newspaperId = newspaperId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
