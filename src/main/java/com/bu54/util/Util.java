package com.bu54.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.net.BaseRequestCallback;

import java.util.Collection;
import java.util.Map;
import java.util.List;
import java.util.regex.Pattern;

/**
 * General helpers: screen sizes, input checks, dialing, installed apps, meta lookups.
 */
public class Util {

    /** Reset to 0 on logout by the settings screens. */
    public static int flag = 0;

    /** The customer service line that call(Context) dials. */
    private static final String SERVICE_PHONE = "4000000000";

    private static final long QUICK_CLICK_INTERVAL = 800;
    private static long lastClickTime;

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNullOrEmpty(Object object) {
        return object == null;
    }

    /**
     * True when called again within 800 ms of the last call that returned false.
     */
    public static synchronized boolean quickClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < QUICK_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Opens the dialer with the customer service number. */
    public static void call(Context context) {
        call(context, SERVICE_PHONE);
    }

    /** Opens the dialer with the number; the user places the call. */
    public static void call(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The app's versionName, or "" if unknown. */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return "";
        }
    }

    /** The value of the UMENG_CHANNEL meta-data in the manifest, or "" when absent. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return "";
    }

    /** A relative file-server path made absolute with the thumbnail host saved at start-up. */
    public static String dealFsUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            return url;
        }
        String host = SafeSharePreferenceUtil.getString("thumbnail.host", "");
        if (TextUtils.isEmpty(host)) {
            host = GlobalCache.getURL_IMAGELOAD();
        }
        if (host.endsWith("/") && url.startsWith("/")) {
            return host + url.substring(1);
        }
        if (!host.endsWith("/") && !url.startsWith("/")) {
            return host + "/" + url;
        }
        return host + url;
    }

    /** Order status code as text: 0 unpaid, 1 paid, 2 cancelled, 3 refunded. */
    public static String getPayStatus(String status) {
        if ("0".equals(status)) {
            return "待支付";
        } else if ("1".equals(status)) {
            return "已支付";
        } else if ("2".equals(status)) {
            return "已取消";
        } else if ("3".equals(status)) {
            return "已退款";
        }
        return "";
    }

    /**
     * "1" in the result means QQ is installed, "2" WeChat; "12" both, "" neither.
     */
    public static String isInstallQQAndWX() {
        Context context = GlobalUtils.getContext();
        StringBuilder sb = new StringBuilder();
        if (context == null) {
            return sb.toString();
        }
        if (isInstalled(context, "com.tencent.mobileqq")) {
            sb.append("1");
        }
        if (isInstalled(context, "com.tencent.mm")) {
            sb.append("2");
        }
        return sb.toString();
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the given activity of another installed app. */
    public static void startOtherApp(Context context, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(packageName, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /** Scales the bitmap by the given x and y factors. */
    public static Bitmap scaleBitmap(Bitmap src, float scaleX, float scaleY) {
        if (src == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /** An 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
    public static boolean isValidMobileNo(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        return Pattern.matches("^1[3-9]\\d{9}$", mobile.trim());
    }

    /** Luhn check of a 12 to 19 digit bank card number. */
    public static boolean checkBankCard(String cardNo) {
        if (cardNo == null) {
            return false;
        }
        String card = cardNo.replace(" ", "");
        if (!card.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        for (int i = card.length() - 1; i >= 0; i--) {
            int d = card.charAt(i) - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    /** Grade codes such as "100101,200102" as names joined by spaces. */
    public static String getTeacherGradeString(String grade) {
        if (TextUtils.isEmpty(grade)) {
            return "";
        }
        MetaDbManager db = MetaDbManager.getInstance();
        StringBuilder sb = new StringBuilder();
        for (String id : grade.split(",")) {
            id = id.trim();
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            try {
                String name = db.getGradeName(Integer.valueOf(id));
                if (!TextUtils.isEmpty(name)) {
                    if (sb.length() > 0) {
                        sb.append(" ");
                    }
                    sb.append(name);
                }
            } catch (NumberFormatException e) {
                LogUtil.e(e.getMessage());
            }
        }
        return sb.toString();
    }

    /** Subject codes such as "SX,YW" as names joined by spaces. */
    public static String getTeacherSubjectString(String subject) {
        if (TextUtils.isEmpty(subject)) {
            return "";
        }
        MetaDbManager db = MetaDbManager.getInstance();
        StringBuilder sb = new StringBuilder();
        for (String code : subject.split(",")) {
            String name = db.getSubjectName(code.trim());
            if (!TextUtils.isEmpty(name)) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(name);
            }
        }
        return sb.toString();
    }

    /** The grade id (as text) for a grade name, or "" when unknown. */
    public static String getTeacherGradeId(String gradeName) {
        if (TextUtils.isEmpty(gradeName)) {
            return "";
        }
        List<MetaGrade> grades = MetaDbManager.getInstance().getGrade();
        if (grades != null) {
            for (MetaGrade grade : grades) {
                if (gradeName.equals(grade.getName())) {
                    return String.valueOf(grade.getId());
                }
            }
        }
        return "";
    }

    /** The subject code for a subject name, or "" when unknown. */
    public static String getTeacherSubjectId(String subjectName) {
        if (TextUtils.isEmpty(subjectName)) {
            return "";
        }
        String code = MetaDbManager.getInstance().getSubjectCode(subjectName);
        return code == null ? "" : code;
    }

    /**
     * Runs callback.onSuccess when the logged-in account has a bound mobile number. A user who
     * signed in through QQ, WeChat or Weibo without one is sent to bind a number first.
     */
    public static void thirdBind(Context context, BaseRequestCallback callback) {
        Account account = GlobalCache.getInstance().getAccount();
        if (account == null) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isValidMobileNo(account.getUserAccount()) || isValidMobileNo(account.getMobileNum())) {
            if (callback != null) {
                callback.onSuccess(0, account);
            }
            return;
        }
        Toast.makeText(context, "请先绑定手机号", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setClassName(context, "com.bu54.activity.SettingAccountEditActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Keeps emoji and other symbols out of the field. */
    public static void filterInputEditText(EditText editText) {
        editText.setFilters(new InputFilter[]{new EmojiFilter()});
    }

    /** Keeps emoji and other symbols out of the field and limits it to maxLength characters. */
    public static void filterInputEditText(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(maxLength)});
    }

    /** Drops characters other than letters, digits, CJK text, spaces and common punctuation. */
    private static class EmojiFilter implements InputFilter {
        private final Pattern allowed = Pattern.compile("[\\w\\s\\u4e00-\\u9fa5\\u3000-\\u303f\\uff00-\\uffef.,!?@#&()\\-]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (allowed.matcher(String.valueOf(c)).matches()) {
                    sb.append(c);
                } else {
                    changed = true;
                }
            }
            return changed ? sb.toString() : null;
        }
    }

    /**
     * A rounded rectangle: stroke width and corner radius in dp, colors as "#RRGGBB".
     */
    public static GradientDrawable getCustomDrawable(double strokeWidthDp, int radiusDp, String strokeColor,
            String fillColor) {
        Context context = GlobalUtils.getContext();
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radiusDp * density);
        drawable.setStroke((int) Math.ceil(strokeWidthDp * density), Color.parseColor(strokeColor));
        drawable.setColor(Color.parseColor(fillColor));
        return drawable;
    }

    /** The live-room dialog button look: green rounded outline on white. */
    public static void setLiveDialogStyle(View view) {
        if (view != null) {
            view.setBackgroundDrawable(getCustomDrawable(1.0, 40, "#50D8C0", "#FFFFFF"));
        }
    }

    /** Blends two ARGB colors; fraction 0 gives startColor, 1 gives endColor. */
    public static int evaluate(float fraction, int startColor, int endColor) {
        int startA = (startColor >> 24) & 0xff;
        int startR = (startColor >> 16) & 0xff;
        int startG = (startColor >> 8) & 0xff;
        int startB = startColor & 0xff;
        int endA = (endColor >> 24) & 0xff;
        int endR = (endColor >> 16) & 0xff;
        int endG = (endColor >> 8) & 0xff;
        int endB = endColor & 0xff;
        return ((startA + (int) (fraction * (endA - startA))) << 24)
                | ((startR + (int) (fraction * (endR - startR))) << 16)
                | ((startG + (int) (fraction * (endG - startG))) << 8)
                | (startB + (int) (fraction * (endB - startB)));
    }

    /** Great-circle distance in kilometres between two longitude/latitude points. */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * 6378.137;
    }

    /** The activity behind a (possibly wrapped) context, or null. */
    public static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /** Width of the usable screen in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the usable screen in pixels (without the navigation bar). */
    public static int getScreenHeights(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Full physical screen height in pixels, navigation bar included. */
    public static int getAllScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        return dm.heightPixels;
    }

    /** Height of the on-screen navigation keys, 0 when there are none. */
    public static int getVirtualMenuKeyHeight(Context context) {
        int h = getAllScreenHeight(context) - getScreenHeights(context);
        return h > 0 ? h : 0;
    }

    /** Height of the status bar in pixels from the system dimension. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** True on short screens, whose height is less than 1.7 times the width. */
    public static boolean isScreenChange(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = Math.min(dm.widthPixels, dm.heightPixels);
        int h = Math.max(dm.widthPixels, dm.heightPixels);
        return w > 0 && h < w * 1.7f;
    }
}
