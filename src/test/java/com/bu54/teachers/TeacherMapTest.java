/*
 * Drives the teacher list's map button through to one teacher's detail screen. A map-search answer
 * with three teachers is registered before launch; the test opens the list straight from an
 * intent, follows the map screen it starts, and checks that the search request carried
 * coordinates. It then walks the map's overlays to collect the teachers behind the markers.
 * Clicking the first teacher marker and then its info window must start the detail screen for that
 * teacher. Each test clears the shared account and starts a fresh driver on a temporary folder,
 * and teardown stops that driver.
 */
package com.bu54.teachers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.util.GlobalCache;
import com.bu54.activity.BaiduMapActivity;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.activity.TeacherListActivity;
import com.bu54.net.vo.SearchMapResponse;

/** Teachers on the map, from the teacher list's map button. */
@RunWith(RobolectricTestRunner.class)
public class TeacherMapTest {

    /**
     * Gives each test its own empty directory, which is handed to AppDriver.start and deleted by
     * JUnit after the test, so files from one run cannot reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // the app's static state outlives a test: each starts logged out
        GlobalCache.getInstance().setAccount(null);
        app = AppDriver.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void mapShowsTeacherMarkersAndAMarkerOpensTheTeacher() throws Exception {
        // Registered before launch so that the first map search already gets this answer; the
        // third teacher has no lat or lon, which is why only ids 41 and 42 are expected below.
        app.answer("api/api/search/map", "{\"code\":2001,\"objId\":\"SearchMapResponse\",\"data\":["
                + "{\"user_id\":\"41\",\"nickname\":\"孙老师\",\"lat\":\"39.98\",\"lon\":\"116.31\",\"avg_score\":\"8\"},"
                + "{\"user_id\":\"42\",\"nickname\":\"周老师\",\"lat\":\"39.99\",\"lon\":\"116.32\"},"
                + "{\"user_id\":\"43\",\"nickname\":\"没有位置\"}]}");
        app.launch();
        // the H5 page's "find teacher" opens the teacher list (JSContacts.commond)
        TeacherListActivity list = AppDriver.open(TeacherListActivity.class,
                new Intent(AppDriver.context(), TeacherListActivity.class));
        AppDriver.click(list, R.id.actionbar_right2);
        BaiduMapActivity map = AppDriver.follow(list);
        assertNotNull(map);
        String asked = app.lastBody("api/api/search/map");
        // The failure message is the request body itself, so a failing run shows what was actually
        // sent.
        assertTrue(asked, asked.contains("\"lat\"") && asked.contains("\"lon\""));

        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // the map searches at its start centre and again at the first location fix; each answer adds
        // a marker per teacher with a position (the one without gets none), plus the own-location dot
        Set<String> teachers = new TreeSet<String>();
        Marker first = null;
        // Every overlay is cast to Marker; those without extra info are skipped, and the TreeSet
        // drops the ids repeated by the second search and sorts the rest, so the expected "[41,
        // 42]" holds whichever order the markers were added in.
        for (Overlay overlay : baiduMap.getOverlays()) {
            Bundle extra = ((Marker) overlay).getExtraInfo();
            if (extra != null) {
                SearchMapResponse teacher = (SearchMapResponse) extra.getSerializable("teacher");
                teachers.add(teacher.getUser_id());
                // Keeps the first teacher marker met; the latitude check below expects it to be
                // teacher 41 at 39.98.
                if (first == null) {
                    first = (Marker) overlay;
                }
            }
        }
        assertEquals("[41, 42]", teachers.toString());
        assertEquals(39.98, first.getPosition().latitude, 1e-6);
        // Calls the map's registered listeners directly: the marker click is expected to open an
        // info window, and that window's own listener then starts the detail screen carrying the
        // teacher id.
        baiduMap.getOnMarkerClickListener().onMarkerClick(first);
        baiduMap.getInfoWindow().getListener().onInfoWindowClick();
        Intent next = AppDriver.nextScreen(map);
        assertEquals(TeacherDetailNew2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("41", next.getStringExtra("teacherId"));
    }
}
