// Stand-in for the Baidu location SDK's LocationClient, a location service that can't be had here:
// start() reports one location on the main thread to the registered listeners. Its city and country
// come from the system properties dwear.location.city / dwear.location.country; with no city set
// the location has none. The stand-in knows no Baidu city codes, so a located city's code is "0".
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            String city = System.getProperty("dwear.location.city");
            BDLocation location = new BDLocation(city, System.getProperty("dwear.location.country"),
                    city == null ? null : "0");
            // A listener may unregister itself or stop the client while being told.
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Does nothing while already started; stop() first for a new report. */
    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
