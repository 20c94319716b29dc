// Stand-in for the native player's logger (com.baijiahulian.avsdk.liveplayer.AVLogger): small working replacement on
// android.util.Log.
package com.baijiahulian.avsdk.liveplayer;

import android.util.Log;

public class AVLogger {
    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
