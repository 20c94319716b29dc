/*
 * Shared flow for third-party sign-in: a subclass's auth produces a ThirdPartyUser, and the
 * profile is then posted to the server to bind or log in. thirdPartyLogin adds an auth callback
 * and calls auth; auth success leads to requestBind, and auth failure to notifyBindFail(-1, ""). A
 * bound account with a token ends in notifyBindSuccess, and otherwise the phone verification
 * screen starts with request code 1000, whose result comes back through onBindActivityResult. Each
 * notify method calls every listener and then clears its list, so listeners last for one attempt.
 */
package com.bu54.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bu54.activity.GetPhoneVertifyCodeActivity;
import com.bu54.bean.ThirdPartyUser;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ThirdServerVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.LogUtil;

import java.util.ArrayList;

public abstract class ThirdPartyLogin {

	
	public static final int LOGIN_TYPE_WEIXIN = 1;
	public static final int LOGIN_TYPE_QQ = 2;
	public static final int LOGIN_TYPE_WEIBO = 3;
	/**
	 * Set by each subclass constructor to one of the LOGIN_TYPE values; it is sent as the bind
	 * type and passed to the verify screen.
	 */
	public int login_type;
	
	public interface AuthCallBack {
		public void onAuthSuccess(ThirdPartyUser user);

		public void onAuthFail();
	}
	
	public interface BindCallBack {
		public void onBindSuccess(String token);
		public void onBindFail(int error_code, String error_message);
	}

	private ArrayList<AuthCallBack> authCallBacks = new ArrayList<ThirdPartyLogin.AuthCallBack>();
	private ArrayList<BindCallBack> bindCallBacks = new ArrayList<ThirdPartyLogin.BindCallBack>();

	/**
	 * No null or duplicate check, so a listener added twice is called twice.
	 */
	public void addBindListener(BindCallBack listener) {
		bindCallBacks.add(listener);
	}
	
	public void addAuthListener(AuthCallBack listener) {
		authCallBacks.add(listener);
	}

	protected abstract void auth(Activity activity);

	public void notifyAuthSuccess(ThirdPartyUser user) {
		// The index loop rereads size, so a listener added during dispatch is also called before
		// the clear.
		for (int i = 0; i < authCallBacks.size(); i++) {
			authCallBacks.get(i).onAuthSuccess(user);
		}
		authCallBacks.clear();
	}

	public void notifyAuthFail() {
		for (int i = 0; i < authCallBacks.size(); i++) {
			authCallBacks.get(i).onAuthFail();
		}
		authCallBacks.clear();
	}

	public void removeBindListener(BindCallBack listener) {
		bindCallBacks.remove(listener);
	}
	
	public void notifyBindSuccess(String token) {
		for (int i = 0; i < bindCallBacks.size(); i++) {
			bindCallBacks.get(i).onBindSuccess(token);
		}
		bindCallBacks.clear();
	}

	private void notifyBindFail(int error_code, String error_message) {
		for (int i = 0; i < bindCallBacks.size(); i++) {
			bindCallBacks.get(i).onBindFail(error_code, error_message);
		}
		bindCallBacks.clear();
	}

	public void thirdPartyLogin(final Activity activity) {
		addAuthListener(new AuthCallBack() {

			@Override
			public void onAuthSuccess(ThirdPartyUser user) {
				LogUtil.d("bbb", "authSuccess ");
				// token is null here, so user_account is never set on this path.
				requestBind(activity, user, null);
				
			}

			@Override
			public void onAuthFail() {
				LogUtil.d("bbb", "auth Fail ");
				notifyBindFail(-1, "");
			}
		});
		auth(activity);
	}
	
	private void requestBind(final Activity activity, ThirdPartyUser user, String token) {
		LogUtil.d("bbb", "request bind");
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		ThirdServerVO thirdServerVO = new ThirdServerVO();
		if (user != null) {
			thirdServerVO.setAvatar(user.headimgurl);
			thirdServerVO.setNickname(user.nickname);
			thirdServerVO.setOpenid(user.openid);
			thirdServerVO.setType("" + login_type);
			// 1 becomes "M", 2 becomes "F", and anything else becomes "U".
			thirdServerVO.setGender(user.sex == 1 ? "M" : user.sex == 2 ? "F" : "U");
			if (!TextUtils.isEmpty(token)) {
				thirdServerVO.setUser_account(token);
			}
		}
		zJsonRequest.setData(thirdServerVO);
		HttpUtils_2.httpPost(activity, "/api/bind/third/login/token", zJsonRequest, new BaseRequestCallback() {
			
			@Override
			public void onSuccess(int callbackId, Object response) {
				// Stays "" if the response is not a ThirdServerVO, so phone verification can start
				// with an empty token.
				String token = "";
				if (response != null && response instanceof ThirdServerVO) {
					ThirdServerVO vo = (ThirdServerVO) response;
					if (vo != null) {
						token = vo.getToken();
						// Needs both isbind "1" and a non-empty token; for example, isbind "0"
						// with token "t" goes to phone verification with "t".
						if ("1".equalsIgnoreCase(vo.getIsbind()) && !TextUtils.isEmpty(token)) {
							notifyBindSuccess(token);
							return;
						}
					}
				}
				startPhoneVerify(activity, token);
			}
			
			@Override
			public void onError(int callbackId, String error) {
				// The callback id is passed on as the error code.
				notifyBindFail(callbackId, error);
			}
		});
	}
	
	private void startPhoneVerify(Activity activity, String token) {
		Intent intent = new Intent(activity, GetPhoneVertifyCodeActivity.class);
		intent.putExtra("login_type", login_type);
		intent.putExtra("token", token);
		activity.startActivityForResult(intent, 1000);
	}
	
	public void onBindActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1000 is handled here: RESULT_OK reports nothing, and any other result fails
		// the bind with -1.
		if (requestCode == 1000) {
			if (resultCode != Activity.RESULT_OK) {
				notifyBindFail(-1, "");
			}
		}
	}
}
