/*
 * Exercises the order screens: the order list reached from the Mine tab, the booking detail in
 * each of its states (with cancel, delete, renewal and teaching plan), the lesson-hours order
 * detail with renewal and cancel, and refusing a lesson the teacher logged. Each test answers the
 * request paths it needs, launches, logs in, and opens screens either through the main screen or
 * directly by intent. The static helpers find and tap dialog buttons, tap list rows, wait out the
 * quick-click guard and wait for the next started screen; LessonCardTest uses them too.
 */
package com.bu54.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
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
import com.bu54.activity.CourseCardDetailActivity;
import com.bu54.activity.MyOrderListActivity;
import com.bu54.activity.MyOrderdDetailCourseCard;
import com.bu54.activity.MyOrderdDetailYuyueCard;
import com.bu54.activity.OrderPaySelectPayChannel;
import com.bu54.activity.RefuseConfirmCourseActivity;
import com.bu54.activity.TeacherPlanDetailActivity;
import com.bu54.application.Bu54Application;
import com.bu54.util.GlobalCache;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // An empty cached account keeps each test logged out until AppDriver.login.
        GlobalCache.getInstance().setAccount(null);
        app.answerLogin("1001", "Xiaoming", "13800000001");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Builds one flat order object with teacherId 2001, total_hours 10 and amount 500 fixed; state
     * becomes order_type_value. The object has a single closing brace, so callers can append a
     * field with replace("}", ...), which inserts it just before that brace. For example,
     * replacing } with ,"isxxzf":"0"} adds isxxzf as the last field.
     */
    static String order(String id, String type, String status, String teacher, String state) {
        return "{\"orderId\":\"" + id + "\",\"type\":\"" + type + "\",\"status\":\"" + status + "\",\"teacherId\":\"2001\","
                + "\"teacherName\":\"" + teacher + "\",\"subjectName\":\"Math\",\"total_hours\":\"10\",\"amount\":\"500\","
                + "\"order_type_value\":\"" + state + "\"}";
    }

    /** Opens the orders screen through the Mine tab's "offline courses" row. */
    static MyOrderListActivity openOrders(Activity main) {
        // The Mine tab is selected first, because the row clicked next belongs to it.
        AppDriver.click(main, R.id.radiobutton_mine);
        AppDriver.click(main, R.id.layout_course_offline);
        return AppDriver.follow(main);
    }

    /** Taps the text (a dialog's button) in the dialog on top. */
    static void clickInDialog(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Searches the whole decor view, so the label may sit in any nested layout.
        View button = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in dialog", button);
        button.performClick();
        // Idling lets the work the click posts, such as a request and its reply, run before the
        // caller checks results.
        AppDriver.idle();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, or null
     * when none matches. Buttons match too, since they are TextViews. contentEquals compares
     * characters only, so styled text still matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tapRow(ListView list, int position) {
        // getChildAt takes an index among the visible children, so it matches the adapter position
        // only while the list is scrolled to its top. The position also serves as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
        AppDriver.idle();
    }

    @Test
    public void myOrdersListThenCancelABooking() throws Exception {
        // O1 is a type 1 order awaiting confirmation and O2 a type 2 paid order; they sit at row
        // positions 1 and 2.
        app.answer("api/api/user/pay/Order/list", "{\"code\":2001,\"objId\":\"PayOrderResponseParam\",\"data\":{\"payOrderList\":["
                + order("O1", "1", "0", "Teacher Wang", "待确认") + "," + order("O2", "2", "1", "Teacher Li", "已支付") + "]}}");
        // The detail reply is O1 with status_code 2 and a create_time appended through replace.
        app.answer("api/api/second/payorder/detail", "{\"code\":2001,\"objId\":\"PayOrderResponseVO\",\"data\":"
                + order("O1", "1", "0", "Teacher Wang", "待确认").replace("}", ",\"status_code\":\"2\",\"create_time\":\"2026-12-01 10:00\"}") + "}");
        app.answer("api/api/second/user/del/payorder", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        Activity main = app.launch();
        AppDriver.login("13800000001", "secret1");
        MyOrderListActivity list = openOrders(main);
        AppDriver.idleUntil(() -> AppDriver.texts(list).contains("Teacher Li"));
        String shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("Teacher Wang") && shown.contains("待确认") && shown.contains("总课时数：10小时")
                && shown.contains("已支付") && shown.contains("总价：500元"));
        // The list request asks for statue values 0, 1, 2 and 5.
        assertTrue(app.lastBody("api/api/user/pay/Order/list").contains("\"statue\":\"0,1,2,5\""));

        // Row 1 is O1, a type 1 order, so it opens the booking detail, which requests the order by
        // payOrderId.
        tapRow((ListView) list.findViewById(R.id.all_order_List), 1);
        MyOrderdDetailYuyueCard detail = AppDriver.follow(list);
        AppDriver.idleUntil(() -> AppDriver.texts(detail).contains("下单时间"));
        shown = AppDriver.texts(detail);
        assertTrue(shown, shown.contains("订单编号：O1") && shown.contains("下单时间：2026-12-01 10:00") && shown.contains("取消"));
        assertTrue(app.lastBody("api/api/second/payorder/detail").contains("\"payOrderId\":\"O1\""));

        // In this state button_middle cancels. The dialog's confirm sends the delete with the
        // order id, and the screen then finishes with result code 60003.
        AppDriver.click(detail, R.id.button_middle);
        clickInDialog("确定取消");
        AppDriver.idleUntil(detail::isFinishing);
        AppDriver.assertToast("取消订单成功");
        assertTrue(app.lastBody("api/api/second/user/del/payorder").contains("\"order_id\":\"O1\""));
        assertEquals(60003, shadowOf(detail).getResultCode());
    }

    /**
     * Registers an O7 detail reply with the given status and status_code, then opens the booking
     * detail by its orderId extra. Answering the same path again replaces the earlier reply, so
     * each call shows a new state. Returns once the text carrying the order's 10 total hours
     * appears, which means the reply has been shown.
     */
    private MyOrderdDetailYuyueCard openDetail(String status, String statusCode) throws Exception {
        app.answer("api/api/second/payorder/detail", "{\"code\":2001,\"objId\":\"PayOrderResponseVO\",\"data\":"
                + order("O7", "1", status, "Wang", "x").replace("}", ",\"status_code\":\"" + statusCode + "\"}") + "}");
        Intent intent = new Intent(AppDriver.context(), MyOrderdDetailYuyueCard.class).putExtra("orderId", "O7");
        MyOrderdDetailYuyueCard detail = AppDriver.open(MyOrderdDetailYuyueCard.class, intent);
        AppDriver.idleUntil(() -> AppDriver.texts(detail).contains("共10小时"));
        return detail;
    }

    @Test
    public void anOrderInEachStateShowsItsActionsAndACancelNeedsAReason() throws Exception {
        app.launch();
        AppDriver.login("13800000001", "secret1");
        // Each status and status_code pair is checked by the button labels it must show and must
        // not show.
        String paid = AppDriver.texts(openDetail("1", "6"));
        assertTrue(paid, paid.contains("[续课]") && paid.contains("[查看课程]") && !paid.contains("[支付]"));
        String waiting = AppDriver.texts(openDetail("0", "2"));
        assertTrue(waiting, waiting.contains("[取消]") && !waiting.contains("[支付]"));
        String closed = AppDriver.texts(openDetail("0", "4"));
        assertTrue(closed, closed.contains("[删除预约]") && closed.contains("[找老师]"));

        app.answer("api/api/update/table/content", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        // With status_code 3, the left button cancels through a dialog that needs a reason.
        MyOrderdDetailYuyueCard accepted = openDetail("0", "3");
        String shown = AppDriver.texts(accepted);
        assertTrue(shown, shown.contains("[取消]") && shown.contains("[支付]"));
        AppDriver.click(accepted, R.id.button_left);
        // Submitting with no reason chosen only warns; no update request is sent.
        clickInDialog("提交");
        AppDriver.assertToast("请输入取消理由");
        assertNull(app.lastBody("api/api/update/table/content"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((RadioButton) dialog.findViewById(R.id.rb1)).setChecked(true);
        clickInDialog("提交");
        AppDriver.idleUntil(accepted::isFinishing);
        assertTrue(app.lastBody("api/api/update/table/content").contains("\"id\":\"O7\""));
        assertEquals(60003, shadowOf(accepted).getResultCode());
    }

    /** Taps a view once the screens' guard against quick repeated taps (Util.quickClick, 800 ms) has passed. */
    static void tap(Activity screen, int id) {
        long since = System.currentTimeMillis();
        // Waiting 850 ms leaves a 50 ms margin over the guard, so the click does not land on its
        // edge.
        AppDriver.idleUntil(() -> System.currentTimeMillis() - since > 850);
        AppDriver.click(screen, id);
    }

    static Intent nextOf(Activity screen) {
        // A one-element array lets the lambda store the intent it finds, because a lambda cannot
        // assign a local variable. The wait ends at the first non-null next screen.
        Intent[] next = new Intent[1];
        AppDriver.idleUntil(() -> (next[0] = AppDriver.nextScreen(screen)) != null);
        return next[0];
    }

    @Test
    public void aPaidBookingRenewsIntoPaymentAndAClosedOneIsDeleted() throws Exception {
        // The dialog starts at the p_value_2 of 12; one press of the plus button makes the 13 sent
        // as total_hours.
        app.answer("api/api/get/xuke/default", "{\"code\":2001,\"objId\":\"ConfigParamterVO\",\"data\":{\"p_value\":\"2\",\"p_value_2\":\"12\"}}");
        // The saveorder reply's O8 becomes the tadeNum extra of the payment screen.
        app.answer("api/api/xuke/saveorder", "{\"code\":2001,\"objId\":\"String\",\"data\":\"O8\"}");
        app.answer("api/api/user/getClient/user/ecard/List", "{\"code\":2001,\"objId\":\"PayOrderEcard\",\"data\":[]}");
        app.answer("api/api/update/yuyue/status", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        app.launch();
        AppDriver.login("13800000001", "secret1");
        MyOrderdDetailYuyueCard paid = openDetail("1", "6");
        // In the paid state (status 1, code 6), the left button opens the renewal dialog.
        AppDriver.click(paid, R.id.button_left);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("12", ((TextView) dialog.findViewById(R.id.textview_xuke_hours)).getText().toString());
        dialog.findViewById(R.id.button_add_hours).performClick();
        clickInDialog("确定");
        Intent pay = nextOf(paid);
        assertEquals(OrderPaySelectPayChannel.class.getName(), pay.getComponent().getClassName());
        assertEquals("O8", pay.getStringExtra("tadeNum"));
        String body = app.lastBody("api/api/xuke/saveorder");
        assertTrue(body, body.contains("\"order_id\":\"O7\"") && body.contains("\"total_hours\":\"13\""));

        // In the closed state (code 4), the left button deletes after confirmation and sends the
        // order id to the yuyue status path.
        MyOrderdDetailYuyueCard closed = openDetail("0", "4");
        AppDriver.click(closed, R.id.button_left);
        clickInDialog("确定删除");
        AppDriver.idleUntil(closed::isFinishing);
        assertTrue(ShadowToast.showedToast("删除订单成功"));
        assertTrue(app.lastBody("api/api/update/yuyue/status").contains("O7"));
        assertEquals(60003, shadowOf(closed).getResultCode());
    }

    @Test
    public void anOrderOfLessonHoursIsRenewedOrCancelled() throws Exception {
        // Rows 1 to 3 hold three type 2 orders: C1 paid, C2 unpaid with isxxzf 0, and C4 unpaid
        // with isxxzf 1. Row 3, C4, is checked to show no pay button, while C2 shows one.
        app.answer("api/api/user/pay/Order/list", "{\"code\":2001,\"objId\":\"PayOrderResponseParam\",\"data\":{\"payOrderList\":["
                + order("C1", "2", "1", "Teacher Wang", "已支付") + "," + order("C2", "2", "0", "Teacher Li", "待支付").replace("}", ",\"isxxzf\":\"0\"}")
                + "," + order("C4", "2", "0", "Teacher Zhao", "待支付").replace("}", ",\"isxxzf\":\"1\"}") + "]}}");
        // Without p_value_2, the renewal dialog starts at the order's own hours, 10.
        app.answer("api/api/get/xuke/default", "{\"code\":2001,\"objId\":\"ConfigParamterVO\",\"data\":{\"p_value\":\"2\"}}");
        app.answer("api/api/xuke/saveorder", "{\"code\":2001,\"objId\":\"String\",\"data\":\"C3\"}");
        // A code 4001 reply makes the first cancel fail: a failure toast appears and the screen
        // stays open.
        app.answer("api/api/second/user/del/payorder", "{\"code\":4001,\"msg\":\"busy\"}");
        Activity main = app.launch();
        AppDriver.login("13800000001", "secret1");
        MyOrderListActivity list = openOrders(main);
        AppDriver.idleUntil(() -> AppDriver.texts(list).contains("Teacher Zhao"));
        ListView rows = (ListView) list.findViewById(R.id.all_order_List);
        tapRow(rows, 3);
        String offline = AppDriver.texts(AppDriver.follow(list));
        assertTrue(offline, offline.contains("[线下支付]") && offline.contains("[取消订单]") && !offline.contains("[支付]"));

        tapRow(rows, 1);
        MyOrderdDetailCourseCard paid = AppDriver.follow(list);
        String shown = AppDriver.texts(paid);
        assertTrue(shown, shown.contains("[C1]") && shown.contains("[10小时]") && shown.contains("[我的课程]") && shown.contains("[续课]"));
        // Confirming the renewal for this paid order sends total_hours 10, and the screen finishes
        // with result code 60004.
        tap(paid, R.id.button_right);
        // the renewal starts at the order's 10 hours; the minus stops at the minimum of 2
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("10", ((TextView) dialog.findViewById(R.id.textview_xuke_hours)).getText().toString());
        clickInDialog("确定");
        AppDriver.idleUntil(paid::isFinishing);
        assertTrue(app.lastBody("api/api/xuke/saveorder").contains("\"total_hours\":\"10\""));
        assertEquals(60004, shadowOf(paid).getResultCode());

        tapRow(rows, 2);
        MyOrderdDetailCourseCard unpaid = AppDriver.follow(list);
        shown = AppDriver.texts(unpaid);
        assertTrue(shown, shown.contains("[待支付]") && shown.contains("[取消订单]") && shown.contains("[支付]"));
        AppDriver.click(unpaid, R.id.button_left);
        clickInDialog("确定取消");
        assertTrue(ShadowToast.showedToast("删除订单失败"));
        assertTrue(!unpaid.isFinishing());
        // Answering the same path again replaces the failing reply, so the second attempt succeeds
        // and the screen finishes.
        app.answer("api/api/second/user/del/payorder", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        AppDriver.click(unpaid, R.id.button_left);
        clickInDialog("确定取消");
        AppDriver.idleUntil(unpaid::isFinishing);
        assertTrue(ShadowToast.showedToast("删除订单成功"));
        assertTrue(app.lastBody("api/api/second/user/del/payorder").contains("\"order_id\":\"C2\""));
        assertEquals(60003, shadowOf(unpaid).getResultCode());
    }

    @Test
    public void anOrderOfHalfHoursOpensTheRenewalDialog() throws Exception {
        // Replacing "10" touches only total_hours, the one field with that value, and makes it
        // 12.5. The detail shows 12, and the dialog starts at 12, the whole hours.
        app.answer("api/api/user/pay/Order/list", "{\"code\":2001,\"objId\":\"PayOrderResponseParam\",\"data\":{\"payOrderList\":["
                + order("C1", "2", "1", "Teacher Wang", "已支付").replace("\"10\"", "\"12.5\"") + "]}}");
        app.answer("api/api/get/xuke/default", "{\"code\":2001,\"objId\":\"ConfigParamterVO\",\"data\":{\"p_value\":\"2\"}}");
        Activity main = app.launch();
        AppDriver.login("13800000001", "secret1");
        MyOrderListActivity list = openOrders(main);
        AppDriver.idleUntil(() -> AppDriver.texts(list).contains("Teacher Wang"));
        tapRow((ListView) list.findViewById(R.id.all_order_List), 1);
        MyOrderdDetailCourseCard paid = AppDriver.follow(list);
        assertTrue(AppDriver.texts(paid), AppDriver.texts(paid).contains("[12小时]"));
        tap(paid, R.id.button_right);
        // the renewal starts at the order's whole hours
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("12", ((TextView) dialog.findViewById(R.id.textview_xuke_hours)).getText().toString());
    }

    @Test
    public void theTeachingPlanOpensFromTheBookingDetail() throws Exception {
        app.answer("trs-api/teachplan/order/detail", "{\"code\":2001,\"objId\":\"PlanVO\",\"data\":[{\"orderId\":\"O7\",\"planId\":\"P1\","
                + "\"planTitle\":\"Plan\",\"planStatus\":\"sended\"}]}");
        app.answer("trs-api/teachplan/view", "{\"code\":2001,\"objId\":\"PlanVO\",\"data\":{\"planId\":\"P1\",\"planTitle\":\"Fractions in 4 weeks\","
                + "\"teaches\":[{\"teachName\":\"Unit 1\",\"displayName\":\"Unit 1\"}]}}");
        app.launch();
        AppDriver.login("13800000001", "secret1");
        // the plan feature's switch: LoadDateActivity turns it off and nothing in the code turns it on
        Bu54Application.getInstance().setTeacherPlanOpen(true);
        // The plan button turns visible only after the order-plan reply for O7 arrives, so the
        // test waits for it.
        MyOrderdDetailYuyueCard detail = openDetail("1", "6");
        AppDriver.idleUntil(() -> detail.findViewById(R.id.button_teacher_plan).getVisibility() == View.VISIBLE);
        assertTrue(app.lastBody("trs-api/teachplan/order/detail").contains("O7"));
        AppDriver.click(detail, R.id.button_teacher_plan);
        TeacherPlanDetailActivity plan = AppDriver.follow(detail);
        AppDriver.idleUntil(() -> AppDriver.texts(plan).contains("Fractions in 4 weeks"));
        assertTrue(app.lastBody("trs-api/teachplan/view").contains("P1"));
        // The single teach entry gives one list row, and the send button stays hidden for the plan
        // viewed here.
        assertEquals(1, ((ListView) plan.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals(View.GONE, plan.findViewById(R.id.button_send).getVisibility());
    }

    @Test
    public void aLessonTheTeacherLoggedIsRefusedWithAReason() throws Exception {
        // The order is not frozen, so the card screen opens and shows item 21 with its txcontents
        // tip.
        app.answer("api/api/user/coursecard/freezingOrder", "{\"code\":2001,\"objId\":\"Boolean\",\"data\":false}");
        // Item 21 has status 3 and txhours 2; those 2 hours are what the complaint sends as hours.
        app.answer("api/api/user/coursecarditem/list", "{\"code\":2001,\"objId\":\"CourseCardItemVO\",\"data\":[{\"id\":\"21\","
                + "\"order_id\":\"O7\",\"teacher_id\":\"2001\",\"nickname\":\"Wang\",\"hours\":\"1\",\"status\":\"3\",\"txhours\":2,"
                + "\"txcontents\":\"Wang logged 2 hours\"}]}");
        app.answer("api/api/save/complain", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        app.launch();
        AppDriver.login("13800000001", "secret1");
        MyOrderdDetailYuyueCard detail = openDetail("1", "6");
        // In the paid booking state, the right button opens the lesson card for O7, which requests
        // the frozen check with that order id.
        AppDriver.click(detail, R.id.button_right);
        CourseCardDetailActivity card = AppDriver.follow(detail);
        AppDriver.idleUntil(() -> AppDriver.texts(card).contains("Wang logged 2 hours"));
        assertTrue(app.lastBody("api/api/user/coursecard/freezingOrder").contains("O7"));
        // The tip opens a dialog; its cancel leads to a second dialog, whose confirm opens the
        // refuse screen.
        AppDriver.click(card, R.id.layout_tip_confirm);
        clickInDialog("取消");
        clickInDialog("确定");
        RefuseConfirmCourseActivity refuse = AppDriver.follow(card);
        // "other" with no text is no reason: refused, nothing sent
        AppDriver.click(refuse, R.id.button_commit);
        assertTrue(ShadowToast.showedToast("请输入理由"));
        assertNull(app.lastBody("api/api/save/complain"));
        AppDriver.type(refuse, R.id.edittext_reason_other, "The lesson did not take place");
        AppDriver.click(refuse, R.id.button_commit);
        AppDriver.idleUntil(refuse::isFinishing);
        assertTrue(ShadowToast.showedToast("提交成功"));
        // The complaint carries the typed reason, the item's txhours, the order id and the teacher
        // id.
        String body = app.lastBody("api/api/save/complain");
        assertTrue(body, body.contains("\"contents\":\"The lesson did not take place\"") && body.contains("\"hours\":\"2\"")
                && body.contains("\"order_id\":\"O7\"") && body.contains("\"teacher_user_id\":\"2001\""));
    }
}
