/*
 * Checks the lives tab's city and grade choices made in AreaSelectActivity: a city from the
 * hot-city grid, a grade from the radio buttons, both in one visit, and a city found by its
 * letters in SearchCityActivity and forwarded through the city screen. Each pick returns via
 * CityChoiceTest.result. The test then checks the label shown, the code stored in GlobalCache or
 * shared preferences, and that a new cms-api/square/reset request carries that code. START_INFO is
 * also used by LiveCategoryEditTest and LivesTabTest.
 */
package com.bu54.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.AreaSelectActivity;
import com.bu54.activity.SearchCityActivity;
import com.bu54.util.GlobalCache;
import com.bu54.util.UtilSharedPreference;

import backend.BackendServer;

/** The lives feed's city (from the grid or the search) and grade are kept and the lives reload. */
@RunWith(RobolectricTestRunner.class)
public class LivesCityGradeTest {

    /** The start-up answer with two live categories and the four live grades. */
    static final String START_INFO = "{\"code\":2001,\"objId\":\"AppStartingResponseVO\",\"data\":{"
            + "\"list_itemVo\":[],\"list_goodat\":[],\"list_area\":[],\"list_subjecttype\":[],\"list_grade\":[],"
            + "\"list_level\":[],\"list_teachmodel\":[],\"list_teachertag\":[],\"list_certtype\":[],"
            + "\"list_famousteachertag\":[],\"list_present\":[],\"list_pay\":[],"
            + "\"list_good_all_channel\":[{\"goodId\":1,\"goodName\":\"推荐\",\"defaultIndex\":0,\"mineIndex\":0},"
            + "{\"goodId\":7,\"goodName\":\"数学\",\"defaultIndex\":1,\"mineIndex\":1},"
            + "{\"goodId\":8,\"goodName\":\"英语\",\"defaultIndex\":2}],"
            + "\"initialization_Grade\":[{\"code\":\"g1\",\"name\":\"小学\"},{\"code\":\"g2\",\"name\":\"初中\"},"
            + "{\"code\":\"g3\",\"name\":\"高中\"},{\"code\":\"g0\",\"name\":\"不限\"}]}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        app.answer("api/api/start/info", START_INFO);
        // A single live, 函数入门, whose text marks that the lives list has loaded.
        app.answer("cms-api/square/reset", "{\"code\":2001,\"objId\":\"SearchResultVO\",\"data\":{\"resultList\":["
                + "{\"o_id\":\"51\",\"o_title\":\"函数入门\",\"user_nickname\":\"赵老师\",\"room_id\":\"9001\"}],\"luboList\":[],\"pageInfo\":{\"page\":0,\"pageSize\":10,\"total\":1}}}");
        // The answer has three cities and the grid shows three items, but the picks below find 上海
        // at position 1 and 杭州 at position 2, so the grid's order is not the answer's.
        app.answer("api/api/user/app/getArea", "{\"code\":2001,\"objId\":\"AreaResponse\",\"data\":["
                + "{\"city\":\"上海市\",\"city_code\":310100},{\"city\":\"杭州市\",\"city_code\":330100},"
                + "{\"city\":\"末尾\",\"city_code\":1}]}");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void livesCityAndGradeAreKeptAndReload() {
        Activity main = app.launch();
        AppDriver.click(main, R.id.radiobutton_friends_circle);
        // Waits for the first lives to load; the outcome is not asserted here.
        AppDriver.idleUntil(() -> AppDriver.texts(main).contains("函数入门"));

        // the city from the hot-city grid
        int before = app.server.requests().size();
        // Only requests after this index count toward the reload check.
        AppDriver.click(main, R.id.tv_city);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        AreaSelectActivity select = AppDriver.open(AreaSelectActivity.class, asked.intent);
        GridView hot = (GridView) select.findViewById(R.id.gridview);
        assertEquals(3, hot.getAdapter().getCount());
        // Position 2 is 杭州, which finishes the select screen at once.
        hot.performItemClick(hot.getChildAt(2), 2, 2);
        assertTrue(select.isFinishing());
        CityChoiceTest.result(main, asked.requestCode, shadowOf(select).getResultIntent());
        // The label drops the trailing 市: 杭州市 is shown as 杭州.
        assertEquals("杭州", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        // The lives city is kept apart from the home tab's codes, under its own GlobalCache
        // getter.
        assertEquals("330100", GlobalCache.getInstance().getLiveSelectCityCode());
        assertTrue(askedSince(before, "cms-api/square/reset", "\"areaCode\":\"330100\""));

        // the grade
        before = app.server.requests().size();
        // A new baseline, so the check below needs a reset request that comes after the grade
        // pick.
        AppDriver.click(main, R.id.tv_grade);
        asked = shadowOf(main).getNextStartedActivityForResult();
        select = AppDriver.open(AreaSelectActivity.class, asked.intent);
        // rb2 stores g2, the second grade, before the result is handed back, as the preference
        // check shows.
        AppDriver.click(select, R.id.rb2);
        assertTrue(select.isFinishing());
        assertEquals("g2", UtilSharedPreference.getStringValue(AppDriver.context(), "selectGradeCode"));
        CityChoiceTest.result(main, asked.requestCode, shadowOf(select).getResultIntent());
        assertTrue(askedSince(before, "cms-api/square/reset", "\"topic_grade\":\"g2\""));

        // another grade and a city ending in 市, both tapped in one visit
        AppDriver.click(main, R.id.tv_city);
        // This time a grade and a city are both tapped on one screen; the grade tap does not end
        // the visit, and the later city tap carries both choices back.
        asked = shadowOf(main).getNextStartedActivityForResult();
        select = AppDriver.open(AreaSelectActivity.class, asked.intent);
        hot = (GridView) select.findViewById(R.id.gridview);
        AppDriver.click(select, R.id.rb3);
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        CityChoiceTest.result(main, asked.requestCode, shadowOf(select).getResultIntent());
        // 上海市 is shown as 上海, with the 市 stripped as before.
        assertEquals("上海", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        // The grade label is the grade name prefixed with " · ".
        assertEquals(" · 高中", ((TextView) main.findViewById(R.id.tv_grade)).getText().toString());
    }

    @Test
    public void aSearchedCityIsKeptAndReloads() {
        Activity main = app.launch();
        AppDriver.click(main, R.id.radiobutton_friends_circle);
        AppDriver.idleUntil(() -> AppDriver.texts(main).contains("函数入门"));
        int before = app.server.requests().size();
        AppDriver.click(main, R.id.tv_city);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        AreaSelectActivity select = AppDriver.open(AreaSelectActivity.class, asked.intent);

        // the title bar's search finds the city by its letters
        AppDriver.click(select, R.id.ab_standard_rightlay);
        // The title bar's right-hand area opens the city search for a result.
        ShadowActivity.IntentForResult toSearch = shadowOf(select).getNextStartedActivityForResult();
        SearchCityActivity search = AppDriver.open(SearchCityActivity.class, toSearch.intent);
        AppDriver.type(search, R.id.edittext_search, "nb");
        AppDriver.idle();
        ListView found = (ListView) search.findViewById(R.id.listview_areas);
        // 宁波市 is not among the getArea answer's cities, yet the search finds it from the letters
        // alone.
        assertEquals("[宁波市]", AppDriver.texts(found));
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertTrue(search.isFinishing());

        // the pick goes back through the city screen to the lives tab
        shadowOf(select).receiveResult(toSearch.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The search's pick goes first to the select screen, under the intent that started the
        // search; idling lets it finish itself and pass the pick on.
        AppDriver.idle();
        assertTrue(select.isFinishing());
        CityChoiceTest.result(main, asked.requestCode, shadowOf(select).getResultIntent());
        assertEquals("宁波", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        // The searched city's code, 330200, is stored just as a grid pick's code is.
        assertEquals("330200", GlobalCache.getInstance().getLiveSelectCityCode());
        assertTrue(askedSince(before, "cms-api/square/reset", "\"areaCode\":\"330200\""));
    }

    private boolean askedSince(int from, String path, String part) {
        java.util.List<BackendServer.Request> requests = app.server.requests();
        // Starts at the given index, inclusive, so requests logged before the pick are ignored.
        for (int i = from; i < requests.size(); i++) {
            if (requests.get(i).path.equals(path) && requests.get(i).body.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
