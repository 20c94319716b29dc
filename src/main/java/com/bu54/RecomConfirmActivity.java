/*
 * Collects a lesson address, extra address detail, a phone number and, for guests, an SMS code,
 * then posts a teacher booking and opens a result screen. The address and its coordinates come
 * from saved preferences, the current location or a picker screen, and they are saved back when
 * the booking is sent. A booking reply that carries a token starts a sign-in and then a profile
 * fetch before the result page opens. Network callbacks and the code countdown reach the UI
 * through mHandler, and mCountNum is the countdown state that both the tick and resetCodeCount
 * change.
 */
package com.bu54;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.application.Controller;
import com.bu54.bean.Account;
import com.bu54.chat.utils.ChatLoginUtil;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.TAddressVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.YuYueTeacherVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.Constants;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.PushUtils;
import com.bu54.util.SafeSharePreferenceUtil;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RecomConfirmActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText mEditTextAdress;
    private EditText mEditTextAdressDetail;
    private EditText mEditTextAdressMobile;

    private EditText mEditTextCode;
    private Button mButtonGet;

    /**
     * adressId is set only by a result from the saved-address picker (request 1002), and it is
     * passed back to MyAdressActivity the next time that picker opens.
     */
    private String adress, adressId;
    private String adressDetail;
    private String mobileNum;
    /**
     * Filled in by nextCheck; it may stay empty when the screen opened with a logged-in user.
     */
    private String vericode;

    private String teacherId;
    private String subjectCode;
    private String gradeCode;
    private String gradeName;
    private String level;

    private String teacherTag;
    private String studentTag;
    private String gender;

    /**
     * Snapshot taken in initActionBar. It is not updated after the sign-in this screen performs,
     * so nextCheck and requestTeacherYuyue keep the login state the screen opened with.
     */
    private boolean loginStatus;

    private CustomActionbar mcustab = new CustomActionbar();
    /**
     * Seconds shown on the code button; resetCodeCount and the final tick both set it back to 59.
     */
    private int mCountNum = 59;

    /**
     * 0 stands for "no coordinates"; setValue does not restore a stored latitude of 0, and
     * requests send it as "0.0".
     */
    private double latitude=0;
    private double longitude=0;

    /**
     * Although this is a Thread, it is only posted to mHandler and never started, so run executes
     * as a handler callback. Trace: the first run shows 59 and leaves 58, and later runs show 58
     * down to 2. The run that finds 1 restores the label and re-enables the button, about 58
     * seconds after the first run.
     */
    Thread mCountDownRunnable = new Thread(new Runnable() {
        @Override
        public void run() {
            if (mCountNum > 1) {
                setRegetCodeButtonAvaiable(false);
                mButtonGet.setText("重新获取(" + mCountNum + ")");
                mCountNum--;
                // Each tick re-posts itself, and that forms the loop; resetCodeCount stops it by
                // removing the pending post.
                mHandler.postDelayed(mCountDownRunnable, 1000);
            } else {
                mButtonGet.setText("获取验证码");
                setRegetCodeButtonAvaiable(true);
                mCountNum = 59;
            }
        }
    });

    /**
     * Handles the SMS code reply. The countdown starts only on an "ok" status. Any other status
     * toasts the server's Error_msg, and a non-200 reply or unparsable JSON shows the generic
     * failure.
     */
    IHttpCallback getCodeCallback = new IHttpCallback() {
        @Override
        public void httpCallback(int status, String response) {
            dismissProgressDialog();
            if (status == 200) {
                try {
                    JSONObject res = new JSONObject(response);
                    if (res.has("status") && res.get("status").equals("ok")) {
                        Message msg = new Message();
                        msg.what = 10000;
                        msg.obj = "获取验证码成功";
                        mHandler.sendMessage(msg);
                        mHandler.post(mCountDownRunnable);
                    } else {
                        Message msg = new Message();
                        msg.what = 10002;
                        // If the reply has no "Error_msg", get throws and the catch posts 10003
                        // instead.
                        msg.obj = res.get("Error_msg");
                        mHandler.sendMessage(msg);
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
     * Every network callback posts here, so toasts and screen changes run on the handler's thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    Toast.makeText(getApplicationContext(), "获取验证码成功",
                            Toast.LENGTH_LONG).show();
                    break;
                case 10002:
                    Toast.makeText(getApplicationContext(), (String) msg.obj,
                            Toast.LENGTH_LONG).show();
                    // A failed code request stops the countdown and re-enables the button so the
                    // user can retry at once.
                    resetCodeCount();
                    break;
                case 10003:
                    Toast.makeText(getApplicationContext(), "获取验证码失败",
                            Toast.LENGTH_LONG).show();
                    resetCodeCount();
                    break;
                case 10004:
                    Toast.makeText(getApplicationContext(), "手机号验证成功",
                            Toast.LENGTH_LONG).show();
                    break;
                case 30001:
                    Toast.makeText(getApplicationContext(), "手机号验证失败",
                            Toast.LENGTH_LONG).show();
                    break;
                case 10001:
                    // Booking finished (with or without login): show the result page
                    dismissProgressDialog();
                    startResultActivity();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Set by a successful booking and handed to the result page by startResultActivity.
     */
    private YuYueTeacherVO yuyueVo;

    /**
     * Handles the booking reply. A non-empty token leads to a sign-in, and the progress dialog
     * stays up until message 10001. Without a token the result page opens at once, and onError
     * dismisses the dialog and toasts the server message.
     */
    public BaseRequestCallback yuyueCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            if (object != null) {
                yuyueVo = (YuYueTeacherVO) object;
                if (yuyueVo != null) {
                    String token = yuyueVo.getToken();
                    if (!TextUtils.isEmpty(token)) {//有token时需要登录并获取详细信息
                        GlobalCache.getInstance().setToken(token);
                        login(yuyueVo.getToken());
                    } else {
                        dismissProgressDialog();
                        startResultActivity();
                    }
                } else {
                    dismissProgressDialog();
                    Toast.makeText(RecomConfirmActivity.this,"预约失败",Toast.LENGTH_SHORT).show();
                }

            }
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
            dismissProgressDialog();
            Toast.makeText(RecomConfirmActivity.this,msg,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
        }
    };

    /**
     * On "ok" this replaces the stored account, persists the token, logs into chat and then
     * fetches the profile. The result page opens only after that fetch finishes. A non-"ok" status
     * or a non-200 reply opens the result page straight away via 10001, as does a reply that fails
     * to parse. A reply without "status" posts nothing.
     */
    private IHttpCallback loginCallBack = new IHttpCallback() {

        @Override
        public void httpCallback(int status, String response) {
            if (status == 200) {
                try {
                    JSONObject res = new JSONObject(response);
                    // When the "set" flag is false, an empty value is saved under "dismiss" before
                    // the reply's status is checked.
                    boolean set = UtilSharedPreference.getBooleanValue(
                            RecomConfirmActivity.this, "set");
                    if (!set) {
                        UtilSharedPreference.saveString(
                                RecomConfirmActivity.this,
                                "dismiss",
                                "");
                    }
                    if (res.has("status")) {
                        if (res.get("status").equals("ok")) {
                            // The stored login user is cleared before the new account is parsed,
                            // so a parse that returns null leaves no saved user.
                            UtilSharedPreference.clearDataByKey(RecomConfirmActivity.this,
                                    "loginUser");
                            Account mAccount = Account.generateAccount(response);
                            if (mAccount != null) {
                                // The old stored account is removed and push binding is reset
                                // before the new account goes into GlobalCache, so later readers
                                // see only the new one.
                                cleanAccount();
                                PushUtils.setBind(RecomConfirmActivity.this, false);
                                GlobalCache.getInstance().setAccount(mAccount);
                                SafeSharePreferenceUtil.saveString("login_token", GlobalCache.getInstance().getToken());
                                UtilSharedPreference.saveBoolean(RecomConfirmActivity.this, "isLogout", false);
                                UtilSharedPreference.saveInt(RecomConfirmActivity.this, "isfirstLogin", -1);
                                ChatLoginUtil.chatLogin(RecomConfirmActivity.this, "" + mAccount.getUserId());
                                // requestAccountDetail reads the user id from the account set in
                                // GlobalCache a few lines above, so it has to run after
                                // setAccount.
                                requestAccountDetail();
                            }
                        } else {
                            Message message = new Message();
                            message.what = 10001;
                            // If "Error_msg" is missing, get throws and the catch below posts
                            // 10001.
                            message.obj = res.get("Error_msg");
                            mHandler.sendMessage(message);
                        }
                    }

                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                    mHandler.sendEmptyMessage(10001);
                }
            } else {
                Message message = new Message();
                message.what = 10001;
                mHandler.sendMessage(message);
            }
        }
    };

    /**
     * Attaches the fetched profile to the cached account and announces the login. The result page
     * is opened from onFinshed and not from onSuccess, so it still opens when the fetch reports an
     * error.
     */
    private BaseRequestCallback DetailInfoCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            // The account was put into GlobalCache by loginCallBack before this request was sent.
            Account account = GlobalCache.getInstance().getAccount();
            TeacherDetail detail = (TeacherDetail) object;
            account.setTeacherDetail(detail);
            Controller.getInstance().notifyLoginSuccess(account);
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
        }

        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            Message m = new Message();
            m.what = 10001;
            mHandler.sendMessage(m);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "enter_ConfirmReservation");
        // For a logged-in teacher, checkIdentity has already called finish, so no layout is set
        // and no view is touched.
        if (checkIdentity()) {
            setContentView(R.layout.activity_recom_teachers_confirm);
            // Order matters here. initActionBar sets loginStatus, which setValue reads, and
            // initViews must bind the fields that setValue writes into.
            initActionBar();
            initViews();
            getIntentData();
            setValue();
        }
    }

    private void initActionBar() {
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText("填写信息");
        mcustab.getleftlay().setOnClickListener(this);
        loginStatus = GlobalCache.getInstance().isLogin();
        // Guests get the SMS code row; logged-in users keep it hidden and skip the code check in
        // nextCheck.
        if (!loginStatus) {
            findViewById(R.id.layout_getcode).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false only for a logged-in account that is a teacher, and it closes the screen in
     * that case; guests and non-teacher accounts pass.
     */
    private boolean checkIdentity() {
        boolean flag = false;

        if (GlobalCache.getInstance().isLogin()) {
            Account account = GlobalCache.getInstance().getAccount();
            if (account != null && account.isTeacher()) {
                Toast.makeText(this, "您现在已经是老师，不能约课哦！如需约课请重新注册学生账户！",
                        Toast.LENGTH_SHORT).show();
                finish();
            } else {
                flag=true;
            }
        } else {
            flag=true;
        }
        return flag;
    }

    private void initViews() {
        mEditTextAdress = (EditText) findViewById(R.id.edittext_adress);
        mEditTextAdressDetail = (EditText) findViewById(R.id.edit_adressdetail);
        mEditTextAdressDetail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if(GlobalCache.getInstance().isLogin())
                {
                    MobclickAgent.onEvent(RecomConfirmActivity.this, "ConfirmReservationLogin_selectAddressDetail");
                }
                else
                {
                    MobclickAgent.onEvent(RecomConfirmActivity.this, "confirmReservationNotLogin_addressDetail");
                }
            }
        });
        mEditTextAdressMobile = (EditText) findViewById(R.id.edit_mobile);
        mEditTextCode = (EditText) findViewById(R.id.edit_code);
        mButtonGet = (Button) findViewById(R.id.buttonget);

        findViewById(R.id.layout_adress).setOnClickListener(RecomConfirmActivity.this);
        findViewById(R.id.textview_call).setOnClickListener(RecomConfirmActivity.this);
        findViewById(R.id.buttonok).setOnClickListener(RecomConfirmActivity.this);
        mEditTextAdress.setOnClickListener(RecomConfirmActivity.this);
        mButtonGet.setOnClickListener(RecomConfirmActivity.this);
    }

    /**
     * Each extra is copied only when present, so a missing one leaves the field null, and it is
     * sent as null in the booking request.
     */
    private void getIntentData() {
        Intent intent = getIntent();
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
            gender = intent.getStringExtra("gender");
        }
    }

    /**
     * A saved search address takes priority over the current location. The saved detail text and
     * saved coordinates are restored only together with a non-empty saved address.
     */
    private void setValue() {
        String sadress = UtilSharedPreference.getStringValue(this,
                "student_search_adress");
        adressDetail=UtilSharedPreference.getStringValue(this,
                "student_search_adress_detail");

        if (!TextUtils.isEmpty(sadress)) {
            adress = sadress;
            mEditTextAdress.setText(adress);
            mEditTextAdressDetail.setText(adressDetail);
            CharSequence text = mEditTextAdressDetail.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                // Moves the caret to the end of the restored detail text so typing continues after
                // it.
                Selection.setSelection(spanText, text.length());
            }
            String la = UtilSharedPreference.getStringValue(this,
                    "student_search_latitude");
            String ln = UtilSharedPreference.getStringValue(this,
                    "student_search_longitude");
            // A stored latitude of "0" or "0.0" counts as no coordinates, so latitude and
            // longitude stay 0.
            if(!TextUtils.isEmpty(la) && !(Double.valueOf(la)==0))
            {
                latitude=Double.valueOf(la);
                longitude=Double.valueOf(ln);
            }
        } else {
            if (LocationUtil.getCurrentLocation() != null) {
                String ladress = LocationUtil.getCurrentLocation().getAddrStr();
                if (!TextUtils.isEmpty(ladress)) {
                    adress = ladress;
                    mEditTextAdress.setText(adress);
                    latitude=LocationUtil.getCurrentLocation().getLatitude();
                    longitude=LocationUtil.getCurrentLocation().getLongitude();
                }
            }
        }

        // Logged-in users get their account's mobile number filled in, so they only need to pick
        // an address.
        if (loginStatus == true) {
            Account account = GlobalCache.getInstance().getAccount();
            if (account != null && !TextUtils.isEmpty(account.getMobileNum())) {
                mEditTextAdressMobile.setText(account.getMobileNum());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                this.finish();
                break;
            case R.id.buttonok:
                if (nextCheck()) {
                    if(GlobalCache.getInstance().isLogin())
                    {
                        MobclickAgent.onEvent(this, "ConfirmReservationLogin_true");
                    }
                    else
                    {
                        MobclickAgent.onEvent(this, "confirmReservationNotLogin_true");
                    }
                    MobclickAgent.onEvent(this, "yuyueTeacher");
                    // The address and coordinates are saved before sending, so setValue restores
                    // them the next time this screen opens, even if the booking fails.
                    UtilSharedPreference.saveString(this,"student_search_adress", adress);
                    UtilSharedPreference.saveString(this,"student_search_adress_detail", adressDetail);
                    UtilSharedPreference.saveString(this,"student_search_latitude", String.valueOf(latitude));
                    UtilSharedPreference.saveString(this,"student_search_longitude", String.valueOf(longitude));

                    // The dialog shown here is dismissed by yuyueCallBack, or by message 10001
                    // when sign-in follows.
                    showProgressDialog();
                    requestTeacherYuyue();
                }
                break;
            case R.id.layout_adress:
            case R.id.edittext_adress:
                MobclickAgent.onEvent(this, "ConfirmReservation_selectAddress");
                // A logged-in user with a non-zero id first gets the saved-address list; the break
                // inside the if skips the search screen, which adressCallBack may open later.
                if (GlobalCache.getInstance().isLogin()) {
                    Account account = GlobalCache.getInstance().getAccount();
                    if (account != null && account.getUserId() != 0) {
                        requestAdressList(String.valueOf(account.getUserId()));
                        break;
                    }
                }
                startActivityForResult(new Intent(this,
                        BaiduAreaSearchActivity.class).putExtra("adress", adress),
                        1001);
                break;
            case R.id.buttonget:
                MobclickAgent.onEvent(this, "confirmReservationNotLogin_getCode");
                // The code request checks only the mobile number; the address is not needed yet.
                mobileNum = mEditTextAdressMobile.getText().toString();
                if (TextUtils.isEmpty(mobileNum)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (!isValidMobileNo(mobileNum)) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    showProgressDialog();
                    requestHttpForCode(mobileNum, getCodeCallback);
                }
                break;
            case R.id.textview_call:
                Util.call(this);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the detail, mobile and code fields into the shared fields, then checks the address,
     * empty mobile, mobile format and (for guests) the code, in that order. The first failing
     * check shows its toast and returns false. The address comes from the adress field, which only
     * setValue and onActivityResult set, not from the edit text.
     */
    private boolean nextCheck() {
        boolean flag = false;
        adressDetail = mEditTextAdressDetail.getText().toString().trim();
        mobileNum = mEditTextAdressMobile.getText().toString();
        vericode = mEditTextCode.getText().toString().trim();
        if (TextUtils.isEmpty(adress)) {
            Toast.makeText(this, "请选择上课地址", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mobileNum)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (!isValidMobileNo(mobileNum)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(vericode) && loginStatus == false) {
            Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1001 is the map search screen. A new pick there is saved to the server for any logged-in
        // user with a non-zero id.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                adress = data.getStringExtra("adress");
                latitude = data.getDoubleExtra("latitude", 0);
                longitude = data.getDoubleExtra("longitude", 0);
                mEditTextAdress.setText(adress);
                if (GlobalCache.getInstance().isLogin()) {
                    Account account = GlobalCache.getInstance().getAccount();
                    if (account != null && account.getUserId() != 0) {
                        requestSaveAdress(String.valueOf(account.getUserId()));
                    }
                }
            }
        } else if (requestCode == 1002) {
            // 1002 is the saved-address list. A pick is sent to the server only when the result
            // marks it as "new", so choosing an existing entry saves nothing.
            if (resultCode == Activity.RESULT_OK && data != null) {
                adressId = data.getStringExtra("adressid");
                adress = data.getStringExtra("adress");
                // Missing coordinates fall back to 0, which later requests send as "0.0".
                latitude = data.getDoubleExtra("latitude", 0);
                longitude = data.getDoubleExtra("longitude", 0);
                mEditTextAdress.setText(adress);
                if (data.hasExtra("new") && data.getBooleanExtra("new", false)) {
                    Account account = GlobalCache.getInstance().getAccount();
                    if (account != null && account.getUserId() != 0) {
                        requestSaveAdress(String.valueOf(account.getUserId()));
                    }
                }

            }
        }
    }

    /**
     * Accepts exactly 11 digits that start with 1. For example, "12345678901" passes, while
     * "2345678901" and "1234567890" (10 digits) fail. The ^ and $ anchors make find act like a
     * full match.
     */
    private boolean isValidMobileNo(String MobileNo) {
        String regExp = "^[1]\\d{10}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(MobileNo);
        return m.find();
    }

    /**
     * Enabled and disabled states use different backgrounds and text colours, so the countdown
     * also looks greyed out.
     */
    private void setRegetCodeButtonAvaiable(boolean b) {
        mButtonGet.setEnabled(b);
        if (b) {
            mButtonGet.setBackgroundResource(R.drawable.draw_btn_nomal);
            mButtonGet.setTextColor(getResources().getColor(R.color.white));
        } else {
            mButtonGet
                    .setBackgroundResource(R.drawable.shape_eidttext_background);
            mButtonGet
                    .setTextColor(getResources().getColor(R.color.text_color_hint));
        }
    }

    /**
     * Removing the pending callback is what stops the countdown loop; the label, the enabled state
     * and the count then go back to their start values.
     */
    private void resetCodeCount() {
        if (mCountDownRunnable != null) {
            mCountDownRunnable.interrupt();
            mHandler.removeCallbacks(mCountDownRunnable);
            mButtonGet.setText("获取验证码");
            setRegetCodeButtonAvaiable(true);
            mCountNum = 59;
        }
    }

    /**
     * Posts the phone number with type "sms_regist" and reports through the given callback. An
     * exception while building or posting is only logged, and the callback is not called then.
     */
    public void requestHttpForCode(String phoneNum, IHttpCallback callback) {
        try {
            String httpUrl = "ubus/services/createobtainCode/noteacher/";

            JSONObject jo = new JSONObject();
            jo.accumulate("outboundtelno", phoneNum);
            jo.accumulate("type", "sms_regist");

            HttpUtils_2.fillJsonParams(jo);

            HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(), callback);
        } catch (Exception e) {
            Log.i(getClass().getName(), e.getMessage());
        }
    }

    /**
     * user_id is sent only when the screen opened logged in with a non-zero id; teacher_id is set
     * only when non-empty.
     */
    private void requestTeacherYuyue(){
        YuYueTeacherVO request = new YuYueTeacherVO();
        if (loginStatus == true) {
            Account account = GlobalCache.getInstance().getAccount();
            if (account != null && account.getUserId() != 0) {
                request.setUser_id(String.valueOf(account.getUserId()));
            }
        }

        if (!TextUtils.isEmpty(teacherId)) {
            request.setTeacher_id(teacherId);
        }

        request.setSubject_code(subjectCode);
        request.setGrade_code(gradeCode);
        request.setGrade_name(gradeName);
        // The two parts are joined with no separator, for example "Main St 5" + "Room 3" gives
        // "Main St 5Room 3". adressDetail is non-null here because nextCheck just read it from the
        // edit text.
        String addressStr = adress + adressDetail;
        request.setAddress(addressStr);
        request.setPhone(mobileNum);
        request.setArea_id(GlobalCache.getInstance().getCurrentCityCode());
        request.setLatitude(String.valueOf(latitude));
        request.setLongitude(String.valueOf(longitude));
        request.setLevel(level);
        request.setFrom_id("android");
        request.setVericode(vericode);
        request.setSex(gender);
        request.setTeacher_tag(teacherTag);
        request.setStudent_tag(studentTag);

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        zJsonRequest.setObjId("YuYueTeacherVO");
        HttpUtils_2.httpPost(RecomConfirmActivity.this, "/api/user/yuyue/saveorder/version4/", zJsonRequest, yuyueCallBack);
    }

    /**
     * YuYueTeacherVO must be Serializable or Parcelable for this putExtra call to compile; it may
     * be null if no booking reply has been stored.
     */
    private void startResultActivity(){
        Intent intent = new Intent(RecomConfirmActivity.this, SearchTeacherResultActivity.class);
        intent.putExtra("yuyueVo", yuyueVo);
        startActivity(intent);
    }

    /**
     * 登录
     *
     * @param token
     *            预约返回的token
     */
    private void login(String token) {
        // Sends fixed account fields together with device details and the token from the booking
        // reply; loginCallBack takes over from here.
        try {
            String httpUrl = "ubus/second/services/signIn";

            JSONObject jo = new JSONObject();
            jo.accumulate("useraccount", "111111");
            jo.accumulate("pwd", GlobalUtils.getMD5forPassword("111111"));
            jo.accumulate("wifi_mac", GlobalUtils.getMacFromDevice());
            jo.accumulate("system_type", "android");
            jo.accumulate("system_ver", Build.VERSION.RELEASE);
            Display mDisplay = getWindowManager().getDefaultDisplay();
            // Sent as height*width, for example "1920*1080" on a 1080 by 1920 portrait display.
            jo.accumulate("screen", mDisplay.getHeight() + "*"
                    + mDisplay.getWidth());
            jo.accumulate("device_name", Build.MODEL);
            jo.accumulate("token", token);
            HttpUtils_2.fillJsonParams(jo);

            HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(),
                    loginCallBack);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            // When the request cannot be built, the result page still opens through 10001, so the
            // user is not left on a spinning dialog.
            mHandler.obtainMessage(10001).sendToTarget();

        }
    }

    /**
     * Needs a non-null account in GlobalCache; loginCallBack calls this only after it sets one.
     */
    private void requestAccountDetail() {

        DetailRequest teacherInfoRequest = new DetailRequest();
        teacherInfoRequest.setUserId(GlobalCache.getInstance().getAccount()
                .getUserId() + "");

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(teacherInfoRequest);

        HttpUtils_2.httpPost(this, "api/teacher/profile/detail/filterPrivacy",
                zJsonRequest, DetailInfoCallBack);

    }

    private void cleanAccount() {
        SharedPreferences preferences = getSharedPreferences(
                Constants.PREFRENCE_NAME_MAIN, android.content.Context.MODE_PRIVATE);
        // commit writes the removal synchronously, so the stored account is gone before the new
        // one is cached.
        preferences.edit().remove(Constants.PREFRENCE_NAME_ACCOUNT).commit();
    }

    /**
     * The progress dialog shown here is dismissed in adressCallBack.onFinshed.
     */
    private void requestAdressList(String userId) {
        showProgressDialog();

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(userId);
        zJsonRequest.setObjId("String");

        HttpUtils_2.httpPost(this, "api/taddress/findListByUserId/",
                zJsonRequest, adressCallBack);
    }

    /**
     * A non-empty list is cached in GlobalCache and opens the saved-address picker (1002) with the
     * current adressId. An empty list, a null reply or a non-list reply falls back to the map
     * search (1001) with the current address.
     */
    public BaseRequestCallback adressCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            if (object != null && object instanceof List) {
                List<TAddressVO> list = (List<TAddressVO>) object;
                if (list != null && list.size() != 0) {
                    GlobalCache.getInstance().setMyAdressList(list);
                    startActivityForResult(
                            new Intent(RecomConfirmActivity.this, MyAdressActivity.class)
                                    .putExtra("adressid", adressId) ,
                            1002);
                } else {
                    startActivityForResult(new Intent(RecomConfirmActivity.this,
                                    BaiduAreaSearchActivity.class).putExtra("adress", adress),
                            1001);
                }
            } else {
                startActivityForResult(
                        new Intent(RecomConfirmActivity.this, BaiduAreaSearchActivity.class)
                                .putExtra("adress", adress), 1001);
            }


        }

        // The dialog is dismissed in onFinshed, not in onSuccess, so it also closes when the list
        // request fails.
        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            dismissProgressDialog();
        }
    };

    /**
     * Sends the current address and coordinates to the server for the given user. The empty
     * onSuccess means nothing on screen changes after saving.
     */
    private void requestSaveAdress(String userId) {
        TAddressVO request = new TAddressVO();
        request.setUser_id(userId);
        request.setAddress_desc(adress);
        request.setLatitude(String.valueOf(latitude));
        request.setLongitude(String.valueOf(longitude));

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);

        HttpUtils_2.httpPost(this, "api/taddress/saveObject/",
                zJsonRequest, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object object) {
                    }
                });
    }

}
