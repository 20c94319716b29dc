/*
 * Tests password recovery by SMS code, begun from the login screen. The phone typed on the login
 * screen is carried to the recovery screen. The flow requests a code, verifies it, and sets a new
 * password. The results of the reset and recovery screens are then handed back in turn until the
 * login screen holds the phone and the new password. The second test checks the refusals made on
 * the device and the server's error answer, none of which sends a reset. The two static helpers
 * are also used by AddressTest.
 */
package com.bu54.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.FindPasswordActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.activity.ResetPassWordActivity;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest extends AccountTestBase {
    private static final String CODE = "api/ubus/services/createobtainCode";
    private static final String VERIFY = "api/ubus/services/verificationSMSCode";
    private static final String RESET = "api/ubus/services/userinfo/resetLoginPwd";

    @Test
    public void recoverPasswordBySms() throws Exception {
        // All three steps succeed, and each answer is scripted before the tap that sends its
        // request.
        app.answer(CODE, "{\"status\":\"ok\"}");
        app.answer(VERIFY, "{\"status\":\"ok\"}");
        app.answer(RESET, "{\"status\":\"ok\"}");
        LoginActivity login = AppDriver.open(LoginActivity.class, new Intent(AppDriver.context(), LoginActivity.class));
        AppDriver.type(login, R.id.edittext_account_name, "13800000005");
        AppDriver.click(login, R.id.textview_forget_password);
        FindPasswordActivity find = AppDriver.follow(login);
        assertEquals("13800000005", text(find, R.id.textview_register_phone));
        AppDriver.click(find, R.id.button_reget_code);
        assertTrue(sent(CODE).contains("13800000005"));
        AppDriver.assertToast("获取验证码成功");
        AppDriver.type(find, R.id.edittext_vertify_code, "5678");
        AppDriver.click(find, R.id.button_confirm);
        // The verify request carries the typed code, and the reset screen is opened only after it.
        assertTrue(sent(VERIFY).contains("5678"));

        ResetPassWordActivity reset = AppDriver.follow(find);
        AppDriver.type(reset, R.id.reset_newPWD, "newpass1");
        AppDriver.type(reset, R.id.reset_newPWDRepeat, "newpass1");
        AppDriver.click(reset, R.id.button_confirm);
        AppDriver.assertToast("密码修改成功");
        String body = app.lastBody(RESET);
        // The reset names the account but must not contain the new password as typed.
        assertTrue(body, body.contains("\"useraccount\":\"13800000005\"") && !body.contains("newpass1"));

        // The reset screen's result is given to the recovery screen, which finishes itself. Its
        // own result then reaches the login screen, which fills in the phone and password.
        giveBack(reset, find);
        assertTrue(find.isFinishing());
        giveBack(find, login);
        assertEquals("13800000005", text(login, R.id.edittext_account_name));
        assertEquals("newpass1", text(login, R.id.edittext_account_password));
    }

    @Test
    public void phoneCodeAndPasswordChecksAndErrorAnswer() throws Exception {
        // Only verification is answered, and with a failure. No code is ever requested in this
        // test, because the two attempts fail the phone check.
        app.answer(VERIFY, "{\"status\":\"fail\",\"Error_msg\":\"验证码错误\"}");
        FindPasswordActivity find = AppDriver.open(FindPasswordActivity.class,
                new Intent(AppDriver.context(), FindPasswordActivity.class).putExtra("phoneNumber", ""));
        AppDriver.click(find, R.id.button_reget_code);
        AppDriver.assertToast("请输入您的手机号");
        // Ten digits starting with 2 fail the phone format check.
        AppDriver.type(find, R.id.textview_register_phone, "2380000000");
        AppDriver.click(find, R.id.button_reget_code);
        AppDriver.assertToast("请输入正确的手机号");
        // Neither refusal sent a code request.
        assertNull(app.lastBody(CODE));
        AppDriver.type(find, R.id.textview_register_phone, "13800000005");
        AppDriver.click(find, R.id.button_confirm);
        AppDriver.assertToast("验证码不能为空");
        AppDriver.type(find, R.id.edittext_vertify_code, "0000");
        AppDriver.click(find, R.id.button_confirm);
        AppDriver.assertToast("验证码错误");
        // After the server's error the user stays on this screen: no next screen was started.
        assertNull(AppDriver.nextScreen(find));

        ResetPassWordActivity reset = AppDriver.open(ResetPassWordActivity.class,
                new Intent(AppDriver.context(), ResetPassWordActivity.class).putExtra("useraccount", "13800000005"));
        // "abc12" has five characters, so it fails the 6-16 length check.
        AppDriver.type(reset, R.id.reset_newPWD, "abc12");
        AppDriver.type(reset, R.id.reset_newPWDRepeat, "abc12");
        AppDriver.click(reset, R.id.button_confirm);
        AppDriver.assertToast("密码长度必须是6-16位");
        AppDriver.type(reset, R.id.reset_newPWD, "abcdef1");
        AppDriver.type(reset, R.id.reset_newPWDRepeat, "abcdef2");
        AppDriver.click(reset, R.id.button_confirm);
        AppDriver.assertToast("两次输入密码不一致,请重新输入!");
        // Neither refusal sent a reset request.
        assertNull(app.lastBody(RESET));
    }

    /**
     * The view must be a TextView or a subclass, such as an EditText, or the cast fails.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Hands a finished screen's result back to the screen that started it, as Android does. */
    static void giveBack(Activity child, Activity parent) {
        // Passes the intent that started the child, its result code and its result intent. Idling
        // afterwards lets the work done in the parent's result handler finish.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.idle();
    }
}
