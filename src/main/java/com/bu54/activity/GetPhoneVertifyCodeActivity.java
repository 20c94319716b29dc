/*
 * Every network answer ends up on the UI thread before it touches a view. Tapping "get code"
 * checks the phone number, then runs requestCode, onCodeAnswer and finally either the 60 s
 * countdown or a re-enabled button. Tapping submit checks the phone and code, then runs bind,
 * which sends them to THIRD_LOGIN and passes the returned token to the matching login singleton.
 * countDown is the only state shared across calls, and onDestroy cancels it.
 */
package com.bu54.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.handler.IHttpCallback;
import com.bu54.manager.QQLogin;
import com.bu54.manager.ThirdPartyLogin;
import com.bu54.manager.WeiboLogin;
import com.bu54.manager.WeixinLogin;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.SMSVO;
import com.bu54.net.vo.ThirdServerVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomTitle;

import org.json.JSONObject;

/**
 * Binds a third-party login ("login_type", with the server's "token" for it) to a phone number
 * checked by SMS code. The login token the server answers goes to that login's bind listeners, and
 * the screen returns RESULT_OK; leaving without binding returns RESULT_CANCELED.
 */
public class GetPhoneVertifyCodeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Defaults to 0 when the extra is absent; a value that matches none of the three constants
	 * makes loginOf return null.
	 */
	private int loginType;
	private String bindToken;

	private EditText phoneEdit;
	private EditText codeEdit;
	private Button getCodeButton;
	/**
	 * Stays null until a code send succeeds; onDestroy checks for this.
	 */
	private CountDownTimer countDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginType = getIntent().getIntExtra("login_type", 0);
		bindToken = getIntent().getStringExtra("token");

		CustomTitle titleBar = new CustomTitle(this, 5);
		titleBar.setContentLayout(R.layout.activity_get_phone_vertify_code);
		setContentView(titleBar.getMViewGroup());
		titleBar.setTitleText("绑定手机号");
		titleBar.getleftlay().setOnClickListener(this);

		phoneEdit = (EditText) findViewById(R.id.et_bind_phone);
		codeEdit = (EditText) findViewById(R.id.et_bind_code);
		getCodeButton = (Button) findViewById(R.id.bt_bind_get_code);
		getCodeButton.setOnClickListener(this);
		findViewById(R.id.bt_bind_submit).setOnClickListener(this);
	}

	private boolean isPhone(String phone) {
		// Accepts only "1" followed by exactly ten digits, so "10000000000" passes while
		// "+8610000000000" or a number with inner spaces fails; onClick trims surrounding spaces
		// first.
		return phone.matches("^1\\d{10}$");
	}

	/** Asks for the SMS code; the button counts down 60 s before it can ask again. */
	private void requestCode(String phone) {
		try {
			JSONObject obj = new JSONObject();
			obj.accumulate("outboundtelno", phone);
			obj.accumulate("type", "sms_regist");
			HttpUtils_2.fillJsonParams(obj);
			// Disabled before posting so repeated taps cannot send again while waiting; it is
			// re-enabled by onCodeAnswer on failure or by the timer's onFinish.
			getCodeButton.setEnabled(false);
			HttpUtils_2.postAndParse2(this, "ubus/services/obtainCode", obj.toString(), new IHttpCallback() {
				@Override
				public void httpCallback(final int status, final String result) {
					// onCodeAnswer shows toasts and changes the button, so it is posted to the UI
					// thread whichever thread delivers the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onCodeAnswer(status, result);
						}
					});
				}
			});
		} catch (Exception e) {
			// Failures while building or posting the request are only logged.
			LogUtil.e(e.getMessage());
		}
	}

	private void onCodeAnswer(int status, String result) {
		// Default text, replaced by the server's Error_msg when a 200 body parses but its status
		// is not "ok"; optString keeps the default if that key is missing.
		String error = "验证码发送失败";
		if (status == 200) {
			try {
				JSONObject json = new JSONObject(result);
				// Success requires both HTTP 200 and status "ok"; the early return keeps the
				// button disabled for the countdown.
				if ("ok".equals(json.optString("status"))) {
					Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
					startCountDown();
					return;
				}
				error = json.optString("Error_msg", error);
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
		}
		// Reached on a non-200 answer, a body that fails to parse, or a status other than "ok".
		getCodeButton.setEnabled(true);
		Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
	}

	private void startCountDown() {
		// 60000 ms in total with a tick every 1000 ms; integer division truncates, so 42700 ms
		// left shows "42秒".
		countDown = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				getCodeButton.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				getCodeButton.setText("获取验证码");
				getCodeButton.setEnabled(true);
			}
		}.start();
	}

	/** Sends phone and code with the bind token; the answer carries the login token. */
	private void bind(String phone, String code) {
		// Dismissed in onFinshed below.
		showProgressDialog();
		SMSVO sms = new SMSVO();
		sms.setPrimobile(phone);
		sms.setVericode(code);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(sms);
		// Without a token from the intent, the request keeps whatever token getDefault gave it.
		if (!TextUtils.isEmpty(bindToken)) {
			request.setToken(bindToken);
		}
		HttpUtils_2.httpPost(this, HttpUtils_2.THIRD_LOGIN, request, new BaseRequestCallback() {
			@Override
			public void onSuccess(int status, Object object) {
				// The answer may be a ThirdServerVO or a bare String; anything else leaves token
				// null, so the "绑定失败" toast shows and the screen stays open.
				String token = null;
				if (object instanceof ThirdServerVO) {
					token = ((ThirdServerVO) object).getToken();
				} else if (object instanceof String) {
					token = (String) object;
				}
				if (TextUtils.isEmpty(token)) {
					Toast.makeText(GetPhoneVertifyCodeActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// The bind listeners are notified before finish; an unmatched login type skips
				// notification but still returns RESULT_OK.
				ThirdPartyLogin login = loginOf(loginType);
				if (login != null) {
					login.notifyBindSuccess(token);
				}
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFinshed(int status, Object object) {
				dismissProgressDialog();
			}
		});
	}

	private ThirdPartyLogin loginOf(int type) {
		if (type == ThirdPartyLogin.LOGIN_TYPE_WEIXIN) {
			return WeixinLogin.getInstance();
		} else if (type == ThirdPartyLogin.LOGIN_TYPE_QQ) {
			return QQLogin.getInstance();
		} else if (type == ThirdPartyLogin.LOGIN_TYPE_WEIBO) {
			return WeiboLogin.getInstance();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Read and trimmed on every click, the back area included, where it goes unused.
		String phone = phoneEdit.getText().toString().trim();
		switch (v.getId()) {
		case R.id.bt_bind_get_code:
			if (isPhone(phone)) {
				requestCode(phone);
			} else {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_bind_submit:
			String code = codeEdit.getText().toString().trim();
			if (!isPhone(phone)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				bind(phone, code);
			}
			break;
		// The title's back area is the only other view wired to this listener.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks from writing to the button of a destroyed screen.
		if (countDown != null) {
			countDown.cancel();
		}
		super.onDestroy();
	}
}
