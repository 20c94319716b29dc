/*
 * Robolectric tests of posting to the circle: text with a camera picture, text with a recorded
 * video, an empty post, and the focus marker on the recording preview. circleChoice logs in with
 * an extended login answer, mounts CircleFragment in the main screen's container, checks the page
 * URL, then opens the post-type dialog and follows the chosen screen. The picture test answers the
 * upload and publish endpoints and checks both bodies; the video test writes the clip file where
 * the form will look for it. Each test uses a fresh temporary folder with external storage
 * mounted.
 */
package com.bu54.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.CirclePushActivity;
import com.bu54.activity.MediaRecorderActivity;
import com.bu54.activity.PictureSelectActivity;
import com.bu54.fragment.CircleFragment;
import com.bu54.fragment.MainFragment;
import com.bu54.util.GlobalCache;

/** Posting to the circle: text with a picture taken by the camera is uploaded and published; an empty post is refused. */
@RunWith(RobolectricTestRunner.class)
public class CirclePostTest {

    static final String UPLOAD = "api/api/live/publish/services/uploadFile";
    static final String PUBLISH = "api/api/live/save/focus/publish";
    static final String LOGIN = "api/student/chaifen/ubus/second/services/signIn";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        GlobalCache.getInstance().setAccount(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Logs in, shows the circle page and taps one kind of post. No tab hosts the page (the "friends circle" tab now
     * holds the lives), so it is put in the main screen's tab area through MainFragment.replaceFragment, as a tab is.
     */
    private <T extends Activity> T circleChoice(int button) throws Exception {
        app.answerLogin("100", "Student Wang", "13800000000");
        // the account's video bucket and upload signature come with the login
        String login = new String(Files.readAllBytes(new File(app.data, LOGIN + ".json").toPath()), "UTF-8");
        app.answer(LOGIN, login.replace("\"role\":\"1\"", "\"role\":\"1\",\"buketname\":\"circle\",\"file_sign\":\"sign-1\""));
        FragmentActivity main = (FragmentActivity) app.launch();
        AppDriver.login("13800000000", "secret1");
        CircleFragment circle = new CircleFragment();
        ((MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).replaceFragment(circle);
        // Idling lets the fragment build its view and start loading its WebView before the URL is
        // read.
        AppDriver.idle();
        WebView page = (WebView) circle.getView().findViewById(R.id.webview);
        // The page URL carries the login token, token-100, as openid.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("do/stucircle/index/?fromid=android&openid=token-100"));

        circle.getView().findViewById(R.id.imageview_push).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(button).performClick();
        AppDriver.idle();
        // The chosen screen is started from the main activity, so it is followed from main.
        return AppDriver.follow(main);
    }

    private CirclePushActivity pictureForm() throws Exception {
        return circleChoice(R.id.button_bitmap);
    }

    @Test
    public void textWithACameraPictureIsPublished() throws Exception {
        CirclePushActivity form = pictureForm();
        AppDriver.type(form, R.id.edittext_content, "Our class trip");
        // "Our class trip" is 14 characters, leaving 186 of 200.
        assertTrue(AppDriver.texts(form).contains("[186字]"));

        // "+" opens the picture picker; its first cell takes a photo with the camera
        clickAddCell(form);
        Intent pickIntent = AppDriver.nextScreen(form);
        // The picker is opened from the form's own intent so that its result can later be returned
        // to the form with that same intent.
        PictureSelectActivity picker = AppDriver.open(PictureSelectActivity.class, pickIntent);
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        // Cell 0 is the camera cell.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The output folder may not exist yet, so it is created before an 8 by 6 PNG is written as
        // the photo.
        photo.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());

        // Both answers are set before the picker's result reaches the form and send is pressed.
        app.answer(UPLOAD, "{\"status\":\"success\",\"data\":{\"path\":\"/circle/p1.jpg\"}}");
        app.answer(PUBLISH, "{\"code\":2001,\"objId\":\"FocusPublishVO\",\"data\":{\"user_id\":\"100\"}}");
        // The picker's own result code and intent are passed to the form as Android would deliver
        // them.
        shadowOf(form).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppDriver.click(form, R.id.ab_standard_rightlay);
        AppDriver.idleUntil(() -> app.lastBody(PUBLISH) != null);
        // A further idle lets the publish response be handled, so the toast and finishing can be
        // checked.
        AppDriver.idle();
        assertTrue(app.lastBody(UPLOAD).contains("token-100"));
        String sent = app.lastBody(PUBLISH);
        assertTrue(sent, sent.contains("\"user_id\":\"100\"") && sent.contains("\"content\":\"Our class trip\"")
                && sent.contains("\"data\":[{\"url\":\"/circle/p1.jpg\",\"type\":\"1\"}]"));
        AppDriver.assertToast("发布成功");
        assertTrue(form.isFinishing());
    }

    private static void clickAddCell(CirclePushActivity form) {
        // The add cell is taken as the last child of the last row inside the first child of
        // layout_pictrue, so this depends on that nesting.
        android.view.ViewGroup pictures = (android.view.ViewGroup) form.findViewById(R.id.layout_pictrue);
        android.view.ViewGroup cells = (android.view.ViewGroup) pictures.getChildAt(0);
        android.view.ViewGroup row = (android.view.ViewGroup) cells.getChildAt(cells.getChildCount() - 1);
        android.view.View add = row.getChildAt(row.getChildCount() - 1);
        add.performClick();
        AppDriver.idle();
    }

    @Test
    public void textWithARecordedVideoIsPublished() throws Exception {
        MediaRecorderActivity camera = circleChoice(R.id.button_recode);
        android.view.View shoot = camera.findViewById(R.id.shoot_button);
        // Holding the shoot button for 1.2 s of real time between down and up records a clip;
        // idling then lets the recorder start the form.
        shoot.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1200);
        shoot.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        AppDriver.idle();
        CirclePushActivity form = AppDriver.follow(camera);
        // The form must open in picture-and-video mode.
        assertEquals(CirclePushActivity.PUSH_TYPE_PICTU_VIDEO, form.getIntent().getIntExtra(CirclePushActivity.EXTRA_PUSH_TYPE, 0));

        // the camera stand-in renders nothing: the clip its encoder would write is put in place here
        com.yixia.camera.model.MediaObject clip = (com.yixia.camera.model.MediaObject) form.getIntent().getSerializableExtra("extra_media_object");
        String out = clip.getOutputVideoPath();
        // The path keeps the output path up to its last dot and adds its last segment:
        // "/a/b/v.mp4" gives "/a/b/v/v.mp4".
        File video = new File(out.substring(0, out.lastIndexOf('.')) + out.substring(out.lastIndexOf('/')));
        video.getParentFile().mkdirs();
        // Only the file's presence and name matter to the assertions below.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24});

        app.answer(PUBLISH, "{\"code\":2001,\"objId\":\"FocusPublishVO\",\"data\":{\"user_id\":\"100\"}}");
        AppDriver.type(form, R.id.edittext_content, "Our song");
        AppDriver.click(form, R.id.ab_standard_rightlay);
        AppDriver.idleUntil(() -> app.lastBody(PUBLISH) != null);
        String sent = app.lastBody(PUBLISH);
        // No upload answer is registered here, yet the body must hold type 2 and a /circle/ path
        // ending in the clip's file name.
        assertTrue(sent, sent.contains("\"content\":\"Our song\"") && sent.contains("\"type\":\"2\"")
                && sent.contains("/circle/" + video.getName()));
        AppDriver.idle();
        AppDriver.assertToast("发布成功");
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void tappingThePreviewNearItsRightEdgeShowsTheFocus() throws Exception {
        MediaRecorderActivity camera = circleChoice(R.id.button_recode);
        // a finger tap near the right edge of a 1080 px wide preview
        MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
        // Tool type and touch size are set, so a full single-pointer event is built rather than
        // the short obtain form.
        finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        at.x = 1040;
        at.y = 500;
        at.touchMajor = at.touchMinor = 40;
        camera.findViewById(R.id.record_preview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1,
                new MotionEvent.PointerProperties[] {finger}, new MotionEvent.PointerCoords[] {at}, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.record_focusing).getVisibility());
    }

    @Test
    public void emptyPostIsRefused() throws Exception {
        CirclePushActivity form = pictureForm();
        // A text of spaces counts as empty, and the refusal comes before any upload or publish.
        AppDriver.type(form, R.id.edittext_content, "   ");
        AppDriver.click(form, R.id.ab_standard_rightlay);
        AppDriver.assertToast("发布信息不能为空");
        assertNull(app.lastBody(PUBLISH));
        assertNull(app.lastBody(UPLOAD));
    }
}
