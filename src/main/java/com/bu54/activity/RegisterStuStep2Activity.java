/*
 * Shows the phone number from the previous registration step, runs a resend countdown on the code
 * button, and sends the SMS code the user types to the server for checking. Requests for a new
 * code and for verification go out through HttpUtils_2 with callback objects. The callbacks turn
 * the JSON reply into message codes for the handler, which closes the progress dialog and shows a
 * toast or, on success, opens step three with every extra this step received plus the code. When
 * step three returns RESULT_OK, this step passes that result up and finishes.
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
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomTitle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生注册第二步(手机验证)
 */
public class RegisterStuStep2Activity extends BaseActivity implements View.OnClickListener{
	private CustomTitle titleBar;
	private Button regetButton;
	private Button nextButton;
	private EditText codeEdit;
	private TextView phoneText;
	private BuProcessDialog progressDialog;
	private String verifyCode;
	/**
	 * Seconds shown on the resend button; the runnable counts it down and puts it back to 59 when
	 * a countdown ends, so the next one starts full.
	 */
	private int countdown=59;
	/**
	 * Lets onStart post the countdown only the first time the activity becomes visible, not again
	 * when the user comes back from step three.
	 */
	private boolean isFirstStart=true;
	private Timer timer;
	/**
	 * Compared with 5 in the handler's 20001 case; currentTime keeps the moment that case last
	 * ran.
	 */
	private int registerNum;
	private long currentTime;
	private String phone;
	/**用户名**/
	private String userName;
	private String sex;
	private String provinceCode;
	private String cityCode;
	private String countyCode;
	/**
	 * Optional value passed on to step three only when the extra is present and non-empty.
	 */
	private String params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fullScreen();
		super.onCreate(savedInstanceState);
		// CustomTitle wraps the step layout, and its view group becomes the content view, so
		// findViewById in initViews works only after setContentView.
		titleBar = new CustomTitle(this,21);
		titleBar.setFillStatusBar();
		titleBar.setContentLayout(R.layout.register_stu_step2);
		setContentView(titleBar.getMViewGroup());
		// Extras are read before initViews because initViews puts the phone number into the text
		// view.
		readIntentExtras();
		initViews();
		titleBar.getleftlay().setOnClickListener(this);
		titleBar.setTitleText("设置验证");
		titleBar.getrightlay().setOnClickListener(this);
	}

	private void setRegetEnabled(boolean enabled) {

		regetButton.setEnabled(enabled);
	}
	
	/**
	 * Any missing extra leaves its field null; params stays null unless the "params" key exists.
	 */
	private void readIntentExtras() {
		Intent activityIntent = getIntent();
		userName=activityIntent.getStringExtra("usr_name");
		phone=activityIntent.getStringExtra("phone_num");
		sex=activityIntent.getStringExtra("sex");
		provinceCode=activityIntent.getStringExtra("provinceCode");
		cityCode=activityIntent.getStringExtra("cityCode");
		countyCode=activityIntent.getStringExtra("countyCode");
		if(activityIntent.hasExtra("params")){
			params=activityIntent.getStringExtra("params");
		}
	}
	
	private void initViews() {
		phoneText=(TextView) findViewById(R.id.textview_vertified_phone);
		codeEdit=(EditText) findViewById(R.id.edittext_vertify_code);
		regetButton=(Button) findViewById(R.id.button_reget_code);
		nextButton=(Button) findViewById(R.id.button_next_step);
		codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			
			}
		});
		phoneText.setText(phone);
		nextButton.setOnClickListener(this);
		regetButton.setOnClickListener(this);
		// Resend starts disabled; the countdown posted in onStart enables it when it finishes.
		setRegetEnabled(false);
		// Stores a "runnable" flag in shared preferences that the handler's 20001 case later sets
		// to false.
		UtilSharedPreference.saveBoolean(getApplicationContext(), "runnable", true);
		
		codeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				// Next is enabled only from four characters up, e.g. "123" keeps it disabled and
				// "1234" enables it.
				if(codeEdit.getText().toString().length()<4){
					nextButton.setEnabled(false);
					nextButton.setBackgroundResource(R.drawable.button_unenabled);
				}else{
					nextButton.setEnabled(true);
					nextButton.setBackgroundResource(R.drawable.selector_button_normal);
				}
			}
		});
	}
	
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks so the runnable does not update the button after the
		// activity is destroyed.
		handler.removeCallbacks(countdownRunnable);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(isFirstStart){
			isFirstStart=false;
         handler.post(countdownRunnable);
		}

	}
	
	/**
	 * Every message first cancels the progress dialog, so the dialog shown for verification closes
	 * whatever the reply is.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			if(progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			switch(msg.what){
			// Verification accepted: forward all registration data plus the typed code to step
			// three.
			case 10000:

				Intent intent=new Intent(RegisterStuStep2Activity.this,RegisterStuStep3Activity.class);
		
				intent.putExtra("usr_name", userName);
				intent.putExtra("phone_num", phone);
				intent.putExtra("vericode", verifyCode);
				intent.putExtra("sex",sex);
				intent.putExtra("provinceCode",provinceCode);
				intent.putExtra("cityCode",cityCode);
				intent.putExtra("countyCode",countyCode);
				if(!TextUtils.isEmpty(params)){
					intent.putExtra("params", params);
				}
				// Request code 1100 is what onActivityResult checks for.
				startActivityForResult(intent,1100);
				break;
			// The fixed error text is shown; msg.obj from the callback is not read here.
			case 10002:
				Toast.makeText(getApplicationContext(), "验证码错误,请重新填写!", Toast.LENGTH_LONG).show();
				break;
			// Acts only when more than 10 seconds have passed since the saved "currtTime" and
			// registerNum is 5; it then enables resend via cancle and saves the flag, the count (0
			// after cancle) and the time.
			case 20001:
				currentTime=System.currentTimeMillis();
				long saveTime=UtilSharedPreference.getLongValue(getApplicationContext(), "currtTime");
				if((currentTime-saveTime)>10*1000&&5==registerNum){
					cancle();
					UtilSharedPreference.saveBoolean(getApplicationContext(), "runnable", false);
					UtilSharedPreference.saveLong(getApplicationContext(), "registerNum", registerNum);
					UtilSharedPreference.saveLong(getApplicationContext(), "currtTime", currentTime);
				}
				break;
			case 10003:
				// Shows the server's message when msg.obj is a non-empty string, else the default
				// text.
				Toast.makeText(getApplicationContext(), (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) ? (String) msg.obj : "获取验证码失败", Toast.LENGTH_LONG).show();
				break;
			case 10004:
				Toast.makeText(getApplicationContext(), "验证码已发送，请稍后...", Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	
	/**
	 * Resets registerNum, enables resend and cancels timerTask, but only when the timer field is
	 * non-null.
	 */
	public void cancle(){
		registerNum=0;
		regetButton.setEnabled(true);
		regetButton.setEnabled(true);
		setRegetEnabled(true);
		if(null!=timer){
			timerTask.cancel();
		}
	}
		
	/**
	 * Each run shows the seconds left, decrements and reposts itself one second later; starting at
	 * 59 it shows 59 down to 2, then at 1 restores the label, enables the button and resets to 59.
	 */
	Runnable countdownRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (countdown > 1) {
				setRegetEnabled(false);
				regetButton.setText(countdown + "秒");
				countdown--;
				handler.postDelayed(countdownRunnable, 1000);
			} else {
				regetButton.setText("获取验证码");
				setRegetEnabled(true);
				countdown = 59;
			}
		}
	};
	
	/**
	 * Runs on the Timer's thread, so it hands the 20001 work to the handler rather than touching
	 * views.
	 */
	TimerTask timerTask=new TimerTask() {
		
		
		@Override
		public void run() {
			Message message=new Message();
			message.what=20001;
			handler.sendMessage(message);
		}
	};

	
	/**
	 * HTTP 200 with status "ok" posts 10000; another status posts 10002 with Error_msg; a non-200
	 * code or a body org.json cannot parse, or a reply without Error_msg, ends in 10003.
	 */
	IHttpCallback verifyCallback=new IHttpCallback() {
		
		@Override
		public void httpCallback(int error, String result) {
			if(error==200){
				try {
					JSONObject json=new JSONObject(result);
					if(json.has("status")&&json.get("status").equals("ok")){
						handler.sendEmptyMessage(10000);
					}else{
						Message msg=new Message();
						msg.what=10002;
						msg.obj=json.get("Error_msg");
						handler.sendMessage(msg);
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
	 * Same reply handling as verification, except success posts 10004 and a failed status posts
	 * 10003 carrying Error_msg so the handler can show it.
	 */
	IHttpCallback sendCodeCallback=new IHttpCallback() {
		
		@Override
		public void httpCallback(int error, String result) {

			LogUtil.d("status:"+error+" response:"+result);
			if(error==200){
				try {
					JSONObject json=new JSONObject(result);
					if(json.has("status")&&json.get("status").equals("ok")){
						handler.sendEmptyMessage(10004);
					}else{
						Message msg=new Message();
						msg.what=10003;
						msg.obj=json.get("Error_msg");
						handler.sendMessage(msg);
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
	
	
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_reget_code:
			Toast.makeText(this, "重新获取验证码", Toast.LENGTH_LONG).show();
			requestHttpForCode(phone, sendCodeCallback);
			// The countdown restarts as soon as the request is sent, without waiting for the
			// reply.
			handler.post(countdownRunnable);
			break;
		case R.id.button_next_step:
			verifyCode=codeEdit.getText().toString();
			if(TextUtils.isEmpty(verifyCode)){
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
				return;
				
			}else{
				// The handler closes this dialog on whatever message the callback posts.
				progressDialog = BuProcessDialog.showDialog(this);
				requestHttpForVerSMSCode(phone,verifyCode, verifyCallback);
			}
			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;
		}
	
	}
	
	/**
	 * Sends the phone as "outboundtelno" with type "sms_regist" after fillJsonParams adds the
	 * shared fields; any exception is only logged, so no callback and no toast follow.
	 */
	public void requestHttpForCode(String phoneNumber,IHttpCallback callback){
		try {
		JSONObject jsonObject = new JSONObject();
		jsonObject.accumulate("outboundtelno", phoneNumber); 
		jsonObject.accumulate("type", "sms_regist");
		HttpUtils_2.fillJsonParams(jsonObject);
		HttpUtils_2.postAndParse2(this, "ubus/services/obtainCode", jsonObject.toString(), callback);
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}
	}
	
	/**
	 * Same pattern for checking the code, with the phone sent as "primobile".
	 */
	public void requestHttpForVerSMSCode(String phoneNumber,String verifyCode,IHttpCallback callback){
		try {
		JSONObject jsonObject = new JSONObject();
		jsonObject.accumulate("primobile", phoneNumber); 
		jsonObject.accumulate("vericode", verifyCode);
		jsonObject.accumulate("type", "sms_regist");
		HttpUtils_2.fillJsonParams(jsonObject);
		HttpUtils_2.postAndParse2(this, "ubus/services/verificationSMSCode", jsonObject.toString(), callback);
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from step three closes this step, handing RESULT_OK to its own
		// caller.
		if(requestCode==1100&&resultCode==RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	
	
}
