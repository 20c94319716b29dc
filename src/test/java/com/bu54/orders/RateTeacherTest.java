/*
 * Drives the teacher-review screens under Robolectric. Each test starts an AppDriver on a
 * temporary folder, registers a login answer and the JSON answers for the server paths a screen
 * will call, and logs in. It then opens the screen by intent, taps and types through it, and
 * checks both what the screen shows and the request body the app sent. The review form, the list
 * of one's own reviews with deletion, and the list of published ratings are covered. Answers are
 * registered before the launch or tap that makes the request.
 */
package com.bu54.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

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
import com.bu54.activity.CommentActivity;
import com.bu54.activity.MyPraiseActivity;
import com.bu54.activity.SnratingRecord;
import com.bu54.view.HotkeysView;

@RunWith(RobolectricTestRunner.class)
public class RateTeacherTest {

    /**
     * A fresh temporary directory for each test; its root is passed to AppDriver.start, so nothing
     * the app writes there carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // The login answer carries user id 1001, which the list requests below must send back as
        // userId.
        app.answerLogin("1001", "Xiaoming", "13800000001");
    }

    @After
    public void tearDown() {
        // Stopped after every test, so the next test's start begins anew.
        app.stop();
    }

    /** Opens the review screen as a lesson card's confirmation opens it (CourseCardDetailActivity), without confirmed items. */
    private CommentActivity openReview() throws Exception {
        // Three levels: L1 is marked default, so rb_1 starts selected; L2 has two tags for the
        // level-switch check; L3 has none.
        app.answer("cms-api/consult/getpraisesettings", "{\"code\":2001,\"objId\":\"PraisePageVO\",\"data\":{\"teacherInfo\":"
                + "{\"name\":\"Teacher Wang\"},\"praiseLevelList\":[{\"levelId\":\"L1\",\"levelName\":\"Good\",\"isDefault\":\"1\","
                + "\"praiseTags\":[\"Patient\"]},{\"levelId\":\"L2\",\"levelName\":\"OK\",\"praiseTags\":[\"Clear\",\"Slow\"]},"
                + "{\"levelId\":\"L3\",\"levelName\":\"Bad\",\"praiseTags\":[]}]}}");
        app.launch();
        AppDriver.login("13800000001", "secret1");
        Intent intent = new Intent(AppDriver.context(), CommentActivity.class).putExtra("teacherId", "2001");
        CommentActivity screen = AppDriver.open(CommentActivity.class, intent);
        // Waiting for the teacher name from the settings answer proves the fetch finished before
        // the caller looks at levels or tags.
        AppDriver.idleUntil(() -> AppDriver.texts(screen).contains("Teacher Wang"));
        // The teacherId extra must reach the settings request.
        assertTrue(app.lastBody("cms-api/consult/getpraisesettings").contains("2001"));
        return screen;
    }

    /** Taps a view once the screen's guard against quick repeated taps (Util.quickClick, 800 ms) has passed. */
    private static void tap(Activity screen, int id) {
        // The wait is measured from this call, and 850 ms leaves a 50 ms margin, so a tap that
        // follows another soon after is not swallowed.
        long since = System.currentTimeMillis();
        AppDriver.idleUntil(() -> System.currentTimeMillis() - since > 850);
        AppDriver.click(screen, id);
    }

    @Test
    public void theRatingTagsAndTextReachTheStandIn() throws Exception {
        app.answer("cms-api/consult/praise/save", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        CommentActivity screen = openReview();
        String shown = AppDriver.texts(screen);
        // All three level names appear in order, and the default level's single tag shows before
        // any tap.
        assertTrue(shown, shown.contains("[Good][OK][Bad]") && shown.contains("[Patient]"));
        assertTrue(screen.findViewById(R.id.rb_1).isSelected());

        // Switching to the second level must replace the tag row with that level's two tags.
        tap(screen, R.id.rb_2);
        assertTrue(screen.findViewById(R.id.rb_2).isSelected());
        HotkeysView tags = (HotkeysView) screen.findViewById(R.id.hv);
        assertEquals("[Clear][Slow]", AppDriver.texts(tags));
        // Child 1 is the second tag, Slow, so only it ends up in praiseLabels.
        tags.getChildAt(1).performClick();
        AppDriver.type(screen, R.id.et_content, "Explains well");
        // The title bar's right button submits.
        tap(screen, R.id.ab_standard_rightlay);
        // The screen finishes only after the save answer, so this wait puts the body check after
        // the request.
        AppDriver.idleUntil(screen::isFinishing);
        String body = app.lastBody("cms-api/consult/praise/save");
        assertTrue(body, body.contains("\"teacherId\":\"2001\"") && body.contains("\"levelId\":\"L2\"")
                && body.contains("\"praiseLabels\":\"Slow\"") && body.contains("\"praiseContent\":\"Explains well\""));
        AppDriver.assertToast("评论成功");
        assertEquals(1001, shadowOf(screen).getResultCode());
        // The result joins the chosen tag and the typed text with a full-width comma: Slow and
        // Explains well give Slow，Explains well.
        assertEquals("Slow，Explains well", shadowOf(screen).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void anEmptyReviewOrASymbolAloneIsRefusedAndNothingIsSent() throws Exception {
        CommentActivity screen = openReview();
        // A level is selected by default, yet with no tag and no text the submit is refused.
        tap(screen, R.id.ab_standard_rightlay);
        AppDriver.assertToast("请选择标签或者输入评论内容");
        // A lone question mark is refused as special characters.
        AppDriver.type(screen, R.id.et_content, "?");
        tap(screen, R.id.ab_standard_rightlay);
        AppDriver.assertToast("评论内容不能包含特殊字符");
        // Neither refusal sends a save request.
        assertNull(app.lastBody("cms-api/consult/praise/save"));
    }

    @Test
    public void myReviewsAreListedAndOneIsDeleted() throws Exception {
        // The second review carries only an id, a name and text; it is the one left after the
        // deletion below.
        app.answer("cms-api/onlineRecord/praise/list", "{\"code\":2001,\"objId\":\"PraiseListVO\",\"data\":{\"total\":2,\"list\":["
                + "{\"praiseId\":\"P1\",\"nickName\":\"Teacher Wang\",\"levelName\":\"满意\",\"praiseLabels\":\"Patient,Clear\","
                + "\"praiseContent\":\"Explains well\",\"praiseTime\":\"2026.12.01\"},"
                + "{\"praiseId\":\"P2\",\"nickName\":\"Teacher Li\",\"praiseContent\":\"Too fast\"}]}}");
        app.answer("cms-api/onlineRecord/praise/delete", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        app.launch();
        AppDriver.login("13800000001", "secret1");
        // opened by its intent, as the teacher page's comment row opens it (TeacherDetailActivity, which nothing opens)
        Intent intent = new Intent(AppDriver.context(), MyPraiseActivity.class).putExtra("from_teacherDetail", true);
        MyPraiseActivity screen = AppDriver.open(MyPraiseActivity.class, intent);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(screen).contains("Explains well")));
        String shown = AppDriver.texts(screen);
        // The row splits the labels at the comma into separate tags, shows the time with its dots
        // turned into dashes, and ends with the logged-in user's name from the login answer.
        assertTrue(shown, shown.contains("[Teacher Wang][满意][Patient][Clear][Explains well][2026-12-01][Xiaoming]"));
        // The list request must carry the logged-in user's id.
        assertTrue(app.lastBody("cms-api/onlineRecord/praise/list").contains("\"userId\":\"1001\""));

        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Child 1 of the list holds the first review, as the delete body naming P1 shows.
        list.getChildAt(1).findViewById(R.id.textview_delete).performClick();
        MyOrdersTest.clickInDialog("确定");
        // The success toast marks the end of the delete round trip before its body is read.
        AppDriver.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.lastBody("cms-api/onlineRecord/praise/delete").contains("\"data\":\"P1\""));
        // Afterwards the list shows only the second review's text.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(screen).contains("Too fast") && !AppDriver.texts(screen).contains("Explains well")));
    }

    @Test
    public void myPublishedRatingsAreRead() throws Exception {
        // The total of 1 and the score of 9 are checked against what the screen prints.
        app.answer("api/api/second/user/snrating/list", "{\"code\":2001,\"objId\":\"SnRatingParamResponseSVO\",\"data\":{\"total\":1,"
                + "\"snRatingList\":[{\"SN_rid\":\"R1\",\"nickname\":\"Teacher Wang\",\"avg_score\":\"9\",\"msg_content\":\"Great lesson\","
                + "\"create_dt_format\":\"2026-12-01\"}]}}");
        app.launch();
        AppDriver.login("13800000001", "secret1");
        // opened by its intent, as the mine tab's "comment" item opens it (MineTabTest)
        SnratingRecord screen = AppDriver.open(SnratingRecord.class, new Intent(AppDriver.context(), SnratingRecord.class));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(screen).contains("Great lesson")));
        String shown = AppDriver.texts(screen);
        // The total shows as (1) above the heading, and the score of 9 shows as (4分), so avg_score
        // is not printed as received.
        assertTrue(shown, shown.contains("(1)\n我发布的评价") && shown.contains("对Teacher Wang的评价") && shown.contains("(4分)")
                && shown.contains("2026-12-01"));
        String body = app.lastBody("api/api/second/user/snrating/list");
        // The request asks for type 2 for the logged-in user.
        assertTrue(body, body.contains("\"type\":\"2\"") && body.contains("\"userId\":\"1001\""));
    }
}
