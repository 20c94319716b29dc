/*
 * Sends and receives the live room's chat and command messages through the TIM SDK, and keeps the
 * flags for the local camera, microphone, speaker and stream. initTIMListener must run first: it
 * records the group id and registers the listener. Incoming messages then pass through
 * handleMessage, resolveMember and handleElem to the LiveView. Outgoing commands are JSON text
 * built by sendCommand, and getCommand and getCommandParam parse the same shape back. Device flags
 * are plain fields changed by the toggle methods, by pause and resume, and by the quit paths.
 * onDestory removes the listener, drops queued main-thread posts and releases the view.
 */
package com.bu54.live.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bu54.interfaces.LiveSendMsgInterface;
import com.bu54.live.avcontrollers.QavsdkControl;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.live.model.MemberInfo;
import com.bu54.live.model.MySelfInfo;
import com.bu54.live.presenters.viewinface.LiveView;
import com.bu54.util.LogUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.av.TIMAvManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's messages and local devices. Chat text goes to the room's TIM group as a text
 * element; commands go as a text element holding {"userAction":code,"actionParam":param}.
 * Incoming messages of the room (and one-to-one commands) are passed to the LiveView. Camera,
 * microphone, speaker, beauty, flash, recording and push state is kept here.
 */
public class LiveHelper extends Presenter implements LiveSendMsgInterface {
    private static final String TAG = "LiveHelper";

    /**
     * Sender and receiver must use the same key names, because parseCommand only accepts an object
     * that contains KEY_ACTION.
     */
    private static final String KEY_ACTION = "userAction";
    private static final String KEY_PARAM = "actionParam";

    // Room commands the app sends (LiveActivity passes these numbers).
    private static final int CMD_MEMBER_ENTER = 1;
    private static final int CMD_MEMBER_EXIT = 2;
    private static final int CMD_PRAISE = 3;
    private static final int CMD_HOST_LEAVE = 4;
    /**
     * handleElem's switch has no case for CMD_BARRAGE or the codes below it here, so a received
     * barrage goes to handBusinessMsg like any other code not listed.
     */
    private static final int CMD_CLOSE_MEMBER_VIDEO = 2050;
    private static final int CMD_INVITE_ACCEPT = 2051;
    private static final int CMD_INVITE_REFUSE = 2052;
    private static final int CMD_INVITE_CANCEL = 2057;
    private static final int CMD_BARRAGE = 4102;

    /**
     * Rights and role given when an invite is accepted; changeAuthandRole only stores them in auth
     * and role.
     */
    private static final long AUTH_INTERACT = -1L;
    private static final String ROLE_INTERACT = "LiveGuest";

    private Context mContext;
    private LiveView mLiveView;
    /**
     * openCameraAndMic and requestViewList post their view and QavsdkControl work here so it runs
     * on the main thread; onDestory and forceCloseRes drop whatever is still queued.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by initTIMListener. While it is null, groupConversation falls back to the room number,
     * and handleMessage drops every group message because no peer equals null.
     */
    private String groupId;
    /**
     * Members keyed by user id, compared ignoring case; addMember2Cache replaces an entry with the
     * same id instead of adding a second one.
     */
    private final ArrayList<MemberInfo> cacheMembers = new ArrayList<MemberInfo>();

    private boolean cameraOn = false;
    private boolean micOn = false;
    private boolean speakerOn = true;
    private boolean frontCamera = true;
    private boolean flashOn = false;
    private boolean beautyOn = false;
    private boolean recording = false;
    private boolean pushing = false;
    private boolean paused = false;
    /**
     * Camera state saved by pause, so resume turns the camera back on only if it was on before.
     */
    private boolean cameraOnBeforePause = false;
    private boolean previewCallbackSet = false;
    private boolean focusRequested = false;
    private long auth;
    private String role;

    private final TIMMessageListener msgListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            for (TIMMessage msg : msgs) {
                handleMessage(msg);
            }
            return false;
        }
    };

    public LiveHelper(Context context, LiveView view) {
        mContext = context;
        mLiveView = view;
    }

    /** Listens for the messages of the room's group (and for commands sent to this user). */
    public void initTIMListener(String chatRoomId) {
        // The id is set before the listener is added, so the first incoming group message is
        // already matched against it.
        groupId = chatRoomId;
        TIMManager.getInstance().addMessageListener(msgListener);
    }

    // ---- sending ----

    @Override
    public void sendMsg(final String text) {
        // Null or empty text is neither sent nor shown.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // The view shows the user's own text only after the server accepts it, with the local
        // nickname and id; a failed send is only logged.
        groupConversation().sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e(TAG, "sendMsg error " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMMessage value) {
                if (mLiveView != null) {
                    mLiveView.refreshText(text, MySelfInfo.getInstance().getNickName(),
                            MySelfInfo.getInstance().getId());
                }
            }
        });
    }

    @Override
    public void sendBarrage(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Unlike sendMsg, the barrage is shown locally at once, whatever the send's outcome,
        // because sendGroupMessage passes no callback of its own.
        sendGroupMessage(CMD_BARRAGE, text);
        if (mLiveView != null) {
            mLiveView.displayBarrage(MySelfInfo.getInstance().getAvatar(),
                    MySelfInfo.getInstance().getNickName(), text);
        }
    }

    public void sendGroupMessage(int cmd, String param) {
        // Goes to the room group with sendCommand's default callback, which only logs errors.
        sendCommand(groupConversation(), cmd, param, null);
    }

    public void sendC2CMessage(int cmd, String param, String destId) {
        // Without a target id nothing is sent.
        if (TextUtils.isEmpty(destId)) {
            return;
        }
        sendCommand(TIMManager.getInstance().getConversation(TIMConversationType.C2C, destId), cmd, param, null);
    }

    private void sendCommand(TIMConversation conversation, int cmd, String param,
                             TIMValueCallBack<TIMMessage> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ACTION, cmd);
            // A null param is sent as an empty string, so the receiver's getCommandParam reads it
            // the same as a missing parameter.
            json.put(KEY_PARAM, param == null ? "" : param);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        // For example, cmd 3 with a null param becomes a text element holding userAction 3 and an
        // empty actionParam.
        elem.setText(json.toString());
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // Callers that need the result, such as perpareQuitRoom, pass their own callback;
        // otherwise failures are only logged together with the command code.
        if (callBack == null) {
            final int code = cmd;
            callBack = new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int errCode, String desc) {
                    LogUtil.e(TAG, "send cmd " + code + " error " + errCode + " " + desc);
                }

                @Override
                public void onSuccess(TIMMessage value) {
                }
            };
        }
        conversation.sendMessage(msg, callBack);
    }

    private TIMConversation groupConversation() {
        // Before initTIMListener has run, the room number from CurLiveInfo, turned to text, serves
        // as the group id.
        String id = groupId != null ? groupId : "" + CurLiveInfo.getRoomNum();
        return TIMManager.getInstance().getConversation(TIMConversationType.Group, id);
    }

    /**
     * Reads a command out of an element: the code, or -1 when the element is chat text.
     */
    public static int getCommand(TIMElem elem) {
        JSONObject json = parseCommand(elem);
        // optInt returns -1 when userAction cannot be read as a number, so handleElem treats such
        // a command as chat text.
        return json == null ? -1 : json.optInt(KEY_ACTION, -1);
    }

    /** The parameter of a command element, or "" for chat text. */
    public static String getCommandParam(TIMElem elem) {
        JSONObject json = parseCommand(elem);
        return json == null ? "" : json.optString(KEY_PARAM, "");
    }

    private static JSONObject parseCommand(TIMElem elem) {
        if (!(elem instanceof TIMTextElem)) {
            return null;
        }
        String text = ((TIMTextElem) elem).getText();
        // Only text that starts with '{' after trimming reaches the JSON parser, so ordinary chat
        // skips it; a JSON object without userAction also counts as chat.
        if (text == null || !text.trim().startsWith("{")) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            return json.has(KEY_ACTION) ? json : null;
        } catch (JSONException e) {
            return null;
        }
    }

    // ---- receiving ----

    private void handleMessage(TIMMessage msg) {
        TIMConversation conversation = msg.getConversation();
        // Messages without a conversation or a sender are dropped before any member lookup.
        if (conversation == null || msg.getSender() == null) {
            return;
        }
        // Group messages from any other group are ignored; one-to-one messages go on to the
        // element loop.
        if (conversation.getType() == TIMConversationType.Group && !conversation.getPeer().equals(groupId)) {
            return;
        }
        for (int i = 0; i < msg.getElementCount(); i++) {
            final TIMElem elem = msg.getElement(i);
            // In a one-to-one conversation only command elements are handled, so private chat text
            // never reaches the room's text list.
            if (conversation.getType() == TIMConversationType.C2C && getCommand(elem) == -1) {
                continue;
            }
            // Each element resolves the sender on its own. For a sender who is neither the host
            // nor cached, that means a separate profile request per element, and each element is
            // handled when its own request answers.
            resolveMember(msg.getSender(), new MemberCallback() {
                @Override
                public void onMember(MemberInfo member) {
                    handleElem(elem, member);
                }
            });
        }
    }

    private void handleElem(TIMElem elem, MemberInfo member) {
        if (mLiveView == null) {
            return;
        }
        int cmd = getCommand(elem);
        String param = getCommandParam(elem);
        String id = member.getUserId();
        // The user id is used as the name when the member has none, for example after a failed
        // profile request.
        String name = TextUtils.isEmpty(member.getUserName()) ? id : member.getUserName();
        switch (cmd) {
            // -1 means plain chat, or a JSON object whose userAction is missing or not numeric; an
            // element that is not text is dropped.
            case -1:
                if (elem instanceof TIMTextElem) {
                    mLiveView.refreshText(((TIMTextElem) elem).getText(), name, id);
                }
                break;
            case CMD_MEMBER_ENTER:
                mLiveView.memberJoin(member);
                break;
            case CMD_MEMBER_EXIT:
                mLiveView.memberQuit(id, name);
                break;
            case CMD_PRAISE:
                mLiveView.refreshThumbUp();
                break;
            case CMD_HOST_LEAVE:
                // Viewers learn that the host has left through a broadcast on the context, not
                // through the view.
                mContext.sendBroadcast(new Intent("com.bu54.live.ACTION_HOST_LEAVE"));
                break;
            case CMD_CLOSE_MEMBER_VIDEO:
                // If the closed video is this user's own and the id status is not 1 (the status
                // perpareQuitRoom treats as the host), the user first drops back to a normal
                // member.
                if (param.equals(MySelfInfo.getInstance().getId())
                        && MySelfInfo.getInstance().getIdStatus() != 1) {
                    changeAuthandRole(false, 0L, "NormalMember");
                }
                QavsdkControl.getInstance().closeMemberView(param);
                mLiveView.refreshUI(param);
                break;
            case CMD_INVITE_ACCEPT:
                // Closes the request view, then raises this user's rights, which turns the camera
                // and microphone on.
                mLiveView.cancelRequestInteractView();
                changeAuthandRole(true, AUTH_INTERACT, ROLE_INTERACT);
                break;
            case CMD_INVITE_REFUSE:
                mLiveView.cancelRequestInteractView();
                break;
            case CMD_INVITE_CANCEL:
                mLiveView.cancelInviteView(id);
                break;
            default:
                // Every code not listed above, including CMD_BARRAGE, goes to the view's business
                // handler with the raw element and the resolved member.
                mLiveView.handBusinessMsg(elem, member);
                break;
        }
    }

    private interface MemberCallback {
        void onMember(MemberInfo member);
    }

    /** The sender as a member: the host, a cached member, or read from the TIM profile. */
    private void resolveMember(final String id, final MemberCallback callback) {
        // The host member is built from CurLiveInfo every time without a network request; ids are
        // compared ignoring case.
        if (id.equalsIgnoreCase(CurLiveInfo.getHostID())) {
            MemberInfo host = new MemberInfo();
            host.setUserId(id);
            host.setUserName(CurLiveInfo.getHostName() == null ? "" : CurLiveInfo.getHostName());
            host.setAvatar(CurLiveInfo.getHostAvator() == null ? "" : CurLiveInfo.getHostAvator());
            callback.onMember(host);
            return;
        }
        for (MemberInfo m : cacheMembers) {
            if (id.equalsIgnoreCase(m.getUserId())) {
                callback.onMember(m);
                return;
            }
        }
        List<String> ids = new ArrayList<String>();
        ids.add(id);
        // A sender found neither as host nor in the cache is fetched from TIM. The result is not
        // added to cacheMembers, so the next message from that sender triggers another request.
        TIMFriendshipManager.getInstance().getUsersProfile(ids, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                // On failure the member carries only its id, so handleElem shows the id as the
                // name.
                MemberInfo m = new MemberInfo();
                m.setUserId(id);
                callback.onMember(m);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                MemberInfo m = new MemberInfo();
                m.setUserId(id);
                // Only the first profile is read, since exactly one id was requested.
                if (profiles != null && !profiles.isEmpty()) {
                    m.setUserName(profiles.get(0).getNickName());
                    m.setAvatar(profiles.get(0).getFaceUrl());
                }
                callback.onMember(m);
            }
        });
    }

    public void addMember2Cache(MemberInfo member) {
        for (int i = 0; i < cacheMembers.size(); i++) {
            // Replacing in place keeps the list order and one entry per id, compared ignoring
            // case.
            if (cacheMembers.get(i).getUserId().equalsIgnoreCase(member.getUserId())) {
                cacheMembers.set(i, member);
                return;
            }
        }
        cacheMembers.add(member);
    }

    /**
     * Returns the live list itself, so a caller's changes affect resolveMember's lookups.
     */
    public ArrayList<MemberInfo> getCacheMemberList() {
        return cacheMembers;
    }

    // ---- video and devices ----

    /** Turns on the local camera and microphone; the local video then shows. */
    public void openCameraAndMic() {
        // The flags change at once; only the view update is posted to the main thread.
        cameraOn = true;
        micOn = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveView != null) {
                    mLiveView.showVideoView(true, MySelfInfo.getInstance().getId());
                }
            }
        });
    }

    private void closeCameraAndMic() {
        cameraOn = false;
        micOn = false;
        // The flash goes off with the camera, so a later toggle starts from off.
        flashOn = false;
    }

    /** Asks for the videos of the given members; each one then shows. */
    public void requestViewList(final ArrayList<String> ids) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (String id : ids) {
                    // Ids already in the remote list are not added again, but their view is still
                    // shown.
                    if (!QavsdkControl.getInstance().getRemoteVideoIds().contains(id)) {
                        QavsdkControl.getInstance().addRemoteVideoMembers(id);
                    }
                    if (mLiveView != null) {
                        mLiveView.showVideoView(false, id);
                    }
                }
                // The pending request count is reset after the whole list has been handled.
                CurLiveInfo.setCurrentRequestCount(0);
            }
        });
    }

    /**
     * Changes this member's rights in the room: up, a viewer interacts with camera and
     * microphone; down, back to a normal viewer with both off.
     */
    public void changeAuthandRole(boolean leverChange, long auth, String role) {
        // auth and role are stored first, whichever direction the change goes.
        this.auth = auth;
        this.role = role;
        if (leverChange) {
            openCameraAndMic();
        } else {
            closeCameraAndMic();
            // Going down also closes this user's own video view in QavsdkControl.
            QavsdkControl.getInstance().closeMemberView(MySelfInfo.getInstance().getId());
        }
    }

    public void setCameraPreviewChangeCallback() {
        previewCallbackSet = true;
    }

    public void postAutoFocus() {
        // A focus request only counts while the camera is on; otherwise the flag is cleared.
        focusRequested = cameraOn;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        // Switching to the front camera turns the flash off, and switching back does not turn it
        // on again. The image is mirrored only for the front camera.
        if (frontCamera) {
            flashOn = false;
        }
        QavsdkControl.getInstance().setMirror(frontCamera);
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void toggleFlashLight() {
        // The flash toggles only on the back camera while the camera is on; otherwise the call
        // does nothing.
        if (!frontCamera && cameraOn) {
            flashOn = !flashOn;
        }
    }

    public void openBeauty(boolean open) {
        beautyOn = open;
    }

    public void muteMic() {
        micOn = false;
    }

    public void openSpeaker() {
        speakerOn = true;
    }

    public void muteSpeaker() {
        speakerOn = false;
    }

    /** The host starts recording the live. */
    public void startRecord() {
        recording = true;
    }

    /** The host starts the push stream; its play addresses go to pushStreamSucc. */
    public void pushAction() {
        pushing = true;
        if (mLiveView != null) {
            // The view is told of success at once, with a StreamRes holding an empty address list.
            mLiveView.pushStreamSucc(new TIMAvManager.StreamRes(new ArrayList<TIMAvManager.LiveUrl>()));
        }
    }

    /** Draws the screen into a bitmap for onScreenShot. */
    public void screenShot() {
        // Needs an Activity context to reach the window and a root that has been laid out;
        // otherwise no screenshot is reported.
        if (mLiveView == null || !(mContext instanceof Activity)) {
            return;
        }
        View root = ((Activity) mContext).getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        // ARGB_8888 takes 4 bytes a pixel, so a 1080 x 1920 root needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        mLiveView.onScreenShot(bitmap);
    }

    /** On stop the camera is turned off; on start it comes back if it was on. */
    public void pause() {
        paused = true;
        // pause and resume must alternate: a second pause before resume saves false, and the
        // camera then stays off after resume.
        cameraOnBeforePause = cameraOn;
        cameraOn = false;
    }

    public void resume() {
        // Only a resume that follows a pause can turn the camera on; a resume on its own just
        // clears paused.
        if (paused && cameraOnBeforePause) {
            cameraOn = true;
        }
        paused = false;
    }

    /**
     * Tells the room that this user leaves (the host: that the live ends), stops the push, then
     * readyToQuit.
     */
    public void perpareQuitRoom(final boolean bPurpose) {
        int cmd;
        // Id status 1 takes the host path: recording stops, and a running push ends with
        // stopStreamSucc before the leave command is sent.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            cmd = CMD_HOST_LEAVE;
            recording = false;
            if (pushing) {
                pushing = false;
                if (mLiveView != null) {
                    mLiveView.stopStreamSucc();
                }
            }
        } else {
            cmd = CMD_MEMBER_EXIT;
        }
        // Devices go off before the command is sent, so they are off however the send ends.
        closeCameraAndMic();
        // readyToQuit runs on both error and success, so leaving does not depend on the leave
        // message arriving.
        sendCommand(groupConversation(), cmd, "", new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (mLiveView != null) {
                    mLiveView.readyToQuit(bPurpose);
                }
            }

            @Override
            public void onSuccess(TIMMessage value) {
                if (mLiveView != null) {
                    mLiveView.readyToQuit(bPurpose);
                }
            }
        });
    }

    /** Releases devices and listeners at once, without telling the view. */
    public void forceCloseRes() {
        // Unlike perpareQuitRoom, no leave command is sent, the view is kept and the member cache
        // stays.
        closeCameraAndMic();
        recording = false;
        pushing = false;
        TIMManager.getInstance().removeMessageListener(msgListener);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestory() {
        // Profile answers that arrive after this still reach handleElem, but it stops there
        // because mLiveView is then null.
        TIMManager.getInstance().removeMessageListener(msgListener);
        handler.removeCallbacksAndMessages(null);
        cacheMembers.clear();
        mLiveView = null;
    }
}
