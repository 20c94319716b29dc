package com.bu54.teachers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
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
import com.bu54.util.GlobalCache;
import com.bu54.activity.SearchTeachersActivity;
import com.bu54.activity.SearcherTeacherListActivity;

/** Issue 9, job 2: find a teacher by stage, subject, level and address. */
@RunWith(RobolectricTestRunner.class)
public class FindTeacherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // the app's static state outlives a test: each starts logged out
        GlobalCache.getInstance().setAccount(null);
        app = AppDriver.start(folder.getRoot());
        // the start data carries the subjects of each stage
        app.answer("api/api/start/info", "{\"code\":2001,\"objId\":\"AppStartingResponseVO\",\"data\":{"
                + "\"list_itemVo\":[],\"list_goodat\":[],\"list_grade\":[],\"list_area\":[],\"list_level\":[],\"list_certtype\":[],"
                + "\"list_famousteachertag\":[],\"list_good_all_channel\":[],\"list_pay\":[],\"list_present\":[],"
                + "\"list_teachertag\":[],\"list_teachmodel\":[],\"initialization_Grade\":[],"
                + "\"list_subjecttype\":[{\"id\":\"1\",\"gradetype\":\"200303\",\"subjectcode\":\"SX\",\"subjectname\":\"数学\"},"
                + "{\"id\":\"2\",\"gradetype\":\"200303\",\"subjectcode\":\"WL\",\"subjectname\":\"物理\"}]}}");
        app.answer("api/api/recommend/list", "{\"code\":2001,\"objId\":\"TeacherPriceVO\",\"data\":["
                + "{\"level\":\"3\",\"newLevel\":\"高级教师\",\"price\":\"200\",\"teacherCount\":\"12\"}]}");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void findTeacherFromHomeListsMatchingTeachers() throws Exception {
        app.answer("api/api/search", "{\"code\":2001,\"objId\":\"SearchResponse\",\"data\":["
                + "{\"user_id\":\"31\",\"nickname\":\"赵老师\",\"newLevel\":\"高级教师\",\"gradeGroupSubject\":\"初中数学\"}]}");
        Activity main = app.launch();
        AppDriver.click(main, R.id.tv_find_teacher);
        SearchTeachersActivity find = AppDriver.follow(main);
        assertNotNull(find);
        AppDriver.type(find, R.id.edittext_adress, "海淀区中关村");
        AppDriver.click(find, R.id.rabtn_middle);
        GridView subjects = (GridView) find.findViewById(R.id.gridview_subject);
        subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);
        AppDriver.idle();
        String shown = AppDriver.texts(find);
        assertTrue(shown, shown.contains("附近有12名高级教师"));
        String asked = app.lastBody("api/api/recommend/list");
        assertTrue(asked, asked.contains("\"grade\":2") && asked.contains("\"subject_code\":\"SX\""));

        AppDriver.click(find, R.id.buttonok);
        SearcherTeacherListActivity list = AppDriver.follow(find);
        assertNotNull(list);
        AppDriver.idle();
        String found = AppDriver.texts(list);
        assertTrue(found, found.contains("赵老师"));
        String body = app.lastBody("api/api/search");
        assertTrue(body, body.contains("\"subject\":\"SX\"") && body.contains("\"grade\":\"200303\"")
                && body.contains("\"temp_level\":\"3\"") && body.contains("海淀区中关村"));
    }

    /** Drives the find-teacher screen to a valid search: address, junior stage, first subject. */
    private SearchTeachersActivity pickSearch(boolean pickSubject) {
        Activity main = app.launch();
        AppDriver.click(main, R.id.tv_find_teacher);
        SearchTeachersActivity find = AppDriver.follow(main);
        AppDriver.type(find, R.id.edittext_adress, "海淀区中关村");
        AppDriver.click(find, R.id.rabtn_middle);
        if (pickSubject) {
            GridView subjects = (GridView) find.findViewById(R.id.gridview_subject);
            subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);
            AppDriver.idle();
        }
        return find;
    }

    @Test
    public void findChecksAddressThenSubjectThenLevel() throws Exception {
        app.answer("api/api/recommend/list", "{\"code\":2001,\"objId\":\"TeacherPriceVO\",\"data\":[]}");
        SearchTeachersActivity find = pickSearch(false);
        AppDriver.type(find, R.id.edittext_adress, "");
        AppDriver.click(find, R.id.buttonok);
        assertEquals("请选择上课地址", ShadowToast.getTextOfLatestToast());
        AppDriver.type(find, R.id.edittext_adress, "海淀区中关村");
        AppDriver.click(find, R.id.buttonok);
        assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());
        GridView subjects = (GridView) find.findViewById(R.id.gridview_subject);
        subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);
        AppDriver.idle();
        AppDriver.click(find, R.id.buttonok);
        assertEquals("请选择教师等级", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextScreen(find));
        assertNull(app.lastBody("api/api/search"));
    }

    @Test
    public void teacherListLoadsMorePagesAndTellsWhenNoneNear() throws Exception {
        StringBuilder page = new StringBuilder("{\"code\":2001,\"objId\":\"SearchResponse\",\"data\":[");
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"user_id\":\"").append(i).append("\",\"nickname\":\"老师").append(i).append("\"}");
        }
        app.answer("api/api/search", page.append("]}").toString());
        SearchTeachersActivity find = pickSearch(true);
        AppDriver.click(find, R.id.buttonok);
        SearcherTeacherListActivity list = AppDriver.follow(find);
        AppDriver.idle();
        assertTrue(app.lastBody("api/api/search").contains("\"p\":1"));
        // a full page lets the footer load the next one
        app.answer("api/api/search", "{\"code\":2001,\"objId\":\"SearchResponse\",\"data\":[]}");
        ListView listView = (ListView) list.findViewById(R.id.listview);
        listView.getAdapter().getView(listView.getAdapter().getCount() - 1, null, listView).performClick();
        AppDriver.idle();
        assertTrue(app.lastBody("api/api/search"), app.lastBody("api/api/search").contains("\"p\":2"));
        assertEquals("暂无更多老师", ShadowToast.getTextOfLatestToast());
        // the first page stays listed
        assertEquals(10, listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount());

        // nothing at all near the address: the empty view names the search
        AppDriver.click(list, R.id.layout_back);
        AppDriver.click(find, R.id.buttonok);
        SearcherTeacherListActivity none = AppDriver.follow(find);
        AppDriver.idle();
        assertEquals(View.VISIBLE, none.findViewById(R.id.layout_null).getVisibility());
        assertTrue(AppDriver.texts(none), AppDriver.texts(none).contains("您附近暂无初中数学-高级教师"));
    }

    @Test
    public void askThePlatformForATeacherAndBook() throws Exception {
        app.answerLogin("5", "小明", "13800000000");
        app.answer("api/api/search", "{\"code\":2001,\"objId\":\"SearchResponse\",\"data\":["
                + "{\"user_id\":\"31\",\"nickname\":\"赵老师\"}]}");
        app.answer("api/api/recommend/showtag", "{\"code\":2001,\"objId\":\"StudentRecommendTagVO\",\"data\":["
                + "{\"tag_name\":\"耐心\",\"type\":\"teacher\"},{\"tag_name\":\"基础差\",\"type\":\"student\"}]}");
        app.answer("api/api/user/yuyue/saveorder/version4", "{\"code\":2001,\"objId\":\"YuYueTeacherVO\",\"data\":{"
                + "\"order_id\":\"9001\",\"button\":\"分享\",\"content\":\"已为您找到3位老师\",\"yynstatus\":\"1\"}}");
        app.launch();
        AppDriver.login("13800000000", "secret1");
        SearchTeachersActivity find = pickSearch(true);
        AppDriver.click(find, R.id.buttonok);
        SearcherTeacherListActivity list = AppDriver.follow(find);
        AppDriver.click(list, R.id.button_recom);
        Activity recom = AppDriver.follow(list);
        assertTrue(AppDriver.texts(recom), AppDriver.texts(recom).contains("耐心"));
        AppDriver.click(recom, R.id.buttonok);
        Activity confirm = AppDriver.follow(recom);
        AppDriver.type(confirm, R.id.edit_mobile, "138000");
        AppDriver.click(confirm, R.id.buttonok);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(app.lastBody("api/api/user/yuyue/saveorder/version4"));
        AppDriver.type(confirm, R.id.edit_mobile, "13800000000");
        AppDriver.click(confirm, R.id.buttonok);
        AppDriver.idleUntil(() -> app.lastBody("api/api/user/yuyue/saveorder/version4") != null);
        AppDriver.idle();
        String body = app.lastBody("api/api/user/yuyue/saveorder/version4");
        assertTrue(body, body.contains("\"subject_code\":\"SX\"") && body.contains("\"grade_code\":\"200303\"")
                && body.contains("海淀区中关村") && body.contains("\"phone\":\"13800000000\"")
                && body.contains("\"teacher_tag\":\"耐心\"") && body.contains("\"user_id\":\"5\""));
        Activity result = AppDriver.follow(confirm);
        assertTrue(AppDriver.texts(result), AppDriver.texts(result).contains("已为您找到3位老师"));
    }
}
