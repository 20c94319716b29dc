/*
 * Runs a two-step screen: it confirms the cached account's phone by SMS code, then sets a payment
 * password of at least six characters. onCreate builds the layout inside a CustomTitle and reads
 * the global account, then initViews wires the clicks and text watchers, and readIntentExtras
 * masks the phone number. The reget button asks for a code; on success, countdownRunnable ticks
 * the button label through the shared handler. The ok button first verifies the code, and success
 * swaps in the password layout and sets passwordPageShown. After that, the same button submits the
 * password's MD5 and returns it as the activity result.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.SetpayPwdRequest;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.LogUtil;
import com.bu54.util.ToastUtils;
import com.bu54.view.CustomTitle;
import com.bu54.view.PasswordInputView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码，并且返回
 *
 */
public class SettingPayWDActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout smsCodeLayout;
	private EditText verifyCodeEdit;
	private Button regetCodeButton;
	private TextView phoneNumberText;
	/**
	 * The two steps of the screen: only one of smsCodeLayout and setPasswordLayout is visible at a
	 * time, and finish() reads smsCodeLayout's visibility to tell which step is being left.
	 */
	private LinearLayout setPasswordLayout;
	private PasswordInputView payPasswordInput;
	private Button okButton;
	Account account;
	private int type;
	/**
	 * Kept in a field so the asynchronous success callback can put the same hash into the result
	 * intent.
	 */
	private String payPasswordMd5;
	private UserAccountInfoResponse userAccountInfo;
	private int countdownSeconds = 59;
	private boolean verifyCodeValid;
	/**
	 * Set by the password watcher and checked again in onClick, because updateOkButton only
	 * restyles the button and never disables it.
	 */
	private boolean payPasswordValid;
	// 输入密码验证码，确认键外观控制
	private boolean passwordPageShown = false;
	
	/**
	 * Turns message codes into toasts; 10004 shows its own short toast instead of going through
	 * toastMsg. The same handler also runs the countdown ticks, which is why onDestroy removes
	 * countdownRunnable from it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			String toastMsg = null;
			switch (msg.what) {

			case 10002: {
				toastMsg = "验证码错误,请重新填写!";
				break;

			}

			case 10003: {
				toastMsg = "获取验证码失败";
				break;
			}

			case 10004: {
				ToastUtils.show("验证码已发送，请稍后...");
				break;
			}

			default:
				break;
			}

			if (toastMsg != null) {
				ToastUtils.showLong(toastMsg);
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Only a 200 response whose status equals "ok" starts the countdown. A different status or a
	 * JSON parse error shows a failure toast and re-enables the reget button. A non-200 code
	 * re-enables it without a toast. All widget work is routed through runOnUiThread.
	 */
	IHttpCallback sendCodeCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int code, String body) {
			dismissProgressDialog();
			if (code == 200) {
				try {
					JSONObject json = new JSONObject(body);
					if (json.has("status") && json.get("status").equals("ok")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showLong("验证码已发送");
								handler.post(countdownRunnable);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showLong("获取验证码失败");
								regetCodeButton.setText("重新获取");
								setRegetButtonEnabled(true);
							}
						});
					}
				} catch (JSONException e) {
					LogUtil.e(e.getMessage());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showLong("获取验证码失败");
							regetCodeButton.setText("重新获取");
							setRegetButtonEnabled(true);
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						regetCodeButton.setText("重新获取");
						setRegetButtonEnabled(true);
					}
				});
			}
		}
	};

	/**
	 * A status of "ok" moves to the password step. Any other status shows the server's Error_msg,
	 * and a parse failure or non-200 code shows a generic failure toast.
	 */
	IHttpCallback verifyCodeCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int code, String body) {
			dismissProgressDialog();
			if (code == 200) {
				try {
					final JSONObject json = new JSONObject(body);
					if (json.has("status") && json.get("status").equals("ok")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showSetPasswordPage();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// If Error_msg is absent, json.get throws, the exception is
									// only logged, and no toast appears.
									Toast.makeText(SettingPayWDActivity.this, json.get("Error_msg") + "",
											Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									LogUtil.e(e.getMessage());
								}
							}
						});
					}
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.show("验证失败");
						}
					});

					LogUtil.e(e.getMessage());
				}
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show("验证失败");
					}
				});
			}
		}
	};

	private CustomTitle titleBar;

	/**
	 * An empty tip keeps the current label. backgroundRes 0 gives the disabled look and 1 the
	 * available look; any other value leaves the background as it is.
	 */
	private void updateOkButton(String tip, int backgroundRes) {
		if (!TextUtils.isEmpty(tip)) {
			okButton.setText(tip);
		}

		switch (backgroundRes) {
		case 0:
			okButton.setBackgroundResource(R.drawable.button_unenabled);
			break;
		case 1:
			okButton.setBackgroundResource(R.drawable.selector_button_available);
			break;
		}
	}

	/**
	 * The progress dialog is shown before the request is built and is dismissed only in the
	 * callback.
	 */
	private void requestVerifyCode(String phoneNumber, IHttpCallback callback) {
		this.showProgressDialog();
		try {
			JSONObject obj = new JSONObject();
			obj.accumulate("outboundtelno", phoneNumber);
			obj.accumulate("type", "sms_regist");
			HttpUtils_2.fillJsonParams(obj);
			HttpUtils_2.postAndParse2(this, "ubus/services/createobtainCode/", obj.toString(), callback);
		} catch (Exception e) {
			Log.i(this.getClass().getName(), e.getMessage());
		}
	}

	private void verifySmsCode(String phonenumber, String code, IHttpCallback callback) {
		this.showProgressDialog();
		try {
			JSONObject obj = new JSONObject();
			obj.accumulate("primobile", phonenumber);
			obj.accumulate("vericode", code);
			obj.accumulate("type", "sms_regist");
			HttpUtils_2.fillJsonParams(obj);
			HttpUtils_2.postAndParse2(this, "ubus/services/verificationSMSCode", obj.toString(), callback);
		} catch (Exception e) {
			Log.i(this.getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Starting at 59, each tick disables the button, shows the current value with "秒", decrements
	 * it and reposts itself after 1000 ms. The labels therefore run from 59 down to 2. When the
	 * value reaches 1, the button is re-enabled and the counter is reset to 59 for the next
	 * request.
	 */
	Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			if (countdownSeconds > 1) {
				setRegetButtonEnabled(false);
				regetCodeButton.setText(countdownSeconds + "秒");
				countdownSeconds--;
				handler.postDelayed(countdownRunnable, 1000);
			} else {
				regetCodeButton.setText("重新获取");
				setRegetButtonEnabled(true);
				countdownSeconds = 59;
			}
		}
	};

	private void setRegetButtonEnabled(boolean status) {
		regetCodeButton.setEnabled(status);
	}

	// 初始化界面控件和标题栏
	private void initViews() {
		smsCodeLayout = (LinearLayout) findViewById(R.id.smsCodeLayout);
		verifyCodeEdit = (EditText) findViewById(R.id.edittext_vertify_code);
		regetCodeButton = (Button) findViewById(R.id.button_reget_code);
		regetCodeButton.setOnClickListener(this);
		setRegetButtonEnabled(true);
		phoneNumberText = (TextView) findViewById(R.id.tv_send_to_phone);
		setPasswordLayout = (LinearLayout) findViewById(R.id.setPasswordLayout);
		payPasswordInput = (PasswordInputView) findViewById(R.id.payPasswordEdite);
		okButton = (Button) findViewById(R.id.btn_ok);
		updateOkButton("下一步", 0);
		okButton.setOnClickListener(this);
		titleBar.getrightlay().setVisibility(View.INVISIBLE);
		titleBar.setTitleText(getResources().getString(R.string.tittle_verifyPhoneNum));
		titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through the overridden finish(), so leaving by the back arrow is also
				// reported to analytics.
				SettingPayWDActivity.this.finish();
			}
		});
		initWatchers();
	}

	// 监听验证码和支付密码输入，控制确认键外观
	private void initWatchers() {
		// Four or more characters give the ok button its available look. Both watchers restyle the
		// same button, so whichever field changed last decides its appearance.
		verifyCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				int state = 0;
				if (editable.toString().length() >= 4) {
					state = 1;
				}

				verifyCodeValid = state == 1;
				updateOkButton("", state);
			}
		});

		payPasswordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				int state = 0;
				// Six characters are the threshold that payPasswordValid and the "请输入6位数字密码" toast
				// depend on.
				if (editable.toString().length() >= 6) {
					state = 1;
				}

				payPasswordValid = state == 1;
				updateOkButton("", state);
			}
		});
	}

	// 读取传入参数并显示打码后的手机号
	private void readIntentExtras() {

		// Reads type again, with a default of 1, so a missing extra replaces the 0 set in
		// onCreate.
		Intent intent = getIntent();
		userAccountInfo = (UserAccountInfoResponse) intent.getSerializableExtra("mUserAccountInfoResponse");
		type = intent.getIntExtra("type", 1);

		if (account != null && !TextUtils.isEmpty(account.getUserAccount())) {

			String oldPhone = account.getUserAccount();
			String firstStr = oldPhone.substring(0, 3);
			// Masking example: "13812345678" becomes "138" + "****" + "5678". substring(7) needs
			// at least seven characters, otherwise it throws.
			String lastStr = oldPhone.substring(7);
			String newPhone = firstStr + "****" + lastStr;
			this.phoneNumberText.setText(newPhone);
		}
		
	}

	/**
	 * Setting passwordPageShown switches what onClick does with the ok button. The button is reset
	 * to the disabled look with the label "确定" until the password watcher fires.
	 */
	private void showSetPasswordPage() {
		smsCodeLayout.setVisibility(View.GONE);
		setPasswordLayout.setVisibility(View.VISIBLE);
		
		MobclickAgent.onEvent(this, "shezhizhifumima_enter");
		titleBar.setTitleText(getResources().getString(R.string.tittle_set_paypassword));
		passwordPageShown = true;
		updateOkButton("确定", 0);
	}

	/**
	 * Hashes the trimmed input twice with the same function, so the request value equals
	 * payPasswordMd5. The userid is set only when a cached account exists.
	 */
	private void submitPayPassword() {

		this.showProgressDialog();

		payPasswordMd5 = GlobalUtils.getMD5forPassword(payPasswordInput.getText().toString().trim());
		SetpayPwdRequest request = new SetpayPwdRequest();
		request.setNewpaypwd(GlobalUtils.getMD5forPassword(payPasswordInput.getText().toString().trim()));
		if (account != null)
			request.setUserid(account.getUserId() + "");
		ZJsonRequest zrequest = ZJsonRequest.getDefault();

		zrequest.setData(request);
		HttpUtils_2.httpPost(this, "api/user/pay/setpayPwd/", zrequest, new BaseRequestCallback()  {
			@Override
			public void onError(int errorCode, String errorMsg) {
				dismissProgressDialog();
				// Dismisses the dialog, then leaves the error handling to BaseRequestCallback.
				super.onError(errorCode, errorMsg);
			}
			@Override
			public void onSuccess(int code, Object data) {
				dismissProgressDialog();
				ToastUtils.show("设置支付密码成功");

				Intent _intent = new Intent();
				_intent.putExtra("pay_passwd", payPasswordMd5);
				// Result code 1 with "pay_passwd" lets the caller use the new hash. Type 4 also
				// opens AddCardActivity and forwards the account info and the type to it.
				setResult(1, _intent);
				if (type == 4) {
					Intent intent = new Intent(SettingPayWDActivity.this, AddCardActivity.class);
					intent.putExtra("mUserAccountInfoResponse", userAccountInfo);
					intent.putExtra("type", type);
					startActivity(intent);
				}
				finish();
				
			}
		});

	}
	@Override
	public void finish() {
		// Depends on initViews having assigned smsCodeLayout, since finish() reads its visibility.
		MobclickAgent.onEvent(this, smsCodeLayout.getVisibility() == View.GONE ? "shezhizhifumima_back" : "yanzhengshoujihaoma_back");
		super.finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_reget_code:
			// Requests a code only when an account is cached and its user account is not the empty
			// string.
			if (account != null && !"".equalsIgnoreCase(account.getUserAccount())) {
				requestVerifyCode(account.getUserAccount(), sendCodeCallback);
			}
			break;
		case R.id.btn_ok:
			if (passwordPageShown) {
				// 点击设置支付密码页确定
				if (payPasswordValid) {
					submitPayPassword();
				} else {
					Toast.makeText(this, "请输入6位数字密码", Toast.LENGTH_LONG).show();
				}
			} else {
				// 点击输入手机号验证码下一步
				MobclickAgent.onEvent(this, "yanzhengshoujihaoma_xiayibu_click");
				
				// The emptiness check trims the input, but the untrimmed text is what gets sent
				// for verification.
				if (TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (account != null && !"".equalsIgnoreCase(account.getUserAccount())) {
					verifySmsCode(account.getUserAccount(), verifyCodeEdit.getText().toString(), verifyCodeCallback);
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// fullScreen is called before super.onCreate, ahead of any view being set.
		fullScreen();
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "yanzhengshoujihaoma_enter");
		titleBar = new CustomTitle(this, 21);
		titleBar.setContentLayout(R.layout.set_paypassword);
		titleBar.setFillStatusBar();
		setContentView(titleBar.getMViewGroup());

		account = GlobalCache.getInstance().getAccount();
		// Default 0 here; readIntentExtras reads the same extra again afterwards with a different
		// default.
		type = getIntent().getIntExtra("type", 0);
		this.initViews();
		this.readIntentExtras();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so the runnable cannot update the button after the
		// activity is destroyed.
		handler.removeCallbacks(countdownRunnable);
		super.onDestroy();
	}
}
