package com.talnevio.ott.bean;

import java.io.Serializable;

/**
 * Reply of the mobileSubscribe and information interfaces: code is a String, "0" on success,
 * and the text field is msg.
 */
public class BaseBean implements Serializable {

    private String code;
    private String msg;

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
}
