/*
 * Stand-in for Baidu location SDK's LocationClient. The device's position is read from the system
 * properties postcard.latitude / postcard.longitude (default: Beijing, Tiananmen); start() delivers
 * one fix to the registered listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        started = true;
        double latitude = Double.parseDouble(System.getProperty("postcard.latitude", "39.9087"));
        double longitude = Double.parseDouble(System.getProperty("postcard.longitude", "116.3975"));
        final BDLocation location = new BDLocation(latitude, longitude, option.isNeedLocationDescribe);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A listener may stop the client or unregister itself while being told.
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
