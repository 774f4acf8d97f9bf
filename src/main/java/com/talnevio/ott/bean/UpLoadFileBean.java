/*
 * Carries the outcome of an upload as four independent strings set one by one; no logic here links
 * them.
 */
package com.talnevio.ott.bean;

import java.io.Serializable;

public class UpLoadFileBean implements Serializable {
    private String headPath; //头像地址
    private String res;      //返回数据
    /**
     * Nothing fills this from res or jsonStr; a caller must set and read each field itself.
     */
    private String  errMessage;
    private String jsonStr;

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
