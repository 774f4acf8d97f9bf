// Stand-in for Baidu Location's LocationClient (the SDK is served by no registry; it reads the
// device's GPS and cell/Wi-Fi data). Here the position is a setting: setFix gives the fix, and
// each start() hands that one fix to the registered listeners on the main thread, unless stop()
// comes first. With no fix set, nothing is delivered, as on a device that cannot locate itself.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation fix;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = fix;
            if (!started || location == null) {
                return;
            }
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** The position every client reports from now on; null for none. */
    public static void setFix(BDLocation location) {
        fix = location;
    }

    /** Nothing here collects data, so the consent needs no record. */
    public static void setAgreePrivacy(boolean agree) {
    }

    /** The options change nothing here (see LocationClientOption). */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }
}
