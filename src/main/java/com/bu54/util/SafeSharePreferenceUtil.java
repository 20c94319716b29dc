package com.bu54.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static settings store for values that must survive restarts (server addresses, login json,
 * cached images, keywords). init stores the application context; before init the context given
 * to GlobalUtils.setContext is used, and with neither, reads give the default and writes are
 * dropped instead of crashing.
 */
public class SafeSharePreferenceUtil {

    private static final String PREFERENCE_FILE_NAME = "safe_SharedPreference";

    private static Context mContext;

    public static void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static SharedPreferences getPreferences() {
        Context context = mContext != null ? mContext : GlobalUtils.getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = getPreferences();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putString(key, value).commit();
        }
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putBoolean(key, value).commit();
        }
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences sp = getPreferences();
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static void saveLong(String key, long value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putLong(key, value).commit();
        }
    }

    /**
     * Removes the given keys.
     */
    public static void clearDataByKey(Context context, String... keys) {
        init(context);
        SharedPreferences sp = getPreferences();
        if (sp == null || keys == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }
}
