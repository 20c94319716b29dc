/*
 * Drives teacher search from two entry points. The home screen's find form needs an address, a
 * stage, a subject and a level before it opens the result list. A teacher list opened by a web
 * page's script call is narrowed through popups and picker screens. Each test registers answers
 * for the start data, the recommend list and the search before the screen that asks for them, then
 * checks the request bodies and what the lists show. Paging, empty results, a platform-matching
 * order with a phone check, and each filter's effect on the search body are covered.
 */
package com.bu54.teachers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.util.GlobalCache;
import com.bu54.activity.SearchTeachersActivity;
import com.bu54.activity.SearcherTeacherListActivity;
import com.bu54.activity.H5MainActivity;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.activity.TeacherListActivity;
import com.bu54.custom.SearchPickerDialog;
import com.bu54.custom.WheelView;
import com.bu54.jssupport.JSContacts;

/** Find a teacher by stage, subject, level and address. */
@RunWith(RobolectricTestRunner.class)
public class FindTeacherTest {

    /**
     * A fresh temporary directory for each test, passed to AppDriver.start.
     */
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
        // One level, 3, with 12 teachers; it feeds the count text on the find form, the temp_level
        // sent by the search and the level popup of the teacher list.
        app.answer("api/api/recommend/list", "{\"code\":2001,\"objId\":\"TeacherPriceVO\",\"data\":["
                + "{\"level\":\"3\",\"newLevel\":\"高级教师\",\"price\":\"200\",\"teacherCount\":\"12\"}]}");
    }

    @After
    public void tearDown() {
        // Stopped after every test.
        app.stop();
    }

    @Test
    public void findTeacherFromHomeListsMatchingTeachers() throws Exception {
        app.answer("api/api/search", "{\"code\":2001,\"objId\":\"SearchResponse\",\"data\":["
                + "{\"user_id\":\"31\",\"nickname\":\"赵老师\",\"newLevel\":\"高级教师\",\"gradeGroupSubject\":\"初中数学\"}]}");
        Activity main = app.launch();
        AppDriver.click(main, R.id.tv_find_teacher);
        // The home screen's find-teacher entry opens the find form, followed here.
        SearchTeachersActivity find = AppDriver.follow(main);
        assertNotNull(find);
        AppDriver.type(find, R.id.edittext_adress, "海淀区中关村");
        AppDriver.click(find, R.id.rabtn_middle);
        // Choosing the middle stage also sets this event key, read by reflection.
        assertEquals("search_teacher_chuzhong", ReflectionHelpers.getField(find, "umengEventKey"));
        GridView subjects = (GridView) find.findViewById(R.id.gridview_subject);
        // Position 0 is the first subject of gradetype 200303 in the start data, code SX.
        subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);
        AppDriver.idle();
        String shown = AppDriver.texts(find);
        // The 12 and the level name both come from the recommend answer.
        assertTrue(shown, shown.contains("附近有12名高级教师"));
        String asked = app.lastBody("api/api/recommend/list");
        // The recommend request carries the stage as grade 2 and the chosen subject code.
        assertTrue(asked, asked.contains("\"grade\":2") && asked.contains("\"subject_code\":\"SX\""));

        // No level was tapped, yet the search sends temp_level 3: the one level in the recommend
        // answer is used.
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
        // Leaving the subject out lets a test reach the subject refusal.
        if (pickSubject) {
            GridView subjects = (GridView) find.findViewById(R.id.gridview_subject);
            subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);
            AppDriver.idle();
        }
        return find;
    }

    @Test
    public void anotherSubjectCanBePickedAfterTheFirst() throws Exception {
        SearchTeachersActivity find = pickSearch(true);
        GridView subjects = (GridView) find.findViewById(R.id.gridview_subject);
        // Position 1 switches to the second subject, WL; its label and a new recommend request
        // follow.
        subjects.performItemClick(subjects.getAdapter().getView(1, null, subjects), 1, 1);
        AppDriver.idle();
        assertTrue(AppDriver.texts(find), AppDriver.texts(find).contains("[初中物理]"));
        assertTrue(app.lastBody("api/api/recommend/list").contains("\"subject_code\":\"WL\""));
    }

    @Test
    public void levelsOfThePreviousStageGoWhenTheNewOneHasNone() throws Exception {
        // Two levels at first, so the level grid has two cells when the form opens, before any
        // stage is chosen.
        app.answer("api/api/recommend/list", "{\"code\":2001,\"objId\":\"TeacherPriceVO\",\"data\":["
                + "{\"level\":\"2\",\"newLevel\":\"中级教师\"},{\"level\":\"3\",\"newLevel\":\"高级教师\"}]}");
        Activity main = app.launch();
        AppDriver.click(main, R.id.tv_find_teacher);
        SearchTeachersActivity find = AppDriver.follow(main);
        GridView levels = (GridView) find.findViewById(R.id.gridview_level);
        assertEquals(2, levels.getAdapter().getCount());
        // The answer is made empty before the stage tap, which asks for levels again; the grid
        // then drops to zero instead of keeping the old levels.
        app.answer("api/api/recommend/list", "{\"code\":2001,\"objId\":\"TeacherPriceVO\",\"data\":[]}");
        AppDriver.click(find, R.id.rabtn_middle);
        assertEquals(0, levels.getAdapter().getCount());
    }

    @Test
    public void findChecksAddressThenSubjectThenLevel() throws Exception {
        // An empty recommend list leaves no level to send, which produces the third refusal.
        app.answer("api/api/recommend/list", "{\"code\":2001,\"objId\":\"TeacherPriceVO\",\"data\":[]}");
        SearchTeachersActivity find = pickSearch(false);
        // Clearing the address gives the first refusal; the checks run address, subject, level in
        // that order, and each stops the search.
        AppDriver.type(find, R.id.edittext_adress, "");
        AppDriver.click(find, R.id.buttonok);
        AppDriver.assertToast("请选择上课地址");
        AppDriver.type(find, R.id.edittext_adress, "海淀区中关村");
        AppDriver.click(find, R.id.buttonok);
        AppDriver.assertToast("请选择科目");
        GridView subjects = (GridView) find.findViewById(R.id.gridview_subject);
        subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);
        AppDriver.idle();
        AppDriver.click(find, R.id.buttonok);
        AppDriver.assertToast("请选择教师等级");
        // After the refusals no list has opened and no search has been sent.
        assertNull(AppDriver.nextScreen(find));
        assertNull(app.lastBody("api/api/search"));
    }

    @Test
    public void teacherListLoadsMorePagesAndTellsWhenNoneNear() throws Exception {
        StringBuilder page = new StringBuilder("{\"code\":2001,\"objId\":\"SearchResponse\",\"data\":[");
        // Ten teachers make a full page of results.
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
        // The footer is the adapter's last view; clicking it asks for page 2.
        listView.getAdapter().getView(listView.getAdapter().getCount() - 1, null, listView).performClick();
        AppDriver.idle();
        assertTrue(app.lastBody("api/api/search"), app.lastBody("api/api/search").contains("\"p\":2"));
        // An empty second page gives the no-more toast.
        AppDriver.assertToast("暂无更多老师");
        // the first page stays listed
        assertEquals(10, listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount());

        // nothing at all near the address: the empty view names the search
        AppDriver.click(list, R.id.layout_back);
        // The search answer is still empty, so the new list has no teachers and shows layout_null
        // with the subject and level joined by a dash.
        AppDriver.click(find, R.id.buttonok);
        SearcherTeacherListActivity none = AppDriver.follow(find);
        AppDriver.idle();
        assertEquals(View.VISIBLE, none.findViewById(R.id.layout_null).getVisibility());
        assertTrue(AppDriver.texts(none), AppDriver.texts(none).contains("您附近暂无初中数学-高级教师"));
    }

    @Test
    public void askThePlatformForATeacherAndBook() throws Exception {
        // User 5 must appear in the order body.
        app.answerLogin("5", "小明", "13800000000");
        app.answer("api/api/search", "{\"code\":2001,\"objId\":\"SearchResponse\",\"data\":["
                + "{\"user_id\":\"31\",\"nickname\":\"赵老师\"}]}");
        // The tag 耐心 is shown on the recommend screen and sent as teacher_tag.
        app.answer("api/api/recommend/showtag", "{\"code\":2001,\"objId\":\"StudentRecommendTagVO\",\"data\":["
                + "{\"tag_name\":\"耐心\",\"type\":\"teacher\"},{\"tag_name\":\"基础差\",\"type\":\"student\"}]}");
        // The content of this answer is the text the result screen shows.
        app.answer("api/api/user/yuyue/saveorder/version4", "{\"code\":2001,\"objId\":\"YuYueTeacherVO\",\"data\":{"
                + "\"order_id\":\"9001\",\"button\":\"分享\",\"content\":\"已为您找到3位老师\",\"yynstatus\":\"1\"}}");
        app.launch();
        AppDriver.login("13800000000", "secret1");
        SearchTeachersActivity find = pickSearch(true);
        AppDriver.click(find, R.id.buttonok);
        SearcherTeacherListActivity list = AppDriver.follow(find);
        // The recommend button on the result list leads to the tag screen and then to a confirm
        // screen with a phone field.
        AppDriver.click(list, R.id.button_recom);
        Activity recom = AppDriver.follow(list);
        assertTrue(AppDriver.texts(recom), AppDriver.texts(recom).contains("耐心"));
        AppDriver.click(recom, R.id.buttonok);
        Activity confirm = AppDriver.follow(recom);
        // A six-digit number fails the phone check, and no order is sent.
        AppDriver.type(confirm, R.id.edit_mobile, "138000");
        AppDriver.click(confirm, R.id.buttonok);
        AppDriver.assertToast("请输入正确的手机号码");
        assertNull(app.lastBody("api/api/user/yuyue/saveorder/version4"));
        AppDriver.type(confirm, R.id.edit_mobile, "13800000000");
        AppDriver.click(confirm, R.id.buttonok);
        AppDriver.idleUntil(() -> app.lastBody("api/api/user/yuyue/saveorder/version4") != null);
        AppDriver.idle();
        String body = app.lastBody("api/api/user/yuyue/saveorder/version4");
        // The order body carries the subject, stage code and address chosen on the find form, with
        // the phone, the tag and the user id.
        assertTrue(body, body.contains("\"subject_code\":\"SX\"") && body.contains("\"grade_code\":\"200303\"")
                && body.contains("海淀区中关村") && body.contains("\"phone\":\"13800000000\"")
                && body.contains("\"teacher_tag\":\"耐心\"") && body.contains("\"user_id\":\"5\""));
        Activity result = AppDriver.follow(confirm);
        assertTrue(AppDriver.texts(result), AppDriver.texts(result).contains("已为您找到3位老师"));
    }

    /** Picks row {@code item} of the picker that a filter row of the teacher list opens, and hands the choice back. */
    private static void pick(Activity list, View filters, int row, int item) {
        // The filter row starts the picker screen; its wheel is set directly, confirmed, and the
        // picker's result intent is handed to the list by hand.
        filters.findViewById(row).performClick();
        Intent ask = AppDriver.nextScreen(list);
        SearchPickerDialog picker = AppDriver.open(SearchPickerDialog.class, ask);
        ((WheelView) picker.findViewById(R.id.wheelview1)).setCurrentItem(item);
        AppDriver.click(picker, R.id.tv_confirm);
        shadowOf(list).receiveResult(ask, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Idling lets the list apply the choice before the next step.
        AppDriver.idle();
    }

    private void answerTeacher(String name) throws Exception {
        app.answer("api/api/search", "{\"code\":2001,\"objId\":\"SearchResponse\",\"data\":[{\"user_id\":\"31\",\"nickname\":\"" + name + "\"}]}");
    }

    private static View latestPopup() {
        // Content view of the most recent PopupWindow the app showed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void clickRow(View popup, int listId, int position) {
        ListView rows = (ListView) popup.findViewById(listId);
        // The row's view is built from the adapter and passed with its position as both position
        // and id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        AppDriver.idle();
    }

    @Test
    public void teacherListFromAPageFiltersBySubjectLevelPriceAreaAndOrder() throws Exception {
        // Two areas, ids 11 and 12, for the area wheel of the filter sheet.
        app.answer("api/api/user/app/getAreaqx", "{\"code\":2001,\"objId\":\"AreaResponse\",\"data\":["
                + "{\"id\":11,\"city\":\"海淀区\"},{\"id\":12,\"city\":\"朝阳区\"}]}");
        StringBuilder page = new StringBuilder("{\"code\":2001,\"objId\":\"SearchResponse\",\"data\":[");
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"user_id\":\"").append(i).append("\",\"nickname\":\"老师").append(i).append("\"}");
        }
        app.answer("api/api/search", page.append("]}").toString());
        app.launch();
        // a web page's "find a teacher" script call opens the teacher list (JSContacts.commond)
        H5MainActivity h5 = AppDriver.open(H5MainActivity.class, new Intent(AppDriver.context(), H5MainActivity.class)
                .putExtra(H5MainActivity.FLAG_URL_FILED, app.server.getBaseUrl() + "wap/find.html"));
        ((JSContacts) shadowOf((WebView) h5.findViewById(R.id.h5_webview)).getJavascriptInterface("jscontact")).commond();
        // Calling commond on the page's jscontact interface opens the teacher list, followed here.
        TeacherListActivity list = AppDriver.follow(h5);
        AppDriver.idleUntil(() -> AppDriver.texts(list).contains("老师9"));
        String body = app.lastBody("api/api/search");
        // The first request sends order 5, area 110000, page 1 and 10 rows per page.
        assertTrue(body, body.contains("\"order\":\"5\"") && body.contains("\"area\":\"110000\"") && body.contains("\"p\":1") && body.contains("\"c\":10"));
        // a full page lets the footer load the next one, which is added below the first
        ListView rows = (ListView) list.findViewById(R.id.listview_teachers);
        // Clicking the footer after a full page asks for page 2.
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
        // Page 2 is appended below the first: 10 plus 10 gives 20 rows besides headers and
        // footers.
        AppDriver.idleUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 20);
        assertTrue(app.lastBody("api/api/search"), app.lastBody("api/api/search").contains("\"p\":2"));
        assertEquals(20, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        // subject: junior school, then its first subject
        answerTeacher("钱老师");
        // Each filter change runs a new search, and a different teacher name in each answer shows
        // which search is listed.
        AppDriver.click(list, R.id.linearLayout_subject);
        View subjects = latestPopup();
        // Stage row 2, then subject row 0 of the second list, give grade 200303 and subject SX.
        clickRow(subjects, R.id.lv_list, 2);
        clickRow(subjects, R.id.lv_list_1, 0);
        AppDriver.idleUntil(() -> AppDriver.texts(list).contains("钱老师"));
        body = app.lastBody("api/api/search");
        assertTrue(body, body.contains("\"subject\":\"SX\"") && body.contains("\"grade\":\"200303\""));
        assertTrue(AppDriver.texts(list), AppDriver.texts(list).contains("[初中数学]"));

        // teacher level with its price, from the stand-in's recommend list (row 0 is "不限")
        answerTeacher("孙老师");
        AppDriver.click(list, R.id.linearLayout_price);
        // Row 1 is the recommend list's only level, 3.
        clickRow(latestPopup(), R.id.lv_list, 1);
        AppDriver.idleUntil(() -> AppDriver.texts(list).contains("孙老师"));
        assertTrue(app.lastBody("api/api/search"), app.lastBody("api/api/search").contains("\"temp_level\":\"3\""));
        assertTrue(AppDriver.texts(list), AppDriver.texts(list).contains("[高级教师]"));

        // the filter sheet: price, area and order are sent once it is confirmed
        answerTeacher("赵老师");
        AppDriver.click(list, R.id.linearLayout_distance);
        View filters = latestPopup();
        // Item 2 of each wheel gives price 100-150, then 朝阳区 with id 12, the second of the two
        // areas, so one entry sits ahead of them, then sort order 2.
        pick(list, filters, R.id.layout_price, 2);
        pick(list, filters, R.id.layout_area, 2);
        pick(list, filters, R.id.layout_sort, 2);
        String shown = AppDriver.texts(filters);
        assertTrue(shown, shown.contains("[100-150元]") && shown.contains("[朝阳区]") && shown.contains("[评价最高]"));
        // The search waits for the sheet's finish button; it then keeps the subject and level and
        // starts again at page 1.
        filters.findViewById(R.id.buttonfinish).performClick();
        AppDriver.idleUntil(() -> AppDriver.texts(list).contains("赵老师"));
        body = app.lastBody("api/api/search");
        assertTrue(body, body.contains("\"price_min\":\"100\"") && body.contains("\"price_max\":\"150\"")
                && body.contains("\"city_id\":\"12\"") && body.contains("\"order\":\"2\"")
                && body.contains("\"subject\":\"SX\"") && body.contains("\"temp_level\":\"3\"") && body.contains("\"p\":1"));
        // The new results replace the earlier ones.
        assertFalse(AppDriver.texts(list), AppDriver.texts(list).contains("孙老师"));
        // a found teacher opens the teacher's page
        rows.performItemClick(null, 1, 1);
        // The tap at position 1 opens teacher 31, the first result, so a header takes position 0.
        Intent teacher = AppDriver.nextScreen(list);
        assertEquals(TeacherDetailNew2Activity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("31", teacher.getStringExtra("teacherId"));

        // any grade ("不限") clears grade and subject; nobody found shows the empty icon
        app.answer("api/api/search", "{\"code\":2001,\"objId\":\"SearchResponse\",\"data\":[]}");
        AppDriver.click(list, R.id.linearLayout_subject);
        // Row 0 of the stage list is any stage; it clears both grade and subject, and with no
        // teacher found the search icon shows.
        clickRow(latestPopup(), R.id.lv_list, 0);
        AppDriver.idleUntil(() -> list.findViewById(R.id.search_icon).getVisibility() == View.VISIBLE);
        body = app.lastBody("api/api/search");
        assertTrue(body, body.contains("\"subject\":\"\"") && body.contains("\"grade\":\"\""));
        assertEquals(View.VISIBLE, list.findViewById(R.id.search_icon).getVisibility());
    }
}
