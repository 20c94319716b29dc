/*
 * Reports device details to the server on each call. It builds a JSON body holding the yid and a
 * params array of name/value pairs, lets HttpUtils_2.fillJsonParams add to it, and posts it to the
 * connect-devices endpoint. The response is only logged. Any exception while gathering values or
 * posting is caught and ignored, so a failure sends nothing and reports nothing.
 */
package com.bu54.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.bu54.handler.IHttpCallback;
import com.bu54.net.HttpUtils_2;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectionDevice {

	public static void connectDevic(Context c) {
		try {

			WifiManager wifiManager = (WifiManager) c
					.getSystemService(Context.WIFI_SERVICE);
			// Body shape: {"yid": ..., "params": [{"name": "IMEI", "value": ...}, ...]}, with nine
			// entries in the order they are put below.
			final JSONObject jo = new JSONObject();
			JSONArray params = new JSONArray();
			JSONObject innerObj = new JSONObject();
			JSONObject wifiObj = new JSONObject();
			JSONObject softverObj = new JSONObject();
			JSONObject screenObj = new JSONObject();
			JSONObject osObj = new JSONObject();
			JSONObject osverObj = new JSONObject();
			JSONObject devicenameObj = new JSONObject();
			JSONObject channelObj = new JSONObject();
			JSONObject useraccountObj = new JSONObject();

			TelephonyManager telephonymanage = (TelephonyManager) c
					.getSystemService(c.TELEPHONY_SERVICE);
			WindowManager wm = (WindowManager) c.getSystemService(c.WINDOW_SERVICE);

			innerObj.accumulate("name", "IMEI");
			// The IMEI entry carries the same yid value as the top-level yid field.
			innerObj.accumulate("value", GlobalUtils.getYid());

			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			wifiObj.accumulate("name", "WIFI");
			wifiObj.accumulate("value", wifiInfo.getMacAddress());

			softverObj.accumulate("name", "softver");
			softverObj.accumulate("value",
					UpdateManager.getLocalVersionName(c));

			screenObj.accumulate("name", "SCREEN");
			// Width and height joined by a dash; for example, a 1080 by 1920 display gives
			// "1080-1920".
			screenObj.accumulate("value",
					wm.getDefaultDisplay().getWidth() + "-"
							+ wm.getDefaultDisplay().getHeight());

			osObj.accumulate("name", "OS");
			osObj.accumulate("value", "android");

			osverObj.accumulate("name", "OSVER");
			osverObj.accumulate("value", android.os.Build.VERSION.RELEASE);

			devicenameObj.accumulate("name", "DEVICENAME");
			devicenameObj.accumulate("value", android.os.Build.MODEL);

			ApplicationInfo appInfo = c.getPackageManager()
					.getApplicationInfo(c.getPackageName(),
							PackageManager.GET_META_DATA);
			// Read from the application's meta-data. If the manifest has no meta-data, this throws
			// and the catch below drops the whole report.
			final String channel = appInfo.metaData.getString("UMENG_CHANNEL");
			channelObj.accumulate("name", "channel");
			channelObj.accumulate("value", channel);

			useraccountObj.accumulate("name", "useraccount");
			// useraccount is always sent empty.
			useraccountObj.accumulate("value", "");

			params.put(innerObj);
			params.put(wifiObj);
			params.put(softverObj);
			params.put(screenObj);
			params.put(osObj);
			params.put(osverObj);
			params.put(devicenameObj);
			params.put(channelObj);
			params.put(useraccountObj);
			jo.accumulate("yid", GlobalUtils.getYid());
			jo.accumulate("params", params);
			// Applied to the finished body just before it is serialized for the post.
			HttpUtils_2.fillJsonParams(jo);
			HttpUtils_2.postAndParse2(c, "ubus/services/connectDevicesVersion4",
					jo.toString(),
					new IHttpCallback() {

						@Override
						public void httpCallback(int status, String result) {
							LogUtil.d("fbb", "url:ubus/services/connectDevicesVersion4"
									+ " params:" + jo.toString() + " status:"
									+ status + "," + result);

						}
					});

		} catch (Exception e) {

		}

	}
}
