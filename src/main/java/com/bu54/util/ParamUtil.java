/*
 * Fills #name# placeholders in a URL with values from the login cache, the device, the app version
 * and the current location. replaceKeyWithValue first checks whether any known name occurs. It
 * then collects the names present, in urlParams order, and replaces every occurrence of each with
 * getParamValue's result, using an empty string for null.
 */
package com.bu54.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bu54.application.Bu54Application;

import java.util.ArrayList;

class ParamUtil {
    final DynamicUIManager manager;

    public ParamUtil(DynamicUIManager manager) {
        this.manager = manager;

        // Only the names listed here are recognized as placeholders. street and county have no
        // branch in getParamValue, so they are replaced by empty strings.
        this.urlParams = new String[] { "token", "yid", "province", "city", "county", "street", "longitude", "latitude",
                "os", "client_version", "os_version", "browser" };
    }

    // 占位符
    public static final String paramTag = "#";
    public String[] urlParams;

    /**
     * 判空,占位符是否存在.
     * 
     * @param url
     * @return
     */
    private boolean hasParams(String url) {
        // True as soon as one listed name appears wrapped in #, as in #city#.
        boolean flag = false;
        for (int i = 0; i < urlParams.length; i++) {
            if (url.contains(paramTag + urlParams[i] + paramTag)) {
                flag = true;
                break;
            }
        }
        return flag;

    }

    /**
     * 获得参数对应的值,需要调用接口
     * 
     * @param param
     * @return
     */
    public String getParamValue(String param) {
        // Unknown names yield an empty string. Location names return at once, while the other
        // names fall through to the final return.
        String value = "";
        if ("token".equalsIgnoreCase(param)) {
            // Without a login the token is an empty string rather than a value read from the
            // account.
            if (!GlobalCache.getInstance().isLogin()) {
                return "";
            }
            value = GlobalCache.getInstance().getAccount().getToken();
        } else if ("yid".equalsIgnoreCase(param)) {
            TelephonyManager telephonyManager = (TelephonyManager) Bu54Application.getInstance()
                    .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            value = telephonyManager.getDeviceId();
        } else if ("os".equalsIgnoreCase(param)) {
            value = "android";
        } else if ("client_version".equalsIgnoreCase(param)) {
            value = UpdateManager.getLocalVersionName(manager.context);
        } else if ("os_version".equalsIgnoreCase(param)) {
            value = Build.VERSION.SDK_INT + "";
        } else if ("browser".equalsIgnoreCase(param)) {
            value = "";
        } else if ("longitude".equalsIgnoreCase(param)) {
            return LocationUtil.getCurrentLocation().getLongitude() + "";
        } else if ("latitude".equalsIgnoreCase(param)) {
            return LocationUtil.getCurrentLocation().getLatitude() + "";
        } else if ("province".equalsIgnoreCase(param)) {
            return LocationUtil.getCurrentLocation().getProvice();
        } else if ("city".equalsIgnoreCase(param)) {
            return LocationUtil.getCurrentLocation().getCity();
        }
        return value;
    }

    /**
     * 替换占位符为实际的值
     * 
     * @param url
     * @return
     */
    public String replaceKeyWithValue(String url) {
        Log.d("fbb", "url:" + url);
        // 如果有带#,则进行替换
        if (hasParams(url)) {
            // 含有占位符的值.替换所有键值对应的key
            ArrayList<String> paramsStr = new ArrayList<String>();
            for (int i = 0; i < urlParams.length; i++) {
                if (url.contains(paramTag + urlParams[i] + paramTag)) {
                    paramsStr.add(urlParams[i]);
                }
            }
            for (int i = 0; i < paramsStr.size(); i++) {
                // 替换占位符
                String value = getParamValue(paramsStr.get(i));
                // String.replace swaps every occurrence, so a URL holding #city# twice gets the
                // city in both places.
                url = url.replace(paramTag + paramsStr.get(i) + paramTag, value == null ? "" : value);
            }
        }
        return url;
    }
}
