package com.bu54.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.ExpectedLiveActivity;
import com.bu54.activity.H5MainActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.activity.ScheduleTabActivity;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.activity.WebBrowseActivity;
import com.bu54.jssupport.JSContacts;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.net.HttpUtils_2;
import com.bu54.service.SosWebSocketClientService;
import com.bu54.util.GlobalCache;
import com.bu54.view.LiveWebView;

/** Web pages that talk to the app: a page from the stand-in opens and its script's calls reach the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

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

    private String page(String path) {
        return app.server.getBaseUrl() + "wap/" + path;
    }

    private H5MainActivity open(String url) {
        return AppDriver.open(H5MainActivity.class, new Intent(AppDriver.context(), H5MainActivity.class)
                .putExtra(H5MainActivity.FLAG_URL_FILED, url).putExtra(H5MainActivity.FLAG_TITLE_FILED, "Summer camp"));
    }

    /** What the page's script reaches as window.jscontact. */
    private static JSContacts script(Activity screen) {
        WebView web = (WebView) screen.findViewById(R.id.h5_webview);
        return (JSContacts) shadowOf(web).getJavascriptInterface("jscontact");
    }

    private Activity logIn() throws Exception {
        app.answerLogin("100", "Student Wang", "13800000000");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        return main;
    }

    @Test
    public void pageOpensAndItsScriptReachesTheApp() throws Exception {
        logIn();
        H5MainActivity h5 = open(page("camp.html"));
        assertTrue(AppDriver.texts(h5).contains("[Summer camp]"));
        WebView web = (WebView) h5.findViewById(R.id.h5_webview);
        assertEquals(page("camp.html"), shadowOf(web).getLastLoadedUrl());
        JSContacts js = script(h5);

        // open a teacher
        js.startTeacherDetailActivity("900");
        Intent next = AppDriver.nextScreen(h5);
        assertEquals(TeacherDetailNew2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("900", next.getStringExtra("teacherId"));

        // share: the share sheet opens over the page
        js.share(null, page("camp.html"), null, "", "Summer camp", "Come along");
        AppDriver.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing() && sheet.findViewById(R.id.rb_weixin_circle) != null);

        // pay for a course of the page: an upcoming live goes to its payment page
        app.answer("api/api/live/search/roomid/room/areaid", "{\"code\":2001,\"objId\":\"LiveOnlineVO\",\"data\":{\"o_id\":\"55\","
                + "\"status\":\"1\",\"user_id\":\"900\",\"room_id\":\"12345\",\"room_type\":\"1\",\"platform_type\":\"1\"}}");
        js.myCoursesJumpLive("12345");
        AppDriver.idle();
        assertTrue(app.lastBody("api/api/live/search/roomid/room/areaid").contains("\"room_id\":\"12345\""));
        next = AppDriver.nextScreen(h5);
        assertEquals(ExpectedLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12345", next.getStringExtra("ROOMID"));

        // a link the page opens in the browser screen
        js.openInWebActivity(page("rules.html"));
        WebBrowseActivity browse = AppDriver.follow(h5);
        assertEquals(page("rules.html"), shadowOf((WebView) browse.findViewById(R.id.h5_webview)).getLastLoadedUrl());
    }

    @Test
    public void scriptCallsCheckLoginAndTheirAddress() throws Exception {
        H5MainActivity h5 = open(page("camp.html"));
        JSContacts js = script(h5);
        // logged out: the schedule asks for a login; the page's own login call passes its parameter on
        js.jumpToSchedule(HttpUtils_2.H5_ADDRESS + "do/ct/i/?t_id=9");
        assertEquals(LoginActivity.class.getName(), AppDriver.nextScreen(h5).getComponent().getClassName());
        js.loginActivity("back", "from=camp");
        Intent login = AppDriver.nextScreen(h5);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("from=camp", login.getStringExtra("params"));

        logIn();
        // a schedule page of another site is refused; one of the app's H5 site opens with the token
        js.jumpToSchedule("http://elsewhere.example/do/ct/i/?t_id=9");
        assertNull(AppDriver.nextScreen(h5));
        js.jumpToSchedule(HttpUtils_2.H5_ADDRESS + "do/ct/i/?t_id=9");
        Intent schedule = AppDriver.nextScreen(h5);
        assertEquals(ScheduleTabActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals(HttpUtils_2.H5_ADDRESS + "do/ct/i/?t_id=9&openid=token-100&from_type=student", schedule.getStringExtra("url"));

        // the page shows the close button and then closes itself
        js.showH5LeftCloseButton(1);
        AppDriver.idle();
        assertEquals(View.VISIBLE, h5.findViewById(R.id.ab_standard_left_image2).getVisibility());
        js.closeH5();
        assertTrue(h5.isFinishing());
    }

    /** The live drawing page (LiveWebView, which no screen hosts, so it is made here) trades the room socket's data with its script. */
    @Test
    public void liveWebViewTradesTheRoomSocketWithItsPage() throws Exception {
        BlockingQueue<String> room = new LinkedBlockingQueue<>();
        WebSocket[] peer = new WebSocket[1];
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", port)) {
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                peer[0] = conn;
                room.add(handshake.getResourceDescriptor());
            }

            public void onMessage(WebSocket conn, String message) {
                room.add(message);
            }

            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            public void onError(WebSocket conn, Exception ex) {
            }

            public void onStart() {
            }
        };
        server.start();
        SosWebSocketClientService.SOCKET_ADDRESS = "ws://127.0.0.1:" + port + "/canvas//msg";
        Activity main = logIn();
        CurLiveInfo.setRoomNum(12345);
        SosWebSocketClientService service = Robolectric.buildService(SosWebSocketClientService.class).create().get();
        try {
            // the system hands the bound service to the view that binds it
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(main, SosWebSocketClientService.class), service.onBind(new Intent()));
            LiveWebView page = new LiveWebView(main);
            AppDriver.idle();
            assertEquals("/canvas//msg?isCreator=false&groupId=12345&userId=100", room.poll(5, TimeUnit.SECONDS));
            LiveWebView.JSContacts script = (LiveWebView.JSContacts) shadowOf(page).getJavascriptInterface("jscontact");

            // the room's data, sent in two pieces, is put together and held until the page says it has loaded
            peer[0].send("{\"t\":\"it's ");
            peer[0].send("done\"}");
            AppDriver.idle();
            assertNull(shadowOf(page).getLastLoadedUrl());
            script.loadFinish();
            AppDriver.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
            assertEquals("javascript:receivedData('{\"t\":\"it\\'s done\"}')", shadowOf(page).getLastLoadedUrl());
            // one message in three frames: the first ends after an inner "}", the second inside a Chinese character
            byte[] drawn = "{\"t\":{\"a\":\"画\"},\"b\":\"线\"}".getBytes("UTF-8");
            int inner = "{\"t\":{\"a\":\"画\"}".getBytes("UTF-8").length;
            peer[0].sendFragmentedFrame(Framedata.Opcode.TEXT, ByteBuffer.wrap(drawn, 0, inner), false);
            peer[0].sendFragmentedFrame(Framedata.Opcode.TEXT, ByteBuffer.wrap(drawn, inner, drawn.length - 3 - inner), false);
            peer[0].sendFragmentedFrame(Framedata.Opcode.TEXT, ByteBuffer.wrap(drawn, drawn.length - 3, 3), true);
            AppDriver.idleUntil(() -> shadowOf(page).getLastLoadedUrl().contains("线"));
            assertEquals("javascript:receivedData('{\"t\":{\"a\":\"画\"},\"b\":\"线\"}')", shadowOf(page).getLastLoadedUrl());
            // what the page's script sends goes to the room
            script.sendData("{\"type\":\"draw\"}");
            assertEquals("{\"type\":\"draw\"}", room.poll(5, TimeUnit.SECONDS));

            // a dropped socket is opened again and the page's drawing is cleared for the new session
            peer[0].close();
            assertTrue(AppDriver.idleUntil(() -> "javascript:clearContext('1')".equals(shadowOf(page).getLastLoadedUrl())));
            assertTrue(room.poll(5, TimeUnit.SECONDS).startsWith("/canvas//msg?"));
        } finally {
            service.onDestroy();
            server.stop();
        }
    }
}
