/*
 * Sets a payment password in two steps on one screen. First the user requests an SMS code for the
 * cached account's phone number and the server verifies it; only then is the password layout shown
 * and the hashed password posted. Network replies arrive in IHttpCallback objects that pass view
 * changes back through runOnUiThread, while a Handler-driven runnable ticks a once-per-second
 * countdown on the resend button. The countdown value mCountNum is shared between that runnable
 * and the resend-failure paths, which force it to 1 so the next tick ends the countdown. On
 * success the hashed password is returned as the activity result, and callers passing type 4 are
 * sent on to AddCardActivity.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.bu54.view.CustomActionbar;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPayWDActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvSendToPhone;
	private LinearLayout mSmsCodeLayout;
	private EditText mSmsCodeNumInput;
	private LinearLayout mSetPasswordLayout;

	private Button mRequestSmsCodeButton;
	private EditText mPayPasswordInput;
	private Button mCompleteButton;
	private Button mNextButton;
	private CustomActionbar mcustab = new CustomActionbar();
	/**
	 * Read twice from the intent: onCreate defaults it to 0, then initValue overwrites it with a
	 * default of 1. Only the value 4 changes behaviour, in the setPayPassword success path.
	 */
	private int type;
	
	/**
	 * MD5 form of the trimmed password, kept so the success callback can return it to the caller
	 * as the pay_passwd extra.
	 */
	private String md5forPassword;
	/**
	 * Seconds shown on the resend button; the countdown displays 59 down to 2, then resets this to
	 * 59 for the next request.
	 */
	private int mCountNum = 59;
	private boolean mCountDownTag = true;

	private UserAccountInfoResponse mUserAccountInfoResponse;
	Account mAccount;

	/**
	 * Turns message codes 10002, 10003 and 10004 into long toasts and ignores any other code. It
	 * also runs mCountDownRunnable, so the countdown executes on the UI thread where the activity
	 * creates this Handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10002:
				Toast.makeText(getApplicationContext(), "验证码错误,请重新填写!", Toast.LENGTH_LONG).show();
				break;
			case 10003:
				Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_LONG).show();
				break;
			case 10004:
				Toast.makeText(getApplicationContext(), "验证码已发送，请稍后...", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Handles the reply to the SMS code request. View changes go through runOnUiThread so they run
	 * on the UI thread whatever thread calls back. Only HTTP 200 with a JSON status of "ok" counts
	 * as success. Any other status, an unparsable body or a non-200 code shows a failure toast,
	 * re-enables the resend button and sets mCountNum to 1.
	 */
	IHttpCallback mRegetCodeCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int status, String response) {
			dismissProgressDialog();
			if (status == 200) {
				JSONObject res;
				try {
					res = new JSONObject(response);
					if (res.has("status") && res.get("status").equals("ok")) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(SettingPayWDActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
							}

						});
					} else {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(SettingPayWDActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
								mRequestSmsCodeButton.setText("重新获取");
								setRegetCodeButtonAvaiable(true);
								// With the count at 1, the next mCountDownRunnable tick takes its
								// else branch, which restores 59 and leaves the button enabled.
								mCountNum = 1;
							}
						});

					}
				} catch (JSONException e) {
					LogUtil.e(e.getMessage());
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(SettingPayWDActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
							mRequestSmsCodeButton.setText("重新获取");
							setRegetCodeButtonAvaiable(true);
							mCountNum = 1;
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(SettingPayWDActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
						mRequestSmsCodeButton.setText("重新获取");
						setRegetCodeButtonAvaiable(true);
						mCountNum = 1;
					}
				});
			}
		}
	};

	/**
	 * Handles the verification reply: HTTP 200 with status "ok" moves to the password step through
	 * showNextPage. Otherwise the server's Error_msg is shown, or a generic toast when the body is
	 * not JSON or the HTTP status is not 200.
	 */
	IHttpCallback mVerfitySMSCodeCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int status, String response) {
			dismissProgressDialog();
			JSONObject res;
			if (status == 200) {
				try {
					res = new JSONObject(response);
					if (res.has("status") && res.get("status").equals("ok")) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showNextPage();
							}

						});
					} else {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try {
									// The parsed reply is read inside the runnable; if it has no
									// Error_msg field, get throws, the exception is only logged,
									// and no toast appears.
									Toast.makeText(SettingPayWDActivity.this, ""+ res.get("Error_msg"), Toast.LENGTH_SHORT).show();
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
							Toast.makeText(SettingPayWDActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
						}
					});
					LogUtil.e(e.getMessage());
				}
			} else {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(SettingPayWDActivity.this, "证码失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	/**
	 * Each run shows the remaining seconds and re-posts itself one second later. Starting at 59,
	 * it shows 59, 58 and so on down to 2 over 58 runs; the 59th run finds 1, re-enables the
	 * button and restores 59.
	 */
	Runnable mCountDownRunnable = new Runnable() {

		@Override
		public void run() {
			if (mCountNum > 1) {
				setRegetCodeButtonAvaiable(false);
				mRequestSmsCodeButton.setText("重新获取(" + mCountNum + ")");
				mCountNum--;
				mHandler.postDelayed(mCountDownRunnable, 1000);
			} else {
				mRequestSmsCodeButton.setText("重新获取");
				setRegetCodeButtonAvaiable(true);
				mCountNum = 59;
			}
		}

	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set_paypassword);

		MobclickAgent.onEvent(this,"enter_verifyPayPhone");
		GlobalCache instance = GlobalCache.getInstance();
		mAccount = instance.getAccount();
		type=getIntent().getIntExtra("type",0);
		initView();
		initValue();
	}

	private void initView() {

		// 第一次进入显示验证码输入框
		mSmsCodeLayout = (LinearLayout) findViewById(R.id.smsCodeLayout);
		mSmsCodeNumInput = (EditText) findViewById(R.id.edittext_vertify_code);
		mRequestSmsCodeButton = (Button) findViewById(R.id.button_reget_code);
		mRequestSmsCodeButton.setOnClickListener(this);
		// The button starts enabled so the first code can be requested at once.
		setRegetCodeButtonAvaiable(true);

		// 验证码发送的电话号码
		tvSendToPhone = (TextView) findViewById(R.id.tv_send_to_phone);
		// 下一步
		mNextButton = (Button) findViewById(R.id.smscode_nextButton);
		mNextButton.setOnClickListener(this);

		// 设置密码
		mSetPasswordLayout = (LinearLayout) findViewById(R.id.setPasswordLayout);
		mPayPasswordInput = (EditText) findViewById(R.id.payPasswordEdite);
		mCompleteButton = (Button) findViewById(R.id.setpasswordCompleteButton);
		mCompleteButton.setOnClickListener(this);

		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.getrightlay().setVisibility(View.INVISIBLE);
		mcustab.setTitleText(getResources().getString(R.string.tittle_verifyPhoneNum));
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending countdown tick so it no longer touches this activity's views after
		// destruction.
		mHandler.removeCallbacks(mCountDownRunnable);
		super.onDestroy();
	}

	/**
	 * 重新获取验证码按钮背景色的控制
	 */
	private void setRegetCodeButtonAvaiable(boolean enable) {
		mRequestSmsCodeButton.setEnabled(enable);
		if (enable) {
			mRequestSmsCodeButton
					.setBackgroundColor(getResources().getColor(
							R.color.color_orange));
			mRequestSmsCodeButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			mRequestSmsCodeButton
					.setBackgroundResource(R.drawable.shape_eidttext_background);
			mRequestSmsCodeButton.setTextColor(getResources().getColor(R.color.text_color_hint));
		}
	}
	
	private void initValue() {
		Intent intent = getIntent();
		// The account info is only passed on, to AddCardActivity, when type is 4.
		mUserAccountInfoResponse=(UserAccountInfoResponse) intent.getSerializableExtra("mUserAccountInfoResponse");
		type=intent.getIntExtra("type",1);
		if(mAccount!=null&&!TextUtils.isEmpty(mAccount.getUserAccount())){
			// Masks the number by keeping the first three characters and everything from index 7
			// on; for an 11-digit number such as 13812345678 this gives 138****5678. substring
			// throws if the number is shorter than 7 characters.
			tvSendToPhone.setText("开启支付密码需短信确认，验证码可发送到手机："+mAccount.getUserAccount().substring(0, 3)+ "****" + mAccount.getUserAccount().substring(7)+"，请按提示操作。");
			}
	}

	@Override
	public void onClick(View arg0) {
		int viewId = arg0.getId();
		switch (viewId) {
		case R.id.button_reget_code://重新获取验证码
			// An empty account number sends no request and starts no countdown.
			if (mAccount != null
					&& !"".equalsIgnoreCase(mAccount.getUserAccount())) {
				MobclickAgent.onEvent(this,"verifyPayPhone_getCode");
				getSmsCode(mAccount.getUserAccount(), mRegetCodeCallback);
				// The countdown starts right away rather than waiting for the reply, so the button
				// stays disabled while the request is in flight. A failed reply cuts it short
				// through mCountNum.
				mHandler.post(mCountDownRunnable);
				// Restyles Next as an active button once a code has been requested.
				mNextButton.setTextAppearance(getApplication(), R.style.style_button);
				mNextButton.setBackgroundResource(R.drawable.draw_btn_nomal);
				mNextButton.setTextColor(getResources().getColor(R.color.white));
			}
			break;
		case R.id.smscode_nextButton://下一步
			if(TextUtils.isEmpty(mSmsCodeNumInput.getText().toString().trim())){
				Toast.makeText(SettingPayWDActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			}else{
				if (mAccount != null
						&& !"".equalsIgnoreCase(mAccount.getUserAccount())) {
					MobclickAgent.onEvent(this,"verifyPayPhone_next");
					verifySmsCode(mAccount.getUserAccount(),
							mSmsCodeNumInput.getText().toString(),
							mVerfitySMSCodeCallback);
				}
			}
			break;
		case R.id.setpasswordCompleteButton://完成
			// Length is checked on the trimmed text and must be 6 to 16 characters inclusive. For
			// example, "12345" (5 characters) or a 17-character entry only shows the hint toast
			// and sends nothing.
			if(TextUtils.isEmpty(mPayPasswordInput.getText().toString().trim())||(mPayPasswordInput.getText().toString().trim().length()<6||mPayPasswordInput.getText().toString().trim().length()>16)){
				Toast.makeText(SettingPayWDActivity.this, "请输入6-16位密码", Toast.LENGTH_LONG).show();
			}else{
				MobclickAgent.onEvent(this,"payPWDSetting_true");
				setPayPassword();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 显示第二个页面
	 */
	private void showNextPage() {
		// Swaps the SMS layout for the password layout in place, so both steps share this activity
		// and its fields.
		mSmsCodeLayout.setVisibility(View.GONE);
		mSetPasswordLayout.setVisibility(View.VISIBLE);
		MobclickAgent.onEvent(this,"enter_payPWDSetting");
		mcustab.setTitleText(getResources().getString(R.string.tittle_set_paypassword));
	}

	/**
	 * 网络请求获取验证码
	 */
	private void getSmsCode(String phoneNum, IHttpCallback callback) {
		// The dialog is dismissed in the callback, not here, and exceptions while building or
		// sending the request are only logged.
		showProgressDialog();
		try {
			String httpUrl = "ubus/services/createobtainCode/";
			JSONObject jo = new JSONObject();
			jo.accumulate("outboundtelno", phoneNum);
			// verifySmsCode sends the same type value alongside the code.
			jo.accumulate("type", "sms_regist");
			HttpUtils_2.fillJsonParams(jo);
			HttpUtils_2.postAndParse2(SettingPayWDActivity.this, httpUrl, jo.toString(),
					callback);
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * 网络请求校验验证码
	 */
	private void verifySmsCode(String phoneNum, String SMSCode,
			IHttpCallback callback) {
		showProgressDialog();
		try {
			String httpUrl = "ubus/services/verificationSMSCode";
			JSONObject jo = new JSONObject();
			// The same number goes out under the key primobile here, but under outboundtelno in
			// getSmsCode.
			jo.accumulate("primobile", phoneNum);
			jo.accumulate("vericode", SMSCode);
			jo.accumulate("type", "sms_regist");
			HttpUtils_2.fillJsonParams(jo);
			HttpUtils_2.postAndParse2(SettingPayWDActivity.this, httpUrl,
					jo.toString(), callback);
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}
	}
	/**
	 * 设置支付密码
	 */
	private void setPayPassword() {
		showProgressDialog();
		// The hash is stored for the activity result and computed again from the same trimmed text
		// for the request body.
		md5forPassword=GlobalUtils.getMD5forPassword(mPayPasswordInput.getText()
						.toString().trim());
		SetpayPwdRequest setpayPwdRequest = new SetpayPwdRequest();
		setpayPwdRequest.setNewpaypwd(GlobalUtils.getMD5forPassword(mPayPasswordInput.getText()
				.toString().trim()));
		// Without a cached account, the request is sent with no user id set.
		if (mAccount != null) {
			setpayPwdRequest.setUserid(mAccount.getUserId()+"");
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(setpayPwdRequest);
		HttpUtils_2.httpPost(this,
				"api/user/pay/setpayPwd/", zJsonRequest, new BaseRequestCallback() {

					/*
					 * 成功的回调
					 */
					@Override
					public void onSuccess(int status,Object object) {
						dismissProgressDialog();
						Toast.makeText(SettingPayWDActivity.this, "设置支付密码成功", Toast.LENGTH_SHORT).show();
						Intent data = new Intent();
						data.putExtra("pay_passwd", md5forPassword);
						// Returns result code 1 with the hashed password as pay_passwd to an
						// activity that started this one for a result.
						setResult(1, data);
						
						// With type 4 the flow continues to AddCardActivity, passing on the
						// account info and type; in every case this screen then finishes.
						if(type==4){
							Intent intent = new Intent(SettingPayWDActivity.this, AddCardActivity.class);
							intent.putExtra("mUserAccountInfoResponse", mUserAccountInfoResponse);
							intent.putExtra("type", type);
							startActivity(intent);
						}
						finish();

					}
					/*
					 * 出错的回调
					 */
					@Override
					public void onError(int status,String msg) {
						dismissProgressDialog();
						// Shows the server's message and keeps the password step open for another
						// attempt.
						Toast.makeText(SettingPayWDActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
