/*
 * Collects the password and optional invitation code for the last registration step, sends the
 * registration request and routes its result. Name, phone, verification code and sex arrive as
 * Intent extras read by initValue; onClick validates both password fields, shows a progress dialog
 * and calls requestHttpForRegister, which posts JSON with mCallback as the reply handler.
 * mCallback stores token and account in GlobalCache and preferences, then sends mHandler a code
 * (10004 success, 10003 failure, 10002 server text). mHandler closes the dialog and, by the saved
 * "role" preference, opens NoticeRegister for teachers or finishes with RESULT_OK for students.
 */
package com.bu54;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.chat.utils.ChatLoginUtil;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.Constants;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.LogUtil;
import com.bu54.util.SafeSharePreferenceUtil;
import com.bu54.util.ShowDialogUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for the action bar's left area, both eye toggles and
 * the finish button, dispatched by view id in onClick.
 */
public class RegisterStuStep3Activity extends BaseActivity implements
        View.OnClickListener {
    private Button mButtonFinish;
    private EditText mEditTextPassword, mEditTextPasswordOnce;
    private EditText mEditTextRecommendCode;
    private CheckBox mCheckBoxmRecommendCode;
    /**
     * Registration inputs passed from the previous step; getStringExtra gives null for any extra
     * the launching Intent lacks, and the values are sent as they are.
     */
    private String mUsrName;
    private String mPhoneNum;
    private String mVeriCode;
    private String msex;
    private String mDeviceId;
    /**
     * Set only after both fields match in onClick; used for the request and again in mCallback
     * when the account is saved locally.
     */
    private String mPassword;
    /**
     * Read from the invitation field on every submit, whether or not the checkbox is ticked.
     */
    private String mRecommendCode;
    private CustomActionbar mcustab = new CustomActionbar();
    /**
     * Progress dialog shown just before the request; mHandler cancels and clears it on whatever
     * message arrives.
     */
    private BuProcessDialog pd;
    private LinearLayout msee_password, msee_password_commit;
    private ImageView eye_one, eye_two;

    /**
     * Eye-toggle state per password field: true means the text is masked and the next tap reveals
     * it; seeClosePwd flips these flags.
     */
    boolean isClickEye_first = true;
    boolean isClickEye_commit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_stu_step3);
        MobclickAgent.onEvent(RegisterStuStep3Activity.this,
                "enter_passwordSetting");
        initValue();
        initView();
        // The left area of this action bar is wired to this activity, so onClick's
        // ab_standard_leftlay case closes the screen.
        mcustab.init(this, this.getSupportActionBar(), 5);
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.setTitleText("填写密码 ");
    }

    private void initValue() {
        Intent intent = getIntent();
        mUsrName = intent.getStringExtra("usr_name");
        mPhoneNum = intent.getStringExtra("phone_num");
        mVeriCode = intent.getStringExtra("vericode");
        msex = intent.getStringExtra("sex");
        mDeviceId = GlobalUtils.getYid();
    }

    private void initView() {
        mEditTextPassword = (EditText) this.findViewById(R.id.edittext_password);
        mEditTextPasswordOnce = (EditText) this
                .findViewById(R.id.edittext_password_once);
        // Each focus change, gained or lost, logs an analytics event; hasFocus is not looked at.
        mEditTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MobclickAgent.onEvent(RegisterStuStep3Activity.this,
                        "enter_passwordSetting");
            }
        });
        mEditTextPasswordOnce
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        MobclickAgent.onEvent(RegisterStuStep3Activity.this,
                                "passwordSetting_enterPWTwo");
                    }
                });
        mButtonFinish = (Button) this.findViewById(R.id.button_finish);
        mCheckBoxmRecommendCode = (CheckBox) this
                .findViewById(R.id.checkbox_recommended);
        mCheckBoxmRecommendCode
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        MobclickAgent.onEvent(RegisterStuStep3Activity.this,
                                "passwordSetting_Recommend_BTN");
                    }
                });
        mEditTextRecommendCode = (EditText) this
                .findViewById(R.id.edittext_recommend_code);
        mEditTextRecommendCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MobclickAgent.onEvent(RegisterStuStep3Activity.this,
                        "passwordSetting_Recommend");
            }
        });
        msee_password = (LinearLayout) this.findViewById(R.id.see_password);
        msee_password_commit = (LinearLayout) this
                .findViewById(R.id.see_password_commit);
        eye_one = (ImageView) this.findViewById(R.id.eye_one);
        eye_two = (ImageView) this.findViewById(R.id.eye_two);
        msee_password.setOnClickListener(this);
        msee_password_commit.setOnClickListener(this);
        mButtonFinish.setOnClickListener(this);
        // Starts unchecked; the listener set just below replaces the one above, so toggling both
        // logs the event and shows or hides the invitation field.
        mCheckBoxmRecommendCode.setChecked(false);
        mCheckBoxmRecommendCode
                .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        MobclickAgent.onEvent(RegisterStuStep3Activity.this,
                                "passwordSetting_Recommend_BTN");
                        // Ticking shows the field and moves focus to it; unticking uses GONE so it
                        // takes no layout space, but its text is kept and is still sent on submit.
                        if (isChecked) {
                            mEditTextRecommendCode.setVisibility(View.VISIBLE);
                            mEditTextRecommendCode.requestFocus();
                        } else {
                            mEditTextRecommendCode.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                this.finish();
                break;
            case R.id.see_password:
                // The current flag is passed by value; seeClosePwd works out which field's flag to
                // flip by comparing the EditText reference.
                seeClosePwd(isClickEye_first, mEditTextPassword, eye_one);
                break;
            case R.id.see_password_commit:
                seeClosePwd(isClickEye_commit, mEditTextPasswordOnce, eye_two);
                break;
            case R.id.button_finish:
                String pss = mEditTextPassword.getText().toString();
                String pssOnce = mEditTextPasswordOnce.getText().toString();
                MobclickAgent.onEvent(RegisterStuStep3Activity.this, "passwordSetting_pw_isNul");
                // Length is counted in chars and 6 to 16 inclusive passes: "abc12" (5 chars) and a
                // 17-char entry both get the same toast.
                if (TextUtils.isEmpty(pss) || pss.length() < 6
                        || pss.length() > 16) {
                    Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(pssOnce)) {
                    Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The second field gets the same 6-16 range check before the two entries are
                // compared.
                if (!TextUtils.isEmpty(pssOnce)
                        && (pssOnce.length() < 6 || pssOnce.length() > 16)) {
                    Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Exact, case-sensitive comparison of untrimmed text, so a trailing space in one
                // field makes them differ.
                if (!pss.equals(pssOnce)) {
                    Toast.makeText(this, "第二次新密码和第一次新密码不一致",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mEditTextPassword.setError(null);
                    mPassword = mEditTextPassword.getText().toString();
                }

                // An empty invitation code blocks submission only when the box is ticked, and the
                // error is shown on the field rather than as a toast.
                if (mCheckBoxmRecommendCode.isChecked()) {
                    if (TextUtils.isEmpty(mEditTextRecommendCode.getText())) {
                        mEditTextRecommendCode.setError("邀请码不能为空");
                        return;
                    }
                    mEditTextRecommendCode.setError(null);
                }
                mRecommendCode = mEditTextRecommendCode.getText().toString();// 保存邀请码

                MobclickAgent.onEvent(RegisterStuStep3Activity.this,
                        "passwordSetting_ok_BTN");
                // 请求网络
                pd = BuProcessDialog.showDialog(RegisterStuStep3Activity.this);
                requestHttpForRegister();
                break;
            default:
                break;

        }
    }

    /**
     * 点击显示密码
     */
    public void seeClosePwd(boolean isClickEye, EditText et, ImageView iv) {
        if (isClickEye) {
            if (et == mEditTextPassword) {
                isClickEye_first = false;
            } else {
                isClickEye_commit = false;
            }
            et.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            iv.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.see_password));
            // Puts the cursor after the last character so typing continues at the end.
            et.setSelection(et.getText().length());
        } else {
            if (et == mEditTextPassword) {
                isClickEye_first = true;
            } else {
                isClickEye_commit = true;
            }
            et.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            iv.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.close_password));
            et.setSelection(et.getText().length());
        }
    }

    /**
     * 请求网络，发送网络注册信息
     */
    public void requestHttpForRegister() {
        try {
            String httpUrl = "ubus/services/register";
            JSONObject jo = new JSONObject();
            jo.accumulate("nickname", mUsrName);
            jo.accumulate("primobile", mPhoneNum);
            // The password goes out only in the form returned by GlobalUtils.getMD5forPassword,
            // not as typed.
            jo.accumulate("passpwd", GlobalUtils.getMD5forPassword(mPassword));
            String role = UtilSharedPreference.getStringValue(RegisterStuStep3Activity.this, "role");
            // Maps the stored role to the server code: "teacher" sends 2, "student" sends 1; an
            // empty or other value leaves role out of the request.
            if (!TextUtils.isEmpty(role)) {
                if ("teacher".equals(role)) {
                    jo.accumulate("role", "2");
                } else if ("student".equals(role)) {
                    jo.accumulate("role", "1");
                }

            }
            jo.accumulate("gender", msex);
            jo.accumulate("wifi_mac", GlobalUtils.getMacFromDevice());
            jo.accumulate("system_type", "android");
            jo.accumulate("system_ver", android.os.Build.VERSION.RELEASE);
            Display mDisplay = this.getWindowManager().getDefaultDisplay();
            // Height comes first: a portrait display 1080 wide and 1920 tall gives "1920*1080".
            jo.accumulate("screen",
                    mDisplay.getHeight() + "*" + mDisplay.getWidth());
            jo.accumulate("device_name", android.os.Build.MODEL);
            // The verification code from the previous step travels in the content field.
            jo.accumulate("content", mVeriCode);
            jo.accumulate("invitecode", mRecommendCode);
            // Channel is the UMENG_CHANNEL entry in this package's manifest meta-data.
            String channel = getPackageManager().getApplicationInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("UMENG_CHANNEL");
            jo.accumulate("channel", channel);
            HttpUtils_2.fillJsonParams(jo);
            HttpUtils_2.postAndParse2(RegisterStuStep3Activity.this,
                    httpUrl, jo.toString(), mCallback);
        } catch (Exception e) {
            Log.i(this.getClass().getName(), e.getMessage());
        }
    }

    /**
     * Created with the no-argument Handler constructor while the activity is being built, so it
     * runs on the main thread, where the dialog, toasts and navigation are handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message closes the progress dialog first, so each outcome ends the waiting
            // state.
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
            switch (msg.what) {
                case 10004:
                    // Role is read again from preferences; if it is null only the dialog is
                    // closed, and a role other than teacher or student just saves the phone
                    // number.
                    String role = UtilSharedPreference.getStringValue(
                            RegisterStuStep3Activity.this.getApplication(),
                            "role");
                    /**
                     * 注册成功，转页面
                     */
                    if (role != null) {
                        // Teachers go on to NoticeRegister with phone and sex and a "register"
                        // flag is saved; this activity is not finished here, so it stays in the
                        // back stack.
                        if ("teacher".equals(role)) {
                            // 友盟统计
                            new ShowDialogUtil(RegisterStuStep3Activity.this).requestDialog();
                            MobclickAgent.onEvent(RegisterStuStep3Activity.this,
                                    "passwordSetting_pwToRenzheng");
                            Intent intent = new Intent(
                                    RegisterStuStep3Activity.this,
                                    NoticeRegister.class);
                            intent.putExtra("phone_num", mPhoneNum);
                            intent.putExtra("sex", msex);
                            UtilSharedPreference.saveString(RegisterStuStep3Activity.this, "register", "register");
                            RegisterStuStep3Activity.this.startActivity(intent);
                        } else if ("student".equals(role)) {
                            Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_LONG).show();

                            // Students return RESULT_OK to the caller and this screen closes.
                            RegisterStuStep3Activity.this.setResult(RESULT_OK);
                            RegisterStuStep3Activity.this.finish();
                        }
                        UtilSharedPreference.saveString(RegisterStuStep3Activity.this, "phone", mPhoneNum);
                    }

                    break;
                case 10003:
                    Toast.makeText(getApplicationContext(), "注册失败",
                            Toast.LENGTH_LONG).show();
                    break;
                case 10002:
                    // Shows the server's Error_msg text that mCallback put in msg.obj.
                    Toast.makeText(getApplicationContext(), (String) msg.obj,
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Only HTTP 200 with a JSON body whose status equals "ok" and a non-null Account from
     * Account.generateAccount reaches success. A non-ok status forwards Error_msg as 10002; every
     * other path sends 10003.
     */
    IHttpCallback mCallback = new IHttpCallback() {
        @Override
        public void httpCallback(int status, String response) {
            if (status == 200) {
                try {
                    JSONObject res = new JSONObject(response);
                    if (res.has("status")) {
                        // equals compares the stored object, so a non-string status such as a
                        // number never matches "ok".
                        if (res.get("status").equals("ok")) {
                            // 保存access_token
                            if (res.has("token")) {
                                GlobalCache.getInstance().setToken(
                                        res.getString("token"));
                            }

                            // 保存用户全局信息
                            Account mAccount = Account.generateAccount(response);
                            if (mAccount != null) {
                                GlobalCache.getInstance().setAccount(mAccount);
                                // 注册成功后，清除缓存的登录token
                                SafeSharePreferenceUtil.clearDataByKey(
                                        RegisterStuStep3Activity.this, "login_token");
                                // Saves the server's user_account together with the password as
                                // typed in mPassword.
                                saveAccount(mAccount.getUserAccount(), mPassword);
                                // 刚登录应该为-1
                                UtilSharedPreference.saveInt(RegisterStuStep3Activity.this,
                                        "isfirstLogin", -1);
                                // 登录chat
                                ChatLoginUtil.chatLogin(RegisterStuStep3Activity.this,
                                        mAccount.getUserId() + "");
                                // Success is signalled only after token, account, saved
                                // credentials, first-login flag and chat login are all handled.
                                mHandler.sendEmptyMessage(10004);// 注册成功
                            } else {
                                mHandler.sendEmptyMessage(10003);
                            }

                        } else {
                            Message msg = new Message();
                            msg.what = 10002;
                            // get throws JSONException when Error_msg is absent, and the catch
                            // below turns that into 10003.
                            msg.obj = res.get("Error_msg");
                            mHandler.sendMessage(msg);
                        }

                    } else {
                        mHandler.sendEmptyMessage(10003);
                        System.out.println("失败json：" + res.toString());
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(10003);
                    LogUtil.e(e.getMessage());
                }

            } else {
                mHandler.sendEmptyMessage(10003);
            }
        }
    };

    /**
     * 保存帐号到设备
     */
    private void saveAccount(String account, String password) {
        String accountText = generateSavedAccountText(account, password);
        getSharedPreferences(Constants.PREFRENCE_NAME_MAIN, MODE_PRIVATE)
                .edit()
                .putString(Constants.PREFRENCE_NAME_ACCOUNT, accountText)
                .commit();
    }

    /**
     * 编码账号
     */
    private String generateSavedAccountText(String account, String Password) {
        String result = "";
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate(Constants.PREFRENCE_NAME_USERNAME, account);
            jo.accumulate(Constants.PREFRENCE_NAME_PASSWORD, Password);
            result = jo.toString();
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        LogUtil.d("account:" + account);
        return result;
    }

    /**
     * Parses a reply into an Account: token from the top level, user fields from params. Each
     * field is set only if its key is present, so missing keys leave the Account's own defaults.
     */
    private Account generateAccount(String response) throws JSONException {
        Account account = new Account();
        JSONObject res = new JSONObject(response);
        if (res.has("token")) {
            account.setToken(res.getString("token"));
        }
        if (res.has("params")) {
            // params is read as a string and parsed again as a separate JSON object.
            JSONObject res_p = new JSONObject(res.getString("params"));
            if (res_p.has("user_id")) {
                // Ids are read with getLong, so a non-numeric value throws JSONException to the
                // caller.
                account.setUserId(res_p.getLong("user_id"));
            }
            if (res_p.has("teacherid")) {
                account.setTeacherId(res_p.getLong("teacherid"));
            }
            if (res_p.has("studentid")) {
                account.setStudentId(res_p.getLong("studentid"));
            }
            if (res_p.has("c_name")) {
                account.setChinaName(res_p.getString("c_name"));
            }
            if (res_p.has("nickname")) {
                account.setNickName(res_p.getString("nickname"));
            }
            if (res_p.has("user_account")) {
                account.setUserAccount(res_p.getString("user_account"));
            }
            if (res_p.has("gender")) {
                account.setGender(res_p.getString("gender"));
            }
            if (res_p.has("pri_mobile")) {
                account.setMobileNum(res_p.getString("pri_mobile"));
            }
            if (res_p.has("teacherlevel")) {
                account.setTeacherLevel(res_p.getString("teacherlevel"));
            }
            if (res_p.has("yid")) {
                account.setDeviceId(res_p.getString("yid"));
            }
        }
        return account;
    }

    /**
     * Both lifecycle overrides only delegate to BaseActivity.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
