// Stand-in for the QQ SDK's com.tencent.open.utils.Util (a small helper: small working replacement).
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {
    /** The app's version name, or "" when the package manager does not know it. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
