/*
 * Exercises the study-bean screens under Robolectric. setUp starts a driver, registers the login
 * and an account answer holding 300 beans, launches the app and logs in. Each test then opens its
 * screen directly by intent, after registering the answers that screen needs. The tests check
 * displayed texts, toasts, the bodies sent to each API path, and the result code or next screen.
 */
package com.bu54.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.BuyXuedouActivity;
import com.bu54.activity.ConfirmInfoXuedouActivity;
import com.bu54.activity.MyXuedouActivity;
import com.bu54.activity.XuedouZhexianActivity;

/** Study beans: the balance, buying beans, cashing them out and paying with them. */
@RunWith(RobolectricTestRunner.class)
public class XuedouTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        app.answerLogin("42", "Xiao", "13800000000");
        // The only registered source of the 300 that the cash-out and pay-with-beans screens show.
        app.answer("api/api/user/pay/accountInfo", "{\"code\":2001,\"objId\":\"UserAccountInfoResponse\",\"data\":"
                + "{\"amount\":\"88.50\",\"preamount\":\"0\",\"bursary\":\"12\",\"xuedou_amount\":\"300\"}}");
        app.launch();
        AppDriver.login("13800000000", "123456");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void beanBalanceThenBuyBeans() throws Exception {
        // Supplies the balance 300, a pending 20 shown as [20学豆], and one record of -10.
        app.answer("api/xuedou/list", "{\"code\":2001,\"objId\":\"XuedouAccountListVO\",\"data\":{\"info\":"
                + "{\"xuedou_amount\":\"300\",\"xuedou_pream\":\"20\"},\"list\":[{\"liushui\":\"送礼物\","
                + "\"create_time\":\"2016-01-02\",\"type_name\":\"直播\",\"amount_n\":\"-10\"}]}}");
        app.answer("api/xuedou/product/list", "{\"code\":2001,\"objId\":\"TVirtualProductVO\",\"data\":["
                + "{\"name\":\"100学豆\",\"price\":\"10\",\"amount\":\"100\"}]}");
        app.answer("api/api/user/virtual/saveorder", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ORD9\"}");
        app.answer("api/api/second/payorder/detail", "{\"code\":2001,\"objId\":\"PayOrderResponseVO\",\"data\":"
                + "{\"pay_content\":\"ORD9\",\"money\":\"10\"}}");
        Activity beans = AppDriver.open(MyXuedouActivity.class, new Intent());
        String texts = AppDriver.texts(beans);
        assertTrue(texts, texts.contains("[300]") && texts.contains("[20学豆]") && texts.contains("[送礼物]") && texts.contains("[-10]"));

        AppDriver.click(beans, R.id.ab_standard_rightlay);
        Activity buy = AppDriver.follow(beans);
        assertTrue(buy instanceof BuyXuedouActivity);
        assertTrue(AppDriver.texts(buy), AppDriver.texts(buy).contains("[学豆余额：300学豆]"));
        AppDriver.click(buy, R.id.bt_buy_xuedou);
        // With no product chosen, the buy button only shows a toast and no order is saved.
        AppDriver.assertToast("请选择要购买的学豆");
        assertNull(app.lastBody("api/api/user/virtual/saveorder"));
        ListView products = (ListView) buy.findViewById(R.id.lv_xuedou_products);
        products.performItemClick(products.getChildAt(0), 0, 0);
        AppDriver.click(buy, R.id.bt_buy_xuedou);
        // Buying saves an order named after the chosen product.
        assertTrue(app.lastBody("api/api/user/virtual/saveorder").contains("\"name\":\"100学豆\""));
        // Then the pay-order details are fetched for the returned order number ORD9.
        assertTrue(app.lastBody("api/api/second/payorder/detail").contains("ORD9"));
        // The payment screen is started for a result, so it is read from the started-for-result
        // queue.
        Intent pay = shadowOf(buy).getNextStartedActivityForResult().intent;
        assertTrue(pay.getComponent().getClassName(), pay.getComponent().getClassName().endsWith("PayActivity"));
    }

    @Test
    public void cashOutBeansWithAmountChecks() throws Exception {
        app.answer("api/xuedou/tomoney", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        Activity cash = AppDriver.open(XuedouZhexianActivity.class, new Intent());
        assertTrue(AppDriver.texts(cash), AppDriver.texts(cash).contains("[300]"));
        AppDriver.type(cash, R.id.edittext_tixian_amount, "");
        AppDriver.click(cash, R.id.button_ok);
        AppDriver.assertToast("请输入学豆数量");
        AppDriver.type(cash, R.id.edittext_tixian_amount, "1.5");
        AppDriver.click(cash, R.id.button_ok);
        // Both an empty amount and the fraction 1.5 are refused before any request.
        AppDriver.assertToast("请输入正确的学豆数量");
        assertNull(app.lastBody("api/xuedou/tomoney"));
        // button_amount fills in the whole balance, so 300 is sent as the amount.
        AppDriver.click(cash, R.id.button_amount);
        AppDriver.click(cash, R.id.button_ok);
        assertTrue(app.lastBody("api/xuedou/tomoney").contains("\"amount\":\"300\""));
        AppDriver.assertToast("折现成功");
        assertTrue(cash.isFinishing());
    }

    @Test
    public void payOrderWithBeans() throws Exception {
        app.answer("api/api/user/pay/balancePay/xuedou", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        HashMap<String, String> info = new HashMap<String, String>();
        // The BaseInfo map entries are shown on the screen; the teacher's name must appear among
        // the texts.
        info.put("老师：", "王老师");
        Intent intent = new Intent().putExtra("BaseInfo", info).putExtra("amount", "30").putExtra("orderNum", "ORD5")
                .putExtra("teacherId", "77");
        Activity confirm = AppDriver.open(ConfirmInfoXuedouActivity.class, intent);
        String texts = AppDriver.texts(confirm);
        // The balance 300 and the amount extra 30 are both shown with the 学豆 suffix.
        assertTrue(texts, texts.contains("[300学豆]") && texts.contains("[30学豆]") && texts.contains("[王老师]"));
        AppDriver.click(confirm, R.id.button_ok);
        String body = app.lastBody("api/api/user/pay/balancePay/xuedou");
        assertTrue(body, body.contains("\"orderid\":\"ORD5\"") && body.contains("\"balanceMoney\":\"30\""));
        AppDriver.assertToast("支付成功");
        // 11002 is the result code the screen sets after a paid order.
        assertEquals(11002, shadowOf(confirm).getResultCode());
    }

    @Test
    public void payWithBeansErrorAnswerKeepsScreen() throws Exception {
        // A non-2001 code: its msg is shown as a toast and the screen stays open.
        app.answer("api/api/user/pay/balancePay/xuedou", "{\"code\":4001,\"msg\":\"学豆不足\"}");
        // There is no BaseInfo extra, so the screen must open without it.
        Intent intent = new Intent().putExtra("amount", "900").putExtra("orderNum", "ORD6");
        Activity confirm = AppDriver.open(ConfirmInfoXuedouActivity.class, intent);
        AppDriver.click(confirm, R.id.button_ok);
        assertTrue(app.lastBody("api/api/user/pay/balancePay/xuedou").contains("ORD6"));
        AppDriver.assertToast("学豆不足");
        assertTrue(!confirm.isFinishing());
    }
}
