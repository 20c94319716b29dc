/*
 * Settings screen: it turns each settings row into a click, and most rows open another screen or
 * an analytics-tracked external feature. Pay settings fetches the user's account info once and
 * keeps it in mUserAccountInfoResponse. It then opens either the set-password or the
 * reset-password page, and onActivityResult updates the kept password when that page reports one.
 * Logout goes through a confirm dialog. When offline it clears local state at once. When online it
 * posts a sign-out request whose callback posts message 10004 (success) or 10003 (error text) to
 * mHandler, which completes the logout or shows a toast.
 */
package com.bu54;

import android.app.Activity;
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
import android.widget.Toast;

import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LogUtil;
import com.bu54.util.NetUtil;
import com.bu54.util.PushUtils;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.util.VersionUtil;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private Context mcontext;
	private CustomActionbar mcustab = new CustomActionbar();
	private RelativeLayout mAccountSafe; // 账户安全
	private RelativeLayout mPaySetting; // 支付设置
	private RelativeLayout mNoDisturb; // 勿打扰
	private RelativeLayout mUpdate; // 检查新版本
	private RelativeLayout mCleanCache; // 清理缓存
	private RelativeLayout mFeedback; // 意见反馈
	private RelativeLayout mAbout;// 关于我们
	private Button mExtButton; // 退出按钮
	/**
	 * Read once in onCreate from GlobalCache, before initView; getUserInfor uses it for the user
	 * id.
	 */
	Account mAccount;

	private UserAccountInfoResponse mUserAccountInfoResponse; // 用户信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_setting);

		GlobalCache global = GlobalCache.getInstance();
		mAccount = global.getAccount();

		initView();
		initValue();

	}

	private void initView() {

		mcontext = this;

		mAccountSafe = (RelativeLayout) findViewById(R.id.setting_AccountSafe);
		mAccountSafe.setOnClickListener(this);

		mPaySetting = (RelativeLayout) findViewById(R.id.setting_paySetting);
		mPaySetting.setOnClickListener(this);

		mNoDisturb = (RelativeLayout) findViewById(R.id.setting_noDisturb);

		findViewById(R.id.setting_changeAcct).setOnClickListener(this);

		// The row is hidden only when an account exists and its role is 1; with no cached account
		// it stays visible and clickable.
		if (GlobalCache.getInstance().getAccount() != null
				&& GlobalCache.getInstance().getAccount().getRole() == 1) {
			// 学生不能看到此项内容
			mNoDisturb.setVisibility(View.GONE);
		} else {
			mNoDisturb.setOnClickListener(this);
			mNoDisturb.setVisibility(View.VISIBLE);
		}

		mUpdate = (RelativeLayout) findViewById(R.id.setting_update);
		mUpdate.setOnClickListener(this);

		mCleanCache = (RelativeLayout) findViewById(R.id.setting_cleanCache);
		mCleanCache.setOnClickListener(this);

		mFeedback = (RelativeLayout) findViewById(R.id.setting_feedback);
		mFeedback.setOnClickListener(this);
		mAbout = (RelativeLayout) findViewById(R.id.setting_about);
		mAbout.setOnClickListener(this);

		mExtButton = (Button) findViewById(R.id.exitButton);
		mExtButton.setOnClickListener(this);

	}

	private void initValue() {

		mcustab.init(SettingActivity.this, getSupportActionBar(), 5);

		// The left action-bar area closes this screen, so it works as the back button.
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((Activity) mcontext).finish();
			}
		});

		mcustab.setTitleText("设置");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked: a page finishing with result code 1 must put the new
		// password in the "pay_passwd" extra, and the cached account info, if any, is updated so
		// the next pay-settings tap opens the reset page without fetching again.
		if (resultCode == 1 && mUserAccountInfoResponse != null) {
			// 设置了支付密码后，更新本地保存的支付密码
			mUserAccountInfoResponse.setPay_pwd(data
					.getStringExtra("pay_passwd"));
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.setting_AccountSafe: // 账户安全
			MobclickAgent.onEvent(this, "setting_click_accountsafe");
			Intent intentResetLoginPWD = new Intent(this,
					ResetLoginPWDActivity.class);
			startActivity(intentResetLoginPWD);
			break;
		case R.id.setting_paySetting: // 支付设置
			MobclickAgent.onEvent(this, "setting_click_paysetting");
			// Null means the info has not been fetched yet or the last fetch failed; getUserInfor
			// then does the navigation itself once the response arrives.
			if (mUserAccountInfoResponse == null) {
				// 获取用户帐户信息
				getUserInfor();
			} else {
				// A null or empty password both count as no password, so an empty string opens the
				// set-password page.
				if (mUserAccountInfoResponse.getPay_pwd() == null
						|| "".equalsIgnoreCase(mUserAccountInfoResponse
								.getPay_pwd())) {
					// 无密码跳转到设置密码页面
					Intent intent = new Intent(this,
							SettingPayWDActivity.class);
					// Request code 1 pairs with onActivityResult, which stores the new password so
					// a later tap opens the reset page instead.
					startActivityForResult(intent, 1);
				} else {
					// 有密码跳转到重置密码页面
					Intent intent = new Intent(this, GetPayPWDActivity.class);
					startActivity(intent);
				}
			}

			break;
		case R.id.setting_changeAcct:// 切换角色
			// No branch of onActivityResult checks request code 1001; only a result code of 1 from
			// this page would be acted on.
			startActivityForResult(new Intent(this, SettingAccountActivity.class),
					1001);
			break;
		case R.id.setting_noDisturb: // 勿打扰
		    MobclickAgent.onEvent(this, "setting_click_nodisturb");
			goSetNoDisturb();
			break;
		case R.id.setting_update: // 软件更新
		    MobclickAgent.onEvent(this, "setting_click_update");
			new VersionUtil().prepare4UmengUpdate();
			// The listener is set before update is called so the callback is in place for this
			// check; a null response or one with an update shows no toast here.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int arg0, UpdateResponse arg1) {
					if (arg1 != null && !arg1.hasUpdate) {
						Toast.makeText(getApplication(), "已经是最新版本", Toast.LENGTH_SHORT).show();
					}
				}
			});
			UmengUpdateAgent.update(this);
			break;
		case R.id.setting_cleanCache: // 清理缓存
		    MobclickAgent.onEvent(this, "setting_click_cleancache");
			// No cache is deleted in-app; the system app-details page for this package opens,
			// where the user clears storage.
			Intent intent = new Intent();
			intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// 传递包名
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
			break;
		case R.id.setting_feedback: // 意见反馈
		    MobclickAgent.onEvent(this, "setting_click_feedback");
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		case R.id.setting_about:// 关于我们
		    MobclickAgent.onEvent(this, "setting_click_aboutus");
			Intent intentA = new Intent();
			intentA.setClass(this, AboutActivity.class);
			startActivity(intentA);
			break;
		case R.id.exitButton: // 退出登录
		    MobclickAgent.onEvent(this, "setting_click_logout");
			showDialog();
			break;
		default:
			break;
		}

	}

	private void goSetNoDisturb() {
		Intent intent = new Intent(this, TeacherNoDisturbActivity.class);
		startActivity(intent);
	}

	/**
	 * @desc : 退出登录。
	 */
	private void loginOut() {
		String httpUrl = "ubus/services/signOut";
		JSONObject jo;
		try {
			jo = new JSONObject();
			// getAccount() must return an account here, or this chain throws NullPointerException
			// before any request is sent.
			jo.accumulate("token", GlobalCache.getInstance().getAccount()
					.getToken());
			jo.accumulate("yid", GlobalCache.getInstance().getAccount()
					.getDeviceId());
			HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(),
					new IHttpCallback() {
						@Override
						public void httpCallback(int status,
								String response) {
							// The progress dialog is dismissed first, whatever the status, so it
							// does not stay on screen while the reply is handled.
							dismissProgressDialog();
							LogUtil.d("resetloginpwd=====status:" + status + ","
									+ response);
							// The response body is parsed only for status 200; for other statuses
							// no handler message is posted.
							if (status == 200) {
								try {
									JSONObject re_jo = new JSONObject(response);
									if (re_jo.has("status")) {
										// Results go to mHandler rather than touching the UI
										// directly, so loginOutOK and the toasts run on the
										// handler's thread.
										if (re_jo.get("status").equals("ok")) {
											mHandler.sendEmptyMessage(10004);
										} else {
											Message message = new Message();
											message.what = 10003;
											// If "Error_msg" is absent, get throws JSONException
											// and the catch below posts the generic failure text
											// instead.
											message.obj = re_jo.get("Error_msg");
											mHandler.sendMessage(message);
										}
									} else {
										Message message = new Message();
										message.what = 10003;
										message.obj = "退出登录失败";
										mHandler.sendMessage(message);
									}

								} catch (JSONException e) {
									dismissProgressDialog();
									Message message = new Message();
									message.what = 10003;
									message.obj = "退出登录失败";
									mHandler.sendMessage(message);
									LogUtil.e(e.getMessage());
								}
							}
						}
					});

		} catch (JSONException e) {
			dismissProgressDialog();
			LogUtil.e(e.getMessage());
		}
	}

	private void getUserInfor() {
		showProgressDialog();
		UserInfoRequest userInfoRequest = new UserInfoRequest();

		// Without a cached account the request is sent with no user id set.
		if (mAccount != null) {
			userInfoRequest.setUserId(mAccount.getUserId() + "");
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(userInfoRequest);
		HttpUtils_2.httpPost(mcontext, "api/user/pay/accountInfo/",
				zJsonRequest, new BaseRequestCallback() {

					@Override
					public void onSuccess(int status, Object object) {
						dismissProgressDialog();
						// Caching the response lets later taps on pay settings skip this request.
						mUserAccountInfoResponse = (UserAccountInfoResponse) object;

						// The same choice as onClick: a non-empty password goes to the reset page,
						// and otherwise the set-password page opens with request code 1.
						if (null != mUserAccountInfoResponse
								&& !TextUtils.isEmpty(mUserAccountInfoResponse
										.getPay_pwd())) {
							// 若有支付密码，则转密码修改页面
							Intent intent = new Intent(SettingActivity.this,
									GetPayPWDActivity.class);
							startActivity(intent);
						} else {
							// 若没有支付密码，则转到设置页面
							Intent intent = new Intent(SettingActivity.this,
									SettingPayWDActivity.class);
							SettingActivity.this.startActivityForResult(intent,
									1);

						}

					}

					@Override
					public void onError(int status, String msg) {
						// On error the cache stays null, so the next tap on pay settings fetches
						// again.
						super.onError(status, msg);
						dismissProgressDialog();
					}
				});
	}

	public void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.title_activity_submit_exit));

		builder.setTitle(getResources().getString(
				R.string.dialog_tittle_notice));

		builder.setNegativeButton(getResources().getString(R.string.cancle),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.cancel();
						dialog.dismiss();
					}
				});

		builder.setPositiveButton(getResources().getString(R.string.sure),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						// When offline, logout is purely local: loginOutOK runs with no sign-out
						// call to the server.
						if (!NetUtil.isNetConnected(SettingActivity.this)) {
							dialog.dismiss();
							loginOutOK();
						} else {
							if (dialog != null) {
								dialog.dismiss();
							}
							// The progress dialog stays up until the sign-out callback or mHandler
							// dismisses it.
							showProgressDialog();
							loginOut();
						}
					}
				});
		builder.create().show();

	}

	/**
	 * Clears the local session in this order: it drops the app login, unbinds push, nulls the
	 * cached account and empties the token, then records "isLogout". It then starts MainActivity
	 * with CLEAR_TOP and the logout extras, wipes the saved search-address keys, starts
	 * LoginActivity on top, and finishes this screen.
	 */
	private void loginOutOK() {
		Toast.makeText(mcontext, "退出登录成功", Toast.LENGTH_SHORT).show();
		// 退出应用账号
		Bu54Application.getInstance().logout(null);
		Util.flag = 0;
		notificationManager.cancel(11);
		// 解除推送绑定
		PushUtils.setBind(getApplicationContext(), false);
		// After this, any code that reads GlobalCache.getAccount() without a null check, such as
		// loginOut, would fail.
		GlobalCache.getInstance().setAccount(null);
		GlobalCache.getInstance().setToken("");
		// 保存标记，退出登录
		UtilSharedPreference.saveBoolean(mcontext, "isLogout", true);
		Intent intent = new Intent(SettingActivity.this.getApplication(),
				MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("logout", true);
		intent.putExtra("moveflag", 2);
		startActivity(intent);

		// 清除存储的搜索地址
		UtilSharedPreference.clearDataByKey(this,
				"search_adress", "search_adress_detail",
				"search_latitude", "search_longitude",
				"student_search_citycode", "student_search_adress",
				"student_search_latitude", "student_search_longitude", "student_search_adress_detail");
		// Started after MainActivity, so the login screen is the one shown on top.
		startActivity(new Intent(SettingActivity.this.getApplication(),
				LoginActivity.class));
		finish();
	}

	/**
	 * Handles the two message codes posted by loginOut: 10004 completes the logout and 10003 shows
	 * msg.obj as a long toast.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissing here as well covers every message, including the JSON-error path that
			// already dismissed once.
			dismissProgressDialog();
			switch (msg.what) {
			case 10004:
				// 退出登录成功
				loginOutOK();
				break;
			case 10003:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

}
