package com.talnevio.ott.bean;

import java.util.List;

/**
 * Repair photo upload reply: data holds the stored image URLs.
 */
public class BaoXiuUpLoadBean extends BaseYunWeiBean {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
