package com.bu54.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.bu54.AppDriver;
import com.bu54.manager.LoginManager;
import com.bu54.R;
import com.bu54.activity.LoginActivity;

import backend.BackendServer;

/** The lives tab shows lives by category from the stand-in, and a live opens its entry. */
// a phone tall enough to show a row under the tab bar, the category strip and the city line
@Config(qualifiers = "h640dp")
@RunWith(RobolectricTestRunner.class)
public class LivesTabTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // a login left by an earlier test in this JVM
        LoginManager.getInstance().logOut();
        AppDriver.idle();
        app.answer("api/api/start/info", LivesCityGradeTest.START_INFO);
        app.answer("cms-api/square/reset", "{\"code\":2001,\"objId\":\"SearchResultVO\",\"data\":{\"resultList\":["
                + "{\"o_id\":\"51\",\"o_title\":\"函数入门\",\"user_nickname\":\"赵老师\",\"room_id\":\"9001\",\"status\":\"2\"}],"
                + "\"luboList\":[],\"pageInfo\":{\"page\":0,\"pageSize\":10,\"total\":1}}}");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void browseLivesByCategoryAndOpenOne() throws Exception {
        Activity main = app.launch();
        AppDriver.click(main, R.id.radiobutton_friends_circle);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(main).contains("函数入门")));
        View tabs = main.findViewById(R.id.tabs);
        String tabTexts = AppDriver.texts(tabs);
        assertTrue(tabTexts, tabTexts.contains("[推荐]") && tabTexts.contains("[数学]"));

        // the second category asks for its own lives
        withText(tabs, "数学").performClick();
        AppDriver.idle();
        assertTrue(asked("cms-api/square/reset", "\"topic_subject\":\"7\""));

        // a live needs an account: logged out it asks for login, logged in it looks the room up
        tap(row(main, "函数入门"));
        assertEquals(LoginActivity.class.getName(), AppDriver.nextScreen(main).getComponent().getClassName());
        app.answerLogin("77", "小明", "13800000000");
        app.answer("api/api/live/get/my_channel", "{\"code\":2001,\"objId\":\"GoodVO\",\"data\":[{\"goodId\":9,\"goodName\":\"物理\"}]}");
        AppDriver.login("13800000000", "secret1");
        // the account's own channels become the tabs, and each page is of its own channel
        AppDriver.idle();
        tabTexts = AppDriver.texts(tabs);
        assertTrue(tabTexts, tabTexts.contains("[物理]") && !tabTexts.contains("[数学]"));
        assertTrue(asked("cms-api/square/reset", "\"topic_subject\":\"9\""));
        tap(row(main, "函数入门"));
        assertTrue(asked("api/api/live/search/roomid/room/areaid", "\"room_id\":\"9001\""));
    }

    @Test
    public void aBoughtCourseOnAirIsOfferedOnlyWhileTheTabIsShown() throws Exception {
        app.answer("api/api/live/haslive", "{\"code\":2001,\"objId\":\"LiveOnlineVO\",\"data\":{"
                + "\"user_nickname\":\"赵老师\",\"room_id\":\"9001\"}}");
        app.answerLogin("77", "小明", "13800000000");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        // the tab is left before the answer comes
        main.findViewById(R.id.radiobutton_friends_circle).performClick();
        main.findViewById(R.id.radiobutton_mine).performClick();
        AppDriver.idle();
        assertTrue(app.lastBody("api/api/live/haslive").contains("77"));
        assertFalse(liveOffered());

        AppDriver.click(main, R.id.radiobutton_friends_circle);
        assertTrue(AppDriver.idleUntil(LivesTabTest::liveOffered));
    }

    private static boolean liveOffered() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && AppDriver.texts(dialog.getWindow().getDecorView()).contains("您购买的赵老师课程正在直播！");
    }

    private boolean asked(String path, String part) {
        for (BackendServer.Request request : app.server.requests()) {
            if (request.path.equals(path) && request.body.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The row of the shown lives list that shows the text. */
    static View row(Activity main, String text) {
        ListView list = (ListView) main.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A finger taps the middle of the view (a live's row: its content layout takes the tap). */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle();
    }

    static View withText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
