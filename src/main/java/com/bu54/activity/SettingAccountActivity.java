/*
 * First step of changing the bound phone number: the user proves control of the current number
 * with an SMS code before SettingAccountEditActivity opens. initViews reads the phone number from
 * the cached account, shows it masked, and wires the buttons. The reget button requests a code for
 * that number; on an "ok" reply, countdownTask disables the button and ticks once a second on the
 * handler. The next button only sends the number and code for checking once at least four
 * characters are typed. Both network callbacks dismiss the progress dialog and make their view
 * changes through runOnUiThread.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.GlobalCache;
import com.bu54.util.LogUtil;
import com.bu54.util.ToastUtils;
import com.bu54.view.CustomTitle;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class SettingAccountActivity extends BaseActivity implements View.OnClickListener {
private CustomTitle titleBar;
	
	/**
	 * This is set only in initViews from the cached account and stays null when no account is
	 * cached.
	 */
	private String phone;
	/**
	 * Counts down from 59 across the countdownTask runs and is reset to 59 when the countdown
	 * ends.
	 */
	private int countdownSeconds = 59;
	private Button nextButton, regetButton;
	private EditText verifyCodeEdit;
	/**
	 * Becomes true once at least four characters are typed; onClick checks it before verifying.
	 */
	private boolean codeValid;
	/**
	 * This is created with the activity on the main thread, so countdownTask posted here updates
	 * views safely. It shows toasts for message codes 10002 to 10004 and ignores any other code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10002: {
				ToastUtils.showLong("验证码错误,请重新填写!");
			}
				break;
			case 10003: {
				ToastUtils.showLong("获取验证码失败");
			}
				break;
			case 10004: {
				ToastUtils.show("验证码已发送，请稍后...");

			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fullScreen();
		super.onCreate(savedInstanceState);
		 titleBar = new CustomTitle(this, 21);
		 titleBar.setContentLayout(R.layout.activity_account_setting);
		 titleBar.setFillStatusBar();
	     setContentView(titleBar.getMViewGroup());
	     initViews();
	}
	/**
	 * 0 shows the disabled drawable and 1 the available one; any other value leaves the background
	 * as it is. Only the drawable changes; the button stays clickable.
	 */
	private void setNextButtonBackground(int valid) {
		switch (valid) {
		case 0:
			nextButton.setBackgroundResource(R.drawable.button_unenabled);
			break;
		case 1:
			nextButton.setBackgroundResource(R.drawable.selector_button_available);
			break;
		}
	}
	/**
	 * Uses type "sms_regist" and the key "outboundtelno" for the number. Failures while building
	 * or posting are only logged.
	 */
	private void sendVerifyCode(String _phone,  IHttpCallback callback) {
		showProgressDialog();
		try {
			JSONObject params = new JSONObject();
			params.accumulate("outboundtelno", _phone);
			params.accumulate("type", "sms_regist");

			HttpUtils_2.fillJsonParams(params);
			HttpUtils_2.postAndParse2(this, "ubus/services/createobtainCode/", params.toString(), callback);

		} catch (Exception e) {
			Log.i(this.getClass().getName(), e.getMessage());
		}

	}

	/**
	 * verify code
	 */
	private void checkVerifyCode(String phone, String code, IHttpCallback callback) {
		showProgressDialog();
		try {
			JSONObject params = new JSONObject();
			params.accumulate("primobile", phone);
			params.accumulate("vericode", code);
			// The type must match the one used when the code was requested; here the number goes
			// under "primobile".
			params.accumulate("type", "sms_regist");

			HttpUtils_2.fillJsonParams(params);
			HttpUtils_2.postAndParse2(this, "ubus/services/verificationSMSCode", params.toString(), callback);

		} catch (Exception e) {
			Log.i(this.getClass().getName(), e.getMessage());
		}
	}
	private void setRegetEnabled(boolean enabled) {
		
		regetButton.setEnabled(enabled);
	}
	/**
	 * set up the views and show the masked bound phone number
	 */
	private void initViews() {
		titleBar.getleftlay().setOnClickListener(this);
		titleBar.setTitleText("修改绑定");
		nextButton = (Button) findViewById(R.id.btn_nextbutton);
		nextButton.setOnClickListener(this);
		setNextButtonBackground(0);

		verifyCodeEdit = (EditText) findViewById(R.id.edittext_vertify_code);
		regetButton = (Button) findViewById(R.id.button_reget_code);
		regetButton.setOnClickListener(this);
		setRegetEnabled(true);

		TextView phoneText = (TextView) findViewById(R.id.textview_account);
		verifyCodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// "123" gives false and a grey button, while "1234" gives true. The length counts
				// the untrimmed text, but onClick sends the trimmed code.
				codeValid = (s.toString().length() < 4) ? false : true;

				setNextButtonBackground(codeValid ? 1 : 0);
			}
		});

		Account account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			phone = account.getUserAccount();
			if (!TextUtils.isEmpty(phone)) {

				// Needs at least 7 characters. Digits 3 to 6 are masked, e.g. 13812345678 becomes
				// 138****5678. Only those positions are replaced.
				String text = (phone != null) ? "当前绑定手机号：" + phone.substring(0, 3) + "****" + phone.substring(7) : "";
				phoneText.setText(text);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_reget_code:
			// Repeat taps are held off only by the button being disabled while the countdown runs.
			sendVerifyCode(phone, sendCodeCallback);
			break;
		case R.id.btn_nextbutton:
			if (codeValid) {
				// The code is trimmed before it is sent.
				checkVerifyCode(phone, verifyCodeEdit.getText().toString().trim(), verifyCallback);
			}
			break;

		default:
			break;
		}

	}
	IHttpCallback sendCodeCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int status, String reponse) {
			dismissProgressDialog();
			// A non-200 status shows no message; it only restores and re-enables the reget button.
			if (status == HttpURLConnection.HTTP_OK) {
				try {
					JSONObject object = new JSONObject(reponse);
					// The status must equal the string "ok"; any other value, or a missing field,
					// counts as failure.
					if (object.has("status") && object.get("status").equals("ok")) {
						runOnUiThread(new Runnable() {
							public void run() {
								ToastUtils.showLong("验证码已发送");
								// The first tick shows "59秒" and disables the button.
								handler.post(countdownTask);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								ToastUtils.showLong("获取验证码失败");
								regetButton.setText("重新获取");
								setRegetEnabled(true);
							}
						});
					}
				} catch (JSONException e) {
					LogUtil.e(e.getMessage());
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtils.showLong("获取验证码失败");
							regetButton.setText("重新获取");
							setRegetEnabled(true);

						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						regetButton.setText("重新获取");
						setRegetEnabled(true);
					}
				});
			}
		}
	};
	Runnable countdownTask = new Runnable() {

		@Override
		public void run() {
			// Trace: ticks show 59 down to 2, lowering the count each time, so the tick that finds
			// 1 re-enables the button 58 seconds after the first tick.
			if (countdownSeconds <= 1) {
				
				regetButton.setText("重新获取");
				setRegetEnabled(true);
				countdownSeconds = 59;
			} else {
				setRegetEnabled(false);
				regetButton.setText(countdownSeconds + "秒");
				countdownSeconds--;

				// The task reposts itself, so only one post is needed to start the whole
				// countdown.
				handler.postDelayed(countdownTask, 1000);
			}
		}
	};
	
	IHttpCallback verifyCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int status, String reponse) {
			dismissProgressDialog();
			if (status == HttpURLConnection.HTTP_OK) {
				try {
					final JSONObject json = new JSONObject(reponse);
					if (json.has("status") && json.get("status").equals("ok")) {
						runOnUiThread(new Runnable() {
							public void run() {
								// This screen is not finished, so it stays on the back stack under
								// the edit screen.
								Intent mIntent = new Intent(SettingAccountActivity.this, SettingAccountEditActivity.class);
								startActivity(mIntent);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								
								try {
									// If the response has no "Error_msg", the exception is
									// logged and a generic failure toast is shown.
									ToastUtils.show("" + json.get("Error_msg"));
								} catch (JSONException e) {
									LogUtil.e(e.getMessage());
									ToastUtils.show("验证失败");
								}
							}
						});
					}
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtils.show("验证失败");
						}
					});
					LogUtil.e(e1.getMessage());
					
				}
			} else {
				// Any non-200 status gives the same generic failure toast.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.show("验证失败");
					}
				});
			}
		}
	};
}
