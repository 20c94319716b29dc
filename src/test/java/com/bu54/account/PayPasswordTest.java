/*
 * Robolectric tests of setting and resetting the pay password from the settings screen, driven
 * through AppDriver against canned server answers. loggedInSettings registers answers for the
 * account-info, set-password and two SMS endpoints, logs in and opens SettingActivity. The pay_pwd
 * value in the account-info answer decides where the pay-setting row leads in these tests: empty
 * opens SettingPayWDActivity, "set" opens GetPayPWDActivity. typeKeys fills fields one key at a
 * time, and each test checks toasts and whether any body reached the set-password endpoint.
 */
package com.bu54.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.GetPayPWDActivity;
import com.bu54.activity.SettingActivity;
import com.bu54.activity.SettingPayWDActivity;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest extends AccountTestBase {
    private static final String INFO = "api/api/user/pay/accountInfo";
    private static final String SET = "api/api/user/pay/setpayPwd";

    /**
     * payPwd is spliced raw into the JSON, so it must hold no quotes; all answers are registered
     * before login and before the screen opens, so they are in place for any request the screens
     * make.
     */
    private SettingActivity loggedInSettings(String payPwd) throws Exception {
        app.answer(INFO, ok("UserAccountInfoResponse", "{\"pay_pwd\":\"" + payPwd + "\"}"));
        app.answer(SET, ok("String", "\"ok\""));
        app.answer("api/ubus/services/createobtainCode", "{\"status\":\"ok\"}");
        app.answer("api/ubus/services/verificationSMSCode", "{\"status\":\"ok\"}");
        app.answerLogin("1001", "Xiaoming", "13800000001");
        AppDriver.login("13800000001", "secret1");
        return AppDriver.open(SettingActivity.class, new Intent(AppDriver.context(), SettingActivity.class));
    }

    /** Types text key by key, as a user does. */
    private static void typeKeys(Activity screen, int id, String text) {
        EditText edit = (EditText) screen.findViewById(id);
        // Clearing first makes each call replace the field's text rather than add to it, which
        // resetPayPasswordBySms relies on when it retypes after the mismatch.
        edit.setText("");
        for (int i = 0; i < text.length(); i++) {
            // Appending one character per call fires a text-change event for every key, as real
            // typing would; a single setText would fire only one.
            edit.append(text.substring(i, i + 1));
        }
    }

    @Test
    public void setPayPassword() throws Exception {
        SettingActivity setting = loggedInSettings("");
        AppDriver.click(setting, R.id.setting_paySetting);
        SettingPayWDActivity pay = AppDriver.follow(setting);
        // The phone number from the login answer is shown masked: 13800000001 becomes 138****0001.
        assertTrue(AppDriver.texts(pay), AppDriver.texts(pay).contains("138****0001"));
        AppDriver.click(pay, R.id.button_reget_code);
        AppDriver.assertToast("验证码已发送");
        typeKeys(pay, R.id.edittext_vertify_code, "1234");
        AppDriver.click(pay, R.id.btn_ok);
        assertTrue(sent("api/ubus/services/verificationSMSCode").contains("1234"));
        // Once the SMS code is accepted, the same OK button leads on to the password layout.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.setPasswordLayout).getVisibility());

        typeKeys(pay, R.id.payPasswordEdite, "12345");
        AppDriver.click(pay, R.id.btn_ok);
        AppDriver.assertToast("请输入6位数字密码");
        // A five-digit password is refused on the screen itself, so no set-password body exists
        // yet.
        assertNull(app.lastBody(SET));
        typeKeys(pay, R.id.payPasswordEdite, "123456");
        AppDriver.click(pay, R.id.btn_ok);
        AppDriver.idleUntil(pay::isFinishing);
        AppDriver.assertToast("设置支付密码成功");
        String body = app.lastBody(SET);
        // The request carries the user id from the login answer, but the typed digits must not
        // appear in it as plain text.
        assertTrue(body, body.contains("\"userid\":\"1001\"") && !body.contains("123456"));
    }

    /** Opens the reset screen from the settings, passes the SMS step and repeats the new password wrongly. */
    private GetPayPWDActivity resetWithMismatchedRepeat() throws Exception {
        // A non-empty pay_pwd sends the pay-setting row to the reset screen instead of the
        // first-time setup screen.
        SettingActivity setting = loggedInSettings("set");
        AppDriver.click(setting, R.id.setting_paySetting);
        GetPayPWDActivity reset = AppDriver.follow(setting);
        AppDriver.click(reset, R.id.getPayPWD_requestSmsCodeButton);
        // The reset flow requests an SMS code for the logged-in phone number.
        assertTrue(sent("api/ubus/services/createobtainCode").contains("13800000001"));
        typeKeys(reset, R.id.getPayPWD_smsCodeNum, "4321");
        AppDriver.click(reset, R.id.getPayPWD_nextButton);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.getpayPWD_resetNewLayout).getVisibility());

        typeKeys(reset, R.id.getPayPWD_newPWDInput, "654321");
        // The next button advances one step at a time: once after the new password, again after
        // the repeat.
        AppDriver.click(reset, R.id.getPayPWD_nextButton);
        typeKeys(reset, R.id.getPayPWD_newPWDInputRepeat, "654320");
        AppDriver.click(reset, R.id.getPayPWD_nextButton);
        AppDriver.assertToast("两次密码输入不一致");
        return reset;
    }

    @Test
    public void resetPayPasswordBySms() throws Exception {
        GetPayPWDActivity reset = resetWithMismatchedRepeat();
        // The mismatch must stop the flow before any set-password request.
        assertNull(app.lastBody(SET));

        // Because typeKeys clears each field, retyping both with matching values recovers from the
        // mismatch without reopening the screen.
        typeKeys(reset, R.id.getPayPWD_newPWDInput, "654321");
        AppDriver.click(reset, R.id.getPayPWD_nextButton);
        typeKeys(reset, R.id.getPayPWD_newPWDInputRepeat, "654321");
        AppDriver.click(reset, R.id.getPayPWD_nextButton);
        AppDriver.idleUntil(reset::isFinishing);
        AppDriver.assertToast("重置支付密码成功");
        assertTrue(app.lastBody(SET), app.lastBody(SET).contains("\"userid\":\"1001\""));
    }

    @Test
    public void afterAMismatchNextDoesNotSetAnEmptyPassword() throws Exception {
        GetPayPWDActivity reset = resetWithMismatchedRepeat();
        // both fields are empty again: "next" must not move on and set an empty password
        AppDriver.click(reset, R.id.getPayPWD_nextButton);
        // Two presses cover both the new-password step and the repeat step; neither may reach the
        // set-password endpoint.
        AppDriver.click(reset, R.id.getPayPWD_nextButton);
        assertNull(app.lastBody(SET));
    }
}
