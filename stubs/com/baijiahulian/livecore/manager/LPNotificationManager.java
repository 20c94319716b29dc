// Stand-in for the live SDK's notification manager (com.baijiahulian.livecore.manager.LPNotificationManager):
// plain stand-in that keeps its started state and shows nothing.
package com.baijiahulian.livecore.manager;

import android.content.Context;

public class LPNotificationManager {
    private final Context context;
    private boolean started;

    public LPNotificationManager(Context context) {
        this.context = context;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
