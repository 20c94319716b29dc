package com.bu54.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bu54.bean.Account;
import com.bu54.db.Order;
import com.bu54.db.Price;
import com.bu54.net.vo.LivePresentVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory state of the running app: the logged-in account and token, the server addresses
 * (set from the server's answer at start-up, saved by LoadDateActivity under the same names in
 * SafeSharePreferenceUtil and read back from there after a restart), the city picks (saved in
 * SafeSharePreferenceUtil), and screen sizes measured at start-up.
 */
public class GlobalCache {

    // Defaults until LoadDateActivity has the addresses from the server (same as HttpUtils_2's).
    private static final String DEFAULT_SERVER_ADDRESS = "https://www.lessonhub.example/api/";
    private static final String DEFAULT_URL_IMAGELOAD = "https://www.lessonhub.example";
    private static final String DEFAULT_WAP_ADDRESS = "https://www.lessonhub.example/wap/";
    private static final String DEFAULT_H5_ADDRESS = "https://lessonhub.example/video/";

    private static final String KEY_SELECT_CITY_NAME = "select_city_name";
    private static final String KEY_SELECT_CITY_CODE = "select_city_code";
    private static final String KEY_TEACHER_CITY_NAME = "select_teacher_city_name";
    private static final String KEY_TEACHER_CITY_CODE = "select_teacher_city_code";
    private static final String KEY_TEACHER_CITY_LEVEL = "select_teacher_city_level";
    private static final String KEY_LIVE_CITY_NAME = "live_city_name";
    private static final String KEY_LIVE_CITY_CODE = "live_city_code";
    // The current city as the old home page saved it.
    private static final String KEY_CURRENT_CITY_NAME = "city_name";
    private static final String KEY_CURRENT_CITY_CODE = "city_code";

    private static GlobalCache instance;

    private static String SERVER_ADDRESS;
    private static String URL_IMAGELOAD;
    private static String WAP_ADDRESS;
    private static String H5_ADDRESS;
    private static String UPLOAD_IMAGE;

    private Account account;
    private String token;

    /** The bitmap a share dialog sends (a teacher's QR code). */
    public Bitmap mShareBitmap;

    private List myAdressList;
    private LivePresentVO selectLivePresentVO;
    /** Default renewal hours; 0 until known, which callers treat as "no default". */
    private int globalXukeNum;

    private int screenWidth;
    private int screenHeight;
    private int screenAllHeight;
    private int virtualMenuKeyHeight;
    private int statusBarHeight;
    private int headIconHeight;
    private float uiHeightMultiple;

    private List<Map<String, Object>> mineItemList;

    private GlobalCache() {
    }

    public static synchronized GlobalCache getInstance() {
        if (instance == null) {
            instance = new GlobalCache();
        }
        return instance;
    }

    // ---- login ----

    public Account getAccount() {
        return account;
    }

    /** Keeps the account; its token becomes the current token. Null logs out. */
    public void setAccount(Account account) {
        this.account = account;
        if (account != null && !TextUtils.isEmpty(account.getToken())) {
            this.token = account.getToken();
        } else if (account == null) {
            this.token = null;
        }
    }

    /** The token set last, else the account's. */
    public String getToken() {
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        return account == null ? null : account.getToken();
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** Logged in: an account and a token are held. */
    public boolean isLogin() {
        return account != null && !TextUtils.isEmpty(getToken());
    }

    // ---- server addresses ----

    private static String saved(String key, String def) {
        String value = SafeSharePreferenceUtil.getString(key, null);
        return TextUtils.isEmpty(value) ? def : value;
    }

    public static String getSERVER_ADDRESS() {
        return !TextUtils.isEmpty(SERVER_ADDRESS) ? SERVER_ADDRESS : saved("SERVER_ADDRESS", DEFAULT_SERVER_ADDRESS);
    }

    public static void setSERVER_ADDRESS(String address) {
        SERVER_ADDRESS = address;
    }

    public static String getURL_IMAGELOAD() {
        return !TextUtils.isEmpty(URL_IMAGELOAD) ? URL_IMAGELOAD : saved("URL_IMAGELOAD", DEFAULT_URL_IMAGELOAD);
    }

    public static void setURL_IMAGELOAD(String address) {
        URL_IMAGELOAD = address;
    }

    public static String getWAP_ADDRESS() {
        return !TextUtils.isEmpty(WAP_ADDRESS) ? WAP_ADDRESS : saved("WAP_ADDRESS", DEFAULT_WAP_ADDRESS);
    }

    public static void setWAP_ADDRESS(String address) {
        WAP_ADDRESS = address;
        // the web pages (e-card, contracts, ...) read HttpUtils_2's field; no address keeps the saved one
        com.bu54.net.HttpUtils_2.WAP_ADDRESS = getWAP_ADDRESS();
    }

    public static String getH5_ADDRESS() {
        return !TextUtils.isEmpty(H5_ADDRESS) ? H5_ADDRESS : saved("H5_ADDRESS", DEFAULT_H5_ADDRESS);
    }

    public static void setH5_ADDRESS(String address) {
        H5_ADDRESS = address;
    }

    /** The image upload address from the server; kept for the upload helpers. */
    public static void setUPLOAD_IMAGE(String address) {
        UPLOAD_IMAGE = address;
        // the upload helper (HttpUtils_2.postPic) reads its own field
        com.bu54.net.HttpUtils_2.UPLOAD_IMAGE = address;
    }

    /** Path (below the WAP address) of the page that shares the "recommend and win coupons" offer. */
    public String getShareUrl() {
        return "do/weixin/recommend/index/?fromid=android&openid=" + (getToken() == null ? "" : getToken())
                + "&siteid=&areaid=" + (getSelectCityCode() == null ? "" : getSelectCityCode());
    }

    // ---- cities ----

    /** The city the lists are filtered by. */
    public void setSelectCity(String name, String code) {
        SafeSharePreferenceUtil.saveString(KEY_SELECT_CITY_NAME, name);
        SafeSharePreferenceUtil.saveString(KEY_SELECT_CITY_CODE, code);
    }

    public String getSelectCityName() {
        return SafeSharePreferenceUtil.getString(KEY_SELECT_CITY_NAME, null);
    }

    public String getSelectCityCode() {
        return SafeSharePreferenceUtil.getString(KEY_SELECT_CITY_CODE, null);
    }

    /** The area of the teacher search, with its level ("1" province/country, else city or district). */
    public void setSelectTeacherCity(String name, String code, String level) {
        SafeSharePreferenceUtil.saveString(KEY_TEACHER_CITY_NAME, name);
        SafeSharePreferenceUtil.saveString(KEY_TEACHER_CITY_CODE, code);
        SafeSharePreferenceUtil.saveString(KEY_TEACHER_CITY_LEVEL, level);
    }

    public String getSelectTeacherCityName() {
        return SafeSharePreferenceUtil.getString(KEY_TEACHER_CITY_NAME, null);
    }

    public String getSelectTeacherCityCode() {
        return SafeSharePreferenceUtil.getString(KEY_TEACHER_CITY_CODE, null);
    }

    public String getSelectTeacherCityLevel() {
        return SafeSharePreferenceUtil.getString(KEY_TEACHER_CITY_LEVEL, null);
    }

    /** The city of the live list. */
    public void saveLiveCurrentCityCode(String name, String code) {
        SafeSharePreferenceUtil.saveString(KEY_LIVE_CITY_NAME, name);
        SafeSharePreferenceUtil.saveString(KEY_LIVE_CITY_CODE, code);
    }

    public String getLiveSelectCityName() {
        return SafeSharePreferenceUtil.getString(KEY_LIVE_CITY_NAME, null);
    }

    public String getLiveSelectCityCode() {
        return SafeSharePreferenceUtil.getString(KEY_LIVE_CITY_CODE, null);
    }

    /** The city the user is in (the old home page's pick). */
    public void setCurrentCityCode(String name, String code) {
        SafeSharePreferenceUtil.saveString(KEY_CURRENT_CITY_NAME, name);
        SafeSharePreferenceUtil.saveString(KEY_CURRENT_CITY_CODE, code);
    }

    public void setCurrentCityCode(String code) {
        SafeSharePreferenceUtil.saveString(KEY_CURRENT_CITY_CODE, code);
    }

    public String getCurrentCityCode() {
        return SafeSharePreferenceUtil.getString(KEY_CURRENT_CITY_CODE, null);
    }

    // ---- cached lists and picks ----

    /** The user's saved lesson addresses (TAddressVO), as last loaded. */
    public List getMyAdressList() {
        return myAdressList;
    }

    public void setMyAdressList(List list) {
        this.myAdressList = list;
    }

    public LivePresentVO getSelectLivePresentVO() {
        return selectLivePresentVO;
    }

    public void setSelectLivePresentVO(LivePresentVO vo) {
        this.selectLivePresentVO = vo;
    }

    public int getGlobalXukeNum() {
        return globalXukeNum;
    }

    /** Price ranges of the teacher search filter. */
    public static List<Price> getPriceValuePairList() {
        List<Price> list = new ArrayList<Price>();
        list.add(new Price("不限", "", ""));
        list.add(new Price("100元以下", "", "100"));
        list.add(new Price("100-150元", "100", "150"));
        list.add(new Price("150-200元", "150", "200"));
        list.add(new Price("200-300元", "200", "300"));
        list.add(new Price("300元以上", "300", ""));
        return list;
    }

    /** Sort orders of the teacher search; 1 (nearest) also sends the location. */
    public static List<Order> getOtherValuePairList() {
        List<Order> list = new ArrayList<Order>();
        list.add(new Order(5, "综合排序"));
        list.add(new Order(1, "距离最近"));
        list.add(new Order(2, "评价最高"));
        list.add(new Order(3, "价格最低"));
        list.add(new Order(4, "价格最高"));
        return list;
    }

    /**
     * The function grid of the Mine tab. Each item has "name"; items that open a screen have
     * "class" (the screen), "login" (whether it needs a logged-in user) and "umeng" (the click
     * event). Item 3 (E学卡) and 7 (活动) are opened by MineFragment itself; 10 and 11 fill the
     * last row. Screens are looked up by name so this cache does not depend on them.
     */
    public List<Map<String, Object>> getMineItemList() {
        if (mineItemList == null) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            list.add(mineItem("我的订单", "com.bu54.activity.MyOrderListActivity", true, "wode_wodedingdan_click"));
            list.add(mineItem("我的老师", "com.bu54.activity.MyTeacherActivity", true, "wode_wodelaoshi_click"));
            list.add(mineItem("我的代金券", "com.bu54.activity.MyCouponActivity", true, "wode_wodedaijinquan_click"));
            list.add(mineItem("E学卡", null, true, null));
            list.add(mineItem("我的评价", "com.bu54.activity.SnratingRecord", true, "wode_wodepingjia_click"));
            list.add(mineItem("我的关注", "com.bu54.activity.MyFocusTeachersActivity", true, null));
            list.add(mineItem("我的学豆", "com.bu54.activity.MyXuedouActivity", true, null));
            list.add(mineItem("活动", null, false, null));
            list.add(mineItem("我的直播", "com.bu54.activity.MyHistoryLiveActivity", true, null));
            list.add(mineItem("设置", "com.bu54.activity.SettingActivity", false, null));
            list.add(new HashMap<String, Object>());
            list.add(new HashMap<String, Object>());
            mineItemList = list;
        }
        return mineItemList;
    }

    private static Map<String, Object> mineItem(String name, String className, boolean login, String umeng) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("name", name);
        if (className != null) {
            try {
                item.put("class", Class.forName(className));
                item.put("login", login);
            } catch (ClassNotFoundException e) {
                LogUtil.e(e.getMessage());
            }
        }
        if (umeng != null) {
            item.put("umeng", umeng);
        }
        return item;
    }

    // ---- screen ----

    private static Context context() {
        return GlobalUtils.getContext();
    }

    public int getScreenWidth() {
        if (screenWidth <= 0 && context() != null) {
            screenWidth = context().getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        if (screenHeight <= 0 && context() != null) {
            screenHeight = context().getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenAllHeight() {
        if (screenAllHeight <= 0 && context() != null) {
            android.view.WindowManager wm = (android.view.WindowManager) context()
                    .getSystemService(Context.WINDOW_SERVICE);
            android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            screenAllHeight = dm.heightPixels;
        }
        return screenAllHeight;
    }

    public void setScreenAllHeight(int screenAllHeight) {
        this.screenAllHeight = screenAllHeight;
    }

    public void setVirtualMenuKeyHeight(int virtualMenuKeyHeight) {
        this.virtualMenuKeyHeight = virtualMenuKeyHeight;
    }

    public int getStatusBarHeight() {
        if (statusBarHeight <= 0 && context() != null) {
            int id = context().getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = id > 0 ? context().getResources().getDimensionPixelSize(id) : 0;
        }
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setHeadIconHeight(int headIconHeight) {
        this.headIconHeight = headIconHeight;
    }

    /** Screen height over the 640-pixel design height; layouts scale their sizes by it. */
    public float getUiHeightMultiple() {
        if (uiHeightMultiple <= 0f && context() != null) {
            uiHeightMultiple = getScreenHeight() / 640f;
        }
        return uiHeightMultiple;
    }

    public void setUiHeightMultiple(float uiHeightMultiple) {
        this.uiHeightMultiple = uiHeightMultiple;
    }
}
