/*
 * Hosts the app's main tabbed screen. onCreate starts a one-shot location fix and installs a
 * MainFragment into R.id.container. onPostCreate and onNewIntent then route launch extras (login
 * state, URL-scheme parameters, a tab-move flag) to tabs or to other activities. onResume fetches
 * a per-account count from the server to badge the mine tab, and the location listener writes its
 * fix into LocationUtil and GlobalCache before stopping the client. A second back press within two
 * seconds logs out and exits the application, and onDestroy runs the same logout cleanup.
 */
package com.bu54.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.cache.SystemUtils;
import com.bu54.fragment.MainFragment;
import com.bu54.live.utils.LiveUtil;
import com.bu54.manager.PushManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TJCountVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.ConnectionDevice;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.ShowDialogUtil;
import com.bu54.view.RadioButtonWithTitle;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Last response from /api/get/count; stays null until the first successful reply arrives.
	 */
	TJCountVO tjCount;

	/**
	 * Intent extra key read in handleLaunchIntent: an int from 0 to 6 picks a tab and sometimes a
	 * follow-up screen, and the value is reset to -1 afterwards so the same intent is not
	 * replayed.
	 */
	public static String MOVE_FLAG = "moveflag";
	public static String MOVE_NAME = "moveclassname";
	public static String MOVE_FLAG_PARAMS = "moveflagParam";

	private boolean started = true;
	/**
	 * Back-press state: the first press sets exitPending, and a second press within
	 * exitIntervalMillis (2000 ms) of lastBackPressMillis exits.
	 */
	private long lastBackPressMillis = 0;
	private final long exitIntervalMillis = 2000L;
	private boolean exitPending = false;

	/**
	 * Launch mode from the "flag" extra, defaulting to 2. A value of 1 opens the message tab when
	 * logged in; any value other than 1 or 2 sends a logged-out user to LoadDateActivity.
	 */
	private int launchFlag;

	private MainFragment mainFragment;

	/**
	 * When logged out it only clears the mine tab's badge. The user id is sent as a string, and the result arrives later
	 * in countCallback.
	 */
	private void requestUserCount(final Context context) {
		if (!GlobalCache.getInstance().isLogin()) {
			showMineCount(null);
			return;
		}
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData("" + GlobalCache.getInstance().getAccount().getUserId());
		HttpUtils_2.httpPost(context, "/api/get/count", request, countCallback);
	}

	/** The mine tab's button shows the account's count as its badge; "0" or no account shows none. */
	private void showMineCount(String count) {
		RadioButtonWithTitle mineTab = (RadioButtonWithTitle) findViewById(R.id.radiobutton_mine);
		if (mineTab != null) {
			mineTab.setRemindType(RadioButtonWithTitle.RemindType.CIRCLE);
			mineTab.setRemindText(count);
			// A null count hides the badge; any other string, including "0", is shown.
			mineTab.setRemindVisibility(count == null ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * Success responses are cast to TJCountVO; errors are ignored, so the badge keeps whatever it
	 * showed last.
	 */
	private BaseRequestCallback countCallback = new BaseRequestCallback() {

		@Override
		public void onSuccess(int request, Object response) {
			tjCount = (TJCountVO) response;
			showMineCount("" + tjCount.getMy_count());
		}

		@Override
		public void onError(int request, String error) {
		}

	};

	/**
	 * Does nothing until initMainFragment has created the fragment.
	 */
	public void jumpTo(MainFragment.TabType type) {
		if (mainFragment != null) {
			mainFragment.jumpTo(type);
		}
	}

	@Override
	public void onBackPressed() {
		// Example: a press at t=0 sets exitPending and stamps 0, and a press at 1500 ms is within
		// 2000 ms, so it exits. A press at 3000 ms instead falls through, restamps the time and
		// shows the toast again, which restarts the window.
		if (exitPending) {
			long now = Calendar.getInstance().getTimeInMillis();
			if (now - lastBackPressMillis > exitIntervalMillis) {

			} else {
				logoutAndCleanup();
				exitPending = false;
				Bu54Application.getInstance().ExitSystem();
				return;
			}
		} else {
			exitPending = true;
		}

		lastBackPressMillis = Calendar.getInstance().getTimeInMillis();
		Toast.makeText(this, R.string.tip_onemoretap2quit, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every onStart, so the dialog request repeats each time the activity comes back
		// to the foreground.
		new ShowDialogUtil(MainActivity.this).requestDialog();
	}


	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
			// Both right action-bar buttons open the same map screen; the back button does nothing
			// here.
			case R.id.actionbar_backbtn:
				break;
			case R.id.actionbar_right1:
				i = new Intent(this, BaiduMapActivity.class);
				startActivity(i);
				break;
			case R.id.actionbar_right2:
				i = new Intent(this, BaiduMapActivity.class);
				startActivity(i);
				break;
			default:
				break;
		}
	}



	private void initLocationClient() {
		mLocClient = new LocationClient(this.getApplicationContext());
		BDLocationListener myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener);
		// The map SDK is initialized with the application context here, but the client itself is
		// started by onCreate, not by this method.
		SDKInitializer.initialize(getApplicationContext());

		LocationClientOption option = new LocationClientOption();
		// A 10 000 ms scan interval, though the listener stops the client after its first non-null
		// fix.
		option.setScanSpan(10 * 1000);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);

	}

	LocationClient mLocClient;
	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			Log.d("debug", String.valueOf(location.getAddrStr()));
			// The current and old locations are filled from the same fix, and the filled current
			// object is stored back through setCurrentLocation.
			LocationUtil.getCurrentLocation().FillData(location);
			LocationUtil.getOldLocation().FillData(location);
			LocationUtil.setCurrentLocation(LocationUtil.getCurrentLocation());

			GlobalCache.getInstance().setSelectTeacherCity(LocationUtil.getCurrentLocation().getCity(),
					LocationUtil.getCurrentLocation().getCityCode(), null);

			GlobalCache.getInstance().setSelectCity(LocationUtil.getCurrentLocation().getCity(),
					LocationUtil.getCurrentLocation().getCityCode());
			GlobalCache.getInstance().saveLiveCurrentCityCode(LocationUtil.getCurrentLocation().getCity(),
					LocationUtil.getCurrentLocation().getCityCode());
			// The client starts before super.onCreate, so a fix can arrive before initMainFragment
			// has run; hence the null check.
			if (mainFragment != null) {
				mainFragment.mSquareFragment.setTopAreaText(LocationUtil.getCurrentLocation().getCity());
			}

			mLocClient.stop();
		}
	}
	
	private void handleLaunchIntent() {
		launchFlag = getIntent().getIntExtra("flag", 2);

		// Logged out with a flag other than 1 or 2: hand off to LoadDateActivity with flag 1,
		// finish, and skip the rest.
		if (GlobalCache.getInstance().isLogin() == false && launchFlag != 1 && launchFlag != 2) {
			Intent loadData = new Intent(this, LoadDateActivity.class);
			loadData.putExtra("flag", 1);
			startActivity(loadData);
			finish();
			return;
		} else if (launchFlag == 1 && GlobalCache.getInstance().isLogin() == true) {

			mainFragment.jumpTo(MainFragment.TabType.MESSAGE);

			// Rewritten to 2 so the URL-scheme block below also runs for this launch.
			launchFlag = 2;
		}

		if (launchFlag == 2) {
			// The parameters are a HashMap of strings: f_id selects a page, and type selects
			// either the paid-order history list or a live room.
			Serializable urlParams = getIntent().getSerializableExtra("UrlSchemeParams");

			if (urlParams != null) {

				HashMap<String, String> paramsMap = (HashMap<String, String>) urlParams;
				Intent it;
				if (paramsMap.containsKey("f_id")) {

					it = new Intent();

					// Only the teacher page is known; another f_id opens nothing.
					if ("teacherinfo".equalsIgnoreCase(paramsMap.get("f_id"))) {

						it.setClass(this, TeacherDetailNew2Activity.class);
						if (paramsMap.containsKey("t_id")) {
							it.putExtra("teacherId", paramsMap.get("t_id"));
						}
						startActivity(it);
					}
				}

				if(paramsMap.containsKey("type")){

					String type = paramsMap.get("type");
					if(type.equals("isPayOrder")){

						it = new Intent(this, MyHistoryLiveActivity.class);
						it.putExtra("typePage",1);
						startActivity(it);

					}else if( type.equals("room")){

						if(GlobalCache.getInstance().isLogin()){

							String roomId = "";
							boolean isRoomPassword = true;

							// When is_password is "0", the password value is passed as the room id
							// with isRoomPassword true; otherwise room_id is passed with false.
							if("0".equals(paramsMap.get("is_password"))){

								isRoomPassword = true;
								roomId = paramsMap.get("password");

							}else{

								isRoomPassword = false;
								roomId = paramsMap.get("room_id");
							}

							LiveUtil.judgeCanJoinLiveNew(this, roomId,isRoomPassword, true, false, null);

						}else{

							// A room link opened while logged out only opens the login screen; the
							// room is not joined afterwards.
							it = new Intent(this,LoginActivity.class);
							startActivity(it);
						}
					}
				}
				// Removed so that a later onNewIntent or recreation does not replay the deep link.
				getIntent().removeExtra("UrlSchemeParams");
			}
		}

		int flag = getIntent().getIntExtra(MOVE_FLAG, -1);

		// Example: MOVE_FLAG 5 selects the mine tab, then opens WalletPagerActivity on top of it.
		// Values outside 0–6, including the default -1, change nothing.
		if (flag == 0) {
			mainFragment.jumpTo(MainFragment.TabType.SQUARE);
		} else if (flag == 1) {
			mainFragment.jumpTo(MainFragment.TabType.MESSAGE);
		} else if (flag == 2) {
			mainFragment.jumpTo(MainFragment.TabType.FRIEND_CIRCLE);
		} else if (flag == 3) {
			mainFragment.jumpTo(MainFragment.TabType.MINE);
		} else if (flag == 4) {
			mainFragment.jumpTo(MainFragment.TabType.SQUARE);
		} else if (flag == 5) {
			mainFragment.jumpTo(MainFragment.TabType.MINE);
			Intent intent = new Intent(this, WalletPagerActivity.class);
			startActivity(intent);
		} else if (flag == 6) {
			mainFragment.jumpTo(MainFragment.TabType.MINE);
			Intent intent = new Intent(this, CourseCardActivity.class);
			startActivity(intent);
		}
		// -1 is written back instead of removing the key, so the next read matches no branch.
		getIntent().putExtra(MOVE_FLAG, -1);
	}



	private void initMainFragment() {
		if (SystemUtils.hasHoneycomb()) {
			ActionBar bar = getActionBar();
			if (bar != null) {
				bar.hide();
			}
		}
		getSharedPreferences("appsetting", MODE_PRIVATE);

		// An existing fragment instance is reused, and replace leaves only it in the container.
		if (mainFragment == null) {
			mainFragment = new MainFragment(R.color.white);
		}

		getSupportFragmentManager().beginTransaction().replace(R.id.container, mainFragment).commit();

	}

	private void logoutAndCleanup() {
		// Exceptions from logout or from cancelling notification 11 are swallowed, so the
		// PushManager logout still runs.
		try {
			Bu54Application.getInstance().logout(null);
			notificationManager.cancel(11);
		} catch (Exception e) {

		}

		PushManager.getInstance().Logout();


	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The location client is created and started before super.onCreate.
		// initLocationClient must run first because it assigns mLocClient.
		isNeedLogin(false);
		initLocationClient();
		mLocClient.start();

		useTransparentActionBar();
		super.onCreate(savedInstanceState);
		// Both saved-state cases return before setContentView, so mainFragment stays null and
		// onPostCreate skips intent handling.
		if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
			Bu54Application.getInstance().logout(null);
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}

		setContentView(R.layout.activity_main);

		// Must run before handleLaunchIntent, which calls mainFragment directly.
		initMainFragment();

		ConnectionDevice.connectDevic(this);

		MobclickAgent.onEvent(this, "shouyemian_enter");
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The fragment's tabs exist only after onStart has created its view.
		if (mainFragment != null) {
			handleLaunchIntent();
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {

		// Only an intent with extras replaces the current one; handleLaunchIntent then reads
		// whichever intent is current.
		if (intent != null && null != intent.getExtras()) {

			setIntent(intent);
		}

		super.onNewIntent(intent);

		handleLaunchIntent();


	}


	@Override
	protected void onResume() {
		super.onResume();


		// Called on every resume, so the badge count is fetched again each time the screen
		// returns.
		requestUserCount(this);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mainFragment != null) {
			mainFragment.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		logoutAndCleanup();

		// The client was started in onCreate; stopping it here covers the case where no fix ever
		// arrived to stop it.
		mLocClient.stop();


		super.onDestroy();
	}

}
