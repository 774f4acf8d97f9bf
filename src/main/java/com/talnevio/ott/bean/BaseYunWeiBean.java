package com.talnevio.ott.bean;

import java.io.Serializable;

/**
 * Reply of the operations (YunWei) interface: code is an int, 0 on success and 10200 for an
 * empty result, and the text field is message.
 */
public class BaseYunWeiBean implements Serializable {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
