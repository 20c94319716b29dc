/*
 * Recovers a password in two steps, requesting an SMS code for a phone number and then verifying
 * that code. The request and verify callbacks post result codes to handler, which shows toasts and
 * starts a countdown. The countdown Runnable reposts itself every second and keeps the resend
 * button disabled while counting. When verification succeeds, ResetPassWordActivity opens; if it
 * returns RESULT_OK, that result is passed back and this screen closes.
 */
package com.bu54.activity;

import android.content.Context;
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
import android.widget.Toast;

import com.bu54.R;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.view.ClearEditText;
import com.bu54.view.CustomTitle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

	ClearEditText verifyCodeEdit, phoneEdit;
	Button  confirmButton;

	private String phone, verifyCode;

	private Context context;

	private Button regetCodeButton;

	/**
	 * Seconds shown on the resend button; it is reset to 59 each time the countdown ends.
	 */
	private int countdown = 59;

	/**
	 * While true, the phone field's watcher leaves the resend button's state to the countdown.
	 */
	boolean counting = false;
	
	private CustomTitle customTitle;

	/**
	 * Created on the activity's thread, so its messages and the posted countdown run on the UI
	 * thread, even when a network callback sends them. The codes are 10000 for a sent code, 10002
	 * for a server error message in msg.obj, and 10003 for a generic failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {



			String str;
			switch (msg.what) {
			case 10000:
				Toast.makeText(getApplicationContext(), "获取验证码成功", Toast.LENGTH_LONG).show();
				verifyCodeEdit.requestFocus();
				handler.post(countdownThread);

				break;
			case 10002:
				str = (String) msg.obj;
				Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
				break;
			case 10003:
				str = "获取验证码失败";
				Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Status "ok" opens the reset screen with the phone number under request code 1001. Any other
	 * status shows the server's Error_msg, while a non-200 reply or unparsable JSON shows the
	 * generic failure.
	 */
	IHttpCallback verifyCallback = new IHttpCallback() {
		@Override
		public void httpCallback(int statusCode, String responseStr) {
			try {
				if (statusCode == 200) {
					JSONObject jo = new JSONObject(responseStr);
					if (jo.has("status") && jo.get("status").equals("ok")) {
						Intent mintent = new Intent(context, ResetPassWordActivity.class);
						mintent.putExtra("useraccount", phone);
						startActivityForResult(mintent, 1001);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 10002;
						msg.obj = jo.get("Error_msg");
						handler.sendMessage(msg);
					}
				} else {
					handler.sendEmptyMessage(10003);
				}
			} catch (JSONException e) {
				handler.sendEmptyMessage(10003);
				LogUtil.e(e.getMessage());
			}

		}
	};

	/**
	 * Only posted to handler, so run executes on the handler's thread one tick at a time. Starting
	 * at 59, the button shows "59秒" down to "2秒", one per second. At the next tick countdown is 1,
	 * so the label resets, countdown returns to 59, and the button is enabled again if a phone
	 * number is present.
	 */
	Thread countdownThread = new Thread(new Runnable() {
		@Override
		public void run() {
			if (countdown > 1) {
				setRegetCodeEnabled(false);
				regetCodeButton.setText(countdown + "秒");
				countdown--;
				counting = true;
				handler.postDelayed(countdownThread, 1000);
			} else {
				regetCodeButton.setText("获取验证码");
				setRegetCodeEnabled(phoneEdit.getText().toString().length() == 0 ? false: true);
				counting = false;
				countdown = 59;
			}
		}
	});

	private void setRegetCodeEnabled(boolean isEnabled) {
		regetCodeButton.setEnabled(isEnabled);
	}

	/**
	 * Matches exactly eleven digits whose first digit is 1; anchors at both ends reject longer
	 * input, and any non-digit character fails it.
	 */
	private boolean isPhoneNumber(String text) {
		Pattern innerTel = Pattern.compile("^[1]\\d{10}$");
		Matcher mat1 = innerTel.matcher(text);
		if (mat1.find())
			return true;
		return false;
	}

	private void initViews() {
		customTitle.setTitleText("找回密码");
		customTitle.getrightlay().setOnClickListener(this);
		context = this;
		verifyCodeEdit = (ClearEditText) findViewById(R.id.edittext_vertify_code);
		phoneEdit = (ClearEditText) findViewById(R.id.textview_register_phone);
		regetCodeButton = (Button) findViewById(R.id.button_reget_code);
		confirmButton = (Button) findViewById(R.id.button_confirm);
		confirmButton.setOnClickListener(this);
		initListeners();
		// The resend button starts disabled. Setting the phone text from the intent right after
		// this fires the phone watcher, which enables the button when the number is not empty.
		setRegetCodeEnabled(false);
		String phoneNumber = getIntent().getStringExtra("phoneNumber");
		phoneEdit.setText(phoneNumber);
		phoneEdit.setmClearDrawable(null);
		phoneEdit.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_mobile_unfous));
		phoneEdit.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_mobile_fous));

		verifyCodeEdit.setmClearDrawable(null);
		verifyCodeEdit.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_password_unfous));
		verifyCodeEdit.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_password_fous));
	}

	private void initListeners() {
		regetCodeButton.setOnClickListener(this);
		customTitle.getleftlay().setOnClickListener(this);

		phoneEdit.addTextChangedListener(new EmptyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The confirm state is recomputed on every phone change, even during the
				// countdown, so it can still follow the code field.
				if(!counting){
					setRegetCodeEnabled(s.toString().length() == 0 ? false: true);
				}
				if (verifyCodeEdit.getText().toString().length() > 0 && s.toString().length() > 0) {
					confirmButton.setEnabled(true);
					confirmButton.setBackgroundResource(R.drawable.selector_button_normal);
				} else {
					confirmButton.setEnabled(false);
					confirmButton.setBackgroundResource(R.drawable.button_unenabled);
				}
			}
		});
		// Confirm is enabled only when both fields have text. The state is re-checked when
		// either field changes.
		verifyCodeEdit.addTextChangedListener(new EmptyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (verifyCodeEdit.getText().toString().length() > 0  && phoneEdit.getText().toString().length() > 0 ) {
					confirmButton.setEnabled(true);
					confirmButton.setBackgroundResource(R.drawable.selector_button_normal);

				} else {
					confirmButton.setEnabled(false);
					confirmButton.setBackgroundResource(R.drawable.button_unenabled);

				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful reset closes this screen; any other result leaves the user here to try
		// again.
		if (requestCode == 1001&&resultCode==RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			this.finish();
			break;
		case R.id.button_reget_code:
			// The trimmed number is stored in the field phone, so a later verify callback can pass
			// it on to the reset screen.
			phone = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(FindPasswordActivity.this, "请输入您的手机号", 1).show();
				return;
			}
			if (!isPhoneNumber(phone)) {
				Toast.makeText(FindPasswordActivity.this, "请输入正确的手机号", 1).show();
				return;
			}
			requestHttpForCode(phone, getCodeCallback);

			break;
		case R.id.button_confirm:
			// Only the code is checked for emptiness here; the phone is sent trimmed but not
			// checked against the number pattern.
			phone = phoneEdit.getText().toString().trim();
			verifyCode = verifyCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(verifyCode)) {
				Toast.makeText(FindPasswordActivity.this, "验证码不能为空", 1).show();
				return;
			}
			requestHttpForVerSMSCode(phone, verifyCode, verifyCallback);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fullScreen();
		super.onCreate(savedInstanceState);
		customTitle = new CustomTitle(this, 21);
		customTitle.setFillStatusBar();
		customTitle.setContentLayout(R.layout.find_password);
		this.setContentView(customTitle.getMViewGroup());
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Removes pending messages and the reposted countdown, so no tick runs after destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Posts the phone and code as JSON, after fillJsonParams has filled the object. Exceptions are
	 * only logged, and no progress dialog is shown for this request.
	 */
	public void requestHttpForVerSMSCode(final String phone,
			final String verifyCode, final IHttpCallback callback) {
		try {
			JSONObject jo = new JSONObject();
			jo.accumulate("primobile", phone);
			jo.accumulate("vericode", verifyCode);
			HttpUtils_2.fillJsonParams(jo);
			HttpUtils_2.postAndParse2(this, "ubus/services/verificationSMSCode", jo.toString(), callback);
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Shows the progress dialog before posting; getCodeCallback dismisses it when the reply
	 * arrives. The request type sent is "sms_regist".
	 */
	public synchronized void requestHttpForCode(final String phone, final IHttpCallback callback) {
		showProgressDialog();
		try {
			JSONObject jo = new JSONObject();
			jo.accumulate("outboundtelno", phone);
			jo.accumulate("type", "sms_regist");
			HttpUtils_2.fillJsonParams(jo);
			HttpUtils_2.postAndParse2(this, "ubus/services/createobtainCode/", jo.toString(), callback);
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}
	}


	private boolean requesting = false;

	/**
	 * Dismisses the progress dialog first, then turns the reply into a handler message: 10000 when
	 * status is "ok", 10002 carrying Error_msg for another status, and 10003 for a bad status code
	 * or invalid JSON.
	 */
	IHttpCallback getCodeCallback = new IHttpCallback() {
		@Override
		public void httpCallback(int statusCode, String responseStr) {
			LogUtil.d("status:" + statusCode + " response:" + responseStr);
			LogUtil.d("WK", "status:==" + statusCode + " response:==" + responseStr);
			dismissProgressDialog();
			try {
				if (statusCode == 200) {
					JSONObject jo = new JSONObject(responseStr);
					if (jo.has("status") && jo.get("status").equals("ok")) {
						Message msg = new Message();
						msg.what = 10000;
						msg.obj = "获取验证码成功";
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 10002;
						msg.obj = jo.get("Error_msg");
						handler.sendMessage(msg);
					}
				} else if (statusCode == 5555) {
					handler.sendEmptyMessage(10006);
				} else {
					handler.sendEmptyMessage(10003);
				}
			} catch (JSONException e) {
				handler.sendEmptyMessage(10003);
				LogUtil.e(e.getMessage());
			}
			requesting = false;
		}

	};

	class EmptyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
