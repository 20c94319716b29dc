/*
 * Exercises the home tab: the subject tabs and first page of teachers on launch, a banner opening
 * its web page and reporting the click, the one-to-one, e-card and find-a-teacher entries, load
 * more fetching page 2, pull to refresh going back to page 1, and a teacher row opening that
 * teacher's page. Before each step that triggers a teacher search, a new teachers answer is
 * registered, so each page's rows can be told apart by their numbers. The second test counts
 * start/info requests sent after one tap on the one-to-one entry. currentPage finds the visible
 * page inside SquareListNewFragment's pager, pull fakes a long downward drag, and teachers builds
 * one page of teacher JSON.
 */
package com.bu54.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.H5MainActivity;
import com.bu54.activity.SearchTeachersActivity;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.fragment.SquareListNewFragment;
import com.bu54.view.BGARefreshLayout;
import com.bu54.view.BannerView;

import backend.BackendServer;

/** The home tab's banners, teachers by subject, entries, pull to refresh, load more and items. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // Two subjects give two tabs; the first one's searchId, 1, is the category the initial
        // teacher search must carry.
        app.answer("cms-api/search/expert/items", "{\"code\":2001,\"objId\":\"ExpertPageVO\",\"data\":{\"subjectname\":["
                + "{\"searchId\":\"1\",\"searchName\":\"数学\"},{\"searchId\":\"2\",\"searchName\":\"英语\"}]}}");
        // The image and url start with ${base}; the checks below compare only the end of the
        // opened url.
        app.answer("api/api/teacherindex/banners", "{\"code\":2001,\"objId\":\"AdVo\",\"data\":["
                + "{\"id\":\"31\",\"title\":\"暑期课\",\"image_new\":\"${base}img/b1.png\",\"url\":\"${base}wap/summer.html\"}]}");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void browseTheHomeTab() throws Exception {
        // Ten teachers, numbered 1 to 10, make up the first page.
        app.answer("cms-api/search/data", teachers(1, 10));
        Activity main = app.launch();
        // The trailing space is part of the match, so the text of 老师10 does not satisfy it.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(main).contains("老师1 ")));
        String shown = AppDriver.texts(main);
        // The message is the whole shown text, so a failure shows what was on screen.
        assertTrue(shown, shown.contains("数学") && shown.contains("英语") && shown.contains("学校1"));
        assertTrue(asked("cms-api/search/data", "\"category\":\"1\""));

        // a banner opens its page and its click is counted
        BannerView banner = (BannerView) main.findViewById(R.id.bannerview);
        // The banner's pager is BannerView's first child; a single ad must give exactly one page.
        ViewPager bannerPager = (ViewPager) banner.getChildAt(0);
        assertEquals(1, bannerPager.getAdapter().getCount());
        bannerPager.getChildAt(0).performClick();
        AppDriver.idle();
        Intent page = AppDriver.nextScreen(main);
        assertEquals(H5MainActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(H5MainActivity.FLAG_URL_FILED).endsWith("wap/summer.html"));
        // The click report's body must carry the ad's id, 31.
        assertTrue(app.lastBody("cms-api/advertisement/save/adclickrate").contains("31"));

        // one-to-one (its address fetched when none was saved), e-card and find-a-teacher entries
        app.answer("api/api/start/info", "{\"code\":2001,\"objId\":\"AppStartingResponseVO\",\"data\":{\"otoUrl\":\"${base}wap/oto.html\"}}");
        // start/info is answered only from here on, so no address was saved at launch and the tap
        // has to fetch it before opening the page.
        AppDriver.click(main, R.id.tv_oneToOne);
        page = AppDriver.nextScreen(main);
        assertTrue(page.getStringExtra(H5MainActivity.FLAG_URL_FILED).endsWith("wap/oto.html"));
        AppDriver.click(main, R.id.tv_ecard);
        page = AppDriver.nextScreen(main);
        // The e-card address is built from the server's base url plus a fixed path; startsWith
        // allows more parameters after fromid.
        assertTrue(page.getStringExtra(H5MainActivity.FLAG_URL_FILED).startsWith(app.server.getBaseUrl() + "wap/do/ecard/clist/?fromid=android"));
        AppDriver.click(main, R.id.tv_find_teacher);
        assertEquals(SearchTeachersActivity.class.getName(), AppDriver.nextScreen(main).getComponent().getClassName());

        // load more asks for page 2 and appends it
        app.answer("cms-api/search/data", teachers(11, 2));
        // The second page holds teachers 11 and 12, so the list grows from 10 to 12 rows.
        BGARefreshLayout refresh = (BGARefreshLayout) main.findViewById(R.id.refreshLayout);
        // The list is taken from the pager page currently shown, because each subject page has its
        // own rc_view.
        RecyclerView list = (RecyclerView) currentPage(main).findViewById(R.id.rc_view);
        refresh.beginLoadingMore();
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 12));
        // Scrolling to the last position binds row 12, so its text appears on screen.
        list.scrollToPosition(11);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(main).contains("老师12 ")));
        assertTrue(app.lastBody("cms-api/search/data").contains("\"page\":2"));

        // pulling down refreshes from page 1
        app.answer("cms-api/search/data", teachers(21, 1));
        // The refresh answer holds only teacher 21, so the list being replaced, not appended to,
        // is shown by 老师12 disappearing.
        pull(refresh);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(main).contains("老师21 ")));
        assertTrue(app.lastBody("cms-api/search/data").contains("\"page\":1"));
        assertTrue(!AppDriver.texts(main).contains("老师12 "));

        // a teacher opens the teacher's page
        list.getChildAt(0).performClick();
        // After the refresh the first row is teacher 21, so the detail screen must get id 21.
        Intent detail = AppDriver.nextScreen(main);
        assertEquals(TeacherDetailNew2Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("21", detail.getStringExtra("teacherId"));
    }

    @Test
    public void oneToOneWithNoAddressIsAskedForOnce() throws Exception {
        app.answer("cms-api/search/data", teachers(1, 10));
        Activity main = app.launch();
        app.answer("api/api/start/info", "{\"code\":2001,\"objId\":\"AppStartingResponseVO\",\"data\":{\"otoUrl\":\"\"}}");
        // Baseline index: only requests sent after the tap are counted.
        int before = app.server.requests().size();
        AppDriver.click(main, R.id.tv_oneToOne);
        AppDriver.idle();
        int asks = 0;
        for (BackendServer.Request request : app.server.requests().subList(before, app.server.requests().size())) {
            asks += request.path.equals("api/api/start/info") ? 1 : 0;
        }
        // Exactly one request: the tap asks for the address once and does not repeat the request.
        assertEquals(1, asks);
    }

    private boolean asked(String path, String part) {
        for (BackendServer.Request request : app.server.requests()) {
            if (request.path.equals(path) && request.body.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static View currentPage(Activity main) {
        // The home tab's fragment sits in R.id.content; its pager vPager_Sc holds one page per
        // subject, and MyPageAdapter.getRootView returns the root view of the given page.
        SquareListNewFragment square = (SquareListNewFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.content);
        ViewPager pager = (ViewPager) square.getView().findViewById(R.id.vPager_Sc);
        return ((SquareListNewFragment.MyPageAdapter) pager.getAdapter()).getRootView(pager.getCurrentItem());
    }

    /** A finger pulls the list down by a long way and lets go. */
    static void pull(View layout) {
        // All three events share down time t. The move goes from y 100 to y 1100, a drag of 1000
        // pixels, and the events go straight to the layout's onTouchEvent, so no child view can
        // take them.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0);
        MotionEvent move = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 1100, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 1100, 0);
        layout.onTouchEvent(down);
        layout.onTouchEvent(move);
        layout.onTouchEvent(up);
        AppDriver.idle();
    }

    private static String teachers(int from, int count) {
        StringBuilder sb = new StringBuilder("{\"code\":2001,\"objId\":\"TeacherVO\",\"data\":[");
        for (int i = from; i < from + count; i++) {
            // A comma precedes every entry but the first; for example teachers(11, 2) yields ids
            // 11 and 12, named 老师11 and 老师12, from schools 学校11 and 学校12.
            sb.append(i > from ? "," : "").append("{\"teacherId\":\"").append(i).append("\",\"nickName\":\"老师").append(i)
                    .append("\",\"genderStr\":\"女\",\"schoolName\":\"学校").append(i).append("\",\"mostGoodNames\":\"初中数学\"}");
        }
        return sb.append("]}").toString();
    }
}
