/*
 * Keeps one app-wide location fed by the Baidu LocationClient and persists it as JSON in the
 * "location" SharedPreferences under "location_key". initLocation must run first: it configures
 * the client and loads the saved JSON into both mOldLocation and mLocation, using a built-in
 * default when nothing is saved. start() launches the client. The first non-null fix stops it, is
 * merged into mLocation, saved, and passed to each listener in mListenerList. Meanwhile a
 * background thread falls back to mOldLocation if no fix came within 10 seconds.
 * setCurrentLocation lets callers replace and persist the location directly.
 */
package com.bu54.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bu54.bean.City;
import com.bu54.db.CityDbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

public class LocationUtil {
    private static Context mContext; // 保存Context

    /**
     * Callback for location results. As a non-static inner class, its subclasses are instantiated
     * through a LocationUtil instance.
     */
    public abstract class LocationListener {
        public abstract void onLocationReceived(BuLocation newLocation);

        /**
         * Left empty so subclasses override it only if they want the last saved location when the
         * 10-second wait runs out.
         */
        public void onLocationReceivedTimeout(BuLocation maybeLocation) {

        }
    }
    private static LocationClient mLocationClient; // 定位对象
    private static MyLocationListener mMyLocationListener; // 定位监听对象；
    private static SharedPreferences sp;
    private static BuLocation mLocation; // 用户当前地点
    private static BuLocation mOldLocation; // 上一次保存的地点
    /**
     * Cleared by start() and set by MyLocationListener on any non-null fix. The timeout thread
     * checks it after sleeping to decide whether to stop the client and notify listeners.
     */
    public static boolean isNewLocal = false; // 标识是否已获取到新的定位

    private static Timer mTimer;

    /**
     * toString writes the seven address and coordinate fields under the same keys the constructor
     * reads, so a saved location reloads intact. isNew and isCityChanged are not serialized and
     * come back false.
     */
    public static class BuLocation {
        private String provice; // 省
        private String city; // 市
        private String cityCode;
        private String districe; // 区县
        private String addrStr; // 详细地址
        private double latitude;// 纬度
        private double longitude; // 经度
        private boolean isNew = false; // 此地址是否是定位成功后返回的地址，不是的话说明是缓存地址
        private boolean isCityChanged = false; // 城市是否改变

        /**
         * Null or empty input falls back to the default JSON below. Absent keys leave fields null
         * or 0.0, and a parse error is swallowed, keeping whatever fields were read before it.
         */
        public BuLocation(String data) {
            Log.d("bbb", "init Location: " + data);
            if (TextUtils.isEmpty(data)) {// 默认北京
                data = "{\"cityCode\":\"110000\",\"longitude\":116.427454,\"latitude\":39.994199,"
                        + "\"districe\":\"朝阳区\",\"addrStr\":\"北京市朝阳区示例路1号\",\"provice\":\"北京市\",\"city\":\"北京市\"}";
            }
            try {
                JSONObject jo = new JSONObject(data);
                if (jo.has("provice")) {
                    provice = jo.getString("provice");
                }
                if (jo.has("city")) {
                    city = jo.getString("city");
                }
                if (jo.has("cityCode")) {
                    cityCode = jo.getString("cityCode");
                }
                if (jo.has("districe")) {
                    districe = jo.getString("districe");
                }
                if (jo.has("addrStr")) {
                    addrStr = jo.getString("addrStr");
                }
                if (jo.has("latitude")) {
                    latitude = jo.getDouble("latitude");
                }
                if (jo.has("longitude")) {
                    longitude = jo.getDouble("longitude");
                }
            } catch (Exception e) {
            }
            Log.d("bbb", "toString Location: " + this.toString());
        }

        /**
         * Copies a fix only when it carries an address; otherwise the object is unchanged. The
         * city is compared with the previous one case-insensitively, and FillData only ever sets
         * isCityChanged to true, so clearing it needs setCityChanged(false).
         */
        public void FillData(BDLocation location) {
            if (location != null && !location.hasAddr()) {

            } else {
                if (!location.getCity().equalsIgnoreCase(city)) {
                    isCityChanged = true;
                }
                provice = location.getProvince();
                city = location.getCity();
                cityCode = location.getCityCode();
                districe = location.getDistrict();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                addrStr = location.getAddrStr();
                isNew = true;
            }
        }

        public String getAddrStr() {
            return addrStr;
        }

        /**
         * Drops a single trailing 市, so 北京市 becomes 北京; other names, null and empty are returned
         * as they are.
         */
        public String getCity() {
            if (!TextUtils.isEmpty(city)
                    && "市".equalsIgnoreCase(city.substring(city.length() - 1))) {
                return city.substring(0, city.length() - 1);
            } else {
                return city;
            }
        }

        /**
         * Resolves the code from the local city table rather than the stored cityCode. The suffix
         * 市, 地区 or 区 is stripped, with 地区 tested before 区 so it is removed whole. Then the first
         * City whose areaName contains the rest wins, in the order getAllCitysSortByFristWord
         * returns. For 北京市 the search term is 北京. The stored cityCode is returned when city is
         * empty or nothing matches.
         */
        public String getCityCode() {
            if (TextUtils.isEmpty(city)) {
                return cityCode;
            }
            String cityName = null;
            if (city.endsWith("市")) {
                cityName = city.substring(0, city.lastIndexOf("市"));
            } else if (city.endsWith("地区")) {
                cityName = city.substring(0, city.lastIndexOf("地区"));
            } else if (city.endsWith("区")) {
                cityName = city.substring(0, city.lastIndexOf("区"));
            } else {
                cityName = city;
            }
            List<City> citys = CityDbHelper.getInstance().getAllCitysSortByFristWord();
            for (City c : citys) {
                if (c.areaName.contains(cityName)) {
                    return c.areaCode;
                }
            }
            return cityCode;
        }

        public String getDistrice() {
            return districe;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getProvice() {
            return provice;
        }

        public boolean isCityChanged() {
            return isCityChanged;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setAddrStr(String addrStr) {
            this.addrStr = addrStr;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCityChanged(boolean isCityChanged) {
            this.isCityChanged = isCityChanged;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setDistrice(String districe) {
            this.districe = districe;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setNew(boolean isNew) {
            this.isNew = isNew;
        }

        public void setProvice(String provice) {
            this.provice = provice;
        }

        /**
         * JSONObject.put drops a key whose value is null, so null fields are omitted and read back
         * as null. put rejects NaN or infinite doubles, which makes this return null.
         */
        @Override
        public String toString() {
            JSONObject jo = new JSONObject();
            try {
                jo.put("provice", provice);
                jo.put("city", city);
                jo.put("cityCode", cityCode);
                jo.put("districe", districe);
                jo.put("addrStr", addrStr);
                jo.put("latitude", latitude);
                jo.put("longitude", longitude);
            } catch (Exception e) {
                return null;
            }
            return jo.toString();
        }

    }

    /**
     * No duplicate check: a listener added twice is called twice.
     */
    public static void appendLocationListener(LocationListener l) {
        mListenerList.add(l);
    }

    public static BuLocation getCurrentLocation() {
        return mLocation;
    }

    public static BuLocation getOldLocation() {
        return mOldLocation;
    }

    /**
     * Must precede start, stop and setCurrentLocation, which use the client and preferences set up
     * here.
     */
    public static void initLocation(Context context) {
        Log.e("fbb", "initLocation");
        mContext = context;
        mLocationClient = new LocationClient(mContext); // 初始化定位对象
        mMyLocationListener = new MyLocationListener(); // 初始化定位监听对象
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);

        mLocationClient.setLocOption(option);

        // Mode 0 is Context.MODE_PRIVATE.
        sp = mContext.getSharedPreferences("location", 0);

        String locationStr = sp.getString("location_key", null); // 获取保存的上次的地址

        // Two separate objects are built from the same string, so later fills of mLocation leave
        // mOldLocation as the value saved before this run. That saved value is what the timeout
        // path hands to listeners.
        mOldLocation = new BuLocation(locationStr); // 保存上次的地址
        mLocation = new BuLocation(locationStr); // 初始默认选用上次的地址
    }

    public static List<LocationListener> mListenerList = new ArrayList<LocationListener>();

    public static void removeLocationListener(LocationListener l) {
        mListenerList.remove(l);
    }

    /**
     * Replaces the object used by later fixes and saves it, so it becomes the old location after
     * the next initLocation. Listeners are not notified.
     */
    public static void setCurrentLocation(BuLocation mLocation) {
        LocationUtil.mLocation = mLocation;
        // 保存地址
        String json = LocationUtil.mLocation.toString();
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("location_key", json).commit();
    }

    public static void start() {
        // If no fix arrived within 10 seconds, the client is stopped and every listener gets the
        // previously saved location through onLocationReceivedTimeout. Listener exceptions are logged.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                    // A fix has arrived, so the client is already stopped and listeners already
                    // told.
                    if (isNewLocal) {
                        return;
                    }
                    LocationUtil.stop();

                    for (LocationListener l : mListenerList) {
                        try {
                            l.onLocationReceivedTimeout(mOldLocation);
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                        }

                    }
                } catch (InterruptedException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }).start();
        Log.e("fbb", "start Location");
        mLocationClient.start();
        isNewLocal = false;
        mLocationClient.registerLocationListener(mMyLocationListener);
    }

    public static void stop() {
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
    }

    /**
     * Null results are ignored with the client still running; a non-null one stops and unregisters
     * it before the result is processed.
     */
    public static class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location == null) {
                return;
            } else {
                LocationUtil.stop();
            }
            // Any non-null fix counts, even one without an address. FillData then leaves mLocation
            // unchanged, yet it is still saved and sent to listeners, and the timeout path is
            // skipped.
            isNewLocal = true;
            mLocation.FillData(location);
            String sLocation = mLocation.toString();
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("location_key", sLocation).commit();
            // Listener exceptions go to LogUtil.e, which records them only when DEBUG_MODE is on,
            // and do not stop the remaining listeners.
            for (LocationListener l : mListenerList) {
                try {
                    l.onLocationReceived(mLocation);

                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }

    }

}
