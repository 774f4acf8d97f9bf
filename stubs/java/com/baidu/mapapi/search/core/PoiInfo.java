// Stand-in for the Baidu Map SDK's PoiInfo (the SDK is served by no registry): a place found by a
// search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    private final String name;
    private final String address;
    private final LatLng location;
    private final int distance;

    /** distance: metres from the point the search was made around. */
    public PoiInfo(String name, String address, LatLng location, int distance) {
        this.name = name;
        this.address = address;
        this.location = location;
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public int getDistance() {
        return distance;
    }
}
