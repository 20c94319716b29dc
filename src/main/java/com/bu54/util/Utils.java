package com.bu54.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bu54.bean.Account;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * Small helpers about the current user, the app's state and values shown in lists.
 */
public class Utils {

    /** True when id is the logged-in user's id. */
    public static boolean isMyId(String id) {
        Account account = GlobalCache.getInstance().getAccount();
        if (account == null || id == null) {
            return false;
        }
        return id.equals(String.valueOf(account.getUserId()));
    }

    /** The app's versionCode as text, "" if unknown. */
    public static String getLocalVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return "";
        }
    }

    /** The "askId" attribute of a consultation chat message, sent as text or as a number. */
    public static String getAskId(EMMessage message) throws Exception {
        try {
            return message.getStringAttribute("askId");
        } catch (Exception e) {
            return String.valueOf(message.getIntAttribute("askId"));
        }
    }

    /** Draws the view as it is laid out now; null when it has no size yet. */
    public static Bitmap convertViewToBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /** True when this app's process is in the foreground. */
    public static boolean isAppOnForeground() {
        Context context = GlobalUtils.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /** Class name of the activity on top of the current task, or "". */
    @SuppressWarnings("deprecation")
    public static String getTopActivityName() {
        Context context = GlobalUtils.getContext();
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    /** A length in seconds as "1小时5分20秒", "5分20秒" or "20秒". */
    public static String getTimeLong(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) {
            sb.append(h).append("小时");
        }
        if (h > 0 || m > 0) {
            sb.append(m).append("分");
        }
        sb.append(s).append("秒");
        return sb.toString();
    }
}
