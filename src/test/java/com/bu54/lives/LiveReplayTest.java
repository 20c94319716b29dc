/*
 * Robolectric tests of the replay players: an ended live, found by its room password, offers a
 * replay, and each test drives one player, either the app's own (LivePlayerActivity with its
 * VideoRootFrame) or the live SDK's (LivePlayerBJYActivity). Both stream addresses get a
 * ten-minute duration in ShadowMediaMetadataRetriever, server answers are scripted per path, and
 * time is moved with ShadowLooper, so the shown mm:ss position can be read before and after. Both
 * tests check play, pause, a seek to a quarter of the bar, a stream switch that keeps the
 * position, and the pay dialog when the five free minutes run out. clickText is package-private
 * and used by other tests in the package.
 */
package com.bu54.lives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import com.baijiahulian.player.BJPlayerView;
import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.LivePlayerActivity;
import com.bu54.activity.LivePlayerBJYActivity;
import com.bu54.liveplayer.ui.VideoRootFrame;
import com.bu54.util.GlobalCache;

/** Watching a replay: an ended live offers it and the replay page plays it. */
@RunWith(RobolectricTestRunner.class)
public class LiveReplayTest {

    /**
     * The two stream addresses; they key the durations registered with
     * ShadowMediaMetadataRetriever and appear in the answers' stream lists.
     */
    private static final String HD = "http://replay.invalid/hd.mp4";
    private static final String SD = "http://replay.invalid/sd.mp4";
    /** The setting that points the live SDK's video server at the backend stand-in. */
    private static final String VOD = "bu54.bjnetwork.api.vodplatform.example";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // Every test starts with no cached account and must log in.
        GlobalCache.getInstance().setAccount(null);
    }

    @After
    public void tearDown() {
        // A system property outlives the test in the same JVM, so it is cleared before the next
        // test can see it.
        System.clearProperty(VOD);
        app.stop();
    }

    /** Clicks the visible view under root whose text is the given one. */
    static boolean clickText(View root, String text) {
        // A view that is not VISIBLE is skipped with all its children, so a hidden view with the
        // same text is never clicked.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares with any CharSequence, so styled or spanned text still matches
        // the plain string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            // Idles after the click so its effects, such as requests and dialogs, happen before
            // the caller checks them.
            AppDriver.idle();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // The first match in depth-first order is clicked and the search stops; false
                // means no visible match anywhere.
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The seconds that a time text ("mm:ss") shows. */
    private static int seconds(TextView time) {
        // The text must hold just minutes and seconds: "02:30" gives 2 * 60 + 30 = 150.
        String[] parts = time.getText().toString().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    @Test
    public void endedLiveOffersTheReplayAndPlaysIt() throws Exception {
        // the device knows the replay's length (ten minutes)
        ShadowMediaMetadataRetriever.addMetadata(HD, MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        ShadowMediaMetadataRetriever.addMetadata(SD, MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        app.answerLogin("100", "Student Wang", "13800000000");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        AppDriver.click(main, R.id.radiobutton_mine);
        // The stream list names HD first and SD second; the replace drops the room_type "2" of the
        // base answer so only the room_type "1" added here is left.
        app.answer("api/api/live/search/pwd/room/areaid", LiveEnterTest.live("3", "1", "1", ",\"room_type\":\"1\","
                + "\"fileSet\":[{\"playSet\":[{\"des\":\"HD\",\"url\":\"" + HD + "\"},{\"des\":\"SD\",\"url\":\"" + SD + "\"}]}]").replace("\"room_type\":\"2\",", ""));
        // record_free_time 5 gives five free minutes, so the replay stops at 05:00 (300 s);
        // is_user "0" is set alongside it.
        app.answer("api/api/live/info", "{\"code\":2001,\"objId\":\"LiveInfoVO\",\"data\":{\"is_user\":\"0\",\"record_free_time\":5}}");
        AppDriver.click(main, R.id.iv_password);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText("654321");
        AppDriver.idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(offer.getWindow().getDecorView()).contains("您可以去观看录播"));
        assertTrue(clickText(offer.getWindow().getDecorView(), "观看录播"));
        // Choosing the replay asks queryfilelubo with the room id.
        assertTrue(app.lastBody("api/api/live/queryfilelubo").contains("\"data\":\"12345\""));

        LivePlayerActivity player = AppDriver.follow(main);
        assertNotNull(player);
        assertTrue(app.lastBody("api/api/live/info").contains("\"o_id\":\"55\""));
        // Opening the replay adds it to the history with status 3.
        assertTrue(app.lastBody("api/api/live/add/history").contains("\"status\":\"3\""));
        // the replay page shows the teacher of the ended live
        assertTrue(AppDriver.texts(player).contains("[Teach...]"));

        // the control bar: pause, time, seek bar, end time, stream, full screen
        VideoRootFrame frame = (VideoRootFrame) player.findViewById(R.id.player);
        // The controls are found by their place among the bar's children, so a change in their
        // order breaks the test.
        ViewGroup bar = (ViewGroup) frame.mediaController.getChildAt(0);
        TextView time = (TextView) bar.getChildAt(1);
        TextView stream = (TextView) bar.getChildAt(4);
        int start = seconds(time);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Ten seconds of looper time must move the clock by at least nine, allowing one second for
        // rounding.
        assertTrue(time.getText().toString(), seconds(time) - start >= 9);
        assertEquals("10:00", ((TextView) bar.getChildAt(3)).getText().toString());
        // paused, the time stands; played again, it goes on
        bar.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int paused = seconds(time);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(paused, seconds(time));
        bar.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(seconds(time) > paused);
        // a touch at a quarter of the seek bar goes to 2:30
        frame.mediaController.show(0);
        AppDriver.idle();
        SeekBar seek = (SeekBar) bar.getChildAt(2);
        // x lies a quarter of the way along the track between the paddings; a quarter of 600 s is
        // 150 s, that is 02:30.
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) / 4f;
        // A down and an up at the same x make a tap, which moves the position to that point.
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        assertEquals("02:30", time.getText().toString());
        // the other stream goes on from the same point
        assertEquals("HD", stream.getText().toString());
        stream.performClick();
        // The stream list is the last child of the frame.
        ListView streams = (ListView) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(View.VISIBLE, streams.getVisibility());
        // Position 1 is SD, the second entry of the stream list.
        streams.performItemClick(null, 1, 1);
        assertEquals("SD", stream.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // "02:3" as prefix means the new stream went on from about 150 s, not from zero.
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("02:3"));
        // at the five free minutes the replay stops and asks to pay
        ShadowLooper.idleMainLooper(150, TimeUnit.SECONDS);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertTrue(AppDriver.texts(pay.getWindow().getDecorView()).contains("试看结束，支付流量费"));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Ten seconds later the time still reads 05:00, so playback really stopped.
        assertEquals("05:00", time.getText().toString());
        // a share button of the sheet whose share texts fail to come can be tapped again, and asks again
        View weibo = pay.findViewById(R.id.rb_weibo);
        weibo.performClick();
        AppDriver.idle();
        weibo.performClick();
        AppDriver.idle();
        assertEquals(2L, app.server.requests().stream().filter(r -> r.path.equals("api/api/live/get/share/infos")).count());
    }

    /** The live SDK's replay page opens from an ended live-SDK live, loads its video from the VOD platform and plays it. */
    @Test
    public void endedLiveSdkLiveOpensItsReplayPlayer() throws Exception {
        // on Wi-Fi, the device knows both streams' length (ten minutes); the VOD platform is the stand-in
        ShadowMediaMetadataRetriever.addMetadata(HD, MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        ShadowMediaMetadataRetriever.addMetadata(SD, MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        // Sets a connected Wi-Fi network as the device's active network.
        shadowOf((ConnectivityManager) AppDriver.context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Points the SDK's VOD platform at the test server, so its play-address request is
        // answered below; tearDown clears it.
        System.setProperty(VOD, app.server.getBaseUrl());
        // low carries the SD address and high the HD one; the duration of each comes from the
        // retriever metadata.
        app.answer("vod/video/getPlayUrl", "{\"code\":0,\"data\":{\"video_id\":12345,\"video_info\":{\"video_id\":12345,"
                + "\"partner_id\":7,\"title\":\"Algebra live\"},\"play_info\":{\"low\":{\"cdn_list\":[{\"cdn\":\"c1\",\"url\":\"" + SD
                + "\"}]},\"high\":{\"cdn_list\":[{\"cdn\":\"c1\",\"url\":\"" + HD + "\"}]}}}}");
        app.answerLogin("100", "Student Wang", "13800000000");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        AppDriver.click(main, R.id.radiobutton_mine);
        // The only argument to LiveEnterTest.live that differs from the first test is the third,
        // "2", and this run ends in LivePlayerBJYActivity.
        app.answer("api/api/live/search/pwd/room/areaid", LiveEnterTest.live("3", "1", "2", ",\"room_type\":\"1\","
                + "\"fileSet\":[{\"playSet\":[{\"des\":\"HD\",\"url\":\"" + HD + "\"}]}]").replace("\"room_type\":\"2\",", ""));
        // The sign and token answers must exist before the replay is chosen, since the SDK player
        // asks for them on opening.
        app.answer("api/api/live/get/bjy/sign", "{\"code\":2001,\"objId\":\"String\",\"data\":\"sign-1\"}");
        app.answer("api/api/live/get/bjy/play/token", "{\"code\":2001,\"objId\":\"String\",\"data\":\"token-1\"}");
        app.answer("api/api/live/info", "{\"code\":2001,\"objId\":\"LiveInfoVO\",\"data\":{\"is_user\":\"0\",\"record_free_time\":5}}");
        AppDriver.click(main, R.id.iv_password);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText("654321");
        AppDriver.idle();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "观看录播"));
        LivePlayerBJYActivity player = AppDriver.follow(main);
        assertNotNull(player);
        // The play token is asked for by the room id.
        assertTrue(app.lastBody("api/api/live/get/bjy/play/token").contains("\"data\":\"12345\""));
        assertTrue(app.lastBody("api/api/live/add/history").contains("\"status\":\"3\""));
        assertTrue(AppDriver.texts(player).contains("[Teach...]"));

        // the video of the room (id and token) comes from the VOD platform and plays
        TextView time = (TextView) player.findViewById(R.id.bjplayer_current_pos_tx);
        TextView length = (TextView) player.findViewById(R.id.bjplayer_duration_tx);
        // The SDK player loads the video asynchronously, so the test idles until the duration text
        // reads 10:00 rather than for a fixed time.
        assertTrue(AppDriver.idleUntil(() -> "10:00".equals(length.getText().toString())));
        String asked = app.lastBody("vod/video/getPlayUrl");
        // The VOD request carries the room's video id and the token from the server as query
        // parameters.
        assertTrue(asked, asked.contains("vid=12345") && asked.contains("token=token-1"));
        int start = seconds(time);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(time.getText().toString(), seconds(time) - start >= 9);
        // paused, the time stands; a touch at a quarter of the seek bar goes to 2:30; played again, it goes on
        View play = player.findViewById(R.id.bjplayer_video_player_btn);
        play.performClick();
        // Here the paused time is read right after the tap.
        int paused = seconds(time);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(paused, seconds(time));
        SeekBar seek = (SeekBar) player.findViewById(R.id.bjplayer_seekbar);
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) / 4f;
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        // The seek only shows in the time text after an idle.
        AppDriver.idle();
        assertEquals("02:30", time.getText().toString());
        play.performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // From 150 s, five seconds of playing must reach at least 154, allowing a second of
        // rounding.
        assertTrue(time.getText().toString(), seconds(time) >= 154);
        // the stream list offers the definitions the platform has; the other one goes on from the same point
        TextView stream = (TextView) player.findViewById(R.id.video_src);
        stream.performClick();
        AppDriver.idle();
        ListView streams = (ListView) player.findViewById(R.id.qcloud_player_select_streams_list);
        // The list sits in a panel; the panel's visibility shows whether the list is on screen.
        assertEquals(View.VISIBLE, ((View) streams.getParent()).getVisibility());
        // Two entries, one for each definition in the play answer, low and high.
        assertEquals(2, streams.getAdapter().getCount());
        // Position 0 is the low definition, which plays the SD address.
        streams.performItemClick(null, 0, 0);
        AppDriver.idle();
        assertEquals("流畅", stream.getText().toString());
        assertEquals(SD, ((BJPlayerView) player.findViewById(R.id.playerView)).getVideoPath());
        // At least 155 s after the switch: the new stream went on from where the old one was.
        assertTrue(time.getText().toString(), seconds(time) >= 155);
        // at the five free minutes the replay stops and asks to pay
        ShadowLooper.idleMainLooper(150, TimeUnit.SECONDS);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertTrue(AppDriver.texts(pay.getWindow().getDecorView()).contains("试看结束，支付流量费"));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("05:00", time.getText().toString());
    }
}
