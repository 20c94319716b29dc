/*
 * Checks the account settings flows a logged-in user can run: changing the login password, the
 * checks that refuse bad input, rebinding the phone by SMS code, and mailing a note link. Each
 * test first scripts the backend's answer for every service path the flow will call, because the
 * requests go out during the taps. It then drives the screens by typing into and tapping view ids,
 * moving to each newly started screen in turn. Finally it reads the toast shown, the screen that
 * opens next, and the last request body the backend got for a path. The per-test backend and the
 * logout afterwards come from AccountTestBase.
 */
package com.bu54.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.EmailEditActivity;
import com.bu54.activity.EmailSendResultActivity;
import com.bu54.activity.ResetLoginPWDActivity;
import com.bu54.activity.SettingAccountActivity;
import com.bu54.activity.SettingAccountEditActivity;
import com.bu54.activity.SettingActivity;
import com.bu54.util.GlobalCache;

@RunWith(RobolectricTestRunner.class)
public class AccountChangeTest extends AccountTestBase {
    /**
     * One constant serves both app.answer and app.lastBody, so the answer a test scripts and the
     * body it reads back belong to the same endpoint.
     */
    private static final String CHANGE_PWD = "api/ubus/services/resetLoginPassPwd";

    /**
     * Logs in as id 1001, phone 13800000001, password secret1. The tests depend on these values:
     * secret1 is the valid old password and 1001 must appear as the userid in the request body.
     */
    private SettingActivity loggedInSettings() throws Exception {
        app.answerLogin("1001", "Xiaoming", "13800000001");
        AppDriver.login("13800000001", "secret1");
        return AppDriver.open(SettingActivity.class, new Intent(AppDriver.context(), SettingActivity.class));
    }

    @Test
    public void changeLoginPassword() throws Exception {
        // Scripted before any tap, because the request is sent when btn_complete is tapped.
        app.answer(CHANGE_PWD, "{\"status\":\"ok\"}");
        SettingActivity setting = loggedInSettings();
        AppDriver.click(setting, R.id.setting_AccountSafe);
        ResetLoginPWDActivity reset = AppDriver.follow(setting);
        AppDriver.type(reset, R.id.resetLoginPWD_oldPWD, "secret1");
        AppDriver.type(reset, R.id.resetLoginPWD_newPWD, "secret2");
        AppDriver.type(reset, R.id.resetLoginPWD_newPWDRepeat, "secret2");
        AppDriver.click(reset, R.id.btn_complete);
        // The success toast is checked only after the screen has finished, so the answer has been
        // handled by then.
        AppDriver.idleUntil(reset::isFinishing);
        AppDriver.assertToast("修改密码成功");
        String body = app.lastBody(CHANGE_PWD);
        // The body must name user 1001 and the login password type, but must not contain the new
        // password as it was typed.
        assertTrue(body, body.contains("\"userid\":\"1001\"") && body.contains("\"type\":\"login\"") && !body.contains("secret2"));
    }

    @Test
    public void passwordChecksAndErrorAnswer() throws Exception {
        // A failing answer whose Error_msg the last step expects to see as a toast, with the
        // screen left open.
        app.answer(CHANGE_PWD, "{\"status\":\"fail\",\"Error_msg\":\"原密码错误\"}");
        loggedInSettings();
        ResetLoginPWDActivity reset = AppDriver.open(ResetLoginPWDActivity.class,
                new Intent(AppDriver.context(), ResetLoginPWDActivity.class));
        // "12345" has five characters, fewer than the six the toast requires, so it is refused
        // before any request is sent.
        AppDriver.type(reset, R.id.resetLoginPWD_oldPWD, "12345");
        AppDriver.type(reset, R.id.resetLoginPWD_newPWD, "secret2");
        AppDriver.type(reset, R.id.resetLoginPWD_newPWDRepeat, "secret2");
        AppDriver.click(reset, R.id.btn_complete);
        AppDriver.assertToast("密码为6到16个字符");
        // The old password is now valid, but the repeat (secret3) differs from the new one
        // (secret2), so the mismatch check refuses it.
        AppDriver.type(reset, R.id.resetLoginPWD_oldPWD, "secret1");
        AppDriver.type(reset, R.id.resetLoginPWD_newPWDRepeat, "secret3");
        AppDriver.click(reset, R.id.btn_complete);
        AppDriver.assertToast("第二次新密码和第一次新密码不一致");
        // Both refusals happened on the device: nothing reached the password endpoint.
        assertNull(app.lastBody(CHANGE_PWD));
        AppDriver.type(reset, R.id.resetLoginPWD_newPWDRepeat, "secret2");
        AppDriver.click(reset, R.id.btn_complete);
        // With valid input the request is sent, and the server's Error_msg comes back as the
        // toast.
        AppDriver.assertToast("原密码错误");
        assertFalse(reset.isFinishing());
    }

    @Test
    public void changeBoundPhone() throws Exception {
        // Four answers are scripted up front: a code for the current phone, its verification, a
        // code for the new phone, and the account update, which uses the ok() envelope.
        app.answer("api/ubus/services/createobtainCode", "{\"status\":\"ok\"}");
        app.answer("api/ubus/services/verificationSMSCode", "{\"status\":\"ok\"}");
        app.answer("api/ubus/services/obtainCode", "{\"status\":\"ok\"}");
        app.answer("api/ubus/services/update/useraccount", ok("String", "\"ok\""));
        SettingActivity setting = loggedInSettings();
        AppDriver.click(setting, R.id.setting_changeAcct);
        SettingAccountActivity current = AppDriver.follow(setting);
        // The bound phone is shown masked: 13800000001 keeps its first three and last four digits,
        // giving 138****0001.
        assertTrue(AppDriver.texts(current), AppDriver.texts(current).contains("当前绑定手机号：138****0001"));
        AppDriver.click(current, R.id.button_reget_code);
        AppDriver.assertToast("验证码已发送");
        assertTrue(sent("api/ubus/services/createobtainCode").contains("13800000001"));
        AppDriver.type(current, R.id.edittext_vertify_code, "1234");
        AppDriver.click(current, R.id.btn_nextbutton);

        SettingAccountEditActivity edit = AppDriver.follow(current);
        // "1390000" has only seven digits, so the phone check refuses it before a code is
        // requested.
        AppDriver.type(edit, R.id.textview_vertified_phone, "1390000");
        AppDriver.click(edit, R.id.button_reget_code);
        AppDriver.assertToast("请输入正确的手机号码");
        AppDriver.type(edit, R.id.textview_vertified_phone, "13900000009");
        AppDriver.click(edit, R.id.button_reget_code);
        AppDriver.assertToast("获取验证码成功");
        AppDriver.type(edit, R.id.edittext_vertify_code, "9876");
        AppDriver.click(edit, R.id.button_confirm);
        AppDriver.idleUntil(edit::isFinishing);
        AppDriver.assertToast("手机号绑定成功");
        String body = app.lastBody("api/ubus/services/update/useraccount");
        // The update carries both the new phone and the code typed on this screen.
        assertTrue(body, body.contains("13900000009") && body.contains("9876"));
        // The cached account must already hold the new phone once the screen finishes.
        assertEquals("13900000009", GlobalCache.getInstance().getAccount().getUserAccount());
        assertTrue(AppDriver.nextScreen(edit).getComponent().getClassName().endsWith("SettingActivity"));
    }

    @Test
    public void sendToEmail() throws Exception {
        app.answer("trs-api/teachplan/sendmail", ok("String", "\"success\""));
        EmailEditActivity email = AppDriver.open(EmailEditActivity.class,
                new Intent(AppDriver.context(), EmailEditActivity.class).putExtra("url", "http://note/1"));
        AppDriver.type(email, R.id.et_email, "someone@");
        AppDriver.click(email, R.id.bt_next);
        AppDriver.assertToast("请输入正确的邮箱地址");
        assertNull(app.lastBody("trs-api/teachplan/sendmail"));
        AppDriver.type(email, R.id.et_email, "someone@mail.com");
        AppDriver.click(email, R.id.bt_next);
        String body = sent("trs-api/teachplan/sendmail");
        assertTrue(body, body.contains("someone@mail.com") && body.contains("http://note/1"));
        EmailSendResultActivity result = AppDriver.follow(email);
        assertFalse(AppDriver.texts(result), AppDriver.texts(result).contains("邮件发送失败！"));
    }
}
