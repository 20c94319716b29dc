/*
 * Lets the user set a new password for an account whose name arrives in the launching Intent.
 * onClick checks the two password fields and passes the new password to requestHttpResetPwd. That
 * method posts the account and the hashed password to the server. The server's answer comes back
 * in mRegetPwdCallback, which turns it into a message code (10000, 10002 or 10003) for mHandler.
 * mHandler shows the toast and, on success, opens the login screen.
 */
package com.bu54;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.handler.IHttpCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.GlobalUtils;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomActionbar;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassWordActivity extends  BaseActivity implements View.OnClickListener{
	private CustomActionbar mcustab = new CustomActionbar();
	private EditText reset_newPWD, reset_newPWDRepeat;
	private Button resetPWDConfirm;
	private Context context;
	private String useraccount;

	/**
	 * Built with no Looper argument, so it runs on the thread that creates the activity. The HTTP
	 * callback only posts codes here, and all toasts and navigation happen in this handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10000: // 重置密码成功
					Toast.makeText(getApplicationContext(), (String) msg.obj,
							Toast.LENGTH_LONG).show();
					// On success the login screen is opened and this activity closes, so Back does
					// not return to the reset form.
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
					finish();
					break;
				case 10002: // 重置密码失败
					Toast.makeText(getApplicationContext(), (String) msg.obj,
							Toast.LENGTH_LONG).show();
					break;
				case 10003:
					Toast.makeText(getApplicationContext(), "获取验证码失败",
							Toast.LENGTH_LONG).show();
					break;
			}
			super.handleMessage(msg);
		}

	};




	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reset_pwd);

		initView();
		initDate();

	}

	private void initView() {
		context = this;
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("找回密码"); // 设置中间标题


		reset_newPWD = (EditText) findViewById(R.id.reset_newPWD);
		reset_newPWDRepeat = (EditText) findViewById(R.id.reset_newPWDRepeat);
		resetPWDConfirm = (Button) findViewById(R.id.resetPWDConfirm);
		resetPWDConfirm.setOnClickListener(this);

		mcustab.getleftlay().setOnClickListener(this);

	}


	/**
	 * Keeps useraccount null when the Intent or its "useraccount" extra is missing. The null value
	 * is then what requestHttpResetPwd puts in the request.
	 */
	private void initDate() {

		Intent intent = getIntent();
		if(intent != null) {
			if (intent.getStringExtra("useraccount") != null) {
				useraccount = intent.getStringExtra("useraccount");
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ab_standard_leftlay:
				finish();
				break;

			case R.id.resetPWDConfirm: {

				// Both fields are trimmed before checking, so spaces at either end are never part
				// of the password.
				String password = reset_newPWD.getText().toString().trim();
				String passwordRepeat = reset_newPWDRepeat.getText().toString()
						.trim();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				if (TextUtils.isEmpty(passwordRepeat)) {
					Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				// Each field needs at least 6 characters after trimming. For example, "abc12" (5
				// characters) stops here with a short toast and sends no request.
				if (password.length() < 6) {
					Toast.makeText(context, "密码长度必须是6-16位", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (passwordRepeat.length() < 6) {
					Toast.makeText(context, "确认密码长度必须是6-16位", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (!password.equals(passwordRepeat)) {
					Toast.makeText(context, "两次输入密码不一致,请重新输入!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				requestHttpResetPwd(password, mRegetPwdCallback);
				break;

			}

			default:
				break;
		}
	}


	/**
	 * Builds a JSON body with useraccount and the MD5 form of the new password from GlobalUtils.
	 * HttpUtils_2.fillJsonParams adds its common fields to the body, and the request is then
	 * posted. Any exception while building or sending is only logged, and the callback is not
	 * called for it.
	 */
	public void requestHttpResetPwd(String newpwd, IHttpCallback callback) {

		try {
			String httpUrl = "ubus/services/userinfo/resetLoginPwd/";
			JSONObject jo = new JSONObject();
			jo.accumulate("useraccount", useraccount);
			jo.accumulate("newpwd", GlobalUtils.getMD5forPassword(newpwd));

			HttpUtils_2.fillJsonParams(jo);
			HttpUtils_2.postAndParse2(this,
					httpUrl, jo.toString(), callback);
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}
	}



	IHttpCallback mRegetPwdCallback = new IHttpCallback() {

		public void httpCallback(int status, String response) {
			LogUtil.d("status:" + status + " response:" + response);
			LogUtil.d("wk", "status:==" + status + " response:==" + response);
			// Only HTTP 200 is parsed. Any other status, or a body that is not JSON, ends in code
			// 10003.
			if (status == 200) {
				try {
					JSONObject res = new JSONObject(response);
					if (res.has("status")
							&& res.get("status").equals("ok")) {
						Message msg = new Message();
						msg.what = 10000;
						msg.obj = "密码修改成功";
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 10002;
						msg.obj = res.get("Error_msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(10003);
					LogUtil.e(e.getMessage());
				}
			} else {
				mHandler.sendEmptyMessage(10003);
			}
		}

	};


}
