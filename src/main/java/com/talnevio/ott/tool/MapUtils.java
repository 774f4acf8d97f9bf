/*
 * Tests two coordinates for exact latitude and longitude equality.
 */
package com.talnevio.ott.tool;

import com.baidu.mapapi.model.LatLng;

public class MapUtils {

    /**
     * 判断两个经纬度是否相同
     */
    public static boolean isLatlngEqual(LatLng l1, LatLng l2) {

        // Plain == means no tolerance, so 39.9 and 39.9000001 differ; a null argument throws
        // NullPointerException.
        return l1.latitude == l2.latitude && l1.longitude == l2.longitude;

    }

}
