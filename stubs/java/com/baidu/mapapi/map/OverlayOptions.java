// Stand-in for the Baidu Map SDK's OverlayOptions (the SDK is served by no registry): what
// BaiduMap.addOverlay turns into an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
