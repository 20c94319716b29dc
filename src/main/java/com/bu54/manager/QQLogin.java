/*
 * Runs QQ sign-in through the Tencent SDK and reports the result through the base class's auth
 * callbacks. auth creates the SDK instance and starts login with loginListener, and the host
 * activity must pass its activity results on so the SDK can deliver them to that listener. A
 * completed login stores the token and openid, and then a second request fetches nickname, avatar
 * and gender, ending in notifyAuthSuccess. Any cancel, error or missing field ends in
 * notifyAuthFail.
 */
package com.bu54.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bu54.application.Bu54Application;
import com.bu54.bean.ThirdPartyUser;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin extends ThirdPartyLogin {

	public static final String appID = "YOUR_QQ_APP_ID";
	/**
	 * Created when the class loads; getInstance returns this one object.
	 */
	private static QQLogin instance = new QQLogin();
	private Tencent tencent;
	private ThirdPartyUser user;
	private Activity activity;
	IUiListener loginListener = new IUiListener() {

		@Override
		public void onCancel() {
			notifyAuthFail();
		}

		@Override
		public void onComplete(Object obj) {

			Log.d("bbb", "QQ response received");

			if (obj == null) {
				notifyAuthFail();
				return;
			}

			JSONObject response = (JSONObject) obj;

			// an empty response means the user cancelled the authorization
			if (response != null && response.length() == 0) {
				notifyAuthFail();
				return;
			}
			// A fresh user object per login, so fields from an earlier attempt do not carry over.
			user = new ThirdPartyUser();
			initOpenidAndToken((JSONObject) obj);
			requestUserInfo();
			Log.d("bbb", "QQ response received");
		}

		@Override
		public void onError(UiError e) {
			notifyAuthFail();
		}
	};

	private void requestUserInfo() {

		if (tencent != null) {
			// If no valid session was set up, the profile request is skipped and the auth fails.
			if (tencent.isSessionValid()) {
				IUiListener userInfoListener = new IUiListener() {

					@Override
					public void onCancel() {
						notifyAuthFail();
					}

					@Override
					public void onComplete(Object response) {

						JSONObject object = (JSONObject) response;
						// A response without "figureurl" counts as failure, and the avatar is
						// taken from "figureurl_qq_2".
						if (object.has("figureurl")) {
							try {
								user.nickname = object.getString("nickname");
								user.headimgurl = object.getString("figureurl_qq_2");
								String sex = object.getString("gender");
								// "男" maps to 1 and "女" to 2; any other value leaves sex
								// unchanged, and requestBind sends anything but 1 or 2 as "U".
								if ("男".equalsIgnoreCase(sex))
									user.sex = 1;
								else if ("女".equalsIgnoreCase(sex))
									user.sex = 2;
								notifyAuthSuccess(user);
							} catch (JSONException e) {
								e.printStackTrace();
								notifyAuthFail();
							}
						} else {
							notifyAuthFail();
						}
					}

					@Override
					public void onError(UiError e) {
						notifyAuthFail();
					}
				};
				UserInfo info = new UserInfo(activity, tencent.getQQToken());
				info.getUserInfo(userInfoListener);
			} else {
				notifyAuthFail();
			}
		} else {
			notifyAuthFail();
		}
	}

	private QQLogin() {
		super();
		login_type = ThirdPartyLogin.LOGIN_TYPE_QQ;
	}

	public static synchronized QQLogin getInstance() {

		return instance;
	}

	@Override
	public void auth(Activity activity) {
		this.activity = activity;
		tencent = Tencent.createInstance(appID, Bu54Application.getInstance()
				.getApplicationContext());
		tencent.login(activity, "all", loginListener);

	}

	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// All three values must be non-empty to be stored; a missing key throws, the exception
			// is swallowed, and user and session stay unchanged.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				user.openid = openId;
				user.access_token = token;
				tencent.setAccessToken(token, expires);
				tencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Must be called from the host activity's onActivityResult, or loginListener never hears
		// back.
		Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
	}
}
