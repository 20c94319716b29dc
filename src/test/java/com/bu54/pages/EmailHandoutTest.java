/*
 * Tests the screen that e-mails a handout link. The editor is opened with the handout URL as an
 * extra, an address is typed and sent, and the result screen is followed to check its message and
 * how its button ends the flow. On success the result screen returns 100, and the editor, given
 * that result by hand, finishes. On a server failure the result screen closes with no result set,
 * and a refused address sends nothing.
 */
package com.bu54.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import com.bu54.activity.EmailEditActivity;
import com.bu54.activity.EmailSendResultActivity;

/** E-mailing a lesson handout: a malformed address refused, a good one sent and confirmed. */
@RunWith(RobolectricTestRunner.class)
public class EmailHandoutTest {

    /**
     * Path of the send request, used both to register its answer and to read the body that was
     * sent.
     */
    static final String SEND = "trs-api/teachplan/sendmail";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static EmailEditActivity editor() {
        // The url extra is the handout link that must appear in the send body.
        return AppDriver.open(EmailEditActivity.class,
                new Intent(AppDriver.context(), EmailEditActivity.class).putExtra("url", "http://notes/n1.pdf"));
    }

    @Test
    public void handoutIsSentAndConfirmed() throws Exception {
        app.answer(SEND, "{\"code\":2001,\"objId\":\"String\",\"data\":\"success\"}");
        EmailEditActivity editor = editor();
        AppDriver.type(editor, R.id.et_email, "student.wang@mail.com");
        AppDriver.click(editor, R.id.bt_next);
        // Wait until the request has gone out before reading what it carried.
        AppDriver.idleUntil(() -> app.lastBody(SEND) != null);
        String body = app.lastBody(SEND);
        assertTrue(body, body.contains("student.wang@mail.com") && body.contains("http://notes/n1.pdf"));
        EmailSendResultActivity result = AppDriver.follow(editor);
        assertTrue(AppDriver.texts(result), AppDriver.texts(result).contains("返回学员讲义"));
        AppDriver.click(result, R.id.bt_1);
        // The result screen's button returns code 100 after a successful send.
        assertEquals(100, shadowOf(result).getResultCode());
        // Robolectric does not pass the result back to the caller itself, so the editor is handed
        // the 100 here; receiving it makes the editor finish.
        shadowOf(editor).receiveResult(new Intent(editor, EmailSendResultActivity.class), 100, null);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void malformedAddressIsRefusedAndFailureOffersRetry() throws Exception {
        EmailEditActivity editor = editor();
        // This address fails the screen's format check, so only a toast appears and no request is
        // made.
        AppDriver.type(editor, R.id.et_email, "student+wang@mail.info");
        AppDriver.click(editor, R.id.bt_next);
        AppDriver.assertToast("请输入正确的邮箱地址");
        assertNull(app.lastBody(SEND));

        // A 4001 answer makes the result screen show the failure text.
        app.answer(SEND, "{\"code\":4001,\"msg\":\"mail server down\"}");
        AppDriver.type(editor, R.id.et_email, "wang@mail.com");
        AppDriver.click(editor, R.id.bt_next);
        AppDriver.idleUntil(() -> app.lastBody(SEND) != null);
        EmailSendResultActivity result = AppDriver.follow(editor);
        assertTrue(AppDriver.texts(result), AppDriver.texts(result).contains("邮件发送失败！"));
        AppDriver.click(result, R.id.bt_1);
        assertTrue(result.isFinishing());
        // On failure the button closes the result screen without setting a result, leaving code 0.
        assertEquals(0, shadowOf(result).getResultCode());
    }
}
