package com.bu54.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.update.UmengUpdateAgent;

/**
 * The installed version, and the set-up of a manual Umeng update check.
 */
public class VersionUtil {

    /** The installed version code, 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The installed version name, "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Drops the listener of an earlier check, so only the listener the caller sets next hears the
     * coming UmengUpdateAgent.update.
     */
    public void prepare4UmengUpdate() {
        UmengUpdateAgent.setUpdateListener(null);
    }
}
