// Stand-in for the Baidu Map SDK's SuggestionSearch (the SDK is served by no registry; it asks
// Baidu's servers). The keyword goes to the platform's android.location.Geocoder on a worker
// thread, and the result comes back on the main thread. Without a geocoder (or before
// SDKInitializer.initialize) the result is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.sug;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Ranks suggestions by distance to option.location and checks the city by substring match on the
 * device, over at most ten Geocoder answers, while the SDK's class sends the query to Baidu's
 * servers.
 */
public class SuggestionSearch {
    private static final int MAX_RESULTS = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(final SuggestionSearchOption option) {
        if (option.keyword == null || option.keyword.isEmpty()) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SuggestionResult result = new SuggestionResult(lookUp(option));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onGetSuggestionResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    private static List<SuggestionResult.SuggestionInfo> lookUp(final SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        Context context = SDKInitializer.getContext();
        if (context == null || !Geocoder.isPresent()) {
            return found;
        }
        List<Address> addresses;
        try {
            addresses = new Geocoder(context).getFromLocationName(option.keyword, MAX_RESULTS);
        } catch (Exception e) {
            return found;
        }
        if (addresses == null) {
            return found;
        }
        for (Address address : addresses) {
            if (!address.hasLatitude() || !address.hasLongitude()) {
                continue;
            }
            if (option.cityLimit && option.city != null && !inCity(address, option.city)) {
                continue;
            }
            found.add(new SuggestionResult.SuggestionInfo(address.getFeatureName(), address.getAddressLine(0),
                    new LatLng(address.getLatitude(), address.getLongitude())));
        }
        if (option.location != null) {
            Collections.sort(found, new Comparator<SuggestionResult.SuggestionInfo>() {
                @Override
                public int compare(SuggestionResult.SuggestionInfo a, SuggestionResult.SuggestionInfo b) {
                    return Float.compare(metresTo(option.location, a.getPt()), metresTo(option.location, b.getPt()));
                }
            });
        }
        return found;
    }

    /** The city is matched against the address's locality, region and first line. */
    private static boolean inCity(Address address, String city) {
        for (String part : new String[]{address.getLocality(), address.getAdminArea(), address.getAddressLine(0)}) {
            if (part != null && part.contains(city)) {
                return true;
            }
        }
        return false;
    }

    private static float metresTo(LatLng from, LatLng to) {
        float[] metres = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, metres);
        return metres[0];
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
