/*
 * Tests how the app enters a live from the mine tab's room password. Each test logs in through
 * AppDriver, answers the password search with JSON built by live(), types the password, and reads
 * the intent the main screen then asks to start. The status, is_try_see and platform_type fields
 * pick the case, and extra appends more fields. enter() chains the answer, the typing and
 * nextScreen, so one test can walk several cases on the same main screen.
 */
package com.bu54.lives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.bu54.activity.ExpectedLiveActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.live.views.LiveActivity;
import com.bu54.livebj.LiveBJActivity;
import com.bu54.util.GlobalCache;

/** Entering a live: the mine tab's room password, LiveUtil's choice of screen, a refused password. */
@RunWith(RobolectricTestRunner.class)
public class LiveEnterTest {

    /**
     * One path is used both to register the answer and to read back the request body.
     */
    private static final String SEARCH_PWD = "api/api/live/search/pwd/room/areaid";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // Shared account and in-live state are cleared, so each test starts logged out.
        GlobalCache.getInstance().setAccount(null);
        CurLiveInfo.setIsInLive(false);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** A live room in the wire format; extra is more JSON fields. */
    static String live(String status, String isTrySee, String platform, String extra) {
        // extra is spliced right after live_free_time, so it must be empty or begin with a comma.
        // For example, live("2", "1", "2", "") is an on-air, paid live on platform 2 with room
        // 12345 and password 654321.
        return "{\"code\":2001,\"objId\":\"LiveOnlineVO\",\"data\":{\"o_id\":\"55\",\"o_title\":\"Algebra live\","
                + "\"status\":\"" + status + "\",\"user_id\":\"900\",\"user_nickname\":\"Teacher Li\",\"room_id\":\"12345\","
                + "\"room_type\":\"2\",\"room_pwd\":\"654321\",\"platform_type\":\"" + platform + "\",\"is_try_see\":\""
                + isTrySee + "\",\"live_free_time\":5" + extra + "}}";
    }

    private Activity startLoggedIn() throws Exception {
        // The login answer must exist before launch, and the mine tab is opened because its
        // password button starts the entry.
        app.answerLogin("100", "Student Wang", "13800000000");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        AppDriver.click(main, R.id.radiobutton_mine);
        return main;
    }

    /** Types the room password into the mine tab's password dialog; returns the dialog. */
    private static Dialog typePassword(Activity main, String password) {
        // The password dialog then becomes the latest dialog; setting the text and idling is what
        // submits it.
        AppDriver.click(main, R.id.iv_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        AppDriver.idle();
        return dialog;
    }

    private Intent enter(Activity main, String answer) throws Exception {
        app.answer(SEARCH_PWD, answer);
        typePassword(main, "654321");
        // nextScreen gives null when the entry starts no screen, as in the refused cases below.
        return AppDriver.nextScreen(main);
    }

    @Test
    public void roomPasswordTakesAFreePlaceAndEntersTheLive() throws Exception {
        Activity main = startLoggedIn();
        app.answer(SEARCH_PWD, live("1", "0", "1", ",\"price_online\":\"0\",\"o_content\":\"Quadratics\""));
        typePassword(main, "654321");
        // The typed password must reach the search request.
        assertTrue(app.lastBody(SEARCH_PWD).contains("\"room_pwd\":\"654321\""));

        Activity expected = AppDriver.follow(main);
        assertTrue(expected instanceof ExpectedLiveActivity);
        String shown = AppDriver.texts(expected);
        assertTrue(shown, shown.contains("[Algebra live]") && shown.contains("[Teacher Li]") && shown.contains("[抢名额]"));

        // The save answer returns an order, and the room-id search answers with the same live, now
        // on air and paid.
        app.answer("api/get/save/live/online", "{\"code\":2001,\"objId\":\"TproposeMobileVO\",\"data\":{\"order_id\":\"77\"}}");
        app.answer("api/api/live/search/roomid/room", live("2", "1", "1", ""));
        AppDriver.click(expected, R.id.bt_button);
        // consult_id is the live's o_id, 55.
        assertTrue(app.lastBody("api/get/save/live/online").contains("\"consult_id\":\"55\""));
        // The regex keeps only the quoted digits after "data":, so the room-id search must send
        // exactly "12345".
        assertEquals("\"12345\"", app.lastBody("api/api/live/search/roomid/room").replaceAll(".*\"data\":(\"\\d+\").*", "$1"));
        Intent next = AppDriver.nextScreen(expected);
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        // The room id from the answer is parsed to a long.
        assertEquals(12345L, CurLiveInfo.getRoomNum());
        assertFalse(CurLiveInfo.isTaste());
    }

    @Test
    public void liveUtilChoosesTheScreenByStateAndPayment() throws Exception {
        Activity main = startLoggedIn();
        // paid and on air: the Tencent room
        assertEquals(LiveActivity.class.getName(), enter(main, live("2", "1", "1", "")).getComponent().getClassName());
        assertFalse(CurLiveInfo.isTaste());
        // unpaid, free and on air: the room, and the visit is recorded
        assertEquals(LiveActivity.class.getName(),
                enter(main, live("2", "0", "1", ",\"price_online\":\"0\"")).getComponent().getClassName());
        // The free visit is recorded with type 1.
        assertTrue(app.lastBody("api/get/save/live/online").contains("\"type\":\"1\""));
        // unpaid, priced password room on air: a trial of the free minutes
        assertEquals(LiveActivity.class.getName(),
                enter(main, live("2", "0", "1", ",\"price_online\":\"10\"")).getComponent().getClassName());
        assertTrue(CurLiveInfo.isTaste());
        // 300 seconds is live_free_time 5 times 60.
        assertEquals(300, CurLiveInfo.getTasteDuration());
        // the live SDK platform: a sign first, then the live SDK room
        app.answer("api/api/live/get/bjy/sign", "{\"code\":2001,\"objId\":\"String\",\"data\":\"sign-1\"}");
        assertEquals(LiveBJActivity.class.getName(), enter(main, live("2", "1", "2", "")).getComponent().getClassName());
        assertTrue(app.lastBody("api/api/live/get/bjy/sign").contains("\"room_id\":\"12345\""));
        assertEquals("sign-1", CurLiveInfo.getLiveOnlineVO().getBjSign());
        // upcoming: the waiting page; the teacher's own room: refused
        assertEquals(ExpectedLiveActivity.class.getName(), enter(main, live("1", "1", "1", "")).getComponent().getClassName());
        // Replacing "900" makes the teacher's user_id 100, the id answerLogin gave the logged-in
        // user; "900" occurs only in user_id.
        assertNull(enter(main, live("2", "1", "1", "").replace("\"900\"", "\"100\"")));
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("自己不能购买自己的课程哦！"));
        // ended without replay files: a prompt only
        assertNull(enter(main, live("4", "1", "1", "")));
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("老师直播已经结束啦"));
    }

    @Test
    public void wrongPasswordIsRefusedAndLoginComesFirst() throws Exception {
        // Not logged in: tapping the password button must lead to LoginActivity and send no
        // search.
        Activity main = app.launch();
        AppDriver.click(main, R.id.radiobutton_mine);
        AppDriver.click(main, R.id.iv_password);
        assertEquals(LoginActivity.class.getName(), AppDriver.nextScreen(main).getComponent().getClassName());
        assertNull(app.lastBody(SEARCH_PWD));

        app.answerLogin("100", "Student Wang", "13800000000");
        AppDriver.login("13800000000", "secret1");
        // A 4001 code refuses the password.
        app.answer(SEARCH_PWD, "{\"code\":4001,\"msg\":\"密码错误\"}");
        Dialog dialog = typePassword(main, "111111");
        assertNotNull(app.lastBody(SEARCH_PWD));
        assertTrue(dialog.isShowing());
        // After the refusal the dialog stays open with its field cleared, and no screen is
        // started.
        assertEquals("", ((EditText) dialog.findViewById(R.id.et_password)).getText().toString());
        assertNull(AppDriver.nextScreen(main));
    }
}
