/*
 * Drives the wallet screens end to end under Robolectric. Each test starts a fresh AppDriver on a
 * temporary folder and registers JSON answers for the API paths the screens call. It then logs in
 * and moves through the screens by clicks, and checks visible texts, toasts, started screens and
 * the request bodies the app sent. Answers a screen needs on its first load must be registered
 * before that screen opens. Registering a path again replaces its answer, which the
 * pull-to-refresh, password-retry and wallet-reopen steps rely on. returnResult, findText and the
 * dialog helpers deliver activity results by hand and find dialog controls by their label.
 */
package com.bu54.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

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
import com.bu54.activity.DelBankCardActivity;
import com.bu54.activity.MainActivity;
import com.bu54.activity.MyBankCardActivity;
import com.bu54.activity.PaymentIncomeDetailActivity;
import com.bu54.activity.PaymentIncomeItemDetailActivity;
import com.bu54.activity.WalletPagerActivity;
import com.bu54.activity.WithdrawMoneyActivity;
import com.bu54.activity.WithdrawMoneyResultActivity;

/** The wallet and its pages: balance, income and expenses, bank cards, withdrawing. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * One bound card as the card-list API returns it. Its id 7 is what the withdraw body sends as
     * bankId, and its last four digits 1235 are what the delete and withdraw screens show. The
     * add-card test also types this same number, so changing it breaks several assertions.
     */
    static final String CARD = "{\"id\":7,\"card_name\":\"工商银行\",\"card_num\":\"6222020200001235\",\"cname\":\"张三\"}";

    /**
     * JUnit gives each test a new empty folder and removes it afterwards; its root is handed to
     * AppDriver.start.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // A new driver per test, so answers must be registered after this runs and before the
        // screen that needs them loads.
        app = AppDriver.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        // Runs even when the test fails, so the driver started in setUp is always stopped.
        app.stop();
    }

    /** Logs in a student with a wallet and one bound card, and opens the wallet from the mine tab. */
    private WalletPagerActivity openWallet() throws Exception {
        // A balance of 88.50, a bursary of 12 and one card give the texts the balance test
        // expects. The non-empty pay_pwd lets withdraw skip the set-a-password dialog, which an
        // empty pay_pwd triggers.
        return openWallet("{\"amount\":\"88.50\",\"preamount\":\"0\",\"bursary\":\"12\",\"pay_pwd\":\"x\"}", "[" + CARD + "]");
    }

    /**
     * account and cards are raw JSON spliced into the data field of each reply, so they must be a
     * valid object and a valid array. The wallet requests both as it opens, so they are registered
     * before launch.
     */
    private WalletPagerActivity openWallet(String account, String cards) throws Exception {
        app.answerLogin("42", "Xiao", "13800000000");
        app.answer("api/api/user/pay/accountInfo", "{\"code\":2001,\"objId\":\"UserAccountInfoResponse\",\"data\":" + account + "}");
        app.answer("api/api/user/pay/cardListPay", "{\"code\":2001,\"objId\":\"CardListPayResponse\",\"data\":" + cards + "}");
        Activity main = app.launch();
        AppDriver.login("13800000000", "123456");
        AppDriver.click(main, R.id.radiobutton_mine);
        AppDriver.click(main, R.id.layout_wallet);
        // follow returns the activity the last click started, here the wallet pager opened from
        // the mine tab.
        return AppDriver.follow(main);
    }

    /**
     * Passes the child's result code and result intent to the parent as a finished child would,
     * then idles so the parent's reaction (a reload, a toast, a follow-up request) runs before the
     * test asserts. Robolectric does not route a finished child's result to its parent by itself.
     */
    static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.idle();
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose characters equal text
     * exactly; contentEquals ignores spans. It returns null when nothing matches, so clickInDialog
     * fails with a NullPointerException on a missing label.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Throws when no dialog has been shown yet, which is why the withdraw test checks
     * getLatestDialog for null before calling this.
     */
    static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Idles after the click so a screen the click starts can be checked at once.
     */
    static void clickInDialog(String text) {
        findText(dialogView(), text).performClick();
        AppDriver.idle();
    }

    @Test
    public void walletShowsBalanceAndCardCount() throws Exception {
        Activity wallet = openWallet();
        String texts = AppDriver.texts(wallet);
        // Bracketed values match whole view texts. The bursary 12 is shown with the 元 suffix and
        // the one card as 1张.
        assertTrue(texts, texts.contains("[88.50]"));
        assertTrue(texts, texts.contains("[12元]"));
        assertTrue(texts, texts.contains("[1张]"));
        // The body carries user id 42 from answerLogin.
        assertTrue(app.lastBody("api/api/user/pay/accountInfo").contains("\"userId\":\"42\""));
    }

    @Test
    public void walletFromMoveflag() throws Exception {
        openWallet();
        // MOVE_FLAG 5 on a new MainActivity intent must lead straight to the wallet pager;
        // openWallet runs first so the user is logged in.
        Activity moved = AppDriver.open(MainActivity.class, new Intent().putExtra(MainActivity.MOVE_FLAG, 5));
        assertTrue(AppDriver.follow(moved) instanceof WalletPagerActivity);
    }

    @Test
    public void incomeListAndItemDetail() throws Exception {
        // The list's first load gets one record with id 5. The detail answer shares id 5 and adds
        // accountBalance 108.5, which the detail screen shows as [108.5元].
        app.answer("api/api/userPay/detailPay", "{\"code\":2001,\"objId\":\"DetailPayAccountsResponse\",\"data\":[{\"id\":5,"
                + "\"order_num\":\"NO123\",\"typeName\":\"充值\",\"wayName\":\"支付宝\",\"amountVersion4\":\"+20.00\","
                + "\"total_amount\":\"20\",\"update_time_zh\":\"2016-01-02\"}]}");
        app.answer("api/api/user/pay/detail", "{\"code\":2001,\"objId\":\"DetailPayAccountsResponse\",\"data\":{\"id\":5,"
                + "\"order_num\":\"NO123\",\"typeName\":\"充值\",\"wayName\":\"支付宝\",\"amountVersion4\":\"+20.00\","
                + "\"accountBalance\":108.5,\"remark\":\"top up\",\"update_time_zh\":\"2016-01-02\"}}");
        Activity wallet = openWallet();
        AppDriver.click(wallet, R.id.balanceLayout);
        Activity list = AppDriver.follow(wallet);
        assertTrue(list instanceof PaymentIncomeDetailActivity);
        AppDriver.idle();
        String texts = AppDriver.texts(list);
        assertTrue(texts, texts.contains("充值"));
        assertTrue(app.lastBody("api/api/userPay/detailPay").contains("\"userId\":\"42\""));

        // The list lives inside the first page of the view pager, so it is reached through the
        // pager's first child.
        ListView listView = (ListView) ((ViewGroup) list.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.listview);
        // The only record is clicked at position 1, and its id 5 detail opens, so position 0 holds
        // some other row.
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        Activity detail = AppDriver.follow(list);
        assertTrue(detail instanceof PaymentIncomeItemDetailActivity);
        texts = AppDriver.texts(detail);
        assertTrue(texts, texts.contains("[NO123]"));
        assertTrue(texts, texts.contains("[+20.00]"));
        assertTrue(texts, texts.contains("[108.5元]"));
        assertTrue(texts, texts.contains("收入详情"));
        // The detail request sends the record id as a String payload, so the body starts with
        // objId String and data "5".
        assertTrue(app.lastBody("api/api/user/pay/detail").startsWith("{\"objId\":\"String\",\"data\":\"5\""));

        // a filter puts its pages in place of the shown ones
        AppDriver.click(list, R.id.ab_standard_rightlay);
        // The filter dialog's entry is clicked on the dialog itself, then idle lets the
        // replacement pages load.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_in).performClick();
        AppDriver.idle();
        assertEquals(2, ((ViewGroup) list.findViewById(R.id.viewpager)).getChildCount());
    }

    @Test
    public void incomeEmptyListAndBursaryList() throws Exception {
        // An empty data array drives the empty state: a toast, and layout_null shown in the first
        // page.
        app.answer("api/api/userPay/detailPay", "{\"code\":2001,\"objId\":\"DetailPayAccountsResponse\",\"data\":[]}");
        app.answer("api/api/user/reward/student/bursaryTListJson", "{\"code\":2001,\"objId\":\"DetailPayBursaryResponse\","
                + "\"data\":[{\"type\":\"分享奖励\",\"money\":5.0,\"create_time\":\"2016-01-03\"}]}");
        Activity wallet = openWallet();
        AppDriver.click(wallet, R.id.balanceLayout);
        Activity list = AppDriver.follow(wallet);
        AppDriver.idle();
        assertTrue(ShadowToast.showedToast("您还没有交易记录"));
        View empty = ((ViewGroup) list.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.layout_null);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // pulling the empty list down loads the records made since
        app.answer("api/api/userPay/detailPay", "{\"code\":2001,\"objId\":\"DetailPayAccountsResponse\",\"data\":[{\"id\":6,"
                + "\"typeName\":\"充值\",\"amountVersion4\":\"+30.00\",\"total_amount\":\"30\",\"update_time_zh\":\"2016-01-04\"}]}");
        View rows = ((ViewGroup) list.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.listview);
        // All three events share down time t, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        // Down at y 100, move to y 230 after 50 ms, then up at 230: a 130-pixel downward pull,
        // which is expected to start a refresh.
        rows.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        rows.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 230, 0));
        rows.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 230, 0));
        // The refresh finishes asynchronously, so the test idles until the new record's time text
        // appears. The empty view must then be hidden again.
        AppDriver.idleUntil(() -> AppDriver.texts(list).contains("[2016-01-04]"));
        assertTrue(AppDriver.texts(list), AppDriver.texts(list).contains("[2016-01-04]"));
        assertEquals(View.GONE, empty.getVisibility());

        // Opened directly with an empty intent; it still sends the logged-in user id 42.
        Activity bursary = AppDriver.open(com.bu54.activity.BursarymentIncomeDetailActivity.class, new Intent());
        AppDriver.idle();
        String texts = AppDriver.texts(bursary);
        assertTrue(texts, texts.contains("[分享奖励]") && texts.contains("[5.0元]"));
        assertTrue(app.lastBody("api/api/user/reward/student/bursaryTListJson").contains("\"userId\":\"42\""));
    }

    @Test
    public void bindCardAfterPasswordThenUnbindOne() throws Exception {
        // A verifypayPwd status of 1 passes the password; the tests use status 0 for a wrong
        // password.
        app.answer("api/api/user/pay/verifypayPwd", "{\"code\":2001,\"objId\":\"MdrStatusResponse\",\"data\":{\"status\":\"1\"}}");
        app.answer("api/api/user/pay/addcardPay", "{\"code\":2001,\"objId\":\"CardListPayResponse\",\"data\":"
                + "{\"id\":8,\"card_name\":\"工商银行\",\"card_num\":\"6222020200009999\",\"cname\":\"李四\"}}");
        app.answer("api/api/user/pay/delcardPay", "{\"code\":2001,\"objId\":\"Integer\",\"data\":1}");
        Activity wallet = openWallet();
        AppDriver.click(wallet, R.id.outMoneyLayout);
        Activity cards = AppDriver.follow(wallet);
        assertTrue(cards instanceof MyBankCardActivity);
        ListView cardList = (ListView) cards.findViewById(R.id.lv_bank);
        assertEquals(1, cardList.getAdapter().getCount());

        AppDriver.click(cards, R.id.ab_standard_rightlay);
        Activity add = AppDriver.follow(cards);
        assertTrue(add instanceof AddCardActivity);
        // One activity walks through steps on NextButton: first the pay password, then the holder
        // name and number, then a bank-type confirmation.
        AppDriver.type(add, R.id.pwdInputBox, "654321");
        AppDriver.click(add, R.id.NextButton);
        // This API spells the key userid in lower case, unlike the userId sent by the others.
        assertTrue(app.lastBody("api/api/user/pay/verifypayPwd").contains("\"userid\":\"42\""));
        AppDriver.type(add, R.id.bankNameAndCardName, "李四");
        AppDriver.type(add, R.id.cardNumInputBox, "6222020200001235");
        AppDriver.click(add, R.id.NextButton);
        // The bank type is shown before addcardPay is ever called.
        assertEquals("工商银行 储蓄卡", ((TextView) add.findViewById(R.id.tv_bank_type)).getText().toString());
        ((CheckBox) add.findViewById(R.id.checkbox_agreement)).setChecked(true);
        AppDriver.click(add, R.id.NextButton);
        String body = app.lastBody("api/api/user/pay/addcardPay");
        // The typed number goes out as cardNum, even though the answer carries a different number.
        assertTrue(body, body.contains("\"cardNum\":\"6222020200001235\"") && body.contains("\"cardName\":\"工商银行\""));
        AppDriver.assertToast("添加卡成功");
        // The add screen finishes itself on success, so its result is handed back by hand.
        assertTrue(add.isFinishing());
        returnResult(cards, add);
        // The count of 2 cannot come from fetching the card list again, because that answer still
        // holds one card.
        assertEquals(2, cardList.getAdapter().getCount());

        // Row 0 is the card from the list answer, ending 1235.
        cardList.performItemClick(cardList.getChildAt(0), 0, 0);
        Activity del = AppDriver.follow(cards);
        assertTrue(del instanceof DelBankCardActivity);
        assertTrue(AppDriver.texts(del), AppDriver.texts(del).contains("[1235]"));
        AppDriver.click(del, R.id.bt_cancle_card);
        Activity confirm = AppDriver.follow(del);
        AppDriver.type(confirm, R.id.pwdInputBox, "654321");
        AppDriver.click(confirm, R.id.NextButton);
        // A correct password makes the confirm screen finish with result code 111. Once that
        // result is returned, the delete screen calls delcardPay.
        assertEquals(111, shadowOf(confirm).getResultCode());
        returnResult(del, confirm);
        assertTrue(app.lastBody("api/api/user/pay/delcardPay").contains("\"cardNum\":\"6222020200001235\""));
        AppDriver.assertToast("解除绑定成功");
        returnResult(cards, del);
        assertEquals(1, cardList.getAdapter().getCount());
    }

    @Test
    public void addCardRefusesEmptyOrWrongPasswordAndShortCard() throws Exception {
        Activity wallet = openWallet();
        AppDriver.click(wallet, R.id.outMoneyLayout);
        Activity cards = AppDriver.follow(wallet);
        AppDriver.click(cards, R.id.ab_standard_rightlay);
        Activity add = AppDriver.follow(cards);
        // With an empty field, NextButton only shows a toast, and no verify request is sent.
        AppDriver.click(add, R.id.NextButton);
        AppDriver.assertToast("请输入支付密码");
        assertNull(app.lastBody("api/api/user/pay/verifypayPwd"));

        // Status 0 means a wrong password; the password step stays visible.
        app.answer("api/api/user/pay/verifypayPwd", "{\"code\":2001,\"objId\":\"MdrStatusResponse\",\"data\":{\"status\":\"0\"}}");
        AppDriver.type(add, R.id.pwdInputBox, "000000");
        AppDriver.click(add, R.id.NextButton);
        AppDriver.assertToast("支付密码错误");
        assertEquals(View.VISIBLE, add.findViewById(R.id.inputPayPasswordLayout).getVisibility());

        // With status 1 now registered, the same password still in the field passes on the next
        // click.
        app.answer("api/api/user/pay/verifypayPwd", "{\"code\":2001,\"objId\":\"MdrStatusResponse\",\"data\":{\"status\":\"1\"}}");
        AppDriver.click(add, R.id.NextButton);
        AppDriver.type(add, R.id.bankNameAndCardName, "李四");
        // Eight digits is refused, so the number step stays open and nothing is posted.
        AppDriver.type(add, R.id.cardNumInputBox, "62220202");
        AppDriver.click(add, R.id.NextButton);
        AppDriver.assertToast("请输入正确的银行卡号");
        assertEquals(View.VISIBLE, add.findViewById(R.id.inputCarNumLayout).getVisibility());
        assertNull(app.lastBody("api/api/user/pay/addcardPay"));
    }

    @Test
    public void withdrawToCardWithPassword() throws Exception {
        app.answer("api/api/user/pay/verifypayPwd", "{\"code\":2001,\"objId\":\"MdrStatusResponse\",\"data\":{\"status\":\"1\"}}");
        app.answer("api/api/user/pay/withdrawPay", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        // Two cards, the first ending 4321, so the withdraw screen starts on the first card. This
        // account answer has no bursary.
        Activity wallet = openWallet("{\"amount\":\"88.50\",\"preamount\":\"0\",\"pay_pwd\":\"x\"}", "[{\"id\":6,"
                + "\"card_name\":\"建设银行\",\"card_num\":\"6227000000004321\",\"cname\":\"张三\"}," + CARD + "]");
        AppDriver.click(wallet, R.id.ab_standard_rightlay);
        Activity withdraw = AppDriver.follow(wallet);
        assertTrue(withdraw instanceof WithdrawMoneyActivity);
        // The label is the bank name, 尾号 and the last four digits, with the holder name masked
        // down to its last character.
        assertTrue(AppDriver.texts(withdraw), AppDriver.texts(withdraw).contains("建设银行 尾号4321 *三"));
        AppDriver.click(withdraw, R.id.withDrawSelectBankLayout);
        Activity select = AppDriver.follow(withdraw);
        ListView banks = (ListView) select.findViewById(R.id.lv_withdraw_banks);
        assertEquals(2, banks.getAdapter().getCount());
        // Row 1 is the second card, ending 1235, whose id 7 is later sent as bankId.
        banks.performItemClick(banks.getChildAt(1), 1, 1);
        returnResult(withdraw, select);
        String texts = AppDriver.texts(withdraw);
        assertTrue(texts, texts.contains("工商银行 尾号1235 *三"));
        // The amount string 88.50 appears as 88.5, so the hint is built from a parsed number.
        assertEquals("本次可提现88.5元", ((EditText) withdraw.findViewById(R.id.withDrawAmount)).getHint().toString());

        AppDriver.type(withdraw, R.id.withDrawAmount, "100");
        AppDriver.click(withdraw, R.id.withDrawConfirmButton);
        // 100 is more than 88.5, so a toast stops it before any password dialog.
        AppDriver.assertToast("当前可提现金额只有:88.5元");
        AppDriver.type(withdraw, R.id.withDrawAmount, "abc");
        AppDriver.click(withdraw, R.id.withDrawConfirmButton);
        AppDriver.assertToast("请输入正确的金额");
        // The check passes when there is no dialog at all, or when the latest dialog has no
        // password prompt.
        assertNull(ShadowDialog.getLatestDialog() == null ? null : findText(dialogView(), "请输入支付密码"));

        AppDriver.type(withdraw, R.id.withDrawAmount, "50");
        AppDriver.click(withdraw, R.id.withDrawConfirmButton);
        ((EditText) dialogView().findViewById(R.id.et_pwd)).setText("654321");
        dialogView().findViewById(R.id.btn_ok).performClick();
        AppDriver.idle();
        // The paypwd sent is this fixed string, not the typed 654321.
        assertTrue(app.lastBody("api/api/user/pay/verifypayPwd").contains("\"paypwd\":\"c33367701511b4f6020ec61ded352059\""));
        String body = app.lastBody("api/api/user/pay/withdrawPay");
        // money is the typed 50, bankId is the chosen card's id 7, and balance is the account's
        // amount string 88.50 as received.
        assertTrue(body, body.contains("\"money\":\"50\"") && body.contains("\"bankId\":\"7\"") && body.contains("\"balance\":\"88.50\""));
        Activity result = AppDriver.follow(withdraw);
        assertTrue(result instanceof WithdrawMoneyResultActivity);
        texts = AppDriver.texts(result);
        assertTrue(texts, texts.contains("[50]") && texts.contains("[1235]") && texts.contains("工商银行"));
        // Success opens the result screen with the amount and the card tail, and finishes the
        // withdraw screen.
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void withdrawOpensUnderACommaDecimalLocale() throws Exception {
        Activity wallet = openWallet();
        Locale before = Locale.getDefault();
        // A locale that writes decimals with a comma is set only after the wallet has loaded; the
        // hint must still read 88.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            AppDriver.click(wallet, R.id.ab_standard_rightlay);
            Activity withdraw = AppDriver.follow(wallet);
            assertEquals("本次可提现88.5元", ((EditText) withdraw.findViewById(R.id.withDrawAmount)).getHint().toString());
        } finally {
            // The previous default is restored so that later tests in the same JVM keep it.
            Locale.setDefault(before);
        }
    }

    @Test
    public void withdrawBranchesOnPayPasswordAndCards() throws Exception {
        // An empty pay_pwd means no payment password is set, and an empty card list shows [0张].
        Activity wallet = openWallet("{\"amount\":\"88.50\",\"preamount\":\"0\",\"pay_pwd\":\"\"}", "[]");
        assertTrue(AppDriver.texts(wallet).contains("[0张]"));
        AppDriver.click(wallet, R.id.ab_standard_rightlay);
        assertTrue(AppDriver.texts(dialogView()), AppDriver.texts(dialogView()).contains(wallet.getString(R.string.noPWDNotice)));
        clickInDialog(wallet.getString(R.string.openNow));
        // nextScreen gives only an intent, so the target is checked by its class name.
        assertTrue(AppDriver.nextScreen(wallet).getComponent().getClassName().endsWith("SettingPayWDActivity"));

        // Replaced before a new wallet pager is opened, so that instance loads an account that has
        // a password and still no cards.
        app.answer("api/api/user/pay/accountInfo", "{\"code\":2001,\"objId\":\"UserAccountInfoResponse\",\"data\":"
                + "{\"amount\":\"88.50\",\"preamount\":\"0\",\"pay_pwd\":\"x\"}}");
        Activity again = AppDriver.open(WalletPagerActivity.class, new Intent(wallet, WalletPagerActivity.class));
        AppDriver.click(again, R.id.ab_standard_rightlay);
        Intent next = AppDriver.nextScreen(again);
        assertTrue(next.getComponent().getClassName().endsWith("AddCardActivity"));
        // With a password set but no card, withdraw opens the add-card screen with the type extra
        // 5.
        assertEquals(5, next.getIntExtra("type", 0));
    }

    @Test
    public void withdrawWrongPasswordSendsNothing() throws Exception {
        // Status 0 makes every password check fail.
        app.answer("api/api/user/pay/verifypayPwd", "{\"code\":2001,\"objId\":\"MdrStatusResponse\",\"data\":{\"status\":\"0\"}}");
        Activity wallet = openWallet();
        AppDriver.click(wallet, R.id.ab_standard_rightlay);
        Activity withdraw = AppDriver.follow(wallet);
        AppDriver.type(withdraw, R.id.withDrawAmount, "50");
        AppDriver.click(withdraw, R.id.withDrawConfirmButton);
        dialogView().findViewById(R.id.btn_ok).performClick();
        AppDriver.idle();
        // OK with an empty field only shows a toast.
        AppDriver.assertToast("请输入支付密码");
        ((EditText) dialogView().findViewById(R.id.et_pwd)).setText("111111");
        dialogView().findViewById(R.id.btn_ok).performClick();
        AppDriver.idle();
        AppDriver.assertToast("支付密码错误");
        // After the wrong password, no withdraw is posted, while the verification request was
        // sent.
        assertNull(app.lastBody("api/api/user/pay/withdrawPay"));
        assertNotNull(app.lastBody("api/api/user/pay/verifypayPwd"));
    }
}
