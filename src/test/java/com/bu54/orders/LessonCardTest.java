/*
 * Drives the lesson-card screens end to end under Robolectric against canned server replies. Each
 * test starts the app with AppDriver over a temporary folder, registers a JSON reply per request
 * path with app.answer, logs in, then walks the screens by clicks and follows the intents they
 * start. It checks shown texts, toasts, result codes and the last request body sent to each path.
 * setUp leaves the account empty and answers the card-list calls every test shares, and each test
 * adds the replies its own steps need before launch.
 */
package com.bu54.orders;

import static com.bu54.orders.MyOrdersTest.clickInDialog;
import static com.bu54.orders.MyOrdersTest.nextOf;
import static com.bu54.orders.MyOrdersTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;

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
import com.bu54.activity.CommentActivity;
import com.bu54.activity.CommentEditActivity;
import com.bu54.activity.CourseActivity;
import com.bu54.activity.CourseCardActivity;
import com.bu54.activity.CourseCardDetailActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.activity.OrderPaySelectPayChannel;
import com.bu54.net.vo.TeacherCardRecordVO;
import com.bu54.util.GlobalCache;

/** Lesson cards: the list, a card's hours confirmed, the review that follows, a renewal into payment. */
@RunWith(RobolectricTestRunner.class)
public class LessonCardTest {

    /**
     * JUnit creates this folder before each test and deletes it after; its root is handed to
     * AppDriver.start, so nothing written by one test is seen by the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // Clearing the cached account makes every test begin logged out, which the menu test
        // relies on to be sent to the login screen.
        GlobalCache.getInstance().setAccount(null);
        app.answerLogin("1001", "Xiaoming", "13800000001");
        // Empty replies for the other lists the screens request, so the single card below is the
        // only record shown.
        app.answer("api/api/propose/list/version4", "{\"code\":2001,\"objId\":\"TeacherCardRecordVO\",\"data\":[]}");
        // One card, order C1, with total_hours 4 and sy_hours 3; the list row shows these two
        // numbers as [4][3].
        app.answer("api/api/user/coursecard/teacher/lists", "{\"code\":2001,\"objId\":\"TeacherCardRecordVO\",\"data\":[{\"order_id\":\"C1\","
                + "\"teacher_id\":\"2001\",\"student_id\":\"1001\",\"nickname\":\"Teacher Wang\",\"grade\":\"G3\",\"fdsubject\":\"Math\","
                + "\"type\":\"1\",\"total_hours\":4,\"sy_hours\":3}]}");
        // Not frozen by default, so tapping the card opens its detail; the frozen-card test
        // overrides this reply after login.
        app.answer("api/api/user/coursecard/freezingOrder", "{\"code\":2001,\"objId\":\"Boolean\",\"data\":false}");
        app.answer("api/api/registrationOrder/getInfoByUserId", "{\"code\":2001,\"objId\":\"CourseCardRegisTrationOrderForTeacherVO\",\"data\":[]}");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The "my courses" menu (CourseActivity, which nothing in the code opens) to the offline lesson cards. */
    private CourseCardActivity openCards() {
        CourseActivity menu = AppDriver.open(CourseActivity.class, new Intent(AppDriver.context(), CourseActivity.class));
        AppDriver.click(menu, R.id.layout_offline);
        CourseCardActivity cards = AppDriver.follow(menu);
        // The no-card layout turning GONE is the sign that the card list reply has been applied,
        // so callers can read rows right away.
        AppDriver.idleUntil(() -> cards.findViewById(R.id.layout_nocoursecard).getVisibility() == View.GONE);
        return cards;
    }

    @Test
    public void cardsAreSeenHoursConfirmedReviewedAndTheCardRenewed() throws Exception {
        // Items 11 to 14 of card C1: 11 has status 1 and shows as confirmed, 12 and 13 have status
        // 0 and can be chosen, and 14 has status 3.
        app.answer("api/api/user/coursecarditem/list", "{\"code\":2001,\"objId\":\"CourseCardItemVO\",\"data\":["
                + "{\"id\":\"11\",\"order_id\":\"C1\",\"teacher_id\":\"2001\",\"nickname\":\"Teacher Wang\",\"hours\":\"1\",\"status\":\"1\"},"
                + "{\"id\":\"12\",\"order_id\":\"C1\",\"hours\":\"1\",\"status\":\"0\"},{\"id\":\"13\",\"order_id\":\"C1\",\"hours\":\"1\",\"status\":\"0\"},"
                + "{\"id\":\"14\",\"order_id\":\"C1\",\"hours\":\"1\",\"status\":\"3\"}]}");
        // The reply's data, 12,13, is what the card screen hands to the review screen as its items
        // extra.
        app.answer("api/api/user/coursecard/update/hours", "{\"code\":2001,\"objId\":\"String\",\"data\":\"12,13\"}");
        app.answer("cms-api/consult/getpraisesettings", "{\"code\":2001,\"objId\":\"PraisePageVO\",\"data\":{\"teacherInfo\":"
                + "{\"name\":\"Teacher Wang\"},\"praiseLevelList\":[{\"levelId\":\"L1\",\"levelName\":\"Good\",\"isDefault\":\"1\",\"praiseTags\":[]}]}}");
        app.answer("cms-api/consult/makesure/praise/save", "{\"code\":2001,\"objId\":\"SharesVO\",\"data\":{\"isshow_mark\":\"0\"}}");
        // With p_value_2 of 6 here, the renewal sends total_hours 6, not the card's total of 4.
        app.answer("api/api/get/xuke/default", "{\"code\":2001,\"objId\":\"ConfigParamterVO\",\"data\":{\"p_value\":\"2\",\"p_value_2\":\"6\"}}");
        app.answer("api/api/xuke/saveorder", "{\"code\":2001,\"objId\":\"String\",\"data\":\"C9\"}");
        app.answer("api/api/user/getClient/user/ecard/List", "{\"code\":2001,\"objId\":\"PayOrderEcard\",\"data\":[]}");
        app.launch();
        AppDriver.login("13800000001", "secret1");
        CourseCardActivity cards = openCards();
        ListView list = (ListView) cards.findViewById(R.id.listview_course_card);
        // The single card sits at adapter position 2. Its nickname is cut to six characters plus
        // an ellipsis, then grade and subject are joined, followed by total hours, remaining hours
        // and the order number.
        String shown = AppDriver.texts(list.getAdapter().getView(2, null, list));
        assertTrue(shown, shown.contains("[Teache...][G3Math][4][3][NO：C1]"));
        assertFalse(AppDriver.texts(cards).contains("暂时没有课程记录"));
        // The list request carries the logged-in user's id, 1001, which comes from the answerLogin
        // reply.
        assertTrue(app.lastBody("api/api/user/coursecard/teacher/lists").contains("\"userId\":\"1001\""));

        // Row 2 is the card read above; its detail then loads the card's items by order id.
        MyOrdersTest.tapRow(list, 2);
        CourseCardDetailActivity card = AppDriver.follow(cards);
        AppDriver.idleUntil(() -> AppDriver.texts(card).contains("已消耗"));
        shown = AppDriver.texts(card);
        assertTrue(shown, shown.contains("Teacher Wang4小时课时卡") && shown.contains("[已确认]") && shown.contains("[待确认]"));
        assertTrue(app.lastBody("api/api/user/coursecarditem/list").contains("\"order_id\":\"C1\""));

        // Confirming with nothing chosen must only warn; no update request may be sent.
        tap(card, R.id.button_confirm_course);
        assertTrue(ShadowToast.showedToast("至少选择一小时课"));
        assertNull(app.lastBody("api/api/user/coursecard/update/hours"));
        // The first child of layout_course_cards holds one view per item in list order, so its
        // children 0, 1 and 2 are items 11, 12 and 13.
        ViewGroup row = (ViewGroup) ((ViewGroup) card.findViewById(R.id.layout_course_cards)).getChildAt(0);
        row.getChildAt(0).performClick(); // a confirmed hour cannot be chosen
        // Choosing items 12 and 13, one hour each, gives the 2.0 hours sent below.
        row.getChildAt(1).performClick();
        row.getChildAt(2).performClick();
        tap(card, R.id.button_confirm_course);
        // The dialog's confirm sends the update, whose body carries the summed hours as a decimal
        // string, the order id and the teacher id.
        clickInDialog("确定");
        String body = app.lastBody("api/api/user/coursecard/update/hours");
        assertTrue(body, body.contains("\"hours\":\"2.0\"") && body.contains("\"order_id\":\"C1\"") && body.contains("\"teacher_id\":\"2001\""));

        // A successful update opens the review screen with the reply's item ids.
        CommentActivity review = AppDriver.follow(card);
        assertEquals("12,13", review.getIntent().getStringExtra("items"));
        // Waits for the praise level from the settings reply, so the form is built before typing.
        AppDriver.idleUntil(() -> AppDriver.texts(review).contains("Good"));
        AppDriver.type(review, R.id.et_content, "Clear and patient");
        tap(review, R.id.ab_standard_rightlay);
        AppDriver.idleUntil(review::isFinishing);
        body = app.lastBody("cms-api/consult/makesure/praise/save");
        assertTrue(body, body.contains("12,13") && body.contains("Clear and patient") && body.contains("2001"));
        // After saving, the review screen finishes with RESULT_OK, which returns control to the
        // card screen.
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());

        // tap waits out the quick-click guard, because the confirm button was pressed only moments
        // before.
        tap(card, R.id.button_agen_buy);
        clickInDialog("确定");
        // The order number from the saveorder reply, C9, reaches the payment screen in the tadeNum
        // extra.
        Intent pay = nextOf(card);
        assertEquals(OrderPaySelectPayChannel.class.getName(), pay.getComponent().getClassName());
        assertEquals("C9", pay.getStringExtra("tadeNum"));
        body = app.lastBody("api/api/xuke/saveorder");
        assertTrue(body, body.contains("\"order_id\":\"C1\"") && body.contains("\"total_hours\":\"6\""));
    }

    @Test
    public void theMenuAsksForLoginAndAFrozenCardDoesNotOpen() throws Exception {
        app.launch();
        CourseActivity menu = AppDriver.open(CourseActivity.class, new Intent(AppDriver.context(), CourseActivity.class));
        AppDriver.click(menu, R.id.layout_offline);
        // Without a login, the offline row sends the user to LoginActivity instead of the card
        // list.
        assertEquals(LoginActivity.class.getName(), nextOf(menu).getComponent().getClassName());

        AppDriver.login("13800000001", "secret1");
        // Replacing the freezingOrder reply after login makes the tapped card show a dialog and
        // start no screen.
        app.answer("api/api/user/coursecard/freezingOrder", "{\"code\":2001,\"objId\":\"Boolean\",\"data\":true}");
        CourseCardActivity cards = openCards();
        MyOrdersTest.tapRow((ListView) cards.findViewById(R.id.listview_course_card), 2);
        String dialog = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("该课时已被冻结"));
        // A null nextScreen means the card screen started no activity.
        assertNull(AppDriver.nextScreen(cards));
    }

    private CommentEditActivity openReviewEditor() throws Exception {
        app.answer("api/api/user/coursecarditem/list", "{\"code\":2001,\"objId\":\"CourseCardItemVO\",\"data\":[]}");
        // The random message becomes the hint of the comment field; when nothing is typed, it is
        // also the comment sent as msg_content.
        app.answer("api/api/user/snrating/random/msg", "{\"code\":2001,\"objId\":\"String\",\"data\":\"Patient and clear\"}");
        app.answer("api/api/second/user/snrating", "{\"code\":2001,\"objId\":\"SharesVO\",\"data\":{\"isshow_mark\":\"0\"}}");
        app.launch();
        AppDriver.login("13800000001", "secret1");
        // the card's screen opens the editor at once when it is given the items (nothing in the code gives them)
        TeacherCardRecordVO record = new TeacherCardRecordVO();
        record.order_id = "C1";
        record.setTeacher_id("2001");
        // itemIds 31,32 reach the submission as item, and the record's teacher id, 2001, becomes
        // ref_rater.
        Intent intent = new Intent(AppDriver.context(), CourseCardDetailActivity.class).putExtra("teacherCard", record).putExtra("itemIds", "31,32");
        CommentEditActivity edit = AppDriver.follow(AppDriver.open(CourseCardDetailActivity.class, intent));
        // Waiting for the hint proves the random message has arrived before a test submits.
        AppDriver.idleUntil(() -> "Patient and clear".equals(String.valueOf(((android.widget.EditText) edit.findViewById(R.id.edit_comment)).getHint())));
        return edit;
    }

    @Test
    public void aReviewOfConfirmedItemsIsWrittenInTheCommentEditor() throws Exception {
        CommentEditActivity edit = openReviewEditor();

        // Submitting without any star rating warns and sends nothing.
        AppDriver.click(edit, R.id.ab_standard_rightlay);
        assertTrue(ShadowToast.showedToast("您还没有进行星级评价！"));
        assertNull(app.lastBody("api/api/second/user/snrating"));
        // ratingbar_zhengti gets 5 stars and the other three get 4. Scores are sent doubled, so 5
        // stars give avg_score 10 and 4 stars give service_score 8.
        for (int id : new int[] {R.id.ratingbar_zhengti, R.id.ratingbar_zheren, R.id.ratingbar_zhuanye, R.id.ratingbar_shibiao}) {
            ((RatingBar) edit.findViewById(id)).setRating(id == R.id.ratingbar_zhengti ? 5 : 4);
        }
        AppDriver.click(edit, R.id.ab_standard_rightlay);
        AppDriver.idleUntil(edit::isFinishing);
        assertTrue(ShadowToast.showedToast("提交评论成功"));
        String body = app.lastBody("api/api/second/user/snrating");
        assertTrue(body, body.contains("\"msg_content\":\"Patient and clear\"") && body.contains("\"avg_score\":\"10\"")
                && body.contains("\"service_score\":\"8\"") && body.contains("\"item\":\"31,32\"") && body.contains("\"ref_rater\":\"2001\""));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void halfStarsAreSentAsDoubledScores() throws Exception {
        CommentEditActivity edit = openReviewEditor();
        // 4.5 stars doubled is 9, a whole number, so each of the four scores is sent as 9 with no
        // fraction.
        for (int id : new int[] {R.id.ratingbar_zhengti, R.id.ratingbar_zheren, R.id.ratingbar_zhuanye, R.id.ratingbar_shibiao}) {
            ((RatingBar) edit.findViewById(id)).setRating(4.5f);
        }
        AppDriver.click(edit, R.id.ab_standard_rightlay);
        AppDriver.idleUntil(edit::isFinishing);
        String body = app.lastBody("api/api/second/user/snrating");
        assertTrue(body, body.contains("\"avg_score\":\"9\"") && body.contains("\"service_score\":\"9\"")
                && body.contains("\"exterior_score\":\"9\"") && body.contains("\"lecture_score\":\"9\""));
    }
}
