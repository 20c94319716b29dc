/*
 * Sets a new login password for the account number passed in the "useraccount" intent extra,
 * without asking for the old one. A watcher on both fields strips trailing spaces and enables the
 * confirm button once the two lengths match and reach 6. The click checks emptiness, length and
 * equality, then posts the account and the MD5 of the new password. The callback turns the
 * response into Handler messages; on success the activity returns the plain new password and
 * account number to its caller with RESULT_OK.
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
import com.bu54.util.GlobalUtils;
import com.bu54.util.LogUtil;
import com.bu54.view.ClearEditText;
import com.bu54.view.CustomTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassWordActivity extends BaseActivity implements View.OnClickListener {

	private ClearEditText newPwdEdit, repeatPwdEdit;

	/**
	 * Stays null if the launching intent had no "useraccount" extra.
	 */
	private String phoneNumber;
	private Button confirmButton;
	private Context context;
	private CustomTitle titleView;
	/**
	 * 10000 means success and ends the screen with a result; 10002 toasts the server's message
	 * from msg.obj; 10003 shows a fixed failure text for parse errors and non-200 statuses.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 10002:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 10003:
				Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_LONG).show();
				break;
			case 10000:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();

				Intent intent = new Intent();
				// The caller receives the trimmed plain-text password, while the server was only
				// sent its hash.
				intent.putExtra("resetPasswrod", newPwdEdit.getText().toString().trim());
				intent.putExtra("phoneNumber", phoneNumber);
				setResult(RESULT_OK, intent);
				finish();

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void initViews() {
		context = this;
		titleView.setTitleText("重置密码");
		newPwdEdit = (ClearEditText) findViewById(R.id.reset_newPWD);
		repeatPwdEdit = (ClearEditText) findViewById(R.id.reset_newPWDRepeat);
		confirmButton = (Button) findViewById(R.id.button_confirm);
		confirmButton.setOnClickListener(this);
		titleView.getleftlay().setOnClickListener(this);
		titleView.getrightlay().setOnClickListener(this);
		newPwdEdit.addTextChangedListener(pwdWatcher);
		repeatPwdEdit.addTextChangedListener(pwdWatcher);
		newPwdEdit.setmClearDrawable(null);
		newPwdEdit.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_password_unfous));
		newPwdEdit.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_password_fous));
		repeatPwdEdit.setmClearDrawable(null);
		repeatPwdEdit.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_password_unfous));
		repeatPwdEdit.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_password_fous));
	}

	/**
	 * Called after initViews in onCreate; phoneNumber is only read when the confirm button sends a
	 * request.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent == null)
			return;
		if (intent.getStringExtra("useraccount") != null)
			phoneNumber = intent.getStringExtra("useraccount");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_confirm:

			String newPwd = newPwdEdit.getText().toString().trim();
			String repeatPwd = repeatPwdEdit.getText().toString().trim();
			// Checks run in order and stop at the first failure: empty new password, empty repeat,
			// each shorter than 6, then inequality; e.g. "abcdef" and "abcdeg" get past the
			// watcher but fail here.
			if (TextUtils.isEmpty(newPwd)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(repeatPwd)) {
				Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_LONG).show();
			} else {
				if (newPwd.length() < 6) {
					Toast.makeText(context, "密码长度必须是6-16位", Toast.LENGTH_SHORT).show();
					return;
				}
				if (repeatPwd.length() < 6) {
					Toast.makeText(context, "确认密码长度必须是6-16位", Toast.LENGTH_SHORT).show();
					return;
				}

				if (!newPwd.equals(repeatPwd)) {
					Toast.makeText(context, "两次输入密码不一致,请重新输入!", Toast.LENGTH_SHORT).show();
					return;
				}
				requestHttpResetPwd(newPwd, resetCallback);
			}
			break;
		// The left title layout is registered with this listener in initViews; this id case closes
		// the screen, and unmatched ids such as the right layout do nothing.
		case R.id.ab_standard_leftlay:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by both fields: s is whichever field changed, but the button state is computed from
	 * the current text of both.
	 */
	TextWatcher pwdWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 判断最后一个字符是不是空格
			if (s.length() > 0) {
				// Deleting from s re-enters this watcher, so repeated trailing spaces are removed
				// one per pass until the last character is not a space; inner spaces are kept.
				if ((s.charAt(s.length() - 1) == ' ')) {
					s.delete(s.length() - 1, s.length());
				}
			}
			int newPwdlen = newPwdEdit.getText().toString().length();
			int rePwdlen = repeatPwdEdit.getText().toString().length();
			// For example, lengths 8 and 8 enable the button, 8 and 7 disable it, and 5 and 5
			// disable it.
			if (newPwdlen >= 6 && newPwdlen == rePwdlen) {
				confirmButton.setEnabled(true);
				confirmButton.setBackgroundResource(R.drawable.selector_button_normal);
			} else {
				confirmButton.setEnabled(false);
				confirmButton.setBackgroundResource(R.drawable.button_unenabled);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fullScreen();
		super.onCreate(savedInstanceState);
		titleView = new CustomTitle(this, 21);
		titleView.setFillStatusBar();
		titleView.setContentLayout(R.layout.reset_pwd);
		setContentView(titleView.getMViewGroup());
		initViews();
		readIntentExtras();
	}

	public void requestHttpResetPwd(String newPassword, IHttpCallback callback) {
		try {
			JSONObject obj = new JSONObject();
			obj.accumulate("useraccount", phoneNumber);
			obj.accumulate("newpwd", GlobalUtils.getMD5forPassword(newPassword));
			HttpUtils_2.fillJsonParams(obj);
			HttpUtils_2.postAndParse2(ResetPassWordActivity.this, "ubus/services/userinfo/resetLoginPwd/",
					obj.toString(), callback);
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}

	}

	IHttpCallback resetCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int status, String result) {
			LogUtil.d("status:" + status + " response:" + result);
			LogUtil.d("wk","status:==" + status + " response:==" + result);
			switch (status) {
			case 200:
				try {
					JSONObject jsonObj = new JSONObject(result);
					if (jsonObj.has("status")) {
						if (jsonObj.get("status").equals("ok")) {
							Message msg = new Message();
							msg.what = 10000;
							msg.obj = "密码修改成功";
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 10002;
							// If Error_msg is missing, get throws JSONException, and the catch
							// sends 10003 instead.
							msg.obj = jsonObj.get("Error_msg");
							handler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.what = 10002;
						msg.obj = jsonObj.get("Error_msg");
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(10003);
					LogUtil.e(e.getMessage());
				}
				break;
			default:
				handler.sendEmptyMessage(10003);
				break;
			}
		}

	};

}
