// Stand-in for the player SDK's file logger (com.baijiahulian.player.BJFileLog): small working replacement that
// writes to android.util.Log once started.
package com.baijiahulian.player;

import android.util.Log;

public class BJFileLog {
    private static volatile boolean started;

    public static void start() {
        started = true;
    }

    public static void d(Class<?> clazz, String tag, String message) {
        if (started) {
            Log.d(tag, clazz.getSimpleName() + ": " + message);
        }
    }

    public static void i(Class<?> clazz, String tag, String message) {
        if (started) {
            Log.i(tag, clazz.getSimpleName() + ": " + message);
        }
    }

    public static void w(Class<?> clazz, String tag, String message) {
        if (started) {
            Log.w(tag, clazz.getSimpleName() + ": " + message);
        }
    }

    public static void e(Class<?> clazz, String tag, String message) {
        if (started) {
            Log.e(tag, clazz.getSimpleName() + ": " + message);
        }
    }
}
