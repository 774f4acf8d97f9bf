// Stand-in for the Baidu Map SDK's BaiduMapSDKException (the SDK is served by no registry):
// unchecked, as the app catches it around calls that declare nothing.
package com.baidu.mapapi.common;

public class BaiduMapSDKException extends RuntimeException {
    public BaiduMapSDKException(String message) {
        super(message);
    }
}
