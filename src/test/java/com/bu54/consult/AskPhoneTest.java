/*
 * Drives the phone-consultation flow under Robolectric: expert list, ask screen, bean payment and
 * success screen, plus the ask screen's error and form checks. setUp starts the driver in a fresh
 * folder, registers the login, account, expert-list and teacher-info answers, launches and logs
 * in, in that order, so each answer is in place before any screen can ask for it. Each test then
 * clicks through the screens and reads the request bodies the app sent with lastBody. Answers for
 * the order paths are registered inside a test just before the commit click that sends those
 * requests. tearDown stops the driver after every test.
 */
package com.bu54.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.AskPhoneActivity;
import com.bu54.activity.AskPhonePaySuccessActivity;
import com.bu54.activity.AskPhoneTeacherListActivity;
import com.bu54.activity.ConfirmInfoXuedouActivity;

/** Booking a phone consultation with an expert and paying it with study beans. */
@RunWith(RobolectricTestRunner.class)
public class AskPhoneTest {

    /**
     * JUnit gives each test a new empty folder and deletes it afterwards, so the driver's root
     * never carries files from one test into the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        app.answerLogin("152", "Xiao", "13800000152");
        // The account answer gives a bean balance of 300, above the 20 beans charged later in
        // bookAndPayWithBeans.
        app.answer("api/api/user/pay/accountInfo", "{\"code\":2001,\"objId\":\"UserAccountInfoResponse\",\"data\":"
                + "{\"amount\":\"88.50\",\"preamount\":\"0\",\"bursary\":\"12\",\"xuedou_amount\":\"300\"}}");
        // The list answer holds one expert with id 88 and unitPay 20, and the row search in
        // bookAndPayWithBeans finds it by its shown name.
        app.answer("cms-api/search/data", "{\"code\":2001,\"objId\":\"TeacherVO\",\"data\":[{\"teacherId\":\"88\","
                + "\"nickName\":\"王专家\",\"schoolName\":\"一中\",\"unitPay\":\"20\"}]}");
        app.answer("cms-api/teacher/home/infos", "{\"code\":2001,\"objId\":\"TeacherVO\",\"data\":{\"teacherId\":\"88\","
                + "\"nickName\":\"王专家\",\"name\":\"王专家\",\"schoolName\":\"一中\"}}");
        app.launch();
        AppDriver.login("13800000152", "123456");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void bookAndPayWithBeans() throws Exception {
        // The list opens with an empty intent, and its laid-out children are searched for the row
        // whose texts contain the expert's name in brackets, the form every texts check here uses.
        Activity list = AppDriver.open(AskPhoneTeacherListActivity.class, new Intent());
        ListView experts = (ListView) list.findViewById(R.id.listview);
        View row = null;
        // If no child matches, row stays null and the click below throws NullPointerException.
        for (int i = 0; i < experts.getChildCount(); i++) {
            if (AppDriver.texts(experts.getChildAt(i)).contains("[王专家]")) {
                row = experts.getChildAt(i);
            }
        }
        row.findViewById(R.id.button_ask).performClick();
        // follow returns the screen the list started, which must be AskPhoneActivity with the
        // expert's name in its title text.
        Activity ask = AppDriver.follow(list);
        assertTrue(ask instanceof AskPhoneActivity);
        assertTrue(AppDriver.texts(ask), AppDriver.texts(ask).contains("王专家电话咨询"));
        // The save answer returns order PO7 for 10 minutes and 20 beans, the detail answer repeats
        // PO7 with money 20, and the bean payment answers ok.
        app.answer("api/save/mobile_consult", "{\"code\":2001,\"objId\":\"TproposeMobileVO\",\"data\":{\"order_id\":\"PO7\","
                + "\"appoint_long\":\"10\",\"student_mobile\":\"13800000152\",\"xuedou_amount\":\"20\"}}");
        app.answer("api/api/second/payorder/detail", "{\"code\":2001,\"objId\":\"PayOrderResponseVO\",\"data\":"
                + "{\"pay_content\":\"PO7\",\"money\":\"20\"}}");
        app.answer("api/api/user/pay/balancePay/xuedou", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        AppDriver.type(ask, R.id.edittext_desc, "孩子偏科怎么办");
        AppDriver.click(ask, R.id.button_commit);
        // The save request must carry teacher 88 from the list row, the typed description, the
        // logged-in mobile and 10 as appoint_long.
        String sent = app.lastBody("api/save/mobile_consult");
        assertTrue(sent, sent.contains("\"teacher_id\":\"88\"") && sent.contains("\"consult_desc\":\"孩子偏科怎么办\"")
                && sent.contains("\"student_mobile\":\"13800000152\"") && sent.contains("\"appoint_long\":\"10\""));
        // The pay screen is only recorded as started for result and is not run, so the test opens
        // ConfirmInfoXuedouActivity itself from the captured intent.
        ShadowActivity.IntentForResult pay = shadowOf(ask).getNextStartedActivityForResult();
        Activity confirm = AppDriver.open(ConfirmInfoXuedouActivity.class, pay.intent);
        String texts = AppDriver.texts(confirm);
        // The confirm screen must show 20 beans, the amount in both the save and detail answers,
        // together with the expert's name.
        assertTrue(texts, texts.contains("[20学豆]") && texts.contains("[王专家]"));
        AppDriver.click(confirm, R.id.button_ok);
        // The bean payment must name order PO7, the id returned by the save answer.
        assertTrue(app.lastBody("api/api/user/pay/balancePay/xuedou").contains("\"orderid\":\"PO7\""));
        // Handing the confirm screen's result code and intent back to the ask screen drives its
        // result handling; without this step no success screen is started.
        shadowOf(ask).receiveResult(pay.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        Activity done = AppDriver.follow(ask);
        // After payment the ask screen must start the success screen and finish itself.
        assertTrue(done instanceof AskPhonePaySuccessActivity);
        assertTrue(ask.isFinishing());
    }

    @Test
    public void orderDetailErrorIsShown() throws Exception {
        // Opening the ask screen directly with teacherId 88 skips the list, and the detail answer
        // here is a 4001 that carries a msg.
        Activity ask = AppDriver.open(AskPhoneActivity.class, new Intent().putExtra("teacherId", "88"));
        app.answer("api/save/mobile_consult", "{\"code\":2001,\"objId\":\"TproposeMobileVO\",\"data\":{\"order_id\":\"PO8\","
                + "\"appoint_long\":\"10\",\"student_mobile\":\"13800000152\",\"xuedou_amount\":\"20\"}}");
        app.answer("api/api/second/payorder/detail", "{\"code\":4001,\"msg\":\"订单已失效\"}");
        AppDriver.type(ask, R.id.edittext_desc, "孩子偏科怎么办");
        AppDriver.click(ask, R.id.button_commit);
        // The toast shows only after both the save and the detail requests complete, so the test
        // waits for it with idleUntil and asserts what that returns.
        assertTrue(AppDriver.idleUntil(() -> ShadowToast.showedToast("订单已失效")));
        // The detail request names PO8 as payOrderId, which proves the save answer was read before
        // the failing detail call.
        assertTrue(app.lastBody("api/api/second/payorder/detail").contains("\"payOrderId\":\"PO8\""));
    }

    @Test
    public void formChecksAndPassedSlotOfToday() throws Exception {
        // twoPm is today at hour 14, with minutes and seconds left as they are now, and the test
        // expects the default morning slot of today to be refused against this time.
        java.util.Calendar twoPm = java.util.Calendar.getInstance();
        twoPm.set(java.util.Calendar.HOUR_OF_DAY, 14);
        // This replaces setUp's teacher-info answer, so only this test sees the changed time
        // field.
        app.answer("cms-api/teacher/home/infos", "{\"code\":2001,\"time\":" + twoPm.getTimeInMillis()
                + ",\"objId\":\"TeacherVO\",\"data\":{\"teacherId\":\"88\",\"nickName\":\"王专家\"}}");
        Activity ask = AppDriver.open(AskPhoneActivity.class, new Intent().putExtra("teacherId", "88"));
        AppDriver.click(ask, R.id.button_commit);
        AppDriver.assertToast("请填写问题描述");
        StringBuilder longText = new StringBuilder();
        // 201 characters is one over the 200-character limit named by the toast below.
        for (int i = 0; i < 201; i++) {
            longText.append('字');
        }
        AppDriver.type(ask, R.id.edittext_desc, longText.toString());
        pause();
        AppDriver.click(ask, R.id.button_commit);
        AppDriver.assertToast("问题描述不能超过200字");

        AppDriver.type(ask, R.id.edittext_desc, "孩子偏科怎么办");
        // Confirming the time picker without changing it picks its default slot. The shown text
        // must end with today's unpadded day and "上午", e.g. "-7 上午" on the seventh; a padded "-07
        // 上午" would fail the check.
        AppDriver.click(ask, R.id.layout_yuyue_time);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        String time = ((TextView) ask.findViewById(R.id.textview_yuyue_time)).getText().toString();
        assertTrue(time, time.endsWith("-" + twoPm.get(java.util.Calendar.DAY_OF_MONTH) + " 上午"));
        pause();
        AppDriver.click(ask, R.id.button_commit);
        AppDriver.assertToast("该时间段不能预约");
        // A refused slot must send no save request, so lastBody for that path stays null.
        assertNull(app.lastBody("api/save/mobile_consult"));
    }

    /** Util.quickClick ignores a second tap within its interval. */
    private static void pause() throws InterruptedException {
        // The sleep runs in real time, so each call adds 1.1 seconds to the test.
        Thread.sleep(1100);
    }
}
