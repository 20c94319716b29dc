/*
 * Exercises a teacher's page and the profile screens around it. Setup clears the shared account,
 * starts a driver on a temporary folder and registers two answers: a search history whose single
 * hot teacher is the way in, and a teacher detail with a follower count and is_follow "0". Single
 * tests add answers, or register the detail path again with other fields, before they launch. The
 * openTeacher helpers walk home, the search box, the teacher tab and the hot teacher's tag to the
 * detail page, finding the tag by its visible text with findText. Tests then check what the
 * screens show and the request bodies the driver recorded.
 */
package com.bu54.teachers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.bu54.util.GlobalCache;
import com.bu54.activity.FollowPeopleDetailActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.activity.MyFocusTeachersActivity;
import com.bu54.activity.ScheduleTabActivity;
import com.bu54.activity.TeacherArticleListActivity;
import com.bu54.activity.TeacherDetailActivity;
import com.bu54.activity.TeacherIntroductionActivity;
import com.bu54.activity.TeacherLiveActivity;
import com.bu54.activity.SearchActivity;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.net.vo.TeacherProfileVO;

/** A teacher's page, opened from a hot teacher on the search screen; follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class TeacherPageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // the app's static state outlives a test: each starts logged out
        GlobalCache.getInstance().setAccount(null);
        app = AppDriver.start(folder.getRoot());
        // The search screen builds its hot-teacher tags from this answer; without it findText
        // returns null and the click in openTeacher fails.
        app.answer("cms-api/serchhistory/query/keyword", "{\"code\":2001,\"objId\":\"SearchHistoryAndHotLive\",\"data\":{"
                + "\"hotTeacher\":[{\"nickname\":\"王老师\",\"user_id\":\"77\"}]}}");
        // Default profile for teacher 77: is_follow "0" makes the follow button start on its
        // unfollowed label, and "35" is the follower count the follow test looks for.
        app.answer("api/api/teacher/profile/detail/filterPrivacy", "{\"code\":2001,\"objId\":\"TeacherDetailResponse\",\"data\":{"
                + "\"userId\":77,\"nickname\":\"王老师\",\"follows\":\"35\",\"is_follow\":\"0\",\"major_name\":\"初中数学\"}}");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Home, search box, teacher tab, the hot teacher: the teacher's page. */
    private TeacherDetailNew2Activity openTeacher() {
        // Launches without logging in; tests that need an account launch and log in themselves and
        // then call the overload with the main screen.
        Activity main = app.launch();
        return openTeacher(main);
    }

    /**
     * Each click is followed by AppDriver.follow, which yields the screen that click started, so
     * the walk fails at the first step whose screen does not open.
     */
    private TeacherDetailNew2Activity openTeacher(Activity main) {
        AppDriver.click(main, R.id.rl_search);
        SearchActivity search = AppDriver.follow(main);
        // The teacher tab must be selected first, because findText only returns views that are
        // currently shown.
        AppDriver.click(search, R.id.tv_laoshi);
        View tag = findText(search.getWindow().getDecorView(), "王老师");
        tag.performClick();
        TeacherDetailNew2Activity page = AppDriver.follow(search);
        assertNotNull(page);
        return page;
    }

    /**
     * Depth-first search of the view tree for a shown TextView whose text equals the given string;
     * the first match in child order wins and null is returned when nothing matches. Buttons match
     * too, as Button extends TextView, which is how the dialog's confirm button is found.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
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

    @Test
    public void followAndUnfollowATeacher() throws Exception {
        // The login answer's user id "5" is what the detail request and the follow request must
        // carry below.
        app.answerLogin("5", "小明", "13800000000");
        app.answer("api/api/user/followTeacher", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        app.answer("api/api/user/unfollowTeacher", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        Activity main = app.launch();
        // Logging in before the page opens makes the detail request already include the student id
        // checked below.
        AppDriver.login("13800000000", "secret1");
        TeacherDetailNew2Activity page = openTeacher(main);
        String shown = AppDriver.texts(page);
        assertTrue(shown, shown.contains("王老师") && shown.contains("35"));
        assertTrue(app.lastBody("api/api/teacher/profile/detail/filterPrivacy").contains("\"studentId\":\"5\""));
        TextView follow = (TextView) page.findViewById(R.id.bt_follow);
        assertEquals("+ 关注", follow.getText().toString());

        // The label changes only once the follow answer has been handled, so the test waits with
        // idleUntil rather than checking at once.
        AppDriver.click(page, R.id.bt_follow);
        AppDriver.idleUntil(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("已关注", follow.getText().toString());
        String body = app.lastBody("api/api/user/followTeacher");
        // The follow request names the teacher as userId, the logged-in account as createUserId,
        // and status "00"; the unfollow below sends status "01".
        assertTrue(body, body.contains("\"userId\":\"77\"") && body.contains("\"createUserId\":\"5\"") && body.contains("\"status\":\"00\""));

        // A second click on the same button unfollows, because the page now holds the followed
        // state.
        AppDriver.click(page, R.id.bt_follow);
        AppDriver.idleUntil(() -> "+ 关注".equals(follow.getText().toString()));
        assertEquals("+ 关注", follow.getText().toString());
        assertTrue(app.lastBody("api/api/user/unfollowTeacher").contains("\"status\":\"01\""));
    }

    @Test
    public void loggedOutFollowAsksToLogInAndSendsNothing() throws Exception {
        // No login here, since setup cleared the account; the follow click must lead to the login
        // screen, and lastBody staying null shows that no follow request was recorded.
        TeacherDetailNew2Activity page = openTeacher();
        AppDriver.click(page, R.id.bt_follow);
        Intent next = AppDriver.nextScreen(page);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(app.lastBody("api/api/user/followTeacher"));
        assertEquals("+ 关注", ((TextView) page.findViewById(R.id.bt_follow)).getText().toString());
    }

    @Test
    public void followerCountOpensTheTeachersFansOrTellsThereAreNone() throws Exception {
        app.answerLogin("5", "小明", "13800000000");
        // Two followers come back, so the count view must open the list screen showing both
        // nicknames.
        app.answer("api/api/user/followme/userlist", "{\"code\":2001,\"objId\":\"TeacherProfileVOList\",\"data\":{"
                + "\"total\":2,\"list\":[{\"user_id\":\"91\",\"nickname\":\"学生甲\",\"role\":\"1\"},"
                + "{\"user_id\":\"92\",\"nickname\":\"学生乙\",\"role\":\"1\"}]}}");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        TeacherDetailNew2Activity page = openTeacher(main);
        AppDriver.click(page, R.id.class_num);
        Activity fans = AppDriver.follow(page);
        assertEquals(MyFocusTeachersActivity.class, fans.getClass());
        String shown = AppDriver.texts(fans);
        assertTrue(shown, shown.contains("学生甲") && shown.contains("学生乙"));
        String body = app.lastBody("api/api/user/followme/userlist");
        // The followers list is asked for teacher 77, starting at page 1.
        assertTrue(body, body.contains("\"userId\":\"77\"") && body.contains("\"page\":1"));

        // a teacher nobody follows yet
        app.answer("api/api/user/followme/userlist", "{\"code\":2001,\"objId\":\"TeacherProfileVOList\",\"data\":{\"total\":0,\"list\":[]}}");
        // The test relies on the answer registered again just above replacing the earlier one, so
        // this second click opens a screen that shows the empty-list prompt instead of names.
        AppDriver.click(page, R.id.class_num);
        Activity none = AppDriver.follow(page);
        assertTrue(AppDriver.texts(none), AppDriver.texts(none).contains("老师好那么多名师，快去关注他们吧"));
    }

    @Test
    public void aViewersProfileFollowBlockAndMessage() throws Exception {
        app.answerLogin("5", "小明", "13800000000");
        app.answer("api/api/user/myfollow/userlist", "{\"code\":2001,\"objId\":\"TeacherProfileVOList\",\"data\":{\"total\":0,\"list\":[]}}");
        app.answer("api/api/user/followTeacher", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        app.answer("api/api/user/addremove/blacklist", "{\"code\":2001,\"objId\":\"String\",\"data\":\"Success\"}");
        app.launch();
        AppDriver.login("13800000000", "secret1");
        // as a live room's viewer card opens it (LiveUserDetailDialog): the viewer's profile
        TeacherProfileVO viewer = new TeacherProfileVO();
        viewer.setUser_id("91");
        viewer.setNickname("学生甲");
        viewer.setIs_follow("1");
        viewer.setIs_myblack("1");
        // The viewer's profile goes in whole as the "TeacherProfileVO" extra, so the screen is
        // driven purely from that object.
        Activity profile = AppDriver.open(FollowPeopleDetailActivity.class,
                new Intent(AppDriver.context(), FollowPeopleDetailActivity.class).putExtra("TeacherProfileVO", viewer));
        assertTrue(AppDriver.texts(profile), AppDriver.texts(profile).contains("学生甲"));

        // The follow uses the same followTeacher endpoint as the teacher page; the wait lasts
        // until the request has been recorded.
        AppDriver.click(profile, R.id.tv_guanzhu_close_follow);
        AppDriver.idleUntil(() -> app.lastBody("api/api/user/followTeacher") != null);
        String follow = app.lastBody("api/api/user/followTeacher");
        assertTrue(follow, follow.contains("\"userId\":\"91\"") && follow.contains("\"status\":\"00\""));

        // blocking asks first, then tells the server (status 2) and offers to unblock
        AppDriver.click(profile, R.id.tv_guanzhu_lahei);
        // Nothing is sent on the first click; the block request goes out only after the
        // confirmation dialog, which ShadowDialog exposes as the latest dialog shown.
        assertNull(app.lastBody("api/api/user/addremove/blacklist"));
        Dialog ask = ShadowDialog.getLatestDialog();
        findText(ask.getWindow().getDecorView(), "确定").performClick();
        AppDriver.idleUntil(() -> "解除拉黑".equals(((TextView) profile.findViewById(R.id.tv_guanzhu_lahei)).getText().toString()));
        String black = app.lastBody("api/api/user/addremove/blacklist");
        // Only the user id and a quoted "2" are checked in the body, not the field names they sit
        // under.
        assertTrue(black, black.contains("91") && black.contains("\"2\""));
        assertEquals("解除拉黑", ((TextView) profile.findViewById(R.id.tv_guanzhu_lahei)).getText().toString());

        // The message button hands the viewer's id to the chat screen as the userId extra.
        AppDriver.click(profile, R.id.tv_guanzhu_sms);
        Intent chat = AppDriver.nextScreen(profile);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("91", chat.getStringExtra("userId"));
    }

    @Test
    public void teacherPageShowsLivesReviewsShareAndSchedule() throws Exception {
        app.answerLogin("5", "小明", "13800000000");
        // Registers the detail path again with service_type "4" and is_prelive "1" in place of the
        // setup profile; the checks below expect the live list, the reviews tab and the booking
        // entry on this page.
        app.answer("api/api/teacher/profile/detail/filterPrivacy", "{\"code\":2001,\"objId\":\"TeacherDetailResponse\",\"data\":{"
                + "\"userId\":77,\"nickname\":\"王老师\",\"follows\":\"35\",\"service_type\":\"4\",\"is_prelive\":\"1\"}}");
        // One live comes back, but pageInfo.total is 6, so the page must show the total from
        // pageInfo rather than the list's size.
        app.answer("cms-api/search/data/second", "{\"code\":2001,\"objId\":\"SearchResultVO\",\"data\":{"
                + "\"pageInfo\":{\"total\":6},\"resultList\":[{\"o_title\":\"函数专题\",\"room_id\":\"r1\",\"status\":\"3\",\"video_duration\":\"3600\"}]}}");
        app.answer("cms-api/onlineRecord/teacher/praise/list", "{\"code\":2001,\"objId\":\"PraiseListVO\",\"data\":{"
                + "\"total\":1,\"list\":[{\"nickName\":\"学生丙\",\"praiseContent\":\"讲得很清楚\"}]}}");
        app.answer("api/api/share/info", "{\"code\":2001,\"objId\":\"ShareResponseVO\",\"data\":{"
                + "\"share_title\":\"王老师的主页\",\"share_info\":\"来听课\",\"share_url\":\"http://wap.test/t/77\"}}");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        TeacherDetailNew2Activity page = openTeacher(main);
        // The lives arrive after the page opens, so the test waits for the title; the assertions
        // then match bracketed entries in the text that AppDriver.texts returns.
        AppDriver.idleUntil(() -> AppDriver.texts(page).contains("函数专题"));
        // the profile tab lists the teacher's lives with their count; the count opens all of them
        String shown = AppDriver.texts(page);
        assertTrue(shown, shown.contains("[函数专题]") && shown.contains("[6]") && shown.contains("[直播课表]"));
        String asked = app.lastBody("cms-api/search/data/second");
        // The lives request is keyed by the teacher's id with tag "6".
        assertTrue(asked, asked.contains("\"userId\":\"77\"") && asked.contains("\"tag\":\"6\""));
        AppDriver.click(page, R.id.layout_live_list);
        TeacherLiveActivity lives = AppDriver.follow(page);
        AppDriver.idleUntil(() -> AppDriver.texts(lives).contains("函数专题"));
        assertTrue(AppDriver.texts(lives), AppDriver.texts(lives).contains("[王老师的直播历史]") && AppDriver.texts(lives).contains("[函数专题]"));

        // the reviews tab
        assertTrue(app.lastBody("cms-api/onlineRecord/teacher/praise/list").contains("\"userId\":\"77\""));
        // The reviews tab is found by its visible label; its request was already sent while the
        // page loaded, as the check just before shows.
        findText(page.getWindow().getDecorView(), "评价").performClick();
        AppDriver.idleUntil(() -> AppDriver.texts(page).contains("讲得很清楚"));
        assertTrue(AppDriver.texts(page), AppDriver.texts(page).contains("[学生丙]") && AppDriver.texts(page).contains("[讲得很清楚]"));

        // share: the share details come from the stand-in and the share sheet opens
        AppDriver.click(page, R.id.bt_share);
        // The share sheet shows only after the share info answer has been handled, so the wait
        // polls for a dialog that is showing.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String share = app.lastBody("api/api/share/info");
        // Share info is asked for with type "2" and the teacher's user_id.
        assertTrue(share, share.contains("\"type\":\"2\"") && share.contains("\"user_id\":\"77\""));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet is recognised by holding the rb_weixin_circle view.
        assertTrue(sheet.isShowing() && sheet.findViewById(R.id.rb_weixin_circle) != null);

        // the live booking opens the teacher's timetable page with the account's token
        AppDriver.click(page, R.id.ll_live);
        Intent schedule = AppDriver.nextScreen(page);
        assertEquals(ScheduleTabActivity.class.getName(), schedule.getComponent().getClassName());
        // The timetable URL is built from the teacher id and the logged-in account's token, which
        // the test expects to be "token-5" for account 5.
        assertTrue(schedule.getStringExtra("url"), schedule.getStringExtra("url").contains("user_id=77")
                && schedule.getStringExtra("url").contains("openid=token-5"));
    }

    @Test
    public void oldTeacherPageOpensTheIntroductionAndTheArticles() throws Exception {
        // The old page's introduction joins adContent and consultProfile with a blank line between
        // them, as the expected text below shows.
        app.answer("api/api/teacher/profile/detail/filterPrivacy", "{\"code\":2001,\"objId\":\"TeacherDetailResponse\",\"data\":{"
                + "\"userId\":77,\"nickname\":\"王老师\",\"service_type\":\"2\",\"adContent\":\"十年教龄\",\"consultProfile\":\"擅长几何\"}}");
        app.answer("cms-api/article/list", "{\"code\":2001,\"objId\":\"ArticleVO\",\"data\":["
                + "{\"id\":\"301\",\"title\":\"怎样学好几何\",\"teacherId\":\"77\"}]}");
        app.launch();
        // nothing in the current code opens the old teacher page: it is driven from its intent
        TeacherDetailActivity old = AppDriver.open(TeacherDetailActivity.class,
                new Intent(AppDriver.context(), TeacherDetailActivity.class).putExtra("teacherId", "77"));
        // Waits until the consult profile text shows, that is until the detail answer has been
        // applied, before using the page's entries.
        AppDriver.idleUntil(() -> AppDriver.texts(old).contains("擅长几何"));
        AppDriver.click(old, R.id.layout_introduction);
        TeacherIntroductionActivity intro = AppDriver.follow(old);
        String shown = AppDriver.texts(intro);
        assertTrue(shown, shown.contains("[王老师的简介]") && shown.contains("[十年教龄\n\n擅长几何]"));

        // Clicks on the old page again after the introduction opened; follow still returns the
        // screen this click started.
        AppDriver.click(old, R.id.layout_article);
        TeacherArticleListActivity articles = AppDriver.follow(old);
        AppDriver.idleUntil(() -> AppDriver.texts(articles).contains("怎样学好几何"));
        assertTrue(AppDriver.texts(articles), AppDriver.texts(articles).contains("[怎样学好几何]"));
        String body = app.lastBody("cms-api/article/list");
        // The article request carries the teacher's id twice, as teacherId and as userId.
        assertTrue(body, body.contains("\"teacherId\":\"77\"") && body.contains("\"userId\":\"77\""));
    }
}
