/*
 * Robolectric tests of the settings screen with and without a logged-in account.
 * updateClearCacheAndLogOut runs the version check and cache clearing, then logs out and checks
 * that GlobalCache, both chat sessions and the mine tab show no user and that a login screen is
 * started. loggedOutUserIsSentToLoginAndBack shows that the account-safety row goes to
 * LoginActivity until a login succeeds, and to ResetLoginPWDActivity after it.
 */
package com.bu54.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.LoginActivity;
import com.bu54.activity.ResetLoginPWDActivity;
import com.bu54.activity.SettingActivity;
import com.bu54.chat.utils.ChatLoginUtil;
import com.bu54.util.GlobalCache;
import com.easemob.chat.EMChatManager;
import com.tencent.TIMManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountTestBase {

    @Test
    public void updateClearCacheAndLogOut() throws Exception {
        // exist "0" in the version answer is what makes the update row report an up-to-date app.
        app.answer("api/api/user/app/getNewversions", ok("NewversionsResponse", "{\"exist\":\"0\"}"));
        app.answerLogin("1001", "Xiaoming", "13800000001");
        Activity main = app.launch();
        AppDriver.login("13800000001", "secret1");
        AppDriver.click(main, R.id.radiobutton_mine);
        assertTrue(AppDriver.texts(main).contains("[Xiaoming]"));
        SettingActivity setting = AppDriver.open(SettingActivity.class, new Intent(AppDriver.context(), SettingActivity.class));
        assertTrue(AppDriver.texts(setting), AppDriver.texts(setting).contains("138****0001"));

        AppDriver.click(setting, R.id.setting_update);
        AppDriver.assertToast("已经是最新版本");
        AppDriver.click(setting, R.id.setting_cleanCache);
        AppDriver.idleUntil(() -> "清除成功".equals(toast()));
        AppDriver.assertToast("清除成功");

        // The chat login finishes some time after the app login, so the test waits for it;
        // otherwise the false check after logout would prove nothing.
        assertTrue(AppDriver.idleUntil(() -> ChatLoginUtil.isLogin));
        AppDriver.click(setting, R.id.exitButton);
        // Logging out goes through a confirmation dialog, clicked by its button text.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppDriver.idleUntil(setting::isFinishing);
        assertFalse(GlobalCache.getInstance().isLogin());
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertFalse(ChatLoginUtil.isLogin);
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertTrue(AppDriver.nextScreen(setting).getComponent().getClassName().endsWith("LoginActivity"));
        // Switching tabs away and back makes the mine tab redraw in its logged-out state.
        AppDriver.click(main, R.id.radiobutton_square);
        AppDriver.click(main, R.id.radiobutton_mine);
        assertTrue(main.findViewById(R.id.textview_unlogin).isShown());
        assertFalse(main.findViewById(R.id.textview_id).isShown());
    }

    @Test
    public void loggedOutUserIsSentToLoginAndBack() throws Exception {
        SettingActivity setting = AppDriver.open(SettingActivity.class, new Intent(AppDriver.context(), SettingActivity.class));
        // With no account, the exit button is not shown at all.
        assertFalse(setting.findViewById(R.id.exitButton).isShown());
        AppDriver.click(setting, R.id.setting_AccountSafe);
        LoginActivity login = AppDriver.follow(setting);
        assertTrue(login != null);
        // The login answer is registered only now, with the login screen already open.
        app.answerLogin("1001", "Xiaoming", "13800000001");
        AppDriver.type(login, R.id.edittext_account_name, "13800000001");
        AppDriver.type(login, R.id.edittext_account_password, "secret1");
        AppDriver.click(login, R.id.button_login);
        AppDriver.idleUntil(login::isFinishing);
        // The same row, tapped after login, now opens the reset-password screen.
        AppDriver.click(setting, R.id.setting_AccountSafe);
        Activity next = AppDriver.follow(setting);
        assertTrue(String.valueOf(next), next instanceof ResetLoginPWDActivity);
    }
}
