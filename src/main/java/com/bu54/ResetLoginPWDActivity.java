/*
 * Lets a logged-in user change the login password. The confirm button runs checkInput, and only if
 * it passes does sendResetRequst check lengths, show the progress dialog and post old and new
 * passwords with the user id from GlobalCache. The inline callback dismisses the dialog and turns
 * the reply into a message for mHandler: 10004 toasts, finishes and saves isChangePwd, and 10003
 * toasts the text it carries.
 */
package com.bu54;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.LogUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetLoginPWDActivity extends BaseActivity {
    /**
     * Account taken from GlobalCache in onCreate; the request reads the user id from GlobalCache
     * again rather than from this field.
     */
    Account mAccount;
    private Button mResetPWDConfirmButton;
    private EditText mResetPWDOldPWD, mResetPWDNewPWD, mResetPWDNewPWDRepeat;
    private CustomActionbar mcustab = new CustomActionbar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_login_pwd_new);
        GlobalCache instance = GlobalCache.getInstance();
        mAccount = instance.getAccount();
        initView();
    }

    private void initView() {
        mcustab.init(ResetLoginPWDActivity.this, this.getSupportActionBar(), 5);
        mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ResetLoginPWDActivity.this.finish();
            }
        });

        mcustab.setTitleText("修改密码");
        mResetPWDOldPWD = (EditText) this.findViewById(R.id.resetLoginPWD_oldPWD);
        mResetPWDNewPWD = (EditText) this.findViewById(R.id.resetLoginPWD_newPWD);
        mResetPWDNewPWDRepeat = (EditText) this.findViewById(R.id.resetLoginPWD_newPWDRepeat);
        mResetPWDConfirmButton = (Button) this.findViewById(R.id.resetPWDConfirmButton);
        mResetPWDConfirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Validation runs in two stages: checkInput for emptiness and match, then
                // sendResetRequst for minimum length.
                if (checkInput()) {
                    sendResetRequst();
                }
            }
        });

    }

    /**
     * Built during activity construction with the no-argument constructor, so its toasts and
     * finish run on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10003:
                    Toast.makeText(getApplicationContext(), (String) msg.obj,
                            Toast.LENGTH_LONG).show();
                    break;
                case 10004:
                    Toast.makeText(ResetLoginPWDActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                    ResetLoginPWDActivity.this.finish();
                    // finish only schedules the close, so the isChangePwd flag is still saved.
                    UtilSharedPreference.saveBoolean(ResetLoginPWDActivity.this, "isChangePwd", true);
                    break;

            }
            super.handleMessage(msg);

        }
    };

    public void sendResetRequst() {
        // Needs at least six trimmed characters, and the repeat field equals the new password once
        // checkInput has passed. Old "12345" fails; old "123456" with new "abcdef" passes. No
        // upper limit applies here.
        if (mResetPWDOldPWD.getText().toString().trim().length() < 6
                || mResetPWDNewPWDRepeat.getText().toString().trim().length() < 6
                || mResetPWDNewPWDRepeat.getText().toString().trim().length() < 6) {
            Toast.makeText(this, "提示您输入的密码有误", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();

        try {
            String httpUrl = "ubus/services/resetLoginPassPwd";
            JSONObject jo = new JSONObject();
            // Both passwords are trimmed, the same values checkInput compared, then passed through
            // getMD5forPassword.
            jo.accumulate("oldpwd", GlobalUtils.getMD5forPassword(mResetPWDOldPWD.getText().toString().trim()));
            jo.accumulate("newpwd", GlobalUtils.getMD5forPassword(mResetPWDNewPWD.getText().toString().trim()));
            // If GlobalCache holds no account this throws, and the outer catch dismisses the
            // dialog and logs the message.
            jo.accumulate("userid", GlobalCache.getInstance().getAccount().getUserId());
            jo.accumulate("type", "login");
            HttpUtils_2.fillJsonParams(jo);
            HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(), new IHttpCallback() {

                @Override
                public void httpCallback(int status, String response) {
                    // The dialog is dismissed as soon as any reply arrives, before parsing.
                    dismissProgressDialog();
                    LogUtil.d("resetloginpwd=====status:" + status + "," + response);
                    if (status == 200) {
                        try {
                            JSONObject re_jo = new JSONObject(response);
                            if (re_jo.has("status")) {
                                if (re_jo.get("status").equals("ok")) {
                                    mHandler.sendEmptyMessage(10004);
                                } else {
                                    Message message = new Message();
                                    message.what = 10003;
                                    message.obj = re_jo.get("Error_msg");
                                    mHandler.sendMessage(message);
                                }

                            } else {
                                Message message = new Message();
                                message.what = 10003;
                                message.obj = re_jo.get("Error_msg");
                                mHandler.sendMessage(message);
                            }

                        } catch (JSONException e) {
                            dismissProgressDialog();
                            Message message = new Message();
                            message.what = 10003;
                            message.obj = "修改密码失败";
                            mHandler.sendMessage(message);
                            LogUtil.e(e.getMessage());
                        }
                    } else {
                        // Non-200 status sends the generic failure text.
                        Message message = new Message();
                        message.what = 10003;
                        message.obj = "修改密码失败";
                        mHandler.sendMessage(message);
                    }
                }
            });

        } catch (Exception e) {
            dismissProgressDialog();
            Log.i(this.getClass().getName(), e.getMessage());
        }
    }

    /**
     * Returns true only when all three trimmed fields are non-empty and the two new entries match
     * exactly; otherwise it toasts the first problem, with empty fields reported before a
     * mismatch. For example, "abc123 " and "abc123" match after trimming.
     */
    private boolean checkInput() {
        boolean result = false;
        String oldpwd = mResetPWDOldPWD.getText().toString().trim();
        String newpwd = mResetPWDNewPWD.getText().toString().trim();
        String newpwdRepeat = mResetPWDNewPWDRepeat.getText().toString().trim();

        if (TextUtils.isEmpty(oldpwd) || TextUtils.isEmpty(newpwd)
                || TextUtils.isEmpty(newpwdRepeat)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if(!newpwd.equals(newpwdRepeat)){
            Toast.makeText(this, "第二次新密码和第一次新密码不一致", Toast.LENGTH_SHORT).show();
        }else {
            result = true;
        }
        return result;
    }
}
