package com.talnevio.ott.bean;

import java.io.Serializable;

/**
 * One uploaded file record of UpLoadFileBean.jsonStr. The list is sent back as fileJsonStr
 * and a publish detail returns it as fileList.
 */
public class UpLoadFileListBean implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
