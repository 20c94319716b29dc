/*
 * Gives each account test its own backend and empty data folder, and clears the chat login left
 * over from an earlier test. After each test it logs the app out by clearing the cached account
 * and token. Subclasses get helpers to wait for a request body, read the latest toast, tap a view
 * by its exact text, and build success or error answers.
 */
package com.bu54.account;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import com.bu54.AppDriver;
import com.bu54.chat.utils.ChatLoginUtil;
import com.bu54.util.GlobalCache;
import com.easemob.chat.EMChatManager;

/** Starts the backend stand-in for each test and leaves the app logged out afterwards. */
public abstract class AccountTestBase {
    /**
     * JUnit makes a new folder before each test and deletes it after, so backend data never
     * carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected AppDriver app;

    @Before
    public void startBackend() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // the chat stand-in's login outlives a test
        EMChatManager.getInstance().logout(null);
        // Reset as well, because LoginTest waits for this flag to become true; a true left over
        // from an earlier test would let that wait pass at once.
        ChatLoginUtil.isLogin = false;
    }

    @After
    public void stopBackend() {
        // Clearing both the account and the token makes the next test start logged out.
        GlobalCache.getInstance().setAccount(null);
        GlobalCache.getInstance().setToken(null);
        app.stop();
    }

    /** What the app sent to a path, once it has reached the stand-in. */
    protected String sent(String path) {
        // Requests can arrive after the tap that caused them, so this waits for a body to appear
        // before returning the latest one.
        AppDriver.idleUntil(() -> app.lastBody(path) != null);
        return app.lastBody(path);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the visible text view that shows the given text (e.g. a dialog's button). */
    protected static void clickText(android.view.View root, String text) {
        android.view.View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no text " + text + " in " + AppDriver.texts(root));
        }
        view.performClick();
        AppDriver.idle();
    }

    /**
     * Searches depth first in child order and returns the first TextView whose whole text equals
     * the given text. An invisible view is skipped together with everything inside it.
     */
    private static android.view.View findText(android.view.View view, String text) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The data value is inserted as raw JSON. For example, ok("String", "\"ok\"") gives
     * {"code":2001,"objId":"String","data":"ok"}.
     */
    protected static String ok(String objId, String data) {
        return "{\"code\":2001,\"objId\":\"" + objId + "\",\"data\":" + data + "}";
    }

    /**
     * The message is placed between quotes exactly as given.
     */
    protected static String error(String msg) {
        return "{\"code\":4001,\"msg\":\"" + msg + "\"}";
    }
}
