package com.bu54.live.utils;

import android.util.Log;

/**
 * Log helper of the live room code; writes to the Android log.
 */
public class SxbLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
