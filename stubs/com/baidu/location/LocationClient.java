/*
 * Stand-in for com.baidu.location.LocationClient (Baidu location SDK), acting as the device: start() delivers a fix
 * to the registered listeners on the main thread, and again every scan span when one is set; stop() stops.
 * The position comes from system properties: eexpress.lng, eexpress.lat, eexpress.city, eexpress.citycode
 * (default 116.404, 39.915, 北京市, 131).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation();
            location.longitude = Double.parseDouble(System.getProperty("eexpress.lng", "116.404"));
            location.latitude = Double.parseDouble(System.getProperty("eexpress.lat", "39.915"));
            location.city = System.getProperty("eexpress.city", "北京市");
            location.cityCode = System.getProperty("eexpress.citycode", "131");
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }
}
