/*
 * Covers tipping a teacher with beans, the list of one's own tips, and the share-earnings screen.
 * Each screen is started straight from an intent, after setup has launched the app and logged in
 * account 42 with an account-info answer that shows a bean balance of 300. The tip test walks the
 * reward screen, the confirm screen and the result screen, checking both the texts shown and the
 * payment request body. The other tests check list rendering, the title-bar filter panel and the
 * jump back to the main screen.
 */
package com.bu54.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.ConfirmInfoXuedouActivity;
import com.bu54.activity.MyExceptionalActivity;
import com.bu54.activity.RewardActivity;
import com.bu54.activity.RewardOkActivity;
import com.bu54.activity.ShareHaveMoneyActivity;

/** Tipping a teacher with beans, my tips, and the share-to-earn records. */
@RunWith(RobolectricTestRunner.class)
public class RewardShareTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Setup logs in on the launched main screen, so every test here runs as account 42 and
        // request bodies carry that id.
        app = AppDriver.start(folder.getRoot());
        app.answerLogin("42", "Xiao", "13800000000");
        // xuedou_amount 300 is the bean balance that the confirm screen is expected to show.
        app.answer("api/api/user/pay/accountInfo", "{\"code\":2001,\"objId\":\"UserAccountInfoResponse\",\"data\":"
                + "{\"amount\":\"88.50\",\"preamount\":\"0\",\"xuedou_amount\":\"300\"}}");
        app.launch();
        AppDriver.login("13800000000", "123456");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void tipTeacherWithBeans() throws Exception {
        // The reward page answer gives the teacher name and the selectable amounts; the test
        // expects rb_2 to pick 20 from the list of 10, 20, 50 and 100.
        app.answer("cms-api/search/reward", "{\"code\":2001,\"objId\":\"RewardPageVO\",\"data\":{\"teacherInfo\":"
                + "{\"name\":\"王老师\"},\"defaultMoney\":10,\"moneyList\":[10,20,50,100]}}");
        app.answer("api/api/user/pay/balancePay/excepitonal/xuedou", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        Intent intent = new Intent().putExtra("teacherId", "77").putExtra("askId", "9").putExtra("type", "1");
        Activity reward = AppDriver.open(RewardActivity.class, intent);
        assertTrue(AppDriver.texts(reward), AppDriver.texts(reward).contains("[王老师]"));
        // The reward page request must name teacher 77 from the intent extra.
        assertTrue(app.lastBody("cms-api/search/reward").contains("\"77\""));
        Thread.sleep(900); // the screen ignores taps closer than 800 ms (Util.quickClick)
        AppDriver.click(reward, R.id.rb_2);
        Thread.sleep(900);
        AppDriver.click(reward, R.id.bt_commit);
        Activity confirm = AppDriver.follow(reward);
        assertTrue(confirm instanceof ConfirmInfoXuedouActivity);
        String texts = AppDriver.texts(confirm);
        assertTrue(texts, texts.contains("[20学豆]") && texts.contains("[王老师]") && texts.contains("[300学豆]"));
        AppDriver.click(confirm, R.id.button_ok);
        String body = app.lastBody("api/api/user/pay/balancePay/excepitonal/xuedou");
        // Pays with pay_method "5" and the chosen 20 as balance, with the teacher under
        // teacheraId.
        assertTrue(body, body.contains("\"pay_method\":\"5\"") && body.contains("\"balance\":\"20\"") && body.contains("\"teacheraId\":\"77\""));
        // The confirm screen sets result code 11002 after paying; returnResult hands that back to
        // the reward screen, which then opens the success screen and sends an interest request
        // naming teacherId_77.
        assertEquals(11002, shadowOf(confirm).getResultCode());
        WalletTest.returnResult(reward, confirm);
        assertTrue(AppDriver.follow(reward) instanceof RewardOkActivity);
        assertTrue(app.lastBody("cms-api/search/interested").contains("teacherId_77"));
    }

    @Test
    public void myTipsList() throws Exception {
        app.answer("api/get/exceptional", "{\"code\":2001,\"objId\":\"ExceptionalVOList\",\"data\":{\"list\":["
                + "{\"teacher_name\":\"王老师\",\"reward_total\":\"20\",\"reward_time\":\"2016-01-02\"}]}}");
        Activity tips = AppDriver.open(MyExceptionalActivity.class, new Intent());
        String texts = AppDriver.texts(tips);
        // Each row shows reward_total inside a sentence, so the test checks for the whole phrase
        // rather than the bare 20.
        assertTrue(texts, texts.contains("[王老师]") && texts.contains("[打赏了20学豆]"));
        assertTrue(app.lastBody("api/get/exceptional").contains("\"userId\":\"42\""));
    }

    @Test
    public void shareRewardsListAndTitleBarFilter() throws Exception {
        app.answer("api/api/live/get/share/benefit/list", "{\"code\":2001,\"objId\":\"LiveShareBenefitVOList\",\"data\":"
                + "{\"order_count\":\"3\",\"amount\":\"6.00\",\"list\":[{\"o_title\":\"数学直播\",\"nickname\":\"小明\","
                + "\"pay_type\":\"0\",\"pay_amount\":\"2.00\",\"start_time\":\"2016-01-02\"}]}}");
        Activity share = AppDriver.open(ShareHaveMoneyActivity.class, new Intent());
        String texts = AppDriver.texts(share);
        // The header shows order_count and amount from the top of the response, and each row its
        // title and pay_amount.
        assertTrue(texts, texts.contains("[3]") && texts.contains("[6.00]") && texts.contains("[数学直播]") && texts.contains("[2.00]"));
        View panel = share.findViewById(R.id.filter_panel);
        assertEquals(View.GONE, panel.getVisibility());
        // The right title-bar item toggles the panel: the first click shows it and changes the
        // item's label, and the second closes it and sends the filtered request.
        AppDriver.click(share, R.id.ab_standard_rightlay);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(AppDriver.texts(share).contains("[完成]"));
        AppDriver.click(share, R.id.tab_age_two);
        AppDriver.click(share, R.id.ab_standard_rightlay);
        assertEquals(View.GONE, panel.getVisibility());
        String body = app.lastBody("api/api/live/get/share/benefit/list");
        // With the second tab chosen, the request filters pay_status and pay_type, both set to 1,
        // as comma-joined params and param_name.
        assertTrue(body, body.contains("\"params\":\"1,1\"") && body.contains("\"param_name\":\"pay_status,pay_type\""));
        AppDriver.click(share, R.id.ab_standard_leftlay);
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareGoLeadsToTheLivesTab() throws Exception {
        app.answer("api/api/live/get/share/benefit/list", "{\"code\":2001,\"objId\":\"LiveShareBenefitVOList\",\"data\":{\"list\":[]}}");
        Activity share = AppDriver.open(ShareHaveMoneyActivity.class, new Intent());
        AppDriver.click(share, R.id.share_live_go);
        Intent next = AppDriver.nextScreen(share);
        // The go button returns to the main screen with moveflag 4 and finishes the share screen.
        assertEquals("com.bu54.activity.MainActivity", next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("moveflag", -1));
        assertTrue(share.isFinishing());
    }
}
