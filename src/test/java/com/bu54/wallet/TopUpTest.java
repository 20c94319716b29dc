/*
 * Checks wallet top-ups through the three channel buttons of the wallet's charge dialog and
 * through the separate charge screen. Setup starts the driver and registers a login, account info
 * with a balance of 88.50, and one order answer per channel; loggedIn then launches and logs in
 * account 42. chargeInWallet opens the charge dialog, ticks a channel, types an amount and
 * confirms it. Each test reads the recorded order request and where the app went next, and ends
 * without any payment completing.
 */
package com.bu54.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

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
import com.bu54.activity.ChargeWalletActivity;
import com.bu54.activity.WalletPagerActivity;
import com.bu54.util.UtilSharedPreference;
import com.unionpay.uppay.PayActivity;

/** Topping up the wallet: each channel reaches its billing stand-in and comes back unpaid. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        app.answerLogin("42", "Xiao", "13800000000");
        app.answer("api/api/user/pay/accountInfo", "{\"code\":2001,\"objId\":\"UserAccountInfoResponse\",\"data\":"
                + "{\"amount\":\"88.50\",\"preamount\":\"0\",\"bursary\":\"12\",\"pay_pwd\":\"x\"}}");
        app.answer("api/api/user/pay/alipayOrderPushCZ", "{\"code\":2001,\"objId\":\"OrderPushPayResponse\",\"data\":{\"tn\":\"ali-1\"}}");
        app.answer("api/api/user/pay/newUnPayRecharge", "{\"code\":2001,\"objId\":\"OrderPushPayResponse\",\"data\":{\"tn\":\"up-1\"}}");
        app.answer("api/api/user/pay/wxPayRecharge", "{\"code\":2001,\"objId\":\"WxOrderPushPayResponse\",\"data\":"
                + "{\"appid\":\"wx1\",\"prepayid\":\"pp1\",\"sign\":\"s\"}}");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Returns the main screen, because the wallet is reached from its mine tab.
     */
    private Activity loggedIn() {
        Activity main = app.launch();
        AppDriver.login("13800000000", "123456");
        return main;
    }

    /**
     * Reaches the wallet the way a user would, through the mine tab and then the wallet entry, and
     * asserts that the pager wallet opened.
     */
    private static Activity walletFromMineTab(Activity main) {
        AppDriver.click(main, R.id.radiobutton_mine);
        AppDriver.click(main, R.id.layout_wallet);
        Activity wallet = AppDriver.follow(main);
        assertTrue(wallet instanceof WalletPagerActivity);
        return wallet;
    }

    /**
     * Each call reopens the charge dialog; WalletTest.dialogView is used right after the click so
     * that the channel and amount are set on the dialog just shown.
     */
    private void chargeInWallet(Activity wallet, int channel, String amount) {
        AppDriver.click(wallet, R.id.chargeLayout);
        ((RadioButton) WalletTest.dialogView().findViewById(channel)).setChecked(true);
        ((EditText) WalletTest.dialogView().findViewById(R.id.chargeMoneyEdite)).setText(amount);
        WalletTest.clickInDialog("确定");
    }

    @Test
    public void walletTopUpThroughEachChannelComesBackUnpaid() throws Exception {
        UtilSharedPreference.saveBoolean(AppDriver.context(), "isWeixinOk", true);
        Activity main = loggedIn();
        Activity wallet = walletFromMineTab(main);

        chargeInWallet(wallet, R.id.dialog_yinlianRadioButton, "30");
        String body = app.lastBody("api/api/user/pay/newUnPayRecharge");
        // The UnionPay order carries the typed amount as orderamount and the account as userid;
        // the tn from its answer must then reach the payment activity.
        assertTrue(body, body.contains("\"orderamount\":\"30\"") && body.contains("\"userid\":\"42\""));
        Activity unionPay = AppDriver.follow(wallet);
        assertTrue(unionPay instanceof PayActivity);
        assertEquals("up-1", unionPay.getIntent().getStringExtra("tn"));
        // Coming back from the payment screen without a paid result makes the wallet show the
        // cancel toast.
        WalletTest.returnResult(wallet, unionPay);
        AppDriver.assertToast("取消银联充值");

        chargeInWallet(wallet, R.id.dialog_weixinRadioButton, "40");
        assertTrue(app.lastBody("api/api/user/pay/wxPayRecharge").contains("\"orderamount\":\"40\""));
        // The weixin preference is still false after the order request, since no payment
        // completed.
        assertFalse(UtilSharedPreference.getBooleanValue(wallet, "weixin"));

        chargeInWallet(wallet, R.id.dialog_alipayRadioButton, "50");
        assertTrue(app.lastBody("api/api/user/pay/alipayOrderPushCZ").contains("\"orderamount\":\"50\""));
        // The balance still shows the 88.50 from setup, so none of the three orders changed it.
        assertEquals("[88.50]", "[" + ((android.widget.TextView) wallet.findViewById(R.id.balanceValue)).getText() + "]");
    }

    @Test
    public void walletTopUpAmountChecks() throws Exception {
        Activity main = loggedIn();
        Activity wallet = walletFromMineTab(main);
        // "0" draws the same empty-amount toast as no amount at all, and 1000000 then hits this
        // channel's upper limit; the dialog stays open between attempts, so the same dialog view
        // is edited again.
        chargeInWallet(wallet, R.id.dialog_yinlianRadioButton, "0");
        AppDriver.assertToast("充值金额为空");
        ((EditText) WalletTest.dialogView().findViewById(R.id.chargeMoneyEdite)).setText("1000000");
        WalletTest.clickInDialog("确定");
        AppDriver.assertToast("银联充值每次必须小于100万");
        // No order request is recorded for a refused amount.
        assertNull(app.lastBody("api/api/user/pay/newUnPayRecharge"));
        // A non-numeric amount is refused like an empty one, and nothing is sent.
        ((EditText) WalletTest.dialogView().findViewById(R.id.chargeMoneyEdite)).setText("abc");
        WalletTest.clickInDialog("确定");
        AppDriver.assertToast("充值金额为空");
        assertNull(app.lastBody("api/api/user/pay/newUnPayRecharge"));
    }

    @Test
    public void chargeScreenOffersServerChannelsAndAlipayComesBackUnpaid() throws Exception {
        loggedIn();
        // Set before the charge screen opens; the test expects this value to leave the alipay
        // button checked and the weixin button hidden.
        UtilSharedPreference.saveString(AppDriver.context(), "PAY_TYPE0", "001");
        ChargeWalletActivity charge = AppDriver.open(ChargeWalletActivity.class, new Intent());
        assertTrue(((RadioButton) charge.findViewById(R.id.dialog_alipayRadioButton)).isChecked());
        assertEquals(android.view.View.GONE, charge.findViewById(R.id.dialog_weixinRadioButton).getVisibility());
        // Confirming with no amount draws the empty-amount toast and sends nothing.
        AppDriver.click(charge, R.id.btn_ok);
        AppDriver.assertToast("充值金额为空");
        AppDriver.type(charge, R.id.chargeMoneyEdite, "25");
        AppDriver.click(charge, R.id.btn_ok);
        assertTrue(app.lastBody("api/api/user/pay/alipayOrderPushCZ").contains("\"orderamount\":\"25\""));
        // After the order the screen stays open and no success toast appears, since the payment
        // was never completed.
        AppDriver.idle();
        assertFalse(charge.isFinishing());
        assertTrue(!"支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
