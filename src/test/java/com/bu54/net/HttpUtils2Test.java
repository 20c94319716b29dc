/*
 * Drives HttpUtils_2.httpPost against a BackendServer that answers each path from a JSON file
 * written under the temporary folder, and checks what reaches a BaseRequestCallback. Each test
 * writes its answer file, posts a TeacherDetail wrapped in a ZJsonRequest, and then polls until
 * the callback has recorded a result. Between sleeps it idles the Robolectric main looper so that
 * callbacks posted there get run. The server address is set both in GlobalCache and on HttpUtils_2
 * before each test, and the server is stopped after it.
 */
package com.bu54.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bu54.activity.FeedBackActivity;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;

import backend.BackendServer;

/** HttpUtils_2's request paths and error paths, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtils2Test {

    /**
     * The folder is made fresh for each test, so answer files written in one test are never served
     * in another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer server;
    private Context context;

    /** What reached the callback, on the main thread. */
    static class Result extends BaseRequestCallback {
        /**
         * Both onSuccess and onError fill this in, so null means no callback has arrived yet; done
         * is the flag that await polls.
         */
        Integer code;
        Object data;
        String msg;
        boolean done;

        @Override
        public void onSuccess(int status, Object object) {
            code = status;
            data = object;
            done = true;
        }

        @Override
        public void onError(int status, String message) {
            code = status;
            msg = message;
            done = true;
        }
    }

    @Before
    public void startServer() throws Exception {
        // The server is rooted at the same folder that answer writes into, so each file written
        // there is what the server sends back.
        server = BackendServer.start(folder.getRoot());
        // Both the global cache and HttpUtils_2's static field get the same base ending in api/,
        // so a call path such as teacher/detail reaches api/teacher/detail on this server.
        GlobalCache.setSERVER_ADDRESS(server.getBaseUrl() + "api/");
        HttpUtils_2.SERVER_ADDRESS = server.getBaseUrl() + "api/";
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Maps a request path to a file under the root; for example, "api/teacher/detail" becomes
     * api/teacher/detail.json, and mkdirs creates the api/teacher directories first.
     */
    private void answer(String path, String json) throws Exception {
        File file = new File(folder.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls at most 250 times at 20 ms, which is about 5 seconds. Idling the main looper runs any
     * callback posted there from the request thread. The assertion fails the test if nothing
     * arrived in time.
     */
    private static Result await(Result result) throws InterruptedException {
        for (int i = 0; i < 250 && !result.done; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("callback reached", result.done);
        return result;
    }

    /**
     * Each call builds a fresh request with area_id 110, which the first test then looks for in
     * the posted body.
     */
    private static ZJsonRequest<TeacherDetail> request() {
        TeacherDetail teacher = new TeacherDetail();
        teacher.area_id = "110";
        ZJsonRequest<TeacherDetail> request = ZJsonRequest.getDefault();
        request.setData(teacher);
        return request;
    }

    @Test
    public void requestCarriesItsBodyAndCallbackGetsTheTypedObject() throws Exception {
        answer("api/teacher/detail", "{\"code\":2001,\"objId\":\"TeacherDetailResponse\",\"data\":{\"avatar\":\"t.png\"}}");

        Result result = new Result();
        HttpUtils_2.httpPost(context, "teacher/detail", request(), result);
        await(result);

        assertEquals(PacketError.ok.getCode(), result.code.intValue());
        assertEquals("t.png", ((TeacherDetail) result.data).getAvatar());
        // The body posted to the server must carry the objId of the request's TeacherDetail type
        // as well as its area_id field.
        String body = server.lastRequest("api/teacher/detail").body;
        assertTrue(body, body.contains("\"objId\":\"TeacherDetailResponse\"") && body.contains("\"area_id\":\"110\""));
    }

    @Test
    public void serverErrorsAndUnreachableServerReachOnError() throws Exception {
        // A code other than 2001 goes to onError with the server's code and msg unchanged.
        answer("api/teacher/detail", "{\"code\":4001,\"msg\":\"参数错误\"}");
        Result refused = new Result();
        HttpUtils_2.httpPost(context, "teacher/detail", request(), refused);
        await(refused);
        assertEquals(4001, refused.code.intValue());
        assertEquals("参数错误", refused.msg);

        // No answer file exists for this path, so the client reports ClientError.neterror rather
        // than a server code.
        Result notFound = new Result();
        HttpUtils_2.httpPost(context, "no/such/path", request(), notFound);
        await(notFound);
        assertEquals(ClientError.neterror.getCode(), notFound.code.intValue());

        Result unreachable = new Result();
        // This overload takes an explicit base URL. Port 1 on loopback has nothing listening, so
        // the connection fails and also ends in neterror.
        HttpUtils_2.httpPost(context, "teacher/detail", "http://127.0.0.1:1/", request(), unreachable);
        await(unreachable);
        assertEquals(ClientError.neterror.getCode(), unreachable.code.intValue());
    }

    @Test
    public void code5555RaisesTheImageCodeCheck() throws Exception {
        answer("api/teacher/detail", "{\"code\":5555,\"objId\":\"String\",\"data\":\"img-1\"}");
        // Robolectric's setup creates, starts and resumes a FeedBackActivity before the request is
        // sent.
        Robolectric.buildActivity(FeedBackActivity.class).setup();

        Result result = new Result();
        HttpUtils_2.httpPost(context, "teacher/detail", request(), result);
        await(result);
        // The dialog can show after the callback has already fired, so a second poll of up to 100
        // rounds (about 2 seconds) waits for ShadowDialog to record one.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(5555, result.code.intValue());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("image code dialog", dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void errorToastOffTheMainThreadStillReachesOnFinshed() throws Exception {
        // A one-element array lets the anonymous callback store a value that the test thread reads
        // afterwards.
        final String[] finished = new String[1];
        HttpUtils_2.httpPost(context, "no/such/path", request(), new BaseRequestCallback() {
            @Override
            public void onSuccess(int status, Object object) {
            }

            @Override
            public void onFinshed(int status, Object obj) {
                // The message handed to onFinshed is read as a String and later compared with the
                // toast text.
                finished[0] = (String) obj;
            }
        });
        // This loop never idles the main looper, so onFinshed must be reached without it. The
        // single idle afterwards is what lets the posted toast show.
        for (int i = 0; i < 250 && finished[0] == null; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull("onFinshed reached", finished[0]);
        assertEquals(finished[0], ShadowToast.getTextOfLatestToast());
    }
}
