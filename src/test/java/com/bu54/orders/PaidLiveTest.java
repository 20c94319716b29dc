/*
 * Drives the paid-live purchase end to end against canned server answers. The path runs from the
 * live page, reached by its room password, to the order page with its voucher, then the cashier,
 * then the payment password screen or a payment plugin. Each test registers JSON answers by
 * endpoint path and walks the screens through the shared helpers. It then checks what the screens
 * show and the last request body sent to each endpoint. The helpers run in order (openOrderPage,
 * optionally pickVoucher, toCashier, confirmWithPassword), each handing back the activity the next
 * needs, and child results are delivered by hand with receiveResult.
 */
package com.bu54.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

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
import com.bu54.activity.AddCardActivity;
import com.bu54.activity.ExpectedLiveActivity;
import com.bu54.activity.PayActivity;
import com.bu54.activity.PayInfoConfirmActivity;
import com.bu54.activity.PayResultActivity;
import com.bu54.activity.SelectCouponNewActivity;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.live.views.LiveActivity;
import com.bu54.manager.LoginManager;

/** Buying a paid live: voucher, balance with the payment password, an online channel unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaidLiveTest {

    /**
     * A fresh root directory is handed to AppDriver.start for each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;
    /**
     * The live page is kept in a field because theBalancePaysItAll delivers the order page's
     * result back to it long after openOrderPage has returned.
     */
    private ExpectedLiveActivity live;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // Login and the in-live flag are held by a singleton and a static setter, so each test
        // resets both before the login answer is registered.
        LoginManager.getInstance().logOut();
        AppDriver.idle();
        CurLiveInfo.setIsInLive(false);
        app.answerLogin("100", "Student Wang", "13800000000");
        // upcoming, not bought, no trial, 30 yuan to watch
        app.answer("api/api/live/search/pwd/room/areaid", "{\"code\":2001,\"objId\":\"LiveOnlineVO\",\"data\":{\"o_id\":\"55\",\"o_title\":\"Algebra live\","
                + "\"status\":\"1\",\"user_id\":\"900\",\"user_nickname\":\"Teacher Li\",\"room_id\":\"12345\",\"room_type\":\"2\","
                + "\"room_pwd\":\"654321\",\"platform_type\":\"1\",\"is_try_see\":\"0\",\"interact_num\":\"0\",\"price_online\":\"30\"}}");
        // A single voucher, C5, worth 10; pickVoucher finds its row by the title "Ten off".
        app.answer("api/api/user/money/coupon/list", "{\"code\":2001,\"objId\":\"UserCouponVO\",\"data\":[{\"id\":\"C5\","
                + "\"title\":\"Ten off\",\"voucher_type\":\"1\",\"money\":\"10\",\"yy_num\":1}]}");
        // Placing the order yields order L77, which every later payment body in this class is
        // checked to carry.
        app.answer("api/get/save/live/online", "{\"code\":2001,\"objId\":\"TproposeMobileVO\",\"data\":{\"order_id\":\"L77\",\"status\":\"0\"}}");
        // The cashier loads this detail for L77 at 30, the same price as price_online above.
        app.answer("api/api/second/payorder/detail", "{\"code\":2001,\"objId\":\"PayOrderResponseVO\",\"data\":{\"orderId\":\"L77\","
                + "\"teacherId\":\"900\",\"pay_content\":\"Algebra live\",\"money\":\"30\"}}");
        // Status 1 from the password check lets the password screen in confirmWithPassword finish.
        app.answer("api/api/user/pay/verifypayPwd", "{\"code\":2001,\"objId\":\"MdrStatusResponse\",\"data\":{\"status\":\"1\"}}");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * pay_pwd is always present here, so tests that spend balance go through confirmWithPassword;
     * only the balance amount differs between tests.
     */
    private void answerBalance(String amount) throws Exception {
        app.answer("api/api/user/pay/accountInfo", "{\"code\":2001,\"objId\":\"UserAccountInfoResponse\",\"data\":{\"amount\":\""
                + amount + "\",\"preamount\":\"0\",\"bursary\":\"0\",\"pay_pwd\":\"set\"}}");
    }

    /** Logs in, enters the live by its room password on the mine tab (as LiveEnterTest does) and taps "去支付" on its page. */
    private PayInfoConfirmActivity openOrderPage() {
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        AppDriver.click(main, R.id.radiobutton_mine);
        AppDriver.click(main, R.id.iv_password);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText("654321");
        // The digits typed into the dialog match room_pwd in the search answer; the live page is
        // the activity the main screen starts after that.
        live = AppDriver.follow(main);
        AppDriver.idleUntil(() -> AppDriver.texts(live).contains("去支付"));
        // The price label is built from price_online 30.
        assertTrue(AppDriver.texts(live).contains("[￥30]"));
        // the page drops a tap within 800 ms of the last one (Util.quickClick)
        long since = System.currentTimeMillis();
        // 850 ms leaves a 50 ms margin over the 800 ms window, so the following tap on bt_button
        // is not dropped.
        AppDriver.idleUntil(() -> System.currentTimeMillis() - since > 850);
        AppDriver.click(live, R.id.bt_button);
        PayInfoConfirmActivity order = AppDriver.follow(live);
        // The order page has finished loading once it shows its voucher field as 未使用.
        AppDriver.idleUntil(() -> AppDriver.texts(order).contains("未使用"));
        return order;
    }

    /** Picks the voucher in the list that the order page opens. */
    private static void pickVoucher(PayInfoConfirmActivity order) {
        AppDriver.click(order, R.id.coupon_container);
        // The order page starts the coupon list itself; the test opens that list from the same
        // intent so the result can be routed back.
        Intent toCoupons = AppDriver.nextScreen(order);
        SelectCouponNewActivity coupons = AppDriver.open(SelectCouponNewActivity.class, toCoupons);
        AppDriver.idleUntil(() -> AppDriver.texts(coupons).contains("Ten off"));
        ListView list = (ListView) coupons.findViewById(R.id.listview);
        // Taps the row at child index 1 through its whole_container view rather than as a list
        // item click.
        list.getChildAt(1).findViewById(R.id.whole_container).performClick();
        AppDriver.click(coupons, R.id.ab_standard_rightlay);
        // Robolectric does not carry the finished list's result back, so it is handed to the order
        // page with the intent that started the list.
        shadowOf(order).receiveResult(toCoupons, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    /** Places the order; its cashier opens. */
    private PayActivity toCashier(PayInfoConfirmActivity order) {
        AppDriver.click(order, R.id.buttonOK);
        PayActivity cashier = AppDriver.follow(order);
        // 可用余额 appears once the cashier has loaded the account answer.
        AppDriver.idleUntil(() -> AppDriver.texts(cashier).contains("可用余额"));
        return cashier;
    }

    private static void confirmWithPassword(PayActivity cashier) {
        AppDriver.click(cashier, R.id.confirmPayButton);
        Intent toPassword = AppDriver.nextScreen(cashier);
        AddCardActivity password = AppDriver.open(AddCardActivity.class, toPassword);
        // Any six digits pass, because verifypayPwd is answered with status 1 in setUp.
        AppDriver.type(password, R.id.pwdInputBox, "123456");
        AppDriver.click(password, R.id.NextButton);
        // Waiting for the screen to finish ensures its result code is set before it is delivered.
        AppDriver.idleUntil(password::isFinishing);
        shadowOf(cashier).receiveResult(toPassword, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
    }

    @Test
    public void aVoucherAndTheBalanceThenAlipayComesBackUnpaid() throws Exception {
        // Worked numbers: price 30, voucher priced to 20 by the server, balance 5, so 15 is left
        // for Alipay.
        answerBalance("5");
        // The coupon endpoint returns the price after the voucher, 20.
        app.answer("api/api/user/money/coupon", "{\"code\":2001,\"objId\":\"CouponMoneyVO\",\"data\":{\"amount\":\"20\"}}");
        app.answer("api/api/user/pay/alipayOrderPushDD", "{\"code\":2001,\"objId\":\"OrderPushPayResponse\",\"data\":{\"tn\":\"TN-L\"}}");
        PayInfoConfirmActivity order = openOrderPage();
        String shown = AppDriver.texts(order);
        // Title, teacher, room type and price as the order page renders them, before any voucher.
        assertTrue(shown, shown.contains("[Algebra live][Teacher Li][密码][旁听][¥30.0][30.0]"));

        // the voucher: chosen in the list, priced by the server
        pickVoucher(order);
        // -¥10.0 is the voucher's 10 taken off 30.
        AppDriver.idleUntil(() -> AppDriver.texts(order).contains("-¥10.0"));
        assertTrue(app.lastBody("api/api/user/money/coupon").contains("\"coupon_id\":\"C5\""));
        assertTrue(AppDriver.texts(order).contains("[20.0]"));

        // the order goes out with the voucher; the cashier takes the 5 of balance, 15 is left for Alipay
        PayActivity cashier = toCashier(order);
        String placed = app.lastBody("api/get/save/live/online");
        // consult_id is the live's o_id 55, and the voucher id travels as coupon_ids.
        assertTrue(placed, placed.contains("\"consult_id\":\"55\"") && placed.contains("\"coupon_ids\":\"C5\"") && placed.contains("\"type\":\"5\""));
        // Balance is ticked by default when the cashier opens with a balance above zero.
        assertTrue(((CheckBox) cashier.findViewById(R.id.balancepay_balance_checkBox)).isChecked());
        ((CheckBox) cashier.findViewById(R.id.paychannle_alipayRadio)).setChecked(true);
        // texts wraps each text in brackets; with them stripped the total reads 20 minus the
        // balance 5, that is 15.0.
        assertEquals("15.0", AppDriver.texts(cashier.findViewById(R.id.pay_total)).replaceAll("[\\[\\]]", ""));
        confirmWithPassword(cashier);
        // A one-element array lets the lambda store the intent, since a lambda may only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        AppDriver.idleUntil(() -> (next[0] = AppDriver.nextScreen(cashier)) != null);
        String body = app.lastBody("api/api/user/pay/alipayOrderPushDD");
        // The Alipay request splits the 20 into 15.0 online and 5.0 from balance, both for order
        // L77.
        assertTrue(body, body.contains("\"orderid\":\"L77\"") && body.contains("\"orderamount\":\"15.0\"") && body.contains("\"balance\":\"5.0\""));
        assertEquals(PayResultActivity.class.getName(), next[0].getComponent().getClassName());
        // Coming back from Alipay unpaid leads to PayResultActivity with type 2.
        assertEquals(2, next[0].getIntExtra("type", -1));
    }

    @Test
    public void aFailedUnionPayOpensTheFailureScreenOnce() throws Exception {
        // With a zero balance the whole 30 goes to UnionPay and no password screen is opened.
        answerBalance("0");
        app.answer("api/api/user/pay/newUnPayOrder", "{\"code\":2001,\"objId\":\"OrderPushPayResponse\",\"data\":{\"tn\":\"TN-U\"}}");
        PayActivity cashier = toCashier(openOrderPage());
        ((CheckBox) cashier.findViewById(R.id.paychannle_yinlianRadio)).setChecked(true);
        AppDriver.click(cashier, R.id.confirmPayButton);
        Intent[] next = new Intent[1];
        AppDriver.idleUntil(() -> (next[0] = AppDriver.nextScreen(cashier)) != null);
        // The plugin's static test result is set to fail only while its activity is created, then
        // cleared so it cannot reach later tests.
        com.unionpay.uppay.PayActivity.setTestPayResult("fail");
        Activity plugin = AppDriver.open(com.unionpay.uppay.PayActivity.class, next[0]);
        com.unionpay.uppay.PayActivity.setTestPayResult(null);
        shadowOf(cashier).receiveResult(next[0], shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        AppDriver.assertToast("支付失败！");
        PayResultActivity failed = AppDriver.open(PayResultActivity.class, AppDriver.nextScreen(cashier));
        // The failure starts exactly one result screen; this assert checks no second start
        // follows.
        assertNull(AppDriver.nextScreen(cashier));
        // its phone number opens the dialer
        AppDriver.click(failed, R.id.tv_phone);
        assertEquals(Intent.ACTION_DIAL, shadowOf(failed).getNextStartedActivity().getAction());
    }

    @Test
    public void theBalancePaysItAllAndTheLiveOpensWhenOnAir() throws Exception {
        // Balance 100 covers the price 30, so nothing is left for an online channel and balancePay
        // is called.
        answerBalance("100");
        app.answer("api/api/user/pay/balancePay", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        PayInfoConfirmActivity order = openOrderPage();
        PayActivity cashier = toCashier(order);
        assertEquals("0", AppDriver.texts(cashier.findViewById(R.id.pay_total)).replaceAll("[\\[\\]]", ""));
        confirmWithPassword(cashier);
        AppDriver.idleUntil(cashier::isFinishing);
        AppDriver.assertToast("支付成功");
        String body = app.lastBody("api/api/user/pay/balancePay");
        // The balance pays the full 30.0 for order L77.
        assertTrue(body, body.contains("\"orderid\":\"L77\"") && body.contains("\"balanceMoney\":\"30.0\""));

        // the paid result goes back through the order page to the live's page, which looks the room up again
        app.answer("api/api/live/search/roomid/room", "{\"code\":2001,\"objId\":\"LiveOnlineVO\",\"data\":{\"o_id\":\"55\","
                + "\"o_title\":\"Algebra live\",\"status\":\"2\",\"user_id\":\"900\",\"user_nickname\":\"Teacher Li\",\"room_id\":\"12345\","
                + "\"room_type\":\"1\",\"platform_type\":\"1\",\"is_try_see\":\"1\",\"live_free_time\":5}}");
        // The cashier has finished, so its result goes to the order page, which then finishes with
        // code 11002.
        shadowOf(order).receiveResult(cashier.getIntent(), shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        assertTrue(order.isFinishing());
        assertEquals(11002, shadowOf(order).getResultCode());
        // The order page's 11002 goes back to the live page; its reload sees status 2 and starts
        // LiveActivity.
        shadowOf(live).receiveResult(order.getIntent(), 11002, shadowOf(order).getResultIntent());
        Intent[] next = new Intent[1];
        AppDriver.idleUntil(() -> (next[0] = AppDriver.nextScreen(live)) != null);
        assertEquals(LiveActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void aVoucherCoveringThePriceTakesThePlaceWithoutPaying() throws Exception {
        // A coupon amount of 0 means the voucher covers the whole price of 30.
        app.answer("api/api/user/money/coupon", "{\"code\":2001,\"objId\":\"CouponMoneyVO\",\"data\":{\"amount\":\"0\"}}");
        PayInfoConfirmActivity order = openOrderPage();
        pickVoucher(order);
        AppDriver.idleUntil(() -> AppDriver.texts(order).contains("[0.0]"));
        // With nothing left to pay, buttonOK places the order and finishes the page instead of
        // opening the cashier.
        AppDriver.click(order, R.id.buttonOK);
        AppDriver.idleUntil(order::isFinishing);
        assertTrue(app.lastBody("api/get/save/live/online").contains("\"coupon_ids\":\"C5\""));
        AppDriver.assertToast("支付成功");
        assertEquals(11002, shadowOf(order).getResultCode());
        // No order detail is ever fetched, which shows the cashier was never opened.
        assertNull(app.lastBody("api/api/second/payorder/detail"));
        assertNull(AppDriver.nextScreen(order));
    }
}
