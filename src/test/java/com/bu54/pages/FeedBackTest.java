/*
 * Exercises the feedback form with a logged-in user: typed text, photos added through the picture
 * picker and its camera cell, then a submit that uploads the photo first and sends the feedback
 * with the uploaded path, phone and user id. Adding a photo spans three activities: the form
 * starts the picker, the picker starts the camera, and each result is forwarded back by hand with
 * receiveResult. Blank text, a fourth photo and a server error are checked through toasts.
 */
package com.bu54.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.FeedBackActivity;
import com.bu54.activity.PictureSelectActivity;

/** Sending feedback: text with a picture uploaded and sent; empty text refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    /**
     * Request paths for the photo upload and for the feedback itself.
     */
    static final String UPLOAD = "api/api/live/publish/services/uploadFile";
    static final String FEEDBACK = "api//api/info/yijian";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // User 100 and this phone number must come back in the form and in the feedback body.
        app.answerLogin("100", "Student Wang", "13800000000");
        app.launch();
        AppDriver.login("13800000000", "secret1");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static FeedBackActivity form() {
        return AppDriver.open(FeedBackActivity.class, new Intent(AppDriver.context(), FeedBackActivity.class));
    }

    /** "+" opens the picture picker; its first cell takes a photo with the camera. */
    private static void addCameraPhoto(FeedBackActivity form) throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppDriver.click(form, R.id.iv_add);
        Intent pickIntent = AppDriver.nextScreen(form);
        PictureSelectActivity picker = AppDriver.open(PictureSelectActivity.class, pickIntent);
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        // Cell 0 of the picker grid starts the camera for a result.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera does not run, so a real 8x6 PNG is written at the EXTRA_OUTPUT path, with its
        // folders made first, for the picker to read once it gets RESULT_OK.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The picker's own result code and intent are forwarded to the form, which then adds the
        // photo to fbiLayout.
        shadowOf(form).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void textWithAPictureIsSent() throws Exception {
        FeedBackActivity form = form();
        assertTrue(AppDriver.texts(form), AppDriver.texts(form).contains("[13800000000]"));
        AppDriver.type(form, R.id.et_content, "The replay stutters");
        // The typed text is 19 characters long and the counter shows 181, which is 200 less 19.
        assertTrue(AppDriver.texts(form), AppDriver.texts(form).contains("[181字]"));

        addCameraPhoto(form);
        assertEquals(1, ((android.view.ViewGroup) form.findViewById(R.id.fbiLayout)).getChildCount());

        // Both answers are registered before submit: the upload goes first, and the path it
        // returns is what the feedback body must carry.
        app.answer(UPLOAD, "{\"status\":\"success\",\"data\":{\"path\":\"/yijian/p1.jpg\"}}");
        app.answer(FEEDBACK, "{\"code\":2001}");
        AppDriver.click(form, R.id.button_confirm);
        AppDriver.idleUntil(() -> app.lastBody(FEEDBACK) != null);
        // One more idle after the feedback request lets the confirmation dialog appear.
        AppDriver.idle();
        // The upload body carries yijian_chat.
        assertTrue(app.lastBody(UPLOAD).contains("yijian_chat"));
        String sent = app.lastBody(FEEDBACK);
        assertTrue(sent, sent.contains("The replay stutters") && sent.contains("13800000000")
                && sent.contains("/yijian/p1.jpg") && sent.contains("100"));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(done.getWindow().getDecorView()).contains("您的反馈我们已经收到了"));
    }

    @Test
    public void emptyTextAndAFourthPictureAreRefusedAndServerErrorShown() throws Exception {
        FeedBackActivity form = form();
        // Spaces alone count as empty text.
        AppDriver.type(form, R.id.et_content, "   ");
        AppDriver.click(form, R.id.button_confirm);
        AppDriver.assertToast("请输入反馈意见或建议");
        assertNull(app.lastBody(FEEDBACK));

        // The msg of a 4001 answer is shown as a toast, and the form stays open for another try.
        app.answer(FEEDBACK, "{\"code\":4001,\"msg\":\"too many feedbacks\"}");
        AppDriver.type(form, R.id.et_content, "Please add maths");
        AppDriver.click(form, R.id.button_confirm);
        AppDriver.idleUntil(() -> app.lastBody(FEEDBACK) != null);
        AppDriver.idle();
        AppDriver.assertToast("too many feedbacks");
        assertFalse(form.isFinishing());

        // Three photos fill the form; a fourth tap on add is refused with a toast and starts no
        // picker.
        for (int i = 0; i < 3; i++) {
            addCameraPhoto(form);
        }
        AppDriver.click(form, R.id.iv_add);
        AppDriver.assertToast("已经添加了三张了");
        assertNull(AppDriver.nextScreen(form));
    }
}
