// Stand-in for the Baidu Map SDK's MultiPointOption (the SDK is served by no registry): the points
// and icon of a multi-point overlay.
package com.baidu.mapapi.map;

import java.util.List;

public class MultiPointOption {
    private List<MultiPointItem> items;
    private BitmapDescriptor icon;

    public void setMultiPointItems(List<MultiPointItem> items) {
        this.items = items;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
