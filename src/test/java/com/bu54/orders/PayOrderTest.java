/*
 * Drives payment of a tutoring order through its cashier screen against canned server answers.
 * setUp answers a 300 order (3 hours at 100) and an empty e-card list. openCashier logs in, opens
 * the order detail and taps its pay button, and each test then varies balance, bursary, coupons,
 * invoice and channel, checking toasts, the next screen and the last request body per endpoint.
 * Child screens (coupon list, payment password, invoice form, UnionPay plugin) are opened by the
 * test from the intents the cashier starts, and their results are delivered back with
 * receiveResult. pickFirstCoupon and ecard are shared helpers.
 */
package com.bu54.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowToast;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.AddCardActivity;
import com.bu54.activity.InvoiceSetting;
import com.bu54.activity.MyOrderdDetailYuyueCard;
import com.bu54.activity.OrderPaySelectPayChannel;
import com.bu54.activity.PayResultActivity;
import com.bu54.activity.PayResultNewActivity;
import com.bu54.activity.SelectCouponActivity;
import com.bu54.activity.SelectEXueCardActivity;
import com.bu54.util.GlobalUtils;
import com.bu54.util.UtilSharedPreference;

@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    /**
     * A fresh root directory is handed to AppDriver.start for each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        app.answerLogin("1001", "Xiaoming", "13800000001");
        // Order O9: unit price 100 times 3 hours gives the amount 300 that the payment bodies
        // below carry.
        app.answer("api/api/second/payorder/detail", "{\"code\":2001,\"objId\":\"PayOrderResponseVO\",\"data\":"
                + "{\"orderId\":\"O9\",\"type\":\"1\",\"status\":\"0\",\"status_code\":\"3\",\"teacherId\":\"2001\",\"teacherName\":\"Wang\","
                + "\"newgrade\":\"G3\",\"subjectName\":\"Math\",\"unit_price\":\"100\",\"total_hours\":\"3\",\"amount\":\"300\"}}");
        // An empty e-card list lets the pay button go straight to the cashier;
        // payWithELearningCardHours answers this endpoint again with two cards.
        app.answer("api/api/user/getClient/user/ecard/List", "{\"code\":2001,\"objId\":\"PayOrderEcard\",\"data\":[]}");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * A null payPwd leaves pay_pwd out of the account answer; a value adds it, which sends
     * payments that use balance through the password screen.
     */
    private void answerAccount(String amount, String payPwd) throws Exception {
        app.answer("api/api/user/pay/accountInfo", "{\"code\":2001,\"objId\":\"UserAccountInfoResponse\",\"data\":{\"amount\":\""
                + amount + "\",\"preamount\":\"0\",\"bursary\":\"0\"" + (payPwd == null ? "" : ",\"pay_pwd\":\"" + payPwd + "\"") + "}}");
    }

    /** Logs in and opens the cashier as the order detail's "pay" button does (no e-card hours). */
    private OrderPaySelectPayChannel openCashier() {
        app.launch();
        AppDriver.login("13800000001", "secret1");
        // The detail screen is opened directly with the order id rather than through the order
        // list.
        Intent intent = new Intent(AppDriver.context(), MyOrderdDetailYuyueCard.class).putExtra("orderId", "O9");
        MyOrderdDetailYuyueCard detail = AppDriver.open(MyOrderdDetailYuyueCard.class, intent);
        // [支付] is the pay button's text, present once the detail answer has been shown.
        AppDriver.idleUntil(() -> AppDriver.texts(detail).contains("[支付]"));
        AppDriver.click(detail, R.id.button_right);
        OrderPaySelectPayChannel cashier = AppDriver.follow(detail);
        // The teacher's name appears once the cashier has loaded the order.
        AppDriver.idleUntil(() -> AppDriver.texts(cashier).contains("Wang"));
        return cashier;
    }

    @Test
    public void payAnOrderWithAlipayComesBackUnpaid() throws Exception {
        // No balance and no payment password, so Alipay must carry the whole 300.
        answerAccount("0", null);
        app.answer("api/api/user/coupon/list", "{\"code\":2001,\"objId\":\"UserCouponVO\",\"data\":[]}");
        app.answer("api/api/user/pay/alipayOrderPushDD", "{\"code\":2001,\"objId\":\"OrderPushPayResponse\",\"data\":{\"tn\":\"TN-9\"}}");
        OrderPaySelectPayChannel cashier = openCashier();
        String shown = AppDriver.texts(cashier);
        // Order number, the 100-per-hour price and 无可用, since the coupon list is empty.
        assertTrue(shown, shown.contains("订单号：O9") && shown.contains("￥100/小时") && shown.contains("无可用"));

        ((CheckBox) cashier.findViewById(R.id.paychannle_alipayRadio)).setChecked(true);
        AppDriver.click(cashier, R.id.confirmPayButton);
        // Paying before the agreement box is ticked only shows this toast.
        AppDriver.assertToast("请您阅读并同意辅导协议后再支付");
        ((CheckBox) cashier.findViewById(R.id.cb_agreement)).setChecked(true);
        AppDriver.click(cashier, R.id.confirmPayButton);
        Intent[] next = new Intent[1];
        AppDriver.idleUntil(() -> (next[0] = AppDriver.nextScreen(cashier)) != null);
        String body = app.lastBody("api/api/user/pay/alipayOrderPushDD");
        // With no balance or coupon the whole 300.0 goes to Alipay.
        assertTrue(body, body.contains("\"orderid\":\"O9\"") && body.contains("\"orderamount\":\"300.0\""));
        Activity result = AppDriver.open(PayResultActivity.class, next[0]);
        assertEquals(2, next[0].getIntExtra("type", -1));
        // The unpaid return leads to PayResultActivity type 2, whose screen shows the failure
        // text.
        assertTrue(AppDriver.texts(result).contains("支付失败！"));
    }

    @Test
    public void aVoucherAndTheBalanceCoverTheOrderAfterThePaymentPassword() throws Exception {
        // Balance 250 with a payment password set.
        answerAccount("250", "set");
        app.answer("api/api/user/coupon/list", "{\"code\":2001,\"objId\":\"UserCouponVO\",\"data\":[{\"id\":\"C1\","
                + "\"title\":\"Fifty off\",\"voucher_type\":\"1\",\"coupon_type\":\"1\",\"money\":\"50\",\"yy_num\":1}]}");
        app.answer("api/api/user/pay/verifypayPwd", "{\"code\":2001,\"objId\":\"MdrStatusResponse\",\"data\":{\"status\":\"1\"}}");
        app.answer("api/api/user/pay/balancePay", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        OrderPaySelectPayChannel cashier = openCashier();
        // 1张可用 appears once the coupon list answer has arrived.
        AppDriver.idleUntil(() -> AppDriver.texts(cashier).contains("1张可用"));
        // the balance (250) is ticked with the first online channel, 50 is left to pay
        assertEquals("50.0", ((TextView) cashier.findViewById(R.id.pay_total)).getText().toString());

        // The 50 voucher covers what balance leaves: 300 - 250 - 50 = 0, so pay_total reads 0.
        pickFirstCoupon(cashier, "Fifty off");
        assertTrue(AppDriver.texts(cashier).contains("[50元]"));
        assertEquals("0", ((TextView) cashier.findViewById(R.id.pay_total)).getText().toString());

        ((CheckBox) cashier.findViewById(R.id.cb_agreement)).setChecked(true);
        AppDriver.click(cashier, R.id.confirmPayButton);
        // With balance in use the cashier starts the payment password screen.
        Intent toPassword = AppDriver.nextScreen(cashier);
        AddCardActivity password = AppDriver.open(AddCardActivity.class, toPassword);
        AppDriver.click(password, R.id.NextButton);
        AppDriver.assertToast("请输入支付密码");
        // An empty password only shows a toast and sends nothing to verifypayPwd.
        assertNull(app.lastBody("api/api/user/pay/verifypayPwd"));
        AppDriver.type(password, R.id.pwdInputBox, "123456");
        AppDriver.click(password, R.id.NextButton);
        AppDriver.idleUntil(password::isFinishing);
        // The paypwd field holds what GlobalUtils.getMD5forPassword returns for the typed digits.
        assertTrue(app.lastBody("api/api/user/pay/verifypayPwd").contains("\"paypwd\":\"" + GlobalUtils.getMD5forPassword("123456") + "\""));
        // Only the result code is delivered here, with a null intent.
        shadowOf(cashier).receiveResult(toPassword, shadowOf(password).getResultCode(), null);
        AppDriver.idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        String body = app.lastBody("api/api/user/pay/balancePay");
        // Balance pays its full 250 and the voucher C1 covers the remaining 50, all for O9.
        assertTrue(body, body.contains("\"couponIds\":\"C1\"") && body.contains("\"balanceMoney\":\"250.0\"")
                && body.contains("\"orderid\":\"O9\""));
        Intent result = AppDriver.nextScreen(cashier);
        assertEquals(PayResultNewActivity.class.getName(), result.getComponent().getClassName());
        // The paid order leads to PayResultNewActivity with type 1.
        assertEquals(1, result.getIntExtra("type", -1));
    }

    /** Opens the coupon list from the cashier, picks its first coupon (shown as title) and comes back. */
    private static void pickFirstCoupon(OrderPaySelectPayChannel cashier, String title) throws Exception {
        AppDriver.click(cashier, R.id.ll_sale_quan);
        Intent toCoupons = AppDriver.nextScreen(cashier);
        SelectCouponActivity coupons = AppDriver.open(SelectCouponActivity.class, toCoupons);
        AppDriver.idleUntil(() -> AppDriver.texts(coupons).contains(title));
        // Taps row index 1, where the single answered coupon appears.
        MyOrdersTest.tapRow((ListView) coupons.findViewById(R.id.listview), 1);
        coupons.onBackPressed();
        // The list's result is handed to the cashier with the intent that started it.
        shadowOf(cashier).receiveResult(toCoupons, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // Idling lets the cashier recompute its totals before the caller reads them.
        AppDriver.idle();
    }

    @Test
    public void aVoucherAboveThePriceSendsNoBursaryLeftFromAnEarlierTap() throws Exception {
        // Bursary 100, no balance, payment password set.
        app.answer("api/api/user/pay/accountInfo", "{\"code\":2001,\"objId\":\"UserAccountInfoResponse\",\"data\":{\"amount\":\"0\","
                + "\"preamount\":\"0\",\"bursary\":\"100\",\"pay_pwd\":\"set\"}}");
        app.answer("api/api/user/coupon/list", "{\"code\":2001,\"objId\":\"UserCouponVO\",\"data\":[{\"id\":\"C1\","
                + "\"title\":\"Big voucher\",\"voucher_type\":\"1\",\"coupon_type\":\"1\",\"money\":\"500\",\"yy_num\":1}]}");
        app.answer("api/api/user/pay/balancePay", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        OrderPaySelectPayChannel cashier = openCashier();
        AppDriver.idleUntil(() -> AppDriver.texts(cashier).contains("1张可用"));
        ((CheckBox) cashier.findViewById(R.id.cb_agreement)).setChecked(true);
        // a first tap with the bursary (100) ticked works out how much of it to draw
        ((CheckBox) cashier.findViewById(R.id.balancepay_zhuxue_checkBox)).setChecked(true);
        AppDriver.click(cashier, R.id.confirmPayButton);
        // With the bursary ticked the first tap opens the password screen, which the test leaves
        // unfinished; this tap only makes the cashier work out a bursary share.
        assertEquals(AddCardActivity.class.getName(), AppDriver.nextScreen(cashier).getComponent().getClassName());

        // then a 500 voucher covers the whole 300 order
        pickFirstCoupon(cashier, "Big voucher");
        // A 500 voucher over the 300 order leaves nothing to pay, so this tap goes straight to
        // balancePay without a password screen.
        AppDriver.click(cashier, R.id.confirmPayButton);
        AppDriver.idleUntil(() -> app.lastBody("api/api/user/pay/balancePay") != null);
        String body = app.lastBody("api/api/user/pay/balancePay");
        // bursaryMoney must be 0.0 rather than the share worked out on the first tap, since the
        // voucher covers the whole order.
        assertTrue(body, body.contains("\"couponIds\":\"C1\"") && body.contains("\"bursaryMoney\":\"0.0\""));
    }

    @Test
    public void weChatUnionPayNoChannelAndOfflinePayment() throws Exception {
        answerAccount("0", null);
        app.answer("api/api/user/coupon/list", "{\"code\":2001,\"objId\":\"UserCouponVO\",\"data\":[]}");
        app.answer("api/api/user/pay/newUnPayOrder", "{\"code\":2001,\"objId\":\"OrderPushPayResponse\",\"data\":{\"tn\":\"TN-U\"}}");
        app.answer("api/api/user/pay/offlinePay", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        // This preference makes WeChat the channel ticked when the cashier opens, as asserted
        // below.
        UtilSharedPreference.saveBoolean(AppDriver.context(), "isWeixinOk", true);
        OrderPaySelectPayChannel cashier = openCashier();
        CheckBox weixin = (CheckBox) cashier.findViewById(R.id.paychannle_weixinRadio);
        CheckBox unionpay = (CheckBox) cashier.findViewById(R.id.paychannle_yinlianRadio);
        assertTrue(weixin.isChecked());
        ((CheckBox) cashier.findViewById(R.id.cb_agreement)).setChecked(true);

        AppDriver.click(cashier, R.id.confirmPayButton);
        AppDriver.assertToast("检测到您未安装微信，请先安装微信");
        // The cashier finds no WeChat app, so it only shows a toast and sends no wxPayOrder
        // request.
        assertNull(app.lastBody("api/api/user/pay/wxPayOrder"));

        weixin.setChecked(false);
        AppDriver.click(cashier, R.id.confirmPayButton);
        // With no channel ticked and nothing else paying, the cashier shows the pay_notice string.
        assertEquals(cashier.getString(R.string.pay_notice), ShadowToast.getTextOfLatestToast());

        unionpay.setChecked(true);
        AppDriver.click(cashier, R.id.confirmPayButton);
        Intent[] next = new Intent[1];
        AppDriver.idleUntil(() -> (next[0] = AppDriver.nextScreen(cashier)) != null);
        assertTrue(app.lastBody("api/api/user/pay/newUnPayOrder").contains("\"orderid\":\"O9\""));
        // The plugin is opened without a preset test result, so the cashier reports a cancelled
        // payment and starts no further screen.
        Activity plugin = AppDriver.open(com.unionpay.uppay.PayActivity.class, next[0]);
        shadowOf(cashier).receiveResult(next[0], shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        AppDriver.assertToast("用户取消了支付");
        assertNull(AppDriver.nextScreen(cashier));

        AppDriver.click(cashier, R.id.rl_type);
        MyOrdersTest.clickInDialog("确定");
        // rl_type switches the payment type after a confirm dialog, and the screen then shows
        // 线下支付.
        assertTrue(AppDriver.texts(cashier).contains("[线下支付]"));
        AppDriver.click(cashier, R.id.confirmPayButton);
        // Offline payment asks for one more confirmation before offlinePay is sent.
        MyOrdersTest.clickInDialog(cashier.getString(R.string.sure));
        AppDriver.idleUntil(cashier::isFinishing);
        assertTrue(app.lastBody("api/api/user/pay/offlinePay").contains("\"orderid\":\"O9\""));
        Intent result = AppDriver.nextScreen(cashier);
        assertEquals(PayResultNewActivity.class.getName(), result.getComponent().getClassName());
        // Offline payment leads to PayResultNewActivity with type 0.
        assertEquals(0, result.getIntExtra("type", -1));
    }

    @Test
    public void theInvoiceIsSavedWithTheOrderAndRemovedWhenUnticked() throws Exception {
        answerAccount("0", null);
        app.answer("api/api/user/coupon/list", "{\"code\":2001,\"objId\":\"UserCouponVO\",\"data\":[]}");
        // A code other than 2001 means no saved invoice, so the form starts without content.
        app.answer("api/api/user/invoices/show", "{\"code\":4001,\"msg\":\"none\"}");
        // Saving the invoice answers its new id, 77.
        app.answer("api/api/user/invoices", "{\"code\":2001,\"objId\":\"Integer\",\"data\":77}");
        app.answer("api/api/second/user/payorder/invoices", "{\"code\":2001,\"objId\":\"PayOrderInvoicesVO\",\"data\":"
                + "{\"pid\":77,\"order_id\":\"O9\"}}");
        OrderPaySelectPayChannel cashier = openCashier();
        ((CheckBox) cashier.findViewById(R.id.fapiaoCheckBox)).setChecked(true);
        Intent[] toInvoice = new Intent[1];
        // Ticking fapiaoCheckBox asks invoices/show about O9 and then starts InvoiceSetting.
        AppDriver.idleUntil(() -> (toInvoice[0] = AppDriver.nextScreen(cashier)) != null);
        assertTrue(app.lastBody("api/api/user/invoices/show").contains("\"order_id\":\"O9\""));
        InvoiceSetting invoice = AppDriver.open(InvoiceSetting.class, toInvoice[0]);
        AppDriver.click(invoice, R.id.invoiceConfirmButton);
        AppDriver.assertToast("请完善发票内容");
        // An incomplete form only shows a toast and saves nothing.
        assertNull(app.lastBody("api/api/user/invoices"));

        ((RadioButton) invoice.findViewById(R.id.inVoice_head_persponal)).setChecked(true);
        AppDriver.type(invoice, R.id.inVoice_detail_address, "Street 1");
        AppDriver.type(invoice, R.id.inVoice_code, "100000");
        AppDriver.click(invoice, R.id.invoiceConfirmButton);
        AppDriver.idleUntil(invoice::isFinishing);
        String sent = app.lastBody("api/api/user/invoices");
        // The address goes out with a region prefix ahead of the typed street.
        assertTrue(sent, sent.contains("\"invoices_head\":\"个人\"") && sent.contains("\"address\":\"北京市北京市Street 1\"")
                && sent.contains("\"code\":\"100000\"") && sent.contains("\"order_id\":\"O9\""));
        shadowOf(cashier).receiveResult(toInvoice[0], shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        String shown = AppDriver.texts(cashier);
        // The cashier shows the returned invoice's header and address.
        assertTrue(shown, shown.contains("[发票抬头：个人]") && shown.contains("[邮寄地址：北京市北京市Street 1]"));
        // the saved invoice (pid 77) is bound to the order
        String bound = "api/api/second/user/payorder/invoices";
        // String.valueOf turns a still-null body into "null", so polling before the first bind
        // cannot throw; idleUntil's result is asserted so a timeout fails the test.
        assertTrue(AppDriver.idleUntil(() -> String.valueOf(app.lastBody(bound)).contains("\"pid\":77")));
        assertTrue(app.lastBody(bound).contains("\"order_id\":\"O9\""));

        ((CheckBox) cashier.findViewById(R.id.fapiaoCheckBox)).setChecked(false);
        // Unticking sends the bind for O9 again without a pid, which removes the invoice from the
        // order.
        assertTrue(AppDriver.idleUntil(() -> !app.lastBody(bound).contains("\"pid\"")));
        assertTrue(app.lastBody(bound).contains("\"order_id\":\"O9\""));
    }

    /**
     * Builds one e-card JSON entry; order_id_p is P plus the id, so cards A and B come back joined
     * as PA,PB.
     */
    static String ecard(String id, int hours) {
        return "{\"id\":\"" + id + "\",\"order_id_p\":\"P" + id + "\",\"e_name\":\"Card " + id + "\",\"xyhours\":" + hours
                + ",\"level\":1,\"grade_group\":2}";
    }

    @Test
    public void payWithELearningCardHours() throws Exception {
        // Two cards of 2 hours each: 4 hours against the order's 3.
        app.answer("api/api/user/getClient/user/ecard/List", "{\"code\":2001,\"objId\":\"PayOrderEcard\",\"data\":["
                + ecard("A", 2) + "," + ecard("B", 2) + "]}");
        app.answer("api/api/user/h5/xh/ecard", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        app.launch();
        AppDriver.login("13800000001", "secret1");
        Intent intent = new Intent(AppDriver.context(), MyOrderdDetailYuyueCard.class).putExtra("orderId", "O9");
        MyOrderdDetailYuyueCard detail = AppDriver.open(MyOrderdDetailYuyueCard.class, intent);
        AppDriver.idleUntil(() -> AppDriver.texts(detail).contains("[支付]"));
        AppDriver.click(detail, R.id.button_right);
        // With card hours available, the pay button opens a dialog offering all 4 hours instead of
        // the cashier.
        assertTrue(AppDriver.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("发现您有4小时E学卡可用"));
        MyOrdersTest.clickInDialog("立即使用");
        SelectEXueCardActivity cards = AppDriver.follow(detail);
        AppDriver.idleUntil(() -> AppDriver.texts(cards).contains("Card B"));
        ListView list = (ListView) cards.findViewById(R.id.lv_card);
        // Only card A is picked; its 2 hours fall short of the order's 3, so confirming only shows
        // a toast and binds nothing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppDriver.click(cards, R.id.buttonOK);
        AppDriver.assertToast("您选择的E学卡不足以支付！");
        assertNull(app.lastBody("api/api/user/h5/xh/ecard"));
        // Adding card B brings the total to 4 hours, enough for the 3-hour order.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppDriver.click(cards, R.id.buttonOK);
        AppDriver.idleUntil(() -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()));
        String body = app.lastBody("api/api/user/h5/xh/ecard");
        // Both cards are bound to O9, sent as their order_id_p values joined by a comma.
        assertTrue(body, body.contains("\"order_id\":\"O9\"") && body.contains("\"order_id_p\":\"PA,PB\""));
        Intent result = AppDriver.nextScreen(cards);
        assertEquals(PayResultNewActivity.class.getName(), result.getComponent().getClassName());
        // Paying with card hours leads to PayResultNewActivity with type 3.
        assertEquals(3, result.getIntExtra("type", -1));
    }
}
