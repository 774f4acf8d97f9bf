package com.talnevio.ott.bean;

import java.io.Serializable;

/**
 * One option of a choice question. type is 0 while unanswered, 1 right and 2 wrong.
 */
public class XuanZeBean implements Serializable {

    private String name;
    private boolean isSelect;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
