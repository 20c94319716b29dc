/*
 * Lets the user bind a new mobile number in two steps: an SMS code request, then a submit of the
 * number with that code. The phone field enables the get-code button, and a tap validates the
 * number and posts the code request. Its reply reaches the main thread through messageHandler, and
 * success also starts a countdown that keeps the button disabled. Four or more characters in the
 * code field let confirm submit, and on success mCallBack rewrites the cached and stored account
 * before returning to SettingActivity. countingDown and countdownSeconds are shared by the
 * countdown runnable, the handler and the phone watcher.
 */
package com.bu54.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.UserAccountVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.Constants;
import com.bu54.util.GlobalCache;
import com.bu54.util.LogUtil;
import com.bu54.util.Util;
import com.bu54.view.CustomTitle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改注册手机号
 *
 */
public class SettingAccountEditActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitle titleBar;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private Button confirmButton;
    /**
     * Seconds left on the get-code countdown; the runnable shows and decrements it while it is
     * above 1, so a fresh run displays 59 down to 2, then resets it to 59.
     */
    private int countdownSeconds = 59;

    private String phoneNumber;
    private String verifyCode;

    /**
     * Set by the code field watcher; a confirm tap is ignored while this is false.
     */
    boolean codeLengthValid;
    /**
     * True while countdown ticks are pending, so the phone watcher does not re-enable the get-code
     * button mid-countdown.
     */
    boolean countingDown;
    /**
     * Created as a field of the activity, so it handles messages and posted runnables on the main
     * thread; every message first dismisses the progress dialog shown by onClick.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 10000:
                    Toast.makeText(getApplicationContext(), "获取验证码成功", Toast.LENGTH_LONG).show();
                    super.handleMessage(msg);
                    return;
                case 10003:
                    Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_LONG).show();
                    break;
                case 10002:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                default:
                    super.handleMessage(msg);
                    return;
            }
            // Only the two failure codes reach here; success and unknown codes return above.
            // Setting countdownSeconds to 1 puts it at the value where the countdown runnable
            // stops instead of ticking.
            getCodeButton.setText("获取验证码");
            setGetCodeEnabled(true);
            countdownSeconds = 1;
            super.handleMessage(msg);
        }
    };

    Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            // One tick: show the remaining seconds, decrement, then repost itself one second later
            // on messageHandler, which is why onDestroy removes it from that handler.
            if (countdownSeconds > 1) {
                setGetCodeEnabled(false);
                getCodeButton.setText(countdownSeconds + "秒");
                countdownSeconds--;
                countingDown = true;
                messageHandler.postDelayed(countdownRunnable, 1000);
            } else {
                getCodeButton.setText("获取验证码");
                // When the countdown ends, the button comes back only if the phone field holds
                // text.
                setGetCodeEnabled(phoneEdit.getText().toString().length() == 0 ? false : true);
                countingDown = false;
                countdownSeconds = 59;
            }
        }
    };
    /**
     * HTTP 200 with a JSON status of "ok" yields message 10000 and starts the countdown. Any other
     * body yields 10002, carrying the server's Error_msg as the toast text. A parse error,
     * including a body lacking Error_msg, or a non-200 status yields 10003.
     */
    IHttpCallback codeCallback = new IHttpCallback() {
        @Override
        public void httpCallback(int status, String response) {

            if (status == 200) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.has("status") && jo.get("status").equals("ok")) {// 获取验证码成功
                        Message msg = new Message();
                        msg.what = 10000;
                        msg.obj = "获取验证码成功";
                        messageHandler.sendMessage(msg);
                        // Posted after the message on the same handler, so the success toast is
                        // handled before the first tick.
                        messageHandler.post(countdownRunnable);
                    } else {// 获取验证码失败
                        Message msg = new Message();
                        msg.what = 10002;
                        msg.obj = jo.get("Error_msg");
                        messageHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    messageHandler.sendEmptyMessage(10003);
                    LogUtil.e(e.getMessage());
                }
            } else {
                messageHandler.sendEmptyMessage(10003);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullScreen();
        super.onCreate(savedInstanceState);
        titleBar = new CustomTitle(this, 21);
        titleBar.setContentLayout(R.layout.activity_account_change);
        titleBar.setFillStatusBar();
        setContentView(titleBar.getMViewGroup());
        // Must follow setContentView, since initViews looks up the views inside the layout set
        // here.
        initViews();
    }

    @Override
    public void onDestroy() {
        // Stops any pending countdown tick from touching views after the activity is destroyed.
        messageHandler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    /**
     * No-op TextWatcher, so the anonymous watchers below override only afterTextChanged.
     */
    class EmptyTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * Changes only the background, not the enabled state: 0 shows the disabled style, 1 the
     * available style, and any other value leaves it unchanged.
     */
    private void updateConfirmButton(int enable) {
        switch (enable) {
            case 0:
                confirmButton.setBackgroundResource(R.drawable.button_unenabled);
                break;
            case 1:
                confirmButton.setBackgroundResource(R.drawable.selector_button_available);
                break;
        }
    }

    /**
     * onSuccess updates the in-memory Account and the stored account, then returns to
     * SettingActivity with CLEAR_TOP so the activities above it are dropped. onFinshed dismisses
     * the progress dialog that submitAccountChange showed.
     */
    public BaseRequestCallback mCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int cmdId, Object responseObj) {
            Account account = GlobalCache.getInstance().getAccount();
            if (account != null) {
                account.setUserAccount(phoneNumber);
            }
            updateSavedAccount(phoneNumber);
            Toast.makeText(SettingAccountEditActivity.this, "手机号绑定成功", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(SettingAccountEditActivity.this, SettingActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

        @Override
        public void onError(int cmdId, String msg) {
            super.onError(cmdId, msg);
        }

        @Override
        public void onFinshed(int cmdId, Object responseObj) {
            super.onFinshed(cmdId, responseObj);
            dismissProgressDialog();
        }
    };

    /**
     * 用新手机号替换本地保存的账号信息(保留原密码)
     */
    private void updateSavedAccount(String userAccount) {
        // Does nothing when no account JSON is stored or its password is empty. Otherwise it
        // rewrites the entry with the new number and the old password, and commit writes it
        // synchronously. If the stored JSON lacks the password key, getString throws and the error
        // is only logged, leaving the stored value unchanged.
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREFRENCE_NAME_MAIN, Context.MODE_PRIVATE);
        String accountInfo = sharedPreferences.getString(Constants.PREFRENCE_NAME_ACCOUNT, "");
        if (TextUtils.isEmpty(accountInfo)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(accountInfo);
            String password = obj.getString(Constants.PREFRENCE_NAME_PASSWORD);
            if (!TextUtils.isEmpty(password)) {
                String account = buildAccountJson(userAccount, password);
                sharedPreferences.edit().putString(Constants.PREFRENCE_NAME_ACCOUNT, account).commit();
            }

        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }

    }

    /**
     * On a fresh object accumulate behaves like put, giving one username key and one password key.
     * If it throws, the error is logged and an empty string is returned.
     */
    private String buildAccountJson(String username, String password) {
        String client = "";
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate(Constants.PREFRENCE_NAME_USERNAME, username);
            jo.accumulate(Constants.PREFRENCE_NAME_PASSWORD, password);
            client = jo.toString();
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        LogUtil.d("account:" + client);
        return client;
    }

    private void setGetCodeEnabled(boolean enable) {
        getCodeButton.setEnabled(enable);
    }

    private void initViews() {
        // The left part of the title bar closes this screen without saving.
        titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SettingAccountEditActivity.this.finish();
            }
        });
        titleBar.setTitleText("绑定新手机号");
        phoneEdit = (EditText) findViewById(R.id.textview_vertified_phone);
        codeEdit = (EditText) findViewById(R.id.edittext_vertify_code);
        confirmButton = (Button) findViewById(R.id.button_confirm);
        // Confirm starts in the disabled style until the code field reaches four characters.
        updateConfirmButton(0);
        codeEdit.addTextChangedListener(new EmptyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "123" gives 0 and "1234" gives 1, which drives both the flag and
                // the button style.
                int valid = s.toString().length() >= 4 ? 1 : 0;
                codeLengthValid = valid != 0;
                updateConfirmButton(valid);
            }

        });
        phoneEdit.addTextChangedListener(new EmptyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Once getCodeButton is assigned below, typing enables it when the field is
                // non-empty and disables it when emptied, but only outside a countdown.
                if (!countingDown)
                    setGetCodeEnabled(s.toString().length() != 0);
            }
        });
        getCodeButton = (Button) findViewById(R.id.button_reget_code);
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The get-code button starts disabled because the phone field starts empty.
        setGetCodeEnabled(false);
    }

    /**
     * The verification code travels in the remark field of UserAccountVO alongside the new number;
     * mCallBack handles the reply.
     */
    private void submitAccountChange() {
        showProgressDialog();
        UserAccountVO user = new UserAccountVO();
        user.setUser_account(phoneNumber);
        user.setRemark(verifyCode);

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(user);

        HttpUtils_2.httpPost(this, "/ubus/services/update/useraccount", request, mCallBack);

    }

    @Override
    public void onClick(View v) {
        // Both fields are reread on every tap; the phone is trimmed, the code is not.
        phoneNumber = phoneEdit.getText().toString().trim();
        verifyCode = codeEdit.getText().toString();
        switch (v.getId()) {
            case R.id.button_reget_code:
                String msg = "";
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // A valid number sends the request and returns to skip the toast; an empty or
                    // invalid number falls through to a toast instead.
                    if (Util.isValidMobileNo(phoneNumber)) {
                        showProgressDialog();
                        requestHttpForCode(phoneNumber, codeCallback);
                        return;
                    }
                    msg = "请输入正确的手机号码";
                } else {
                    msg = "请输入手机号码";
                }
                Toast.makeText(SettingAccountEditActivity.this, msg, Toast.LENGTH_SHORT).show();
                break;
            case R.id.button_confirm:
                // Codes shorter than four characters make the confirm tap do nothing, with no
                // message.
                if (!codeLengthValid) {
                    break;
                }
                // An empty phone or code field shows a toast instead of submitting.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    if (!TextUtils.isEmpty(verifyCode)) {
                        submitAccountChange();
                        break;
                    }
                    msg = "请输入短信验证码";
                } else {
                    msg = "请输入手机号码";
                }
                Toast.makeText(SettingAccountEditActivity.this, msg, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

    }

    /**
     * Builds a JSON body holding the phone number and the type "sms_regist", passes it through
     * HttpUtils_2.fillJsonParams, then posts it and hands the reply to httpCallback. Any exception
     * is only logged.
     */
    public void requestHttpForCode(final String phone, IHttpCallback httpCallback) {

        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("outboundtelno", phone);
            jo.accumulate("type", "sms_regist");
            HttpUtils_2.fillJsonParams(jo);

            HttpUtils_2.postAndParse2(this, "ubus/services/obtainCode", jo.toString(), httpCallback);
        } catch (Exception e) {
            Log.i(getClass().getName(), e.getMessage());
        }

    }

}
