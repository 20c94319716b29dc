package com.bu54.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether this device is bound to the signed-in account for push messages, kept in the app's
 * preferences. Logging out or switching account sets it to false, so the next sign-in binds anew.
 */
public class PushUtils {

    private static final String PREFS = "push";
    private static final String KEY_BIND = "bind_flag";

    public static void setBind(Context context, boolean flag) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_BIND, flag).commit();
    }
}
