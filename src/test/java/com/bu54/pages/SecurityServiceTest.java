/*
 * Tests the page that lists a teacher's security services. The names and remarks come from the
 * list_certtype part of the start-up answer, so setUp waits for that request and idles before
 * logging in. The page is opened with a comma-separated list of service ids and a flag that makes
 * the rows tickable and adds a save action. Saving sends the ticked ids with the teacher's id and
 * shows a toast; on success the page finishes with those ids as its result.
 */
package com.bu54.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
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
import com.bu54.activity.SecurityServiceActivity;

/** The teacher's security service page: the promised services listed; a teacher's choice saved. */
@RunWith(RobolectricTestRunner.class)
public class SecurityServiceTest {

    /**
     * Path of the save request.
     */
    static final String SAVE = "api/api/teacher/teach/prtection/edit";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // the service types come with the start-up data and are kept on the device
        app.answer("api/api/start/info", "{\"code\":2001,\"objId\":\"AppStartingResponseVO\",\"data\":{"
                + "\"list_itemVo\":[],\"list_goodat\":[],\"list_area\":[],\"list_subjecttype\":[],\"list_grade\":[],"
                + "\"list_level\":[],\"list_teachmodel\":[],\"list_teachertag\":[],\"list_famousteachertag\":[],"
                + "\"list_present\":[],\"list_pay\":[],\"list_good_all_channel\":[],\"initialization_Grade\":[],\"list_certtype\":["
                + "{\"id\":\"1\",\"protection\":\"先行赔付 \",\"remark\":\"Refund first\"},"
                + "{\"id\":\"2\",\"protection\":\"免费试听\",\"remark\":\"Free trial lesson\"},"
                + "{\"id\":\"3\",\"protection\":\"不满意换老师\",\"remark\":\"Change teacher\"}]}}");
        // Teacher id 100 must appear in the save body.
        app.answerLogin("100", "Teacher Li", "13800000000");
        app.launch();
        // The page reads the services from the start data, so the start request must be answered
        // and the main thread idled before the page opens.
        AppDriver.idleUntil(() -> app.server.lastRequest("api/api/start/info") != null);
        AppDriver.idle();
        AppDriver.login("13800000000", "secret1");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * selectable sets cbVisible, which shows the checkboxes and the save action; ids names the
     * services to list or tick.
     */
    private static SecurityServiceActivity page(boolean selectable, String ids) {
        // as the teacher's page opens it
        return AppDriver.open(SecurityServiceActivity.class, new Intent(AppDriver.context(), SecurityServiceActivity.class)
                .putExtra("cbVisible", selectable).putExtra(SecurityServiceActivity.PROTECTED_FILED, ids));
    }

    @Test
    public void theTeachersServicesAreListed() {
        // With ids 3,1 and no checkboxes, only services 3 and 1 are listed, in that order, and the
        // trailing space in service 1's name does not show.
        SecurityServiceActivity page = page(false, "3,1");
        String texts = AppDriver.texts(page);
        assertTrue(texts, texts.contains("[教师保障]") && texts.contains("[不满意换老师]") && texts.contains("[Change teacher]")
                && texts.contains("[先行赔付]") && texts.contains("[Refund first]") && !texts.contains("免费试听"));
        assertTrue(texts.indexOf("不满意换老师") < texts.indexOf("先行赔付"));
        // Without cbVisible there is no save action.
        assertFalse(texts.contains("[保存]"));
    }

    @Test
    public void aTeachersChoiceIsSavedOrItsFailureShown() throws Exception {
        SecurityServiceActivity page = page(true, "1");
        ListView list = (ListView) page.findViewById(R.id.listview);
        // With checkboxes on, all three services are listed and only those in ids start ticked.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cb)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.cb)).isChecked());
        // the teacher unticks the first service and ticks the second
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A row tap toggles its box: service 1 off and service 2 on leaves the selection as 2,
        // which the save must send.
        list.performItemClick(list.getChildAt(1), 1, 1);

        // A 4001 answer shows the failure toast and leaves the page open.
        app.answer(SAVE, "{\"code\":4001,\"msg\":\"busy\"}");
        AppDriver.click(page, R.id.ab_standard_rightlay);
        AppDriver.idleUntil(() -> app.lastBody(SAVE) != null);
        AppDriver.idle();
        AppDriver.assertToast("保障设置失败");
        assertFalse(page.isFinishing());

        app.answer(SAVE, "{\"code\":2001}");
        AppDriver.click(page, R.id.ab_standard_rightlay);
        // The page finishes only after a successful save, so the body is read after this wait.
        AppDriver.idleUntil(page::isFinishing);
        String sent = app.lastBody(SAVE);
        assertTrue(sent, sent.contains("\"protection\":\"2\"") && sent.contains("100"));
        AppDriver.assertToast("保障设置成功");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The result carries the saved ids under protection.
        assertEquals("2", shadowOf(page).getResultIntent().getStringExtra("protection"));
    }
}
