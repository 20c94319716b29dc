/*
 * Settings screen for the signed-in account: each row opens another screen, the system app-details
 * page, the update check or feedback. The pay-setting row needs account info first, so the first
 * tap fetches it and routes from the reply. Logout asks for confirmation and then signs out with
 * the server, or signs out locally right away when offline. Network callbacks reach the UI through
 * mHandler by message code, and a single progress dialog in mDialog is shared by both requests.
 */
package com.bu54;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.net.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.util.NetUtil;
import com.bu54.util.PushUtils;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.util.VersionUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心-设置页面
 */
public class ClientSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read once from GlobalCache in onCreate and used by getUserInfor for the user id; loginOut
	 * reads GlobalCache directly instead.
	 */
	Account mAccount;
	private RelativeLayout mAccountSafe, mPaySetting, mNoDisturb, mUpdate, mCleanCache, mFeedback, mAbout;

	// 退出登录
	private Button mExtButton;
	private Context mcontext;

	/**
	 * Null until the first pay-setting request succeeds; after that, pay-setting taps route on it
	 * without a network call, and onActivityResult patches its pay password.
	 */
	private UserAccountInfoResponse mUserAccountInfoResponse;
	private CustomActionbar mcustab = new CustomActionbar();

	/**
	 * Created on the UI thread by showProgressDialog or the logout confirm button, and closed by
	 * dismissProgressDialog or by any message reaching mHandler.
	 */
	private BuProcessDialog mDialog;

	private TextView	tv1;
	private TextView	tv2;
	/**
	 * Network callbacks post here so the UI work runs on the thread that created the activity.
	 * Code 10004 completes a local logout, and 10003 shows msg.obj as a long toast, so senders put
	 * a String in obj; every message first cancels mDialog.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null) {
				mDialog.cancel();
			}
			switch (msg.what) {
			case 10004:
				loginOutOK();
				break;
			case 10003:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.client_setting);
		GlobalCache gc = GlobalCache.getInstance();
		mAccount = gc.getAccount();
		initView();
		initValue();

	}

	private void initView() {
		mcontext = this;
		mAccountSafe = (RelativeLayout) this.findViewById(R.id.setting_AccountSafe);
		mAccountSafe.setOnClickListener(this);
		mPaySetting = (RelativeLayout) this.findViewById(R.id.setting_paySetting);
		mPaySetting.setOnClickListener(this);
		mNoDisturb = (RelativeLayout) this.findViewById(R.id.setting_noDisturb);

		tv1 = (TextView) findViewById(R.id.tv_1);
		tv2 = (TextView) findViewById(R.id.tv_2);

		// For role 1 the do-not-disturb row and both labels are hidden and get no click listener,
		// so that click case never fires; any other role sees them.
		if(GlobalCache.getInstance().getAccount().getRole() == 1){
			mNoDisturb.setVisibility(View.GONE);
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
		}else{
			// 如果是老师显示免打扰设置
			mNoDisturb.setOnClickListener(this);
			mNoDisturb.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
		}

		mUpdate = (RelativeLayout) this.findViewById(R.id.setting_update);
		mUpdate.setOnClickListener(this);
		mCleanCache = (RelativeLayout) this.findViewById(R.id.setting_cleanCache);
		mCleanCache.setOnClickListener(this);
		mFeedback = (RelativeLayout) this.findViewById(R.id.setting_feedback);
		mFeedback.setOnClickListener(this);
		mAbout = (RelativeLayout) this.findViewById(R.id.setting_about);
		mAbout.setOnClickListener(this);
		mExtButton = (Button) this.findViewById(R.id.exitButton);
		mExtButton.setOnClickListener(this);

	}

	private void initValue() {
		mcustab.init(ClientSettingActivity.this, getSupportActionBar(),
				5);
		// The custom action bar's left area just closes this screen.
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
            	   	finish(); 
            }
        });
		mcustab.setTitleText("设置");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SettingPayWDActivity is started with request code 1, and result code 1 is read as a
		// password having been set; storing the "pay_passwd" extra makes the next tap open
		// GetPayPWDActivity. Without a cached response nothing is stored and the next tap fetches
		// again.
		if (resultCode == 1 && mUserAccountInfoResponse != null) {// 修改密码成功回调
			mUserAccountInfoResponse.setPay_pwd((data.getStringExtra("pay_passwd")));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_AccountSafe:
			Intent intentResetLoginPWD = new Intent(ClientSettingActivity.this, ResetLoginPWDActivity.class);
			startActivity(intentResetLoginPWD);
			break;
		case R.id.setting_paySetting:
			// With nothing cached, the fetch itself opens the right screen when the reply arrives,
			// so this tap opens nothing directly.
			if (mUserAccountInfoResponse == null) {
				getUserInfor();
				break;
			}
			// A non-null, non-empty password means one exists, so go to recovery; otherwise open
			// the set-password screen and wait for its result.
			if (mUserAccountInfoResponse.getPay_pwd() != null
					&& !"".equalsIgnoreCase(mUserAccountInfoResponse.getPay_pwd())) {
				Intent intent = new Intent(ClientSettingActivity.this, GetPayPWDActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(ClientSettingActivity.this, SettingPayWDActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.setting_noDisturb:
			goSetNoDisturb();
			break;
		case R.id.setting_update:
			new VersionUtil().prepare4UmengUpdate();
			// The listener is registered before update(this) so it sees this check's result; it
			// only toasts when no update exists, and a null updateInfo shows nothing.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					if (updateInfo != null) {
						if (!updateInfo.hasUpdate) {
							Toast.makeText(getApplication(), "已经是最新版本", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			UmengUpdateAgent.update(this);
			break;
		case R.id.setting_cleanCache:
			// Opens the system details page for the package "com.bu54", where the user clears the
			// cache.
			Intent i_getMessage = new Intent();
			i_getMessage.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			i_getMessage.addCategory(Intent.CATEGORY_DEFAULT);
			i_getMessage.setData(Uri.parse("package:" + "com.bu54"));
			startActivity(i_getMessage);
			break;
		case R.id.setting_feedback:
			FeedbackAgent agent = new FeedbackAgent(ClientSettingActivity.this);
			agent.startFeedbackActivity();
			break;
		case R.id.setting_about:
			Intent intentA = new Intent();
			intentA.setClass(this, AboutActivity.class);
			startActivity(intentA);
			break;
		case R.id.exitButton:
			showDialog();
			break;
		default:
			break;
		}

	}
	
	private void goSetNoDisturb() {
		Intent intent = new Intent(ClientSettingActivity.this, TeacherNoDisturbActivity.class);
		startActivity(intent);
	}

	// 退出登录
	private void loginOut() {

		String httpUrl = "ubus/services/signOut";
		try {
			JSONObject jo = new JSONObject();
			// The sign-out body carries the current token and the device id as "yid".
			jo.accumulate("token", GlobalCache.getInstance().getAccount().getToken());
			jo.accumulate("yid", GlobalCache.getInstance().getAccount().getDeviceId());
			HttpUtils_2.postAndParse2(ClientSettingActivity.this, httpUrl, jo.toString(), new IHttpCallback() {
				@Override
				public void httpCallback(int status, String data) {
					dismissProgressDialog();
					LogUtil.d("resetloginpwd=====status:" + status + "," + data);
					if (status == 200) {
						try {
							JSONObject re_jo = new JSONObject(data);
							if (re_jo.has("status")) {
								if (re_jo.get("status").equals("ok")) {// 退出登录成功
									mHandler.sendEmptyMessage(10004);
								} else {
									Message msg = new Message();
									msg.what = 10003;
									// If "Error_msg" is absent, get throws and the catch below
									// sends the generic failure text instead.
									msg.obj = re_jo.get("Error_msg");
									mHandler.sendMessage(msg);
								}
							} else {
								Message msg = new Message();
								msg.what = 10003;
								msg.obj = "退出登录失败";
								mHandler.sendMessage(msg);
							}

						} catch (JSONException e) {
							dismissProgressDialog();
							Message msg = new Message();
							msg.what = 10003;
							msg.obj = "退出登录失败";
							mHandler.sendMessage(msg);
							LogUtil.e(e.getMessage());
						}
					}
				}
			});
		} catch (JSONException e) {
			// Reached only if building the request JSON fails; the dialog closes and nothing is
			// shown to the user.
			dismissProgressDialog();
			LogUtil.e(e.getMessage());
		}

	}

	// 获取用户账户信息请求
	private void getUserInfor() {
		showProgressDialog("");
		UserInfoRequest userInfoRequest = new UserInfoRequest();
		// Without a cached account the request goes out with no user id set.
		if (mAccount != null) {
			userInfoRequest.setUserId(mAccount.getUserId() + "");
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(userInfoRequest);
		HttpUtils_2.httpPost(mcontext, "api/user/pay/accountInfo/", zJsonRequest, new BaseRequestCallback() {
			@Override
			public void onSuccess(int status, Object object) {
				dismissProgressDialog();
				// A null result or an empty password both lead to the set-password screen, the
				// same split onClick uses once the info is cached.
				mUserAccountInfoResponse = (UserAccountInfoResponse) object;
				if (mUserAccountInfoResponse != null && !TextUtils.isEmpty(mUserAccountInfoResponse.getPay_pwd())) {// 证明有密码，去找回密码页面
					Intent intent = new Intent(ClientSettingActivity.this, GetPayPWDActivity.class);
					startActivity(intent);
				} else {// 证明没有密码,去设置密码界面
					Intent intent = new Intent(ClientSettingActivity.this, SettingPayWDActivity.class);
					startActivityForResult(intent, 1);
				}

			}

			@Override
			public void onError(int status, String msg) {
				// The cache stays null on error, so the next pay-setting tap retries the request.
				super.onError(status, msg);
				dismissProgressDialog();
			}

		});
	}

	private void showProgressDialog(final String msg) {
		// runOnUiThread lets this be called from network callback threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDialog = BuProcessDialog.showDialog(ClientSettingActivity.this);
			}
		});

	}

	private void dismissProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Setting mDialog to null makes a second dismiss call do nothing.
				if (mDialog != null) {
					mDialog.cancel();
					mDialog = null;
				}
			}
		});
	}

	public void showDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setMessage(getResources().getString(R.string.title_activity_submit_exit));
		customBuilder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
		customBuilder.setNegativeButton(getResources().getString(R.string.cancle),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
				});

		customBuilder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Offline, the session is cleared locally without telling the server; online, the
				// progress dialog is shown and the result arrives later through mHandler.
				if (!NetUtil.isNetConnected(ClientSettingActivity.this)) {// 没有网路则直接退出
					dialog.dismiss();
					loginOutOK();
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					mDialog = BuProcessDialog.showDialog(ClientSettingActivity.this);
					loginOut();
				}
			}
		});

		customBuilder.create().show();
	}

	private void loginOutOK() {
		Toast.makeText(mcontext, "退出登录成功", Toast.LENGTH_SHORT).show();
		// The application logs out, push binding is turned off, and the global account and token
		// are cleared before anything is launched. The "isLogout" flag is stored so it persists
		// after this screen is gone.
		Bu54Application.getInstance().logout(null);
		Util.flag = 0;
		// 删除手机状态栏的登录信息
		notificationManager.cancel(11);
		PushUtils.setBind(getApplicationContext(), false);

		GlobalCache.getInstance().setAccount(null);
		GlobalCache.getInstance().setToken("");// 置空token，并且返回登录界面
		UtilSharedPreference.saveBoolean(mcontext, "isLogout", true);
		Intent intent = new Intent(getApplication(), MainActivity.class);
		// CLEAR_TOP removes activities above an existing MainActivity; LoginActivity is started
		// next so it sits on top of it, and this screen finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("logout", true);
		intent.putExtra("moveflag", 2);
		startActivity(intent);
		startActivity(new Intent(getApplication(), LoginActivity.class));
		finish();
	}

}
