package com.talnevio.ott.bean;

import java.io.Serializable;

/**
 * One level of the province/city/area choice, sent as a name in the areaArr JSON array.
 */
public class AddressBean implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
