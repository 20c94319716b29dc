/*
 * Device and app values are read through a static Context that stays null until setContext, and
 * the device getters return an empty string while it is null. getYid looks its id up once and then
 * serves it from a static field. The id comes from ANDROID_ID, else from a random id that is
 * created once and saved to the preferences. getMD5forPassword needs no context.
 */
package com.bu54.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Device and app facts sent with requests. setContext must run first (LoadDateActivity does it);
 * before that the device values are empty.
 */
public class GlobalUtils {

    private static Context context;
    private static String yid;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Lower-case hex MD5 of the password, as the server stores it.
     */
    public static String getMD5forPassword(String password) {
        // A null password is hashed like the empty string instead of throwing.
        if (password == null) {
            password = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
                // two hex digits (byte -1 gives "ff") and the result has 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return password;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMacFromDevice() {
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            // A missing manager, connection info or address falls through to the empty string.
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return "";
    }

    /**
     * The device id: ANDROID_ID, or a random id kept in the preferences when the system has none.
     */
    @SuppressLint("HardwareIds")
    public static String getYid() {
        // After the first lookup the id is reused for the life of the process, without reading
        // settings or preferences again.
        if (!TextUtils.isEmpty(yid)) {
            return yid;
        }
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = UtilSharedPreference.getStringValue(context, "yid");
            if (TextUtils.isEmpty(id)) {
                // Dashes are stripped, leaving 32 hex characters; saving the id lets later
                // launches read back the same one.
                id = UUID.randomUUID().toString().replace("-", "");
                UtilSharedPreference.saveString(context, "yid", id);
            }
        }
        yid = id;
        return yid;
    }

    /**
     * The app's versionCode, as text; empty before setContext.
     */
    public static String getVersionCode() {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is an int turned into text, so 57 becomes "57".
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return "";
        }
    }
}
