/*
 * Walks two flows through AppDriver: buying a package of lesson hours, and a teacher setting the
 * hours and first visit of a proposal. AppDriver serves canned JSON for each api path and records
 * the last body posted to each one. Setup clears the cached account, registers a login answer for
 * user 1001 and a two-card course list. Each test launches the app and drives the screens by
 * clicking views and following the activities they start. It then checks the shown text, toasts,
 * next intents and request bodies, using the dialog and intent helpers from MyOrdersTest.
 */
package com.bu54.orders;

import static com.bu54.orders.MyOrdersTest.clickInDialog;
import static com.bu54.orders.MyOrdersTest.nextOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.bu54.AppDriver;
import com.bu54.BuyHoursActivity;
import com.bu54.R;
import com.bu54.activity.ConfirmBuyHoursActivity;
import com.bu54.activity.CourseActivity;
import com.bu54.activity.CourseCardActivity;
import com.bu54.activity.OrderPaySelectPayChannel;
import com.bu54.activity.SetClassActivity;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.util.GlobalCache;

/** Buying a package of lesson hours, and a teacher setting the hours and first visit of a proposal. */
@RunWith(RobolectricTestRunner.class)
public class BuyHoursTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // Clearing the cached account makes each test start logged out; the third test depends on
        // this to find the phone field editable.
        GlobalCache.getInstance().setAccount(null);
        app.answerLogin("1001", "Xiaoming", "13800000001");
        // There are two cards: K1 is 10 hours for 1000 at 100 per hour, and K2 is 20 hours for
        // 1900 at 95 per hour. The list-level unit_price of 100 is what custom hours are priced
        // at.
        app.answer("api/api/user/coursecard/list", "{\"code\":2001,\"objId\":\"CourseCardTempVO\",\"data\":{\"unit_price\":\"100\",\"list\":["
                + "{\"id\":\"K1\",\"total_hours\":\"10\",\"amount\":1000,\"unitprice\":100,\"description\":\"Ten hours\"},"
                + "{\"id\":\"K2\",\"total_hours\":\"20\",\"amount\":1900,\"unitprice\":95,\"description\":\"Twenty hours\"}]}}");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The packages screen (the old BuyHoursActivity, which nothing in the code opens) for a teacher, then its buy button. */
    private ConfirmBuyHoursActivity buyFirstPackage() {
        // The teacher's id 2001 is sent in the card-list request, which the lastBody check below
        // confirms.
        TeacherDetail teacher = new TeacherDetail();
        teacher.setUserId(2001);
        teacher.setNickname("Teacher Wang");
        Intent intent = new Intent(AppDriver.context(), BuyHoursActivity.class).putExtra("teacher_detail", teacher);
        BuyHoursActivity packages = AppDriver.open(BuyHoursActivity.class, intent);
        // The card list arrives asynchronously, so the test idles until the second card's
        // description is on screen.
        AppDriver.idleUntil(() -> AppDriver.texts(packages).contains("Twenty hours"));
        String shown = AppDriver.texts(packages);
        // Before any click, the screen shows the second card's price and hours, 1900元 and 20小时.
        assertTrue(shown, shown.contains("[1900元]") && shown.contains("[20小时]"));
        assertTrue(app.lastBody("api/api/user/coursecard/list").contains("2001"));
        ViewGroup rows = (ViewGroup) packages.findViewById(R.id.layout_course_packages);
        // Clicking the first row's content selects K1. The price becomes 1000 and the hours show
        // as 10.0, a decimal form that differs from the 20 shown before.
        rows.getChildAt(0).findViewById(R.id.layout_content).performClick();
        shown = AppDriver.texts(packages);
        assertTrue(shown, shown.contains("[1000元]") && shown.contains("[10.0小时]"));
        AppDriver.click(packages, R.id.button_buy);
        // follow returns the screen that the buy click started.
        return AppDriver.follow(packages);
    }

    @Test
    public void aPackageOfHoursIsOrderedAndGoesToPayment() throws Exception {
        // The order id B1 from saveorder has to reach the payment screen as the tadeNum extra.
        app.answer("api/api/user/coursecard/saveorder", "{\"code\":2001,\"objId\":\"PayOrderInfoResponse\",\"data\":{\"orderId\":\"B1\"}}");
        app.answer("api/api/user/getClient/user/ecard/List", "{\"code\":2001,\"objId\":\"PayOrderEcard\",\"data\":[]}");
        app.launch();
        // Logging in as 13800000001 makes the confirm screen fill in that number and disable the
        // phone field.
        AppDriver.login("13800000001", "secret1");
        ConfirmBuyHoursActivity confirm = buyFirstPackage();
        String shown = AppDriver.texts(confirm);
        // The total ￥1000 is 10 hours times 100元 per hour, shown beside the teacher's name and
        // K1's description.
        assertTrue(shown, shown.contains("Teacher Wang(") && shown.contains("[100元/小时]") && shown.contains("[10小时]")
                && shown.contains("[￥1000]") && shown.contains("[Ten hours]") && shown.contains("[13800000001]"));
        assertFalse(confirm.findViewById(R.id.edittext_phonenum_input).isEnabled());

        AppDriver.click(confirm, R.id.button_ok);
        Intent pay = nextOf(confirm);
        assertEquals(OrderPaySelectPayChannel.class.getName(), pay.getComponent().getClassName());
        assertEquals("B1", pay.getStringExtra("tadeNum"));
        String body = app.lastBody("api/api/user/coursecard/saveorder");
        // The order carries the teacher's id, the logged-in mobile, and K1's id and 10 hours.
        assertTrue(body, body.contains("\"teacher_id\":\"2001\"") && body.contains("\"mobile\":\"13800000001\"")
                && body.contains("\"teacher_card_id\":\"K1\"") && body.contains("\"total_hours\":\"10\""));
    }

    @Test
    public void customHoursCanBePickedAndDoNotBuyTheShownCard() throws Exception {
        app.launch();
        TeacherDetail teacher = new TeacherDetail();
        teacher.setUserId(2001);
        Intent intent = new Intent(AppDriver.context(), BuyHoursActivity.class).putExtra("teacher_detail", teacher);
        BuyHoursActivity packages = AppDriver.open(BuyHoursActivity.class, intent);
        AppDriver.idleUntil(() -> AppDriver.texts(packages).contains("Twenty hours"));
        // Picking custom reveals the custom-hours layout. One press of add gives 2 hours, priced
        // at the list's unit price: 2 × 100 = 200.0元.
        AppDriver.click(packages, R.id.radiobutton_custom);
        assertEquals(android.view.View.VISIBLE, packages.findViewById(R.id.layout_custom_hours).getVisibility());
        AppDriver.click(packages, R.id.button_add);
        String shown = AppDriver.texts(packages);
        assertTrue(shown, shown.contains("[200.0元]") && shown.contains("[2小时]"));
        // no custom order can be sent, so buy must not order the preselected 20-hour card
        AppDriver.click(packages, R.id.button_buy);
        // nextScreen is null when the click started no activity.
        assertNull(AppDriver.nextScreen(packages));
    }

    @Test
    public void aLoggedOutBuyerTypesAValidPhoneAndLeavingAsksFirst() throws Exception {
        app.launch();
        ConfirmBuyHoursActivity confirm = buyFirstPackage();
        // With no account logged in, the phone field stays editable.
        assertTrue(confirm.findViewById(R.id.edittext_phonenum_input).isEnabled());
        AppDriver.click(confirm, R.id.button_ok);
        assertTrue(ShadowToast.showedToast("手机号不能为空"));
        // A 7-digit number is rejected with its own toast, and neither failed attempt posts a
        // saveorder body.
        AppDriver.type(confirm, R.id.edittext_phonenum_input, "1380000");
        AppDriver.click(confirm, R.id.button_ok);
        assertTrue(ShadowToast.showedToast("请输入正确的手机号"));
        assertNull(app.lastBody("api/api/user/coursecard/saveorder"));

        // The back button asks first: "再想想" keeps the screen open, and "确定放弃" finishes it.
        AppDriver.click(confirm, R.id.ab_standard_leftlay);
        clickInDialog("再想想");
        assertFalse(confirm.isFinishing());
        AppDriver.click(confirm, R.id.ab_standard_leftlay);
        clickInDialog("确定放弃");
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void aTeacherSetsTheHoursAndFirstVisitOfAProposal() throws Exception {
        // This sign-in answer logs in as user 2001 with role 2, which is the account used for the
        // teacher flow.
        app.answer("api/student/chaifen/ubus/second/services/signIn", "{\"code\":2001,\"objId\":\"StudentInfoVO\",\"data\":{\"user_id\":\"2001\","
                + "\"nickname\":\"Teacher Wang\",\"pri_mobile\":\"13900000002\",\"role\":\"2\",\"token\":\"token-2001\"}}");
        app.answer("api/api/propose/list/version4", "{\"code\":2001,\"objId\":\"TeacherCardRecordVO\",\"data\":[{\"order_id\":\"R1\","
                + "\"nickname\":\"Xiaoming\",\"status\":\"已联系\",\"status_code\":\"1\",\"contact\":\"1\"}]}");
        app.answer("api/api/user/coursecard/teacher/lists", "{\"code\":2001,\"objId\":\"TeacherCardRecordVO\",\"data\":[]}");
        // Order R1 offers two hour options, 10 hours with no reward and 20 hours with a reward of
        // 5. The screen later shows 20 and the 5元 hourly reward, which are the second option's
        // values.
        app.answer("api/api/registrationOrders/getInfoByOrderId", "{\"code\":2001,\"objId\":\"CourseCardRegisTrationOrderForTeacherVO\","
                + "\"data\":{\"orderid\":\"R1\",\"student_id\":\"1001\",\"student_nick_name\":\"Xiaoming\",\"student_mobile\":\"13700000003\",\"address\":\"1 Park Road\","
                + "\"list\":{\"list\":[{\"total_hours\":\"10\",\"reward_money\":0},{\"total_hours\":\"20\",\"reward_money\":5}]}}}");
        app.answer("api/api/registrationOrders/saveCourseCardInfo", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        app.launch();
        AppDriver.login("13900000002", "secret2");
        CourseActivity menu = AppDriver.open(CourseActivity.class, new Intent(AppDriver.context(), CourseActivity.class));
        AppDriver.click(menu, R.id.layout_offline);
        CourseCardActivity cards = AppDriver.follow(menu);
        AppDriver.idleUntil(() -> AppDriver.texts(cards).contains("已联系"));
        // Clicking the proposal row opens the set-class screen for R1; its info request carries
        // R1.
        cards.findViewById(R.id.content).performClick();
        SetClassActivity set = AppDriver.follow(cards);
        AppDriver.idleUntil(() -> AppDriver.texts(set).contains("1 Park Road"));
        String shown = AppDriver.texts(set);
        assertTrue(shown, shown.contains("[Xiaoming]") && shown.contains("每小时奖励5元") && shown.contains("[20]"));
        assertTrue(app.lastBody("api/api/registrationOrders/getInfoByOrderId").contains("R1"));
        // the phone icon opens the dialer with the student's number
        AppDriver.click(set, R.id.iv_phone);
        Intent dial = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000003", dial.getDataString());

        // The add button raises the hours from 20 to 21, and the saved body carries 21 as
        // total_hours.
        AppDriver.click(set, R.id.iv_add);
        // Confirming before a visit time is picked only shows a toast.
        AppDriver.click(set, R.id.withDrawConfirmButton);
        assertTrue(ShadowToast.showedToast("请选择上门时间"));
        AppDriver.click(set, R.id.rl_first_time);
        Activity picker = AppDriver.follow(set);
        AppDriver.click(picker, R.id.tv_confirm);
        // Robolectric does not deliver the picker's result by itself, so its result code and
        // intent are passed back to the set-class screen here.
        shadowOf(set).receiveResult(new Intent(set, picker.getClass()), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String visit = ((TextView) set.findViewById(R.id.tv_first_time)).getText().toString();
        // Confirming the picker without changes gives a time ending in 8:00. That exact text must
        // then appear in the saved body.
        assertTrue(visit, visit.endsWith(" 8:00"));
        AppDriver.click(set, R.id.withDrawConfirmButton);
        // Pressing send in the dialog posts saveCourseCardInfo. On success the screen shows 设置成功,
        // sets result code 60006 and finishes.
        clickInDialog("发送");
        AppDriver.idleUntil(set::isFinishing);
        assertTrue(ShadowToast.showedToast("设置成功"));
        String body = app.lastBody("api/api/registrationOrders/saveCourseCardInfo");
        assertTrue(body, body.contains("\"total_hours\":\"21\"") && body.contains("\"orderid\":\"R1\"") && body.contains(visit));
        assertEquals(60006, shadowOf(set).getResultCode());
    }
}
