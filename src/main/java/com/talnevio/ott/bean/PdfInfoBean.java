/*
 * Describes one PDF on the device, filled field by field through setters. It implements
 * Serializable, so it can be written out as a whole object.
 */
package com.talnevio.ott.bean;

import java.io.Serializable;

/**
 * A PDF file found on the device: name, path, size in bytes and a time text.
 */
public class PdfInfoBean implements Serializable {

    private String fileName;
    private String filePath;
    /**
     * A long, so sizes above 2 GB fit; it stays 0 if never set.
     */
    private long fileSize;
    /**
     * Plain text, not a timestamp; its format is whatever the setter was given.
     */
    private String time;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
