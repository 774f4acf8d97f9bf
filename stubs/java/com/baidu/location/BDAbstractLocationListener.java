// Stand-in for Baidu Location's BDAbstractLocationListener (the SDK is served by no registry).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
