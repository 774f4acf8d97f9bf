// Stand-in for the Baidu Map SDK's GeoCoder (the SDK is served by no registry; it asks Baidu's
// servers). Reverse lookups go to the platform's android.location.Geocoder on a worker thread, and
// the result comes back on the main thread. Without a geocoder (or before SDKInitializer.initialize)
// the result is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Has no forward geocode call, unlike the SDK's GeoCoder, so onGetGeoCodeResult is never reached.
 * Each reverseGeoCode starts its own thread, keeps only the platform's addresses within the
 * option's radius, sorts them nearest first, and posts the result to the main thread, where it is
 * dropped once destroy has run.
 */
public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult(lookUp(option));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    /** The places the geocoder knows around the point, nearest first, within the radius. */
    private static List<PoiInfo> lookUp(ReverseGeoCodeOption option) {
        List<PoiInfo> pois = new ArrayList<>();
        Context context = SDKInitializer.getContext();
        if (context == null || !Geocoder.isPresent()) {
            return pois;
        }
        List<Address> addresses;
        try {
            addresses = new Geocoder(context).getFromLocation(option.location.latitude, option.location.longitude, option.pageSize);
        } catch (Exception e) {
            return pois;
        }
        if (addresses == null) {
            return pois;
        }
        for (Address address : addresses) {
            if (!address.hasLatitude() || !address.hasLongitude()) {
                continue;
            }
            float[] metres = new float[1];
            Location.distanceBetween(option.location.latitude, option.location.longitude,
                    address.getLatitude(), address.getLongitude(), metres);
            if (metres[0] <= option.radius) {
                pois.add(new PoiInfo(address.getFeatureName(), address.getAddressLine(0),
                        new LatLng(address.getLatitude(), address.getLongitude()), Math.round(metres[0])));
            }
        }
        Collections.sort(pois, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Integer.compare(a.getDistance(), b.getDistance());
            }
        });
        return pois;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
