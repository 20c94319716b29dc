/*
 * Robolectric tests that drive the whole app through AppDriver: each test starts it in a fresh
 * temporary folder, scripts server answers by request path with app.answer, logs in through the
 * UI, and clicks through screens. Checks read both what the app sent (app.lastBody, null when a
 * path was never requested) and the texts shown, where AppDriver.texts wraps each view's text in
 * brackets. Each answer is set before the action that makes its request. The cases cover the
 * viewing history reached from the mine tab with its delete mode, a bought-lives list with its
 * complaint dialog, double-class courses down to the replay player, and a person's lives list
 * whose password room asks for its password.
 */
package com.bu54.lives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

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
import com.bu54.activity.CourseActivity;
import com.bu54.activity.ExpectedLiveActivity;
import com.bu54.activity.FollowPeopleDetailActivity;
import com.bu54.activity.LivePlayerBJYActivity;
import com.bu54.activity.MyDoubleClassActivity;
import com.bu54.activity.MyDoubleClassDetailActivity;
import com.bu54.activity.MyHistoryLiveActivity;
import com.bu54.adapter.MyFollowDetailVoideoAdapter;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.util.GlobalCache;

/** My live history: the list from the mine tab, and deleting from it. */
@RunWith(RobolectricTestRunner.class)
public class LiveHistoryTest {

    /**
     * Path of the delete request; it is used both to answer it and to check that no delete was
     * sent.
     */
    private static final String DELETE = "api/api/live/client/delete/view/history";

    /**
     * JUnit makes a new folder for each test and removes it afterwards; its root is handed to
     * AppDriver.start.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // Clears the cached account in the shared GlobalCache instance, so every test starts
        // logged out and must log in through the UI.
        GlobalCache.getInstance().setAccount(null);
    }

    @After
    public void tearDown() {
        // Stops the app after every test, whether it passed or failed.
        app.stop();
    }

    @Test
    public void historyListsTheLivesSeenAndDeletesThem() throws Exception {
        // The login answer gives user id "100"; later request bodies are checked to carry this id.
        app.answerLogin("100", "Student Wang", "13800000000");
        // One search result with status "3"; the history list is built from it.
        app.answer("cms-api/search/data/second", "{\"code\":2001,\"objId\":\"SearchResultVO\",\"data\":{\"resultList\":["
                + "{\"o_id\":\"55\",\"o_title\":\"Algebra live\",\"status\":\"3\",\"user_id\":\"900\",\"user_nickname\":\"Teacher Li\","
                + "\"room_id\":\"12345\",\"platform_type\":\"1\"}]}}");
        // A success answer, so the delete path can reach its success toast.
        app.answer(DELETE, "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        // The mine tab holds the grid of entries that is searched below.
        AppDriver.click(main, R.id.radiobutton_mine);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        ListAdapter items = grid.getAdapter();
        // The cell is found by its shown text rather than by a fixed index, so a change in the
        // order of the grid's cells does not move the click.
        int position = -1;
        for (int i = 0; i < items.getCount(); i++) {
            if (AppDriver.texts(items.getView(i, null, grid)).contains("我的直播")) {
                position = i;
            }
        }
        grid.performItemClick(null, position, position);
        AppDriver.idle();
        // AppDriver.follow returns the activity that main started last.
        MyHistoryLiveActivity history = AppDriver.follow(main);
        assertNotNull(history);
        // The history is requested for the logged-in user's id.
        assertTrue(app.lastBody("cms-api/search/data/second").contains("\"userId\":\"100\""));
        assertTrue(AppDriver.texts(history), AppDriver.texts(history).contains("Algebra live"));

        // edit: deleting with nothing chosen is refused; choosing all then deletes
        AppDriver.click(history, R.id.ab_standard_rightlay);
        // In edit mode tv_right deletes; with nothing chosen it only shows a toast, and the null
        // body on the next line proves no request was made.
        AppDriver.click(history, R.id.tv_right);
        AppDriver.assertToast("请选择要删除的记录");
        assertNull(app.lastBody(DELETE));
        AppDriver.click(history, R.id.tv_left);
        // The search is answered again with an empty list before deleting, so the reload after the
        // delete shows the empty-list text.
        app.answer("cms-api/search/data/second", "{\"code\":2001,\"objId\":\"SearchResultVO\",\"data\":{\"resultList\":[]}}");
        AppDriver.click(history, R.id.tv_right);
        // The chosen id goes out wrapped in single quotes inside the JSON string, as '55'.
        assertTrue(app.lastBody(DELETE).contains("\"o_id\":\"'55'\""));
        AppDriver.assertToast("删除成功");
        // the list is empty now, and page 1 is asked again
        String shown = AppDriver.texts(history);
        // The shown text doubles as the failure message, so a failing run prints what the screen
        // held.
        assertTrue(shown, !shown.contains("Algebra live") && shown.contains("咦，竟然什么都没有呢！"));
    }

    @Test
    public void boughtLiveIsListedAndComplainedAbout() throws Exception {
        app.answerLogin("100", "Student Wang", "13800000000");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        // The mine tab is opened first because the password button used next is reached from
        // there.
        AppDriver.click(main, R.id.radiobutton_mine);
        // a bought live that has not begun: its waiting page leads to the bought courses
        app.answer("api/api/live/search/pwd/room/areaid", LiveEnterTest.live("1", "1", "1", ",\"is_call_m\":\"1\""));
        AppDriver.click(main, R.id.iv_password);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText("654321");
        AppDriver.idle();
        ExpectedLiveActivity expected = AppDriver.follow(main);
        // The bought list is answered before bt_button is clicked, because the click opens the
        // list, which asks for it at once.
        app.answer("api/api/live/get/mypay/list", "{\"code\":2001,\"objId\":\"LiveOnlineVOList\",\"data\":{\"list\":["
                + "{\"o_id\":\"55\",\"o_title\":\"Algebra live\",\"status\":\"1\",\"user_id\":\"900\",\"user_nickname\":"
                + "\"Teacher Li\",\"room_id\":\"12345\",\"canComplain\":\"1\",\"start_time\":\"2026-12-20 19:00:00\"}]}}");
        AppDriver.click(expected, R.id.bt_button);
        MyHistoryLiveActivity bought = AppDriver.follow(expected);
        assertTrue(app.lastBody("api/api/live/get/mypay/list").contains("\"userId\":\"100\""));
        String shown = AppDriver.texts(bought);
        // The start time is shown without its year, and each text sits in its own brackets.
        assertTrue(shown, shown.contains("[Algebra live]") && shown.contains("[开课时间：12-20 19:00:00]"));

        // complain: the reasons come from the server, the one tapped is sent
        app.answer("api/api/live/complain/content", "{\"code\":2001,\"objId\":\"LiveInfoVO\",\"data\":["
                + "{\"remark\":\"老师迟到\"},{\"remark\":\"内容不符\"}]}");
        app.answer("api/api/live/save/complain/content", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        View complain = bought.findViewById(R.id.tv_tousu);
        // canComplain "1" in the row makes the complaint button visible.
        assertEquals(View.VISIBLE, complain.getVisibility());
        complain.performClick();
        AppDriver.idle();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // clickText from LiveReplayTest returns false when no visible view holds the text, which
        // fails the assertion.
        assertTrue(LiveReplayTest.clickText(reasons.getWindow().getDecorView(), "内容不符"));
        String sent = app.lastBody("api/api/live/save/complain/content");
        // The tapped reason is sent as o_title, with the room and teacher ids taken from the list
        // row.
        assertTrue(sent, sent.contains("\"o_title\":\"内容不符\"") && sent.contains("\"room_id\":\"12345\"")
                && sent.contains("\"user_id\":\"900\""));
        AppDriver.assertToast("提交投诉成功！");
        assertFalse(reasons.isShowing());
        // After a successful complaint the button turns INVISIBLE rather than GONE, so the row
        // keeps its layout.
        assertEquals(View.INVISIBLE, bought.findViewById(R.id.tv_tousu).getVisibility());
    }

    @Test
    public void doubleClassCoursesListTheirLessonsAndOpenAReplay() throws Exception {
        app.answerLogin("100", "Student Wang", "13800000000");
        app.launch();
        AppDriver.login("13800000000", "secret1");
        // One course: total_num 10, class_begins_num 5 (shown as the count of lessons held),
        // absent_class_num 3.
        app.answer("api/api/distribution/get/student/course/list", "{\"code\":2001,\"objId\":\"DistrCourseVo\",\"data\":[{"
                + "\"c_id\":\"7\",\"title\":\"Math double class\",\"total_num\":10,\"absent_class_num\":3,"
                + "\"class_begins_num\":5,\"course_status\":\"进行中\"}]}");
        // One lesson with is_playback "1", which gives it a replay button.
        app.answer("api/api/distribution/get/student/course/list/mx", "{\"code\":2001,\"objId\":\"DistrCourseDetailsVo\","
                + "\"data\":[{\"title\":\"Fractions\",\"start_time\":\"2026-12-01 19:00\",\"status\":1,\"status_str\":\"已上课\","
                + "\"room_id\":\"12345\",\"is_playback\":\"1\"}]}");
        // The token answer is needed before the replay button is clicked.
        app.answer("api/api/live/get/bjy/play/token", "{\"code\":2001,\"objId\":\"String\",\"data\":\"token-1\"}");
        // nothing in the app opens the courses page: it is opened from its intent
        CourseActivity courses = AppDriver.open(CourseActivity.class, new Intent(AppDriver.context(), CourseActivity.class));
        AppDriver.click(courses, R.id.layout_double_class);
        MyDoubleClassActivity list = AppDriver.follow(courses);
        // The course list request carries the user id as its whole data field.
        assertTrue(app.lastBody("api/api/distribution/get/student/course/list").contains("\"data\":\"100\""));
        String shown = AppDriver.texts(list);
        // The count 5 shown here comes from class_begins_num.
        assertTrue(shown, shown.contains("[Math double class]") && shown.contains("[已上课：5]"));

        ListView lessons = (ListView) list.findViewById(R.id.lv);
        // Clicking the first course asks for its lessons by the course's c_id, 7.
        lessons.performItemClick(null, 0, 0);
        MyDoubleClassDetailActivity detail = AppDriver.follow(list);
        assertTrue(app.lastBody("api/api/distribution/get/student/course/list/mx").contains("\"data\":\"7\""));
        shown = AppDriver.texts(detail);
        // Lessons are numbered from 1, so the first row reads as lesson 1.
        assertTrue(shown, shown.contains("[第 1 讲：Fractions]") && shown.contains("[开讲时间：2026-12-01 19:00]"));
        // a lesson with a replay opens the live SDK's replay player
        AppDriver.click(detail, R.id.bt);
        // The play token is asked for by the lesson's room id.
        assertTrue(app.lastBody("api/api/live/get/bjy/play/token").contains("\"data\":\"12345\""));
        // Only the intent is checked; nextScreen gives the started intent without the player
        // itself running.
        assertEquals(LivePlayerBJYActivity.class.getName(), AppDriver.nextScreen(detail).getComponent().getClassName());
    }

    /** The first row of the person's lives list (the list under root whose adapter is the lives adapter). */
    private static View videoRow(View root) {
        // Searches depth first from root for a ListView whose adapter, once unwrapped, is the
        // lives adapter. A ListView with headers or footers wraps its adapter in
        // HeaderViewListAdapter, hence the unwrap. The row returned is a fresh view built by
        // getView with no convertView, not the one on screen, but clicking it still runs the
        // listeners the adapter set on it. Null comes back when no such list exists or it is
        // empty.
        if (root instanceof ListView) {
            ListAdapter adapter = ((ListView) root).getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof MyFollowDetailVoideoAdapter && adapter.getCount() > 0) {
                return adapter.getView(0, null, (ListView) root);
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = videoRow(((ViewGroup) root).getChildAt(i));
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    @Test
    public void aPersonsLivesOpenAPasswordRoomAfterItsPassword() throws Exception {
        app.answerLogin("100", "Student Wang", "13800000000");
        // pageInfo.total 1 gives the tab's count; room_type "2" with is_try_see "0" makes the row
        // a password room.
        app.answer("cms-api/search/data/second", "{\"code\":2001,\"objId\":\"SearchResultVO\",\"data\":{\"pageInfo\":"
                + "{\"total\":1},\"resultList\":[{\"o_id\":\"55\",\"o_title\":\"Algebra live\",\"status\":\"2\","
                + "\"room_id\":\"12345\",\"room_type\":\"2\",\"is_try_see\":\"0\",\"user_id\":\"900\"}]}}");
        app.launch();
        AppDriver.login("13800000000", "secret1");
        // as a live room's member card opens a person's page
        TeacherProfileVO teacher = new TeacherProfileVO();
        teacher.setUser_id("900");
        teacher.setNickname("Teacher Li");
        Activity page = AppDriver.open(FollowPeopleDetailActivity.class,
                new Intent(AppDriver.context(), FollowPeopleDetailActivity.class).putExtra("TeacherProfileVO", teacher));
        // Opening the page searches lives by the person's id, not by the viewer's.
        assertTrue(app.lastBody("cms-api/search/data/second").contains("\"userId\":\"900\""));
        // The tab switches the page to the lives list, whose count comes from pageInfo.total.
        AppDriver.click(page, R.id.tv_zhibo_number);
        assertTrue(AppDriver.texts(page), AppDriver.texts(page).contains("[直播 1]"));
        // the lives list two to a row
        View row = videoRow(page.getWindow().getDecorView());
        assertTrue(AppDriver.texts(row), AppDriver.texts(row).contains("[Algebra live]"));
        // a password room asks for the password first; an empty one is refused
        row.findViewById(R.id.ll_layout_0).performClick();
        AppDriver.idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The first tap is made with the field still empty.
        assertTrue(LiveReplayTest.clickText(ask.getWindow().getDecorView(), "进入"));
        AppDriver.assertToast("请输入房间密码");
        assertNull(app.lastBody("api/api/live/search/pwd/room/areaid"));
        ((EditText) ask.findViewById(R.id.et_password)).setText("654321");
        assertTrue(LiveReplayTest.clickText(ask.getWindow().getDecorView(), "进入"));
        // Once a password is typed, the second tap sends it as room_pwd.
        assertTrue(app.lastBody("api/api/live/search/pwd/room/areaid").contains("\"room_pwd\":\"654321\""));
    }
}
