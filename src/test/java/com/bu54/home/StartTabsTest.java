/*
 * Drives the app end to end under Robolectric through AppDriver, which is started on a fresh
 * temporary folder before each test and stopped after it. Each test registers canned server
 * answers with app.answer before building the screen that requests them. It then steps the main
 * looper and checks which screen an activity asks to start next, which fragment sits in
 * R.id.content, or what body a request carried. The first-run test builds the splash twice, so
 * what the grade guide saved decides where the second start goes.
 */
package com.bu54.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.IntroductionPagerActivity;
import com.bu54.activity.LoadDateActivity;
import com.bu54.activity.MainActivity;
import com.bu54.activity.SelectGradeActivity;
import com.bu54.fragment.ArticleListFragment;
import com.bu54.fragment.ContactsPagerFragment;
import com.bu54.fragment.LiveListFragment;
import com.bu54.fragment.MineFragment;
import com.bu54.fragment.SquareListNewFragment;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.util.Utils;
import com.bu54.view.IndictorAnimationView4;

/** The intro and grade guide on the first run only, the five tabs by button and moveflag, the ad. */
@RunWith(RobolectricTestRunner.class)
public class StartTabsTest {

    /**
     * Each test gets its own empty root for AppDriver, so nothing it keeps there from one test
     * reaches the first-run checks of the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Every answer, launch and lastBody call goes through app, so start must run first.
        app = AppDriver.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so one test's AppDriver state does not carry into the next
        // test.
        app.stop();
    }

    @Test
    public void introAndGradeGuideShowOnTheFirstRunOnly() throws Exception {
        // The answer must be registered before the splash is built, or its first request would
        // find nothing; START_INFO keeps this payload the same as the city and grade tests.
        app.answer("api/api/start/info", LivesCityGradeTest.START_INFO);
        Activity splash = Robolectric.buildActivity(LoadDateActivity.class).setup().get();
        // A one-element array lets the lambdas below store the intent they find, since a lambda
        // may only capture effectively final locals.
        Intent[] next = new Intent[1];
        // idleUntil keeps stepping until nextScreen yields an intent; assertTrue fails the test if
        // it reports the condition never held.
        assertTrue(AppDriver.idleUntil(() -> (next[0] = AppDriver.nextScreen(splash)) != null));
        assertEquals(IntroductionPagerActivity.class.getName(), next[0].getComponent().getClassName());

        IntroductionPagerActivity intro = AppDriver.open(IntroductionPagerActivity.class, next[0]);
        ((ViewPager) intro.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        // After the jump to item 3 with no animation, idling lets the pager lay out that page, so
        // its indicator view is in the tree for find.
        AppDriver.idle();
        // find returns the first IndictorAnimationView4 in a depth-first walk of the decor view;
        // null here would mean the last page shows none.
        IndictorAnimationView4 last = find(intro.getWindow().getDecorView(), IndictorAnimationView4.class);
        assertNotNull(last);
        last.performClick();

        // the grade guide: the left circle is the third grade (高中); the choice is kept for the lives
        SelectGradeActivity guide = AppDriver.follow(intro);
        View circles = guide.findViewById(R.id.sgv_view);
        // The tap lands one radius in from the left edge and at half the height, which is the
        // centre of the left circle; at density 2 that is 80 px from the edge.
        int radius = Util.dip2px(guide, 40);
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, make a tap that the view's own touch
        // handling turns into a choice.
        circles.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, radius, circles.getHeight() / 2f, 0));
        circles.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, radius, circles.getHeight() / 2f, 0));
        // The guide must save both the grade code and the app's current version code in shared
        // preferences.
        assertEquals("g3", UtilSharedPreference.getStringValue(AppDriver.context(), "selectGradeCode"));
        assertEquals(Utils.getLocalVersionCode(AppDriver.context()),
                UtilSharedPreference.getStringValue(AppDriver.context(), "versionCode"));
        Activity main = AppDriver.follow(guide);
        assertTrue(main instanceof MainActivity);
        // Opening the lives tab shows the saved grade in its title and sends it with the square
        // reset request.
        AppDriver.click(main, R.id.radiobutton_friends_circle);
        assertEquals(" · 高中", ((TextView) main.findViewById(R.id.tv_grade)).getText().toString());
        // lastBody is the body of the last request to that path, so the saved grade must reach the
        // server.
        assertTrue(app.lastBody("cms-api/square/reset").contains("\"topic_grade\":\"g3\""));

        // The second start goes straight to the main screen.
        Activity again = Robolectric.buildActivity(LoadDateActivity.class).setup().get();
        // Same splash flow as above; with the preferences now saved it must lead straight to
        // MainActivity.
        assertTrue(AppDriver.idleUntil(() -> (next[0] = AppDriver.nextScreen(again)) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void eachTabOpensByItsButtonAndByMoveflag() {
        // The main screen opens on the square list by default.
        FragmentActivity main = (FragmentActivity) app.launch();
        assertTrue(shown(main) instanceof SquareListNewFragment);
        // After each click, shown idles before it reads R.id.content, so the tab's fragment
        // transaction has committed when the fragment is checked.
        AppDriver.click(main, R.id.radiobutton_friends_circle);
        assertTrue(shown(main) instanceof LiveListFragment);
        AppDriver.click(main, R.id.radiobutton_message);
        assertTrue(shown(main) instanceof ContactsPagerFragment);
        AppDriver.click(main, R.id.radiobutton_article);
        assertTrue(shown(main) instanceof ArticleListFragment);
        AppDriver.click(main, R.id.radiobutton_mine);
        assertTrue(shown(main) instanceof MineFragment);
        AppDriver.click(main, R.id.radiobutton_square);
        assertTrue(shown(main) instanceof SquareListNewFragment);

        // A fresh MainActivity created with MOVE_FLAG 2 must open directly on the lives tab.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(AppDriver.context(), MainActivity.class).putExtra(MainActivity.MOVE_FLAG, 2)).setup();
        AppDriver.idle();
        assertTrue(shown(controller.get()) instanceof LiveListFragment);
        Class<?>[] expected = {SquareListNewFragment.class, ContactsPagerFragment.class, LiveListFragment.class,
                MineFragment.class, SquareListNewFragment.class};
        // Each flag from 0 to 4 is delivered as a new intent to the same activity, and
        // expected[flag] is its tab: flag 1 gives contacts, flag 3 gives mine, and flag 4 gives
        // the square list like flag 0.
        for (int flag = 0; flag < expected.length; flag++) {
            controller.newIntent(new Intent(AppDriver.context(), MainActivity.class).putExtra(MainActivity.MOVE_FLAG, flag));
            AppDriver.idle();
            // The message carries the flag, so a failure names the case.
            assertEquals("moveflag " + flag, expected[flag], shown(controller.get()).getClass());
        }
    }

    @Test
    public void fullScreenAdShowsAndCloses() throws Exception {
        // Two ads are answered, so the pager count below must match the length of the list.
        app.answer("api/api/teacherindex/banners", "{\"code\":2001,\"objId\":\"AdVo\",\"data\":["
                + "{\"id\":\"7\",\"title\":\"Spring\",\"image_new\":\"${base}img/ad1.png\",\"url\":\"${base}wap/ad1\"},"
                + "{\"id\":\"8\",\"title\":\"Summer\",\"image_new\":\"${base}img/ad2.png\",\"url\":\"${base}wap/ad2\"}]}");
        Activity main = app.launch();
        // The overlay slides in after half a second of real time and closes itself after six of the clock's.
        for (int i = 0; i < 100 && !shownView(main, R.id.layout_main); i++) {
            // Each round sleeps 20 ms of wall time and then steps the looper 20 ms. The loop runs
            // at most 100 rounds, about two seconds, and stops as soon as layout_main is visible.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(shownView(main, R.id.layout_main));
        String body = app.lastBody("api/api/teacherindex/banners");
        // The banners request must name the full-screen position; the body itself is the failure
        // message.
        assertTrue(body, body.contains("c_quanping"));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_guanggao);
        assertEquals(2, pager.getAdapter().getCount());

        // Closing must take the pager out of the view tree, not just hide it, which is why the
        // check is for null.
        main.findViewById(R.id.image_close).performClick();
        assertTrue(AppDriver.idleUntil(() -> main.findViewById(R.id.viewpager_guanggao) == null));

        // the next start shows the first ad on the splash; 跳过 enters the app once, the count-down no more
        app.answer("img/ad1.png", "png");
        // The image answer is registered before this splash is built, so it can load the first
        // ad's picture.
        Activity splash = Robolectric.buildActivity(LoadDateActivity.class).setup().get();
        assertTrue(AppDriver.idleUntil(() -> ((TextView) splash.findViewById(R.id.view_to)).getText().toString().startsWith("跳过")));
        AppDriver.click(splash, R.id.view_to);
        // The skip click must start MainActivity at once, without waiting for the count-down.
        assertEquals(MainActivity.class.getName(), AppDriver.nextScreen(splash).getComponent().getClassName());
        // Three seconds of wall time and then an idle let the count-down run out; nextScreen is
        // still null, so no second screen was started.
        Thread.sleep(3000);
        AppDriver.idle();
        assertNull(AppDriver.nextScreen(splash));
    }

    @Test
    public void aFailedConfigAnswerFallsBackToTheSavedAddresses() throws Exception {
        // The config answer gives both the server and the image addresses; launching saves them.
        app.answer("api/ubus/second/services/userinfo/url", "{\"server.url\":\"${base}api/\",\"img.host\":\"${base}img-saved/\"}");
        app.launch();
        // After the launch, GlobalCache holds the image host from the answer.
        assertTrue(GlobalCache.getURL_IMAGELOAD().endsWith("img-saved/"));

        // the next start (a new process: nothing in memory) gets no answer and still reaches the main screen
        new File(app.data, "api/ubus/second/services/userinfo/url.json").delete();
        // Deleting the answer's file under app.data makes the config request fail. Clearing the
        // cached URL leaves only what the first start saved to supply the address.
        GlobalCache.setURL_IMAGELOAD(null);
        Activity main = app.launch();
        assertTrue(main instanceof MainActivity);
        assertTrue(GlobalCache.getURL_IMAGELOAD().endsWith("img-saved/"));
    }

    /**
     * Idles first so that pending fragment transactions commit, then returns the fragment in
     * R.id.content, or null if there is none.
     */
    private static Fragment shown(Activity main) {
        AppDriver.idle();
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * False both when the id is not in the tree and when the view is INVISIBLE or GONE.
     */
    private static boolean shownView(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Depth-first and pre-order: the root is tested before its children, and the first match wins;
     * returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
