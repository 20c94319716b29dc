/*
 * Tests logging in and its side effects. A login started from the main screen's mine tab sends the
 * phone without the typed password. It then logs the chat services in as the user id, stores one
 * login record, and shows the name and id on the mine tab. Other tests check the refusals of empty
 * fields and the error answer shown on a wrong password. The last test checks the saved-accounts
 * popup: most recent first, and picking an account keeps the typed password.
 */
package com.bu54.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.LoginActivity;
import com.bu54.chat.utils.ChatLoginUtil;
import com.bu54.db.MetaDbManager;
import com.bu54.util.GlobalCache;
import com.easemob.chat.EMChatManager;
import com.tencent.TIMManager;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {
    private static final String SIGN_IN = "api/student/chaifen/ubus/second/services/signIn";

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        app.answerLogin("1001", "Xiaoming", "13800000001");
        // Opens the main screen; login is reached from there, as a user would reach it.
        Activity main = app.launch();
        AppDriver.click(main, R.id.radiobutton_mine);
        AppDriver.click(main, R.id.textview_unlogin);
        LoginActivity login = AppDriver.follow(main);
        AppDriver.type(login, R.id.edittext_account_name, "13800000001");
        AppDriver.type(login, R.id.edittext_account_password, "secret1");
        AppDriver.click(login, R.id.button_login);
        AppDriver.idleUntil(login::isFinishing);
        assertTrue(login.isFinishing());
        String body = app.lastBody(SIGN_IN);
        assertTrue(body, body.contains("13800000001"));
        // The password must not be sent as it was typed.
        assertFalse(body, body.contains("secret1"));
        // The chat logins finish after the login screen closes, so each is awaited.
        AppDriver.idleUntil(() -> "1001".equals(TIMManager.getInstance().getLoginUser()));
        assertEquals("1001", TIMManager.getInstance().getLoginUser());
        // the chat stand-in is logged in as the account too
        AppDriver.idleUntil(() -> ChatLoginUtil.isLogin);
        assertEquals("1001", EMChatManager.getInstance().getCurrentUser());
        // The login stores exactly one record for this phone.
        assertEquals(1, MetaDbManager.getInstance().GetLoginInfo("13800000001").size());

        // back on the main screen: the mine tab shows the account
        AppDriver.click(main, R.id.radiobutton_square);
        AppDriver.click(main, R.id.radiobutton_mine);
        String mine = AppDriver.texts(main);
        // The texts come back wrapped in brackets, so exact items are matched: the name and
        // "ID:1001".
        assertTrue(mine, mine.contains("[Xiaoming]") && mine.contains("[ID:1001]"));
    }

    @Test
    public void emptyPhoneOrPasswordIsRefused() throws Exception {
        LoginActivity login = AppDriver.open(LoginActivity.class, new Intent(AppDriver.context(), LoginActivity.class));
        // A password with no user name gets the empty-name toast.
        AppDriver.type(login, R.id.edittext_account_password, "secret1");
        AppDriver.click(login, R.id.button_login);
        AppDriver.assertToast("用户名不能为空");
        AppDriver.type(login, R.id.edittext_account_name, "13800000001");
        AppDriver.type(login, R.id.edittext_account_password, "");
        // An empty password disables the login button; the tap below must still give the
        // empty-password toast.
        assertFalse(login.findViewById(R.id.button_login).isEnabled());
        AppDriver.click(login, R.id.button_login);
        AppDriver.assertToast("密码不能为空");
        // No sign-in request was sent by either refusal.
        assertNull(app.lastBody(SIGN_IN));
    }

    @Test
    public void wrongPasswordShowsTheErrorAnswer() throws Exception {
        // The error envelope's msg must come back as the toast, and the app must stay logged out.
        app.answer(SIGN_IN, error("密码错误"));
        LoginActivity login = AppDriver.login("13800000001", "wrongpw");
        AppDriver.assertToast("密码错误");
        assertFalse(login.isFinishing());
        assertFalse(GlobalCache.getInstance().isLogin());
    }

    @Test
    public void savedAccountsListAndRememberPassword() throws Exception {
        // Logs in as 1001 and clears the cache to log out without the UI, so that one account is
        // saved before the second login.
        app.answerLogin("1001", "A", "13800000001");
        AppDriver.login("13800000001", "secret1");
        GlobalCache.getInstance().setAccount(null);
        GlobalCache.getInstance().setToken(null);
        app.answerLogin("1002", "B", "13800000002");
        LoginActivity second = AppDriver.open(LoginActivity.class, new Intent(AppDriver.context(), LoginActivity.class));
        AppDriver.type(second, R.id.edittext_account_name, "13800000002");
        AppDriver.type(second, R.id.edittext_account_password, "secret2");
        AppDriver.click(second, R.id.save_password);
        AppDriver.click(second, R.id.button_login);
        AppDriver.idleUntil(second::isFinishing);
        GlobalCache.getInstance().setAccount(null);
        GlobalCache.getInstance().setToken(null);

        LoginActivity again = AppDriver.open(LoginActivity.class, new Intent(AppDriver.context(), LoginActivity.class));
        // The reopened screen is filled with the most recent account.
        assertEquals("13800000002", ((android.widget.TextView) again.findViewById(R.id.edittext_account_name)).getText().toString());
        assertFalse(((android.widget.CheckBox) again.findViewById(R.id.save_password)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.arrow_button).getVisibility());
        AppDriver.click(again, R.id.arrow_button);
        // The popup is read from the application's shadow; this needs AppDriver.context() to be
        // the Application.
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(AppDriver.context() instanceof android.app.Application ? (android.app.Application) AppDriver.context() : null).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        android.view.ViewGroup list = (android.view.ViewGroup) popup.getContentView().findViewById(R.id.linear_userInfo);
        // Saved accounts are listed most recent first.
        assertEquals("[13800000002][13800000001]", AppDriver.texts(list));
        // The row picked is the child at index 2; the checks below show it holds 13800000001.
        View first = list.getChildAt(2);
        AppDriver.type(again, R.id.edittext_account_password, "typed12");
        first.performClick();
        assertEquals("13800000001", ((android.widget.TextView) again.findViewById(R.id.edittext_account_name)).getText().toString());
        // Picking an account replaces the name but keeps the password typed before, and the popup
        // closes.
        assertEquals("typed12", ((android.widget.TextView) again.findViewById(R.id.edittext_account_password)).getText().toString());
        assertFalse(popup.isShowing());
    }
}
