// Stand-in for the Baidu Map SDK's UiSettings (the SDK is served by no registry): whether the map
// follows the user's finger.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean allGesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        this.allGesturesEnabled = enabled;
    }
}
