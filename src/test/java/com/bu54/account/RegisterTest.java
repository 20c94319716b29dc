/*
 * Robolectric tests of student registration across three step screens reached from the login
 * screen. The full-path test answers the obtain-code, verify-code and register endpoints, fills
 * step 1 (phone, name, gender, a city picked through a list dialog), enters the SMS code in step 2
 * and a repeated password in step 3. It then checks the register body, the logged-in account, and
 * that every step and the login screen finish as results are handed back. pick and findList drive
 * the city dialog's list by position.
 */
package com.bu54.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.LoginActivity;
import com.bu54.activity.RegisterStuStep1Activity;
import com.bu54.activity.RegisterStuStep2Activity;
import com.bu54.activity.RegisterStuStep3Activity;
import com.bu54.activity.UserContacts;
import com.bu54.util.GlobalCache;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTestBase {
    private static final String OBTAIN = "api/ubus/services/obtainCode";

    @Test
    public void registerAsStudentEndsLoggedIn() throws Exception {
        app.answer(OBTAIN, "{\"status\":\"ok\"}");
        app.answer("api/ubus/services/verificationSMSCode", "{\"status\":\"ok\"}");
        // The register answer carries the user record as a JSON string inside params, hence the
        // doubled escaping; its user_id 77 is what GlobalCache reports afterwards.
        app.answer("api/ubus/services/register", "{\"status\":\"ok\",\"token\":\"tok-77\",\"params\":"
                + "\"{\\\"user_id\\\":77,\\\"nickname\\\":\\\"小明\\\",\\\"user_account\\\":\\\"13900000077\\\",\\\"role\\\":1}\"}");
        // Called before any screen opens, so the channel value is already present when step 3
        // looks for it.
        umengChannelMetaData();
        LoginActivity login = AppDriver.open(LoginActivity.class, new Intent(AppDriver.context(), LoginActivity.class));
        AppDriver.click(login, R.id.textview_forget_register);
        RegisterStuStep1Activity step1 = AppDriver.follow(login);
        AppDriver.type(step1, R.id.edittext_phone_num, "13900000077");
        AppDriver.type(step1, R.id.edittext_usrname, "小明");
        AppDriver.click(step1, R.id.sex_f);
        AppDriver.click(step1, R.id.layout_city);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each pick selects a position in whatever list the dialog shows at that moment; the three
        // picks in this order give the province, city and district text checked below.
        pick(dialog, 3);
        pick(dialog, 0);
        pick(dialog, 1);
        dialog.findViewById(R.id.tv_confirm).performClick();
        AppDriver.idle();
        assertEquals("浙江省-杭州市-西湖区", ((android.widget.TextView) step1.findViewById(R.id.edittext_city)).getText().toString());
        AppDriver.click(step1, R.id.button_next_step);
        // Step 2 is followed only once the obtain-code request has been made.
        AppDriver.idleUntil(() -> app.lastBody(OBTAIN) != null);
        assertTrue(app.lastBody(OBTAIN), app.lastBody(OBTAIN).contains("13900000077"));

        RegisterStuStep2Activity step2 = AppDriver.follow(step1);
        assertTrue(AppDriver.texts(step2), AppDriver.texts(step2).contains("13900000077"));
        AppDriver.type(step2, R.id.edittext_vertify_code, "4321");
        AppDriver.click(step2, R.id.button_next_step);
        AppDriver.idleUntil(() -> app.lastBody("api/ubus/services/verificationSMSCode") != null);
        assertTrue(app.lastBody("api/ubus/services/verificationSMSCode").contains("4321"));

        RegisterStuStep3Activity step3 = AppDriver.follow(step2);
        AppDriver.type(step3, R.id.edittext_password, "secret77");
        AppDriver.type(step3, R.id.edittext_password_once, "secret77");
        AppDriver.click(step3, R.id.button_ok);
        AppDriver.idleUntil(step3::isFinishing);
        String body = app.lastBody("api/ubus/services/register");
        // The body carries the phone as primobile, gender F from the sex_f button, and a value
        // that follows from the city chosen in the dialog.
        assertTrue(body, body.contains("\"primobile\":\"13900000077\"") && body.contains("\"gender\":\"F\"")
                && body.contains("330106"));
        AppDriver.assertToast("注册成功");
        assertTrue(GlobalCache.getInstance().isLogin());
        assertEquals("77", GlobalCache.getInstance().getAccount().getUserId());
        // Results are handed back one step at a time down to the login screen, which must finish
        // too.
        FindPasswordTest.giveBack(step3, step2);
        FindPasswordTest.giveBack(step2, step1);
        FindPasswordTest.giveBack(step1, login);
        assertTrue(login.isFinishing());
    }

    @Test
    public void malformedPhoneIsRefusedAndAgreementOpens() throws Exception {
        RegisterStuStep1Activity step1 = AppDriver.open(RegisterStuStep1Activity.class,
                new Intent(AppDriver.context(), RegisterStuStep1Activity.class));
        // A ten-digit number starting with 2 is refused on the screen, before any code is
        // requested.
        AppDriver.type(step1, R.id.edittext_phone_num, "2390000007");
        AppDriver.type(step1, R.id.edittext_usrname, "小明");
        // The city is typed straight into its field, skipping the dialog, so only the phone can
        // cause the refusal.
        AppDriver.type(step1, R.id.edittext_city, "北京市");
        AppDriver.click(step1, R.id.button_next_step);
        AppDriver.assertToast("请输入正确的手机号");
        assertNull(app.lastBody(OBTAIN));
        AppDriver.click(step1, R.id.txt_user_contacts);
        Activity contacts = AppDriver.follow(step1);
        assertTrue(contacts instanceof UserContacts);
        assertTrue(AppDriver.texts(contacts), AppDriver.texts(contacts).contains("使用协议"));
    }

    /** The UMENG_CHANNEL meta-data that step 3 reads; set here while the manifest lacks it. */
    private static void umengChannelMetaData() throws Exception {
        android.content.pm.ApplicationInfo info = AppDriver.context().getPackageManager()
                .getApplicationInfo(AppDriver.context().getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
        // Writes only when the key is missing, through Robolectric's mutable package info,
        // creating the Bundle first if the application has none.
        if (info.metaData == null || !info.metaData.containsKey("UMENG_CHANNEL")) {
            android.content.pm.PackageInfo pkg = org.robolectric.Shadows.shadowOf(AppDriver.context().getPackageManager())
                    .getInternalMutablePackageInfo(AppDriver.context().getPackageName());
            if (pkg.applicationInfo.metaData == null) {
                pkg.applicationInfo.metaData = new android.os.Bundle();
            }
            pkg.applicationInfo.metaData.putString("UMENG_CHANNEL", "test");
        }
    }

    private static void pick(Dialog dialog, int position) {
        ListView list = findList(dialog.getWindow().getDecorView());
        // The row view is built fresh by the adapter with no recycled view, and the position also
        // serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling lets the dialog refill its list before the next pick reads it.
        AppDriver.idle();
    }

    /**
     * Depth-first search of the view tree that returns the first ListView in child order, or null
     * if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
