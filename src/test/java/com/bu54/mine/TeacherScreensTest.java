/*
 * Opens teacher-side activities directly by intent while logged in as teacher 42. Each test stubs
 * the endpoints a screen calls, then checks what it shows, which validation toasts block a
 * request, and what the sent bodies hold. setUp clears the account and logs in again through a
 * stubbed login, so every test runs as the same teacher; open builds a plain intent for screens
 * that take no extras. Results from child screens are handed back by hand with receiveResult, and
 * lists that screens read from DataCenter are seeded first. findText searches dialog view trees to
 * press buttons by their label.
 */
package com.bu54.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import java.util.Map;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bu54.AppDriver;
import com.bu54.AllRobTeacherActivity;
import com.bu54.AttachPicActivity;
import com.bu54.EducationalActivity;
import com.bu54.NoticeRegister;
import com.bu54.R;
import com.bu54.RegisterTeacherActivity;
import com.bu54.SnratingBigPicActivity;
import com.bu54.TeacherCommentActivity;
import com.bu54.TeacherIntroductActivity;
import com.bu54.TeacherJobInfoEditActivity;
import com.bu54.TeacherTipActivity;
import com.bu54.EducationlImageActivity;
import com.bu54.TeacherExperienceListActivity;
import com.bu54.TeacherFamousTagActivity;
import com.bu54.activity.CommentListActivity;
import com.bu54.data.DataCenter;
import com.bu54.net.vo.TeacherExperienceVO;
import android.support.v4.view.ViewPager;
import java.util.ArrayList;
import java.util.List;
import com.bu54.SubjectSelectActivity;
import com.bu54.TeacherBasicInfoEditActivity;
import com.bu54.TeacherCenterListActivity;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.util.GlobalCache;

/** The old teacher-side screens that only the manifest declares, each opened by its intent. */
@RunWith(RobolectricTestRunner.class)
public class TeacherScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        GlobalCache.getInstance().setAccount(null);
        // Logging in here means every test runs with account 42, and its requests can be matched
        // on that id.
        app.answerLogin("42", "Teacher", "13800000000");
        AppDriver.login("13800000000", "123456");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Only for screens that need no extras; tests that pass extras build their own intent.
     */
    static <T extends Activity> T open(Class<T> type) {
        return AppDriver.open(type, new Intent(AppDriver.context(), type));
    }

    @Test
    public void registerTeacherShowsTheProfileAndChecksThePhotos() throws Exception {
        app.answer("api/api/teacher/profile/detail", "{\"code\":2001,\"objId\":\"TeacherDetailResponse\",\"data\":"
                + "{\"techRangeId\":6,\"displayAddr\":\"北京海淀\",\"famous_tag\":\"奥数金牌\"}}");
        // NoticeRegister receives the phone and the sex, and its authenticate button forwards the
        // sex to the next screen, as the check below shows.
        NoticeRegister notice = AppDriver.open(NoticeRegister.class, new Intent(AppDriver.context(), NoticeRegister.class)
                .putExtra("phone_num", "13800000000").putExtra("sex", "F"));
        AppDriver.click(notice, R.id.btn_authenticate);
        RegisterTeacherActivity screen = AppDriver.follow(notice);
        assertEquals("F", screen.getIntent().getStringExtra("sex"));
        String texts = AppDriver.texts(screen);
        // The detail answer fills the form: range id 6, the display address and the famous tag.
        assertTrue(texts, texts.contains("[6]") && texts.contains("[北京海淀]") && texts.contains("[奥数金牌]"));
        assertTrue(app.lastBody("api/api/teacher/profile/detail"), app.lastBody("api/api/teacher/profile/detail").contains("42"));
        // Submitting without a life photo is refused with a toast.
        AppDriver.click(screen, R.id.ab_standard_rightlay);
        AppDriver.assertToast("请上传生活照");

        // the famous-teacher tag is edited on its own screen and comes back
        AppDriver.click(screen, R.id.teach_lable);
        TeacherFamousTagActivity tag = AppDriver.follow(screen);
        // An empty tag is refused; a non-empty one finishes the tag screen with a result.
        AppDriver.type(tag, R.id.edit_famous_tag, "");
        AppDriver.click(tag, R.id.buttonok);
        AppDriver.assertToast("请输入名师标签");
        AppDriver.type(tag, R.id.edit_famous_tag, "省级骨干");
        AppDriver.click(tag, R.id.buttonok);
        // The tag screen's result code and intent are handed to the register screen by hand. This
        // drives its onActivityResult, which shows the new tag.
        shadowOf(screen).receiveResult(tag.getIntent(), shadowOf(tag).getResultCode(), shadowOf(tag).getResultIntent());
        assertTrue(AppDriver.texts(screen), AppDriver.texts(screen).contains("[省级骨干]"));
    }

    @Test
    public void registerTeacherSendsTheShownAddress() throws Exception {
        app.answer("api/api/teacher/profile/detail", "{\"code\":2001,\"objId\":\"TeacherDetailResponse\",\"data\":"
                + "{\"techRangeId\":6,\"displayAddr\":\"北京海淀\",\"famous_tag\":\"奥数金牌\"}}");
        // Opened by a plain intent, the screen still loads the detail, and buildparams takes
        // lecture_addr from the displayed address.
        RegisterTeacherActivity screen = open(RegisterTeacherActivity.class);
        assertTrue(AppDriver.texts(screen), AppDriver.texts(screen).contains("[北京海淀]"));
        // the extras that go on to AttachPicActivity, which sends lecture_addr to the server
        assertEquals("北京海淀", screen.buildparams().getString("lecture_addr"));
    }

    @Test
    public void teacherCenterShowsWhatIsMissingAndEditsTheBasicInfo() throws Exception {
        // A detail with every base field filled and protection set, but without a tag field,
        // together with a result list holding one empty entry.
        app.answer("api/api/teacher/profile/detail", "{\"code\":2001,\"objId\":\"TeacherDetailResponse\",\"data\":"
                + "{\"nickname\":\"王老师\",\"cName\":\"王明\",\"gender\":\"M\",\"techRangeId\":6,\"famous_tag\":\"奥数\","
                + "\"priMobile\":\"13800000000\",\"displayAddr\":\"北京海淀\",\"grade\":\"3\",\"status\":\"01\","
                + "\"protection\":\"1\"}}");
        app.answer("api/api/teacher/second/teacher/teachachieveimg/byuserid", "{\"code\":2001,\"objId\":\"TeachAchieveImgSVO\",\"data\":[{}]}");
        TeacherCenterListActivity center = open(TeacherCenterListActivity.class);
        // The base-info and protection tips stay hidden, while the tag and teaching-results tips
        // are shown for this detail and this single empty result.
        assertEquals(View.GONE, center.findViewById(R.id.redtip_base).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(R.id.redtip_tag).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.redtip_protect).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(R.id.redtip_jxcg).getVisibility());
        // The results request sends the teacher id as the string 42.
        assertTrue(app.lastBody("api/api/teacher/second/teacher/teachachieveimg/byuserid").contains("\"data\":\"42\""));

        AppDriver.click(center, R.id.layout_base);
        TeacherBasicInfoEditActivity edit = AppDriver.follow(center);
        String texts = AppDriver.texts(edit);
        assertTrue(texts, texts.contains("[王明]") && texts.contains("[王老师]") && texts.contains("[男]")
                && texts.contains("[北京海淀]") && texts.contains("[奥数]") && texts.contains("[6]"));
        // The right action is clicked once before the nickname is typed and again to save. With an
        // empty nickname the save is refused and no edit request is sent.
        AppDriver.click(edit, R.id.ab_standard_rightlay);
        AppDriver.type(edit, R.id.tv_teacher_nickname, "");
        AppDriver.click(edit, R.id.ab_standard_rightlay);
        AppDriver.assertToast("称呼不能为空");
        assertNull(app.lastBody("api/api/teacher/profile/edit"));

        // Once a stub for the edit answer is registered, the same sequence with a nickname does
        // reach the server.
        app.answer("api/api/teacher/profile/edit", "{\"code\":2001}");
        AppDriver.click(edit, R.id.ab_standard_rightlay);
        AppDriver.type(edit, R.id.tv_teacher_nickname, "小王老师");
        AppDriver.click(edit, R.id.ab_standard_rightlay);
        // The success toast only follows the asynchronous edit response, so the test waits for it.
        // The body then holds the new nickname and the numeric userId.
        AppDriver.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.assertToast("修改成功");
        String body = app.lastBody("api/api/teacher/profile/edit");
        assertTrue(body, body.contains("\"nickname\":\"小王老师\"") && body.contains("\"userId\":42"));
    }

    @Test
    public void mobileCodeRequestCarriesTheDeviceFields() throws Exception {
        // The phone-state permission is granted so that the code request can include device
        // fields. The test only checks for the yid key and the typed number.
        shadowOf((android.app.Application) AppDriver.context()).grantPermissions("android.permission.READ_PHONE_STATE");
        app.answer("api/ubus/services/obtainCode", "{\"status\":\"ok\"}");
        TeacherBasicInfoEditActivity edit = AppDriver.open(TeacherBasicInfoEditActivity.class,
                new Intent(AppDriver.context(), TeacherBasicInfoEditActivity.class).putExtra("status", "01"));
        AppDriver.click(edit, R.id.ab_standard_rightlay);
        AppDriver.click(edit, R.id.tv_teacher_mobile);
        // Tapping the mobile field opens a dialog, and its decor view is searched for the number
        // field and the get-code button.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.view_mobilenum)).setText("13900000000");
        dialog.findViewById(R.id.button_get_code).performClick();
        AppDriver.idleUntil(() -> app.lastBody("api/ubus/services/obtainCode") != null);
        String body = app.lastBody("api/ubus/services/obtainCode");
        assertTrue(body, body.contains("13900000000") && body.contains("\"yid\""));
    }

    @Test
    public void attachPicShowsTheNameAndChecksTheIdCard() throws Exception {
        TeacherDetail detail = new TeacherDetail();
        detail.setcName("王明");
        AttachPicActivity screen = AppDriver.open(AttachPicActivity.class, new Intent(AppDriver.context(), AttachPicActivity.class)
                .putExtra("token", "token-42").putExtra("detail", detail));
        assertTrue(AppDriver.texts(screen), AppDriver.texts(screen).contains("[王明]"));
        // The number of requests before the checks, so that only the requests made by these
        // submits are inspected afterwards.
        int before = app.server.requests().size();
        // Each row holds a name, an id number and the expected toast. The rows walk the checks in
        // order: an empty name, an empty id, the four-digit 1101 that fails the format check, then
        // a valid 18-digit id that is refused only for the missing photo.
        String[][] checks = {{"", "", "请填写真实姓名"}, {"王明", "", "请输入身份证号码"}, {"王明", "1101", "请输入正确的身份证号码"},
                {"王明", "110101199001011234", "请上传身份证照片"}};
        for (String[] check : checks) {
            AppDriver.type(screen, R.id.teach_name, check[0]);
            AppDriver.type(screen, R.id.edittext_indentify, check[1]);
            AppDriver.click(screen, R.id.ab_standard_rightlay);
            assertEquals(check[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submits may have reached the teacher registration or user-info edit
        // endpoints.
        for (backend.BackendServer.Request request : app.server.requests().subList(before, app.server.requests().size())) {
            assertTrue(request.path, !request.path.contains("registerForTeacherRole") && !request.path.contains("userinfo/edit"));
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; it returns
     * null when none matches. contentEquals compares the view's CharSequence directly, so styled
     * text matches as well.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
    public void teachingResultsShowAndOneIsDeleted() throws Exception {
        // Two results with ids 11 and 12. With isCenter set, the screen lists them beside the hint
        // asking for at least three.
        app.answer("api/api/teacher/second/teacher/teachachieveimg/byuserid", "{\"code\":2001,\"objId\":\"TeachAchieveImgSVO\",\"data\":["
                + "{\"id\":11,\"title\":\"竞赛一等奖\"},{\"id\":12,\"title\":\"优秀教师\"}]}");
        app.answer("api/api/user/experience/del", "{\"code\":2001}");
        EducationalActivity screen = AppDriver.open(EducationalActivity.class,
                new Intent(AppDriver.context(), EducationalActivity.class).putExtra("isCenter", true));
        String texts = AppDriver.texts(screen);
        assertTrue(texts, texts.contains("[竞赛一等奖]") && texts.contains("[优秀教师]") && texts.contains("[最少3条成果]"));

        LinearLayout rows = (LinearLayout) screen.findViewById(R.id.addview_education);
        // The delete icon of the row at index 1 is pressed and then the dialog's confirm button.
        // The request sends that row's id, 12.
        rows.getChildAt(1).findViewById(R.id.layout_delete).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        AppDriver.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.assertToast("删除成功");
        assertTrue(app.lastBody("api/api/user/experience/del"), app.lastBody("api/api/user/experience/del").contains("\"data\":12"));
    }

    @Test
    public void teachersWhoAnsweredAreListedAndTheStudentAsksForOne() throws Exception {
        // The search is answered with one teacher, whose user_id 501 is later passed on as
        // teacherId.
        app.answer("api/api/search", "{\"code\":2001,\"objId\":\"SearchResponse\",\"data\":["
                + "{\"user_id\":\"501\",\"nickname\":\"李老师\",\"gradeGroupSubject\":\"初中数学\"}]}");
        app.answer("api/api/student/help/second/grab/teacher", "{\"code\":2001}");
        AllRobTeacherActivity screen = AppDriver.open(AllRobTeacherActivity.class,
                new Intent(AppDriver.context(), AllRobTeacherActivity.class).putExtra("subjectcode", "2"));
        String texts = AppDriver.texts(screen);
        assertTrue(texts, texts.contains("[李老师]") && texts.contains("[初中数学]"));
        // The subjectcode extra, 2, goes out as the search's subject field.
        assertTrue(app.lastBody("api/api/search"), app.lastBody("api/api/search").contains("\"subject\":\"2\""));
        ((ListView) screen.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        Intent teacher = AppDriver.nextScreen(screen);
        assertTrue(teacher.getComponent().getClassName().endsWith("TeacherDeatailActivity"));
        assertEquals("501", teacher.getStringExtra("teacherId"));

        // The request button opens a phone dialog. An empty number and the seven-digit 1380000 are
        // both refused without a request, and an eleven-digit number is sent as pri_mobile.
        AppDriver.click(screen, R.id.button);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.buttonok).performClick();
        AppDriver.assertToast("请输入手机号码");
        ((EditText) dialog.findViewById(R.id.view_mobilenum)).setText("1380000");
        dialog.findViewById(R.id.buttonok).performClick();
        AppDriver.assertToast("请输入正确的手机号码");
        assertNull(app.lastBody("api/api/student/help/second/grab/teacher"));
        ((EditText) dialog.findViewById(R.id.view_mobilenum)).setText("13900000001");
        dialog.findViewById(R.id.buttonok).performClick();
        AppDriver.idleUntil(() -> app.lastBody("api/api/student/help/second/grab/teacher") != null);
        assertTrue(app.lastBody("api/api/student/help/second/grab/teacher").contains("\"pri_mobile\":\"13900000001\""));
    }

    @Test
    public void gradeSelectAsksForAGradeAndReturnsTheChosenOne() throws Exception {
        SubjectSelectActivity screen = AppDriver.open(SubjectSelectActivity.class,
                new Intent(AppDriver.context(), SubjectSelectActivity.class).putExtra("isGrade", true));
        // Confirming before any grade is chosen is refused with a toast.
        AppDriver.click(screen, R.id.buttonok);
        AppDriver.assertToast("请选择年级");
        GridView grid = (GridView) screen.findViewById(R.id.gridview_grade);
        // Grade items are maps whose text key holds the label. The loop finds 小学六年级 and clicks it,
        // passing a freshly built item view.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("小学六年级".equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("text"))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        AppDriver.click(screen, R.id.buttonok);
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        // The returned name keeps a trailing comma after the single choice, and the gradeCode is
        // the one the screen pairs with that grade.
        assertEquals("小学六年级,", result.getStringExtra("name"));
        assertEquals("100606", result.getStringExtra("gradeCode"));
    }

    /**
     * A one-comment answer with SN_rid 77, shared by both comment tests. Only the date part of
     * create_dt is expected on screen.
     */
    static final String COMMENTS = "{\"code\":2001,\"objId\":\"SnRatingVO\",\"data\":[{\"SN_rid\":\"77\",\"stu_nickname\":\"张同学\","
            + "\"create_dt\":\"2016-05-01 10:00:00\",\"msg_content\":\"讲得好\",\"avg_score\":\"5\"}]}";

    @Test
    public void teacherCommentsShowAndOneIsDeleted() throws Exception {
        app.answer("api/api/user/snrating/list", COMMENTS);
        app.answer("api/api/user/snrating/del", "{\"code\":2001}");
        TeacherCommentActivity screen = open(TeacherCommentActivity.class);
        String texts = AppDriver.texts(screen);
        assertTrue(texts, texts.contains("[张同学]") && texts.contains("[2016-05-01]") && texts.contains("[讲得好]"));
        // The teacher's own list is requested with type 2. Pressing delete sends that comment's
        // SN_rid, 77, and the right action then opens the comment editor.
        assertTrue(app.lastBody("api/api/user/snrating/list").contains("\"type\":\"2\""));
        screen.findViewById(R.id.button_delete).performClick();
        AppDriver.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.assertToast("删除成功");
        assertTrue(app.lastBody("api/api/user/snrating/del"), app.lastBody("api/api/user/snrating/del").contains("\"data\":\"77\""));
        AppDriver.click(screen, R.id.ab_standard_rightlay);
        assertTrue(AppDriver.nextScreen(screen).getComponent().getClassName().endsWith("CommentEditActivity"));
    }

    @Test
    public void commentListShowsATeachersCommentsOrTheEmptyHint() throws Exception {
        // Opened without a teacher id, the list shows its empty hint and sends no request.
        CommentListActivity empty = open(CommentListActivity.class);
        assertTrue(empty.findViewById(R.id.ac_tv_commont_null).isShown());
        assertNull(app.lastBody("api/api/user/snrating/list"));

        app.answer("api/api/user/snrating/list", COMMENTS);
        CommentListActivity screen = AppDriver.open(CommentListActivity.class,
                new Intent(AppDriver.context(), CommentListActivity.class).putExtra(CommentListActivity.TEACHERIDFILED, 501));
        String texts = AppDriver.texts(screen);
        assertTrue(texts, texts.contains("[张同学]") && texts.contains("[2016-05-01]") && texts.contains("[讲得好]"));
        String body = app.lastBody("api/api/user/snrating/list");
        assertTrue(body, body.contains("\"userId\":\"501\"") && body.contains("\"type\":\"1\""));
    }

    @Test
    public void bigPicturesOpenAtTheChosenOne() throws Exception {
        SnratingBigPicActivity screen = AppDriver.open(SnratingBigPicActivity.class,
                new Intent(AppDriver.context(), SnratingBigPicActivity.class).putExtra("title", "评价图片")
                        .putExtra("imagesource", "a.jpg,b.jpg,c.jpg").putExtra("moveto", 2));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager_pics);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(AppDriver.texts(screen), AppDriver.texts(screen).contains("[评价图片]"));
    }

    @Test
    public void teachingExperienceIsDeletedAndReloaded() throws Exception {
        // The list screen reads its entries from DataCenter, so one experience with id 31 is
        // seeded before it opens.
        TeacherExperienceVO first = new TeacherExperienceVO();
        first.setId("31");
        first.setContent("2010-2014 北京四中");
        List<TeacherExperienceVO> list = new ArrayList<TeacherExperienceVO>();
        list.add(first);
        DataCenter.getInstance().setExperiencList(list);
        app.answer("api/api/teacher/experience/del", "{\"code\":2001}");
        app.answer("api/api/teacher/experience/infoJson", "{\"code\":2001,\"objId\":\"TeacherExperienceVO\",\"data\":["
                + "{\"id\":\"32\",\"type\":\"1\",\"content\":\"2015 人大附中\"},{\"id\":\"33\",\"type\":\"2\",\"content\":\"学历\"}]}");
        TeacherExperienceListActivity screen = open(TeacherExperienceListActivity.class);
        assertTrue(AppDriver.texts(screen), AppDriver.texts(screen).contains("[2010-2014 北京四中]"));
        // After the confirmed delete of id 31, the list is reloaded for user 42. Only entries of
        // type 1 are shown, so the type 2 entry 学历 is left out.
        screen.findViewById(R.id.button_delete).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        AppDriver.idleUntil(() -> AppDriver.texts(screen).contains("人大附中"));
        String texts = AppDriver.texts(screen);
        assertTrue(texts, texts.contains("[2015 人大附中]") && !texts.contains("北京四中") && !texts.contains("[学历]"));
        assertTrue(app.lastBody("api/api/teacher/experience/del").contains("\"id\":\"31\""));
        assertTrue(app.lastBody("api/api/teacher/experience/infoJson").contains("\"user_id\":\"42\""));
    }

    @Test
    public void teacherCenterEditsTheTagAndIntroduction() throws Exception {
        // A detail that already has a tag still leaves the tag tip shown until an introduction is
        // saved.
        app.answer("api/api/teacher/profile/detail", "{\"code\":2001,\"objId\":\"TeacherDetailResponse\",\"data\":"
                + "{\"nickname\":\"王老师\",\"tag\":\"耐心\"}}");
        app.answer("api/api/teacher/adContent/edit", "{\"code\":2001}");
        TeacherCenterListActivity center = open(TeacherCenterListActivity.class);
        assertEquals(View.VISIBLE, center.findViewById(R.id.redtip_tag).getVisibility());
        AppDriver.click(center, R.id.layout_tag);
        TeacherIntroductActivity edit = AppDriver.follow(center);
        assertTrue(AppDriver.texts(edit), AppDriver.texts(edit).contains("[耐心]"));
        // An empty introduction is refused, and no adContent request is sent.
        AppDriver.click(edit, R.id.buttonok);
        AppDriver.assertToast("个人简介不能为空");
        assertNull(app.lastBody("api/api/teacher/adContent/edit"));

        AppDriver.type(edit, R.id.edit_introduction, "十年教龄");
        AppDriver.click(edit, R.id.buttonok);
        // Saving finishes the editor. Its result is passed back to the center by hand, after which
        // the tag tip hides.
        AppDriver.idleUntil(edit::isFinishing);
        assertTrue(app.lastBody("api/api/teacher/adContent/edit").contains("\"adContent\":\"十年教龄\""));
        shadowOf(center).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppDriver.idle();
        assertEquals(View.GONE, center.findViewById(R.id.redtip_tag).getVisibility());
    }

    @Test
    public void teachingExperienceIsAdded() throws Exception {
        // The test starts from an empty experience list, so only the reloaded entry can appear
        // after the save.
        DataCenter.getInstance().setExperiencList(new ArrayList<TeacherExperienceVO>());
        app.answer("api/api/teacher/experience/save", "{\"code\":2001}");
        app.answer("api/api/teacher/experience/infoJson", "{\"code\":2001,\"objId\":\"TeacherExperienceVO\",\"data\":["
                + "{\"id\":\"34\",\"type\":\"1\",\"content\":\"2016 十一学校\"}]}");
        // Built through a controller rather than AppDriver.open, so the list can later be taken
        // through pause, stop, restart and resume, as on returning from the editor.
        ActivityController<TeacherExperienceListActivity> controller = Robolectric.buildActivity(TeacherExperienceListActivity.class,
                new Intent(AppDriver.context(), TeacherExperienceListActivity.class)).setup();
        TeacherExperienceListActivity list = controller.get();
        AppDriver.click(list, R.id.button);
        TeacherJobInfoEditActivity edit = AppDriver.follow(list);
        AppDriver.click(edit, R.id.buttonok);
        AppDriver.assertToast("请输入教学经历");
        // Empty content is refused without a save request.
        assertNull(app.lastBody("api/api/teacher/experience/save"));

        AppDriver.type(edit, R.id.edit_job_content, "2016 十一学校");
        AppDriver.click(edit, R.id.buttonok);
        AppDriver.idleUntil(edit::isFinishing);
        String body = app.lastBody("api/api/teacher/experience/save");
        // New entries are saved with type 1, the type the list shows.
        assertTrue(body, body.contains("\"content\":\"2016 十一学校\"") && body.contains("\"type\":\"1\""));
        // back on the list, which shows the reloaded experiences
        controller.pause().stop().restart().start().resume();
        AppDriver.idle();
        assertTrue(AppDriver.texts(list), AppDriver.texts(list).contains("[2016 十一学校]"));
    }

    @Test
    public void registeringTeacherNeedsThreeTeachingResults() throws Exception {
        // Two results to start with, which is one fewer than the three that the register flow in
        // dialog mode demands.
        String two = "{\"id\":11,\"title\":\"竞赛一等奖\"},{\"id\":12,\"title\":\"优秀教师\"}";
        app.answer("api/api/teacher/second/teacher/teachachieveimg/byuserid", "{\"code\":2001,\"objId\":\"TeachAchieveImgSVO\",\"data\":[" + two + "]}");
        Intent intent = new Intent(AppDriver.context(), EducationalActivity.class).putExtra("isDialog", true);
        EducationalActivity screen = AppDriver.open(EducationalActivity.class, intent);
        AppDriver.click(screen, R.id.ab_standard_rightlay);
        AppDriver.assertToast("请至少上传3张图片");
        AppDriver.click(screen, R.id.btn_add_eduction);
        EducationlImageActivity add = AppDriver.follow(screen);
        AppDriver.type(add, R.id.edit_achieve_title, "奥赛金牌");
        // A title alone is refused until a picture is chosen.
        AppDriver.click(add, R.id.buttonok);
        AppDriver.assertToast("请选择图片");

        // The screen is reopened with a third result in the answer. Saving then passes the
        // three-result check and moves on to the tip screen, whose home button leads to the main
        // screen.
        app.answer("api/api/teacher/second/teacher/teachachieveimg/byuserid", "{\"code\":2001,\"objId\":\"TeachAchieveImgSVO\",\"data\":["
                + two + ",{\"id\":13,\"title\":\"奥赛金牌\"}]}");
        screen = AppDriver.open(EducationalActivity.class, intent);
        assertTrue(AppDriver.texts(screen), AppDriver.texts(screen).contains("[奥赛金牌]"));
        AppDriver.click(screen, R.id.ab_standard_rightlay);
        TeacherTipActivity tip = AppDriver.follow(screen);
        AppDriver.click(tip, R.id.button_teacher_tip_home);
        assertTrue(AppDriver.nextScreen(tip).getComponent().getClassName().endsWith("MainActivity"));
    }
}
