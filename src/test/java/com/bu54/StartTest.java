package com.bu54;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.bu54.activity.LoadDateActivity;
import com.bu54.activity.MainActivity;
import com.bu54.util.UtilSharedPreference;
import com.bu54.util.Utils;

import backend.BackendServer;

/**
 * The program's start, as Android starts it: Bu54Application, the manifest's launcher screen and what it opens,
 * against the backend stand-in with its own small data folder (src/test/resources/backend). It prints each screen
 * it reaches with its visible texts; README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppDriver app;

    @Before
    public void startBackend() throws Exception {
        app = AppDriver.start(new File("src/test/resources/backend"));
    }

    @After
    public void stopBackend() {
        app.stop();
    }

    private static String print(Activity screen) {
        String shown = AppDriver.texts(screen);
        System.out.println("SCREEN " + screen.getClass().getSimpleName() + ": " + shown);
        return shown;
    }

    @Test
    public void launcherReachesMainScreenFilledFromTheServer() {
        // the first run shows the one-time intro; this start is a later one
        UtilSharedPreference.saveString(AppDriver.context(), "versionCode", Utils.getLocalVersionCode(AppDriver.context()));
        Activity splash = Robolectric.buildActivity(LoadDateActivity.class).setup().get();
        print(splash);
        Intent[] next = new Intent[1];
        AppDriver.idleUntil(() -> (next[0] = AppDriver.nextScreen(splash)) != null);
        Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        AppDriver.idleUntil(() -> AppDriver.texts(main).contains("李老师"));
        String shown = print(main);

        assertTrue(shown, shown.contains("数学") && shown.contains("英语") && shown.contains("物理"));
        assertTrue(shown, shown.contains("李老师") && shown.contains("北京四中"));
        // the first subject's teachers were asked for by its id
        boolean askedFirstSubject = false;
        for (BackendServer.Request request : app.server.requests()) {
            askedFirstSubject |= request.path.equals("cms-api/search/data") && request.body.contains("\"category\":\"1\"");
        }
        assertTrue(askedFirstSubject);
    }
}
