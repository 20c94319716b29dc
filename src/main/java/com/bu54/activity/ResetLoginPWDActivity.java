/*
 * Lets a signed-in user change the login password: old, new and repeated passwords are entered,
 * and a request is posted carrying MD5 hashes of the old and new passwords plus the cached user
 * id. Text watchers keep three length flags and a combined formValid flag up to date as the user
 * types. The complete button runs validateInput and then sendResetRequst. The HTTP callback passes
 * its outcome to a Handler, which shows a toast and, on success, closes the screen and records the
 * change in shared preferences.
 */
package com.bu54.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.LogUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetLoginPWDActivity extends BaseActivity {

	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText repeatPwdEdit;

	private Button completeButton;
	/**
	 * Each flag is true when its field's raw, untrimmed text has at least 6 characters; formValid
	 * is true only when all three are.
	 */
	boolean oldPwdValid, newPwdValid, repeatPwdValid;
	private boolean formValid;

	Account account;

	private CustomTitle titleView;
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper; the HTTP
	 * callback shows toasts and finishes the screen only by sending messages here. 10003 toasts
	 * msg.obj as a String, and 10004 means success.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10003:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 10004:
				Toast.makeText(ResetLoginPWDActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
				ResetLoginPWDActivity.this.finish();
				// finish() does not return early, so the isChangePwd flag is still saved after the
				// close is requested.
				UtilSharedPreference.saveBoolean(ResetLoginPWDActivity.this, "isChangePwd", true);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void initViews() {
		titleView.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setTitleText("修改密码");
		oldPwdEdit = (EditText) findViewById(R.id.resetLoginPWD_oldPWD);
		newPwdEdit = (EditText) findViewById(R.id.resetLoginPWD_newPWD);
		repeatPwdEdit = (EditText) findViewById(R.id.resetLoginPWD_newPWDRepeat);
		completeButton = (Button) findViewById(R.id.btn_complete);
		completeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(validateInput()){
					sendResetRequst();
				}
			}
		});
		initWatchers();
	}

	private boolean validateInput() {
		String oldPwd = oldPwdEdit.getText().toString().trim();
		String newPwd = newPwdEdit.getText().toString().trim();
		String repeatPwd = repeatPwdEdit.getText().toString().trim();

		// formValid comes from untrimmed lengths, while the equality check uses trimmed text, so
		// "abcdef" and "abcdef " count as matching.
		if (formValid ) {
			if(!newPwd.equals(repeatPwd)){
				Toast.makeText(this, "第二次新密码和第一次新密码不一致", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {

			Toast.makeText(this, "密码为6到16个字符", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void initWatchers() {

		oldPwdEdit.addTextChangedListener(new ValidityWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The flag must be set before super.afterTextChanged, because super reads all
				// three flags to recompute formValid.
				oldPwdValid = s.toString().length() >= 6 ? true : false;
				super.afterTextChanged(s);
			}
		});

		newPwdEdit.addTextChangedListener(new ValidityWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				newPwdValid = s.toString().length() >= 6 ? true : false;
				super.afterTextChanged(s);
			}
		});

		repeatPwdEdit.addTextChangedListener(new ValidityWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				repeatPwdValid = s.toString().length() >= 6 ? true : false;
				super.afterTextChanged(s);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fullScreen();
		super.onCreate(savedInstanceState);
		titleView = new CustomTitle(this, 21);
		titleView.setContentLayout(R.layout.reset_login_pwd_new);
		titleView.setFillStatusBar();
		setContentView(titleView.getMViewGroup());
		account = GlobalCache.getInstance().getAccount();
		initViews();
	}

	public void sendResetRequst() {

		// The lengths are checked again on trimmed text, so six spaces pass the watcher's
		// raw-length test but are rejected here.
		if (oldPwdEdit.getText().toString().trim().length() < 6 || repeatPwdEdit.getText().toString().trim().length() < 6
				|| repeatPwdEdit.getText().toString().trim().length() < 6) {
			Toast.makeText(this, "提示您输入的密码有误", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog();
		try {
			JSONObject obj = new JSONObject();
			// Only MD5 hashes of the passwords leave the device; obj is serialized only after
			// being passed to fillJsonParams.
			obj.accumulate("oldpwd", GlobalUtils.getMD5forPassword(oldPwdEdit.getText().toString().trim()));
			obj.accumulate("newpwd", GlobalUtils.getMD5forPassword(newPwdEdit.getText().toString().trim()));
			obj.accumulate("userid", GlobalCache.getInstance().getAccount().getUserId());
			obj.accumulate("type", "login");
			HttpUtils_2.fillJsonParams(obj);
			HttpUtils_2.postAndParse2(ResetLoginPWDActivity.this, "ubus/services/resetLoginPassPwd",
					obj.toString(), new IHttpCallback() {

						@Override
						public void httpCallback(int status, String result) {
							// The dialog is dismissed first so that it closes whatever the status
							// or parse outcome.
							dismissProgressDialog();
							LogUtil.d("resetloginpwd=====status:" + status + "," + result);
							switch (status) {
							case 200:
								try {
									JSONObject jsonObj = new JSONObject(result);
									if (jsonObj.has("status")) {
										// A status other than "ok" sends the server's Error_msg.
										// If that key is absent, get throws JSONException and the
										// catch sends the generic failure text instead.
										if (jsonObj.get("status").equals("ok")) {
											handler.sendEmptyMessage(10004);
										} else {
											Message msg = new Message();
											msg.what = 10003;
											msg.obj = jsonObj.get("Error_msg");
											handler.sendMessage(msg);
										}
									} else {
										Message msg = new Message();
										msg.what = 10003;
										msg.obj = jsonObj.get("Error_msg");
										handler.sendMessage(msg);
									}
								} catch (JSONException e) {
									dismissProgressDialog();
									Message msg = new Message();
									msg.what = 10003;
									msg.obj = "修改密码失败";
									handler.sendMessage(msg);
									LogUtil.e(e.getMessage());
								}
								break;
							// Any HTTP status other than 200 gives the same generic failure toast.
							default:
								Message msg = new Message();
								msg.what = 10003;
								msg.obj = "修改密码失败";
								handler.sendMessage(msg);
								break;
							}
						}

					});
		} catch (Exception e) {
			// Any exception while building or posting the request ends here; the dialog is closed
			// and only a toast and a log entry remain.
			Toast.makeText(this, "请确认是否赋予权限或信任本应用", Toast.LENGTH_SHORT).show();
			dismissProgressDialog();
			Log.i(getClass().getName(), e.getMessage());
		}

	}

	/**
	 * Shared base for the three field watchers: each subclass sets its own flag and then calls
	 * this to recompute formValid.
	 */
	class ValidityWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			formValid = (newPwdValid && repeatPwdValid && oldPwdValid) ? true : false;
		}
	}
}
