// Stand-in for the Baidu Map SDK's SDKInitializer (the SDK is served by no registry). It keeps the
// application context, which the search stand-ins hand to the platform geocoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    /** Nothing here collects data, so the consent needs no record. */
    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** BD09LL is the only type the stand-ins know, so there is nothing to switch. */
    public static void setCoordType(CoordType type) {
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
