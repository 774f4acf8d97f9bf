/*
 * Holds the contract file upload reply, whose data gives the stored file's path as text.
 */
package com.talnevio.ott.bean;


/**
 * Contract file upload reply.
 */
public class UpLoadHeTongBean extends BaseBean {

    private UpLoadHeTongData data;

    public UpLoadHeTongData getData() {
        return data;
    }

    public void setData(UpLoadHeTongData data) {
        this.data = data;
    }

    public class UpLoadHeTongData {

        /**
         * Null until set; check getData() for null before reading it.
         */
        private String filePath;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
