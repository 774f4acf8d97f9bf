// Stand-in for the Baidu Map SDK's GeoCodeResult (the SDK is served by no registry): the point of
// an address. The app asks only for reverse lookups, so none is ever made.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
