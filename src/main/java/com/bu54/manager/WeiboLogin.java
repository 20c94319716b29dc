/*
 * Signs a user in with Weibo in two steps. auth() starts authorization with a new
 * WeiboAuthStandIn. A successful result then triggers a profile request, and its answer fills a
 * ThirdPartyUser that goes to notifyAuthSuccess. Cancel, failure, an empty reply, a JSON error and
 * a reply without screen_name all end in notifyAuthFail. The hosting activity forwards its results
 * to onActivityResult, which passes them to the handler.
 */
package com.bu54.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bu54.bean.ThirdPartyUser;
import com.bu54.interfaces.HttpGetCallBack;
import com.bu54.net.HttpUtils_2;
import com.sina.weibo.standin.WeiboAuthStandIn;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLogin extends ThirdPartyLogin {

	/**
	 * Created eagerly, so getInstance() always returns this same object.
	 */
	private static WeiboLogin instance = new WeiboLogin();
	private WeiboAuthStandIn authHandler;

	WeiboAuthStandIn.AuthListener authListener = new WeiboAuthStandIn.AuthListener() {

		@Override
		public void onSuccess(String uid, String accessToken, String expiresIn) {
			// A missing uid or token fails at once, without a network call.
			if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(accessToken)) {
				notifyAuthFail();
				return;
			}
			ThirdPartyUser user = new ThirdPartyUser();
			user.openid = uid;
			user.access_token = accessToken;
			Log.d("bbb", "weibo token received");
			// Uses the activity stored by the latest auth() call as the request context.
			requestWeiboUserInfo(activity, user);
		}

		@Override
		public void onCancel() {
			notifyAuthFail();
		}

		@Override
		public void onFailure(String message) {
			notifyAuthFail();
		}
	};

	private Activity activity;

	private WeiboLogin() {
		super();
		login_type = ThirdPartyLogin.LOGIN_TYPE_WEIBO;
	}

	public static synchronized WeiboLogin getInstance() {
		return instance;
	}

	@Override
	public void auth(Activity activity) {
		this.activity = activity;
		authHandler = new WeiboAuthStandIn(activity);
		authHandler.authorize(authListener);
	}

	/** The profile of the signed-in Weibo user: screen_name, avatar_large, gender "m"/"f". */
	public void requestWeiboUserInfo(Context context, final ThirdPartyUser user) {
		String url = "https://api.weibo.com/2/users/show.json?access_token=" + user.access_token
				+ "&uid=" + user.openid;
		HttpUtils_2.httpGet(context, url, new HttpGetCallBack() {

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A reply without screen_name counts as a failure even when it parsed.
						if (!jsonObject.isNull("screen_name")) {
							user.nickname = jsonObject.getString("screen_name");
							user.headimgurl = jsonObject.optString("avatar_large");
							String gender = jsonObject.optString("gender");
							// The match ignores case: "m" gives 1, "f" or "F" gives 2, and
							// anything else, including a missing gender, gives 0.
							user.sex = "m".equalsIgnoreCase(gender) ? 1 : "f".equalsIgnoreCase(gender) ? 2 : 0;
							notifyAuthSuccess(user);
							// Returning here means the final notifyAuthFail runs only for empty,
							// unparsable or incomplete replies.
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				notifyAuthFail();
			}

			@Override
			public void onError(String e) {
				notifyAuthFail();
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Does nothing before the first auth(), when no handler exists yet.
		if (authHandler != null) {
			authHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
