/*
 * Runs the first registration screen, which collects a phone number, a nickname and a sex choice,
 * then asks the server to send a registration SMS code. onClick validates the inputs, copies the
 * phone and name into mPhoneNum and mUsrName, shows a progress dialog and posts the request.
 * mRegetCodeCallback turns the server reply into a message code for mHandler. mHandler dismisses
 * the dialog and either shows an error toast or opens RegisterStuStep2Activity with the copied
 * values. When that next step returns RESULT_OK, this screen closes as well.
 */
package com.bu54;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.application.Bu54Application;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStuStep1Activity extends BaseActivity implements
        OnClickListener {
    private CustomActionbar mcustab = new CustomActionbar();
    private EditText mEditTextPhoneNum;
    private EditText mEditTextUsrName;
    private Button mButtonNextStep;
    private TextView mTextViewUseContacts;
    private TextView mTextViewPayContacts;
    private CheckBox mCheckBoxAgreement;
    private BuProcessDialog pd;
    private ImageView register_sex;
    private View mLayoutContacts;
    /**
     * sex and flag change together in onClick: flag true goes with "M", flag false with "F".
     */
    private String sex="M";
    boolean flag=true;
    private String mPhoneNum;
    private String mUsrName;
    
    /**
     * Built with the no-argument constructor while the activity is being created, so messages run
     * on that thread's looper. Codes: 10002 shows the server error text, 10003 is a failed request
     * or unreadable reply, 10004 is success.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            
            // Cancelled before the switch, so every message, whatever its code, clears the dialog
            // and the pd reference.
            if(pd != null) {
                pd.cancel();
                pd = null;
            }
            
            switch(msg.what) {
            case 10002:
                // obj holds the value of "Error_msg" from the reply and is cast to String here.
                Toast.makeText(getApplicationContext(),(String)msg.obj, Toast.LENGTH_LONG).show();
                break;

            case 10003:
                Toast.makeText(getApplicationContext(), "请求网络失败", Toast.LENGTH_LONG).show();
                break;

            case 10004:
                Intent intent = new Intent(RegisterStuStep1Activity.this, RegisterStuStep2Activity.class);
                // Sends the values captured when the request started, not the current text fields,
                // so edits made while waiting are ignored.
                intent.putExtra("usr_name",  mUsrName);
                intent.putExtra("phone_num", mPhoneNum);
                intent.putExtra("sex", sex);
                UtilSharedPreference.saveString(RegisterStuStep1Activity.this, "sex", sex);
                startActivityForResult(intent, 1008);
                
                break;
            }

        }      
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_stu_step1);
        MobclickAgent.onEvent(RegisterStuStep1Activity.this, "enter_register");
        initView();
        mcustab.init(this, getSupportActionBar(),5);
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.setTitleText("填写手机号");
    }

    /**
     * Accepts one or more ASCII letters, digits, underscores or characters from 一 to 龥; the two
     * lookaheads reject a leading or trailing underscore. For example "a_b" passes and "_ab"
     * fails. Length is checked separately in onClick.
     */
    private boolean isValidNickname(String MobileNo) {
        String regExp = "^(?!_)(?!.*?_$)[a-zA-Z0-9_一-龥]+$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(MobileNo);

        return m.find();
    }
    private boolean isValidMobileNo(String MobileNo) {

        // A 1 followed by exactly ten digits, so eleven digits in all; "1" plus ten zeros passes,
        // while a leading 2 or a twelfth digit fails.
        String regExp = "^[1]\\d{10}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(MobileNo);

        return m.find();
    }


    
    private void initView(){
        mEditTextPhoneNum = (EditText) findViewById(R.id.edittext_phone_num);
        mEditTextUsrName = (EditText) findViewById(R.id.edittext_usrname);
        // Both focus listeners only record analytics events and do not affect validation.
        mEditTextPhoneNum.setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //获得焦点手机号
                if (hasFocus) {
                    MobclickAgent.onEvent(RegisterStuStep1Activity.this, "register_enterPhoneOne");
                    }
                
            }
        });
        
        mEditTextUsrName.setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //获得焦点昵称
                if (hasFocus) {
                    MobclickAgent.onEvent(RegisterStuStep1Activity.this, "register_enterNickNameOne");
                    }
                
            }
        });

        mButtonNextStep = (Button) findViewById(R.id.button_next_step);
        mCheckBoxAgreement = (CheckBox) findViewById(R.id.checkbox_agreement);
        mTextViewUseContacts = (TextView) findViewById(R.id.txt_user_contacts);
        mTextViewUseContacts.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mLayoutContacts = findViewById(R.id.contacts_layout);
        mTextViewPayContacts = (TextView) findViewById(R.id.txt_pay_contacts);
        mTextViewPayContacts.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        register_sex = (ImageView)findViewById(R.id.register_sex);
        register_sex.setOnClickListener(this);
        mButtonNextStep.setOnClickListener(this);
        mTextViewUseContacts.setOnClickListener(this);
        mLayoutContacts.setOnClickListener(this);
        mTextViewPayContacts.setOnClickListener(this);
        // The same role check in onClick picks which empty-name message is shown.
        if("student".equals(UtilSharedPreference.getStringValue(this, "role"))) {
            mEditTextUsrName.setHint("请输入学生姓名");
        }
        mCheckBoxAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //勾上了协议
                if (isChecked) {
                    MobclickAgent.onEvent(RegisterStuStep1Activity.this, "register_enterXieyi_BTN");
                    }
                
                
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        // This is the action bar's left area, which gets this listener in onCreate through
        // getleftlay().
        case R.id.ab_standard_leftlay:
            finish();
            break;
            
        case R.id.contacts_layout:
            // Tapping the surrounding layout flips the checkbox, which also triggers the analytics
            // listener when the box becomes checked.
            mCheckBoxAgreement.setChecked(mCheckBoxAgreement.isChecked()?false:true);
            break;
            
        case R.id.txt_user_contacts:
            Intent intent = new Intent();
            intent.setClass(getApplication(), UserContacts.class);
            // The extra tells UserContacts which asset file to show; the pay-terms case below
            // differs only in this value.
            intent.putExtra(UserContacts.ASSEST_RESOURCE_FILED, UserContacts.USE_CONTACTS_FILE);
            startActivity(intent);
            break;
        case R.id.txt_pay_contacts:
            Intent intentP = new Intent();
            intentP.setClass(getApplication(), UserContacts.class);
            intentP.putExtra(UserContacts.ASSEST_RESOURCE_FILED, UserContacts.PAY_CONTACTS_FILE);
            startActivity(intentP);
            break;
        case R.id.register_sex:
             // Each tap swaps between the two sexes and their matching images, starting from male.
             if(flag){
                 sex = "F";
                 flag = false;
                 register_sex.setBackgroundResource(R.drawable.register_female);
             }else{
                 sex = "M";
                 flag = true;
                 register_sex.setBackgroundResource(R.drawable.register_male);
             }
            break;
        case R.id.button_next_step:
            
            MobclickAgent.onEvent(RegisterStuStep1Activity.this, "register_enterPhoneTwo");
            MobclickAgent.onEvent(RegisterStuStep1Activity.this, "register_enterPhoneThree");
            // Checks run in this order: phone empty, phone format, name empty, name pattern, name
            // length, then agreement. Each failure shows one toast and breaks, so a tap gives at
            // most one message and makes no request.
            if(TextUtils.isEmpty(mEditTextPhoneNum.getText().toString()))
            {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
                break;
            }

            // The emptiness check above uses the untrimmed text, so input made only of spaces gets
            // past it and is rejected here once trimmed.
            if (!isValidMobileNo(mEditTextPhoneNum.getText().toString().trim())||mEditTextPhoneNum.getText().toString().trim().length()!=11) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                break;
            }
            
            
            MobclickAgent.onEvent(RegisterStuStep1Activity.this, "register_enterNickNameTwo");
            MobclickAgent.onEvent(RegisterStuStep1Activity.this, "register_enterNickNameThree");
            if(TextUtils.isEmpty(mEditTextUsrName.getText().toString()))
            {
                
                if("student".equals(UtilSharedPreference.getStringValue(this, "role"))) 
                {
                    Toast.makeText(this, "学生姓名不能为空", Toast.LENGTH_LONG).show();
                    break;
                } 
                else 
                {
                    Toast.makeText(this, "称呼不能为空", Toast.LENGTH_LONG).show();
                    break;
                }
            }
            
            // The name is not trimmed, so leading or trailing spaces fail this pattern.
            if(!isValidNickname(mEditTextUsrName.getText().toString()))
            {
                Toast.makeText(this, "称呼格式不正确", Toast.LENGTH_LONG).show();
                break;
            }
            

            
            // Counts UTF-16 chars: "ab" has length 2 and passes, one character fails, and
            // seventeen characters fail.
            if(mEditTextUsrName.getText().toString().length()>16||mEditTextUsrName.getText().toString().length()<2){
                Toast.makeText(this, "称呼必须是2-16个字符", Toast.LENGTH_LONG).show();
                break;
            }
            
            if(mCheckBoxAgreement.isChecked())
            {
                MobclickAgent.onEvent(RegisterStuStep1Activity.this, "register_nextBtn");
                // Stored in fields because the reply arrives later and mHandler reads them from
                // there.
                mPhoneNum = mEditTextPhoneNum.getText().toString().trim();
                mUsrName = mEditTextUsrName.getText().toString();
                // Kept in pd so that mHandler can cancel it once any reply message arrives.
                pd = BuProcessDialog.showDialog(this);
                requestHttpForCode(mPhoneNum, mRegetCodeCallback);
            }
            else 
            {
                // The app name comes from resources through the application instance, so the toast
                // names the app's current label.
                String appName = Bu54Application.getInstance().getApplicationContext().getResources().getString(R.string.app_name);
                Toast.makeText(this, "请阅读"+ appName +"的相关协议", Toast.LENGTH_LONG).show();
            }
            break;
        }
    }

    /**
     * When enabled, the button gets an orange background and white text; when disabled, it gets
     * the edit-text shape background and hint-colored text.
     */
    private void setRegetCodeButtonAvaiable(Button button, boolean enable)
    {
        button.setEnabled(enable);
        if(enable == true)
        {
            button.setBackgroundColor(getResources().getColor(R.color.color_orange));  
            button.setTextColor(getResources().getColor(R.color.white));
        }
        else 
        {
            button.setBackgroundResource(R.drawable.shape_eidttext_background);
            button.setTextColor(getResources().getColor(R.color.text_color_hint));
        }
    }
    
    /**
     * The request body holds the phone number and type "sms_regist" and is passed through
     * HttpUtils_2.fillJsonParams before it is serialized and posted. If building or posting
     * throws, only a log line is written and mHandler gets no message.
     */
    public void requestHttpForCode(final String phoneNum, IHttpCallback callback) {
        try {
            String httpUrl = "ubus/services/obtainCode";
            JSONObject jo = new JSONObject();
            jo.accumulate("outboundtelno", phoneNum);
            jo.accumulate("type", "sms_regist");
            
            HttpUtils_2.fillJsonParams(jo);
            HttpUtils_2.postAndParse2(RegisterStuStep1Activity.this, httpUrl, jo.toString(),
                            callback);
        } catch (Exception e) {
            Log.i(getClass().getName(), e.getMessage());
        }

    }

    IHttpCallback mRegetCodeCallback = new IHttpCallback(){

        @Override
        public void httpCallback(int httpStatusCode, String response) {
            // Only a 200 reply is parsed; any other status becomes 10003.
            if(httpStatusCode == 200)
            {
                try {
                    JSONObject res = new JSONObject(response);
                    // A reply whose "status" is "ok" becomes 10004; any other reply is treated as
                    // an error and its "Error_msg" is forwarded.
                    if( res.has("status") && res.get("status").equals("ok"))
                    {
                        Message message = new Message();
                        message.what = 10004;
                        mHandler.sendMessage(message);
                    }
                    else 
                    {
                        Message message = new Message();
                        message.what = 10002;
                        // If the reply lacks "Error_msg", JSONObject.get throws JSONException, so
                        // the catch below sends 10003 instead of 10002. Text that is not valid
                        // JSON ends the same way.
                        message.obj = res.get("Error_msg");
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                    mHandler.sendEmptyMessage(10003);
                }
            }
            else
            {
                mHandler.sendEmptyMessage(10003);
            }
            
        }

     };

    @Override
    protected void onPause() {
    	
        super.onPause();
    }

    @Override
    protected void onDestroy() {
    	
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Step 2 was started with request code 1008; when it finishes with RESULT_OK, this step
        // closes too, so going back does not return here.
        if(requestCode==1008&&resultCode==RESULT_OK){
            finish();
        }
    }
}
