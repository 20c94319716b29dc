/*
 * Tests the live-SDK room end to end. AppDriver runs the app, and LivePlatformServer answers the
 * platform's web, master, room and chat endpoints, whose addresses setUp writes into LPConstants'
 * host arrays. enterRoom logs in, answers the password search and the sign request, types the
 * password, and follows to LiveBJActivity. networkAvailable must then fire the network callbacks
 * before the room sends its logins. Tests push JSON into the room or chat channel and read back
 * what the room sent with lastMessage, stepping the looper with idleUntil between the two.
 */
package com.bu54.lives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.ppt.LPPPTFragment;
import com.baijiahulian.livecore.ppt.whiteboard.RectShape;
import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.custom.LivePayDialog;
import com.bu54.livebj.LiveBJActivity;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.util.GlobalCache;
import com.bu54.view.RadioButtonWithTitle1;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import de.greenrobot.event.EventBus;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.TimeUnit;

import liveplatform.LivePlatformServer;

/** Taking part in a live-SDK live: the room entered through the live platform's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveBJRoomTest {

    /**
     * A per-test root for AppDriver's data.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;
    private LivePlatformServer platform;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // The account and the in-live flag are shared state; clearing them makes each test start
        // logged out and outside any live.
        GlobalCache.getInstance().setAccount(null);
        CurLiveInfo.setIsInLive(false);
        // The platform starts after the app, and tearDown stops the two in reverse order.
        platform = LivePlatformServer.start();
        // the live SDK's version, which its own manifest would declare (the app's manifest lacks it)
        Bundle meta = new Bundle();
        // This Bundle replaces the application's whole metaData, so the version key is the only
        // entry the SDK finds.
        meta.putString("BJHLLivePlayerCoreVersion", "2.0");
        shadowOf(AppDriver.context().getPackageManager())
                .getInternalMutablePackageInfo(AppDriver.context().getPackageName()).applicationInfo.metaData = meta;
        // Both host arrays are filled up to HOSTS_WEB's length, so HOSTS_MASTER must be at least
        // as long. Whatever index the SDK picks then points at the local server.
        for (int i = 0; i < LPConstants.HOSTS_WEB.length; i++) {
            LPConstants.HOSTS_WEB[i] = platform.getWebUrl();
            LPConstants.HOSTS_MASTER[i] = platform.getMasterUrl();
        }
    }

    @After
    public void tearDown() {
        // The platform is stopped first, while the app that talks to it is still up.
        platform.stop();
        app.stop();
    }

    /** The device reports its network to those who watch it (Robolectric reports none by itself). */
    private static void networkAvailable(Context screen) {
        // Sets a connected Wi-Fi network as the active one, then tells every registered callback
        // that it is available.
        ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The wait is needed because callbacks fired before the room registers would reach nobody.
        // Its result is ignored, so if none ever registers, the loop below runs zero times.
        AppDriver.idleUntil(() -> !shadowOf(manager).getNetworkCallbacks().isEmpty());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            // Every callback gets the same network, built with id 1.
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        AppDriver.idle();
    }

    /** Logs in and enters the live-SDK room through the mine tab's room password. */
    private LiveBJActivity enterRoom() throws Exception {
        // The default room is on air (status 2), paid, and on platform 2, with no extra fields.
        return enterRoom(LiveEnterTest.live("2", "1", "2", ""));
    }

    private LiveBJActivity enterRoom(String live) throws Exception {
        // The login answer must exist before launch and login send their requests.
        app.answerLogin("100", "Student Wang", "13800000000");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        AppDriver.click(main, R.id.radiobutton_mine);
        // Both answers are registered before the tap, since the password search and then the sign
        // request follow from it.
        app.answer("api/api/live/search/pwd/room/areaid", live);
        app.answer("api/api/live/get/bjy/sign", "{\"code\":2001,\"objId\":\"String\",\"data\":\"sign-1\"}");
        AppDriver.click(main, R.id.iv_password);
        // The latest dialog is the password dialog just opened; setting the text and idling is
        // enough for it to submit, with no button pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("654321");
        AppDriver.idle();
        // follow returns the screen main started next, typed here as LiveBJActivity.
        return AppDriver.follow(main);
    }

    @Test
    public void entersTheRoomAndShowsChat() throws Exception {
        LiveBJActivity room = enterRoom();
        networkAvailable(room);
        // Waits for the chat channel's login, then idles once more so the room's other logins and
        // the web entry have gone out.
        assertTrue(AppDriver.idleUntil(() -> platform.lastMessage(LivePlatformServer.CHAT, "login_req") != null));
        AppDriver.idle();
        LivePlatformServer.Message enter = platform.lastMessage(LivePlatformServer.WEB, "appapi/room/enter");
        // The enter request must carry the room id from the live answer and the sign from the sign
        // answer; the request text is the failure message.
        assertTrue(enter.text, enter.text.contains("room_id=12345") && enter.text.contains("sign=sign-1"));
        assertNotNull(platform.lastMessage(LivePlatformServer.ROOM, "login_req"));
        // texts gathers the room's visible text; the heading is built from the teacher's name and
        // the live's title.
        assertTrue(AppDriver.texts(room).contains("“Teacher Li”开启的“Algebra live”"));

        // the teacher writes in the class chat; the platform hands it to the room
        JsonObject message = new JsonParser().parse("{\"message_type\":\"message_receive\",\"class_id\":\"12345\","
                + "\"content\":\"Open page 12\",\"from\":{\"id\":\"2001\",\"number\":\"900\",\"name\":\"Teacher Li\","
                + "\"type\":\"1\"}}").getAsJsonObject();
        // 12345 is the room_id from the live answer, so the message goes to the class this room
        // joined.
        platform.sendToChat("12345", message);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(room).contains("Open page 12")));
    }

    @Test
    public void aDestroyedRoomHearsNoMoreFromTheApp() throws Exception {
        LiveBJActivity room = enterRoom();
        // the user leaves and the system destroys the room
        room.findViewById(R.id.btn_back).performClick();
        // Calls Activity's own performDestroy by reflection, so the room goes through its real
        // destroy path.
        ReflectionHelpers.callInstanceMethod(Activity.class, room, "performDestroy");
        // Destroying must unregister the room from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(room));
        // a chat message that comes afterwards leaves the gone room's unread badge as it was first made
        RadioButtonWithTitle1 messages = (RadioButtonWithTitle1) room.findViewById(R.id.btn_member_message);
        // The badge is set to INVISIBLE first, so any handler that still reached the room would
        // visibly change it.
        messages.setRemindVisibility(View.INVISIBLE);
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom("u2001");
        message.addBody(new TextMessageBody("Hello"));
        // The chat library must accept the message, and the idle lets any listener run before the
        // badge is checked.
        assertTrue(EMChatManager.getInstance().deliverMessage(AppDriver.context(), message));
        AppDriver.idle();
        assertEquals(View.INVISIBLE, messages.getRemindVisibility());
    }

    @Test
    public void aFailedRoomEntryClosesTheRoom() throws Exception {
        // the web API is out of reach: an address where nothing listens
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        for (int i = 0; i < LPConstants.HOSTS_WEB.length; i++) {
            LPConstants.HOSTS_WEB[i] = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        // HOSTS_WEB now points at the closed port, while the master host still points at the
        // platform.
        LiveBJActivity room = enterRoom();
        networkAvailable(room);
        // the entry is tried four times, a second more apart each time, then given up
        assertTrue(AppDriver.idleUntil(room::isFinishing));
        // A toast must have been shown, and the room never logged in to the platform.
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(platform.lastMessage(LivePlatformServer.ROOM, "login_req"));
    }

    /** Brings the room online and returns its courseware board once the room has logged in. */
    private LPPPTFragment boardOf(LiveBJActivity room) {
        networkAvailable(room);
        // The courseware fragment only appears after the room has logged in, so the login is
        // awaited first and then the fragment.
        assertTrue(AppDriver.idleUntil(() -> platform.lastMessage(LivePlatformServer.ROOM, "login_req") != null));
        AppDriver.idle();
        assertTrue(AppDriver.idleUntil(() -> room.getSupportFragmentManager().findFragmentById(R.id.activity_join_code_ppt) != null));
        return (LPPPTFragment) room.getSupportFragmentManager().findFragmentById(R.id.activity_join_code_ppt);
    }

    @Test
    public void followsTheBoardSpeaksAndAnswersAQuiz() throws Exception {
        LiveBJActivity room = enterRoom();
        LPPPTFragment board = boardOf(room);

        // the courseware: the teacher turns to page 2 and draws a rectangle on it
        platform.sendToRoom("12345", new JsonParser().parse("{\"message_type\":\"page_change\",\"page\":2}").getAsJsonObject());
        platform.sendToRoom("12345", new JsonParser().parse("{\"message_type\":\"shape_add\",\"page\":2,\"shape\":{"
                + "\"id\":\"s1\",\"number\":\"900\",\"name\":\"rectangle\",\"x\":\"0.1\",\"y\":\"0.2\",\"width\":\"0.5\","
                + "\"height\":\"0.25\",\"line_width\":\"2\",\"stroke_style\":\"#ff0000\"}}").getAsJsonObject());
        // Both messages must be applied: the board is on index 2 and holds exactly one shape.
        assertTrue(AppDriver.idleUntil(() -> board.getCurrentPageIndex() == 2 && board.getShapes().size() == 1));
        assertTrue(board.getShapes().get(0) instanceof RectShape);
        // The shape keeps the id it was sent with.
        assertEquals("s1", board.getShapes().get(0).id);

        // speaking: the student applies, the teacher agrees, the student's own video comes up
        AppDriver.click(room, R.id.video_interact);
        // bt_applay is the apply button in the dialog that video_interact opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_applay).performClick();
        assertTrue(AppDriver.idleUntil(() -> platform.lastMessage(LivePlatformServer.ROOM, "speak_apply_req") != null));
        // The student's request carries speak_state 0.
        JsonObject apply = platform.lastMessage(LivePlatformServer.ROOM, "speak_apply_req").body;
        assertEquals(0, apply.get("speak_state").getAsInt());
        JsonObject agreed = new JsonObject();
        agreed.addProperty("message_type", "speak_apply_res");
        // The agreement copies the request's from object as its user and sets speak_state to 1.
        agreed.add("user", apply.get("from"));
        agreed.addProperty("speak_state", 1);
        platform.sendToRoom("12345", agreed);
        // The member button turning VISIBLE is the sign checked for the student's video coming up.
        assertTrue(AppDriver.idleUntil(() -> room.findViewById(R.id.btn_expland_member).getVisibility() == View.VISIBLE));

        // a quiz pushed by the teacher shows; no choice is refused, the choice made is sent
        platform.sendToRoom("12345", new JsonParser().parse("{\"message_type\":\"survey_receive\",\"survey\":{\"order\":3,"
                + "\"question\":\"1+1?\",\"option_list\":[{\"key\":\"A\",\"value\":\"1\"},{\"key\":\"B\",\"value\":\"2\","
                + "\"is_answer\":true}]}}").getAsJsonObject());
        // Waits until a dialog is showing and holds the quiz's submit button, since other dialogs
        // may be the latest before it.
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_teaching_test_submit) != null));
        Dialog quiz = ShadowDialog.getLatestDialog();
        // Submitting with nothing chosen must give the toast and keep the quiz open.
        quiz.findViewById(R.id.btn_teaching_test_submit).performClick();
        AppDriver.assertToast("请选择答案");
        // clickText clicks the option whose text is B.
        assertTrue(LiveReplayTest.clickText(quiz.getWindow().getDecorView(), "B"));
        quiz.findViewById(R.id.btn_teaching_test_submit).performClick();
        assertTrue(AppDriver.idleUntil(() -> platform.lastMessage(LivePlatformServer.ROOM, "survey_answer_req") != null));
        JsonObject answer = platform.lastMessage(LivePlatformServer.ROOM, "survey_answer_req").body;
        // The answer echoes the survey's order 3 and sends the chosen keys as a JSON array.
        assertEquals(3, answer.get("order").getAsInt());
        assertEquals("[\"B\"]", answer.get("answer").toString());
        // The quiz closes once its answer is sent.
        assertFalse(quiz.isShowing());
    }

    @Test
    public void anArrowOnTheBoardHasAFullHead() throws Exception {
        LPPPTFragment board = boardOf(enterRoom());
        // the teacher draws a thin arrow pointing right, from the left edge to the middle
        platform.sendToRoom("12345", new JsonParser().parse("{\"message_type\":\"shape_add\",\"page\":0,\"shape\":{"
                + "\"id\":\"a1\",\"number\":\"900\",\"name\":\"arrow\",\"x\":\"0\",\"y\":\"0.5\",\"end_x\":\"0.5\",\"end_y\":\"0.5\","
                + "\"thickness\":\"0\",\"fill_style\":\"#ff0000\"}}").getAsJsonObject());
        assertTrue(AppDriver.idleUntil(() -> board.getShapes().size() == 1));
        // A Canvas with no bitmap; Robolectric's shadow records the paths drawn on it.
        Canvas canvas = new Canvas();
        board.getView().draw(canvas);
        // the head is drawn from the tip back to its wings, 20 px behind the tip (sqrt(8^2 + 20^2) along the side)
        java.util.List<ShadowPath.Point> head = shadowOf(shadowOf(canvas).getDrawnPath(0)).getPoints();
        // The first drawn path is the head: point 0 is the tip and point 1 a wing. The wing sits
        // 20 px behind the tip in x, within 1 px, which is about 21.5 px along the side, since 8
        // squared plus 20 squared is 464.
        assertEquals(20, head.get(0).getX() - head.get(1).getX(), 1);
    }

    @Test
    public void anUnpaidTrialEndsAskingToPay() throws Exception {
        // a priced open room, not paid for: five minutes of trial
        LiveBJActivity room = enterRoom(LiveEnterTest.live("2", "0", "2", ",\"price_online\":\"10\",\"is_try_look\":\"0\"")
                .replace("\"room_type\":\"2\"", "\"room_type\":\"1\""));
        networkAvailable(room);
        assertTrue(AppDriver.idleUntil(() -> platform.lastMessage(LivePlatformServer.ROOM, "login_req") != null));
        AppDriver.idle();
        // 300 seconds is the answer's live_free_time of 5 minutes times 60.
        assertTrue(CurLiveInfo.isTaste());
        assertEquals(300, CurLiveInfo.getMyTasteDuration());
        // The pay dialog must not show while the trial runs.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LivePayDialog);
        // the five free minutes pass
        ShadowLooper.idleMainLooper(302, TimeUnit.SECONDS);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof LivePayDialog && pay.isShowing());
        // is_look_at_end marks the dialog as the one shown when the trial ends.
        assertTrue(((LivePayDialog) pay).is_look_at_end());
    }
}
