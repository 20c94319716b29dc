/*
 * Robolectric tests of a live room that runs over the TIM messaging SDK. All but the replay-card
 * test enter a room by its password through enter, which also answers the start info with one gift
 * (p_id 7 at 2 beans) and the teacher info with two members and a bean total of 30. Room traffic
 * is faked with fromRoom, which delivers a JSON command as another user's message to group 12345,
 * and read back with sentToRoom, which lists user 100's own commands as "[code:param]". The tests
 * cover the member count, gifts, follow, share, a member's card, a manager's silence and danmaku,
 * the paid trial's end, and the end of the live. Clicks that come soon after an earlier one are
 * preceded by secondTap.
 */
package com.bu54.lives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.live.views.LiveActivity;
import com.bu54.util.GlobalCache;
import com.easemob.chat.EMChatManager;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/** The parts of a Tencent-path live: members, gifts, follow, a member's card, manage, share, the trial's end, the live's end. */
@RunWith(RobolectricTestRunner.class)
public class LiveTencentPartsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;
    /**
     * Set only by endedLive, so the two end-of-live tests can reach the room after that helper
     * returns.
     */
    private LiveActivity room;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        GlobalCache.getInstance().setAccount(null);
        // CurLiveInfo keeps a static in-live flag; resetting it keeps an earlier test's room from
        // counting as still open.
        CurLiveInfo.setIsInLive(false);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Starts the app with one gift, logs in, and enters the live of the given answer by its room password. */
    private LiveActivity enter(String live) throws Exception {
        // The start info lists one city and one gift (p_id 7, costing 2 learn_beans); the gift
        // sheet and the gift counter both come from it.
        app.answer("api/api/start/info", "{\"code\":2001,\"objId\":\"AppStartingResponseVO\",\"data\":{\"list_itemVo\":[],"
                + "\"list_goodat\":[],\"list_area\":[{\"id\":1,\"city\":\"上海市\",\"city_code\":310100,\"parent_id\":0,\"price_rate\":1.0}],"
                + "\"list_subjecttype\":[],\"list_grade\":[],\"list_level\":[],\"list_teachmodel\":[],\"list_teachertag\":[],"
                + "\"list_certtype\":[],\"list_famousteachertag\":[],\"list_pay\":[],\"list_good_all_channel\":[],\"initialization_Grade\":[],"
                + "\"list_present\":[{\"p_id\":\"7\",\"p_name\":\"Rose\",\"type\":\"1\",\"learn_beans\":\"2\",\"avatar_min\":\"rose.png\"}]}}");
        // Two members in the teacher info give the count "[2人]"; xuedou_amount 30 is where the
        // gift counter starts.
        app.answer("api/api/live/get/student/teacher/info", "{\"code\":2001,\"objId\":\"TeacherLiveInfoVO\",\"data\":{"
                + "\"xuedou_amount\":\"30\",\"list\":[{\"user_id\":\"201\",\"user_nickname\":\"Xiao Ming\"},"
                + "{\"user_id\":\"202\",\"user_nickname\":\"Xiao Hong\"}]}}");
        app.answerLogin("100", "Student Wang", "13800000000");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        AppDriver.click(main, R.id.radiobutton_mine);
        // The live is answered after login, just before the password button that asks for it.
        app.answer("api/api/live/search/pwd/room/areaid", live);
        AppDriver.click(main, R.id.iv_password);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText("654321");
        AppDriver.idle();
        // The room entered is the activity that main started last.
        return AppDriver.follow(main);
    }

    /** What another user sends to the room: a command {"userAction":code,"actionParam":param}, or chat text. */
    private static void fromRoom(String sender, int code, String param) {
        TIMTextElem elem = new TIMTextElem();
        // The param goes inside the quotes without escaping, so it must not hold a double quote.
        elem.setText("{\"userAction\":" + code + ",\"actionParam\":\"" + param + "\"}");
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // The message arrives as if from sender in group 12345, the room's group; the idle lets
        // the room handle it before the caller checks.
        TIMManager.getInstance().deliverNewMessage(TIMConversationType.Group, "12345", sender, msg);
        AppDriver.idle();
    }

    /** The commands this user sent to the room's group, as "code:param". */
    private static String sentToRoom() {
        StringBuilder sb = new StringBuilder();
        // Only messages whose sender is "100", the logged-in user, count. The regex turns
        // {"userAction":4101,"actionParam":"7"} into [4101:7]; text that does not match is added
        // unchanged.
        for (TIMMessage m : TIMManager.getInstance().getConversation(TIMConversationType.Group, "12345").getLocalMessages()) {
            if ("100".equals(m.getSender())) {
                sb.append(((TIMTextElem) m.getElement(0)).getText().replaceAll("\\{\"userAction\":(\\d+),\"actionParam\":\"(.*)\"\\}", "[$1:$2]"));
            }
        }
        return sb.toString();
    }

    private void ok(String path) throws Exception {
        // One plain success answer, for paths whose data the app does not read here.
        app.answer(path, "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
    }

    private static String shown(Dialog dialog) {
        // The texts of the dialog's whole window, in AppDriver's bracketed form.
        return AppDriver.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void membersGiftsFollowAndShare() throws Exception {
        LiveActivity room = enter(LiveEnterTest.live("2", "1", "1", ""));
        assertTrue(AppDriver.texts(room).contains("[2人]"));
        // Command 1 from user 203 adds the entry line and raises the count to 3; command 2 from
        // member 201 brings it back to 2.
        fromRoom("203", 1, "");
        assertTrue(AppDriver.texts(room).contains("[203 进入了直播间]") && AppDriver.texts(room).contains("[3人]"));
        fromRoom("201", 2, "");
        assertTrue(AppDriver.texts(room).contains("[2人]"));

        // a gift: the sheet lists the gifts and the balance; the sent one goes to the server and the room
        app.answer("api/api/user/pay/accountInfo", "{\"code\":2001,\"objId\":\"UserAccountInfoResponse\",\"data\":{\"xuedou_amount\":\"50\"}}");
        ok("api/api/song/gift");
        AppDriver.click(room, R.id.btn_send_gift);
        Dialog sheet = ShadowDialog.getLatestDialog();
        AdapterView<?> gifts = (AdapterView<?>) sheet.findViewById(R.id.gridview_present);
        // The first gift is picked by an item click carrying its view, and then sent.
        gifts.performItemClick(gifts.getAdapter().getView(0, null, gifts), 0, 0);
        sheet.findViewById(R.id.button_send).performClick();
        AppDriver.idle();
        assertTrue(app.lastBody("api/api/song/gift").contains("\"p_id\":\"7\""));
        assertTrue(shown(sheet), shown(sheet).contains("[50学豆]"));
        // The sent gift also goes to the room as command 4101 with the gift's p_id.
        assertTrue(sentToRoom().contains("[4101:7]"));
        sheet.cancel();
        AppDriver.idle();
        // After the sheet closes the room shows the gift line, and the counter goes from 30 to 32
        // by the gift's price of 2.
        assertTrue(AppDriver.texts(room).contains("[Student Wang 送了一个Rose ]") && AppDriver.texts(room).contains("[32]"));
        // Another member's 4101 is shown with that member's nickname from the teacher info and
        // adds 2 more, to 34.
        fromRoom("202", 4101, "7");
        assertTrue(AppDriver.texts(room).contains("[Xiao Hong 送了一个Rose ]") && AppDriver.texts(room).contains("[34]"));

        // follow the teacher: the follow button folds away
        ok("api/api/user/followTeacher");
        assertEquals("关注", ((android.widget.TextView) room.findViewById(R.id.button_follow1)).getText().toString());
        AppDriver.click(room, R.id.button_follow);
        // The follow request carries the teacher's id, and the room is told with command 4112.
        assertTrue(app.lastBody("api/api/user/followTeacher").contains("\"userId\":\"900\""));
        assertTrue(sentToRoom().contains("[4112:900]"));
        assertEquals("", ((android.widget.TextView) room.findViewById(R.id.button_follow1)).getText().toString()); // folded away

        // share: the live's share texts from the server, then the share sheet; the share service answers cancelled
        app.answer("api/api/live/get/share/infos", "{\"code\":2001,\"objId\":\"LiveShareVO\",\"data\":{\"title\":\"Algebra live\","
                + "\"content\":\"Come and watch\",\"linkUrl\":\"http://localhost/live/55\"}}");
        // The follow tap came less than 800 ms before, so without this pause the share tap would
        // be dropped.
        secondTap();
        AppDriver.click(room, R.id.btn_member_share);
        String asked = app.lastBody("api/api/live/get/share/infos");
        // The share texts are asked for by the room id, with type 101.
        assertTrue(asked, asked.contains("\"room_id\":\"12345\"") && asked.contains("\"type\":\"101\""));
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_weixin).performClick();
        AppDriver.idle();
        AppDriver.assertToast("取消分享");
        // A cancelled share sends no 4111 command to the room.
        assertFalse(sentToRoom().contains("[4111:"));
    }

    /** Opens the card of the member at the given place in the room's strip of members. */
    private static Dialog card(LiveActivity room, int position) {
        // Position 0 in the strip is the first member of the teacher info, user 201.
        AdapterView<?> strip = (AdapterView<?>) room.findViewById(R.id.listview_numbers);
        strip.performItemClick(strip.getAdapter().getView(position, null, strip), position, position);
        AppDriver.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void memberCardPrivateMessageAndReport() throws Exception {
        // The report reasons are answered before entering the room.
        app.answer("api/api/live/complain/content", "{\"code\":2001,\"objId\":\"LiveInfoVO\",\"data\":[{\"remark\":\"Spam\"}]}");
        LiveActivity room = enter(LiveEnterTest.live("2", "1", "1", ""));
        app.answer("api/api/user/live/details", "{\"code\":2001,\"objId\":\"TeacherProfileVO\",\"data\":{\"user_id\":\"201\","
                + "\"nickname\":\"Xiao Ming\",\"role\":\"1\",\"follower\":\"5\",\"myfollow\":\"3\",\"xuedou_amount\":\"12\",\"is_follow\":\"1\"}}");
        Dialog card = card(room, 0);
        // The card asks for the member's details by the member's id.
        assertTrue(app.lastBody("api/api/user/live/details").contains("\"data\":\"201\""));
        // The nickname is cut short with dots; a non-manager's card shows report.
        assertTrue(shown(card), shown(card).contains("[举报]") && shown(card).contains("[Xiao Mi...]") && shown(card).contains("[ID: 201]"));

        // a private message goes to the chat stand-in and shows in the dialog
        card.findViewById(R.id.tab1).performClick();
        AppDriver.idle();
        Dialog chat = ShadowDialog.getLatestDialog();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("Hi Ming");
        chat.findViewById(R.id.btn_send).performClick();
        AppDriver.idle();
        // The private message is stored in the chat SDK's conversation with user 201.
        assertEquals(1, EMChatManager.getInstance().getConversation("201").getMsgCount());
        assertTrue(shown(chat), shown(chat).contains("Hi Ming"));
        chat.dismiss();

        // report the member with a reason from the server
        card = card(room, 0);
        card.findViewById(R.id.button_manage).performClick();
        AppDriver.idle();
        Dialog report = ShadowDialog.getLatestDialog();
        // For a non-manager the report list holds the server's reasons and a cancel entry.
        assertTrue(shown(report), shown(report).contains("[Spam][取消]"));
        ok("api/api/live/save/complain/content");
        // This class's own clickText is used: it checks no visibility and does not idle, hence the
        // idle that follows.
        clickText(report.getWindow().getDecorView(), "Spam");
        AppDriver.idle();
        String sent = app.lastBody("api/api/live/save/complain/content");
        assertTrue(sent, sent.contains("\"user_id\":\"201\"") && sent.contains("\"room_id\":\"12345\"") && sent.contains("\"o_title\":\"Spam\""));
        AppDriver.assertToast("举报成功");

        // silenced by a manager: the chat input is refused
        fromRoom("900", 4099, "100");
        AppDriver.assertToast("您已被禁言");
        Dialog before = ShadowDialog.getLatestDialog();
        // The pause lets the chat tap through the room's rate limit, so its refusal comes from the
        // silence and not from the limit.
        secondTap();
        AppDriver.click(room, R.id.btn_member_chat);
        AppDriver.assertToast("您已被管理员禁言");
        // The latest dialog is unchanged, so no chat input opened.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aManagerSilencesAMemberAndSendsDanmaku() throws Exception {
        // The manager list names user 100, so the member card offers manage instead of report.
        app.answer("api/api/live/get/student/manager/list", "{\"code\":2001,\"objId\":\"TeacherLiveInfoVO\",\"data\":{\"list\":[{\"user_id\":\"100\"}]}}");
        LiveActivity room = enter(LiveEnterTest.live("2", "1", "1", ""));
        Dialog card = card(room, 0);
        assertTrue(shown(card), shown(card).contains("[管理]"));
        card.findViewById(R.id.button_manage).performClick();
        AppDriver.idle();
        Dialog manage = ShadowDialog.getLatestDialog();
        // A manager's menu has report, silence and cancel.
        assertTrue(shown(manage), shown(manage).contains("[举报][禁言][取消]"));
        ok("api/api/live/set/student/silence");
        manage.findViewById(R.id.button_silence).performClick();
        AppDriver.idle();
        String sent = app.lastBody("api/api/live/set/student/silence");
        // The silence request names member 201 with status "1"; the room is told with 4099 and
        // shows a system line.
        assertTrue(sent, sent.contains("\"user_id\":\"201\"") && sent.contains("\"status\":\"1\""));
        assertTrue(sentToRoom().contains("[4099:201]"));
        assertTrue(AppDriver.texts(room).contains("[系统消息: Xiao Ming被禁言]"));

        // the danmaku switch: on, a chat line goes to the room as danmaku too and runs over the video
        secondTap();
        AppDriver.click(room, R.id.btn_member_chat);
        Dialog input = ShadowDialog.getLatestDialog();
        View danmu = input.findViewById(R.id.danmuSwitch);
        assertEquals(View.VISIBLE, danmu.getVisibility());
        danmu.performClick();
        StringBuilder flown = new StringBuilder();
        ((ViewGroup) room.findViewById(R.id.barrage_view)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                flown.append(AppDriver.texts(child));
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        ((EditText) input.findViewById(R.id.et_sendmessage)).setText("Look here");
        input.findViewById(R.id.btn_send).performClick();
        AppDriver.idle();
        // With the switch on, the chat line goes to the room as command 4102.
        assertTrue(sentToRoom().contains("[4102:Look here]"));
        assertTrue(AppDriver.idleUntil(() -> flown.length() > 0));
        // The flying item shows the text first and then the sender's name.
        assertTrue(flown.toString(), flown.toString().startsWith("[Look here][Student Wang]"));
    }

    @Test
    public void theTrialEndsAtItsLimit() throws Exception {
        // an unpaid priced live whose viewer has five free minutes of his own
        LiveActivity room = enter(LiveEnterTest.live("2", "0", "1", ",\"price_online\":\"10\",\"is_try_look\":\"0\"")
                .replace("\"room_type\":\"2\"", "\"room_type\":\"1\""));
        // The viewer's own trial length is 300 s, five minutes.
        assertEquals(300, CurLiveInfo.getMyTasteDuration());
        // the pay button while watching: back only closes the sheet
        AppDriver.click(room, R.id.btn_look_at_pay);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing() && shown(pay).contains("[10]") && shown(pay).contains("[去支付]"));
        pay.findViewById(R.id.bt_back).performClick();
        // Back only closes the sheet while the trial runs: the room is not finishing.
        assertFalse(pay.isShowing() || room.isFinishing());

        // the room's own clock: not over at 280 s (the room opened at most a few seconds ago), over at 310 s
        ShadowLooper.idleMainLooper(280, TimeUnit.SECONDS);
        assertFalse(pay.isShowing());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(pay.isShowing());
        // The pause lets the tap through the room's 800 ms limit.
        secondTap();
        pay.findViewById(R.id.bt_to_replay).performClick();
        // Paying opens the pay confirm screen; only its intent is checked.
        assertEquals("com.bu54.activity.PayInfoConfirmActivity", AppDriver.nextScreen(room).getComponent().getClassName());
        // back at the trial's end leaves the room
        pay.findViewById(R.id.bt_back).performClick();
        AppDriver.idle();
        // Once the trial is over, back finishes the room and sends command 2 to the room.
        assertTrue(room.isFinishing() && sentToRoom().contains("[2:]"));
    }

    @Test
    public void aFreeInteractiveSeatIsTakenFromThePaySheet() throws Exception {
        // a priced trial whose interactive seats carry no money of their own
        LiveActivity room = enter(LiveEnterTest.live("2", "0", "1", ",\"price_online\":\"10\",\"is_try_look\":\"0\","
                + "\"interact_num\":\"2\",\"interact_money\":\"\"").replace("\"room_type\":\"2\"", "\"room_type\":\"1\""));
        AppDriver.click(room, R.id.btn_look_at_pay);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(shown(pay), shown(pay).contains("[抢名额]"));
        app.answer("api/get/save/live/online", "{\"code\":2001,\"objId\":\"TproposeMobileVO\",\"data\":{\"order_id\":\"78\"}}");
        secondTap();
        pay.findViewById(R.id.bt_to_replay).performClick();
        AppDriver.idle();
        String placed = app.lastBody("api/get/save/live/online");
        // The seat order names the live's o_id as consult_id, with type "3".
        assertTrue(placed, placed != null && placed.contains("\"consult_id\":\"55\"") && placed.contains("\"type\":\"3\""));
    }

    @Test
    public void aTrialWithoutMinutesOfItsOwnEndsAtOnce() throws Exception {
        // the teacher's video shows on entering, and with it the pay sheet
        enter(LiveEnterTest.live("2", "0", "1", ",\"price_online\":\"10\""));
        assertEquals(0, CurLiveInfo.getMyTasteDuration());
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("[试看结束]"));
    }

    @Test
    public void theTeachersCardInAReplayReportsHim() throws Exception {
        app.answer("api/api/live/complain/content", "{\"code\":2001,\"objId\":\"LiveInfoVO\",\"data\":[{\"remark\":\"Rude\"}]}");
        // is_user "1", so the replay opens for this viewer.
        app.answer("api/api/live/info", "{\"code\":2001,\"objId\":\"LiveInfoVO\",\"data\":{\"is_user\":\"1\"}}");
        app.answerLogin("100", "Student Wang", "13800000000");
        app.launch();
        AppDriver.login("13800000000", "secret1");
        // the replay screen, as the lists open it for an ended live
        com.bu54.net.vo.LiveOnlineVO live = com.bu54.net.zjson.JsonUtil.getObjectFromJson("{\"o_id\":\"55\",\"room_id\":\"12345\","
                + "\"user_id\":\"900\",\"user_nickname\":\"Teacher Li\",\"fileSet\":[{\"playSet\":[{\"des\":\"HD\",\"url\":\"http://replay.invalid/hd.mp4\"}]}]}",
                com.bu54.net.vo.LiveOnlineVO.class);
        Activity player = AppDriver.open(com.bu54.activity.LivePlayerActivity.class,
                new Intent(AppDriver.context(), com.bu54.activity.LivePlayerActivity.class).putExtra("mLiveOnlineVO", live));
        app.answer("api/api/user/live/details", "{\"code\":2001,\"objId\":\"TeacherProfileVO\",\"data\":{\"user_id\":\"900\","
                + "\"nickname\":\"Teacher Li\",\"role\":\"2\",\"follower\":\"120\",\"satisfaction\":\"98%\",\"is_follow\":\"1\"}}");
        AppDriver.click(player, R.id.head_icon);
        Dialog card = ShadowDialog.getLatestDialog();
        // The teacher's card shows the follower count from the details and a report button.
        assertTrue(shown(card), shown(card).contains("[Teacher...]") && shown(card).contains("[120][粉丝]") && shown(card).contains("[举报]"));
        card.findViewById(R.id.button_manage).performClick();
        AppDriver.idle();
        ok("api/api/live/save/complain/content");
        // The report reason is the one from the complaint answer, and the request names the
        // teacher and room.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rude");
        AppDriver.idle();
        String sent = app.lastBody("api/api/live/save/complain/content");
        assertTrue(sent, sent.contains("\"user_id\":\"900\"") && sent.contains("\"room_id\":\"12345\"") && sent.contains("\"o_title\":\"Rude\""));
    }

    /** Enters a live that the teacher then ends; returns the end-of-live sheet. */
    private Dialog endedLive() throws Exception {
        // The search answer fills the recommended live on the end sheet: room 777, 8 people.
        app.answer("cms-api/search/data/second", "{\"code\":2001,\"objId\":\"SearchResultVO\",\"data\":{\"resultList\":["
                + "{\"o_id\":\"66\",\"o_title\":\"Geometry live\",\"user_nickname\":\"Teacher Zhao\",\"room_id\":\"777\",\"person_num\":\"8\"}]}}");
        room = enter(LiveEnterTest.live("2", "1", "1", ""));
        app.answer("api/api/live/get/student/online/endinfo", "{\"code\":2001,\"objId\":\"LiveEndResponseVO\",\"data\":{"
                + "\"nickname\":\"Teacher Li\",\"o_title\":\"Algebra live\",\"person_num\":\"42\"}}");
        // Command 4 from the teacher ends the live; the room then leaves with command 2 and asks
        // for the end info.
        fromRoom("900", 4, "");
        assertTrue(sentToRoom().contains("[2:]"));
        // The regex keeps only the quoted digits after "data":, the room id the end info was asked
        // for.
        assertEquals("\"12345\"", app.lastBody("api/api/live/get/student/online/endinfo").replaceAll(".*\"data\":(\"\\d+\").*", "$1"));
        Dialog end = ShadowDialog.getLatestDialog();
        // 42 comes from the end info; the recommended row shows the searched live's teacher, title
        // and 8人.
        assertTrue(shown(end), end.isShowing() && shown(end).contains("[42]") && shown(end).contains("[Teacher Zhao][Geometry live][8人]"));
        return end;
    }

    @Test
    public void theLiveEndsToItsReview() throws Exception {
        endedLive().findViewById(R.id.btn_evaluate).performClick();
        // The review screen gets the teacher's id and the live's o_id as extras, and the room
        // finishes.
        Intent review = AppDriver.nextScreen(room);
        assertEquals("com.bu54.activity.CommentActivity", review.getComponent().getClassName());
        assertEquals("900", review.getStringExtra("teacherId"));
        assertEquals("55", review.getStringExtra("oid"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void theLiveEndsToARecommendedLive() throws Exception {
        endedLive().findViewById(R.id.linear_item1).performClick();
        assertTrue(room.isFinishing());
        // Android destroys the finished room; a second later the recommended live is entered by its room id
        Instrumentation android = new Instrumentation();
        android.callActivityOnPause(room);
        android.callActivityOnStop(room);
        android.callActivityOnDestroy(room);
        // Answered only now, since the room-id search runs about a second later; it returns the
        // base live with its room number 777.
        app.answer("api/api/live/search/roomid/room/areaid", LiveEnterTest.live("2", "1", "1", "").replace("12345", "777"));
        AppDriver.idle();
        assertTrue(app.lastBody("api/api/live/search/roomid/room/areaid").contains("777"));
        assertEquals(LiveActivity.class.getName(), AppDriver.nextScreen(room).getComponent().getClassName());
        // The entered live's room number is 777, the recommended one.
        assertEquals(777L, CurLiveInfo.getRoomNum());
    }

    /** The room drops a tap that comes within 800 ms (by the wall clock) of the one before; a user's next tap comes later. */
    private static void secondTap() throws InterruptedException {
        // A real sleep, since the room reads the wall clock, which looper time does not move; 900
        // ms is past its 800 ms limit.
        Thread.sleep(900);
    }

    /**
     * Unlike the version in LiveReplayTest, this one checks no visibility, does not idle and keeps
     * searching after a match, so every matching view is clicked.
     */
    private static void clickText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }
}
