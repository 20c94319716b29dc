/*
 * Robolectric tests of the student profile screen: nickname, gender, introduction, grade and
 * avatar edits, each checked in the edit request body, the cached account and the text on
 * StudentCenterActivity. logInWithProfile registers the profile get and edit answers and logs in;
 * openProfile then opens the center screen directly. Each sub-screen is finished and its result
 * handed back with FindPasswordTest.giveBack before the center is checked again. nicknameChecks
 * confirms that bad nicknames are refused before any edit request goes out.
 */
package com.bu54.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.NickNameEditActivity;
import com.bu54.activity.StudentCenterActivity;
import com.bu54.util.GlobalCache;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTestBase {
    private static final String GET = "api/api/student/profile/seconde/get";
    private static final String EDIT = "api/api/student/profile/seconde/edit";

    private StudentCenterActivity openProfile() throws Exception {
        logInWithProfile();
        return AppDriver.open(StudentCenterActivity.class, new Intent(AppDriver.context(), StudentCenterActivity.class));
    }

    private void logInWithProfile() throws Exception {
        // The canned profile supplies the nickname that editNicknameAndGender expects the center
        // to show before any edit.
        app.answer(GET, ok("StudentProfileSVO", "{\"user_id\":1001,\"nickname\":\"小明\",\"gender\":\"M\","
                + "\"introduction\":\"爱学习\",\"is_teacher\":\"1\"}"));
        app.answer(EDIT, ok("String", "\"ok\""));
        app.answerLogin("1001", "小明", "13800000001");
        AppDriver.login("13800000001", "secret1");
    }

    @Test
    public void editNicknameAndGender() throws Exception {
        StudentCenterActivity center = openProfile();
        // The brackets match one whole view text as AppDriver.texts lists them, not a substring of
        // a longer text.
        assertTrue(AppDriver.texts(center), AppDriver.texts(center).contains("[小明]"));
        AppDriver.click(center, R.id.layout_nickname);
        NickNameEditActivity nick = AppDriver.follow(center);
        // The nickname screen uses the edit_teacher_inroduction field id, so the same id is typed
        // into here and on the introduction screen.
        AppDriver.type(nick, R.id.edit_teacher_inroduction, "小红");
        AppDriver.click(nick, R.id.buttonok);
        AppDriver.idleUntil(nick::isFinishing);
        AppDriver.assertToast("修改成功");
        assertTrue(app.lastBody(EDIT), app.lastBody(EDIT).contains("小红"));
        // Besides the request, the new nickname must be written into the account held by
        // GlobalCache.
        assertEquals("小红", GlobalCache.getInstance().getAccount().getNickName());
        // Only after the finished nickname screen's result reaches the center does the center show
        // the new name.
        FindPasswordTest.giveBack(nick, center);
        assertTrue(AppDriver.texts(center), AppDriver.texts(center).contains("[小红]"));

        AppDriver.click(center, R.id.layout_gneder);
        // The gender dialog is driven by its visible text; choosing "女" sends an edit with gender
        // F straight away.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        // The request may not have been made when the click returns, so the test idles until the
        // body carries the new gender.
        AppDriver.idleUntil(() -> app.lastBody(EDIT).contains("\"gender\":\"F\""));
        assertTrue(app.lastBody(EDIT), app.lastBody(EDIT).contains("\"gender\":\"F\""));
        assertTrue(AppDriver.texts(center), AppDriver.texts(center).contains("[小红][性别][女]"));
    }

    @Test
    public void changeAvatarWithTheCamera() throws Exception {
        // The upload answer's path_new is the value that must end up as the cached account's
        // avatar.
        app.answer("api/ubus/services/uploadFile", "{\"status\":\"success\",\"data\":{\"fileId\":5,\"path_new\":\"http://img/a.jpg\"}}");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        app.launch();
        StudentCenterActivity center = openProfile();
        AppDriver.click(center, R.id.imagev_portrait);
        com.bu54.activity.PictureSelectActivity select = AppDriver.follow(center);
        android.widget.GridView grid = (android.widget.GridView) select.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        // The first grid cell starts the camera for a result rather than opening a gallery
        // picture.
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes its photo where it was asked to
        android.net.Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.awt.image.BufferedImage photo = new java.awt.image.BufferedImage(400, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // No camera app runs under Robolectric, so a 400 by 400 JPEG is written at the output path
        // the intent asked for.
        javax.imageio.ImageIO.write(photo, "jpg", new java.io.File(output.getPath()));
        shadowOf(select).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        AppDriver.idle();
        // The picker's result goes to the center, which then starts the crop screen followed
        // below.
        FindPasswordTest.giveBack(select, center);

        // If the picker did not finish, the latest toast becomes the failure message.
        assertTrue(toast(), select.isFinishing());
        com.bu54.activity.NewCropActivity crop = AppDriver.follow(center);
        // The right action-bar button confirms the crop; once its result is back at the center,
        // the avatar upload runs and the success toast is awaited.
        AppDriver.click(crop, R.id.ab_standard_rightlay);
        FindPasswordTest.giveBack(crop, center);
        AppDriver.idleUntil(() -> "修改头像成功".equals(toast()));
        AppDriver.assertToast("修改头像成功");
        assertTrue(app.lastBody("api/ubus/services/uploadFile").contains("avatar"));
        assertEquals("http://img/a.jpg", GlobalCache.getInstance().getAccount().getAvatar());
    }

    @Test
    public void editIntroductionAndGradeFromTheMineTab() throws Exception {
        // Here the center is reached from the main screen's mine tab and its edit button, not
        // opened directly as openProfile does.
        android.app.Activity main = app.launch();
        logInWithProfile();
        AppDriver.click(main, R.id.radiobutton_mine);
        AppDriver.click(main, R.id.iv_editor);
        StudentCenterActivity center = AppDriver.follow(main);
        AppDriver.click(center, R.id.layout_introduction);
        com.bu54.activity.TeacherIntroductionEditActivity intro = AppDriver.follow(center);
        AppDriver.type(intro, R.id.edit_teacher_inroduction, "喜欢数学");
        AppDriver.click(intro, R.id.buttonok);
        AppDriver.idleUntil(intro::isFinishing);
        AppDriver.assertToast("修改成功");
        assertTrue(app.lastBody(EDIT), app.lastBody(EDIT).contains("喜欢数学"));
        FindPasswordTest.giveBack(intro, center);
        assertTrue(AppDriver.texts(center), AppDriver.texts(center).contains("[喜欢数学]"));

        AppDriver.click(center, R.id.layout_grade);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        com.bu54.custom.WheelView wheel = (com.bu54.custom.WheelView) dialog.findViewById(R.id.wheelview);
        // Row 1 of the wheel is chosen; the expected code and label are read from
        // DataCenter.studentGrade at the same index, so the test follows whatever that list holds.
        wheel.setCurrentItem(1);
        dialog.findViewById(R.id.tv_confirm).performClick();
        AppDriver.idleUntil(() -> app.lastBody(EDIT).contains("current_grade"));
        String grade = com.bu54.data.DataCenter.studentGrade.get(1).getValue();
        String code = com.bu54.data.DataCenter.studentGrade.get(1).getName();
        // The grade's name goes out unquoted as current_grade, while its value is the text the
        // center shows.
        assertTrue(app.lastBody(EDIT), app.lastBody(EDIT).contains("\"current_grade\":" + code));
        assertTrue(AppDriver.texts(center), AppDriver.texts(center).contains("[" + grade + "]"));
    }

    @Test
    public void nicknameChecks() throws Exception {
        StudentCenterActivity center = openProfile();
        AppDriver.click(center, R.id.layout_nickname);
        NickNameEditActivity nick = AppDriver.follow(center);
        // Read before any input, to show that opening the nickname screen sent no edit.
        String sentBefore = app.lastBody(EDIT);
        AppDriver.type(nick, R.id.edit_teacher_inroduction, "_ab");
        // "_ab" is three characters, within 2-16, so its refusal comes from the format check; "a"
        // below is refused for its length.
        AppDriver.click(nick, R.id.buttonok);
        AppDriver.assertToast("姓名格式不正确");
        AppDriver.type(nick, R.id.edit_teacher_inroduction, "a");
        AppDriver.click(nick, R.id.buttonok);
        AppDriver.assertToast("姓名必须是2-16个字符");
        assertNull(sentBefore);
        assertNull(app.lastBody(EDIT));
    }
}
