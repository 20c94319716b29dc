/*
 * Exercises the mine tab inside MainActivity and the standalone MineActivity against a stubbed
 * server, first logged out and then logged in. Tabs are switched by clicking radio buttons. next
 * reduces the next started intent to a simple class name, so the tests can compare destinations,
 * and clickItem taps grid cells by position. The second test also feeds DynamicUIManager a server
 * item list and checks that its native and web items open the right screens. Each test clears the
 * cached account in setUp, so it begins logged out.
 */
package com.bu54.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.H5MainActivity;
import com.bu54.activity.MainActivity;
import com.bu54.activity.MineActivity;
import com.bu54.util.DynamicUIManager;
import com.bu54.util.GlobalCache;
import com.bu54.view.RadioButtonWithTitle;

/** The mine tab: logged out it offers login, logged in it shows the account and opens its items. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        GlobalCache.getInstance().setAccount(null);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Returns null when no activity was started. Otherwise the regex strips everything up to the
     * last dot, so com.bu54.activity.LoginActivity becomes LoginActivity.
     */
    static String next(Activity from) {
        Intent next = AppDriver.nextScreen(from);
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /**
     * The grid's item listener receives a null view with position used as both position and id, so
     * it must work from position alone. Idling afterwards lets the started screen or dialog settle
     * before the caller reads it.
     */
    static void clickItem(Activity main, int position) {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        grid.performItemClick(null, position, position);
        AppDriver.idle();
    }

    @Test
    public void mineTabShowsAccountAndOpensItsScreens() throws Exception {
        app.answerLogin("42", "Xiao", "13800000000");
        Activity main = app.launch();
        AppDriver.click(main, R.id.radiobutton_mine);
        // Logged out, the header shows the login prompt. The texts dump is passed as the assertion
        // message, so a failure prints what was on screen.
        assertTrue(AppDriver.texts(main), AppDriver.texts(main).contains("[登录/注册]"));
        AppDriver.click(main, R.id.textview_unlogin);
        assertEquals("LoginActivity", next(main));
        // Grid items also demand login: tapping the first one while logged out leads to the login
        // screen too.
        clickItem(main, 0);
        assertEquals("LoginActivity", next(main));

        AppDriver.login("13800000000", "123456");
        // Switching to another tab and back re-renders the mine tab with the freshly logged-in
        // account.
        AppDriver.click(main, R.id.radiobutton_square);
        AppDriver.click(main, R.id.radiobutton_mine);
        String texts = AppDriver.texts(main);
        assertTrue(texts, texts.contains("[Xiao]") && texts.contains("[ID:42]"));
        assertFalse(main.findViewById(R.id.textview_unlogin).isShown());
        // a main screen resumed with an account asks for the account's counts; the mine tab shows its count as a badge
        app.answer("api/api/get/count", "{\"code\":2001,\"objId\":\"TJCountVO\",\"data\":{\"course_count\":3,\"my_count\":5}}");
        Activity again = AppDriver.open(MainActivity.class, new Intent(AppDriver.context(), MainActivity.class));
        // The count request carries the logged-in user id, 42, from the stubbed login.
        assertTrue(app.lastBody("api/api/get/count"), app.lastBody("api/api/get/count").contains("\"data\":\"42\""));
        RadioButtonWithTitle mineTab = (RadioButtonWithTitle) again.findViewById(R.id.radiobutton_mine);
        // The badge is filled after the asynchronous count call, hence idleUntil. It shows
        // my_count, 5, and not course_count, 3.
        assertTrue(AppDriver.idleUntil(() -> "5".equals(mineTab.getRemindText())));
        assertEquals(View.VISIBLE, mineTab.getRemindVisibility());
        // the badge is drawn beside the tab's icon
        mineTab.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));

        AppDriver.click(main, R.id.layout_course_offline);
        assertEquals("MyOrderListActivity", next(main));
        AppDriver.click(main, R.id.layout_wallet);
        assertEquals("WalletPagerActivity", next(main));
        // Expected screen for each grid position from 0 to 9, in order. H5MainActivity appears
        // twice because two items open web pages.
        String[] screens = {"MyOrderListActivity", "MyTeacherActivity", "MyCouponActivity", "H5MainActivity",
                "SnratingRecord", "MyFocusTeachersActivity", "MyXuedouActivity", "H5MainActivity",
                "MyHistoryLiveActivity", "SettingActivity"};
        // The message names the item index, so a failure shows which position opened the wrong
        // screen.
        for (int i = 0; i < screens.length; i++) {
            clickItem(main, i);
            assertEquals("item " + i, screens[i], next(main));
        }
        AppDriver.click(main, R.id.iv_password);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mineScreenNeedsLoginAndServerItemsOpenTheirScreens() throws Exception {
        Intent intent = new Intent(AppDriver.context(), MineActivity.class);
        MineActivity mine = AppDriver.open(MineActivity.class, intent);
        // Opened without an account, MineActivity finishes itself and starts the login screen
        // instead.
        assertTrue(mine.isFinishing());
        assertEquals("LoginActivity", next(mine));

        app.answerLogin("42", "Xiao", "13800000000");
        AppDriver.login("13800000000", "123456");
        mine = AppDriver.open(MineActivity.class, intent);
        assertTrue(AppDriver.texts(mine), AppDriver.texts(mine).contains("[ID:42]"));

        // the server's item list for "my": a native item and a web item whose address takes the token
        String ui = "\"backgroundcolor\":\"#ffffff\",\"backgroundcolor_passed\":\"#dddddd\"";
        // The order of the data list decides the child order: index 0 becomes the wallet item and
        // index 1 the web item.
        app.answer("api/api/app/func", "{\"code\":2001,\"objId\":\"AppFuncResponseVo\",\"data\":{\"version\":2,"
                + "\"templet_name\":\"templet_list_for_my\",\"data\":["
                + "{\"appid\":\"mywallet\",\"ui\":{\"title\":\"钱包\",\"subtitle\":\"余额\"," + ui + "},\"click\":{\"link_mode\":\"nature\"}},"
                + "{\"appid\":\"news\",\"ui\":{\"title\":\"活动\"," + ui + "},\"click\":{\"link_mode\":\"h5\",\"url\":\"http://wap.test/a?t=#token#\"}}]}}");
        LinearLayout parent = new LinearLayout(mine);
        new DynamicUIManager(mine).fillView("my", parent);
        // fillView builds its rows asynchronously; two children mean that both items were built.
        AppDriver.idleUntil(() -> parent.getChildCount() == 2);
        String texts = AppDriver.texts(parent);
        assertTrue(texts, texts.contains("[钱包][余额]") && texts.contains("[活动]"));
        // fillView("my") sends "my" as the appid of the func request.
        assertTrue(app.lastBody("api/api/app/func"), app.lastBody("api/api/app/func").contains("\"appid\":\"my\""));
        parent.getChildAt(0).performClick();
        assertEquals("WalletPagerActivity", next(mine));
        parent.getChildAt(1).performClick();
        Intent web = AppDriver.nextScreen(mine);
        assertEquals(H5MainActivity.class.getName(), web.getComponent().getClassName());
        // The #token# placeholder in the item's url is replaced by the logged-in account's token,
        // which is token-42 after the stubbed login.
        assertEquals("http://wap.test/a?t=token-42", web.getStringExtra(H5MainActivity.FLAG_URL_FILED));
    }
}
