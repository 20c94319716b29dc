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
import com.bu54.activity.MyOrderListActivity;
import com.bu54.activity.MyOrderdDetailYuyueCard;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        app.answerLogin("1001", "Xiaoming", "13800000001");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    static String order(String id, String type, String status, String teacher, String state) {
        return "{\"orderId\":\"" + id + "\",\"type\":\"" + type + "\",\"status\":\"" + status + "\",\"teacherId\":\"2001\","
                + "\"teacherName\":\"" + teacher + "\",\"subjectName\":\"Math\",\"total_hours\":\"10\",\"amount\":\"500\","
                + "\"order_type_value\":\"" + state + "\"}";
    }

    /** Opens the orders screen through the Mine tab's "offline courses" row. */
    static MyOrderListActivity openOrders(Activity main) {
        AppDriver.click(main, R.id.radiobutton_mine);
        AppDriver.click(main, R.id.layout_course_offline);
        return AppDriver.follow(main);
    }

    /** Taps the text (a dialog's button) in the dialog on top. */
    static void clickInDialog(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in dialog", button);
        button.performClick();
        AppDriver.idle();
    }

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
        list.performItemClick(list.getChildAt(position), position, position);
        AppDriver.idle();
    }

    @Test
    public void myOrdersListThenCancelABooking() throws Exception {
        app.answer("api/api/user/pay/Order/list", "{\"code\":2001,\"objId\":\"PayOrderResponseParam\",\"data\":{\"payOrderList\":["
                + order("O1", "1", "0", "Teacher Wang", "待确认") + "," + order("O2", "2", "1", "Teacher Li", "已支付") + "]}}");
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
        assertTrue(app.lastBody("api/api/user/pay/Order/list").contains("\"statue\":\"0,1,2,5\""));

        tapRow((ListView) list.findViewById(R.id.all_order_List), 1);
        MyOrderdDetailYuyueCard detail = AppDriver.follow(list);
        AppDriver.idleUntil(() -> AppDriver.texts(detail).contains("下单时间"));
        shown = AppDriver.texts(detail);
        assertTrue(shown, shown.contains("订单编号：O1") && shown.contains("下单时间：2026-12-01 10:00") && shown.contains("取消"));
        assertTrue(app.lastBody("api/api/second/payorder/detail").contains("\"payOrderId\":\"O1\""));

        AppDriver.click(detail, R.id.button_middle);
        clickInDialog("确定取消");
        AppDriver.idleUntil(detail::isFinishing);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.lastBody("api/api/second/user/del/payorder").contains("\"order_id\":\"O1\""));
        assertEquals(60003, shadowOf(detail).getResultCode());
    }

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
        String paid = AppDriver.texts(openDetail("1", "6"));
        assertTrue(paid, paid.contains("[续课]") && paid.contains("[查看课程]") && !paid.contains("[支付]"));
        String waiting = AppDriver.texts(openDetail("0", "2"));
        assertTrue(waiting, waiting.contains("[取消]") && !waiting.contains("[支付]"));
        String closed = AppDriver.texts(openDetail("0", "4"));
        assertTrue(closed, closed.contains("[删除预约]") && closed.contains("[找老师]"));

        app.answer("api/api/update/table/content", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        MyOrderdDetailYuyueCard accepted = openDetail("0", "3");
        String shown = AppDriver.texts(accepted);
        assertTrue(shown, shown.contains("[取消]") && shown.contains("[支付]"));
        AppDriver.click(accepted, R.id.button_left);
        clickInDialog("提交");
        assertEquals("请输入取消理由", ShadowToast.getTextOfLatestToast());
        assertNull(app.lastBody("api/api/update/table/content"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((RadioButton) dialog.findViewById(R.id.rb1)).setChecked(true);
        clickInDialog("提交");
        AppDriver.idleUntil(accepted::isFinishing);
        assertTrue(app.lastBody("api/api/update/table/content").contains("\"id\":\"O7\""));
        assertEquals(60003, shadowOf(accepted).getResultCode());
    }
}
