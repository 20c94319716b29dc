/*
 * Covers the user's phone consultations: the list with its pay action, and the detail screen's
 * actions for each service status. setUp logs in user 153 and registers no consultation answers;
 * each test registers its own. listThenPayUnpaid loads the list and pays an unpaid row. The status
 * test opens the detail screen with orders built by detail and clicks cancel, rate, delete and
 * book-again. Buttons that are found by their text go through find, which walks the shown view
 * tree, and confirmDialog uses it on the latest dialog.
 */
package com.bu54.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.AskPhoneActivity;
import com.bu54.activity.AskPhoneDetailActivity;
import com.bu54.activity.CommentActivity;
import com.bu54.net.vo.TproposeMobileVO;
import com.bu54.activity.AskPhoneMyListActivity;
import com.bu54.activity.ConfirmInfoXuedouActivity;

/** My phone consultations: the list, paying, cancelling, deleting, rating and booking again. */
@RunWith(RobolectricTestRunner.class)
public class MyPhoneConsultTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        app.answerLogin("153", "Xiao", "13800000153");
        app.launch();
        AppDriver.login("13800000153", "123456");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The first shown view whose text is the given one. */
    private static View find(View view, String text) {
        // A view that is not visible is skipped together with its whole subtree, so nothing inside
        // a hidden row or layout is ever returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must be equal, and buttons match too because Button extends TextView.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth-first in order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Callers call performClick on the result directly, so a text that is not shown throws
        // NullPointerException there.
        return null;
    }

    @Test
    public void listThenPayUnpaid() throws Exception {
        // One unpaid order, status 0, for 10 minutes at 20 beans. Its row must show the order
        // number and the status, length and amount joined by a full-width space.
        app.answer("api/get/mobile_consult", "{\"code\":2001,\"objId\":\"TproposeMobileList\",\"data\":{\"list\":[{"
                + "\"order_id\":\"PO9\",\"teacher_id\":\"88\",\"teacher_name\":\"王专家\",\"service_status\":\"0\","
                + "\"appoint_long\":\"10\",\"amount\":\"20\",\"apply_time\":\"2016-05-03\"}]}}");
        app.answer("api/api/second/payorder/detail", "{\"code\":2001,\"objId\":\"PayOrderResponseVO\",\"data\":"
                + "{\"pay_content\":\"PO9\",\"money\":\"20\"}}");
        Activity mine = AppDriver.open(AskPhoneMyListActivity.class, new Intent());
        String texts = AppDriver.texts(mine);
        assertTrue(texts, texts.contains("[王专家]") && texts.contains("[订单号：PO9]") && texts.contains("[待支付10分钟　20学豆]"));
        String asked = app.lastBody("api/get/mobile_consult");
        // The list request must carry user id 153 from the login and a service_status field.
        assertTrue(asked, asked.contains("\"userId\":\"153\"") && asked.contains("service_status"));

        // The pay text button must request the order detail for PO9, then start the confirm screen
        // for result with orderNum PO9 and amount 20.
        find(mine.getWindow().getDecorView(), "去支付").performClick();
        AppDriver.idle();
        assertTrue(app.lastBody("api/api/second/payorder/detail").contains("PO9"));
        Intent pay = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertTrue(pay.getComponent().getClassName().equals(ConfirmInfoXuedouActivity.class.getName()));
        assertTrue("PO9".equals(pay.getStringExtra("orderNum")) && "20".equals(pay.getStringExtra("amount")));
    }

    /**
     * The order id is "PO" plus the status, e.g. status "3" gives PO3, so each request can be
     * traced back to its status. Only id, teacher and status are set.
     */
    private static AskPhoneDetailActivity detail(String status) {
        TproposeMobileVO order = new TproposeMobileVO();
        order.setOrder_id("PO" + status);
        order.setTeacher_id("88");
        order.setTeacher_name("王专家");
        order.setService_status(status);
        // The order travels in the "data" extra, which putExtra accepts only because
        // TproposeMobileVO is Serializable or Parcelable.
        return AppDriver.open(AskPhoneDetailActivity.class, new Intent().putExtra("data", order));
    }

    /**
     * Clicks the confirm text in the latest dialog, then idles so the request the confirmation
     * sends completes.
     */
    private static void confirmDialog() {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        AppDriver.idle();
    }

    @Test
    public void cancelDeleteRateAndBookAgainByStatus() throws Exception {
        app.answer("api/online/mobile/cancel", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        app.answer("api/online/mobile/delete", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        // Status 0: the left button cancels after confirmation, sends PO0, shows a toast and
        // finishes the screen.
        AskPhoneDetailActivity unpaid = detail("0");
        AppDriver.click(unpaid, R.id.button_left);
        confirmDialog();
        assertTrue(app.lastBody("api/online/mobile/cancel").contains("\"order_id\":\"PO0\""));
        AppDriver.assertToast("取消咨询成功");
        assertTrue(unpaid.isFinishing());

        // Status 3: the buy button opens rating for teacher 88, and the left button deletes PO3
        // after confirmation.
        AskPhoneDetailActivity ended = detail("3");
        AppDriver.click(ended, R.id.button_buy);
        Intent rate = shadowOf(ended).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("88", rate.getStringExtra("teacherId"));
        AppDriver.click(ended, R.id.button_left);
        confirmDialog();
        assertTrue(app.lastBody("api/online/mobile/delete").contains("PO3"));
        AppDriver.assertToast("删除咨询成功");

        // Status 2: the buy button books again with the same teacher on the ask screen.
        AskPhoneDetailActivity refused = detail("2");
        AppDriver.click(refused, R.id.button_buy);
        Intent again = shadowOf(refused).getNextStartedActivity();
        assertEquals(AskPhoneActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("88", again.getStringExtra("teacherId"));
    }
}
