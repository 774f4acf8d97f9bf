/*
 * Holds the runtime permission request codes 10, 11 and 12 and arrays of permission names for
 * camera, storage and location. Nothing here ties a code to an array, so callers must pair them
 * themselves and check for the same code when handling results.
 */
package com.talnevio.ott.tool;

import android.Manifest;

public class PermissionsConfiguration {
    /** 请求权限的标识 */
    public static final int REQUEST_CODE_Camera = 10; // 请求相机权限
    public static final int REQUEST_CODE_Write = 11; // 请求读写权限
    public static final int REQUEST_CODE_Location = 12; // 请求位置权限
    /** 权限设置数组 */
    public static final String[] CameraPermission = new String[] {
            Manifest.permission.CAMERA,
    };
    public static final String[] WritePermission = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] LocationPermission = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,

    };
    /**
     * Contains the same two location permissions as LocationPermission, in the same order.
     */
    public static final String[] AllPermission = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
}
