// Stand-in for the Baidu Map SDK's CoordinateConverter (the SDK is served by no registry). It turns
// BD09LL points into GCJ-02, the system other map apps take.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {
        BD09LL
    }

    private LatLng coord;

    /** BD09LL is the only source type. */
    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        this.coord = latLng;
        return this;
    }

    /** The point given to coord, in GCJ-02; null if none was given. */
    public LatLng convert() {
        if (coord == null) {
            return null;
        }
        // BD09 is GCJ-02 with a small offset and rotation around the origin; undo both.
        double x = coord.longitude - 0.0065;
        double y = coord.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
