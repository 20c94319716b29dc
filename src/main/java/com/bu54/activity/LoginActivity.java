/*
 * Drives the account-and-password login screen, with third-party login through WeChat, Weibo or
 * QQ, a dropdown of saved accounts, and links to registration and password reset. onCreate builds
 * the views, and onStart fills them from the saved accounts in MetaDbManager and the "loginUser"
 * preference. A password login registers a one-shot LoginManager callback. On success that
 * callback stores or updates the saved account, requests the user's live channels and finishes the
 * activity. The "remember password" checkbox, savePasswordState and the
 * PREFRENCE_NAME_SAVE_PASSWORD preference are kept in step through onCheckedChanged.
 */
package com.bu54.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.bean.LoginInfoBean;
import com.bu54.db.MetaDbManager;
import com.bu54.event.EventConstant;
import com.bu54.event.EventMessage;
import com.bu54.manager.LoginManager;
import com.bu54.manager.QQLogin;
import com.bu54.manager.WeiboLogin;
import com.bu54.manager.WeixinLogin;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.Constants;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.ClearEditText;
import com.bu54.view.CustomTitle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Request code for the registration screen; a RESULT_OK reply finishes this activity too.
	 */
	public static final int INTENT_REQUESTCODE_REGISTER = 1100;
    /**
     * Request code for FindPasswordActivity, whose result may carry "resetPasswrod" and
     * "phoneNumber" extras.
     */
    public static final int RESET_PASSWORD = 1001;
	private Context context = null; // 上下文

	private BuProcessDialog progressDialog = null;

	private ClearEditText accountEdit, // 帐号编辑框
			passwordEdit; // 密码编辑框
	
	private CheckBox savePasswordCheckBox; // 是否记住密码复选框
	private TextView forgetPasswordView; // 忘记密码视图
	private Button loginButton; // 登陆按钮
	private SharedPreferences preferences; // SharedPreferences对象
	
	/**
	 * Read when a password login succeeds: 1 stores the typed password with the saved account, 0
	 * stores an empty one.
	 */
	private int savePasswordState = 1; // 0表示不保存密码；1表示保存密码
	private String pendingText = "";


	private CustomTitle titleBar;

	private String extraParams;// 传给注册页的参数
	private ImageView weixinButton; // 微信登陆按钮
	private ImageView weiboButton; // 新浪微博登陆按钮
	private ImageView qqButton; // QQ登陆按钮
	private ImageView seePasswordView;
	private ImageView arrowButton;
	/**
	 * Taken from the intent extra "type" in onStart, with 0 as the default; value 2 prefills the
	 * account from "login_account" and clears the password.
	 */
	private int loginType ;
	private LinearLayout accountLayout;
	private PopupWindow popupWindow;
	private LinearLayout userInfoLayout;
	/**
	 * Saved accounts loaded in fillSavedAccount; the popup rows and TextClick both read this list.
	 */
	private List<LoginInfoBean> loginInfoList;
	/**
	 * Blocks a second password login while one is pending; it is reset only in the failure
	 * callback, since success finishes the activity.
	 */
	private boolean isInLoginProcess;
	/**
	 * Kept so onDestroy can unregister the password-login callback if the activity dies before it
	 * fires.
	 */
	private LoginManager.OnLoginCallBack passwordLoginCallBack;
	
	// 处理登录结果消息
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG)
						.show();
				// Type 1 opens MainActivity with MOVE_FLAG 1; type 2 uses MOVE_FLAG 4 plus
				// "orderList". Any other type just finishes.
				if (loginType == 1) {
	                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
	                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                intent.putExtra(MainActivity.MOVE_FLAG, 1);
	                intent.putExtra("flag", 2);
	                startActivity(intent);
	                setResult(4611);
	            }else if(loginType == 2) {
	                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
	                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                intent.putExtra(MainActivity.MOVE_FLAG, 4);
	                intent.putExtra("flag", 2);
	                intent.putExtra("orderList", true);
	                startActivity(intent);
	                setResult(4611);
	            }
				finish();
				break;
			case 10001:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				dismissProgressDialog();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Click handler for one row of the saved-account popup; onClick reads the account from the
	 * clicked view's tag, which fillPopupWindow sets to the row's text.
	 */
	public class TextClick implements android.view.View.OnClickListener{
		
		String userName;
		
		public TextClick(String userName){
			this.userName =userName;
		}
		
		@Override
		public void onClick(View v) {
			accountEdit.setText(v.getTag().toString());
			if(loginInfoList!= null){
				for(int i=0;i<loginInfoList.size();i++){
					// For a saved entry whose status is not 1 (password not remembered), the
					// password field is cleared. Otherwise it keeps whatever it holds.
					if(loginInfoList.get(i).getUserName().equals(v.getTag().toString())){
						accountEdit.setText(loginInfoList.get(i).getUserName());
						if(1 != loginInfoList.get(i).getStatue()){
							passwordEdit.setText("");
						}
					}
				}
			}
			setPopupShown(false);
		}
		
	}
	/**
	 * Posts the user id to api/live/get/my_channel. A non-empty list is tagged with the user id,
	 * gets a goodId -1 "推荐" entry at index 0 and is written to the database; for example, 3
	 * channels become 4 rows. The update event is posted for any list result, including an empty
	 * one.
	 */
	private void requestMyChannels(final String userId) {

		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(userId);
		HttpUtils_2.httpPost(this, "api/live/get/my_channel", request, new BaseRequestCallback() {
			@Override
			public void onSuccess(int statusCode, Object ret) {
			
				if(ret != null && ret instanceof List) {
					ArrayList<GoodVO> goodVOList =  (ArrayList<GoodVO>)ret;
					if(goodVOList.size() > 0) {
						for(int i=0; i<goodVOList.size(); i++) {
							GoodVO vo = goodVOList.get(i);
							vo.setUserId(userId);
						}
						GoodVO vo = new GoodVO();
						vo.setGoodId(-1);
						vo.setGoodName("推荐");
						vo.setUserId(userId);
						goodVOList.add(0, vo);
						MetaDbManager.getInstance().insertOrUpdateLiveCategory(goodVOList, true);
					}
					//通知更新
					EventBus.getDefault().post(new EventMessage(EventConstant.EVENT_UPDATA_CATEGORY, goodVOList));
				}
				
			}

		});
	}
	/**
	 * Shared callback for the three third-party buttons. Success sets result -1 (RESULT_OK) and
	 * closes the screen; failure only hides the progress dialog.
	 */
	LoginManager.OnLoginCallBack loginCallBack = new LoginManager.OnLoginCallBack() {

		@Override
		public void onLoginSuccess(Account mAccount) {
			dismissProgressDialog();
			setResult(-1);
			finish();
		}

		@Override
		public void onLoginFail(String exception) {
			dismissProgressDialog();

		}

		@Override
		public void onLogOutError(String exception) {

		}

		@Override
		public void onLogOutSuccess(String info) {

		}

		@Override
		public void onLoginByOther() {

		}
	};

	/**
	 * Does nothing until createAccountPopup has built the popup; the arrow icon points up while
	 * the list is shown.
	 */
	private void setPopupShown(boolean isShown) {
		 if(popupWindow == null) {
			 return;
		 }
		if (isShown) {
			popupWindow.showAsDropDown(accountLayout);
			arrowButton.setImageResource(R.drawable.icon_login_arrow_up);
		} else {
			popupWindow.dismiss();
			arrowButton.setImageResource(R.drawable.icon_login_arrow);
		}
		
	}
	

	/**
	 * Only the first problem is reported: a blank or whitespace-only user name wins over a blank
	 * password.
	 */
	private boolean validateInput(String userName, String password) {
		String errMsg;
		if(userName == null || "".equals(userName.trim())) {
			errMsg = "用户名不能为空";
		} else if(password == null || "".equals(password.trim())) {
			errMsg = "密码不能为空";
		} else {
			return true;
		}
		Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		return false;
	}
	
	/**
	 * Fills the fields from the saved entry matching the "loginUser" preference, restoring the
	 * password only when its status is 1. The dropdown arrow gets a listener only when more than
	 * one account is saved; with exactly 1 it stays hidden.
	 */
	private void fillSavedAccount() {
		this.loginInfoList = MetaDbManager.getInstance().GetLoginAllInfo();
		if(loginInfoList != null && loginInfoList.size()>0){
			String accountName = UtilSharedPreference.getStringValue(this,
					"loginUser");
			for(int i=0;i<loginInfoList.size();i++){
				
				if(!TextUtils.isEmpty(accountName) && loginInfoList.get(i).getUserName().equals(accountName)){
					accountEdit.setText(loginInfoList.get(i).getUserName());
					accountEdit.setSelection(loginInfoList.get(i).getUserName().length());
					if(1 == loginInfoList.get(i).getStatue()){
						passwordEdit.setText(loginInfoList.get(i).getPassword());
						savePasswordCheckBox.setChecked(true);
					}else{
						passwordEdit.setText("");
						savePasswordCheckBox.setChecked(false);
					}
				}
			}
			if(loginInfoList.size() > 1){
				arrowButton.setOnClickListener(this);
				arrowButton.setVisibility(View.VISIBLE);
			}else {
				arrowButton.setVisibility(View.GONE);
			}
		}else {
			arrowButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Binds the views and listeners; it must run before initValue, which uses
	 * savePasswordCheckBox.
	 */
	private void initViews() {
		context = this;

		// 获取控件对象
		
		accountEdit = (ClearEditText) findViewById(R.id.edittext_account_name);
		passwordEdit = (ClearEditText) findViewById(R.id.edittext_account_password);
		accountLayout = (LinearLayout) findViewById(R.id.layout_edit_account);
		forgetPasswordView = (TextView) findViewById(R.id.textview_forget_password);
		loginButton = (Button) findViewById(R.id.button_login);
		seePasswordView = (ImageView) findViewById(R.id.see_password);
		seePasswordView.setOnClickListener(this);
		savePasswordCheckBox = (CheckBox) findViewById(R.id.save_password);
		savePasswordCheckBox.setOnCheckedChangeListener(this);

		// 设置监听器
		loginButton.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		findViewById(R.id.textview_forget_register).setOnClickListener(this);
		arrowButton = (ImageView) findViewById(R.id.arrow_button);
		// The login button is enabled only when the password has at least 6 characters; for
		// example, "12345" leaves it disabled. onStart applies the same rule to the text present
		// at start.
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if(passwordEdit.getText().toString().length() < 6){
					loginButton.setEnabled(false);
					loginButton.setBackgroundResource(R.drawable.button_unenabled);
				}else{
					loginButton.setEnabled(true);
					loginButton.setBackgroundResource(R.drawable.selector_button_normal);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		weixinButton = (ImageView) findViewById(R.id.button_weixin);
		weiboButton = (ImageView) findViewById(R.id.button_weibo);
		qqButton = (ImageView) findViewById(R.id.button_qq);

		weixinButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		// A "1" in the returned string keeps the QQ button visible and a "2" keeps the WeChat
		// button; the Weibo button is never hidden here.
		String isInstallQQAndWX = Util.isInstallQQAndWX();

		if (!isInstallQQAndWX.contains("1")) {
			qqButton.setVisibility(View.GONE);
		}
		if (!isInstallQQAndWX.contains("2")) {
			weixinButton.setVisibility(View.GONE);
		}
		accountEdit.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_mobile_unfous));
		accountEdit.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_mobile_fous));
		passwordEdit.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_password_unfous));
		passwordEdit.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_password_fous));
	}

	/**
	 * Built once, on the first arrow click, after layout has given accountLayout its size. Its
	 * height is the number of saved accounts times one row; for example, 3 accounts with a 48px
	 * row give 144px.
	 */
	@SuppressLint("InflateParams")
	private void createAccountPopup() {
		if(popupWindow != null){
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View popupWindowView = inflater.inflate(R.layout.popup_window, null);
		userInfoLayout = (LinearLayout)popupWindowView.findViewById(R.id.linear_userInfo);
		popupWindow = new PopupWindow(popupWindowView,accountLayout.getWidth() ,loginInfoList.size() * accountLayout.getHeight() );
	}
	/**
	 * Rebuilds the list: each saved account becomes a clickable row sized like the account field,
	 * followed by a 1px divider.
	 */
	private void fillPopupWindow(){
		userInfoLayout.removeAllViews();
		if(loginInfoList == null || loginInfoList.size() <=0){
			return;
		}
		
		for(int i=0;i<loginInfoList.size();i++){
			TextView text = new TextView(context);
			text.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(accountLayout.getWidth(), accountLayout.getHeight(), 1);
			params.gravity = Gravity.LEFT;
			text.setTextSize(0, getResources().getDimension(R.dimen.textsize_3));
			text.setTextColor(getResources().getColor(R.color.text_color_light));
			text.setLayoutParams(params);
			text.setText(loginInfoList.get(i).getUserName());
			// The tag carries the user name to TextClick.
			text.setTag(text.getText().toString());
			text.setOnClickListener(new TextClick(text.getTag().toString()));
			text.setBackgroundResource(R.drawable.down_click_bg);
			
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT ,1);
			TextView lineText = new TextView(context);
			lineText.setBackgroundColor(Color.parseColor("#eaeaeaea"));
			lineText.setLayoutParams(lineParams);
			userInfoLayout.addView(text);
			userInfoLayout.addView(lineText);
		}
		
	}
	

	/**
	 * Restores the remember-password choice, defaulting to true. setChecked fires
	 * onCheckedChanged, which sets savePasswordState and writes the preference back.
	 */
	public void initValue() {
		preferences = getSharedPreferences(Constants.PREFRENCE_NAME_MAIN,
				MODE_PRIVATE);
		titleBar.setTitleText("登录");
		titleBar.getrightlay().setOnClickListener(this);
		titleBar.getleftlay().setOnClickListener(this);
		UtilSharedPreference.saveString(this, "register", "login");

		// 保存密码默认为1
		boolean savePassword = preferences.getBoolean(
				Constants.PREFRENCE_NAME_SAVE_PASSWORD, true);
		savePasswordCheckBox.setChecked(savePassword);
	}

	/**
	 * Routes results: 11101 goes to QQLogin, 32973 to WeiboLogin, and 1000 to the bind handlers of
	 * all three providers. The register and reset-password codes are handled here directly.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("bbb", "requestCode:" + requestCode + " | resultCode:"
				+ resultCode);
		if (requestCode == 11101) {
			QQLogin.getInstance().onActivityResult(requestCode, resultCode,
					data);
		} else if (requestCode == 32973) {
			WeiboLogin.getInstance().onActivityResult(requestCode, resultCode,
					data);
		} else if (requestCode == 1000) {

			// qq绑定回调
			QQLogin.getInstance().onBindActivityResult(requestCode, resultCode,
					data);

			// 微信绑定回调
			WeixinLogin.getInstance().onBindActivityResult(requestCode,
					resultCode, data);

			// 微博绑定回调
			WeiboLogin.getInstance().onBindActivityResult(requestCode,
					resultCode, data);
		}else if(requestCode == INTENT_REQUESTCODE_REGISTER){
            if (resultCode == RESULT_OK) {
                finish();
            }
        }else if(requestCode == RESET_PASSWORD){
            if (resultCode == RESULT_OK) {
                if (data != null && data.getStringExtra("resetPasswrod") != null) {
                	// Clearing "loginUser" keeps a later fillSavedAccount from replacing the reset
                	// credentials with a saved account.
                	UtilSharedPreference.saveString(this, "loginUser", "");
	                passwordEdit.setText(data.getStringExtra("resetPasswrod"));
	                accountEdit.setText(data.getStringExtra("phoneNumber"));
	                passwordEdit.requestFocus();
	                passwordEdit.setSelection(data.getStringExtra("resetPasswrod").length());
                }
            }
        }
	}

	/**
	 * Each toggle writes the choice immediately with commit() and mirrors it into
	 * savePasswordState.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) { // 选中“记住密码”
			preferences
					.edit()
					.putBoolean(Constants.PREFRENCE_NAME_SAVE_PASSWORD, true)
					.commit();
			savePasswordState = 1;
		} else {
			preferences
					.edit()
					.putBoolean(Constants.PREFRENCE_NAME_SAVE_PASSWORD, false)
					.commit();
			savePasswordState = 0;
		}
	}

	/**
	 * True while the password is masked; each tap on the eye icon flips it.
	 */
	private boolean passwordEnable = true;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_forget_password: {
		        Intent intent = new Intent(context, FindPasswordActivity.class);
				intent.putExtra("phoneNumber", accountEdit.getText().toString().trim());
				startActivityForResult(intent, RESET_PASSWORD);
		}
			break;
		case R.id.see_password: {
			if(passwordEnable){
				passwordEnable = false;
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				seePasswordView.setBackgroundDrawable(getResources().getDrawable(R.drawable.see_password));
			}else {
				passwordEnable = true;
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				seePasswordView.setBackgroundDrawable(getResources().getDrawable(R.drawable.close_password));
			}
			// Moves the cursor back to the end after the display mode changes.
			passwordEdit.setSelection(passwordEdit.getText().length());

		}
			break;
		case R.id.textview_forget_register: {
        		Intent intent = new Intent(this, RegisterStuStep1Activity.class);
        		if (!TextUtils.isEmpty(extraParams)) {
        		    intent.putExtra("params", extraParams);
        		}
        		// Marks the role as student before opening registration.
        		UtilSharedPreference.saveString(this, "role", "student");
        		startActivityForResult(intent, INTENT_REQUESTCODE_REGISTER);
            }
			break;
		case R.id.button_login: { // 登陆按钮

			final String loginKey = passwordEdit.getText().toString().trim();
			final String userName = accountEdit.getText().toString().trim();
			// The name is saved before validation, so even a rejected attempt becomes the account
			// that fillSavedAccount selects next time.
			UtilSharedPreference.saveString(context, "loginUser", userName);
			if (!validateInput(userName, loginKey)) {
				return;
			}
			if (!isInLoginProcess) {
				isInLoginProcess = true;

				showProgressDialog();
				LoginManager.getInstance().login(userName, loginKey);
				LoginManager.getInstance().addLoginCallBack(
						passwordLoginCallBack = new LoginManager.OnLoginCallBack() {

							@Override
							public void onLoginSuccess(Account mAccount) {
								// Saved rows for this user decide the write: 0 rows inserts a new
								// entry, exactly 1 row is updated, and more than 1 is left alone.
								// With remember-password off, the entry stores status 0 and an
								// empty password.
								List<LoginInfoBean> loginInfoList = MetaDbManager.getInstance().GetLoginInfo(userName);
								requestMyChannels(mAccount.getUserId());
								String storedPassword = savePasswordState == 1 ? loginKey : "";
								if(loginInfoList.size() == 0){
									LoginInfoBean loginInfo = new LoginInfoBean();
									loginInfo.setUserName(userName);
									loginInfo.setPassword(storedPassword);
									loginInfo.setStatue(savePasswordState);
									loginInfoList.add(loginInfo);
									MetaDbManager.getInstance().insertLoginInfo(loginInfoList);
								}else if(loginInfoList.size() == 1 ){
									loginInfoList.get(0).setStatue(savePasswordState);
									loginInfoList.get(0).setPassword(storedPassword);
									MetaDbManager.getInstance().UpdateLoginInfo(loginInfoList);
								}
								dismissProgressDialog();
								setResult(-1);
								// Unregisters itself so later logins elsewhere do not call back
								// into this finished screen.
								LoginManager.getInstance()
										.removeLoginCallBack(
												this);
								dismissProgressDialog();
								finish();
								
							}

							@Override
							public void onLoginFail(String exception) {
								dismissProgressDialog();
								// Allows another attempt after a failure.
								isInLoginProcess = false;
								LoginManager.getInstance()
										.removeLoginCallBack(
												this);
							}

							@Override
							public void onLogOutError(String exception) {

							}

							@Override
							public void onLogOutSuccess(String info) {

							}

							@Override
							public void onLoginByOther() {

							}
						});
			} else {
				Toast.makeText(context, "登录中,请稍后!", Toast.LENGTH_LONG).show();
			}
		}
			break;
		// The title bar's left action closes the screen.
		case R.id.ab_standard_leftlay: {
			finish();
		}
			break;
		// The popup is created and filled lazily on the first tap; later taps toggle it.
		case R.id.arrow_button: {
			if (popupWindow == null) {
				createAccountPopup();
				fillPopupWindow();
			}
			if(popupWindow.isShowing() ){
				setPopupShown(false);
			}else {
				setPopupShown(true);
			}
		}
			break;
		case R.id.button_weixin: {
			// Ignores rapid repeated taps.
			if(Util.quickClick()){
				return;
			}
			showProgressDialog(false, true);
			// The WeChat, Weibo and QQ buttons pass types 1, 3 and 2. The reply comes back through
			// onActivityResult and then loginCallBack.
			LoginManager.getInstance().thirdPartyLogin(
					1, this);
			LoginManager.getInstance().addLoginCallBack(loginCallBack);
		}
			break;
		case R.id.button_weibo: {
			if(Util.quickClick()){
				return;
			}
			showProgressDialog(false, true);
			LoginManager.getInstance().thirdPartyLogin(
					3, this);
			LoginManager.getInstance().addLoginCallBack(loginCallBack);
		}
			break;
		case R.id.button_qq: {
			if(Util.quickClick()){
				return;
			}
			showProgressDialog(false, true);
			LoginManager.getInstance().thirdPartyLogin(
					2, this);
			LoginManager.getInstance().addLoginCallBack(loginCallBack);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, ahead of any content being set.
		fullScreen();
		super.onCreate(savedInstanceState);
		// CustomTitle wraps the login layout; its view group becomes the content view.
		titleBar = new CustomTitle(this, 23);
		titleBar.setFillStatusBar();
		titleBar.setContentLayout(R.layout.login);
		setContentView(titleBar.getMViewGroup());
		initViews();

		initValue();
	}

	@Override
	protected void onDestroy() {
		// Removes both callbacks so LoginManager holds no reference to this destroyed activity.
		dismissProgressDialog();
		LoginManager.getInstance().removeLoginCallBack(loginCallBack);
		if (passwordLoginCallBack != null) {
			LoginManager.getInstance().removeLoginCallBack(passwordLoginCallBack);
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    // An already logged-in user closes the screen, though the rest of onStart still runs.
	    if (GlobalCache.getInstance().isLogin()) {
	    	finish();
	    }
		fillSavedAccount();
		// Extras are re-read on every start.
		loginType = this.getIntent().getIntExtra("type", 0);
		if (this.getIntent().hasExtra("params")) {
            extraParams = this.getIntent().getStringExtra("params");
        }
		if(loginType == 2){
			String accountName = UtilSharedPreference.getStringValue(this, "login_account");	
			accountEdit.setText(accountName);
			passwordEdit.setText("");
			if(!TextUtils.isEmpty(accountName)){
				accountEdit.setSelection(accountName.length());
			}
		}
		// Sets the initial button state from the text already in the password field.
		if(passwordEdit.getText().toString().length() < 6){
			loginButton.setEnabled(false);
			loginButton.setBackgroundResource(R.drawable.button_unenabled);
		}else{
			loginButton.setEnabled(true);
			loginButton.setBackgroundResource(R.drawable.selector_button_normal);
		}
	}

	/**
	 * Any touch the views do not consume hides the soft keyboard, using the content view's token
	 * when nothing has focus. It returns false so the event is not marked handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow((getCurrentFocus() != null ? getCurrentFocus() : findViewById(android.R.id.content)).getWindowToken(), 0);
		return false;
	}
}
