package com.bu54.chat.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Chat SDK settings and the chat account (user name and password) kept on the device between
 * runs. Subclasses choose the debug mode and whether the SDK roster is used.
 */
public class DefaultHXSDKModel {

    private static final String PREF_NAME = "hx_sdk_model";
    private static final String PREF_USERNAME = "username";
    private static final String PREF_PWD = "pwd";

    protected Context context;

    public DefaultHXSDKModel(Context ctx) {
        context = ctx;
    }

    public boolean isDebugMode() {
        return false;
    }

    public boolean getUseHXRoster() {
        return false;
    }

    public boolean saveHXId(String hxId) {
        return getPreferences().edit().putString(PREF_USERNAME, hxId).commit();
    }

    public String getHXId() {
        return getPreferences().getString(PREF_USERNAME, null);
    }

    public boolean savePassword(String pwd) {
        return getPreferences().edit().putString(PREF_PWD, pwd).commit();
    }

    public String getPwd() {
        return getPreferences().getString(PREF_PWD, null);
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
