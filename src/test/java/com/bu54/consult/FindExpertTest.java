/*
 * Exercises the expert search screen and the expert list it opens, with answers registered for the
 * three search paths named by the constants. setUp answers the type page, the category items and a
 * one-expert list before any screen opens, and it does no login. The tests pick a subject, a type,
 * a region or a keyword, then read the last list request body to check which filters it carried.
 * Choices in popups go through popup and clickRow, which clicks a row built by the adapter and
 * then idles so the request it triggers completes.
 */
package com.bu54.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.ExpertListActivity;
import com.bu54.activity.SearchExpertActivity;
import com.bu54.activity.TeacherDetailNew2Activity;

/**
 * Finding experts by type and city. The screen is opened from its intent, as HomePagerFragment's "find an expert"
 * entry does: no tab hosts that fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class FindExpertTest {

    /**
     * LIST is answered again inside the tests to change the experts shown, and each new answer
     * replaces the earlier one for later requests.
     */
    static final String TYPES = "cms-api/search/expert";
    static final String ITEMS = "cms-api/search/expert/items";
    static final String LIST = "cms-api/search/data";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // The type page holds one focus entry and two goods with ids 12 and 13, and the first
        // subject click later must send category 12.
        app.answer(TYPES, "{\"code\":2001,\"objId\":\"ExpertPageVO\",\"data\":{\"focus\":[{\"id\":\"7\",\"focusName\":\"升学规划\"}],"
                + "\"goods\":[{\"goodId\":12,\"goodName\":\"数学\"},{\"goodId\":13,\"goodName\":\"英语\"}]}}");
        app.answer(ITEMS, "{\"code\":2001,\"objId\":\"ExpertPageVO\",\"data\":{\"categories\":[{\"searchId\":\"12\",\"searchName\":\"数学\"},"
                + "{\"searchId\":\"13\",\"searchName\":\"英语\"}],\"services\":[],\"sorts\":[]}}");
        app.answer(LIST, experts("88", "王专家"));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Builds a one-expert list answer for the given id and name, with school, tag and service_type
     * fixed, so tests can tell reloads apart by the name.
     */
    private static String experts(String id, String name) {
        return "{\"code\":2001,\"objId\":\"TeacherVO\",\"data\":[{\"teacherId\":\"" + id + "\",\"nickName\":\"" + name
                + "\",\"schoolName\":\"一中\",\"famousTag\":\"特级\",\"service_type\":\"1,4\"}]}";
    }

    /**
     * Reads the most recent PopupWindow recorded for the application, so it must be called after
     * the click that shows the popup.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void clickRow(View popup, int listId, int position) {
        ListView rows = (ListView) popup.findViewById(listId);
        // Building the row from the adapter works whether or not the popup's list has laid out its
        // children, and the position doubles as the id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        // Idling lets the request triggered by the choice finish before the caller checks results.
        AppDriver.idle();
    }

    @Test
    public void expertsByTypeAndCity() throws Exception {
        Activity find = AppDriver.open(SearchExpertActivity.class, new Intent());
        String texts = AppDriver.texts(find);
        // Each section's texts appear in order: the focus heading before its entry, and the
        // subject prompt before both subjects.
        assertTrue(texts, texts.contains("[常见问题][升学规划]") && texts.contains("[请选择专业][数学][英语]"));

        // a subject opens the experts of that type
        ViewGroup sections = (ViewGroup) ((ViewGroup) find.findViewById(R.id.main_layout)).getChildAt(0);
        // The goods grid is in the second child of the first section group, and item 0 is the
        // subject with goodId 12.
        GridView goods = (GridView) sections.getChildAt(1).findViewById(R.id.gridview);
        goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
        ExpertListActivity list = AppDriver.follow(find);
        // The list fills in only after its request completes, so the test waits until both the
        // expert row and the chosen subject are shown.
        AppDriver.idleUntil(() -> AppDriver.texts(list).contains("[王专家 ]") && AppDriver.texts(list).contains("[数学]"));
        texts = AppDriver.texts(list);
        assertTrue(texts, texts.contains("[王专家 ]") && texts.contains("[一中 特级]") && texts.contains("[数学]"));
        String sent = app.lastBody(LIST);
        // The first list request must ask for page 1 with category 12 from the clicked subject and
        // tag 4.
        assertTrue(sent, sent.contains("\"tag\":\"4\"") && sent.contains("\"page\":1") && sent.contains("\"category\":\"12\""));

        // another type from the type list
        AppDriver.click(list, R.id.layout_type);
        // Row 1 of the type popup is the second category, searchId 13, so the new request must
        // carry category 13 and the label must change.
        clickRow(popup(), R.id.lv_list, 1);
        assertTrue(app.lastBody(LIST), app.lastBody(LIST).contains("\"category\":\"13\""));
        assertTrue(AppDriver.texts(list).contains("[英语]"));

        // a district from the city list: province, city, district (row 0 of each is "不限")
        app.answer(LIST, experts("89", "李专家"));
        // LIST now answers with a different expert, so that expert's name showing proves the list
        // reloaded after the area choice.
        AppDriver.click(list, R.id.layout_area);
        View cities = popup();
        // Province row 1, city row 1 and district row 3 must produce areaCode 110105 at areaLevel
        // 3, while category 13 from the type choice is kept.
        clickRow(cities, R.id.lv_list, 1);
        clickRow(cities, R.id.lv_list_1, 1);
        clickRow(cities, R.id.lv_list_2, 3);
        AppDriver.idleUntil(() -> AppDriver.texts(list).contains("李专家"));
        sent = app.lastBody(LIST);
        assertTrue(sent, sent.contains("\"areaCode\":\"110105\"") && sent.contains("\"areaLevel\":\"3\"") && sent.contains("\"category\":\"13\""));
        texts = AppDriver.texts(list);
        assertTrue(texts, texts.contains("[朝阳区]") && !texts.contains("王专家"));

        // an expert opens the teacher's page (row 0 is the list's header)
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        // Position 1 is the first expert because the header holds position 0, and the started
        // intent must target the teacher page with id 89.
        Intent page = AppDriver.nextScreen(list);
        assertEquals(TeacherDetailNew2Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("89", page.getStringExtra("teacherId"));
    }

    @Test
    public void keywordSearchChecksItsInputAndShowsNoResults() throws Exception {
        // Two spaces count as no keyword, so the search screen must show a toast and start no
        // screen.
        Activity find = AppDriver.open(SearchExpertActivity.class, new Intent());
        AppDriver.type(find, R.id.edittext_content, "  ");
        AppDriver.click(find, R.id.buttonok);
        AppDriver.assertToast("请输入关键字搜索");
        assertNull(AppDriver.nextScreen(find));

        // An empty data array must make the list show its empty-state layout.
        app.answer(LIST, "{\"code\":2001,\"objId\":\"TeacherVO\",\"data\":[]}");
        AppDriver.type(find, R.id.edittext_content, "作文");
        AppDriver.click(find, R.id.buttonok);
        ExpertListActivity list = AppDriver.follow(find);
        assertTrue(app.lastBody(LIST), app.lastBody(LIST).contains("\"keyword\":\"作文\""));
        // A keyword search must send no category field at all.
        assertFalse(app.lastBody(LIST).contains("category"));
        AppDriver.idleUntil(() -> list.findViewById(R.id.layout_null).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_null).getVisibility());

        // the list's own search box refuses blank text too
        ShadowToast.reset();
        // ShadowToast.reset above clears the earlier toast, so the assertToast below can only
        // match a new one. Comparing the request counts before and after proves the blank search
        // sent nothing.
        int sentBefore = app.server.requests().size();
        AppDriver.type(list, R.id.edittext_content, " ");
        AppDriver.click(list, R.id.buttonsearch);
        AppDriver.assertToast("请输入关键字搜索");
        assertEquals(sentBefore, app.server.requests().size());
    }
}
