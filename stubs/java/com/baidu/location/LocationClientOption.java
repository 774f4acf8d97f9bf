// Stand-in for Baidu Location's LocationClientOption (the SDK is served by no registry). The fix
// comes from LocationClient's setting, whole and once per start, so none of these options changes
// what is delivered.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setIsNeedLocationPoiList(boolean needLocationPoiList) {
    }

    public void setLocationMode(LocationMode locationMode) {
    }
}
