// Stand-in for the Baidu location SDK's LocationClient (a device: plain stand-in).
// start() delivers one fix, read from the system properties bu54.location.lat, .lng, .radius,
// .province, .city, .cityCode, .district and .addr (defaults 0 / empty), to the registered
// listeners through the main looper, as the SDK calls back.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    public void stop() {
        started = false;
    }

    private void deliver() {
        if (!started) {
            return;
        }
        BDLocation location = new BDLocation(
                number("bu54.location.lat"),
                number("bu54.location.lng"),
                (float) number("bu54.location.radius"),
                text("bu54.location.province"),
                text("bu54.location.city"),
                text("bu54.location.cityCode"),
                text("bu54.location.district"),
                text("bu54.location.addr"));
        // A copy, since listeners stop the client and unregister themselves while being called.
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private static String text(String key) {
        return System.getProperty(key, "");
    }

    private static double number(String key) {
        String value = System.getProperty(key);
        if (value == null || value.trim().length() == 0) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
