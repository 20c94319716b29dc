/*
 * Collects a password, its confirmation and an optional recommend code, then sends a registration
 * request built from them, the profile data carried over from earlier steps and details of the
 * device. Extras read in onCreate supply name, phone, verified code, gender and region codes, and
 * the password is hashed with GlobalUtils.getMD5forPassword before sending. registerCallback
 * parses the reply, stores token and account in GlobalCache and preferences, and posts a message
 * code to the handler. The handler closes the progress dialog and either shows the error or
 * notifies LoginManager, finishing with RESULT_OK when the stored role is "student".
 */
package com.bu54.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.manager.LoginManager;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.LogUtil;
import com.bu54.util.SafeSharePreferenceUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.ClearEditText;
import com.bu54.view.CustomTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStuStep3Activity extends BaseActivity implements View.OnClickListener{
	/** 密码 */
	private ClearEditText passwordEdit;
	/** 再次输入密码 */
	private ClearEditText passwordOnceEdit;
	/** 推荐码 */
	private ClearEditText recommendCodeEdit;
	private Button okButton;
	/**
	 * False at start; each flag is passed to togglePasswordVisibility and then flipped, so true
	 * means that field's text is currently shown in plain form.
	 */
	private boolean isPasswordVisible;
	private boolean isPasswordOnceVisible;	
	private CustomTitle titleBar;
	private BuProcessDialog progressDialog;
	private String userName;
	private String phone;
	private String verifyCode;
	private String password;
	private String inviteCode;
	private String yid;
	private String sex;
	private String provinceCode;
	private String cityCode;
	private String countyCode;
	/**密码是否可见布局**/
	private LinearLayout passwordToggleLayout,passwordOnceToggleLayout;
	/**设置密码可见按钮**/
	private ImageView eyeOneView,eyeTwoView;
	
	private String params;
	
	/**
	 * The title wrapper must become the content view before initViews looks up the fields.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		fullScreen();
		super.onCreate(savedInstanceState);
		titleBar=new CustomTitle(this,21);
		titleBar.setFillStatusBar();
		titleBar.setContentLayout(R.layout.register_stu_step3);
		setContentView(titleBar.getMViewGroup());
		readIntentExtras();
		initViews();
		titleBar.getleftlay().setOnClickListener(this);
		titleBar.setTitleText("填写密码 ");
	}
	
	private void readIntentExtras() {
		Intent activityIntent = getIntent();
		userName=activityIntent.getStringExtra("usr_name");
		phone=activityIntent.getStringExtra("phone_num");
		verifyCode=activityIntent.getStringExtra("vericode");
		sex=activityIntent.getStringExtra("sex");
		provinceCode=activityIntent.getStringExtra("provinceCode");
		cityCode=activityIntent.getStringExtra("cityCode");
		countyCode=activityIntent.getStringExtra("countyCode");
		if(getIntent().hasExtra("params")){
			params=getIntent().getStringExtra("params");
		}
		yid=GlobalUtils.getYid();
	}
	
	private void initViews() {
		passwordEdit=(ClearEditText) findViewById(R.id.edittext_password);
		passwordOnceEdit=(ClearEditText) findViewById(R.id.edittext_password_once);
		okButton=(Button) findViewById(R.id.button_ok);
		recommendCodeEdit=(ClearEditText) findViewById(R.id.edittext_recommend_code);
		passwordToggleLayout=(LinearLayout) findViewById(R.id.see_password);
		passwordOnceToggleLayout=(LinearLayout) findViewById(R.id.see_password_commit);
		eyeOneView=(ImageView) findViewById(R.id.eye_one);
		eyeTwoView=(ImageView) findViewById(R.id.eye_two);
		passwordToggleLayout.setOnClickListener(this);
		passwordOnceToggleLayout.setOnClickListener(this);
		okButton.setOnClickListener(this);
		// One watcher serves both fields, so the button state reflects both lengths whichever
		// field is edited.
		passwordEdit.addTextChangedListener(passwordWatcher);
		passwordOnceEdit.addTextChangedListener(passwordWatcher);
		
		passwordOnceEdit.setmLeftNomalDrawable(this.getResources().getDrawable(R.drawable.login_icon_password_unfous));
		passwordOnceEdit.setmLeftPressDrawable(this.getResources().getDrawable(R.drawable.login_icon_password_fous));
		passwordOnceEdit.setmClearDrawable(null);
		
		passwordEdit.setmLeftNomalDrawable(this.getResources().getDrawable(R.drawable.login_icon_password_unfous));
		passwordEdit.setmLeftPressDrawable(this.getResources().getDrawable(R.drawable.login_icon_password_fous));
		passwordEdit.setmClearDrawable(null);
		
		recommendCodeEdit.setmLeftNomalDrawable(this.getResources().getDrawable(R.drawable.login_icon_recommend_unfous));
		recommendCodeEdit.setmLeftPressDrawable(this.getResources().getDrawable(R.drawable.login_icon_recommend_fous));
		recommendCodeEdit.setmClearDrawable(null);
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	
	/**
	 * The progress dialog is cancelled before any message is handled, success or failure.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			if(progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			switch(msg.what){
			
	
			// LoginManager is always notified of the new account, but the step finishes with
			// RESULT_OK only when the "role" preference is "student"; the phone is saved whenever
			// a role is stored at all.
			case 10004:
				Account account=(Account)msg.obj;
				LoginManager.getInstance().notifyLoginSuccess(account);
				String role = UtilSharedPreference.getStringValue(getApplication(), "role");
				if(role != null){
						if("student".equals(role)){
							Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_LONG).show();
							setResult(RESULT_OK);
							finish();
						}
					UtilSharedPreference.saveString(RegisterStuStep3Activity.this, "phone", phone);
				}
			
				break;
				
			case 10003:
				Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_LONG).show();
				break;
				
			// Shows the server's Error_msg, which registerCallback puts into msg.obj.
			case 10002:
				Toast.makeText(getApplicationContext(),(String)msg.obj,Toast.LENGTH_LONG).show();
				break;
				
			}
			
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * True masks the text and shows the closed-eye icon, false shows plain text; the cursor is
	 * then put back at the end of the text.
	 */
	private void togglePasswordVisibility(boolean boo,EditText passwordEdit,ImageView view){
		if(boo){
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.close_password));
		}else{
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.see_password));
		}
		passwordEdit.setSelection(passwordEdit.getText().length());
	}
	
   TextWatcher passwordWatcher=new TextWatcher() {
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// The button enables when the first password has at least 6 characters and both lengths
		// match, e.g. "abcdef" and "abcdeg" enable it; whether the two are equal is checked only
		// on click.
		int lNewPwd = passwordEdit.getText().toString().length();
		int lOncePwd = passwordOnceEdit.getText().toString().length();
		if((lNewPwd>=6)&&(lNewPwd==lOncePwd)){
			okButton.setEnabled(true);
			okButton.setBackgroundResource(R.drawable.selector_button_normal);
		}else{
			okButton.setEnabled(false);
			okButton.setBackgroundResource(R.drawable.button_unenabled);
		}
		// Removes a space typed at the end; deleting from s fires this watcher again, which
		// re-evaluates the button with the shorter text.
		if(s.length() > 0 && s.charAt(s.length()-1)==' '){
		    s.delete(s.length()-1, s.length());
		}
	}
};


	@Override
	public void onClick(View v) {
		int vId=v.getId();
		switch(vId){
		case R.id.ab_standard_leftlay:
			this.finish();
			break;
		case R.id.button_ok:
			String pwd,pwdConfirm;
			
			pwd=passwordEdit.getText().toString();
			pwdConfirm=passwordOnceEdit.getText().toString();
				
			// The 16-character upper limit is enforced only here, since the watcher checks just
			// the lower bound.
			if(TextUtils.isEmpty(pwd) || pwd.length()<6 || pwd.length()>16 ){
				Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
				return;
			}else if(TextUtils.isEmpty(pwdConfirm)){
				Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
				return;
			}else if(TextUtils.isEmpty(pwdConfirm) || pwdConfirm.length()<6 || pwdConfirm.length()>16){
				Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
				return;
			}else{
					if(!pwd.equals(pwdConfirm)){
						Toast.makeText(this, "第二次新密码和第一次新密码不一致", Toast.LENGTH_SHORT).show();
						return;
					}
					passwordEdit.setError(null);
					password=passwordEdit.getText().toString();
					// The recommend code is optional and is sent as whatever the field holds,
					// including an empty string.
					inviteCode=recommendCodeEdit.getText().toString();
					progressDialog = BuProcessDialog.showDialog(RegisterStuStep3Activity.this);
					requestHttpForRegister();
				}
			break;
		case R.id.see_password:
					// The current flag decides the new look, then it is flipped to match what is
					// now shown.
					togglePasswordVisibility(isPasswordVisible,passwordEdit,eyeOneView);
					if(isPasswordVisible==true){
						isPasswordVisible=false;
					}else{
						isPasswordVisible=true;
					}
			break;
		case R.id.see_password_commit:
				togglePasswordVisibility(isPasswordOnceVisible,passwordOnceEdit,eyeTwoView);
				if(isPasswordOnceVisible==true){
					isPasswordOnceVisible=false;
				}else{
					isPasswordOnceVisible=true;
				}
			break;
		}
	
	}
	
	/**
	 * HTTP 200 with status "ok" stores the token and account and posts 10004; another status, or
	 * no status but an Error_msg, posts 10002; anything else, including unparsable JSON or a
	 * non-200 code, posts 10003.
	 */
	IHttpCallback registerCallback=new IHttpCallback() {
		
		@Override
		public void httpCallback(int error, String result) {
			if(error==200){
				try {
					JSONObject json=new JSONObject(result);
				if(json.has("status")){
					if(json.get("status").equals("ok")){
						if(json.has("token")){
							// The token is stored before the account is parsed, so it stays set
							// even when parsing fails below.
							GlobalCache.getInstance().setToken(json.getString("token"));
						}
						// A reply that Account.generateAccount cannot turn into an account is
						// treated as a failed registration.
						Account account=Account.generateAccount(result);
						if(account==null){
							handler.sendEmptyMessage(10003);
							return;
						}
						GlobalCache.getInstance().setAccount(account);
						// Drops the stored "login_token", records the new user account name and
						// marks "isfirstLogin" as -1 before the handler notifies LoginManager.
						SafeSharePreferenceUtil.clearDataByKey(RegisterStuStep3Activity.this, "login_token");
						UtilSharedPreference.saveString(RegisterStuStep3Activity.this, "loginUser", account.getUserAccount());
						UtilSharedPreference.saveInt(RegisterStuStep3Activity.this, "isfirstLogin", -1);
						Message msg=new Message();
						msg.what=10004;
						msg.obj=account;
						handler.sendMessage(msg);
					}else{
						Message msg=new Message();
						msg.what=10002;
						msg.obj=json.get("Error_msg");
						handler.sendMessage(msg);
					}
				}else if(json.has("Error_msg")){
					Message msg=new Message();
					msg.what=10002;
					msg.obj=json.get("Error_msg");
					handler.sendMessage(msg);
					return;
				}else{
					handler.sendEmptyMessage(10003);
				}
				} catch (JSONException e) {
					handler.sendEmptyMessage(10003);
					LogUtil.e(e.getMessage());
				}
			}else{
				handler.sendEmptyMessage(10003);
			}
		}
	};
	
	/**
	 * Sends role "1", the hashed password, gender, region codes, the verified code as "content",
	 * and device data such as the screen as height*width, e.g. "1920*1080"; fillJsonParams adds
	 * the shared fields.
	 */
	public void requestHttpForRegister(){
		try {
		JSONObject jsonObject = new JSONObject();
		jsonObject.accumulate("nickname", userName); 
		jsonObject.accumulate("primobile", phone); 
		jsonObject.accumulate("passpwd", GlobalUtils.getMD5forPassword(password));
		jsonObject.accumulate("role", "1");
		jsonObject.accumulate("gender", sex);
		jsonObject.accumulate("wifi_mac", GlobalUtils.getMacFromDevice());
		jsonObject.accumulate("system_type","android");
		jsonObject.accumulate("system_ver", android.os.Build.VERSION.RELEASE);
		
		Display display = getWindowManager().getDefaultDisplay();
		jsonObject.accumulate("screen",display.getHeight()+"*"+display.getWidth());
		jsonObject.accumulate("device_name", android.os.Build.MODEL);
		jsonObject.accumulate("content", verifyCode);
		jsonObject.accumulate("invitecode", inviteCode);
		jsonObject.accumulate("province_id",provinceCode);
		jsonObject.accumulate("area_id",cityCode);
		jsonObject.accumulate("city_id",countyCode);
		
		// The channel comes from the manifest meta-data key UMENG_CHANNEL; any exception while
		// building or posting is only logged and no request is sent.
		ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
		jsonObject.accumulate("channel", appInfo.metaData.getString("UMENG_CHANNEL"));
		
		// wap_params is added only when the params extra from step two was non-empty.
		if(!TextUtils.isEmpty(params)){
			jsonObject.accumulate("wap_params", params);
		}
		
		HttpUtils_2.fillJsonParams(jsonObject);
		HttpUtils_2.postAndParse2(this, "ubus/services/register", jsonObject.toString(), registerCallback);
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}
	}
}
