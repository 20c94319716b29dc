/*
 * Drives the home tab's city picker through three nested AreaListActivity screens (province, city,
 * district), handing each screen's result intent back to the screen that opened it by hand. It
 * then checks that the district is shown, that GlobalCache keeps the city code and the district
 * code apart, and that the banners and the teacher search were asked again with those codes.
 * askedSince looks only at requests logged after an index taken before the tap, so requests sent
 * at launch cannot satisfy the checks. The static helpers result and pick are also called from
 * LiveCategoryEditTest and LivesCityGradeTest.
 */
package com.bu54.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.util.ReflectionHelpers;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.AreaListActivity;
import com.bu54.util.GlobalCache;

import backend.BackendServer;

/** The home feed's city and the lives feed's city and grade are kept and the lists reload. */
@RunWith(RobolectricTestRunner.class)
public class CityChoiceTest {

    /**
     * Each test gets a fresh root directory, removed after the test, which AppDriver.start is
     * given as its storage.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // The answers are registered before launch, so the requests the home tab sends on start-up
        // already find them.
        app.answer("cms-api/search/expert/items", "{\"code\":2001,\"objId\":\"ExpertPageVO\",\"data\":{\"subjectname\":["
                + "{\"searchId\":\"1\",\"searchName\":\"数学\"}]}}");
        app.answer("cms-api/search/data", "{\"code\":2001,\"objId\":\"TeacherVO\",\"data\":[{\"teacherId\":\"5\","
                + "\"nickName\":\"周老师\",\"schoolName\":\"杭州二中\"}]}");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void homeCityIsChosenKeptAndReloads() {
        Activity main = app.launch();
        // Request count before the pick; askedSince scans from this index on, so only requests
        // caused by the new choice can pass the final checks.
        int before = app.server.requests().size();
        AppDriver.click(main, R.id.tv_city);
        // The home screen starts the picker for a result; the request code kept here is the one
        // the final result must be delivered under.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Intent toProvinces = asked.intent;
        AreaListActivity provinces = AppDriver.open(AreaListActivity.class, toProvinces);
        // pick returns the intent the province list started, and that intent is then opened as a
        // new activity by hand.
        Intent toCities = pick(provinces, "浙江省");
        AreaListActivity cities = AppDriver.open(AreaListActivity.class, toCities);
        Intent toDistricts = pick(cities, "杭州市");
        AreaListActivity districts = AppDriver.open(AreaListActivity.class, toDistricts);
        // Besides its real districts, the district list offers 不限 as a row.
        assertTrue(AppDriver.texts(districts).contains("不限"));
        // Picking a district opens no further list, so the returned intent is not needed.
        pick(districts, "西湖区");

        // each list hands the pick back to the one that opened it
        assertTrue(districts.isFinishing());
        // Results travel back innermost first: each is delivered under the intent that started
        // that screen, so the shadow can match it to the request code the opener used.
        shadowOf(cities).receiveResult(toDistricts, Activity.RESULT_OK, shadowOf(districts).getResultIntent());
        assertTrue(cities.isFinishing());
        shadowOf(provinces).receiveResult(toCities, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertTrue(provinces.isFinishing());
        // The home screen gets the province list's result through onActivityResult directly, under
        // the request code it asked with.
        result(main, asked.requestCode, shadowOf(provinces).getResultIntent());
        AppDriver.idle();

        assertEquals("西湖区", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        // The two codes differ: the city's 330100 goes with the banner request and the district's
        // 330106 with the teacher search, as the two request checks below confirm.
        assertEquals("330100", GlobalCache.getInstance().getSelectCityCode());
        assertEquals("330106", GlobalCache.getInstance().getSelectTeacherCityCode());
        assertTrue(askedSince(before, "api/api/teacherindex/banners", "\"area_id\":\"330100\""));
        assertTrue(askedSince(before, "cms-api/search/data", "\"areaCode\":\"330106\""));
    }

    /** Hands a screen's result back to the screen that asked for it, under the request code it used. */
    static void result(Activity to, int requestCode, Intent data) {
        // Short form that always reports RESULT_OK.
        result(to, requestCode, Activity.RESULT_OK, data);
    }

    static void result(Activity to, int requestCode, int resultCode, Intent data) {
        // Calls the protected onActivityResult through reflection on the Activity class, so no
        // shadow intent matching is involved. The idle afterwards lets UI work and requests posted
        // by the result run before the caller asserts.
        ReflectionHelpers.callInstanceMethod(Activity.class, to, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, resultCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
        AppDriver.idle();
    }

    /** Taps the row with the given name; returns the next list it opens, if any. */
    static Intent pick(Activity screen, String name) {
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Idling first lets the adapter lay out its rows; only rows attached as children are
        // searched, so a row scrolled off screen is not found and the method fails.
        AppDriver.idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(name)) {
                // The child index is passed as both position and id, which equals the adapter
                // position only while the list's first visible row is row 0.
                list.performItemClick(list.getChildAt(i), i, i);
                AppDriver.idle();
                // Gives the intent the screen started after the tap; on the last list no new list
                // is started.
                return AppDriver.nextScreen(screen);
            }
        }
        // The message lists every text the list shows, to tell a missing row apart from a list
        // that never loaded.
        throw new AssertionError("no row " + name + " in " + AppDriver.texts(list));
    }

    private boolean askedSince(int from, String path, String part) {
        java.util.List<BackendServer.Request> requests = app.server.requests();
        // Starts at the given index, inclusive, so requests logged earlier are ignored.
        for (int i = from; i < requests.size(); i++) {
            if (requests.get(i).path.equals(path) && requests.get(i).body.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
