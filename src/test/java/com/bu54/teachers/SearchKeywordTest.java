/*
 * Exercises the search screens reached from the home tab under Robolectric, with the driver
 * answering cms-api paths with canned JSON. Each test starts logged out in a fresh folder,
 * launches the app, and opens SearchActivity, SearchResultActivity or SearchAllActivity, either
 * from the home page or directly. It then checks the rows shown and the JSON bodies sent. The
 * logged-out test shows history kept on the device, since no save or delete request is made yet
 * the keyword returns on the next search screen. The last two tests tap SearchAllActivity's tabs
 * by child id and check which keyword a later page request carries.
 */
package com.bu54.teachers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.util.GlobalCache;
import com.bu54.activity.SearchActivity;
import com.bu54.activity.SearchAllActivity;
import com.bu54.activity.SearchResultActivity;

/** Search by keyword from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchKeywordTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // the app's static state outlives a test: each starts logged out
        GlobalCache.getInstance().setAccount(null);
        // Unlike the mine tab tests, nothing here logs in, so every search runs with no account.
        app = AppDriver.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * One hot live, one hot teacher and one keyword: the first test looks for the live and the
     * keyword, the teacher tab test for the teacher.
     */
    private static final String HOT = "{\"code\":2001,\"objId\":\"SearchHistoryAndHotLive\",\"data\":{"
            + "\"hotLiveList\":[{\"o_title\":\"热门直播一\",\"room_id\":\"r1\"}],"
            + "\"hotTeacher\":[{\"nickname\":\"王老师\",\"user_id\":\"77\"}],"
            + "\"keywordList\":[{\"type\":\"1\",\"keyWord\":\"数学\",\"showKeyWord\":\"数学\"}]}}";

    @Test
    public void searchFromHomeShowsHotItemsAndResults() throws Exception {
        app.answer("cms-api/serchhistory/query/keyword", HOT);
        app.answer("cms-api/search/data/second", "{\"code\":2001,\"objId\":\"SearchResultVO\",\"data\":{"
                + "\"resultList\":[{\"o_title\":\"几何入门\",\"room_id\":\"r9\"}]}}");
        Activity main = app.launch();
        AppDriver.click(main, R.id.rl_search);
        SearchActivity search = AppDriver.follow(main);
        assertNotNull(search);
        String shown = AppDriver.texts(search);
        assertTrue(shown, shown.contains("热门直播一"));
        assertTrue(shown, shown.contains("数学"));
        // With the box still empty the button reads "取消"; the second test shows that tapping it
        // then finishes the screen instead of searching.
        assertEquals("取消", ((android.widget.TextView) search.findViewById(R.id.tv_dosearch)).getText().toString());

        AppDriver.type(search, R.id.edittext_content, "几何");
        AppDriver.click(search, R.id.tv_dosearch);
        SearchResultActivity result = AppDriver.follow(search);
        assertNotNull(result);
        AppDriver.idle();
        String found = AppDriver.texts(result);
        assertTrue(found, found.contains("几何入门"));
        // The second-level search request must carry the typed keyword.
        assertTrue(app.lastBody("cms-api/search/data/second"), app.lastBody("cms-api/search/data/second").contains("几何"));
    }

    @Test
    public void loggedOutHistoryIsKeptLocallyAndClearedWithoutAsking() throws Exception {
        // Empty data objects for both paths, so neither the search screen nor the result has any
        // rows.
        app.answer("cms-api/serchhistory/query/keyword", "{\"code\":2001,\"objId\":\"SearchHistoryAndHotLive\",\"data\":{}}");
        app.answer("cms-api/search/data/second", "{\"code\":2001,\"objId\":\"SearchResultVO\",\"data\":{}}");
        Activity main = app.launch();
        AppDriver.click(main, R.id.rl_search);
        SearchActivity search = AppDriver.follow(main);
        AppDriver.type(search, R.id.edittext_content, "函数");
        AppDriver.click(search, R.id.tv_dosearch);
        SearchResultActivity result = AppDriver.follow(search);
        // A null body means no request reached that path, as expected while logged out.
        assertNull(app.lastBody("cms-api/serchhistory/save/keyword"));
        // an empty result shows the empty view
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_null).getVisibility());

        // the keyword is kept on the device and shown as history next time
        AppDriver.click(main, R.id.rl_search);
        SearchActivity again = AppDriver.follow(main);
        // The driver's text dump brackets each text, so "[搜索历史][函数]" asserts the keyword comes
        // right after the history heading.
        assertTrue(AppDriver.texts(again), AppDriver.texts(again).contains("[搜索历史][函数]"));
        // clearing history while logged out asks nothing of the server
        AppDriver.click(again, R.id.imageview_delete);
        assertFalse(AppDriver.texts(again), AppDriver.texts(again).contains("函数"));
        assertNull(app.lastBody("cms-api/serchhistory/delete/keyword"));

        // an empty keyword: the button cancels and no search is started
        AppDriver.click(again, R.id.tv_dosearch);
        // Finishing with no following screen shows the empty box made the button cancel rather
        // than search.
        assertTrue(again.isFinishing());
        assertNull(AppDriver.nextScreen(again));
    }

    @Test
    public void teacherTabSearchesTeachersByKeyword() throws Exception {
        app.answer("cms-api/serchhistory/query/keyword", HOT);
        // The expert items supply the filter's service types; here only one, "上门".
        app.answer("cms-api/search/expert/items", "{\"code\":2001,\"objId\":\"ExpertPageVO\",\"data\":{"
                + "\"services\":[{\"searchId\":\"1\",\"searchName\":\"上门\"}]}}");
        app.answer("cms-api/search/data", "{\"code\":2001,\"objId\":\"TeacherVO\",\"data\":["
                + "{\"nickName\":\"李老师\",\"teacherId\":\"88\"}]}");
        Activity main = app.launch();
        AppDriver.click(main, R.id.rl_search);
        SearchActivity search = AppDriver.follow(main);
        // tv_laoshi switches to the teacher tab, whose hot teacher comes from HOT.
        AppDriver.click(search, R.id.tv_laoshi);
        assertTrue(AppDriver.texts(search), AppDriver.texts(search).contains("王老师"));
        AppDriver.type(search, R.id.edittext_content, "李");
        AppDriver.click(search, R.id.tv_dosearch);
        SearchResultActivity result = AppDriver.follow(search);
        AppDriver.idle();
        assertTrue(AppDriver.texts(result), AppDriver.texts(result).contains("李老师"));
        String body = app.lastBody("cms-api/search/data");
        // The teacher search sends the typed keyword in its "keyword" field.
        assertTrue(body, body.contains("\"keyword\":\"李\""));

        // the filter shows the one service type, chosen, and hides the spare buttons
        AppDriver.click(result, R.id.layout_filter);
        // The filter opens in a popup window, read here through the application shadow's latest
        // popup.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RadioButton type1 = (RadioButton) filter.findViewById(R.id.rab_type1);
        assertEquals("上门", type1.getText().toString());
        assertTrue(type1.isChecked());
        // With one service type only rab_type1 is filled and checked; rab_type2 and rab_type3 are
        // expected hidden.
        assertEquals(View.GONE, filter.findViewById(R.id.rab_type2).getVisibility());
        assertEquals(View.GONE, filter.findViewById(R.id.rab_type3).getVisibility());
    }

    @Test
    public void theConsultationTabOfTheHotKeySearchListsTheConsultations() throws Exception {
        // A WholeVO with empty teacher and article lists and one consultation, so only tab 4 has
        // rows.
        app.answer("cms-api/search/data", "{\"code\":2001,\"objId\":\"WholeVO\",\"data\":{\"teachers\":[],\"articles\":[],"
                + "\"onlines\":[{\"teacherNickName\":\"张老师\",\"answerDesc\":\"怎样学几何\"}]}}");
        app.launch();
        // the home page's hot keys open the search with the chosen keyword
        SearchAllActivity search = AppDriver.open(SearchAllActivity.class,
                new Intent(AppDriver.context(), SearchAllActivity.class).putExtra("keyword", "几何"));
        assertTrue(app.lastBody("cms-api/search/data").contains("\"keyword\":\"几何\""));
        search.findViewById(R.id.tabview).findViewById(4).performClick();
        AppDriver.idle();
        // The empty view stays hidden because the consultation list has a row.
        assertEquals(View.GONE, search.findViewById(R.id.layout_empty_data).getVisibility());
        String shown = AppDriver.texts(search.findViewById(R.id.listview3));
        assertTrue(shown, shown.contains("[张老师]") && shown.contains("[怎样学几何]"));
    }

    @Test
    public void aKeywordPickedFromTheHistoryIsTheOneThatPagesOn() throws Exception {
        // a full page of teachers, and no article or consultation list in the answer at all
        StringBuilder teachers = new StringBuilder();
        // Builds ten teachers, "老师0" to "老师9" with ids 0 to 9; the comma is skipped only for i =
        // 0, giving a valid JSON array.
        for (int i = 0; i < 10; i++) {
            teachers.append(i == 0 ? "" : ",").append("{\"nickName\":\"老师").append(i).append("\",\"service_type\":\"1\",\"teacherId\":\"").append(i).append("\"}");
        }
        // The answer holds only "teachers"; the screen must cope with the article and consultation
        // lists being absent.
        app.answer("cms-api/search/data", "{\"code\":2001,\"objId\":\"WholeVO\",\"data\":{\"teachers\":[" + teachers + "]}}");
        app.launch();
        SearchAllActivity search = AppDriver.open(SearchAllActivity.class,
                new Intent(AppDriver.context(), SearchAllActivity.class).putExtra("keyword", "几何"));
        assertEquals(View.GONE, search.findViewById(R.id.layout_empty_data).getVisibility());
        assertTrue(AppDriver.texts(search), AppDriver.texts(search).contains("老师0"));

        // another keyword, then the first one again from the history under the empty box
        AppDriver.type(search, R.id.edittext_content, "代数");
        AppDriver.click(search, R.id.buttonsearch);
        // Clearing the box and tapping it brings up the history popup read below.
        AppDriver.type(search, R.id.edittext_content, "");
        AppDriver.click(search, R.id.edittext_content);
        ListView history = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        // Position 1 is expected to hold "几何", the keyword searched before "代数", as the next
        // assertion checks.
        history.performItemClick(null, 1, 1);
        AppDriver.idle();
        assertTrue(app.lastBody("cms-api/search/data").contains("\"keyword\":\"几何\""));

        // the teacher tab's next page is of the picked keyword
        app.answer("cms-api/search/data", "{\"code\":2001,\"objId\":\"TeacherVO\",\"data\":[{\"nickName\":\"老师10\"}]}");
        search.findViewById(R.id.tabview).findViewById(2).performClick();
        ListView list = (ListView) search.findViewById(R.id.listview1);
        ListAdapter rows = list.getAdapter();
        // Builds the adapter's last view and clicks it, which the test expects to request the
        // teacher tab's next page.
        rows.getView(rows.getCount() - 1, null, list).performClick();
        AppDriver.idle();
        String body = app.lastBody("cms-api/search/data");
        // The next page must use the keyword picked from the history, "几何", not the last typed
        // "代数", and carry tag "1".
        assertTrue(body, body.contains("\"keyword\":\"几何\"") && body.contains("\"tag\":\"1\""));
    }
}
