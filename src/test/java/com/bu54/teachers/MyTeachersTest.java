/*
 * Drives the mine tab's two teacher lists under Robolectric, with the driver answering each server
 * path with canned JSON and the test checking both what the screens show and the request bodies
 * they sent. setUp clears the global account, starts the driver in a fresh temporary folder and
 * registers the login reply for user 5. It then launches the main screen, logs in and switches to
 * the mine tab, so each test starts on that tab; tearDown stops the driver. mineItem and clickRow
 * tap grid and list items by position and let pending work run before the test reads the result.
 */
package com.bu54.teachers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.MainActivity;
import com.bu54.activity.MyFocusTeachersActivity;
import com.bu54.activity.MyTeacherActivity;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.util.GlobalCache;

/** My followed teachers and my teachers, from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MyTeachersTest {

    /**
     * Each test gets its own empty folder, handed to AppDriver.start as its root, so files one
     * test leaves behind are not seen by the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // the app's static state outlives a test: each starts logged out
        GlobalCache.getInstance().setAccount(null);
        app = AppDriver.start(folder.getRoot());
        // The login reply is registered before launch and login so the login request finds it; its
        // user id 5 is the "userId" the list requests are later checked for.
        app.answerLogin("5", "小明", "13800000000");
        main = app.launch();
        AppDriver.login("13800000000", "secret1");
        // Every test opens its screens from the mine tab, so this click comes last, after the
        // login.
        AppDriver.click(main, R.id.radiobutton_mine);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Taps an item of the mine tab's grid and returns the screen it asks for. */
    private Intent mineItem(int position) {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // The position is passed as the id too and no view is given; idle then runs the queued
        // work so nextScreen can see the screen the tap started.
        grid.performItemClick(null, position, position);
        AppDriver.idle();
        return AppDriver.nextScreen(main);
    }

    private static void clickRow(Activity screen, int position) {
        ListView rows = (ListView) screen.findViewById(R.id.listview);
        rows.performItemClick(null, position, position);
        AppDriver.idle();
    }

    @Test
    public void myFollowsListsThemAndAnUnfollowedTeacherLeavesTheList() throws Exception {
        // One entry of role 2 with a major_name and one of role 1 with an area_name, so the
        // assertions below cover both kinds of subtitle.
        String both = "{\"code\":2001,\"objId\":\"TeacherProfileVOList\",\"data\":{\"total\":2,\"list\":["
                + "{\"user_id\":\"77\",\"nickname\":\"王老师\",\"role\":\"2\",\"major_name\":\"初中数学\",\"is_follow\":\"2\"},"
                + "{\"user_id\":\"91\",\"nickname\":\"学生甲\",\"role\":\"1\",\"area_name\":\"海淀区\"}]}}";
        app.answer("api/api/user/myfollow/userlist", both);
        app.answer("api/api/teacher/profile/detail/filterPrivacy", "{\"code\":2001,\"objId\":\"TeacherDetailResponse\",\"data\":{"
                + "\"userId\":77,\"nickname\":\"王老师\",\"follows\":\"35\",\"is_follow\":\"1\"}}");
        app.answer("api/api/user/unfollowTeacher", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        // Grid item 5 opens the followed list; the other test uses item 1 for my teachers.
        Intent open = mineItem(5);
        // Built through a controller rather than AppDriver.open so the test can later cycle the
        // screen through pause, stop and restart to make it ask for the list again.
        ActivityController<MyFocusTeachersActivity> controller = Robolectric.buildActivity(MyFocusTeachersActivity.class, open).setup();
        MyFocusTeachersActivity follows = controller.get();
        // Waits for the last row's nickname, so the assertions do not run before the whole list is
        // filled.
        AppDriver.idleUntil(() -> AppDriver.texts(follows).contains("学生甲"));
        String shown = AppDriver.texts(follows);
        assertTrue(shown, shown.contains("[我的关注]") && shown.contains("[王老师]") && shown.contains("[初中数学]")
                && shown.contains("[学生甲]") && shown.contains("[海淀区]"));
        String body = app.lastBody("api/api/user/myfollow/userlist");
        // The first request asks for page 1 with 10 rows for the logged-in user 5.
        assertTrue(body, body.contains("\"userId\":\"5\"") && body.contains("\"page\":1") && body.contains("\"pageSize\":10"));

        // the teacher's row opens the page, already followed; unfollow there
        clickRow(follows, 1);
        TeacherDetailNew2Activity page = AppDriver.follow(follows);
        // The detail answer carries is_follow "1", and the button is expected to read "已关注" from
        // it before the tap.
        AppDriver.idleUntil(() -> "已关注".equals(((TextView) page.findViewById(R.id.bt_follow)).getText().toString()));
        assertEquals("77", page.getIntent().getStringExtra("teacherId"));
        assertEquals("已关注", ((TextView) page.findViewById(R.id.bt_follow)).getText().toString());
        AppDriver.click(page, R.id.bt_follow);
        AppDriver.idleUntil(() -> "+ 关注".equals(((TextView) page.findViewById(R.id.bt_follow)).getText().toString()));
        // Unfollowing sends status "01" in its body.
        assertTrue(app.lastBody("api/api/user/unfollowTeacher").contains("\"status\":\"01\""));
        assertEquals("+ 关注", ((TextView) page.findViewById(R.id.bt_follow)).getText().toString());

        // back on the list it is asked again and shows what the stand-in now holds
        app.answer("api/api/user/myfollow/userlist", "{\"code\":2001,\"objId\":\"TeacherProfileVOList\",\"data\":{\"total\":1,\"list\":["
                + "{\"user_id\":\"91\",\"nickname\":\"学生甲\",\"role\":\"1\",\"area_name\":\"海淀区\"}]}}");
        controller.pause().stop().restart().start().resume();
        AppDriver.idleUntil(() -> !AppDriver.texts(follows).contains("王老师"));
        shown = AppDriver.texts(follows);
        assertFalse(shown, shown.contains("王老师"));
        assertTrue(shown, shown.contains("[学生甲]"));

        // following nobody: the empty view offers the lives
        app.answer("api/api/user/myfollow/userlist", "{\"code\":2001,\"objId\":\"TeacherProfileVOList\",\"data\":{\"total\":0,\"list\":[]}}");
        controller.pause().stop().restart().start().resume();
        // A total of 0 with an empty list must bring up layout_null rather than an empty list
        // view.
        AppDriver.idleUntil(() -> follows.findViewById(R.id.layout_null).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, follows.findViewById(R.id.layout_null).getVisibility());
        assertTrue(AppDriver.texts(follows), AppDriver.texts(follows).contains("还没关注任何人"));
        AppDriver.click(follows, R.id.tv_see_hot);
        Intent lives = AppDriver.nextScreen(follows);
        assertEquals(MainActivity.class.getName(), lives.getComponent().getClassName());
        // The empty view's link goes back to MainActivity with MOVE_FLAG 4.
        assertEquals(4, lives.getIntExtra(MainActivity.MOVE_FLAG, -1));
    }

    @Test
    public void myTeachersListsTheStudentsTeachersAndOpensOne() throws Exception {
        // This path answers with a plain array of two teachers rather than a page object with
        // total and list.
        app.answer("api/api/live/get/student/teacher/info", "{\"code\":2001,\"objId\":\"TeacherProfileVO\",\"data\":["
                + "{\"user_id\":\"77\",\"nickname\":\"王老师\"},{\"user_id\":\"78\",\"nickname\":\"李老师\"}]}");
        MyTeacherActivity mine = AppDriver.open(MyTeacherActivity.class, mineItem(1));
        AppDriver.idleUntil(() -> AppDriver.texts(mine).contains("李老师"));
        String shown = AppDriver.texts(mine);
        assertTrue(shown, shown.contains("[我的老师]") && shown.contains("王老师") && shown.contains("李老师"));
        String body = app.lastBody("api/api/live/get/student/teacher/info");
        assertTrue(body, body.contains("\"userId\":\"5\"") && body.contains("\"page\":1"));
        clickRow(mine, 2);
        Intent teacher = AppDriver.nextScreen(mine);
        assertEquals(TeacherDetailNew2Activity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("78", teacher.getStringExtra("teacherId"));
    }
}
