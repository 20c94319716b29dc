/*
 * Checks, as logged-in teacher 42, that the student list renders stubbed students. Tapping one
 * opens the student page, which is loaded from the profile endpoint. The page's call and chat
 * buttons start the dialer and the chat screen with that student's phone number and chat name. A
 * second test opens the page with no userid, where it finishes without sending a request, and then
 * shows that taps made while logged out go to login.
 */
package com.bu54.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bu54.AppDriver;
import com.bu54.MyStudentActivity;
import com.bu54.R;
import com.bu54.activity.StudentDetailActivity;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.util.GlobalCache;

/** A teacher's students (the old MyStudentActivity) and one student's page. */
@RunWith(RobolectricTestRunner.class)
public class StudentPageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        GlobalCache.getInstance().setAccount(null);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void studentListOpensTheStudentsPage() throws Exception {
        app.answerLogin("42", "Teacher", "13800000000");
        AppDriver.login("13800000000", "123456");
        // Lily's grade code 3 is shown as a grade name, while Tom's unknown code 99 and missing
        // geo_hash leave his row with the raw code and no area.
        app.answer("api/api/user/student/list", "{\"code\":2001,\"objId\":\"StudentProfileVO\",\"data\":["
                + "{\"user_id\":\"7\",\"nickname\":\"Lily\",\"gender\":\"F\",\"current_grade\":\"3\",\"geo_hash\":\"海淀\"},"
                + "{\"user_id\":\"8\",\"nickname\":\"Tom\",\"gender\":\"M\",\"current_grade\":\"99\"}]}");
        app.answer("api/api/student/profile/seconde/get", "{\"code\":2001,\"objId\":\"StudentProfileSVO\",\"data\":"
                + "{\"user_id\":7,\"nickname\":\"Lily\",\"gender\":\"F\",\"grade_name\":\"小学三年级\",\"subjectname\":\"数学\","
                + "\"geo_hash\":\"海淀区\",\"introduction\":\"爱读书\",\"birthdate\":\"2010-01-02\",\"pri_mobile\":\"13900000007\","
                + "\"chatUsername\":\"u7\"}}");
        MyStudentActivity list = AppDriver.open(MyStudentActivity.class, new Intent(AppDriver.context(), MyStudentActivity.class));
        String texts = AppDriver.texts(list);
        assertTrue(texts, texts.contains("[Lily][小学三年级][海淀]") && texts.contains("[Tom][99]"));
        // The list request sends the teacher's id as a string, 42.
        assertTrue(app.lastBody("api/api/user/student/list").contains("\"data\":\"42\""));

        ListView listView = (ListView) list.findViewById(R.id.lv_my_teacher);
        // Tapping row 0 opens Lily's page, and the profile request then carries her id as the
        // number 7.
        listView.performItemClick(null, 0, 0);
        StudentDetailActivity page = AppDriver.follow(list);
        AppDriver.idleUntil(() -> AppDriver.texts(page).contains("Lily"));
        texts = AppDriver.texts(page);
        // Gender F is shown as 女, and the birthdate appears unchanged.
        assertTrue(texts, texts.contains("[Lily][女][小学三年级][数学][海淀区][爱读书]") && texts.contains("[2010-01-02]"));
        assertTrue(app.lastBody("api/api/student/profile/seconde/get").contains("\"user_id\":7"));

        AppDriver.click(page, R.id.button_call);
        Intent dial = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        // The call button uses ACTION_DIAL with a tel: uri built from pri_mobile, so the dialer
        // opens with the number rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000007", dial.getDataString());
        AppDriver.click(page, R.id.button_tall);
        Intent chat = AppDriver.nextScreen(page);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Chat is opened with chatUsername, u7, as its userId, not with the numeric user_id.
        assertEquals("u7", chat.getStringExtra("userId"));
    }

    @Test
    public void studentPageWithoutIdClosesAndLoggedOutTapsGoToLogin() throws Exception {
        StudentDetailActivity page = AppDriver.open(StudentDetailActivity.class,
                new Intent(AppDriver.context(), StudentDetailActivity.class));
        // Without a userid extra, the page closes at once, and a null lastBody shows that no
        // profile request was sent.
        assertTrue(page.isFinishing());
        assertEquals(null, app.lastBody("api/api/student/profile/seconde/get"));

        page = AppDriver.open(StudentDetailActivity.class,
                new Intent(AppDriver.context(), StudentDetailActivity.class).putExtra("userid", "7"));
        // setUp cleared the account and this test never logs in, so tapping call goes to the login
        // screen.
        AppDriver.click(page, R.id.button_call);
        assertTrue(AppDriver.nextScreen(page).getComponent().getClassName().endsWith("LoginActivity"));
    }
}
