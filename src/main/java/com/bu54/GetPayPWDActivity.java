/*
 * Runs a two-step recovery of the payment password for the account held in GlobalCache. First the
 * user requests an SMS code for that account's phone number and submits it for verification. Only
 * after the server accepts the code is the new-password form shown, and its value is hashed and
 * posted. Network callbacks report back through mHandler with numeric message codes, and mHandler
 * shows toasts and runs the resend countdown. A successful reset hands the hashed password back to
 * the calling screen with result code 1.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.SetpayPwdRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomActionbar;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPayPWDActivity extends BaseActivity implements View.OnClickListener
{
    private CustomActionbar mcustab = new CustomActionbar();
    private EditText mGetPayPWDPhoneNumInput;
    private EditText mSmsCodeInput;
    private EditText mNewPayPWDInput;
    private EditText mNewPayPWDRepeatInput;
    private Button mRegetSmsCodeButton;
    private Button mNextButtonl;
    private Button mConfirmButton;
    private LinearLayout mGetpayPWDSmsCodeLayout;
    private LinearLayout mGetpayPWDResetNewLayout;
    private TextView mfindPay_password;

    /**
     * Taken from GlobalCache in initView and may be null; the SMS request and verify clicks are
     * skipped when it is null, and setPayPassword then sends no user id.
     */
    Account mAccount;

    /**
     * Remaining seconds shown on the resend button; mCountDownRunnable counts it down and handler
     * case 10003 puts it back to 59.
     */
    private int mCountNum = 59;
    private boolean mCountDownTag = true;
    /**
     * Built with no Looper argument on the activity's thread, so toasts and button changes made
     * here run on the UI thread that owns the views.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Code request accepted: toast the text carried in msg.obj, then start the resend
                // countdown.
                case 10:
                    // 获取验证码成功
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    mHandler.post(mCountDownRunnable);
                    break;

                // Verification failed; msg.obj may be the server's Error_msg value rather than a
                // String, so String.valueOf is used instead of a cast.
                case 10002:
                    // 验证码错误
                    Toast.makeText(getApplicationContext(),
                            String.valueOf(msg.obj),
                            Toast.LENGTH_LONG).show();
                    break;
                // Code request failed: re-enable the resend button at once and reset the counter
                // so the next countdown starts from 59 again.
                case 10003:

                    Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_LONG)
                            .show();
                    mRegetSmsCodeButton.setText("重新获取");
                    setRegetCodeButtonAvaiable(true);
                    mCountNum = 59;

                    break;

                case 10004:
                    Toast.makeText(getApplicationContext(), "验证码已发送，请稍后...",
                            Toast.LENGTH_LONG)
                            .show();
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Ticks once a second while mCountNum is above 1. Starting at 59, the button reads "(59)",
     * "(58)" … down to "(2)", which is 58 ticks. On the next tick mCountNum is 1, so it re-enables
     * the button and resets the counter to 59.
     */
    Runnable mCountDownRunnable = new Runnable()
    {
        public void run()
        {
            if (mCountNum > 1)
            {
                setRegetCodeButtonAvaiable(false);
                mRegetSmsCodeButton.setText("重新获取(" + mCountNum + ")");
                mCountNum--;
                mHandler.postDelayed(this, 1000);
            }
            else
            {
                mRegetSmsCodeButton.setText("重新获取");
                setRegetCodeButtonAvaiable(true);
                mCountNum = 59;
            }
        }

    };

    /**
     * Disabling the button during the countdown stops repeated code requests; the enabled and
     * disabled states differ only in background and text colour.
     */
    private void setRegetCodeButtonAvaiable(boolean enable)
    {
        mRegetSmsCodeButton.setEnabled(enable);
        if (enable)
        {
            mRegetSmsCodeButton.setBackgroundColor(this.getResources().getColor(
                    R.color.color_orange));
            mRegetSmsCodeButton.setTextColor(this.getResources().getColor(
                    R.color.white));
        }
        else
        {
            mRegetSmsCodeButton
                    .setBackgroundResource(R.drawable.shape_eidttext_background);
            mRegetSmsCodeButton.setTextColor(this.getResources().getColor(
                    R.color.text_color_hint));
        }
    }

    /**
     * Verification succeeds only on HTTP 200 with a JSON "status" of "ok". Any other status value
     * sends the server's Error_msg as 10002. If Error_msg is absent, res.get throws, and the catch
     * sends the generic message instead, as does any non-200 response.
     */
    IHttpCallback mVerfitySMSCodeCallback = new IHttpCallback()
    {
        @Override
        public void httpCallback(int status, String content)
        {
            // Closes the dialog opened by verifySmsCode before any result handling.
            dismissProgressDialog();
            Message msg = null;
            if (status == 200)
            {
                JSONObject res;
                try
                {
                    res = new JSONObject(content);
                    if (res.has("status") && res.get("status").equals("ok"))
                    {
                        // Switching layouts touches views, so it is posted to the UI thread rather
                        // than run in the callback directly.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                showNextPage();
                            }
                        });
                    }
                    else
                    {
                        msg = mHandler.obtainMessage();
                        msg.what = 10002;
                        msg.obj = res.get("Error_msg");
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException e)
                {
                    msg = mHandler.obtainMessage();
                    msg.what = 10002;
                    msg.obj = "验证码错误,请重新获取";
                    mHandler.sendMessage(msg);

                    LogUtil.e(e.getMessage());
                }
            }
            else
            {
                msg = mHandler.obtainMessage();
                msg.what = 10002;
                msg.obj = "验证码错误,请重新获取";
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Only a JSON "status" of "ok" starts the countdown through message 10. A missing status,
     * another value, unparsable JSON or a non-200 HTTP code all send 10003.
     */
    IHttpCallback mRegetCodeCallback = new IHttpCallback()
    {
        @Override
        public void httpCallback(int status, String content)
        {
            dismissProgressDialog();
            Message msg = null;
            if (status == 200)
            {
                JSONObject res;
                try
                {
                    res = new JSONObject(content);
                    if (res.has("status"))
                    {
                        if (res.get("status").equals("ok"))
                        {
                            msg = mHandler.obtainMessage();
                            msg.what = 10;
                            msg.obj = "获取验证码成功";
                            mHandler.sendMessage(msg);
                        }
                        else
                        {
                            mHandler.sendEmptyMessage(10003);
                        }
                    }
                    else
                    {
                        mHandler.sendEmptyMessage(10003);
                    }

                } catch (JSONException e)
                {
                    mHandler.sendEmptyMessage(10003);
                }
            }
            else if (status != 5555)
            {
                mHandler.sendEmptyMessage(10003);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_pay_pwd);
        initView();
    }

    @Override
    protected void onDestroy()
    {
        // Drops pending countdown ticks and queued result messages so nothing updates this
        // screen's views after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView()
    {
        mAccount = GlobalCache.getInstance().getAccount();
        // The left action-bar area acts as back and simply closes the screen without a result.
        mcustab.init(GetPayPWDActivity.this, getSupportActionBar(), 5);
        mcustab.getleftlay().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });
        mcustab.setTitleText("找回支付密码");
        mGetpayPWDSmsCodeLayout = (LinearLayout) findViewById(R.id.getpayPWD_smsCodeLayout);
        mGetPayPWDPhoneNumInput = (EditText) findViewById(R.id.getPayPWD_PhoneNumInput);
        mSmsCodeInput = (EditText) findViewById(R.id.getPayPWD_smsCodeNum);
        mfindPay_password=(TextView)findViewById(R.id.findPay_password);
        mRegetSmsCodeButton = (Button) findViewById(R.id.getPayPWD_requestSmsCodeButton);
        mRegetSmsCodeButton.setOnClickListener(this);
        setRegetCodeButtonAvaiable(true);
        mNextButtonl = (Button) findViewById(R.id.getPayPWD_nextButton);
        mNextButtonl.setOnClickListener(this);
        mGetpayPWDResetNewLayout = (LinearLayout) findViewById(R.id.getpayPWD_resetNewLayout);
        mNewPayPWDInput = (EditText) findViewById(R.id.getPayPWD_newPWDInput);
        mNewPayPWDRepeatInput = (EditText) findViewById(R.id.getPayPWD_newPWDInputRepeat);
        mConfirmButton = (Button) findViewById(R.id.getPayPWD_confirmButton);
        mConfirmButton.setOnClickListener(this);
        // account starts empty, so it takes characters 3–6 of the phone number whenever the number
        // has at least 7 characters. With "13812345678" account becomes "1234" and the hint shows
        // "138****5678". Shorter numbers leave account empty and are shown unmasked.
        String  account = "";
        mAccount = GlobalCache.getInstance().getAccount();
        if (TextUtils.isEmpty(account)&&mAccount!=null)
        {
        	
        	if(null !=mAccount.getUserAccount() &&mAccount.getUserAccount().length() >= 7)
        	{
        		account = mAccount.getUserAccount().substring(3,7);
                
        	}
        }    	
    
        // The hint text is set only when there is a non-empty phone number; otherwise the layout's
        // own text remains.
        if(mAccount != null && !TextUtils.isEmpty(mAccount.getUserAccount()))
        {
        	mfindPay_password.setText("找回支付密码需要短信验证，验证码可发送到手机："+(TextUtils.isEmpty(account) ? mAccount.getUserAccount() : mAccount.getUserAccount().substring(0, 3) + "****" + mAccount.getUserAccount().substring(7))+"请您按提示操作。");	
        }
        
       

    }

    @Override
    public void onClick(View arg0)
    {
        int viewId = arg0.getId();
        switch (viewId)
        {
            case R.id.getPayPWD_requestSmsCodeButton:
                // Requests a code for the cached account's phone number; nothing happens when
                // there is no account or the number is an empty string.
                if (mAccount != null && !"".equalsIgnoreCase(mAccount.getUserAccount()))
                {
                    getSmsCode(mAccount.getUserAccount(), mRegetCodeCallback);
                }
                break;

            case R.id.getPayPWD_nextButton:
            	// An empty code is rejected locally with a toast; a non-empty code is checked only
            	// by the server.
            	if(TextUtils.isEmpty(mSmsCodeInput.getText().toString()))
            	{
            		Toast.makeText(GetPayPWDActivity.this, "请填写手机验证码", Toast.LENGTH_SHORT).show();
            	}
            	else
            	{
            		 if (mAccount != null && !"".equalsIgnoreCase(mAccount.getUserAccount()))
                     {
                         verifySmsCode(mAccount.getUserAccount(), mSmsCodeInput.getText().toString(),
                                 mVerfitySMSCodeCallback);
                     }
            		
            	}
               
                break;

            case R.id.getPayPWD_confirmButton:
                // The reset request is sent only after checkInput has accepted both password
                // fields.
                if (checkInput())
                {
                    setPayPassword();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Both fields are trimmed before checking. The new password must be 6 to 16 characters, and
     * the repeat must be non-empty and equal to it. For example "12345" fails the length check,
     * while " abc123 " trims to six characters and passes.
     */
    private boolean checkInput()
    {
        String newpwd = mNewPayPWDInput.getText().toString().trim();
        String newpwdRepeat = mNewPayPWDRepeatInput.getText().toString().trim();
        if (TextUtils.isEmpty(newpwd) || newpwd.length() < 6 || newpwd.length() > 16)
        {
            Toast.makeText(GetPayPWDActivity.this, "请输入6-16位密码", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (TextUtils.isEmpty(newpwdRepeat))
        {
            Toast.makeText(GetPayPWDActivity.this, "请再次输入密码", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (!newpwd.equals(newpwdRepeat))
        {
            Toast.makeText(GetPayPWDActivity.this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Reached only through a successful verification; it hides the SMS step and shows the
     * new-password step under a new title.
     */
    private void showNextPage()
    {
        mGetpayPWDSmsCodeLayout.setVisibility(View.GONE);
        mGetpayPWDResetNewLayout.setVisibility(View.VISIBLE);
        mcustab.setTitleText("修改支付密码");
    }

    /**
     * Hashes the trimmed password with GlobalUtils.getMD5forPassword and posts only the hash. On
     * success the same hash is returned to the caller as "pay_passwd" with result code 1 and the
     * screen closes. On error the dialog is dismissed and the server message is toasted, leaving
     * the form open for another try.
     */
    private void setPayPassword()
    {
        showProgressDialog();
        SetpayPwdRequest setpayPwdRequest = new SetpayPwdRequest();
        final String passwd = GlobalUtils.getMD5forPassword(mNewPayPWDInput.getText().toString().trim());
        setpayPwdRequest.setNewpaypwd(passwd);

        if (null != mAccount)
            setpayPwdRequest.setUserid(mAccount.getUserId() + "");
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(setpayPwdRequest);
        HttpUtils_2.httpPost(GetPayPWDActivity.this, "api/user/pay/setpayPwd/", zJsonRequest, new BaseRequestCallback(){
            public void onSuccess(int status, Object object) {
                dismissProgressDialog();
                Toast.makeText(GetPayPWDActivity.this, "重置支付密码成功", Toast.LENGTH_SHORT).show();
                Intent data = new Intent();
                data.putExtra("pay_passwd", passwd);
                setResult(1, data);

                finish();
            };
            public void onError(int status, String msg) {
                super.onError(status, msg);
                dismissProgressDialog();
                Toast.makeText(GetPayPWDActivity.this, "重置支付密码失败，" + msg, Toast.LENGTH_SHORT).show();
            };
        });

    }

    /**
     * Posts the phone number as "primobile", the entered code as "vericode" and type "sms_regist";
     * unlike getSmsCode, the body does not go through fillJsonParams. The result arrives in the
     * callback, which dismisses the progress dialog.
     */
    private void verifySmsCode(String phoneNum, String SMSCode, IHttpCallback callback)
    {
        showProgressDialog();
        try
        {
            String httpUrl = "ubus/services/verificationSMSCode";
            JSONObject jo = new JSONObject();

            jo.accumulate("primobile", phoneNum);
            jo.accumulate("vericode", SMSCode);
            jo.accumulate("type", "sms_regist");
            HttpUtils_2.postAndParse2(GetPayPWDActivity.this,
                    httpUrl, jo.toString(), callback);

        } catch (Exception e)
        {
            // A failure while building or posting the body is only logged here, so no callback
            // runs for it.
            Log.i(getClass().getName(), e.getMessage());
        }
    }

    /**
     * Posts the phone number as "outboundtelno" with type "sms_regist". The body first passes
     * through HttpUtils_2.fillJsonParams. mRegetCodeCallback then closes the progress dialog and
     * reports the outcome through mHandler.
     */
    private void getSmsCode(String phoneNum, IHttpCallback callback)
    {
        showProgressDialog();
        try
        {
            String httpUrl = "ubus/services/createobtainCode/";
            JSONObject jo = new JSONObject();
            jo.accumulate("outboundtelno", phoneNum);
            jo.accumulate("type", "sms_regist");
            HttpUtils_2.fillJsonParams(jo);

            HttpUtils_2.postAndParse2(GetPayPWDActivity.this,
                    httpUrl, jo.toString(), callback);
        } catch (Exception e)
        {
            Log.i(getClass().getName(), e.getMessage());
        }
    }

}
