/*
 * Collects a class address, a mobile number and, for guests, an SMS code, then posts a
 * teacher-booking order and opens the teacher search result screen. onCreate binds the views,
 * reads the booking fields from the launching intent, and fills the address from shared
 * preferences or the current location. Tapping the address goes either to the user's stored
 * address list or to a map search, and the choice comes back through onActivityResult under
 * request code 1001 or 1002. Confirm validates the input, reverse-geocodes first when province,
 * city and district are all empty, saves the address and posts the order. A token in the reply
 * triggers a login whose outcome is passed through loginHandler before the result screen opens.
 */
package com.bu54.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.manager.LoginManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ReqCheckObjVO;
import com.bu54.net.vo.TAddressVO;
import com.bu54.net.vo.YuYueTeacherVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.ClearEditText;
import com.bu54.view.CustomTitle;

import java.util.List;

public class RecomConfirmActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomTitle titleBar;

	private EditText addressEdit;
	private ClearEditText addressDetailEdit;
	private ClearEditText codeEdit;
	private ClearEditText mobileEdit;
	private TextView getCodeButton;

	private String teacherId;
	private String subjectCode;
	private String gradeCode;
	private String gradeName;
	private String level;
	private String teacherTag;
	private String studentTag;
	private String sex;

	/**
	 * Seconds left on the SMS button countdown; it starts at 59 and is put back to 59 whenever the
	 * countdown ends or is reset.
	 */
	private int countdownSeconds = 59;

	private String address;
	private String addressId;
	private String addressDetail;
	private String phone;
	private String verifyCode;
	/**
	 * Zero means no coordinates are known yet; restoreSavedAddress only overwrites these when a
	 * saved latitude is present and non-zero.
	 */
	private double latitude = 0;
	private double longitude = 0;
	private String province;
	private String city;
	private String district;
	private GeoCoder geoCoder;

	/**
	 * Login state read once in initTitleBar; it decides whether the code row is shown, whether the
	 * phone is prefilled, whether the code is required and whether a user id goes into the order.
	 */
	private boolean loggedIn;

	private void initViews() {
		addressEdit = (EditText) findViewById(R.id.edittext_adress);
		addressDetailEdit = (ClearEditText) findViewById(R.id.edit_adressdetail);
		codeEdit = (ClearEditText) findViewById(R.id.edit_code);
		mobileEdit = (ClearEditText) findViewById(R.id.edit_mobile);

		addressDetailEdit.setmLeftNomalDrawable(getResources().getDrawable(
				R.drawable.icon_my_class_address_grey));
		addressDetailEdit.setmLeftPressDrawable(getResources().getDrawable(
				R.drawable.icon_address_miaoshou_green));

		mobileEdit.setmLeftNomalDrawable(getResources().getDrawable(
				R.drawable.login_icon_mobile_unfous));
		mobileEdit.setmLeftPressDrawable(getResources().getDrawable(
				R.drawable.login_icon_mobile_fous));

		codeEdit.setmLeftNomalDrawable(getResources().getDrawable(
				R.drawable.login_icon_password_unfous));
		codeEdit.setmLeftPressDrawable(getResources().getDrawable(
				R.drawable.login_icon_password_fous));

		getCodeButton = (TextView) findViewById(R.id.buttonget);

		findViewById(R.id.layout_adress).setOnClickListener(this);
		findViewById(R.id.textview_call).setOnClickListener(this);
		findViewById(R.id.buttonok).setOnClickListener(this);

		addressEdit.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);

		// When requestWriteSettingsPermission returns false, a toast is shown and geoCoder stays
		// null until requestReverseGeocode creates it on first use.
		try {

			// 验证获取权限
			boolean b = requestWriteSettingsPermission();

			if (!b) {
				Toast.makeText(this, "获取权限成功，执行正常操作", Toast.LENGTH_LONG).show();
			} else {
				if (null == geoCoder) {
					geoCoder = GeoCoder.newInstance();
					geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
				}
			}

		} catch (Exception e) {
			Log.i("ringtoon", e.toString());
			Toast.makeText(this, "unable to set as Ringtoon ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true only on API 23 or later when write-settings access is already granted; without
	 * it, it opens the system settings screen and returns false, and on older versions it returns
	 * false without doing anything.
	 */
	private boolean requestWriteSettingsPermission() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.System.canWrite(this)) {
				return true;
			} else {
				openWriteSettings();
				return false;
			}
		}
		return false;
	}

	private void openWriteSettings() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
		}

	}

	/**
	 * Reverse-geocode results arrive here. A non-null result fills province, city and district and
	 * then finishes the same save-and-submit steps as the confirm button; a null result does
	 * nothing, so no order is posted.
	 */
	OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {
		}

		//逆地理编码反查城市名，经纬度
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null) {

			} else {
				ReverseGeoCodeResult.AddressComponent addressComponent = result.getAddressDetail();
				province = addressComponent.province;
				city = addressComponent.city;
				district = addressComponent.district;

				saveSearchAddress();
				showProgressDialog();
				submitOrder();

				LogUtil.d("province ==" + province);
				LogUtil.d("city ==" + city);
				LogUtil.d("district ==" + district);
			}
		}
	};

	/**
	 * geoCoder is created in initViews when requestWriteSettingsPermission returned
	 * true, or here on first use. The answer arrives asynchronously in geoCoderListener.
	 */
	private void requestReverseGeocode(double latitude, double longitude) {
		if (null == geoCoder) {
			geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
		}
		ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
		LatLng latLng = new LatLng(latitude, longitude);
		reverseGeoCodeOption.location(latLng);
		geoCoder.reverseGeoCode(reverseGeoCodeOption);
	}

	/**
	 * Must run before initViews and restoreSavedAddress, because it sets loggedIn, which both of
	 * them read. For guests it shows the code button and the code row.
	 */
	private void initTitleBar() {
		titleBar.setTitleText("填写信息");
		titleBar.getleftlay().setOnClickListener(this);
		loggedIn = GlobalCache.getInstance().isLogin();
		if (!loggedIn) {
			findViewById(R.id.buttonget).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_getcode).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Used only as a Runnable that reposts itself on loginHandler every second. Trace: it shows
	 * 59s and drops to 58, and so on down to 2s and 1; the next tick sees 1, restores the label,
	 * re-enables the button and resets to 59.
	 */
	Thread countdownThread = new Thread(new Runnable() {

		@Override
		public void run() {
			if (countdownSeconds > 1) {
				setCodeButtonEnabled(false);
				getCodeButton.setText(countdownSeconds + "s");
				countdownSeconds--;
				loginHandler.postDelayed(countdownThread, 1000);
			} else {
				getCodeButton.setText("获取验证码");
				setCodeButtonEnabled(true);
				countdownSeconds = 59;
			}

		}
	});

	private void setCodeButtonEnabled(boolean b) {
		getCodeButton.setEnabled(b);
	}

	/**
	 * Cancels any pending tick and puts the button back at once, so the user can ask for a new
	 * code after a failed request.
	 */
	private void resetCountdown() {
		if (countdownThread != null) {
			countdownThread.interrupt();
			loginHandler.removeCallbacks(countdownThread);
			getCodeButton.setText("获取验证码");
			setCodeButtonEnabled(true);
			countdownSeconds = 59;
		}
	}

	/**
	 * The countdown starts only on success. On error the button is reset, and onFinshed dismisses
	 * the dialog opened by requestSmsCode.
	 */
	private final BaseRequestCallback codeCallBack = new BaseRequestCallback() {

		@Override
		public void onError(int code, String message) {
			super.onError(code, message);
			resetCountdown();
		}

		@Override
		public void onFinshed(int code, Object result) {
			super.onFinshed(code, result);
			dismissProgressDialog();
		}

		@Override
		public void onSuccess(int code, Object result) {
			Toast.makeText(getApplicationContext(), "获取验证码成功", Toast.LENGTH_LONG).show();
			getCodeButton.post(countdownThread);
		}
	};

	/**
	 * Shows a progress dialog and posts the number with type "sms_regist"; codeCallBack handles
	 * the reply.
	 */
	private void requestSmsCode(String phone) {
		showProgressDialog();

		ReqCheckObjVO login = new ReqCheckObjVO();
		login.setOutboundtelno(phone);
		login.setType("sms_regist");

		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(login);
		HttpUtils_2.httpPost(this, "chaifen/ubus/services/createobtainCode/noteacher/", request,
				codeCallBack);
	}

	/**
	 * Registers loginCallBack before starting the login so the result is not missed; loginHandler
	 * removes it again once either outcome arrives.
	 */
	private void loginWithToken(String token) {
		LoginManager.getInstance().addLoginCallBack(loginCallBack);
		LoginManager.getInstance().login(token);
	}

	/**
	 * Login results are turned into messages 10001 (success) and 10002 (failure) and sent to
	 * loginHandler, so the UI work runs on the handler's thread. The failure message travels in
	 * msg.obj.
	 */
	private final LoginManager.OnLoginCallBack loginCallBack = new LoginManager.OnLoginCallBack() {

		@Override
		public void onLoginSuccess(Account arg0) {
			Message msg = new Message();
			msg.what = 10001;
			msg.obj = "";
			loginHandler.sendMessage(msg);

		}

		@Override
		public void onLoginFail(String message) {
			Message msg = new Message();
			msg.what = 10002;
			msg.obj = message;
			loginHandler.sendMessage(msg);

		}

		@Override
		public void onLogOutSuccess(String message) {

		}

		@Override
		public void onLogOutError(String message) {

		}

		@Override
		public void onLoginByOther() {
		}

	};

	/**
	 * Handles both the login messages and the countdown reposts. On either login message it
	 * unregisters loginCallBack and dismisses the dialog; success opens the result screen and
	 * failure toasts the message text.
	 */
	private Handler loginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10001:
				LoginManager.getInstance().removeLoginCallBack(loginCallBack);
				dismissProgressDialog();
				openSearchResult();

				break;
			case 10002:
				LoginManager.getInstance().removeLoginCallBack(loginCallBack);
				dismissProgressDialog();
				Toast.makeText(RecomConfirmActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Order reply kept so openSearchResult can pass it to the next screen as "yuyueVo".
	 */
	private YuYueTeacherVO yuyueResult;
	public BaseRequestCallback yuyueCallBack = new BaseRequestCallback() {

		@Override
		public void onError(int code, String message) {
			super.onError(code, message);
			dismissProgressDialog();
		}

		@Override
		public void onFinshed(int code, Object result) {
			super.onFinshed(code, result);

		}

		// A non-empty token in the reply is stored in GlobalCache and used to log in, and the
		// result screen opens after login succeeds. Without a token the dialog is dismissed and
		// the result screen opens at once.
		@Override
		public void onSuccess(int code, Object result) {
			if (result == null)
				return;
			yuyueResult = (YuYueTeacherVO) result;
			if (yuyueResult != null) {
				String token = yuyueResult.getToken();
				if(!TextUtils.isEmpty(token)){
					GlobalCache.getInstance().setToken(token);
					loginWithToken(yuyueResult.getToken());
				}else{
					dismissProgressDialog();
					openSearchResult();
				}
			} else {
				dismissProgressDialog();
				Toast.makeText(RecomConfirmActivity.this, "预约失败",Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Posts the user id with object id "String"; adressCallBack picks which address screen to open
	 * from the reply.
	 */
	private void queryAddressList(String user_id) {
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(user_id);
		request.setObjId("String");
		HttpUtils_2.httpPost(this, "api/taddress/findListByUserId/", request,
				adressCallBack);

	}

	public BaseRequestCallback adressCallBack = new BaseRequestCallback() {

		@Override
		public void onFinshed(int code, Object result) {
			super.onFinshed(code, result);
			dismissProgressDialog();
		}

		// A non-empty list is cached in GlobalCache and opens MyAdressActivity with the current
		// addressId (request 1002). An empty list or a non-list reply opens the map search with
		// the current address (request 1001).
		@Override
		public void onSuccess(int code, Object result) {
			if (result != null && result instanceof List) {
				List list = (List) result;
				if (list == null || list.size() == 0) {
					startActivityForResult(new Intent(
									RecomConfirmActivity.this,
									BaiduAreaSearchActivity.class).putExtra("adress",
									address), 1001);
				} else {
					GlobalCache.getInstance().setMyAdressList((List) result);
					startActivityForResult(new Intent(
									RecomConfirmActivity.this,
									MyAdressActivity.class).putExtra("adressid",
									addressId), 1002);
				}
			} else {
				startActivityForResult(new Intent(RecomConfirmActivity.this,
								BaiduAreaSearchActivity.class).putExtra("adress",
								address), 1001);
			}
		}
	};

	/**
	 * Uploads the currently selected address and coordinates under the given user id; the reply is
	 * ignored.
	 */
	private void saveAddress(String user_id) {
		TAddressVO vo = new TAddressVO();
		vo.setUser_id(user_id);
		vo.setAddress_desc(address);
		vo.setLatitude(String.valueOf(latitude));
		vo.setLongitude(String.valueOf(longitude));
		vo.setProvince(province);
		vo.setCity(city);
		vo.setArea(district);

		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);
		HttpUtils_2.httpPost(this, "api/taddress/saveObject/", request, new BaseRequestCallback() {

			@Override
			public void onSuccess(int code, Object result) {
			}
		});
	}

	/**
	 * Each field is set only when its extra is present, so absent extras leave the field null and
	 * it is sent as null in submitOrder.
	 */
	private void readIntentExtras() {
		Intent intent = this.getIntent();
		if (intent.hasExtra("teacherId")) {
			teacherId = intent.getStringExtra("teacherId");
		}
		if (intent.hasExtra("subjectcode")) {
			subjectCode = intent.getStringExtra("subjectcode");
		}
		if (intent.hasExtra("gradecode")) {
			gradeCode = intent.getStringExtra("gradecode");
		}
		if (intent.hasExtra("gradename")) {
			gradeName = intent.getStringExtra("gradename");
		}
		if (intent.hasExtra("level")) {
			level = intent.getStringExtra("level");
		}
		if (intent.hasExtra("teacher_tag")) {
			teacherTag = intent.getStringExtra("teacher_tag");
		}
		if (intent.hasExtra("student_tag")) {
			studentTag = intent.getStringExtra("student_tag");
		}
		if (intent.hasExtra("gender")) {
			sex = intent.getStringExtra("gender");
		}
	}

	/**
	 * A saved address takes priority over the current location. When neither exists, address stays
	 * null and validateInput will ask the user to pick one.
	 */
	private void restoreSavedAddress() {
		String savedAddress = UtilSharedPreference.getStringValue(this,
				"student_search_adress");
		addressDetail = UtilSharedPreference.getStringValue(this,
				"student_search_adress_detail");
		if (!TextUtils.isEmpty(savedAddress)) {
			address = savedAddress;
			addressEdit.setText(address);
			addressDetailEdit.setText(addressDetail);
			// Moves the cursor to the end of the restored detail text so typing continues after
			// it.
			CharSequence text = addressDetailEdit.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
			String savedLatitude = UtilSharedPreference.getStringValue(this,
					"student_search_latitude");
			String savedLongitude = UtilSharedPreference.getStringValue(this,
					"student_search_longitude");

			province = UtilSharedPreference.getStringValue(this,
					"student_search_province");
			city = UtilSharedPreference.getStringValue(this,
					"student_search_city");
			district = UtilSharedPreference.getStringValue(this,
					"student_search_district");

			// An empty or zero saved latitude leaves both coordinates at 0. saveSearchAddress
			// writes "0.0" when none were known, and this check treats that as unset.
			if (TextUtils.isEmpty(savedLatitude)
					|| Double.valueOf(savedLatitude) == 0) {

			} else {
				latitude = Double.valueOf(savedLatitude);
				longitude = Double.valueOf(savedLongitude);
			}

		} else {
			// Fallback to the last known location; it fills the address and coordinates only when
			// the location has a non-empty address string.
			if (LocationUtil.getCurrentLocation() != null) {
				String addr = LocationUtil.getCurrentLocation().getAddrStr();
				if (!TextUtils.isEmpty(addr)) {
					address = addr;
					addressEdit.setText(address);
					latitude = LocationUtil.getCurrentLocation().getLatitude();
					longitude = LocationUtil.getCurrentLocation().getLongitude();
					province = LocationUtil.getCurrentLocation().getProvice();
					city = LocationUtil.getCurrentLocation().getCity();
					district = LocationUtil.getCurrentLocation().getDistrice();
				}
			}
		}
		// Relies on loggedIn already being set by initTitleBar; it prefills the phone from the
		// account when a number is on record.
		if (loggedIn) {
			Account account = GlobalCache.getInstance().getAccount();
			if (account != null && !TextUtils.isEmpty(account.getMobileNum())) {
				mobileEdit.setText(account.getMobileNum());
			}
		}
	}

	/**
	 * Persists the current address fields under the keys restoreSavedAddress reads, so the next
	 * visit starts with this address. Coordinates are stored as text, e.g. 31.2 becomes "31.2".
	 */
	private void saveSearchAddress() {
		UtilSharedPreference.saveString(this,
				"student_search_adress", address);
		UtilSharedPreference.saveString(this,
				"student_search_adress_detail", addressDetail);
		UtilSharedPreference.saveString(this,
				"student_search_latitude",
				String.valueOf(latitude));
		UtilSharedPreference.saveString(this,
				"student_search_longitude",
				String.valueOf(longitude));

		UtilSharedPreference.saveString(this,
				"student_search_province", province);
		UtilSharedPreference.saveString(this,
				"student_search_city", city);
		UtilSharedPreference.saveString(this,
				"student_search_district", district);
	}

	/**
	 * Copies the detail, phone and code into fields that submitOrder later reads, so it must run
	 * before an order is posted. Checks run in order and only the first failure is toasted.
	 * Example: a logged-in user with an empty code passes, because the code is required only for
	 * guests.
	 */
	private boolean validateInput() {
		addressDetail = addressDetailEdit.getText().toString().trim();
		phone = mobileEdit.getText().toString();
		verifyCode = codeEdit.getText().toString().trim();

		String msg = "";
		if (TextUtils.isEmpty(address)) {
			msg = "请选择上课地址";
		} else if (TextUtils.isEmpty(phone)) {
			msg = "请输入手机号码";
		} else if (!Util.isValidMobileNo(phone)) {
			msg = "请输入正确的手机号码";
		} else if (TextUtils.isEmpty(verifyCode) && !loggedIn) {
			msg = "请输入短信验证码";

		} else {
			return true;
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Builds the order from the fields that validateInput and the address selection set. The
	 * address is the plain concatenation of address and addressDetail, with no separator: "A Road"
	 * plus "Room 3" gives "A RoadRoom 3". A user id is added only when logged in with an account.
	 */
	private void submitOrder() {
		YuYueTeacherVO vo = new YuYueTeacherVO();
		if (loggedIn) {
			Account account = GlobalCache.getInstance().getAccount();
			if (account != null) {
				vo.setUser_id(String.valueOf(account.getUserId()));
			}
		}
		if (!TextUtils.isEmpty(teacherId)) {
			vo.setTeacher_id(teacherId);
		}
		vo.setSubject_code(subjectCode);
		vo.setGrade_code(gradeCode);
		vo.setGrade_name(gradeName);
		vo.setAddress(address + addressDetail);
		vo.setPhone(phone);
		vo.setArea_id(GlobalCache.getInstance().getSelectCityCode());
		vo.setLatitude(String.valueOf(latitude));
		vo.setLongitude(String.valueOf(longitude));

		vo.setProvince(province);
		vo.setCity(city);
		vo.setArea(district);

		vo.setLevel(level);
		vo.setFrom_id("android");
		vo.setVericode(verifyCode);

		vo.setSex(sex);
		vo.setTeacher_tag(teacherTag);
		vo.setStudent_tag(studentTag);
		vo.setChannel(Util.getChannel(RecomConfirmActivity.this));

		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);

		HttpUtils_2.httpPost(this, "/api/user/yuyue/saveorder/version4/",
				request, yuyueCallBack);
	}

	/**
	 * Passes the last order reply, or null if none has arrived yet, to the result screen.
	 */
	private void openSearchResult() {
		Intent intent = new Intent(this, SearchTeacherResultActivity.class);
		intent.putExtra("yuyueVo", yuyueResult);
		startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Map search result. It replaces the address and coordinates, with 0.0 for missing
		// coordinates, and uploads the address only when a user is logged in with an account.
		if (requestCode == 1001) {
			if (resultCode != RESULT_OK)
				return;
			if (data == null) {
				return;
			}

			address = data.getStringExtra("adress");
			latitude = data.getDoubleExtra("latitude", 0.0);
			longitude = data.getDoubleExtra("longitude", 0.0);
			province = data.getStringExtra("province");
			city = data.getStringExtra("city");
			district = data.getStringExtra("district");
			addressEdit.setText(address);

			if (!GlobalCache.getInstance().isLogin())
				return;
			Account account = GlobalCache.getInstance().getAccount();
			if (account == null)
				return;
			String userid = String.valueOf(account.getUserId());
			saveAddress(userid);
		} else if (requestCode == 1002) {
			if (resultCode != RESULT_OK)
				return;
			if (data == null) {
				return;
			}

			addressId = data.getStringExtra("adressid");
			address = data.getStringExtra("adress");
			latitude = data.getDoubleExtra("latitude", 0.0);
			longitude = data.getDoubleExtra("longitude", 0.0);
			province = data.getStringExtra("province");
			city = data.getStringExtra("city");
			district = data.getStringExtra("district");

			addressEdit.setText(address);

			boolean isnew = false;
			if (data.hasExtra("new")) {
				isnew = data.getBooleanExtra("new", false);
			}
			if (isnew) {
				Account account = GlobalCache.getInstance().getAccount();
				if (account == null)
					return;
				String userid = String.valueOf(account.getUserId());
				saveAddress(userid);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			boolean loggedIn = GlobalCache.getInstance().isLogin();
			if (loggedIn) {
				finish();
			} else {
				finish();
			}

			break;
		// A logged-in user with an account gets the stored-address lookup, and return skips the
		// map search. Everyone else goes straight to the map search, with request code 1001.
		case R.id.layout_adress:
		case R.id.edittext_adress:
			if (GlobalCache.getInstance().isLogin()) {

				Account account = GlobalCache.getInstance().getAccount();
				if (account != null) {
					String userid = String.valueOf(account.getUserId());
					queryAddressList(userid);
					return;
				}
			}
			startActivityForResult(new Intent(RecomConfirmActivity.this,
							BaiduAreaSearchActivity.class).putExtra("adress",
							address), 1001);
			break;
		case R.id.buttonok:
			if (!validateInput())
				return;

			// With no region known, the order is posted later from geoCoderListener after the
			// lookup; otherwise it is saved and posted at once.
			if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(district)) {
				requestReverseGeocode(latitude, longitude);
			} else {
				saveSearchAddress();
				showProgressDialog();
				submitOrder();
			}
			break;
		case R.id.textview_call:
			Util.call(this);
			break;
		// Repeats the phone checks from validateInput so a code is only requested for a number
		// that passes Util.isValidMobileNo.
		case R.id.buttonget:
			phone = mobileEdit.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(RecomConfirmActivity.this, "请输入手机号码",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (!Util.isValidMobileNo(phone)) {
				Toast.makeText(RecomConfirmActivity.this, "请输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			requestSmsCode(phone);

			break;
		default:
			break;
		}
	}

	/**
	 * Order matters here. fullScreen runs before super.onCreate, and the title bar must exist
	 * before initTitleBar uses it and sets loggedIn. The views bound in
	 * initViews are needed by restoreSavedAddress, which runs last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fullScreen();
		super.onCreate(savedInstanceState);
		titleBar = new CustomTitle(this, 17);
		titleBar.setFillStatusBar();
		titleBar.setContentLayout(R.layout.activity_recom_teachers_confirm);
		setContentView(titleBar.getMViewGroup());

		initTitleBar();
		initViews();
		readIntentExtras();
		restoreSavedAddress();
	}
}
