// Stand-in for Baidu Location's Address (the SDK is served by no registry): the address of a fix.
package com.baidu.location;

public class Address {
    public final String address;

    Address(String address) {
        this.address = address;
    }
}
