// Stand-in for the live SDK's logger: small working replacement on android.util.Log.
package com.baijiahulian.livecore.utils;

import android.util.Log;

public class LPLogger {
    private static final String TAG = "LiveSDK";

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
