// Stand-in for the Umeng share SDK's SocializeConfig (share service; plain stand-in: posts nothing, every share answers
// cancelled): keeps the toast setting, the platform handlers added to the SDK and the listeners the services
// registered.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {

    private static SocializeConfig instance;

    private boolean showToast = true;
    private final List<Object> handlers = new ArrayList<Object>();
    private final List<Object> listeners = new ArrayList<Object>();

    public static synchronized SocializeConfig getSocializeConfig() {
        if (instance == null) {
            instance = new SocializeConfig();
        }
        return instance;
    }

    public synchronized void closeToast() {
        showToast = false;
    }

    public synchronized void addHandler(Object handler) {
        handlers.add(handler);
    }

    public synchronized void registerListener(Object listener) {
        listeners.add(listener);
    }

    public synchronized void cleanListeners() {
        listeners.clear();
    }
}
