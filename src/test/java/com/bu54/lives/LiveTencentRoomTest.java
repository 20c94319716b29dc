/*
 * Drives a logged-in student from the mine tab's room-password dialog into a live room, then sends
 * a chat message there. The test checks the room's screen text and the request bodies the app
 * posted. Each test starts a fresh AppDriver over a temporary folder and clears the cached account
 * and the static in-live flag. The password search is answered before the password is typed, so
 * the lookup that the dialog starts finds a room.
 */
package com.bu54.lives;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.live.views.LiveActivity;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.util.GlobalCache;

/** Taking part in a Tencent-path live: entering the room and chatting in it. */
@RunWith(RobolectricTestRunner.class)
public class LiveTencentRoomTest {

    /**
     * The endpoint that the password lookup posts to; the stub for it must be registered before
     * typePassword runs.
     */
    private static final String SEARCH_PWD = "api/api/live/search/pwd/room/areaid";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        GlobalCache.getInstance().setAccount(null);
        // The in-live flag is static state, so it is reset here so that every test starts outside
        // a live whatever earlier tests left behind.
        CurLiveInfo.setIsInLive(false);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The login answer is registered before launch, and the phone passed to login matches it. The
     * method ends on the mine tab, where the password icon lives.
     */
    private Activity startLoggedIn() throws Exception {
        app.answerLogin("100", "Student Wang", "13800000000");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        AppDriver.click(main, R.id.radiobutton_mine);
        return main;
    }

    /** Types the room password into the mine tab's password dialog; returns the dialog. */
    private static Dialog typePassword(Activity main, String password) {
        AppDriver.click(main, R.id.iv_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        AppDriver.idle();
        return dialog;
    }

    @Test
    public void entersTheRoomAndChats() throws Exception {
        Activity main = startLoggedIn();
        app.answer(SEARCH_PWD, LiveEnterTest.live("2", "1", "1", ""));
        typePassword(main, "654321");
        LiveActivity room = AppDriver.follow(main);
        // The room title joins the teacher's and the live's names from the shared fixture.
        // Entering also posts to the details and history endpoints, and their bodies are matched
        // on fixed ids.
        assertTrue(AppDriver.texts(room).contains("“Teacher Li”开启的“Algebra live”"));
        assertTrue(app.lastBody("api/api/user/live/details").contains("\"data\":\"900\""));
        assertTrue(app.lastBody("api/api/live/add/history").contains("\"o_id\":\"55\""));

        AppDriver.click(room, R.id.btn_member_chat);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_sendmessage)).setText("Hello teacher");
        input.findViewById(R.id.btn_send).performClick();
        AppDriver.idle();
        // The sent message reaches the room's views asynchronously, so the room is idled until the
        // text appears rather than asserted once.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(room).contains("Hello teacher")));
    }
}
