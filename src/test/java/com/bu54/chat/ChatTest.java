/*
 * Exercises the app's chat and messages screens. setUp logs both the app and the chat out and
 * queues a login answer for a fresh user id, and launchLoggedIn logs in through the screens, then
 * waits for ChatLoginUtil to report the chat login. Incoming messages and commands are pushed in
 * with EMChatManager.deliverMessage through deliver and deliverCommand; sent ones are read back as
 * a conversation's last message. Dialogs, toasts, notifications and started screens are checked
 * through Robolectric shadows. Results of picker screens are passed back by hand with
 * receiveResult.
 */
package com.bu54.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.BaiduMapActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.activity.MessageActivity;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.chat.utils.ChatLoginUtil;
import com.bu54.chat.utils.VoiceRecorder;
import com.bu54.util.GlobalCache;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chat.TextMessageBody;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for all of the tab's rows below the placeholder tab bar
public class ChatTest {

    /**
     * Gives each test a fresh directory as the driver's root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // The driver must be started first; every later step uses it or its server.
        app = AppDriver.start(folder.getRoot());
        // each test starts logged out of the app and the chat (their state outlives a test); its own chat user id
        // keeps the conversations of other tests out
        GlobalCache.getInstance().setAccount(null);
        EMChatManager.getInstance().logout(null);
        // The static flag is what launchLoggedIn waits on; left true from an earlier test, the
        // wait would end before this test's chat login.
        ChatLoginUtil.isLogin = false;
        // Pre-increment of the static counter gives 1002 to the first test, 1003 to the next, so
        // no two tests in one run share a chat user.
        user = String.valueOf(1001 + ++users);
        app.answerLogin(user, "Xiaoming", "13800000001");
    }

    private static int users;
    /**
     * Shared clock for delivered messages; each delivery moves it on by a minute, so later
     * messages always sort as newer.
     */
    private static long time = 1_500_000_000_000L;
    private String user;

    @After
    public void tearDown() {
        app.stop();
    }

    /** A text message from a teacher, as the chat server delivers it. */
    private static void deliver(Activity screen, String from, String name, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.addBody(new TextMessageBody(text));
        message.setAttribute("nickname", name);
        // The role attribute marks the sender with the value 2 that the app's teacher messages
        // carry.
        message.setAttribute("role", 2);
        // First delivery gets 1_500_000_060_000, the next 1_500_000_120_000.
        message.setMsgTime(time += 60_000);
        // The assertion fails the test if the chat manager refuses the message, rather than
        // letting later checks fail unclearly.
        assertTrue(EMChatManager.getInstance().deliverMessage(screen, message));
        AppDriver.idle();
    }

    private Activity launchLoggedIn() {
        Activity main = app.launch();
        AppDriver.login("13800000001", "secret1");
        // idleUntil returns false if the chat login never happens, and the assertion turns that
        // into a failure here.
        assertTrue(AppDriver.idleUntil(() -> ChatLoginUtil.isLogin));
        return main;
    }

    private static View withText(View view, String text) {
        // contentEquals compares the text's characters, so spanned text matches a plain string as
        // well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth first and returns the first match; null when no TextView in the tree has
        // exactly that text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void messagesTabListsConversationsWithLastMessageAndUnreadCount() throws Exception {
        Activity main = launchLoggedIn();
        // the app asks its server to send the queued (system) messages through chat
        AppDriver.idleUntil(() -> app.lastBody("api/easemob/msg/lists") != null);
        // The regex keeps only the quoted "data" value, e.g. {"data":"1002",...} becomes "1002"
        // with its quotes. Without a match the body stays whole and the assertion fails.
        assertEquals("\"" + user + "\"", app.lastBody("api/easemob/msg/lists").replaceAll(".*\"data\":(\"[^\"]*\").*", "$1"));
        deliver(main, "2001", "王老师", "Hello there");
        deliver(main, "2001", "王老师", "Lesson at five");
        deliver(main, "2002", "李老师", "See you");
        AppDriver.click(main, R.id.radiobutton_message);
        ListView list = (ListView) main.findViewById(R.id.lv_msg);
        String shown = AppDriver.texts(list);
        // newest first; each row: name, time, last message, unread count
        assertTrue(shown, shown.matches("\\[李老师\\]\\[[^]]+\\]\\[See you\\]\\[1\\]\\[王老师\\]\\[[^]]+\\]\\[Lesson at five\\]\\[2\\]"));

        // the message reminder opens the same list on its own screen
        AppDriver.click(main, R.id.button_message_remind);
        MessageActivity messages = AppDriver.follow(main);
        // The separate screen must show exactly the tab's row texts, in the same order.
        assertEquals(shown, AppDriver.texts(messages.findViewById(R.id.lv_msg)));
    }

    @Test
    public void loggedOutUserIsSentToLogin() throws Exception {
        Activity main = app.launch();
        AppDriver.click(main, R.id.radiobutton_message);
        assertTrue(AppDriver.texts(main).contains("[登录]"));
        AppDriver.click(main, R.id.button_login);
        assertEquals(LoginActivity.class.getName(), AppDriver.nextScreen(main).getComponent().getClassName());

        MessageActivity messages = AppDriver.open(MessageActivity.class, new Intent());
        // Opened without an account, the screen finishes itself and starts login.
        assertTrue(messages.isFinishing());
        assertEquals(LoginActivity.class.getName(), AppDriver.nextScreen(messages).getComponent().getClassName());
    }

    @Test
    public void chatWithTeacherSendsAndReceivesText() throws Exception {
        Activity main = launchLoggedIn();
        deliver(main, "2001", "王老师", "Hello there");
        AppDriver.click(main, R.id.radiobutton_message);
        ListView list = (ListView) main.findViewById(R.id.lv_msg);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ChatActivity chat = AppDriver.follow(main);
        assertTrue(AppDriver.texts(chat), AppDriver.texts(chat).contains("[王老师]") && AppDriver.texts(chat).contains("[Hello there]"));
        // Opening the conversation marks its one received message read.
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());

        AppDriver.type(chat, R.id.et_sendmessage, "Thanks, see you");
        AppDriver.click(chat, R.id.btn_send);
        assertTrue(AppDriver.texts(chat), AppDriver.texts(chat).contains("[Thanks, see you]"));
        EMConversation conversation = EMChatManager.getInstance().getConversation("2001");
        EMMessage sent = conversation.getLastMessage();
        assertEquals("2001", sent.getTo());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        assertEquals("Thanks, see you", ((TextMessageBody) sent.getBody()).getMessage());

        // the smiley button opens the grid; a smiley goes into the box as its code drawn as an image, and is sent
        AppDriver.click(chat, R.id.iv_emoticons_normal);
        assertTrue(chat.findViewById(R.id.ll_face_container).isShown());
        GridView grid = (GridView) chat.findViewById(R.id.gridview);
        // A null view and position 0 pick the first smiley; the box then holds its text code with
        // one ImageSpan drawing it.
        grid.performItemClick(null, 0, 0);
        Spanned typed = ((android.widget.EditText) chat.findViewById(R.id.et_sendmessage)).getText();
        assertEquals("[微笑]", typed.toString());
        assertEquals(1, typed.getSpans(0, typed.length(), ImageSpan.class).length);
        AppDriver.click(chat, R.id.btn_send);
        // What is sent is the code text, not the image.
        assertEquals("[微笑]", ((TextMessageBody) conversation.getLastMessage().getBody()).getMessage());

        // a message that arrives while the chat is open shows at once; leaving the chat marks it read
        deliver(chat, "2001", "王老师", "Bring the book");
        assertTrue(AppDriver.texts(chat), AppDriver.texts(chat).contains("[Bring the book]"));
        AppDriver.click(chat, R.id.ab_standard_leftlay);
        assertTrue(chat.isFinishing());
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
    }

    @Test
    public void sentTextIsFilteredAndBlankTextIsNotSent() throws Exception {
        Activity main = launchLoggedIn();
        ChatActivity chat = AppDriver.open(ChatActivity.class,
                new Intent(main, ChatActivity.class).putExtra("userId", "2001").putExtra("nick_name", "王老师"));
        AppDriver.type(chat, R.id.et_sendmessage, "   ");
        AppDriver.click(chat, R.id.btn_send);
        // Three spaces count as empty: a toast is shown and the conversation stays at zero
        // messages.
        assertTrue(ShadowToast.showedToast("请输入内容再发送"));
        assertEquals(0, EMChatManager.getInstance().getConversation("2001").getMsgCount());

        // a word on the sensitive list is masked before it is sent
        AppDriver.type(chat, R.id.et_sendmessage, "no badword here");
        AppDriver.click(chat, R.id.btn_send);
        // Each of the word's seven characters becomes an asterisk; the text around it is
        // unchanged.
        assertEquals("no ******* here",
                ((TextMessageBody) EMChatManager.getInstance().getConversation("2001").getLastMessage().getBody()).getMessage());
    }

    @Test
    public void chatLogsInWithTheAppAndALoginElsewhereSendsUserToLogIn() throws Exception {
        Activity main = launchLoggedIn();
        assertEquals(user, EMChatManager.getInstance().getCurrentUser());
        assertTrue(EMChatManager.getInstance().isConnected());

        // A disconnect with this code is what the test expects to bring the login-elsewhere
        // dialog.
        EMChatManager.getInstance().deliverDisconnected(-1014);
        AppDriver.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertNotNull(withText(dialog.getWindow().getDecorView(), "您的帐号已在其他设备登录，请重新登录"));
        // the app's logout took the chat out with it
        assertFalse(GlobalCache.getInstance().isLogin());
        assertFalse(ChatLoginUtil.isLogin);
        assertNull(EMChatManager.getInstance().getCurrentUser());
        withText(dialog.getWindow().getDecorView(), "确定").performClick();
        AppDriver.idle();
        // Only confirming the dialog opens the login screen.
        assertEquals(LoginActivity.class.getName(), AppDriver.nextScreen(main).getComponent().getClassName());
    }

    @Test
    public void voiceMessageIsRecordedAndSent() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has its card
        Activity main = launchLoggedIn();
        ChatActivity chat = AppDriver.open(ChatActivity.class,
                new Intent(main, ChatActivity.class).putExtra("userId", "2001").putExtra("nick_name", "王老师"));
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // the microphone fills the recorder's file for a second
        java.lang.reflect.Field recorder = ChatActivity.class.getDeclaredField("voiceRecorder");
        recorder.setAccessible(true);
        Files.write(new File(((VoiceRecorder) recorder.get(chat)).getVoiceFilePath()).toPath(), new byte[]{1, 2, 3});
        // Real time is slept so the recording spans just over a second; the sent length is
        // expected to be 1.
        Thread.sleep(1100);
        // The release is at the same point as the press, inside the button, so the recording is
        // sent rather than cancelled.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5, 5, 0));
        AppDriver.idle();
        EMMessage sent = EMChatManager.getInstance().getConversation("2001").getLastMessage();
        assertEquals(EMMessage.Type.VOICE, sent.getType());
        assertEquals(1, ((VoiceMessageBody) sent.getBody()).getLength());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
    }

    @Test
    public void locationMessageIsPickedOnTheMapAndSent() throws Exception {
        // The picked location is expected to come from these properties, as the address and
        // latitude asserted below show.
        System.setProperty("bu54.location.lat", "39.9");
        System.setProperty("bu54.location.lng", "116.4");
        System.setProperty("bu54.location.addr", "北京市东城区");
        Activity main = launchLoggedIn();
        ChatActivity chat = AppDriver.open(ChatActivity.class,
                new Intent(main, ChatActivity.class).putExtra("userId", "2001").putExtra("nick_name", "王老师"));
        AppDriver.click(chat, R.id.btn_location);
        // The intent is taken before follow so the map's result can be routed back to it.
        Intent pick = shadowOf(chat).peekNextStartedActivityForResult().intent;
        BaiduMapActivity map = AppDriver.follow(chat);
        assertEquals(1, pick.getIntExtra("INTENT_TYPE_MAP_MODE", 0));
        // On the map in mode 1, this view confirms the pick and finishes the screen.
        AppDriver.click(map, R.id.textview_search);
        assertTrue(map.isFinishing());
        shadowOf(chat).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        AppDriver.idle();
        EMMessage sent = EMChatManager.getInstance().getConversation("2001").getLastMessage();
        assertEquals(EMMessage.Type.LOCATION, sent.getType());
        assertEquals("北京市东城区", ((LocationMessageBody) sent.getBody()).getAddress());
        assertEquals(39.9, ((LocationMessageBody) sent.getBody()).getLatitude(), 1e-9);
    }

    @Test
    public void photoChosenFromTheGalleryIsSentAndShown() throws Exception {
        Activity main = launchLoggedIn();
        ChatActivity chat = AppDriver.open(ChatActivity.class,
                new Intent(main, ChatActivity.class).putExtra("userId", "2001").putExtra("nick_name", "王老师"));
        AppDriver.click(chat, R.id.btn_picture);
        Intent pick = shadowOf(chat).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the picker answers with a photo file on the device
        File photo = folder.newFile("photo.png");
        // A real 40 by 30 PNG is written so the chat can decode it for the shown thumbnail.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppDriver.idle();
        EMMessage sent = EMChatManager.getInstance().getConversation("2001").getLastMessage();
        assertEquals(EMMessage.Type.IMAGE, sent.getType());
        assertEquals(photo.getAbsolutePath(), ((ImageMessageBody) sent.getBody()).getLocalUrl());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        ListView list = (ListView) chat.findViewById(R.id.list);
        // The newest message is the list's last child.
        ImageView shown = (ImageView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.iv_chatimage);
        assertTrue(shown.isShown());
        assertNotNull(shown.getDrawable());
    }

    /** A command from the chat server with the app's type code. */
    private static void deliverCommand(Activity screen, int type, String action) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.setFrom("57");
        message.addBody(new CmdMessageBody(action));
        // The "type" attribute, not the action text, chooses which branch handles the command.
        message.setAttribute("type", type);
        assertTrue(EMChatManager.getInstance().deliverMessage(screen, message));
        AppDriver.idle();
    }

    /** The device reports the app's screen on top, as the push receivers check. */
    private static void appOnTop(Activity screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Set as the only running task, so any check of the top activity finds this screen.
        task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void pushedNoticeShowsItsDialog() throws Exception {
        Activity main = launchLoggedIn();
        appOnTop(main);
        // Counting shown dialogs first means only the ones this command adds are counted.
        int shown = ShadowDialog.getShownDialogs().size();
        deliverCommand(main, 12, "{\"msg\":\"明天的课改到下午三点\"}");
        assertEquals(1, ShadowDialog.getShownDialogs().size() - shown); // once, however often the login was told
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("[明天的课改到下午三点]"));

        // a chat message while the chat is not open is told in a notification
        deliver(main, "2001", "王老师", "Hello there");
        Notification notice = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("王老师", shadowOf(notice).getContentTitle().toString());
        assertEquals("Hello there", shadowOf(notice).getContentText().toString());
    }

    @Test
    public void commandCodesReachTheirBranches() throws Exception {
        Activity main = launchLoggedIn();
        appOnTop(main);
        // 7, 8, 9 and 11 ask the server for the orders whose dialogs are due: all are marked seen, the ones not yet
        // shown (flag other than "1") show their dialog
        app.answer("api/api/registrationOrder/getInfoByUserId", "{\"code\":2001,\"objId\":\"CourseCardRegisTrationOrderForTeacherVO\","
                + "\"data\":[{\"orderid\":\"31\",\"flag\":\"1\",\"status\":\"3\"},{\"orderid\":\"32\",\"status\":\"2\",\"subject_name\":\"数学\"}]}");
        // Requests made before this point are left out of the slice checked below.
        int asked = app.server.requests().size();
        deliverCommand(main, 7, "{\"msg\":\"order\"}");
        AppDriver.idleUntil(() -> app.lastBody("api/api/update/yuyue/iscontact") != null);
        assertTrue(app.server.requests().subList(asked, app.server.requests().size()).toString()
                .contains("api/api/registrationOrder/getInfoByUserId"));
        // Both order ids, 31 and 32, are marked seen, whatever their flag.
        assertTrue(app.lastBody("api/api/update/yuyue/iscontact").contains("\"31,32\""));
        AppDriver.idle();
        // Only order 32, which has no "1" flag, shows its dialog, naming its subject.
        String shown = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("老师已同意您的数学课程退款申请"));
        // 101 takes the account out of the chat
        deliverCommand(main, 101, "{\"msg\":\"out\"}");
        // Command 101 logs the chat out but the app account is not checked here.
        assertFalse(ChatLoginUtil.isLogin);
        assertNull(EMChatManager.getInstance().getCurrentUser());
    }
}
