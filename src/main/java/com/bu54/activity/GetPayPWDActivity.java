/*
 * Runs a three-step screen for resetting the user's payment password. Step 1 verifies an SMS code
 * sent to the phone number of the cached account. Step 2 takes a new 6-character password, and
 * step 3 takes it a second time. The activity then posts the password's MD5 hash to the server and
 * returns the hash to the caller. The integer `step` and the "0"/"1" filled flags, which the text
 * watchers keep current, decide what the shared next button does. HTTP callbacks report back
 * through `handler` or `runOnUiThread`, and `handler` also drives the resend countdown through
 * `countdownRunnable`.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.SetpayPwdRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomTitle;
import com.bu54.view.PasswordInputView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPayPWDActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitle title;

    private LinearLayout smsCodeLayout;
    private LinearLayout resetNewLayout;
    private Button       requestSmsCodeButton;
    private Button       nextButton;
    Account              account;
    EditText             smsCodeInput;
    PasswordInputView    newPwdInput;
    PasswordInputView    newPwdInputRepeat;

    private TextView     fixPasswordText;

    /**
     * Each flag holds "1" when its input has enough characters and "0" otherwise. Only the text
     * watchers and the step transitions in `onClick` write these flags, and `onClick` compares
     * them with "1" before it acts.
     */
    String               smsCodeFilled  = "0";
    String               newPwdFilled   = "0";
    String               repeatPwdFilled = "0";

    /**
     * Holds 1 for the SMS code step, 2 for the first password entry and 3 for the repeated entry.
     * Only `showResetStep` and `onClick` change it.
     */
    private int          step          = 1;
    /**
     * Holds the seconds left before another code can be requested. The runnable shows 59 down to 2
     * and then resets the value to 59, so each failure path must also restore 59 to keep the next
     * countdown full length.
     */
    private int          countdown      = 59;

    /**
     * This Handler is built without a Looper argument during field initialisation, so it is bound
     * to the thread that creates the activity. Toasts and button changes that callbacks send here
     * therefore run on that thread.
     */
    private Handler      handler  = new Handler() {

                                      @Override
                                      public void handleMessage(
                                              Message msg) {
                                          switch (msg.what) {
                                              // A successful code request starts the countdown at
                                              // once with `post`, which disables the request
                                              // button until the countdown ends.
                                              case 10:
                                                  Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                                                  handler.post(countdownRunnable);
                                                  break;
                                              case 10002:
                                                  Toast.makeText(getApplicationContext(), String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
                                                  break;
                                              // A failed code request re-enables the button and
                                              // resets `countdown` directly, because no countdown
                                              // is running at that point.
                                              case 10003:
                                                  Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_LONG).show();
                                                  requestSmsCodeButton.setText("重新获取");
                                                  setRequestButtonEnabled(true);
                                                  countdown = 59;
                                                  break;
                                              case 10004:
                                                  Toast.makeText(getApplicationContext(), "验证码已发送，请稍后...", Toast.LENGTH_LONG).show();
                                                  break;
                                          }
                                          super.handleMessage(msg);
                                      }
                                  };

    /**
     * Each run that finds `countdown` above 1 shows the value, decrements it and reschedules
     * itself one second later. For example, with 2 it shows "2秒" and leaves 1, so the next run
     * takes the else branch and re-enables the button.
     */
    Runnable             countdownRunnable = new Runnable() {

                                      @Override
                                      public void run() {
                                          if (countdown > 1) {
                                              setRequestButtonEnabled(false);
                                              requestSmsCodeButton.setText(countdown + "秒");
                                              countdown--;
                                              handler.postDelayed(countdownRunnable,
                                                      1000);
                                          } else {
                                              requestSmsCodeButton.setText("重新获取");
                                              setRequestButtonEnabled(true);
                                              countdown = 59;
                                          }
                                      }
                                  };

    /**
     * Handles the code-verification reply. Only HTTP 200 with a JSON "status" equal to "ok" moves
     * the screen to the password step. Every other outcome posts a 10002 message, which only shows
     * a toast and leaves the user on step 1.
     */
    IHttpCallback        verifyCallback   = new IHttpCallback() {

                                      @Override
                                      public void httpCallback(int arg0,
                                              final String arg1) {
                                          dismissProgressDialog();
                                          if (arg0 == 200) {
                                              try {
                                                  final JSONObject obj = new JSONObject(arg1);
                                                  // `get` returns an Object, so the check passes only
                                                  // when "status" is the string "ok".
                                                  if (obj.has("status")
                                                          && obj.get("status")
                                                                  .equals("ok")) {
                                                      GetPayPWDActivity.this.runOnUiThread(new Runnable() {

                                                          @Override
                                                          public void run() {
                                                              showResetStep();
                                                          }
                                                      });
                                                  } else {
                                                      Message msg = GetPayPWDActivity.this.handler.obtainMessage();
                                                      msg.what = 10002;
                                                      // `JSONObject.get` throws `JSONException` when
                                                      // "Error_msg" is absent, so that case lands in the
                                                      // catch below and shows the generic message instead.
                                                      msg.obj = obj.get("Error_msg");
                                                      GetPayPWDActivity.this.handler.sendMessage(msg);
                                                  }
                                              } catch (JSONException e) {
                                                  Message msg = GetPayPWDActivity.this.handler.obtainMessage();
                                                  msg.what = 10002;
                                                  msg.obj = "验证码错误,请重新获取";
                                                  handler.sendMessage(msg);
                                                  LogUtil.e(e.getMessage());
                                              }
                                          } else {
                                              Message msg = GetPayPWDActivity.this.handler.obtainMessage();
                                              msg.what = 10002;
                                              msg.obj = "验证码错误,请重新获取";
                                              handler.sendMessage(msg);
                                          }
                                      }
                                  };

    /**
     * Handles the reply to a code request. Success sends message 10, which starts the countdown,
     * and failures send 10003, which re-enables the button. A status of 5555 sends nothing, so the
     * button state stays as it was.
     */
    IHttpCallback        obtainCodeCallback   = new IHttpCallback() {

                                      @Override
                                      public void httpCallback(int arg0,
                                              String arg1) {
                                          dismissProgressDialog();
                                          if (arg0 == 200) {
                                              try {
                                                  JSONObject obj = new JSONObject(arg1);
                                                  if (obj.has("status")
                                                          && obj.get("status")
                                                                  .equals("ok")) {
                                                      Message msg = handler.obtainMessage();
                                                      msg.what = 10;
                                                      msg.obj = "获取验证码成功";
                                                      handler.sendMessage(msg);
                                                      return;
                                                  } else {
                                                      handler.sendEmptyMessage(10003);
                                                  }
                                              } catch (JSONException e) {
                                                  handler.sendEmptyMessage(10003);
                                              }
                                          } else if (arg0 == 5555) {

                                          } else {
                                              handler.sendEmptyMessage(10003);
                                          }
                                      }
                                  };

    @Override
    protected void onCreate(Bundle arg0) {
        fullScreen();
        super.onCreate(arg0);
        MobclickAgent.onEvent(this, "yanzhengshoujihaoma_enter");
        title = new CustomTitle(this, 1+ 20);
        title.setContentLayout(R.layout.get_pay_pwd);
        title.setFillStatusBar();
        setContentView(title.getMViewGroup());
        initViews();
    }

    /**
     * Changes only the label and background, never the enabled state, so `onClick` must check the
     * filled flags itself. An empty title keeps the current label, colorMode 0 selects the
     * disabled look, 1 selects the available look, and any other value leaves the background as it
     * is.
     */
    private void updateNextButton(String title, int colorMode) {
        if (!TextUtils.isEmpty(title)) {
            nextButton.setText(title);
        }
        if (colorMode == 0) {
            nextButton.setBackgroundResource(R.drawable.button_unenabled);
        } else if (colorMode == 1) {
            nextButton.setBackgroundResource(R.drawable.selector_button_available);
        }
    }

    /**
     * Sends the phone number and the "sms_regist" type to the code-creation endpoint. The JSON
     * object passes through `HttpUtils_2.fillJsonParams` before serialisation, and any exception
     * is only logged.
     */
    private void requestSmsCode(String userPhone, IHttpCallback callback) {
        showProgressDialog();
        final JSONObject obj = new JSONObject();
        try {
            obj.accumulate("outboundtelno", userPhone);
            obj.accumulate("type", "sms_regist");
            String url = null;
            url = "ubus/services/createobtainCode/";
            HttpUtils_2.fillJsonParams(obj);
            HttpUtils_2.postAndParse2(this, url, obj.toString(), callback);
        } catch (Exception e) {
            Log.i(getClass().getName(), e.getMessage());
        }
    }

    /**
     * Posts the phone number, the entered code and the same "sms_regist" type to the verification
     * endpoint. Unlike `requestSmsCode`, it does not call `fillJsonParams`.
     */
    private void verifySmsCode(String userPhone, String code,
                               IHttpCallback callback) {
        showProgressDialog();
        final JSONObject obj = new JSONObject();
        try {
            obj.accumulate("primobile", userPhone);
            obj.accumulate("vericode", code);
            obj.accumulate("type", "sms_regist");
            String url = null;
            url = "ubus/services/verificationSMSCode";
            HttpUtils_2.postAndParse2(this, url, obj.toString(), callback);
        } catch (Exception e) {
            Log.i(getClass().getName(), e.getMessage());
        }
    }

    private void setRequestButtonEnabled(boolean mode) {
        requestSmsCodeButton.setEnabled(mode);
    }

    /**
     * Finds the views and wires the listeners, then shows a masked form of the account number. The
     * mask keeps the first three characters and everything from index 7 onward. For example,
     * "13812345678" becomes "138****5678", and a number shorter than 7 characters is shown
     * unchanged.
     */
    private void initViews(){
        account = GlobalCache.getInstance().getAccount();
        title.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GetPayPWDActivity.this.finish();
            }
        });
        title.setTitleText("验证手机号码");
        fixPasswordText = (TextView)findViewById(R.id.tv_fix_password);
        smsCodeLayout = (LinearLayout)findViewById(R.id.getpayPWD_smsCodeLayout);
        smsCodeInput = (EditText)findViewById(R.id.getPayPWD_smsCodeNum);
        TextView text= (TextView)findViewById(R.id.findPay_password);
        requestSmsCodeButton = (Button)findViewById(R.id.getPayPWD_requestSmsCodeButton);
        nextButton = (Button)findViewById(R.id.getPayPWD_nextButton);
        // The next button starts with the disabled look until the code watcher sees at least 4
        // characters.
        updateNextButton("下一步", 0);
        requestSmsCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        setRequestButtonEnabled(true);
        resetNewLayout = (LinearLayout)findViewById(R.id.getpayPWD_resetNewLayout);
        newPwdInput = (PasswordInputView)findViewById(R.id.getPayPWD_newPWDInput);
        newPwdInputRepeat = (PasswordInputView)findViewById(R.id.getPayPWD_newPWDInputRepeat);
        initPasswordWatchers();
        account = GlobalCache.getInstance().getAccount();
        if(account!= null&&!TextUtils.isEmpty(account.getUserAccount())){
            String userAccount = account.getUserAccount();
            String newAccount= userAccount.length() >= 7 ? userAccount.substring( 0, 3 )+"****"+userAccount.substring( 7 ) : userAccount;
            text.setText(newAccount);
            
        }
           
    }

    /**
     * All three watchers share `nextButton`, and each one updates its flag and the button look
     * only while its own input is visible. As a result, clearing a hidden input with `setText("")`
     * leaves the state unchanged, and the step transitions must reset the flags by hand.
     */
    private void initPasswordWatchers() {
        newPwdInput.addTextChangedListener(new EmptyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (newPwdInput.getVisibility() == View.VISIBLE) {
                    // Only an input of exactly 6 characters counts as complete, and a longer or
                    // shorter entry leaves the flag at "0".
                    if (s.toString().length() == 6) {
                        updateNextButton("", 1);
                        newPwdFilled = "1";
                    } else {
                        updateNextButton("", 0);
                        newPwdFilled = "0";
                    }
                }
            }

        });
        newPwdInputRepeat.addTextChangedListener(new EmptyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (newPwdInputRepeat.getVisibility() == View.VISIBLE) {
                    if (s.toString().length() == 6) {
                        updateNextButton("", 1);
                        repeatPwdFilled = "1";
                    } else {
                        updateNextButton("", 0);
                        repeatPwdFilled = "0";
                    }
                }
            }
        });
        smsCodeInput.addTextChangedListener(new EmptyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (smsCodeInput.getVisibility() == View.VISIBLE) {
                    // A code counts as complete from 4 characters on, so 4, 5 or 6 digits all
                    // enable the next step.
                    if (s.toString().length() >= 4) {
                        updateNextButton("", 1);
                        smsCodeFilled = "1";
                    } else {
                        updateNextButton("", 0);
                        smsCodeFilled = "0";
                    }
                }
            }
        });
    }

    /**
     * Trims both entries before comparing them and shows a toast when they differ, so leading or
     * trailing spaces never cause a mismatch.
     */
    private boolean isRepeatPasswordSame() {
        if (!newPwdInput.getText().toString().trim()
                .equals(newPwdInputRepeat.getText().toString().trim())) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Swaps the SMS layout for the password layout, clears the first password input and sets
     * `step` to 2. It does not reset `newPwdFilled`, so the flag still depends on the watcher
     * seeing the clear while the input is visible.
     */
    private void showResetStep() {
        smsCodeLayout.setVisibility(View.GONE);
        resetNewLayout.setVisibility(View.VISIBLE);
        title.setTitleText("修改支付密码");
        updateNextButton("下一步", 0);
        fixPasswordText.setText("输入新密码");
        newPwdInput.setText("");
        newPwdInput.setVisibility(View.VISIBLE);
        step = 2;
    }

    /**
     * Hashes the trimmed first entry and posts it with the user id. On success, it returns result
     * code 1 with the hash under "pay_passwd" and finishes. On error, it shows a toast and leaves
     * the activity on step 3 with both entries kept.
     */
    private void submitNewPassword() {
        showProgressDialog();
        SetpayPwdRequest request = new SetpayPwdRequest();
        final String md5Pwd = GlobalUtils.getMD5forPassword(newPwdInput.getText()
                .toString().trim());
        request.setNewpaypwd(md5Pwd);
        if (account != null) {
            // When no account is cached, the request is sent without a user id.
            request.setUserid("" + account.getUserId());
        }
        ZJsonRequest zreq = ZJsonRequest.getDefault();
        zreq.setData(request);
        HttpUtils_2.httpPost(this,
                "api/user/pay/setpayPwd/",
                zreq,
                new BaseRequestCallback() {

                    @Override
                    public void onError(int status, String error) {
                        super.onError(status, error);
                        dismissProgressDialog();
                        Toast.makeText(GetPayPWDActivity.this,
                                "重置支付密码失败，" + error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int status, Object object) {
                        dismissProgressDialog();
                        Toast.makeText(GetPayPWDActivity.this,
                                "重置支付密码成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("pay_passwd", md5Pwd);
                        setResult(1, intent);
                        GetPayPWDActivity.this.finish();
                    }
                });
    }

    @Override
    public void finish() {
        MobclickAgent.onEvent(this, "yanzhengshoujihaoma_back");
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending countdown runnable and any queued messages, so none of them update
        // views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.getPayPWD_requestSmsCodeButton:
                if (account != null
                        && !"".equalsIgnoreCase(account.getUserAccount())) {
                    // A code is requested only for a non-empty account number. Success disables
                    // the button through the countdown.
                    requestSmsCode(account.getUserAccount(), obtainCodeCallback);
                }
                break;
            case R.id.getPayPWD_nextButton:
                // Each branch acts only when its flag is "1", so a tap while the button shows the
                // disabled look does nothing.
                if (step == 1 && "1".equals(smsCodeFilled)) {
                    MobclickAgent.onEvent(this, "yanzhengshoujihaoma_xiayibu_click");
                    if (TextUtils.isEmpty(smsCodeInput.getText().toString())) {
                        Toast.makeText(this, "请填写手机验证码", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    if (account != null
                            && !"".equalsIgnoreCase(account.getUserAccount())) {
                        verifySmsCode(account.getUserAccount(),
                                smsCodeInput.getText().toString(),
                                verifyCallback);
                    }

                } else if (step == 2 && "1".equals(newPwdFilled)) {
                    // Moves to the repeat entry. The first input is hidden but its text is kept
                    // for the comparison in step 3.
                    step = 3;
                    title.setTitleText("修改支付密码");
                    updateNextButton("完成", 0);
                    fixPasswordText.setText("再次输入新密码");
                    newPwdInputRepeat.setText("");
                    // The repeat input may still be hidden when it is cleared, and its watcher
                    // then ignores the change, so the flag is reset here.
                    repeatPwdFilled = "0";
                    newPwdInputRepeat.setVisibility(View.VISIBLE);
                    newPwdInput.setVisibility(View.GONE);
                } else if (step == 3 && "1".equals(repeatPwdFilled)) {
                    // A match submits the password. A mismatch returns to step 2 and asks for the
                    // first password again.
                    if (isRepeatPasswordSame()) {
                        submitNewPassword();
                    } else {
                        fixPasswordText.setText("输入新密码");
                        // The first input is still hidden at this point, so its watcher ignores
                        // this clearing, which is why `newPwdFilled` is reset by hand on the next
                        // line.
                        newPwdInput.setText("");
                        newPwdFilled = "0";
                        updateNextButton("下一步", 0);
                        newPwdInput.setVisibility(View.VISIBLE);
                        // The old repeat text stays in the hidden input, and the next move to step
                        // 3 clears it.
                        newPwdInputRepeat.setVisibility(View.GONE);
                        step = 2;
                    }
                }
                break;
        }
    }

    /**
     * Provides empty implementations of all three `TextWatcher` callbacks, so each watcher in
     * `initPasswordWatchers` only overrides `afterTextChanged`.
     */
    class EmptyTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        };
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        };
        @Override
        public void afterTextChanged(Editable s) {
        };
    }
}
