package com.bu54.lives;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import com.bu54.activity.LivePlayerActivity;
import com.bu54.util.GlobalCache;

/** Watching a replay: an ended live offers it and the replay page plays it. */
@RunWith(RobolectricTestRunner.class)
public class LiveReplayTest {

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

    /** Clicks the visible view under root whose text is the given one. */
    static boolean clickText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            AppDriver.idle();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void endedLiveOffersTheReplayAndPlaysIt() throws Exception {
        app.answerLogin("100", "Student Wang", "13800000000");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        AppDriver.click(main, R.id.radiobutton_mine);
        app.answer("api/api/live/search/pwd/room/areaid", LiveEnterTest.live("3", "1", "1", ",\"room_type\":\"1\","
                + "\"fileSet\":[{\"playSet\":[{\"des\":\"HD\",\"url\":\"http://replay.invalid/a.mp4\"}]}]").replace("\"room_type\":\"2\",", ""));
        app.answer("api/api/live/info", "{\"code\":2001,\"objId\":\"LiveInfoVO\",\"data\":{\"is_user\":\"0\",\"record_free_time\":5}}");
        AppDriver.click(main, R.id.iv_password);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText("654321");
        AppDriver.idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(offer.getWindow().getDecorView()).contains("您可以去观看录播"));
        assertTrue(clickText(offer.getWindow().getDecorView(), "观看录播"));
        assertTrue(app.lastBody("api/api/live/queryfilelubo").contains("\"data\":\"12345\""));

        LivePlayerActivity player = AppDriver.follow(main);
        assertNotNull(player);
        assertTrue(app.lastBody("api/api/live/info").contains("\"o_id\":\"55\""));
        assertTrue(app.lastBody("api/api/live/add/history").contains("\"status\":\"3\""));
        // the replay page shows the teacher of the ended live
        assertTrue(AppDriver.texts(player).contains("[Teach...]"));
    }
}
