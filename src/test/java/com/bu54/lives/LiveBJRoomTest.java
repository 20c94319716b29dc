package com.bu54.lives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.baijiahulian.livecore.context.LPConstants;
import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.livebj.LiveBJActivity;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.util.GlobalCache;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import liveplatform.LivePlatformServer;

/** Taking part in a live-SDK live: the room entered through the live platform's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveBJRoomTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;
    private LivePlatformServer platform;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        GlobalCache.getInstance().setAccount(null);
        CurLiveInfo.setIsInLive(false);
        platform = LivePlatformServer.start();
        // the live SDK's version, which its own manifest would declare (the app's manifest lacks it)
        Bundle meta = new Bundle();
        meta.putString("BJHLLivePlayerCoreVersion", "2.0");
        shadowOf(AppDriver.context().getPackageManager())
                .getInternalMutablePackageInfo(AppDriver.context().getPackageName()).applicationInfo.metaData = meta;
        for (int i = 0; i < LPConstants.HOSTS_WEB.length; i++) {
            LPConstants.HOSTS_WEB[i] = platform.getWebUrl();
            LPConstants.HOSTS_MASTER[i] = platform.getMasterUrl();
        }
    }

    @After
    public void tearDown() {
        platform.stop();
        app.stop();
    }

    /** The device reports its network to those who watch it (Robolectric reports none by itself). */
    private static void networkAvailable(Context screen) {
        ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppDriver.idleUntil(() -> !shadowOf(manager).getNetworkCallbacks().isEmpty());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        AppDriver.idle();
    }

    /** Logs in and enters the live-SDK room through the mine tab's room password. */
    private LiveBJActivity enterRoom() throws Exception {
        app.answerLogin("100", "Student Wang", "13800000000");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        AppDriver.click(main, R.id.radiobutton_mine);
        app.answer("api/api/live/search/pwd/room/areaid", LiveEnterTest.live("2", "1", "2", ""));
        app.answer("api/api/live/get/bjy/sign", "{\"code\":2001,\"objId\":\"String\",\"data\":\"sign-1\"}");
        AppDriver.click(main, R.id.iv_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("654321");
        AppDriver.idle();
        return AppDriver.follow(main);
    }

    @Test
    public void entersTheRoomAndShowsChat() throws Exception {
        LiveBJActivity room = enterRoom();
        networkAvailable(room);
        assertTrue(AppDriver.idleUntil(() -> platform.lastMessage(LivePlatformServer.CHAT, "login_req") != null));
        AppDriver.idle();
        LivePlatformServer.Message enter = platform.lastMessage(LivePlatformServer.WEB, "appapi/room/enter");
        assertTrue(enter.text, enter.text.contains("room_id=12345") && enter.text.contains("sign=sign-1"));
        assertNotNull(platform.lastMessage(LivePlatformServer.ROOM, "login_req"));
        assertTrue(AppDriver.texts(room).contains("“Teacher Li”开启的“Algebra live”"));

        // the teacher writes in the class chat; the platform hands it to the room
        JsonObject message = new JsonParser().parse("{\"message_type\":\"message_receive\",\"class_id\":\"12345\","
                + "\"content\":\"Open page 12\",\"from\":{\"id\":\"2001\",\"number\":\"900\",\"name\":\"Teacher Li\","
                + "\"type\":\"1\"}}").getAsJsonObject();
        platform.sendToChat("12345", message);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(room).contains("Open page 12")));
    }

    @Test
    public void aFailedRoomEntryClosesTheRoom() throws Exception {
        // the web API is out of reach: an address where nothing listens
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        for (int i = 0; i < LPConstants.HOSTS_WEB.length; i++) {
            LPConstants.HOSTS_WEB[i] = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        LiveBJActivity room = enterRoom();
        networkAvailable(room);
        // the entry is tried four times, a second more apart each time, then given up
        assertTrue(AppDriver.idleUntil(room::isFinishing));
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(platform.lastMessage(LivePlatformServer.ROOM, "login_req"));
    }
}
