/*
 * Runs WeChat sign-in in two steps over HTTPS GET. auth creates the SDK API object on first use,
 * fails at once if the app is not installed, and otherwise sends an authorization request. The
 * authorization code from that request must be passed to requestWeixinToken, which exchanges it
 * for an access token and openid. It then calls requestWeixinUserInfo to fill nickname, avatar,
 * sex and location before notifyAuthSuccess. Empty bodies, parse errors, network errors and
 * errcode responses end in notifyAuthFail.
 */
package com.bu54.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bu54.bean.ThirdPartyUser;
import com.bu54.interfaces.HttpGetCallBack;
import com.bu54.net.HttpUtils_2;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinLogin extends ThirdPartyLogin {

	public IWXAPI api;
	private String appId = "YOUR_WEIXIN_APP_ID";
	/**
	 * Created when the class loads and returned by getInstance, so api persists across attempts.
	 */
	private static WeixinLogin instance = new WeixinLogin();

	private WeixinLogin() {
		super();
		login_type = ThirdPartyLogin.LOGIN_TYPE_WEIXIN;
	}

	public static synchronized WeixinLogin getInstance() {
		
		return instance;
	}

	private void noOp() {
	}

	@Override
	public void auth(Activity activity) {
		// api is built from the first activity passed in and reused afterwards.
		if (api == null)
			api = WXAPIFactory.createWXAPI(activity, appId, true);
		// Shows a toast and fails the auth listeners without sending any request.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "微信未安装，请先安装微信", Toast.LENGTH_LONG).show();
			notifyAuthFail();
			return;
		}
		// send oauth request
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
	}

	public void onAccessTokenInvalid() {

	}

	public void onRefreshTokenInvalid() {

	}

	public void refreshUserInfo(String access_token, String openId) {
		noOp();
	}

	public void requestWeixinToken(final Context context, String code) {

		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?" + "appid="
				+ appId + "&secret=YOUR_WEIXIN_APP_SECRET&code=" + code
				+ "&grant_type=authorization_code";
		HttpUtils_2.httpGet(context, url, new HttpGetCallBack() {

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// If access_token is present, the flow moves on; if any of expires_in,
						// refresh_token, scope or openid is then missing, getString or getInt
						// throws and the catch falls through to notifyAuthFail.
						if (!jsonObject.isNull("access_token")) {
							ThirdPartyUser user = new ThirdPartyUser();
							user.access_token = jsonObject.getString("access_token");
							int expires_in = jsonObject.getInt("expires_in");
							user.refresh_token = jsonObject.getString("refresh_token");
							String scope = jsonObject.getString("scope");
							user.openid = jsonObject.getString("openid");
							Log.d("bbb", "access_token received");
							requestWeixinUserInfo(context, user);
						} else if (!jsonObject.isNull("errcode")) {
							notifyAuthFail();
						}
						// Returning here leaves the notifyAuthFail below for empty bodies and
						// parse failures only.
						return;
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

	public void requestWeixinUserInfo(Context context, final ThirdPartyUser user) {

		String url = "https://api.weixin.qq.com/sns/userinfo?" 
				+ "access_token=" + user.access_token 
				+ "&openid=" + user.openid;
		HttpUtils_2.httpGet(context, url, new HttpGetCallBack() {

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Same pattern as the token response: nickname marks success, errcode
						// means failure, and a JSON error falls through to failure.
						if (!jsonObject.isNull("nickname")) {
							String openid = jsonObject.getString("openid");
							// Read as an int; requestBind later maps 1 and 2 to "M" and "F".
							user.sex = jsonObject.getInt("sex");
							user.nickname = jsonObject.getString("nickname");
							user.headimgurl = jsonObject.getString("headimgurl");
							user.province = jsonObject.getString("province");
							user.city = jsonObject.getString("city");
							user.country = jsonObject.getString("country");
							user.privilege = jsonObject.getString("privilege");
							// Example: with no "unionid" key and openid "o1", unionid becomes
							// "o1", which then replaces user.openid.
							user.unionid = jsonObject.optString("unionid", openid);
							// the server gets the unionid (the openid where there is none)
							user.openid = user.unionid;
							Log.d("bbb", "headimgurl :" + user.headimgurl);
							notifyAuthSuccess(user);
						} else if (!jsonObject.isNull("errcode")) {
							notifyAuthFail();
						}
						return;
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

}
