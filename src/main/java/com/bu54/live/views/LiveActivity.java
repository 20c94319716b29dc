/*
 * Runs one live-room screen for both roles, chosen by MySelfInfo's id status: status 1 takes the
 * host path (recording, host timers, heartbeat), and any other status takes the viewer path (trial
 * viewing, payment, requests to join on video). onCreate binds and lays out the views, then
 * initHelpers creates the helper objects, registers the broadcast receiver and starts entering the
 * room. From then on the helpers call back through the LiveView, EnterQuiteRoomView,
 * LiveBusinessView, LiveTimerView and ProfileView methods, and these update shared state: the
 * members list (real, virtual and joined users), the buffered chat list, the trial flags, the pay
 * dialog and the orientation lock. Leaving goes through perpareQuitRoom, then readyToQuit, then
 * quiteRoomComplete or quiteRoomError, and quitByUser, liveEndVO and loginByOtherFlag decide
 * whether the activity finishes or hands off to an end screen.
 */
package com.bu54.live.views;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.application.Bu54Application;
import com.bu54.custom.LiveErrorDialog;
import com.bu54.custom.LivePayDialog;
import com.bu54.custom.LivePresentDialog;
import com.bu54.custom.LiveRoomInputDialog;
import com.bu54.custom.LiveTeachingTestAskDialog;
import com.bu54.custom.LiveUserDetailDialog;
import com.bu54.custom.MessageChatDialog;
import com.bu54.custom.MessageListDialog;
import com.bu54.db.MetaDbManager;
import com.bu54.event.EventConstant;
import com.bu54.event.EventMessage;
import com.bu54.interfaces.Bu54ShareListener;
import com.bu54.live.adapters.ChatMsgListAdapter;
import com.bu54.live.adapters.LiveRommMembersAdapter;
import com.bu54.live.avcontrollers.AVUIControl;
import com.bu54.live.avcontrollers.QavsdkControl;
import com.bu54.live.model.ChatEntity;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.live.model.MemberInfo;
import com.bu54.live.model.MySelfInfo;
import com.bu54.live.model.Present;
import com.bu54.live.presenters.EnterLiveHelper;
import com.bu54.live.presenters.LiveBusinessHelper;
import com.bu54.live.presenters.LiveHelper;
import com.bu54.live.presenters.LiveTimerHelper;
import com.bu54.live.presenters.ProfileInfoHelper;
import com.bu54.live.presenters.viewinface.EnterQuiteRoomView;
import com.bu54.live.presenters.viewinface.LiveBusinessView;
import com.bu54.live.presenters.viewinface.LiveTimerView;
import com.bu54.live.presenters.viewinface.LiveView;
import com.bu54.live.presenters.viewinface.ProfileView;
import com.bu54.live.utils.GlideCircleTransform;
import com.bu54.live.views.customviews.HeartLayout;
import com.bu54.live.views.customviews.MemberBottomView;
import com.bu54.live.views.customviews.PresentShowBigView;
import com.bu54.live.views.customviews.PresentShowView;
import com.bu54.manager.FollowAnimManager;
import com.bu54.manager.PushManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ItemVO;
import com.bu54.net.vo.LiveEndResponseVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.LivePresentVO;
import com.bu54.net.vo.LiveQuestionResponseVo;
import com.bu54.net.vo.LiveQuestionResultVo;
import com.bu54.net.vo.LiveQuestionTypeVo;
import com.bu54.net.vo.LiveShareVO;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.TeacherLiveInfoVO;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.zjson.JsonUtil;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.FastBlur;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.LogUtil;
import com.bu54.util.NetUtil;
import com.bu54.util.TextUtil;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.view.CustomBarrage;
import com.bu54.view.CustomDialog;
import com.bu54.view.HorizontalListView;
import com.bu54.view.LiveExplandView;
import com.bu54.view.RadioButtonWithTitle1;
import com.bu54.view.WaitTeacherBackTextView;
import com.bu54.view.WriteBroadView;
import com.bumptech.glide.Glide;
import com.tencent.TIMElem;
import com.tencent.TIMUserProfile;
import com.tencent.av.TIMAvManager;
import com.tencent.av.utils.PhoneStatusTools;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveActivity extends BaseActivity implements View.OnClickListener, EnterQuiteRoomView, LiveBusinessView,
        LiveTimerView, LiveView, ProfileView {

    /**
     * Whiteboard view; its socket is started in openLiveWebView and closeLiveWebView, and
     * onDestroy tears it down.
     */
    private WriteBroadView writeBroadView;

    /**
     * initHelpers creates all five helpers, so they are null until onCreate has reached that step.
     */
    private EnterLiveHelper enterLiveHelper;
    private ProfileInfoHelper profileInfoHelper;
    private LiveHelper liveHelper;
    private LiveBusinessHelper liveBusinessHelper;
    private LiveTimerHelper timerHelper;

    /**
     * Badge such as "3条新消息" that flushChatList shows when new chat arrives while the list is
     * scrolled up; tapping it jumps to the bottom and clears the count.
     */
    private TextView unreadCountView;
    private View videoInteractView;
    private ImageView expandMemberView;
    /**
     * Only bound on the viewer path in initViews, so it stays null on the host path;
     * unreadMsgListener checks for that.
     */
    private RadioButtonWithTitle1 memberMessageButton;

    private HeartLayout heartLayout;
    private TextView broadcastingTimeView;
    /**
     * Shows the planned course length; showVideoView also uses it as the view that posts the
     * delayed auto-focus call.
     */
    public TextView mTextViewLiveLength;
    private ImageView headIcon;// 老师头像
    private TextView roomTitleView;
    private TextView memberCountView;// 房间成员数
    private TextView titleView;
    private TextView startCountdownView;
    /**
     * Backing list owned by chatMsgListAdapter; only flushChatList adds to it, always in batches
     * taken from pendingChatEntities.
     */
    private ArrayList<ChatEntity> chatEntities;
    private ChatMsgListAdapter chatMsgListAdapter;
    private ListView chatListView;
    /**
     * Horizontal avatar strip whose adapter holds the members list itself, so every change to
     * members must be followed by notifyDataSetChanged.
     */
    private HorizontalListView membersListView;
    private LiveRommMembersAdapter membersAdapter;
    /**
     * Marker shown while an on-video interaction is active; showVideoView, refreshUI,
     * resetMemberView, the switch-video broadcast and event state 7 all toggle it.
     */
    private View memberPositionView;
    private RelativeLayout headUpLayout;// 头像布局
    private MemberBottomView memberBottomView;
    private View memberChatView;
    private View memberShareView;
    private View sendGiftView;
    private View payLookView;

    /**
     * Holder of the bottom buttons; updateBottomLayout gives it a fixed width in landscape and
     * full width in portrait.
     */
    private View bottomLayoutsView;
    private View screenShotView;
    private LinearLayout expandBottomLayout;
    private View portraitWeightView;
    private View keepHostLandscapeButton;
    private View keepHostPortraitButton;
    /**
     * Pop-up panel of camera tools (flash, switch camera, beauty); it starts INVISIBLE, the expand
     * buttons toggle it, and dispatchTouchEvent hides it on a touch outside.
     */
    private LiveExplandView expandView;
    private View controllUiView;// 操作UI布局
    private View avVideoLayerView;// 视频界面层
    private TextView backButton;// 返回按钮
    private View webviewContainer;
    /**
     * Found lazily by hideWaitMemberView the first time it is needed.
     */
    private WaitTeacherBackTextView waitMemberView;
    private View interactionCloseLayout;
    private View closeInteractionSureView;
    private View closeInteractionCancelView;
    /**
     * Sized and placed to match the video area in updateVideoLayout.
     */
    private View inviteViews;
    private ImageView closeMemberVideoView;
    private View flashView;
    private View switchCameraView;
    private View beautyView;
    /**
     * Blurred host avatar used as a backdrop; showVideoView hides it 100 ms after the first video
     * appears.
     */
    private ImageView posterView;// 封面图布局

    private PresentShowView presentShowView;
    private PresentShowBigView presentShowBigView;
    private CustomBarrage barrageView; // 弹幕

    // 观众关注
    private Button followButton;
    /**
     * followTeacher and userInfo pass all three follow buttons and followLayout to
     * FollowAnimManager; only the first two get click listeners.
     */
    private Button followButtonSecond;
    private Button followButtonThird;
    private LinearLayout followLayout;
    private LinearLayout bottomLinearLayout;// 底部布局
    // dialog start
    private LiveErrorDialog errorDialog;// 错误dialog
    /**
     * Built once by initQuitDialog; its text and action depend on the role at that moment.
     */
    private CustomDialog quitDialog;// 退出房间dialog
    /**
     * Built lazily by showMemberInteractionReqDialog; dismissing it by any route cancels a pending
     * request.
     */
    private Dialog inviteDialog;// 观众申请互动dialog
    private LiveTeachingTestAskDialog teachingTestDialog;// 摸底考试
    private LivePresentDialog presentDialog; // 礼物dialog
    /**
     * One instance serves both the end-of-trial mode (showTastePayDialog) and the voluntary pay
     * mode (showLookPayDialog); the is_look_at_end flag tells them apart, and
     * onConfigurationChanged rebuilds it so it fits the new screen.
     */
    private LivePayDialog payDialog;// 支付dialog
    private MessageListDialog messageListDialog;
    /**
     * Shared by showInputDialog and inputMsgDialog and created by whichever runs first.
     */
    LiveRoomInputDialog inputDialog;
    // dialog end
    // 礼物
    private TextView xuedouView;

    // 直播开始倒计时
    private TextView readyCountdownView;

    /**
     * Shows the nickname of whoever is on the secondary video.
     */
    private TextView interacterNameView;// 互动者名称

    // 摸底考试
    private RadioButtonWithTitle1 teachingTestButton;
    /**
     * True while a test question waits for this user's answer; the test button then opens the ask
     * view instead of fetching results.
     */
    private boolean teachingTestPending;
    /**
     * Id of the latest test question; the button passes it to getTeachingTestResults when nothing
     * is pending.
     */
    private String questionId;
    /**
     * End-of-live details set by catchLiveDetailOnEnding; quiteRoomComplete and quiteRoomError use
     * it to choose between finishing and sending the end-screen message.
     */
    private LiveEndResponseVO liveEndVO;

    /**
     * Created fresh in each onResume and released in onPause, so the screen stays bright only
     * while the activity is in the foreground.
     */
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    private AudioManager audioManager;
    /**
     * Id of the video on the main screen; it starts as the host id, ACTION_SWITCH_VIDEO changes
     * it, and resetMemberView puts it back to the host.
     */
    private String currentVideoId;// 当前主屏幕显示视频的id

    /**
     * Set on the host path when a remote interaction video appears; the close-interaction confirm
     * button uses it as the id to cancel.
     */
    private String remoteVideoId;// 互动者视频id
    private int initFlag;

    /**
     * Set by loginByOther after it starts the quit, so quiteRoomComplete hands off to the base
     * class's handling instead of finishing.
     */
    private boolean loginByOtherFlag;
    private OrientationListener orientationListener;

    // 观众申请连线
    private CountdownTask countdownTask;
    /**
     * The apply button inside inviteDialog; its text reads "我要连线" when idle and shows the cancel
     * countdown while a request is pending, and the click handler branches on that text.
     */
    private TextView interactButtonView;
    /**
     * Remembers that the position marker was hidden by event state 7, so a later "true" event can
     * bring it back.
     */
    boolean pendingFlag;

    private final String logTag = "fbb";
    /**
     * Added in landscape and cleared in portrait by updateVideoLayout, alongside FLAG_FULLSCREEN.
     */
    private final int windowFlagNoLimits = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    /**
     * Minimum gap in milliseconds between two heart messages sent by allowHeartSend.
     */
    private final int tapIntervalMillis = 500;
    /**
     * what codes for uiHandler; TimerTask threads post them so the work runs on the main thread.
     */
    private final int msgCancelInteract = 2;
    private final int msgFlushChatList = 5;
    private final int msgCountdownTick = 9;

    /**
     * True from one chat flush until a timer tick finds nothing pending; while true, addChatEntity
     * only queues entries.
     */
    private boolean refreshingChatList = false;
    /**
     * Set by addChatEntity and cleared by flushChatList; tells a timer tick whether there is
     * anything to flush.
     */
    private boolean needFlush = false;
    /**
     * Single timer that carries the 500 ms chat-flush ticks; onDestroy cancels it.
     */
    private Timer refreshTimer = new Timer();
    private ArrayList<ChatEntity> pendingChatEntities = new ArrayList<ChatEntity>();
    private TimerTask refreshTask = null;
    /**
     * Counts flushes (not single messages) that arrived while the user was scrolled up.
     */
    private int unreadCount;
    /**
     * Drives CountdownTask; created in requestInteraction and cancelled by the task itself, by
     * cancelRequestInteractView or by onDestroy.
     */
    private Timer countdownTimer;
    /**
     * Seconds left on a join-on-video request; reset to 90 when the countdown runs out and when a
     * new request starts.
     */
    private long countdownSeconds = 90;
    /**
     * Time of the last heart message sent; 0 means none has been sent yet.
     */
    private long lastHeartTime = 0;
    private boolean favorDisabled = false;
    /**
     * Everything shown in the avatar strip: real members from the server at the front, virtual
     * members appended, and each joiner moved to the front by memberJoin.
     */
    private ArrayList<MemberInfo> members = new ArrayList<>();
    /**
     * The virtual entries currently inside members, kept so getVirtualMembers can remove exactly
     * those before adding a fresh set.
     */
    private ArrayList<MemberInfo> virtualMembers = new ArrayList<>();
    /**
     * Last manager list from the server; getManagerListResult copies its flags onto matching
     * entries in members.
     */
    private ArrayList<MemberInfo> managerMembers = new ArrayList<>();
    private ArrayList<MemberInfo> silenceMembers = new ArrayList<>();
    /**
     * The real entries currently inside members, kept so getRealMembers can replace them without
     * touching virtual or joined entries.
     */
    private ArrayList<MemberInfo> realMembers = new ArrayList<>();
    /**
     * Guards initHelpers so the receiver is registered and the room entered only once per
     * activity.
     */
    private boolean enteredRoom = false;

    /**
     * Main-thread handler for timer ticks and cancel requests; returning false lets the Handler
     * also call its own handleMessage, which does nothing by default.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case msgCountdownTick:
                    updateCancelCountdownText();
                    break;
                case msgCancelInteract:
                    String id = "" + msg.obj;
                    cancelRequestInteractView();
                    // After closing the request UI, tells the host by a one-to-one message with
                    // code 2057 that this viewer withdrew.
                    liveHelper.sendC2CMessage(2057, "", CurLiveInfo.getHostID());
                    break;
                case msgFlushChatList:
                    flushChatList();
                    break;
            }
            return false;
        }

    });

    /**
     * Set by timerMemberTasteOver once the trial time runs out; isSpeakerAllowed and
     * onConfigurationChanged read it.
     */
    private boolean tasteEnded = false;

    /**
     * Handles app broadcasts about the video surface, cameras, video switching, the host leaving,
     * forced close and hearts; registerLiveReceiver lists the actions it accepts.
     */
    private BroadcastReceiver liveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("bbf", "receiver action:" + action);
            if (action.equals("com.bu54.live.ACTION_SURFACE_CREATED")) {
                LogUtil.d("bbf", "ACTION_SURFACE_CREATED");
                // Only the host opens camera and mic as soon as the surface exists; viewers open
                // theirs only when joining on video.
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    liveHelper.openCameraAndMic();
                }
            }
            //如果在直播间，有人申请开启摄像头
            if (action.equals("com.bu54.live.ACTION_CAMERA_OPEN_IN_LIVE")) {
                LogUtil.d("bbf", "有人打开摄像头");
                // If the list holds this user's own id, the local view is shown and the method
                // returns, so no remote view is requested and the final auto-focus call is
                // skipped.
                ArrayList<String> list = intent.getStringArrayListExtra("ids");
                for (String id : list) {
                    if (id.equals(MySelfInfo.getInstance().getId())) {
                        showVideoView(true, id);
                        return;
                    }
                }
                // Adds the number of requested ids to the shared request count; onDestroy resets
                // it to 0 and onSaveInstanceState saves it.
                int count = CurLiveInfo.getCurrentRequestCount();
                liveHelper.requestViewList(list);
                CurLiveInfo.setCurrentRequestCount(count + list.size());

            }
            if (action.equals("com.bu54.live.ACTION_SWITCH_VIDEO")) {
                currentVideoId = intent.getStringExtra("identifier");
                // On the host path the marker is shown only when the host's own feed is on the
                // main screen; on the viewer path only when the host's feed is on the main screen
                // and the local camera is live.
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    if (!currentVideoId.equals(MySelfInfo.getInstance().getId())) {
                        memberPositionView.setVisibility(View.GONE);
                    } else {
                        memberPositionView.setVisibility(View.VISIBLE);
                    }
                } else {
                    boolean b = QavsdkControl.getInstance().isLocalHasVideo();
                    if (!currentVideoId.equals(CurLiveInfo.getHostID()) || !b) {
                        memberPositionView.setVisibility(View.GONE);
                    } else {
                        memberPositionView.setVisibility(View.VISIBLE);
                    }
                }

            }
            //主播离开房间
            if (action.equals("com.bu54.live.ACTION_HOST_LEAVE")) {
                quitPassively();
            }
            if (action.equals("com.bu54.live.ACTION_ADMIN_FORCE_CLOSE")) {
                quitPassively();
            }
            // A heart broadcast counts only for status 0: the animation always plays, but a group
            // message with code 3 goes out at most once per tapIntervalMillis.
            if (action.equals("com.bu54.live.ACTION_SEND_HEART")) {
                if (MySelfInfo.getInstance().getIdStatus() == 0) {
                    heartLayout.addFavor();
                    if (allowHeartSend()) {
                        liveHelper.sendGroupMessage(3, "");
                    }
                }
            } else {
                liveHelper.postAutoFocus();
            }
        }
    };

    /**
     * True when the user started the quit (back key, back button, pay dialog); passive quits set
     * it false. quiteRoomComplete and quiteRoomError use it to decide whether to finish.
     */
    private boolean quitByUser = false;
    private LivePayDialog.LivePayListener livePayListener = new LivePayDialog.LivePayListener() {

        // Only error code 7501 leads to the quit prompt; other failures are ignored here.
        @Override
        public void payFail(int errorCode) {
            if (errorCode == 7501) {
                quitByPurpose();
            }
        }

        @Override
        public void paySuccess(PayOrderResponseVO responseVo) {
            onPaySuccess(responseVo);
        }
    };

    /**
     * Makes sure the host or member session timer starts once, on the first relevant video.
     */
    private boolean firstVideoPending = true;

    /**
     * Counts requests sent by requestInteraction; onDestroy resets it to 0.
     */
    private int interactCount = 0;
    /**
     * Only used in the limit toast; the actual limit check in requestInteraction compares the view
     * index with 1.
     */
    public final int MAX_INTERACTION_COUNT = 1;
    /**
     * Share callback for QQ; onActivityResult forwards results to it, and a completed share sends
     * group message 4111, the same code used after any successful share.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object arg0) {
            liveHelper.sendGroupMessage(4111, "");
        }

        @Override
        public void onError(UiError arg0) {
        }
    };
    /**
     * Shows the remind dot on the message button when the pushed unread count is a positive
     * number, such as "3", and hides it for "0" or an empty value.
     */
    PushManager.UnreadMsgCountChangeListener unreadMsgListener = new PushManager.UnreadMsgCountChangeListener() {
        @Override
        public void onUnreadMsgCountUpdate(String count) {
            // 主播端没有消息按钮
            if (memberMessageButton == null) {
                return;
            }
            if (!TextUtils.isEmpty(count) && Integer.parseInt(count) > 0) {
                memberMessageButton.setRemindVisibility(View.VISIBLE);
            } else {
                memberMessageButton.setRemindVisibility(View.GONE);
            }
        }
    };
    /**
     * Last keyboard inset received on API 19 and later; a repeated height is ignored so the
     * padding is not recomputed.
     */
    private int lastInsetBottom = 0;
    /**
     * Orientation forced by applyHostAngleOrientation; while set, OrientationListener stops
     * following the sensor until the device turns to that same orientation.
     */
    private int lockedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Places the whiteboard container and invite views over the video using the size AVUIControl
     * computed for the GL view. Portrait adds the title bar height to the top margin and shows the
     * chenjin spacer views; landscape hides them and makes the window fullscreen with no layout
     * limits.
     */
    private void updateVideoLayout() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webviewContainer
                    .getLayoutParams();
            params.topMargin = AVUIControl.topM;
            params.width = AVUIControl.glWidth;
            params.height = AVUIControl.glHeight;

            webviewContainer.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) inviteViews
                    .getLayoutParams();
            params1.width = AVUIControl.glWidth;
            params1.leftMargin = AVUIControl.leftM;
            params1.topMargin = AVUIControl.topM;

            inviteViews.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = barrageView.getLayoutParams();
            params2.width = Util.getScreenWidth(this);
            barrageView.setLayoutParams(params2);

            findViewById(R.id.chenjin).setVisibility(View.GONE);
            findViewById(R.id.chenjin2).setVisibility(View.GONE);

            // FLAG_FULLSCREEN goes through the window attributes, while FLAG_LAYOUT_NO_LIMITS goes
            // through addFlags and clearFlags; both are undone in the portrait branch.
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attributes);
            getWindow().addFlags(windowFlagNoLimits);
        } else {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webviewContainer
                    .getLayoutParams();
            params.topMargin = AVUIControl.getTitleBarHeight()
                    + AVUIControl.topM;
            params.width = AVUIControl.glWidth;
            params.height = AVUIControl.glHeight;

            webviewContainer.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) inviteViews
                    .getLayoutParams();
            params1.width = AVUIControl.glWidth;
            params1.leftMargin = AVUIControl.leftM;
            params1.topMargin = AVUIControl.getTitleBarHeight()
                    + AVUIControl.topM;

            inviteViews.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = barrageView.getLayoutParams();
            params2.width = Util.getScreenWidth(this);
            barrageView.setLayoutParams(params2);

            findViewById(R.id.chenjin).setVisibility(View.VISIBLE);
            findViewById(R.id.chenjin2).setVisibility(View.VISIBLE);

            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attributes);
            getWindow().clearFlags(windowFlagNoLimits);
        }
    }

    /**
     * Always ends with a newly built dialog on screen: a visible old one is dismissed first, so
     * repeated taps replace the dialog instead of stacking copies.
     */
    private void showMessageListDialog() {
        if (null == messageListDialog) {
            messageListDialog = new MessageListDialog(this);
            messageListDialog.show();
        }else {
            MessageListDialog old=messageListDialog;
            if(old.isShowing()){
                old.dismiss();
                messageListDialog=new MessageListDialog(this);
            }else {
                messageListDialog=new MessageListDialog(this);
            }
            messageListDialog.show();
        }
    }

    /**
     * Viewer-only layout of the bottom controls. Landscape lines them up horizontally on the right
     * with a width of 34/360 of the full screen height (720 px gives 68 px); portrait stacks them
     * on the left at full width. Both use wrap-content height.
     */
    private void updateBottomLayout() {
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            LinearLayout.LayoutParams params;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_arrow_show_view);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.RIGHT);

                bottomLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                bottomLinearLayout.setGravity(Gravity.RIGHT);// 底部布局居右
                params = (LinearLayout.LayoutParams) bottomLayoutsView
                        .getLayoutParams();
                int width = (int) (GlobalCache.getInstance()
                        .getScreenAllHeight() * 34.0f / 360.0f);

                params.width = width;// 更改布局
            } else {

                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_arrow_show_view);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.LEFT);

                bottomLinearLayout.setOrientation(LinearLayout.VERTICAL);
                bottomLinearLayout.setGravity(Gravity.LEFT);// 底部布局居左
                params = (LinearLayout.LayoutParams) bottomLayoutsView
                        .getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomLayoutsView.setLayoutParams(params);

        }

    }

    /**
     * Follows the device tilt to pick the screen orientation and the video rotation, and on the
     * viewer path compares it with the host's camera orientation to offer the keep-host-screen
     * buttons.
     */
    class OrientationListener extends OrientationEventListener {

        /**
         * Set in the constructor; the methods shown here do not read it.
         */
        boolean isTablet = false;
        int lastOrientation = 0;
        /**
         * Starts negative so the first reading is measured from 0.
         */
        int lastAngle = -25;

        public OrientationListener(Context context, int rate) {
            super(context, rate);
            isTablet = PhoneStatusTools.isTablet(context);
        }

        /**
         * Angle -1 means the device is flat and the angle is unknown; it is stored and the reading
         * is dropped.
         */
        @Override
        public void onOrientationChanged(int angle) {
            // 判断压平角度，翻转屏幕
            if (angle == -1) {
                lastAngle = angle;
                return;
            }
            // Only the -1 branch and this reset write lastAngle, so after any reading it is 0 and
            // the check below drops readings from 0 to 19 degrees.
            if (lastAngle < 0) {
                lastAngle = 0;
            }

            if ((angle - lastAngle) < 20 && (angle - lastAngle) > -20) {
                return;
            }

            if (QavsdkControl.getInstance() != null) {

                if (lockedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    // Angles 45–134 map to reverse landscape (rotation 90), 135–224 to reverse
                    // portrait (180), 225–314 to landscape (270), and anything else to portrait
                    // (0). For example, a reading of 100 gives reverse landscape.
                    if (angle <= 314 && angle >= 45) {
                        if (angle > 44 && angle < 135) {
                            LiveActivity.this
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            QavsdkControl.getInstance().setRotation(90);
                        } else if (angle > 134 && angle < 225) {
                            LiveActivity.this
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            QavsdkControl.getInstance().setRotation(180);
                        } else {
                            LiveActivity.this
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            QavsdkControl.getInstance().setRotation(270);
                        }
                    } else {
                        LiveActivity.this
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        QavsdkControl.getInstance().setRotation(0);
                    }
                } else {
                    // 屏幕转到锁定的方向后解除锁定
                    int wOrientation;
                    if (angle <= 314 && angle >= 45) {
                        if (angle > 44 && angle < 135) {
                            wOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        } else if (angle > 134 && angle < 225) {
                            wOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        } else {
                            wOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        }
                    } else {
                        wOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                    if (wOrientation == lockedOrientation) {
                        lockedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    }
                }

            }

            // Viewers get the keep-host-screen button when one of the screen and the host's image
            // is portrait and the other landscape; for example, a portrait screen and a host angle
            // of 0 (landscape) shows it.
            if (MySelfInfo.getInstance().getIdStatus() != 1) {
                int currentOrientation = getRequestedOrientation();
                int hostOrientation = hostAngleToOrientation();
                if (((currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) && (hostOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || hostOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE))
                        || ((hostOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || hostOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) && (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE))) {
                    updateExpandButtons(true);
                } else {
                    updateExpandButtons(false);
                }
            }

        }
    }

    /**
     * Maps the host image angle (0–3) to a screen orientation: 0 landscape, 1 reverse portrait, 2
     * reverse landscape, 3 portrait. Any other value returns the current requested orientation.
     */
    private int hostAngleToOrientation() {
        int myAngle = QavsdkControl.getInstance().getHostImageAngle();
        int wOrientation = getRequestedOrientation();
        switch (myAngle) {
            case 0:
                wOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case 1:
                wOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case 2:
                wOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case 3:
                wOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
        }
        return wOrientation;
    }

    /**
     * Same angle mapping as hostAngleToOrientation, but it also applies the orientation, sets the
     * video rotation (0, 90, 180 or 270) and records it in lockedOrientation so the sensor cannot
     * override it at once. An angle outside 0–3 does nothing.
     */
    private void applyHostAngleOrientation() {
        int myAngle = QavsdkControl.getInstance().getHostImageAngle();
        int wOrientation = getRequestedOrientation();
        switch (myAngle) {
            case 0:
                wOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

                setRequestedOrientation(wOrientation);
                QavsdkControl.getInstance().setRotation(0);
                lockedOrientation = wOrientation;
                break;
            case 1:
                wOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                setRequestedOrientation(wOrientation);
                QavsdkControl.getInstance().setRotation(90);
                lockedOrientation = wOrientation;
                break;
            case 2:
                wOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                setRequestedOrientation(wOrientation);
                QavsdkControl.getInstance().setRotation(180);
                lockedOrientation = wOrientation;
                break;
            case 3:
                wOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                setRequestedOrientation(wOrientation);
                QavsdkControl.getInstance().setRotation(270);
                lockedOrientation = wOrientation;
                break;
        }
    }

    /**
     * Marks the app as out of the live room and has both helpers force-release their resources; it
     * does not finish the activity.
     */
    public void forceClose() {
        LogUtil.e("bbf", "forceClose");
        CurLiveInfo.setIsInLive(false);
        liveHelper.forceCloseRes();
        enterLiveHelper.forceCloseRes();

    }

    /**
     * Turns seconds into "mm:ss", or "hh:mm:ss" once there is at least one hour. For example, 3725
     * gives h=1, m=2, s=5, so "01:02:05", and 125 gives "02:05".
     */
    private String formatDuration(long duration) {
        long h = duration / 3600;
        long m = (duration % 3600) / 60;
        long s = duration % 60;

        String sh = (h < 10 ? "0" : "") + h;
        String sm = (m < 10 ? "0" : "") + m;
        String ss = (s < 10 ? "0" : "") + s;

        return sh.equals("00") ? sm + ":" + ss : sh + ":" + sm + ":" + ss;
    }

    /**
     * An empty URL shows the default head icon; otherwise Glide loads the image cropped to a
     * circle, and any exception is only logged.
     */
    private void loadHeadIcon(ImageView iv, String url) {
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(R.drawable.icon_head_unlogin);
            return;
        }
        try {
            Log.d("fbb", "load icon: " + url);
            Glide.with(this)
                    .load(url)
                    .transform(
                            new GlideCircleTransform(this))
                    .into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Queues the entry and flushes at once unless a flush cycle is running. For example, a message
     * arriving while idle flushes immediately; messages in the next 500 ms wait in
     * pendingChatEntities and go into the list together on the timer tick.
     */
    private void addChatEntity(ChatEntity entity) {
        needFlush = true;
        pendingChatEntities.add(entity);

        if (refreshingChatList) {
            return;
        }
        flushChatList();

    }

    /**
     * System messages are chat entries of type 3 with the sender name "系统消息" and an empty sender
     * id.
     */
    private void addSystemMessage(String msg) {
        refreshTextListView("系统消息", msg, 3, "");
    }

    private void hideWaitMemberView(boolean hide) {
        if (waitMemberView == null) {
            waitMemberView = (WaitTeacherBackTextView) findViewById(R.id.tv_wait_memeber);
        }
        if (hide) {
            waitMemberView.setVisibility(View.GONE);
        } else {
            waitMemberView.setVisibility(View.VISIBLE);
        }
    }

    // 观众申请连线的倒计时，到时自动取消申请
    private class CountdownTask extends TimerTask {

        /**
         * Runs once a second on the Timer thread and posts to uiHandler so the text is updated on
         * the main thread. Starting at 90, the shown count falls from 89 to 1; on the run that
         * finds 1 (about 90 s after scheduling) the timer stops, the count resets to 90 and a
         * cancel message goes out with this user's id.
         */
        @Override
        public void run() {
            if (countdownSeconds > 1) {
                countdownSeconds--;
                uiHandler.sendEmptyMessage(msgCountdownTick);
            } else {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                countdownSeconds = 90;
                Message message = new Message();
                message.what = msgCancelInteract;
                message.obj = MySelfInfo.getInstance().getId();
                uiHandler.sendMessage(message);
            }

        }

    }

    /**
     * Returns false when the touch falls strictly inside the expand panel or the button that opens
     * it, so tapping either one does not close the panel; an exception also gives false. Any other
     * point gives true.
     */
    private boolean isTouchOutsidePanel(MotionEvent event) {
        try {
            int[] location1 = new int[]{0, 0};
            int[] location2 = new int[]{0, 0};
            expandView.getLocationInWindow(location1);
            int left1 = location1[0];
            int top1 = location1[1];
            int bottom1 = top1 + expandView.getHeight();
            int right1 = left1 + expandView.getWidth();

            expandMemberView.getLocationInWindow(location2);
            int left2 = location2[0];
            int top2 = location2[1];
            int bottom2 = top2 + expandMemberView.getHeight();
            int right2 = left2 + expandMemberView.getWidth();

            if ((event.getX() > left1 && event.getX() < right1
                    && event.getY() > top1 && event.getY() < bottom1)
                    || (event.getX() > left2 && event.getX() < right2
                    && event.getY() > top2 && event.getY() < bottom2)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Rearranges the overlay for the orientation: gravity and orientation of the expand buttons,
     * the expand icon, a spacer kept only in portrait, margins, the chat block's bottom offset and
     * the heart position. It also calls updateBottomLayout, so the bottom buttons follow the same
     * orientation.
     */
    private void updateLandscapeLayout(boolean isLandscape) {
        RelativeLayout.LayoutParams bottomLp = (RelativeLayout.LayoutParams) bottomLinearLayout
                .getLayoutParams();
        if (isLandscape) {
            expandBottomLayout.setGravity(Gravity.RIGHT);
            memberBottomView.setGravity(Gravity.RIGHT);
            expandBottomLayout.setOrientation(LinearLayout.VERTICAL);
            expandMemberView
                    .setImageResource(R.drawable.live_room_land_selector);
            portraitWeightView.setVisibility(View.GONE);
        } else {
            bottomLp.leftMargin = 0;
            expandBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
            expandMemberView
                    .setImageResource(R.drawable.live_room_expland_selector);
            portraitWeightView.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams memberLayoutParams = (RelativeLayout.LayoutParams) memberBottomView
                .getLayoutParams();
        memberLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        memberLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        memberLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        memberBottomView.setLayoutParams(memberLayoutParams);

        // Margins are 10/360 of the screen width; a 720 px wide screen gives 20 px.
        bottomLp.topMargin = GlobalCache.getInstance().getScreenWidth() * 10
                / 360;
        bottomLp.rightMargin = GlobalCache.getInstance().getScreenWidth() * 10
                / 360;
        bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLinearLayout.setLayoutParams(bottomLp);

        LinearLayout invoiceInfoLinear = (LinearLayout) findViewById(R.id.layout_bottom_text_content);
        RelativeLayout.LayoutParams invoiceInfoLinearLp = (RelativeLayout.LayoutParams) invoiceInfoLinear
                .getLayoutParams();
        invoiceInfoLinearLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Landscape keeps the chat block one edge distance from the bottom; portrait also leaves
        // room for the 34-unit button row plus two edge distances.
        invoiceInfoLinearLp.bottomMargin = isLandscape ? (int) getResources().getDimension(
                R.dimen.edge_distance_normal) : (int) (GlobalCache
                .getInstance().getUiHeightMultiple()
                * 34.0f + getResources().getDimension(
                R.dimen.edge_distance_normal) * 2);// 底部
        invoiceInfoLinearLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        invoiceInfoLinear.setGravity(Gravity.BOTTOM);
        invoiceInfoLinear.setLayoutParams(invoiceInfoLinearLp);
        updateBottomLayout();

        LinearLayout linear_msg_unread_count = (LinearLayout) findViewById(R.id.linear_msg_unread_count);
        if (isLandscape) {
            linear_msg_unread_count.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            linear_msg_unread_count.setOrientation(LinearLayout.VERTICAL);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) heartLayout
                .getLayoutParams();
        if (isLandscape) {
            // In landscape the hearts move left of the chat button; getWidth is 0 before the first
            // layout pass, so early calls only use the pager margin.
            layoutParams.rightMargin = (int) (memberChatView.getWidth() + getResources()
                    .getDimension(R.dimen.global_pager_margin));
        } else {
            layoutParams.rightMargin = 0;
        }
        heartLayout.setLayoutParams(layoutParams);

    }

    private boolean hasVideoView(String id) {
        if (QavsdkControl.getInstance().containIdView(id)) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive lookup in members. An empty id or the host id gives null, because the host
     * is never kept in that list; callers treat null as an unknown sender.
     */
    private MemberInfo findMember(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        if (id.equalsIgnoreCase(CurLiveInfo.getHostID())) {
            return null;
        }

        for (MemberInfo m : members) {
            if (id.equalsIgnoreCase(m.getUserId())) {
                return m;
            }
        }

        return null;
    }

    /**
     * Hides both keep-host buttons and resets the panel margin first, then shows only the button
     * for the current orientation when isSwitch is true. In landscape it also pushes the panel
     * down by 24/360 of the full screen height so it clears the button.
     */
    private void updateExpandButtons(boolean isSwitch) {
        keepHostPortraitButton.setVisibility(View.GONE);
        keepHostLandscapeButton.setVisibility(View.GONE);

        if (expandView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) expandView
                    .getLayoutParams();
            params.topMargin = 0;
            expandView.setLayoutParams(params);
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isSwitch) {
                keepHostLandscapeButton.setVisibility(View.VISIBLE);
                if (expandView != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) expandView
                            .getLayoutParams();
                    params.topMargin = (int) (GlobalCache.getInstance()
                            .getScreenAllHeight() * 24.0f / 360.0f);
                    expandView.setLayoutParams(params);
                }
            }
        } else {
            if (isSwitch) {
                keepHostPortraitButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Helpers are created on every call, but after the first call the guard stops a second
     * receiver registration and a second room entry. The receiver is registered before
     * startEnterRoom so the surface-created broadcast sent during entry is not missed.
     */
    private void initHelpers() {
        enterLiveHelper = new EnterLiveHelper(this, this);
        liveHelper = new LiveHelper(this, this);
        profileInfoHelper = new ProfileInfoHelper(this);
        liveBusinessHelper = new LiveBusinessHelper(this, this);
        timerHelper = new LiveTimerHelper(this);

        if (enteredRoom) {
            LogUtil.e("bbf", "重复进入房间");
            return;
        }
        enteredRoom = true;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        registerLiveReceiver();
        currentVideoId = CurLiveInfo.getHostID();

        enterLiveHelper.startEnterRoom();
        liveHelper.setCameraPreviewChangeCallback();

    }

    /**
     * Shows the seconds left, for example "取消连线（45s)".
     */
    private void updateCancelCountdownText() {
        if (interactButtonView != null) {
            interactButtonView.setText("取消连线（" + countdownSeconds + "s)");
        }
    }

    /**
     * The host always hears sound; a viewer hears it when not on a trial, or on a trial whose time
     * has not run out.
     */
    private boolean isSpeakerAllowed() {
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            return true;
        }
        if (!CurLiveInfo.isTaste()) {
            return true;
        } else {
            if (CurLiveInfo.isTaste() && !tasteEnded) {
                return true;
            }
        }

        return false;
    }

    /**
     * On API 33 and later the receiver is registered as not exported, so only broadcasts from this
     * app reach it. ACTION_HOST_ENTER is accepted but has no branch of its own and only reaches
     * the final auto-focus call.
     */
    private void registerLiveReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bu54.live.ACTION_SURFACE_CREATED");
        intentFilter.addAction("com.bu54.live.ACTION_HOST_ENTER");
        intentFilter.addAction("com.bu54.live.ACTION_CAMERA_OPEN_IN_LIVE");
        intentFilter.addAction("com.bu54.live.ACTION_SWITCH_VIDEO");
        intentFilter.addAction("com.bu54.live.ACTION_HOST_LEAVE");
        intentFilter.addAction("com.bu54.live.ACTION_ADMIN_FORCE_CLOSE");
        intentFilter.addAction("com.bu54.live.ACTION_SEND_HEART");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(liveReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(liveReceiver, intentFilter);
        }
    }

    /**
     * Called once from onDestroy and paired with the single registration in initHelpers.
     */
    private void unregisterLiveReceiver() {
        unregisterReceiver(liveReceiver);
    }

    /**
     * Binds every view, builds the long-lived dialogs and applies the first layout. Role-specific
     * buttons are bound only on the viewer path, so later code that touches them must check the
     * role first.
     */
    private void initViews() {
        writeBroadView = (WriteBroadView) findViewById(R.id.live_webview);
        webviewContainer = findViewById(R.id.ll_webview2);
        posterView = (ImageView) findViewById(R.id.v_pd);
        if (!TextUtils
                .isEmpty(CurLiveInfo.getLiveOnlineVO().getHeadUrl())) {

            // The host avatar is downloaded, blurred and used as the backdrop until video starts;
            // a failed download leaves the poster as it is.
            ImageLoader.getInstance(getApplicationContext()).downLoadBitmap(
                    CurLiveInfo.getLiveOnlineVO().getHeadUrl(),
                    new ImageLoader.ImageLoadCallBack() {

                        @Override
                        public void onComplete(Bitmap bitmap, String path) {
                            if (bitmap != null) {
                                Bitmap sampleBitmap = FastBlur
                                        .blur(bitmap);
                                posterView.setImageBitmap(sampleBitmap);
                            }
                        }

                        @Override
                        public void onFail(String path) {
                        }
                    }, true);
        }

        bottomLayoutsView = findViewById(R.id.layout_bottom_layouts);
        mTextViewLiveLength = (TextView) findViewById(R.id.textview_live_length);

        if (CurLiveInfo.getLiveOnlineVO() != null && CurLiveInfo.getLiveOnlineVO().getLive_length() != null) {
            mTextViewLiveLength.setText("时长：" + CurLiveInfo.getLiveOnlineVO().getLive_length() + "分钟");
        }


        titleView = (TextView) findViewById(R.id.tv_title);
        startCountdownView = (TextView) findViewById(R.id.tv_start_time_countdown);
        memberBottomView = (MemberBottomView) findViewById(R.id.member_bottom_layout);
        videoInteractView = findViewById(R.id.video_interact);
        heartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        heartLayout.bringToFront();

        broadcastingTimeView = (TextView) findViewById(R.id.broadcasting_time);
        headIcon = (ImageView) findViewById(R.id.head_icon);
        roomTitleView = (TextView) findViewById(R.id.room_title);
        memberCountView = (TextView) findViewById(R.id.member_counts);
        payLookView = findViewById(R.id.btn_look_at_pay);
        bottomLinearLayout = (LinearLayout) findViewById(R.id.linear_bottom);
        membersListView = (HorizontalListView) findViewById(R.id.listview_numbers);
        // The adapter is given the members list itself, not a copy, so later changes only need
        // notifyDataSetChanged.
        membersAdapter = new LiveRommMembersAdapter(this);
        membersAdapter.setData(members);
        membersListView.setAdapter(membersAdapter);
        membersListView.setOnItemClickListener(membersAdapter);

        memberPositionView = findViewById(R.id.member_position);

        memberPositionView.setVisibility(View.GONE);
        expandView = (LiveExplandView) findViewById(R.id.layout_expland_buttons);
        barrageView = (CustomBarrage) findViewById(R.id.barrage_view);
        teachingTestButton = (RadioButtonWithTitle1) findViewById(R.id.btn_teachingtest_msg);
        teachingTestButton.setOnClickListener(this);
        expandMemberView = (ImageView) findViewById(R.id.btn_expland_member);
        memberChatView = findViewById(R.id.btn_member_chat);
        portraitWeightView = findViewById(R.id.view_portrait_weight);
        expandBottomLayout = (LinearLayout) findViewById(R.id.member_bottom_linearlayout);
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            memberBottomView.setVisibility(View.VISIBLE);
            memberMessageButton = (RadioButtonWithTitle1) findViewById(R.id.btn_member_message);
            memberShareView = findViewById(R.id.btn_member_share);
            screenShotView = findViewById(R.id.btn_screen_shot);
            memberChatView.setOnClickListener(this);
            memberMessageButton.setOnClickListener(this);
            memberShareView.setOnClickListener(this);
            screenShotView.setOnClickListener(this);
            keepHostLandscapeButton = findViewById(R.id.btn_keephostscreen_landscape);
            keepHostPortraitButton = findViewById(R.id.btn_keephostscreen_portrait);
            keepHostLandscapeButton.setOnClickListener(this);
            keepHostPortraitButton.setOnClickListener(this);
            videoInteractView.setOnClickListener(this);
            ArrayList<String> ids = new ArrayList<String>();
            ids.add(CurLiveInfo.getHostID());
            String roomTitle = CurLiveInfo.getHostName();
            // Host names longer than five characters are cut, for example "ABCDEFGH" becomes
            // "ABCDE...".
            if (roomTitle != null && roomTitle.length() > 5) {
                roomTitle = roomTitle.substring(0, 5) + "...";
            }
            roomTitleView.setText(roomTitle);
            loadHeadIcon(headIcon, CurLiveInfo.getHostAvator());
        }

        memberBottomView.showInteractionLayout(false);
        expandView.setVisibility(View.INVISIBLE);
        flashView = expandView.findViewById(R.id.imageview_flash);
        switchCameraView = expandView.findViewById(R.id.imageview_switch_cam);
        beautyView = expandView.findViewById(R.id.imageview_beauty);
        unreadCountView = (TextView) findViewById(R.id.tv_msg_unread_count);
        unreadCountView.setOnClickListener(this);

        flashView.setOnClickListener(this);
        switchCameraView.setOnClickListener(this);
        beautyView.setOnClickListener(this);
        expandMemberView.setOnClickListener(this);

        headUpLayout = (RelativeLayout) findViewById(R.id.head_up_layout);
        headUpLayout.setOnClickListener(this);
        avVideoLayerView = findViewById(R.id.av_video_layer_ui);
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        chatListView = (ListView) findViewById(R.id.im_msg_listview);
        chatEntities = new ArrayList<ChatEntity>();
        chatMsgListAdapter = new ChatMsgListAdapter(this, chatListView, chatEntities);
        chatListView.setAdapter(chatMsgListAdapter);

        memberCountView.setText(members.size() + "人");
        controllUiView = findViewById(R.id.controll_ui);
        updateInteractionLayout();
        sendGiftView = findViewById(R.id.btn_send_gift);
        sendGiftView.setOnClickListener(this);
        presentShowView = (PresentShowView) findViewById(R.id.present_show_view);
        presentShowBigView = (PresentShowBigView) findViewById(R.id.present_show_image);

        // The present dialog receives the chat list and bottom layout, and refreshTextListView
        // hides the chat list while this dialog is open.
        presentDialog = new LivePresentDialog(this, this, chatListView,
                bottomLayoutsView);
        xuedouView = (TextView) findViewById(R.id.textview_xuedou);
        errorDialog = new LiveErrorDialog(this);

        readyCountdownView = (TextView) findViewById(R.id.textview_ready_countdown);

        // 关注老师
        followButton = (Button) findViewById(R.id.button_follow);
        followButton.setOnClickListener(this);
        followButtonSecond = (Button) findViewById(R.id.button_follow1);
        followButtonSecond.setOnClickListener(this);
        followButtonThird = (Button) findViewById(R.id.button_follow2);
        followLayout = (LinearLayout) findViewById(R.id.ll);
        interacterNameView = (TextView) findViewById(R.id.textview_interacter_name);
        closeMemberVideoView = (ImageView) findViewById(R.id.close_member_video);
        interactionCloseLayout = findViewById(R.id.layout_interactiion_close);
        closeInteractionSureView = findViewById(R.id.button_close_interaction_sure);
        closeInteractionCancelView = findViewById(R.id.button_close_interaction_cancel);
        inviteViews = findViewById(R.id.invite_views);
        closeInteractionSureView.setOnClickListener(this);
        closeInteractionCancelView.setOnClickListener(this);
        // The quit dialog must exist before any quit path runs, because quitByPurpose and the pay
        // dialogs call it without a null check.
        initQuitDialog();

        payLookView.setOnClickListener(this);
        // The pay button appears only while viewing on a trial; onPaySuccess and
        // timerMemberTasteOver hide it.
        if (CurLiveInfo.isTaste()) {
            payLookView.setVisibility(View.VISIBLE);
        } else {
            payLookView.setVisibility(View.GONE);
        }

        updateBottomLayout();

        teachingTestDialog = new LiveTeachingTestAskDialog(LiveActivity.this,
                this);

        // initMemberLayoutParams sets sizes on buttons bound only in the viewer block above, so
        // the host path skips it.
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            initMemberLayoutParams();
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateLandscapeLayout(true);
        } else {
            updateLandscapeLayout(false);
        }
        updateChatListLayout();
    }

    /**
     * The chat list takes 590/720 of the screen width; a 1080 px screen gives 885 px.
     */
    private void updateChatListLayout() {
        LinearLayout.LayoutParams chatlp = (LinearLayout.LayoutParams) chatListView
                .getLayoutParams();
        chatlp.width = GlobalCache.getInstance().getScreenWidth() * 590 / 720;
        chatlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        chatListView.setLayoutParams(chatlp);
    }

    /**
     * Reads the local settings table; only an entry named "present_switch" (any case) with value
     * "0" hides the gift button and the counter. A missing entry leaves both visible.
     */
    private void checkPresentSwitch() {
        MetaDbManager metaDbManager = MetaDbManager
                .getInstance(LiveActivity.this);
        List<ItemVO> itemVOs = metaDbManager.getSetting();
        if (!Util.isNullOrEmpty(itemVOs)) {
            for (ItemVO itemVO : itemVOs) {
                if ("present_switch".equalsIgnoreCase(itemVO.getItemName())
                        && "0".equals(itemVO.getItemValue())) {
                    findViewById(R.id.btn_send_gift)
                            .setVisibility(View.GONE);
                    xuedouView.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Viewers see the interaction buttons only when is_call_m is "0"; the host never sees them.
     * With no live info the layout is left unchanged.
     */
    private void updateInteractionLayout() {
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            if (CurLiveInfo.getLiveOnlineVO() == null) {
                return;
            }
            if ("0".equalsIgnoreCase(CurLiveInfo.getLiveOnlineVO()
                    .getIs_call_m())) {
                memberBottomView.showInteractionLayout(true);
            } else {
                memberBottomView.showInteractionLayout(false);
            }
        } else {
            memberBottomView.showInteractionLayout(false);
        }
    }

    /**
     * The confirm text depends on the role when the dialog is built. Confirming starts a user quit
     * with progress shown; both roles call perpareQuitRoom(true).
     */
    private void initQuitDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder
                .setMessage(MySelfInfo.getInstance().getIdStatus() == 1 ? "确定结束直播？"
                        : "确定要退出精彩直播吗？");
        customBuilder.setPositiveButton(
                getResources().getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (liveHelper != null) {
                            showProgressDialog();
                            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                                liveHelper.perpareQuitRoom(true);
                            } else {
                                liveHelper.perpareQuitRoom(true);
                            }
                        }
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });

        customBuilder.setNegativeButton(
                getResources().getString(R.string.cancle), null);

        customBuilder.setGravity(Gravity.CENTER);
        customBuilder.setRightisBold(true);
        quitDialog = customBuilder.create();

    }

    /**
     * quitByUser is set before the prompt appears and stays true even if the user cancels it.
     */
    private void quitByPurpose() {
        quitByUser = true;
        LogUtil.d("bbf", "quiteLiveByPurpose");
        if (!quitDialog.isShowing()) {
            quitDialog.show();
        }
    }

    /**
     * Used when the host leaves or an admin closes the room; only the host path shows progress,
     * and perpareQuitRoom(false) marks it as not user-initiated.
     */
    private void quitPassively() {
        LogUtil.d("bbf", "quiteLivePassively");
        quitByUser = false;
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            showProgressDialog();
        }

        liveHelper.perpareQuitRoom(false);

    }

    @Override
    public void catchLiveDetailOnEnding(LiveEndResponseVO liveDetailVO) {
        liveEndVO = liveDetailVO;
    }

    /**
     * Back never finishes directly; it always goes through the quit prompt.
     */
    @Override
    public void onBackPressed() {
        quitByPurpose();
    }

    /**
     * Same effect as confirming the quit dialog, without asking; the pay dialog's back button uses
     * it once the trial has ended.
     */
    public void noDialogQuitRoom() {
        quitByUser = true;
        if (liveHelper != null) {
            showProgressDialog();
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                liveHelper.perpareQuitRoom(true);
            } else {
                liveHelper.perpareQuitRoom(true);
            }

        }
    }

    /**
     * Shown when the trial runs out. It does nothing outside a trial or while liveOverMemberDialog
     * is visible, closes the message list so it cannot sit on top, and builds payDialog once at
     * full screen size with a full dim.
     */
    private void showTastePayDialog() {
        if (!CurLiveInfo.isTaste()) {
            return;
        }
        if (liveOverMemberDialog != null && liveOverMemberDialog.isShowing()) {
            return;
        }
        if (messageListDialog != null && messageListDialog.isShowing()) {
            messageListDialog.dismiss();
            messageListDialog = null;
        }
        if (payDialog == null) {

            LiveOnlineVO vo = CurLiveInfo.getLiveOnlineVO();
            // The member count is copied into the live info only when the dialog is first built.
            vo.setPerson_num(members.size() + "");
            payDialog = new LivePayDialog(this, vo);
            WindowManager.LayoutParams params = payDialog.getWindow()
                    .getAttributes();
            params.dimAmount = 1.0f;
            params.width = Util.getScreenWidth(this);
            params.height = Util.getScreenHeights(this);
            payDialog.getWindow().setAttributes(params);
            payDialog.setLivePayListener(livePayListener);
            payDialog.getButtonBack().setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // In end-of-trial mode the back button leaves the room; in voluntary
                            // mode it only closes the dialog.
                            if (payDialog.is_look_at_end()) {
                                noDialogQuitRoom();

                            } else {
                                payDialog.dismiss();
                            }
                        }
                    });
        }

        // The mode flag is set on every show, so a dialog first built by the other path switches
        // to trial-ended mode here.
        if (!payDialog.isShowing() && !isFinishing()) {
            payDialog.setIs_look_at_end(true);
            try {
                if (quitDialog.isShowing()) {
                    quitDialog.dismiss();
                }
                payDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Voluntary pay from the pay button during a trial. It reuses payDialog if it already exists;
     * otherwise it builds it with the extra argument 1. Back only closes it because is_look_at_end
     * is false.
     */
    private void showLookPayDialog() {
        if (!CurLiveInfo.isTaste()) {
            return;
        }
        if (liveOverMemberDialog != null && liveOverMemberDialog.isShowing()) {
            return;
        }
        if (payDialog == null) {
            LiveOnlineVO vo = CurLiveInfo.getLiveOnlineVO();
            vo.setPerson_num(members.size() + "");
            payDialog = new LivePayDialog(this, vo, 1);
            WindowManager.LayoutParams params = payDialog.getWindow()
                    .getAttributes();
            params.dimAmount = 1.0f;
            params.width = Util.getScreenWidth(this);
            params.height = Util.getScreenHeights(this);
            payDialog.getWindow().setAttributes(params);
            payDialog.setLivePayListener(livePayListener);
            payDialog.getButtonBack().setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (payDialog.is_look_at_end()) {
                                noDialogQuitRoom();
                            } else {
                                payDialog.dismiss();
                            }
                        }
                    });
        }

        if (!payDialog.isShowing() && !isFinishing()) {
            payDialog.setIs_look_at_end(false);
            try {
                if (quitDialog.isShowing()) {
                    quitDialog.dismiss();
                }
                payDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void showHostDetail() {
        MemberInfo memberInfo = new MemberInfo();
        memberInfo.setAvatar(CurLiveInfo.getHostAvator());
        memberInfo.setUserName(CurLiveInfo.getHostName());
        memberInfo.setUserId(CurLiveInfo.getHostID());
        LiveUserDetailDialog liveRoomMemberDialog = new LiveUserDetailDialog(
                LiveActivity.this);
        liveRoomMemberDialog
                .setListener(new LiveUserDetailDialog.ATTaListener() {

                    @Override
                    public void atTa(MemberInfo memberInfo) {
                        inputMsgDialog("@"
                                + memberInfo
                                .getUserName()
                                + " ");
                    }

                });
        liveRoomMemberDialog.show(memberInfo);
    }

    /**
     * Throttles heart messages to one per 500 ms. For example, sends at 1000 ms, skips at 1300 ms
     * (the stored time stays 1000), sends again at 1500 ms.
     */
    private boolean allowHeartSend() {
        if (0 == lastHeartTime) {
            lastHeartTime = System.currentTimeMillis();
            return true;
        } else {
            long nowTime = System.currentTimeMillis();
            if (nowTime >= lastHeartTime + tapIntervalMillis) {
                lastHeartTime = nowTime;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Fetches share text, image and link for this room from the server, then opens the share
     * sheet. onFinshed closes the progress dialog, and a successful share sends group message
     * 4111.
     */
    private void shareLive() {
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        LiveOnlineVO li = new LiveOnlineVO();
        li.setRoom_id("" + CurLiveInfo.getRoomNum());
        li.setStatus("1");
        li.setType("101");
        request.setData(li);
        HttpUtils_2.httpPost(LiveActivity.this, "api/live/get/share/infos", request, new BaseRequestCallback() {
                    @Override
                    public void onError(int errorNo, String errorMessage) {
                        super.onError(errorNo, errorMessage);

                    }

                    @Override
                    public void onFinshed(int errorNo, Object response) {
                        super.onFinshed(errorNo, response);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(int action, Object obj) {
                        if (obj != null) {
                            LiveShareVO vo = (LiveShareVO) obj;
                            getmShareUtil().share(LiveActivity.this,
                                    vo.getTitle(), vo.getContent(),
                                    vo.getImgUrl(), vo.getLinkUrl(), new Bu54ShareListener() {
                                        @Override
                                        public void onShareSuccess() {
                                            liveHelper.sendGroupMessage(4111, "");
                                        }
                                    }, qqListener);
                        }
                    }
                });

    }

    /**
     * Both roles put the host's video back on the main screen and hide the marker; viewers also
     * get the bottom bar back and lose the expand-member button.
     */
    private void resetMemberView() {
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            currentVideoId = CurLiveInfo.getHostID();
        } else {
            currentVideoId = CurLiveInfo.getHostID();
            memberBottomView.setVisibility(View.VISIBLE);
            expandMemberView.setVisibility(View.GONE);
        }

        memberPositionView.setVisibility(View.GONE);

    }

    /**
     * Bullet-comment mode is allowed only for managers and the host; it is checked again on each
     * show because manager status can change during the session.
     */
    private void showInputDialog() {
        if (inputDialog == null) {
            inputDialog = new LiveRoomInputDialog(this, liveHelper);
        }

        inputDialog.setDanmuEnable(MySelfInfo.getInstance()
                .isManager()
                || MySelfInfo.getInstance().getIdStatus() == 1);

        inputDialog.show();
    }

    // 把待显示的消息合并刷新到列表，500ms 内的新消息攒到下一次刷新
    private void flushChatList() {
        // Each flush schedules a tick 500 ms later that calls this method again, so the chain
        // continues while messages keep arriving and stops on the first tick with nothing pending.
        if (needFlush) {
            refreshingChatList = true;
            needFlush = false;
            chatEntities.addAll(pendingChatEntities);
            pendingChatEntities.clear();
            chatMsgListAdapter.notifyDataSetChanged();
            if (refreshTask != null) {
                refreshTask.cancel();
            }
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    Log.v("fbb", "doRefreshListView->task enter with need:" + needFlush);
                    uiHandler.sendEmptyMessage(msgFlushChatList);
                }
            };
            refreshTimer.schedule(refreshTask, 500);
            // "Near the bottom" means the last visible row is at least count-2; the list then
            // follows the new rows. Otherwise each flush adds one to the badge and the text caps
            // at "99+条新消息" after 99.
            if (chatListView.getLastVisiblePosition() >= chatListView.getCount() - 2) {
                unreadCount = 0;
                unreadCountView.setVisibility(View.GONE);
                chatListView.setSelection(chatListView.getCount() - 1);
            } else {
                unreadCount++;
                if (unreadCount > 99) {
                    unreadCountView.setText("99+条新消息");
                } else {
                    unreadCountView.setText(unreadCount + "条新消息");
                }
                unreadCountView.setVisibility(View.VISIBLE);
            }
        } else {
            refreshingChatList = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Util.quickClick drops fast repeat taps for every button handled here.
        if (Util.quickClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.controll_ui:
                // Tapping the video area plays a heart for status 0 and sends one no faster than
                // allowHeartSend permits.
                if (MySelfInfo.getInstance().getIdStatus() == 0) {
                    heartLayout.addFavor();
                    if (allowHeartSend()) {
                        liveHelper.sendGroupMessage(3, "");
                    }
                }
                break;
            case R.id.btn_send_gift:
                if (presentDialog != null) {
                    presentDialog.show();
                }
                break;
            case R.id.close_member_video:
                interactionCloseLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.button_close_interaction_sure: {
                interactionCloseLayout.setVisibility(View.GONE);
                // The host closes the remote member's video; a viewer closes their own and
                // restores the interaction buttons first.
                String id;
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    id = remoteVideoId;
                } else {
                    updateInteractionLayout();
                    id = MySelfInfo.getInstance().getId();
                }
                cancelMemberView(id);
                break;
            }
            case R.id.button_close_interaction_cancel:
                interactionCloseLayout.setVisibility(View.GONE);
                break;

            case R.id.imageview_switch_cam:
                liveHelper.switchCamera();
                expandView.switchCamera();
                break;
            case R.id.imageview_beauty:
                liveHelper.openBeauty(!expandView.isBeautyOpen());
                expandView.switchBeauty();
                break;
            case R.id.imageview_flash:
                // Returns early with a warning on the front camera, so the flash is not toggled
                // and the panel icon stays as it is.
                enterLiveHelper.removeCallBack();
                if (liveHelper.isFrontCamera()) {
                    Toast.makeText(LiveActivity.this,
                            "当前是前置摄像头，启动闪光灯会影响直播体验！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                liveHelper.toggleFlashLight();
                expandView.swithFlash();
                break;
            case R.id.btn_look_at_pay:
                MobclickAgent.onEvent(this, "zhiboshi_zhifu_click");
                // Pay is offered only when live info exists; showLookPayDialog reads it to build
                // the dialog.
                if(CurLiveInfo.getLiveOnlineVO()==null) {
                    return;
                }
                showLookPayDialog();
                break;
            case R.id.head_up_layout:
                MobclickAgent.onEvent(this, "zhiboshi_laoshitouxiang_click");
                showHostDetail();
                break;
            case R.id.btn_message:
                MobclickAgent.onEvent(this, "zhiboshi_xiaoxi_click");
                showMessageListDialog();
                break;
            case R.id.btn_back:
                quitByPurpose();
                break;
            case R.id.btn_share:
                MobclickAgent.onEvent(this, "fenxiang_click");
                shareLive();
                break;
            case R.id.btn_expland:
            case R.id.btn_expland_member:
                updateBottomLayout();
                if (expandView.getVisibility() == View.VISIBLE) {
                    expandView.setVisibility(View.INVISIBLE);
                } else {
                    expandView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_chat:
            case R.id.btn_member_chat:
                // Silenced users cannot open the input dialog.
                if (MySelfInfo.getInstance().isSilence()) {
                    ToastUtils.show(this, "您已被管理员禁言");
                    return;
                }
                showInputDialog();
                break;
            case R.id.btn_member_message:
                MobclickAgent.onEvent(this, "zhiboshi_xiaoxi_click");
                showMessageListDialog();
                break;
            case R.id.btn_screen_shot:
                liveHelper.screenShot();
                break;
            case R.id.btn_member_share:
                MobclickAgent.onEvent(this, "fenxiang_click");
                shareLive();
                break;
            case R.id.btn_keephostscreen_landscape:
            // Both keep-host buttons lock the screen to the host's camera orientation; see
            // applyHostAngleOrientation.
            case R.id.btn_keephostscreen_portrait:
                applyHostAngleOrientation();
                break;
            case R.id.video_interact:
                showMemberInteractionReqDialog();
                break;
            case R.id.btn_teachingtest_msg:
                // A pending test opens the ask view; otherwise the button fetches results for the
                // last question id.
                if (teachingTestPending) {
                    teachingTestDialog.showAskView();
                } else {
                    liveBusinessHelper.getTeachingTestResults(this, questionId);
                }
                break;

            case R.id.button_follow:
            case R.id.button_follow1:
                // Ignored while the follow animation is running, so one tap sends one follow
                // request.
                if (FollowAnimManager.getInstance().isRunning()) {
                    return;
                }
                MobclickAgent.onEvent(this, "zhiboshi_guanzhu_click");
                liveBusinessHelper.requestFollow(LiveActivity.this,
                        CurLiveInfo.getHostID());
                break;
            case R.id.tv_msg_unread_count:
                unreadCount = 0;
                unreadCountView.setVisibility(View.GONE);
                chatListView.setSelection(chatListView.getCount() - 1);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the new orientation on EventBus, keeps the GL view size as it was (small if it already
     * has the small width, big if the whiteboard is visible), re-lays the video and overlay, and
     * rebuilds a visible pay dialog in its current mode so it fills the new screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 表示横屏
            EventBus.getDefault().post(new EventMessage(EventConstant.EVENT_LANDSCAPE, null));
            if (((RelativeLayout.LayoutParams) findViewById(R.id.av_video_glview)
                    .getLayoutParams()).width == AVUIControl.glWidth) {
                QavsdkControl.getInstance().setSmallGlView();
            } else {
                if (webviewContainer.getVisibility() == View.VISIBLE) {
                    QavsdkControl.getInstance().setBigGlView();
                }
            }

            updateVideoLayout();
            updateLandscapeLayout(true);
        } else {
            EventBus.getDefault().post(new EventMessage(EventConstant.EVENT_PORTRAIT, null));
            if (((RelativeLayout.LayoutParams) findViewById(R.id.av_video_glview)
                    .getLayoutParams()).width == AVUIControl.glWidth) {
                QavsdkControl.getInstance().setSmallGlView();
            } else {
                if (webviewContainer.getVisibility() == View.VISIBLE) {
                    QavsdkControl.getInstance().setBigGlView();
                }
            }

            updateVideoLayout();
            updateLandscapeLayout(false);
        }
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
            payDialog = null;
            if (tasteEnded) {
                showTastePayDialog();
            } else {
                showLookPayDialog();
            }
        }

        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("bbf", "--------------------------------------------LiveActivityCreate------------------------------------------------------------------");
        // The transparent action bar is set before super.onCreate so the base class sees it.
        useTransparentActionBar();
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "zhiboshi_enter");
        setContentView(R.layout.activity_live);
        initFlag = 0;
        PushManager.getInstance().addUnreadMsgCountChangeListener(
                unreadMsgListener);
        LogUtil.d("bbf", "onCreate roomId:" + CurLiveInfo.getRoomNum());
        // Views must exist before updateVideoLayout and before the helpers start entering the
        // room, because helper callbacks write to them.
        initViews();

        updateVideoLayout();

        checkPresentSwitch();
        initHelpers();
        initOrientationListener();
        enableOrientationListener();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The whiteboard, dialogs, listeners and the EventBus subscription are released first;
        // after super.onDestroy come the receiver, helpers, the video controller and then every
        // timer and pending handler message, so delayed runnables such as the 10-second pushAction
        // do not run on a dead activity.
        writeBroadView.destory();
        if (messageListDialog != null) {
            messageListDialog.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        disableOrientationListener();
        PushManager.getInstance().removeUnreadMsgCountChangeListener(
                unreadMsgListener);
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        super.onDestroy();
        interactCount = 0;
        CurLiveInfo.setCurrentRequestCount(0);
        unregisterLiveReceiver();
        liveHelper.onDestory();
        enterLiveHelper.onDestory();
        timerHelper.onDestory();
        QavsdkControl.getInstance().clearVideoMembers();
        QavsdkControl.getInstance().onDestroy();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 声音调节
        switch (keyCode) {
            // The volume keys change the music stream with the system volume panel and a click
            // sound, and are consumed; other keys go to the default handling.
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Releases the wake lock taken in onResume and pauses the video controller.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null)
            wakeLock.release();
        if (QavsdkControl.getInstance() != null) {
            QavsdkControl.getInstance().onPause();
        }

    }

    /**
     * A null response falls back to the base handling. Otherwise interaction is marked off; a room
     * with is_observe "0" prompts to quit, any other room switches a visible pay dialog to the
     * watch-only view. Missing live info also prompts to quit.
     */
    @Override
    protected void onPayFail(PayOrderResponseVO responseVo) {
        if (responseVo == null) {
            super.onPayFail(responseVo);
        } else {
            if (CurLiveInfo.getLiveOnlineVO() != null) {
                CurLiveInfo.getLiveOnlineVO().setHasinteract("0");
                if ("0".equals(CurLiveInfo.getLiveOnlineVO()
                        .getIs_observe())) {
                    quitByPurpose();
                } else {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.setPangguanView();
                    }
                }
            } else {
                quitByPurpose();
            }
        }
        updateInteractionLayout();
    }

    /**
     * Ends the trial: stops the trial timer, clears the trial flag, sets is_call_m from the
     * order's interaction type ("0" stays "0", anything else becomes "1") so
     * updateInteractionLayout shows the right buttons, and turns the speaker back on.
     */
    @Override
    protected void onPaySuccess(PayOrderResponseVO responseVo) {
        super.onPaySuccess(responseVo);
        LogUtil.d("bbf", "onPaySuccess live");
        timerHelper.stopMemberTasteTimer();
        CurLiveInfo.setIsTaste(false);
        if ("0".equals(responseVo.getInteraction_type())) {
            CurLiveInfo.getLiveOnlineVO().setIs_call_m("0");
        } else {
            CurLiveInfo.getLiveOnlineVO().setIs_call_m("1");
        }
        CurLiveInfo.getLiveOnlineVO().setIs_try_see("1");
        CurLiveInfo.getLiveOnlineVO().setIs_user("1");

        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        updateInteractionLayout();
        if (isSpeakerAllowed() && liveHelper != null) {
            liveHelper.openSpeaker();
        }
        payLookView.setVisibility(View.GONE);
    }

    @Override
    protected void onPlaceOrderFail(int errorCode) {
        if (payDialog != null) {
            payDialog.noHudongFinish(errorCode);
        }
    }

    /**
     * Asks for the host's profile on every resume so the follow buttons match the server, then
     * takes a new bright-screen wake lock that onPause releases.
     */
    @Override
    protected void onResume() {
        super.onResume();
        liveBusinessHelper.getUserInfor(LiveActivity.this,
                CurLiveInfo.getHostID());
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, "fbb");
        wakeLock.acquire();

        QavsdkControl.getInstance().onResume();

    }

    /**
     * 房间连接断开
     */
    @Override
    public void onRoomDisconnect(int errorCode, String errorInfo) {
        // Error dialog type 9 with option 2; the text tells the host the live was closed and tells
        // viewers to re-enter.
        String message = "";
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            message = "请求直播数据超时，直播已关闭";
        } else {
            message = "请求直播数据超时,请重新进入";
        }
        errorDialog.show(9, errorCode, message, 2);
    }

    @Override
    public void onScreenShot(final Bitmap map) {

    }

    /**
     * Saves the shared live and user state so recoverData can restore it after the process is
     * recreated; each key here must match a key read there.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.e("bbf", "onSaveInstanceState " + this.getClass().getSimpleName());
        outState.putSerializable("LiveShareVO", CurLiveInfo.getLiveShareVO());
        outState.putSerializable("LiveOnlineVO", CurLiveInfo.getLiveOnlineVO());
        outState.putSerializable("MySelfInfo", MySelfInfo.getInstance());
        outState.putBoolean("isTaste", CurLiveInfo.isTaste());
        outState.putBoolean("isInLive", CurLiveInfo.isInLive());
        outState.putBoolean("isReJoin", CurLiveInfo.isReJoin());
        outState.putLong("tasteDuration", CurLiveInfo.getTasteDuration());
        outState.putLong("myTasteDuration", CurLiveInfo.getMyTasteDuration());

        outState.putString("title", CurLiveInfo.getTitle());
        outState.putLong("roomNum", CurLiveInfo.getRoomNum());
        outState.putString("hostID", CurLiveInfo.getHostID());
        outState.putString("hostName", CurLiveInfo.getHostName());
        outState.putString("hostAvator", CurLiveInfo.getHostAvator());
        outState.putInt("currentRequestCount",
                CurLiveInfo.getCurrentRequestCount());
    }

    /**
     * The unread count is refreshed each time the activity becomes visible, and the helper resumes
     * after pausing in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        PushManager.getInstance().updateUnreadMsgCount();
        if (liveHelper != null) {
            liveHelper.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (liveHelper != null) {
            liveHelper.pause();
        }
    }

    /**
     * Runs on the main thread. State EVENT_FOLLOW announces a follow, 5 hides the unread badge, 7
     * shows or hides the interaction marker, and EVENT_LIVE_INPUT moves the chat block above the
     * keyboard.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(EventMessage event) {
        int state = event.getState();
        if (state == EventConstant.EVENT_FOLLOW) {
            // The followed teacher's id can come as a profile, a detail object or a plain string;
            // following the host is announced to the group (code 4112), anyone else gets a
            // one-to-one message.
            String teacherId = "";
            if (event.getO() instanceof TeacherProfileVO) {
                TeacherProfileVO vo = (TeacherProfileVO) event.getO();
                teacherId = vo.getUser_id();
            } else if (event.getO() instanceof TeacherDetail) {
                TeacherDetail vo = (TeacherDetail) event.getO();
                teacherId = vo.getUserId() + "";
            } else if (event.getO() instanceof String) {
                teacherId = (String) event.getO();
            }
            if (!TextUtils.isEmpty(teacherId)
                    && teacherId.equals(CurLiveInfo.getHostID())) {
                liveHelper.sendGroupMessage(4112,
                        teacherId);
            } else {
                liveHelper.sendC2CMessage(4112,
                        teacherId, teacherId);
            }
        } else if (state == 5) {
            if (unreadCountView.getVisibility() == View.VISIBLE) {
                unreadCount = 0;
                unreadCountView.setVisibility(View.GONE);
            }

        } else if (state == 7) {
            // A "false" event that hides a visible marker sets pendingFlag, so the next "true"
            // event shows it again; a "true" event without pendingFlag does nothing. Every other
            // path clears pendingFlag.
            boolean is_request_interaction = ((Boolean) event.getO())
                    .booleanValue();
            if (is_request_interaction) {
                if (pendingFlag == false) {
                    return;
                }
                memberPositionView.setVisibility(View.VISIBLE);
            } else {
                if (memberPositionView.getVisibility() == View.VISIBLE) {
                    memberPositionView.setVisibility(View.GONE);
                    pendingFlag = true;
                    return;
                }
            }
            pendingFlag = false;
        } else if (state == EventConstant.EVENT_LIVE_INPUT) {
            // The value is the keyboard height. The bottom padding is the chat block's screen
            // bottom minus that height, never below 0; for example, a block at y=1700 with a
            // measured height of 100 and a keyboard height of 900 gives 900 px of padding.
            int height = (Integer) event.getO();
            if (Build.VERSION.SDK_INT >= 19) {
                if (height == lastInsetBottom) {
                    return;
                }
                lastInsetBottom = height;
            }
            LinearLayout linear_msg_unread_count = (LinearLayout) findViewById(R.id.linear_msg_unread_count);
            int offset = 0;
            if (height != 0) {
                int[] locations = new int[2];
                linear_msg_unread_count.getLocationOnScreen(locations);
                offset = locations[1] + linear_msg_unread_count.getMeasuredHeight() - height;
            }
            if (offset < 0) {
                offset = 0;
            }
            LogUtil.d("devtag", height + "");
            linear_msg_unread_count.setPadding(0, 0, 0, offset);
        }
    }

    /**
     * Viewer-only messages from the base class: 90001 shows the wait view when its room id matches
     * the current room, and 90002 hides it.
     */
    @Override
    protected void processSelfCase(Message msg) {
        switch (msg.what) {
            case 90001:
                if (MySelfInfo.getInstance().getIdStatus() != 1) {
                    if (msg.obj != null) {
                        if (CurLiveInfo.getLiveOnlineVO() != null
                                && CurLiveInfo.getLiveOnlineVO()
                                .getRoom_id()
                                .equals((String) msg.obj)) {
                            hideWaitMemberView(false);
                        }
                    }
                }
                break;
            case 90002:
                if (MySelfInfo.getInstance().getIdStatus() != 1) {
                    hideWaitMemberView(true);
                }
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Restarts the whiteboard socket, shows the video layer and controls, and returns the GL view
     * to full size.
     */
    @Override
    public void closeLiveWebView() {
        writeBroadView.initSocket();
        findViewById(R.id.av_video_glview).setVisibility(View.VISIBLE);
        controllUiView.setVisibility(View.VISIBLE);
        QavsdkControl.getInstance().setBigGlView();
        interacterNameView.setTextSize(0, getResources().getDimension(
                R.dimen.textsize_small));
    }

    /**
     * The host hides the controls; a viewer restarts the socket and, when updateContent is true
     * and the whiteboard is already visible, returns before the video is shrunk. Otherwise the GL
     * view goes to its small size.
     */
    @Override
    public void openLiveWebView(boolean updateContent) {
        findViewById(R.id.av_video_glview).setVisibility(View.VISIBLE);
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            controllUiView.setVisibility(View.GONE);
        } else {
            writeBroadView.initSocket();
            if (updateContent) {
                View contentWrapView = (View) findViewById(R.id.live_webview)
                        .getParent();
                if (contentWrapView.getVisibility() == View.VISIBLE) {
                    return;
                }
            }
        }

        QavsdkControl.getInstance().setSmallGlView();
        interacterNameView.setTextSize(0, getResources().getDimension(
                R.dimen.textsize_small));
    }

    /**
     * Called when a feed becomes visible. Local video on the host path starts recording and the
     * host timer once; on the viewer path it means the viewer joined on video. Remote video shows
     * the interacting member's name, and the host's first feed starts a viewer's member timer.
     */
    @Override
    public void showVideoView(boolean isLocal, String id) {
        LogUtil.d("bbf", "showVideoView IdStatus:"
                + MySelfInfo.getInstance().getIdStatus() + " id:" + id
                + " isLocal:" + isLocal);
        if (isLocal) {
            QavsdkControl.getInstance().setSelfId(
                    MySelfInfo.getInstance().getId());
            QavsdkControl.getInstance().setLocalHasVideo(true,
                    MySelfInfo.getInstance().getId());
            if (MySelfInfo.getInstance().getIdStatus() == 1) {

                liveHelper.startRecord();

                // Auto-focus is posted 2 s after recording starts.
                mTextViewLiveLength.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        liveHelper.postAutoFocus();
                    }
                }, 2000);
                if (firstVideoPending) {
                    // A host re-joining a live that already runs gets the rejoin timer instead of
                    // the normal one.
                    if (!CurLiveInfo.isReJoin()) {
                        timerHelper.startHostNormalTimer();
                    } else {
                        timerHelper.startHostRejoinTimer();
                    }
                    firstVideoPending = false;
                }
            } else {
                // Beauty is turned on one second later.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        liveHelper.openBeauty(true);
                    }
                }, 1000);
                memberPositionView.setVisibility(View.VISIBLE);
                interacterNameView
                        .setText(MySelfInfo.getInstance().getNickName());
                memberBottomView.switchInteractionButtons(false);
            }
        } else {
            QavsdkControl.getInstance().setRemoteHasVideo(true, id, 1);
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                memberPositionView.setVisibility(View.VISIBLE);
                MemberInfo memberInfo = findMember(id);
                interacterNameView
                        .setText((memberInfo == null) ? "" : memberInfo
                                .getUserName());
                remoteVideoId = id;
            } else {
                if (id.equalsIgnoreCase(CurLiveInfo.getHostID())
                        && firstVideoPending) {
                    firstVideoPending = false;
                    timerHelper.startMemberNormalTimer();
                }
                if (!id.equalsIgnoreCase(CurLiveInfo.getHostID())) {
                    MemberInfo memberInfo = findMember(id);
                    interacterNameView
                            .setText((memberInfo == null) ? "" : memberInfo
                                    .getUserName());
                }
            }
        }

        // The poster is hidden shortly after any video shows, for either role.
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                posterView.setVisibility(View.GONE);
            }
        }, 100);
    }

    /**
     * 直播连接成功
     */
    @Override
    public void enterRoomComplete() {
        // Runs after the room is joined: binds the video layer, starts the message listener for
        // the room id and records the watch. The host then starts the heartbeat, turns beauty on
        // after 1 s and pushes the stream after 10 s; viewers mute their mic, announce the entry
        // with group code 1 and register the trial. Both roles then load members and whiteboard
        // data.
        LogUtil.d("bbf", "LiveActivity enterRoomComplete success");
        enterLiveHelper.initAvUILayer(avVideoLayerView);
        liveHelper.setCameraPreviewChangeCallback();
        liveHelper.initTIMListener("" + CurLiveInfo.getRoomNum());
        liveBusinessHelper.liveWathchExitRecord(this);
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            timerHelper.startHeartBeatTimer();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveHelper.openBeauty(true);
                }
            }, 1000);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveHelper.pushAction();
                }
            }, 10000);

            addSystemMessage("老师好是一个有思想、有深度、有温度的直播平台，分享您的直播课，播撒知识的种子，让更多的观众观看您的直播吧！");
        } else {
            liveBusinessHelper.getUserInfor(LiveActivity.this,
                    CurLiveInfo.getHostID());
            // The test is fetched only if no question button is shown yet, so a test already
            // received by message is not asked for again.
            if (teachingTestButton.getVisibility() != View.VISIBLE) {
                liveBusinessHelper.getTeachingTest(this);
            }
            liveHelper.muteMic();
            liveHelper.sendGroupMessage(1, "");
            liveBusinessHelper.notifyServerMemberTaste(this, MySelfInfo
                            .getInstance().getId(),
                    CurLiveInfo.getLiveOnlineVO().getO_id());
            addSystemMessage("您现在正在观看“" + CurLiveInfo.getHostName()
                    + "”开启的“"
                    + CurLiveInfo.getLiveOnlineVO().getO_title()
                    + "”学习之旅，分享直播会有意想不到的惊喜哦！");
            liveBusinessHelper.liveWathchEnterRecord(this);
            if (!NetUtil.isWifi(this)) {
                ToastUtils.showLong(this,"非wifi环境下观看直播\n会产生流量消耗");
            }
        }
        liveBusinessHelper.getRealMembers(this);
        // Virtual members are fetched only for rooms where isInteractionAllowed is true.
        if (isInteractionAllowed()) {
            liveBusinessHelper.getVirtualMembers(this);
        }
        liveBusinessHelper.getPPtDataResults(this);
        dismissProgressDialog();
    }

    /**
     * 直播连接错误
     */
    @Override
    public void enterRoomError(int errorType, int errorCode, String errorInfo) {
        // Maps entry errors to a message: host type 10 with code 1003 means an unfinished live
        // exists; viewer type 3 with 10015 or 10010, or type 4 with 10003, means the room does not
        // exist. Other cases get a generic "create again" or "enter again" text.
        dismissProgressDialog();
        LogUtil.e("bbf", "LiveActivity enterRoomError");
        String errorString = "";
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            switch (errorType) {
                case 1:
                    errorDialog.show(errorType, errorCode, "创建直播间出错，请重新创建!", 2);
                    break;
                case 10:
                    if (errorCode == 1003) {
                        errorString = "您有未结束的直播课!";
                        errorDialog.show(errorType, errorCode, errorString, 2);
                        return;
                    }
                    break;
                default:
                    break;
            }
            errorString = "创建直播间出错，请重新创建!";
        } else {
            switch (errorType) {
                case 3:
                    if (errorCode == 10015 || errorCode == 10010) {
                        errorString = "直播房间不存在!";
                        errorDialog.show(errorType, errorCode, errorString, 2);
                        return;
                    }
                    break;
                case 4:
                    if (errorCode == 10003) {
                        errorString = "直播房间不存在!";
                        errorDialog.show(errorType, errorCode, errorString, 2);
                        return;
                    }
                    break;
                default:
                    break;
            }
            errorString = "进入直播间出错，请重新进入!";
        }
        errorDialog.show(errorType, errorCode, errorString, 2);
    }


    /**
     * Hands the quit to the entry helper; isClearCache comes from the caller's path.
     */
    @Override
    public void readyToQuit(boolean isClearCache) {
        LogUtil.d("bbf", "readyToQuit ");
        enterLiveHelper.quiteLive(isClearCache);

    }

    /**
     * 退出直播成功
     */
    @Override
    public void quiteRoomComplete() {
        // A login elsewhere takes priority and goes to the base class. The host stays on screen
        // only after a user quit that has end details; otherwise the host finishes. A viewer
        // finishes after a user quit or when no end details exist; after a passive quit with
        // details, app message 100001 carries them and the room id.
        dismissProgressDialog();
        if (loginByOtherFlag) {
            loginByOtherFlag = false;
            super.loginByOther();
            return;
        }
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            if (quitByUser && liveEndVO != null) {
                return;
            }
            finish();
        } else {
            if (quitByUser) {
                finish();
            } else {
                if (liveEndVO == null) {
                    finish();
                    return;
                }
                Message msg = new Message();
                msg.what = 100001;
                Bundle bundle = new Bundle();
                bundle.putSerializable("LiveEndResponseVO", liveEndVO);
                bundle.putString("room_id", "" + CurLiveInfo.getRoomNum());
                msg.setData(bundle);
                Bu54Application.getInstance().sendGloalMessage(msg);
            }
        }
    }

    /**
     * Error type 5 with code 1005 shows the timeout dialog for either role. Other type-5 errors
     * finish the host unless the user quit, and for viewers mirror the completion rule (user quit
     * finishes, otherwise message 100001). Type 7 shows a dialog on the host path only in debug
     * mode.
     */
    @Override
    public void quiteRoomError(int errorType, int errorCode, String errorInfo) {
        dismissProgressDialog();
        String errorString;
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            switch (errorType) {
                case 5:
                    if (errorCode == 1005) {
                        errorString = "请求直播数据超时，直播已关闭";
                        errorDialog.show(errorType, errorCode, errorString, 2);
                        break;
                    }
                    if (!quitByUser)
                        finish();
                    break;
                case 7:
                    if (LogUtil.DEBUG_MODE) {
                        errorString = "退出直播间失败，请重新尝试\n" + errorCode + "\n"
                                + errorInfo;
                        errorDialog.show(errorType, errorCode, errorString);
                    }
                    break;
                default:
                    break;
            }

        } else {
            switch (errorType) {
                case 5:
                    if (errorCode == 1005) {
                        errorString = "请求直播数据超时,请重新进入";
                        errorDialog.show(errorType, errorCode, errorString, 2);
                        break;
                    }
                    if (quitByUser) {
                        finish();
                    } else {
                        Message msg = new Message();
                        msg.what = 100001;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("LiveEndResponseVO",
                                liveEndVO);
                        bundle.putString("room_id",
                                "" + CurLiveInfo.getRoomNum());
                        msg.setData(bundle);
                        Bu54Application.getInstance().sendGloalMessage(msg);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 有房间成员加入
     */
    @Override
    public void memberJoin(MemberInfo memberInfo) {
        // An existing entry with the same id (any case) is removed first, so a member who rejoins
        // appears once, at the front. The welcome line is a chat entry of type 1, and the member's
        // manager and silence status is requested right away.
        String mem = memberInfo.getUserId();
        String memberName = memberInfo.getUserName();
        MemberInfo toBeDel = null;
        for (MemberInfo m : members) {
            if (mem.equalsIgnoreCase(m.getUserId())) {
                toBeDel = m;
                break;
            }
        }
        if (toBeDel != null) {
            members.remove(toBeDel);
        }
        members.add(0, memberInfo);
        liveHelper.addMember2Cache(memberInfo);
        memberName = TextUtils.isEmpty(memberName) ? (mem) : memberName;
        String welcome = getResources().getString(R.string.live_add_room);
        refreshTextListView(memberName, welcome, 1,
                memberInfo.getUserId());
        memberCountView.setText(members.size() + "人");
        membersAdapter.notifyDataSetChanged();
        liveBusinessHelper.getManagerAndSilencerStatus(memberInfo,
                CurLiveInfo.getHostID(), "" + CurLiveInfo.getRoomNum());
    }

    /**
     * 有房间成员离开
     */
    @Override
    public void memberQuit(String mem, String name) {
        // Single-id form of memberQuiteLive.
        memberQuiteLive(new String[]{mem});
    }

    /**
     * For each id, removes the member from the list and the helper's cache, refreshes the count,
     * resets the video UI if that id had a remote feed, and closes its view. One try wraps the
     * loop, so an exception skips the remaining ids.
     */
    @Override
    public synchronized void memberQuiteLive(String mem[]) {
        try {
            for (int i = 0; i < mem.length; i++) {
                MemberInfo toBeDel = null;
                for (int j = 0; j < members.size(); j++) {
                    MemberInfo m = members.get(j);
                    if (m.getUserId().equalsIgnoreCase(mem[i])) {
                        toBeDel = m;
                        break;
                    }
                }
                if (toBeDel != null) {
                    members.remove(toBeDel);
                    liveHelper.getCacheMemberList().remove(toBeDel);
                }
                membersAdapter.notifyDataSetChanged();
                memberCountView.setText(members.size() + "人");

                if (QavsdkControl.getInstance().getRemoteVideoIds()
                        .contains(mem[i])) {
                    refreshUI(mem[i]);
                }
                QavsdkControl.getInstance().closeMemberView(mem[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void memberJoinLive(String mem[]) {

    }

    /**
     * 刷新视频画面显示（有人进出变更）
     */
    @Override
    public void refreshUI(final String id) {
        // On the host path the main screen goes back to the host only if the leaving id is the
        // non-host feed on it; viewers just lose the expand-member button. Both roles then refresh
        // the interaction buttons and hide the marker.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            if (!currentVideoId.equals(CurLiveInfo.getHostID())) {
                if (currentVideoId.equals(id)) {
                    resetMemberView();
                }
            }
        } else {
            expandMemberView.setVisibility(View.GONE);
        }
        updateInteractionLayout();
        memberPositionView.setVisibility(View.GONE);
    }

    /**
     * isAutoEntering true means this device issued the mute, so it broadcasts code 4099 and shows
     * a toast; otherwise a mute of this user's own id updates the local silence flag.
     */
    @Override
    public void setSilenceResult(boolean isSuccessful, String userId,
                                 boolean isAutoEntering) {
        if (isSuccessful) {
            MemberInfo memberInfo = findMember(userId);
            if (memberInfo != null) {
                memberInfo.setIsSilence(true);
                addSystemMessage(memberInfo.getUserName() + "被禁言");
            }
            if (isAutoEntering) {// 主动禁言
                liveHelper.sendGroupMessage(4099, userId);
                ToastUtils.show(this, "成功禁言");
            } else {// 被动禁言
                if (MySelfInfo.getInstance().getId().equalsIgnoreCase(userId)) {
                    ToastUtils.show(this, "您已被禁言");
                    MySelfInfo.getInstance().setIsSilence(true);
                }
            }
        }
    }

    /**
     * Mirror of setSilenceResult: broadcasts code 4100 when started here, or clears this user's
     * own silence flag when told by others.
     */
    @Override
    public void cancelSilenceResult(boolean isSuccessful, String userId,
                                    boolean isAutoEntering) {
        if (isSuccessful) {
            MemberInfo memberInfo = findMember(userId);
            if (memberInfo != null) {
                memberInfo.setIsSilence(false);
                addSystemMessage(memberInfo.getUserName() + "被解除禁言");
            }
            if (isAutoEntering) {// 主动取消
                liveHelper.sendGroupMessage(4100,
                        userId);
                ToastUtils.show(this, "成功解除禁言");
            } else {// 被动取消
                if (MySelfInfo.getInstance().getId().equalsIgnoreCase(userId)) {
                    ToastUtils.show(this, "禁言已被解除");
                    MySelfInfo.getInstance().setIsSilence(false);
                }
            }
        }
    }

    /**
     * The host announces the change with code 4097; a viewer only reacts when the new manager is
     * themselves.
     */
    @Override
    public void setManagerResult(boolean isSuccessful, String userId) {
        if (isSuccessful) {
            MemberInfo memberInfo = findMember(userId);
            if (memberInfo != null) {
                memberInfo.setIsManager(true);
                addSystemMessage(memberInfo.getUserName() + "被设为管理员");
            }
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                liveHelper.sendGroupMessage(4097, userId);
                ToastUtils.show(this, "设置管理员成功");
            } else {
                if (MySelfInfo.getInstance().getId().equalsIgnoreCase(userId)) {
                    ToastUtils.show(this, "您已被设为管理员");
                    MySelfInfo.getInstance().setIsManager(true);
                }
            }
        }
    }

    /**
     * Mirror of setManagerResult with code 4098.
     */
    @Override
    public void cancelManagerResult(boolean isSuccessful, String userId) {
        if (isSuccessful) {
            MemberInfo memberInfo = findMember(userId);
            if (memberInfo != null) {
                memberInfo.setIsManager(false);
                addSystemMessage(memberInfo.getUserName() + "被解除管理");
            }
            if (MySelfInfo.getInstance().getIdStatus() == 1) {// 主动取消
                liveHelper.sendGroupMessage(4098,
                        userId);
                ToastUtils.show(this, "成功解除管理");
            } else {// 被动取消
                if (MySelfInfo.getInstance().getId().equalsIgnoreCase(userId)) {
                    ToastUtils.show(this, "您已被解除管理");
                    MySelfInfo.getInstance().setIsManager(false);
                }
            }
        }
    }

    @Override
    public void reciveBarrag(String id, String text) {
        // A bullet comment from the host uses the host's fields; one from an unknown member is
        // dropped.
        if (CurLiveInfo.getHostID().equalsIgnoreCase(id)) {
            displayBarrage(CurLiveInfo.getHostAvator(),
                    CurLiveInfo.getHostName(), text);
        } else {
            MemberInfo m = findMember(id);
            if (m != null) {
                displayBarrage(m.getAvatar(), m.getUserName(), text);
            }
        }

    }

    /**
     * Handles a gift from another user: the counter grows by the gift's bean value whenever the
     * gift is in the local table, while the animation and chat line also need the sender in
     * members. Type "2" gifts use the big view with the largest image; others use the small view
     * with the first non-empty image among min, mid and max.
     */
    @Override
    public void reciveGift(String senderId, String presentId) {

        if (TextUtils.isEmpty(senderId) || TextUtils.isEmpty(presentId)) {
            return;
        }
        MemberInfo from = findMember(senderId);

        LivePresentVO presentVO = MetaDbManager.getInstance(LiveActivity.this)
                .getPresent(presentId);
        if (presentVO != null) {
            // Adds to the counter only when it already shows a number; an empty counter stays
            // empty until getTeacherLiveInfoResult fills it.
            String xuedouCount = xuedouView.getText().toString().trim();
            if (!TextUtils.isEmpty(xuedouCount)) {
                int count = Integer.parseInt(xuedouCount)
                        + Integer.parseInt(presentVO.getLearn_beans());
                xuedouView.setText(count + "");
            }
        }
        if (from != null && presentVO != null) {
            Present present = new Present();
            present.setUserId(from.getUserId());
            present.setUserName(from.getUserName());
            present.setAvatar(from.getAvatar());
            present.setPresentId(presentVO.getP_id());
            present.setPresentName("送了一个" + presentVO.getP_name());
            String presentImag = presentVO.getAvatar_min();
            if (TextUtils.isEmpty(presentImag)) {
                presentImag = presentVO.getAvatar_mid();
            }
            if (TextUtils.isEmpty(presentImag)) {
                presentImag = presentVO.getAvatar_max();
            }
            present.setPresentImag(presentImag);

            if ("2".equalsIgnoreCase(presentVO.getType())) {
                present.setPresentImag(presentVO.getAvatar_max());
                presentShowBigView.addPresent(present);
            } else {
                presentShowView.addPresent(present);
            }

            // The trailing space is the character the ImageSpan replaces with the gift icon.
            SpannableString spannableString = new SpannableString("送了一个"
                    + presentVO.getP_name() + " ");
            Uri uri = Uri.parse(presentVO.getAvatar_min());
            ImageSpan span = new ImageSpan(this, uri);
            spannableString.setSpan(span, spannableString.length() - 1,
                    spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            refreshTextListView(from.getUserName(), spannableString,
                    4, from.getUserId());
        }
    }

    /**
     * 文本赋值到显示消息的ListView
     */
    public void refreshTextListView(String senderName, CharSequence content,
                                    int type, String id) {
        // Wraps the text in a ChatEntity and queues it through addChatEntity. The list stays
        // hidden while the present dialog is open and reappears on the first message after it
        // closes.
        ChatEntity entity = new ChatEntity();
        entity.setSenderName(senderName);
        entity.setContext(content);
        entity.setType(type);
        entity.setSendId(id);
        addChatEntity(entity);
        if (presentDialog != null && presentDialog.isShow) {
            chatListView.setVisibility(View.INVISIBLE);
        } else {
            chatListView.setVisibility(View.VISIBLE);
        }
        Log.d("fbb", "refreshTextListView height " + chatListView.getHeight());

    }

    @Override
    public void refreshText(String text, String senderName, String id) {
        // Plain chat is type 0; a null text is ignored.
        if (text != null) {
            refreshTextListView(senderName, text, 0, id);
        }

    }

    @Override
    public void addText(String senderName, String text, String id) {
        // Added text uses type 4, the same type as gift lines.
        refreshTextListView(senderName, text, 4, id);
    }

    @Override
    public void refreshThumbUp() {
        if (!favorDisabled) {
            heartLayout.addFavor();
        }
    }

    /**
     * 显示弹幕
     */
    @Override
    public void displayBarrage(String avatar, String title, String content) {
        // Draws the bullet comment with avatar and name above the video.
        barrageView.customShow(avatar, title, content);
    }


    @Override
    public void updateProfileInfo(TIMUserProfile result) {

    }

    @Override
    public void updateUserInfo(int num, List<TIMUserProfile> users) {
    }

    /**
     * For members already on video at entry, marks the local or remote feed as having video so the
     * controller draws it.
     */
    @Override
    public void alreadyInLive(String ids[]) {
        for (String id : ids) {
            if (id.equals(MySelfInfo.getInstance().getId())) {
                QavsdkControl.getInstance().setSelfId(
                        MySelfInfo.getInstance().getId());
                QavsdkControl.getInstance().setLocalHasVideo(true,
                        MySelfInfo.getInstance().getId());
            } else {
                QavsdkControl.getInstance().setRemoteHasVideo(true, id, 1);
            }
        }
    }

    /**
     * A viewer's request to join on video. The controller must report a free view index of 0 or 1,
     * and the viewer must not already have a view; then a one-to-one message with code 2049 goes
     * to the host. The 90-second auto-cancel starts only when the request dialog is showing. For
     * example, index -1 gives the limit toast and false.
     */
    @Override
    public boolean requestInteraction(String accpterId) {
        LogUtil.d("bbf", "requestInteraction id:" + accpterId);
        String toStr = "";
        int point = QavsdkControl.getInstance().getAvailableViewIndex(1);
        if (point != -1 && point <= 1) {
            if (!hasVideoView(MySelfInfo.getInstance().getId())) {

                if (inviteDialog != null && getBaseContext() != null
                        && inviteDialog.isShowing()) {
                    countdownSeconds = 90;
                    updateCancelCountdownText();
                    countdownTimer = new Timer(true);
                    countdownTask = new CountdownTask();
                    countdownTimer.schedule(countdownTask, 1000, 1000);
                }
                liveHelper.sendC2CMessage(2049,
                        "", accpterId);

                interactCount++;
            } else {
                toStr = "您已经在互动连线中，请勿重复申请";
                Toast.makeText(this, toStr, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            toStr = "互动连接人数上限为" + MAX_INTERACTION_COUNT + "人";
            Toast.makeText(this, toStr, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;

    }

    @Override
    public void cancelInviteView(final String accepterId) {

    }

    /**
     * Stops the countdown and closes the request dialog; countdownSeconds is reset only by the
     * next request or by the countdown running out.
     */
    @Override
    public void cancelRequestInteractView() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
    }

    /**
     * On a successful answer the pending state and remind dot are cleared, and the result, tagged
     * with this user's nickname, goes to the group as JSON with code 4105.
     */
    @Override
    public void askTeachingTest(boolean success, LiveQuestionResultVo result) {
        if (success && result != null) {
            Toast.makeText(this, "答题成功", Toast.LENGTH_SHORT).show();
            teachingTestPending = false;
            teachingTestDialog.close();
            teachingTestButton.setRemindVisibility(View.INVISIBLE);
            result.setUser_name(MySelfInfo.getInstance().getNickName());
            String str = JsonUtil.object2json(result);
            if (!TextUtils.isEmpty(str)) {
                liveHelper.sendGroupMessage(4105,
                        str);
            }
        }
    }

    /**
     * An empty or null question list is ignored.
     */
    @Override
    public void getTeachingTestQuestion(ArrayList<LiveQuestionResponseVo> quetions) {
        if (Util.isNullOrEmpty(quetions)) {
            return;
        }
        teachingTestDialog.showResultView(quetions);

    }

    /**
     * Restores the singletons from the keys written in onSaveInstanceState. MySelfInfo is copied
     * field by field into the existing instance instead of being replaced.
     */
    @Override
    protected void recoverData(Bundle savedInstanceState) {
        super.recoverData(savedInstanceState);
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState
                    .getSerializable("MySelfInfo");
            if (serializable != null && serializable instanceof MySelfInfo) {
                LogUtil.e("bbf", "MySelfInfo " + serializable.toString());
                MySelfInfo info = (MySelfInfo) serializable;
                MySelfInfo.getInstance().setId(info.getId());
                MySelfInfo.getInstance().setNickName(info.getNickName());
                MySelfInfo.getInstance().setAvatar(info.getAvatar());
                MySelfInfo.getInstance().setUserSig(info.getUserSig());
                MySelfInfo.getInstance().setIdStatus(info.getIdStatus());
                MySelfInfo.getInstance().setIsManager(info.isManager());
                MySelfInfo.getInstance().setIsSilence(info.isSilence());
                MySelfInfo.getInstance().setMyRoomNum(info.getMyRoomNum());
            }

            CurLiveInfo.setLiveOnlineVO((LiveOnlineVO) savedInstanceState
                    .getSerializable("LiveOnlineVO"));
            CurLiveInfo.setLiveShareVO((LiveShareVO) savedInstanceState
                    .getSerializable("LiveShareVO"));
            CurLiveInfo.setIsTaste(savedInstanceState
                    .getBoolean("isTaste"));
            CurLiveInfo.setIsInLive(savedInstanceState
                    .getBoolean("isInLive"));
            CurLiveInfo.setIsReJoin(savedInstanceState
                    .getBoolean("isReJoin"));
            CurLiveInfo.setTasteDuration(savedInstanceState
                    .getLong("tasteDuration"));
            CurLiveInfo.setMyTasteDuration(savedInstanceState
                    .getLong("myTasteDuration"));
            CurLiveInfo.setTitle(savedInstanceState
                    .getString("title"));
            // roomNum 以 long 保存
            CurLiveInfo.setRoomNum((int) savedInstanceState
                    .getLong("roomNum"));
            CurLiveInfo.setHostID(savedInstanceState
                    .getString("hostID"));
            CurLiveInfo.setHostName(savedInstanceState
                    .getString("hostName"));
            CurLiveInfo.setHostAvator(savedInstanceState
                    .getString("hostAvator"));
            CurLiveInfo.setCurrentRequestCount(savedInstanceState
                    .getInt("currentRequestCount"));
        }
    }

    @Override
    public void setGLViewVisibility(boolean flag) {
        if (flag) {
            QavsdkControl.getInstance().startShowGLViewAnimation();
        } else {
            QavsdkControl.getInstance().startHideGLViewAnimation();
        }
    }

    /**
     * The notice is suppressed while the pay dialog is up, so it does not appear over it.
     */
    @Override
    public void switchCourseware() {
        if (payDialog != null && payDialog.isShowing()) {
            return;
        }
        Toast.makeText(Bu54Application.getInstance(),
                "老师在筹备精彩课件中，耐心等候，内容更加精彩哦~", Toast.LENGTH_LONG).show();
    }

    @Override
    public void followTeacher(boolean enable) {
        FollowAnimManager.getInstance().followAnim(enable, followButton,
                followButtonSecond, followButtonThird, followLayout);
    }

    /**
     * Gives the viewer buttons one square size of 34/360 of the screen width with left and bottom
     * margins of 10/360; a 720 px screen gives 68 px squares and 20 px margins. One params object
     * is shared by all these views.
     */
    private void initMemberLayoutParams() {
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                GlobalCache.getInstance().getScreenWidth() * 34 / 360,
                (GlobalCache.getInstance().getScreenWidth() * 34 / 360));

        listParams.leftMargin = GlobalCache.getInstance().getScreenWidth()
                * 10 / 360;
        listParams.bottomMargin = GlobalCache.getInstance().getScreenWidth()
                * 10 / 360;
        expandMemberView.setLayoutParams(listParams);
        memberChatView.setLayoutParams(listParams);
        videoInteractView.setLayoutParams(listParams);
        memberMessageButton.setLayoutParams(listParams);
        screenShotView.setLayoutParams(listParams);
        memberShareView.setLayoutParams(listParams);
        teachingTestButton.setLayoutParams(listParams);
        sendGiftView.setLayoutParams(listParams);
        payLookView.setLayoutParams(listParams);
        beautyView.setLayoutParams(listParams);
        flashView.setLayoutParams(listParams);
        switchCameraView.setLayoutParams(listParams);
        keepHostLandscapeButton.setLayoutParams(listParams);
        keepHostPortraitButton.setLayoutParams(listParams);
    }

    /**
     * Builds the request dialog once with the host avatar; on later opens the button text is reset
     * to "我要连线". The button text decides the action: the idle text sends a request, any other text
     * cancels it.
     */
    @Override
    public void showMemberInteractionReqDialog() {
        if (inviteDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setContentView(View.inflate(this,
                    R.layout.dialog_live_member_request_interaction, null));
            inviteDialog = builder.create();
            // Dismissing the dialog for any reason (close icon, outside touch, cancel) also
            // withdraws the pending request.
            inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    cancelRequestInteractView();
                    Message message = new Message();
                    message.what = msgCancelInteract;
                    message.obj = MySelfInfo.getInstance().getId();
                    uiHandler.sendMessage(message);
                }
            });
            ImageView imageview_header = (ImageView) inviteDialog
                    .findViewById(R.id.imageview_header);
            ImageView ivClose = (ImageView) inviteDialog
                    .findViewById(R.id.iv_close);
            ImageLoader.getInstance(getApplicationContext())
                    .DisplayImage(true, CurLiveInfo.getHostAvator(),
                            imageview_header);
            final TextView applyButton = (TextView) inviteDialog
                    .findViewById(R.id.bt_applay);
            interactButtonView = applyButton;
            applyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Util.quickClick()) {
                        return;
                    }
                    if (applyButton.getText().toString().equals("我要连线")) {
                        requestInteraction(CurLiveInfo.getHostID());
                    } else {
                        cancelRequestInteractView();
                        Message message = new Message();
                        message.what = msgCancelInteract;
                        message.obj = MySelfInfo.getInstance().getId();
                        uiHandler.sendMessage(message);
                    }

                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    inviteDialog.dismiss();
                }
            });
            inviteDialog.setCanceledOnTouchOutside(true);
            Window window = inviteDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.animation_live_teachingtest_dialog);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setAttributes(lp);
        } else {
            if (interactButtonView != null) {
                interactButtonView.setText("我要连线");
            }

        }
        if (inviteDialog != null && getBaseContext() != null
                && !inviteDialog.isShowing()) {
            inviteDialog.show();
        }
    }

    /**
     * Lets the helpers close the request dialog, which also runs its cancel listener.
     */
    @Override
    public void hideInviteDialog() {
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
    }

    public void inputMsgDialog(String txt) {
        if (inputDialog == null) {
            inputDialog = new LiveRoomInputDialog(LiveActivity.this,
                    liveHelper);
        }

        inputDialog.setDanmuEnable(MySelfInfo.getInstance().isManager()
                || MySelfInfo.getInstance().getIdStatus() == 1);
        inputDialog.setContent(txt);
        inputDialog.show();
    }

    /**
     * Only ACTION_DOWN is checked, and only when a view has focus; the event is always passed on,
     * so the tap still reaches the view under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // 点击扩展按钮面板以外的区域时收起面板
            if (expandView != null
                    && expandView.getVisibility() == View.VISIBLE
                    && v != null && isTouchOutsidePanel(ev)) {
                expandView.setVisibility(View.INVISIBLE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * After the base finish, the in-live flag is cleared and both gift queues are emptied.
     */
    @Override
    public void finish() {
        MobclickAgent.onEvent(this, "zhiboshi_dismiss");
        super.finish();
        CurLiveInfo.setIsInLive(false);
        presentShowBigView.clearPresent();
        presentShowView.clearPresent();
        LogUtil.d("bbf", "--------------------------------------------LiveActivityFinish------------------------------------------------------------------");
    }

    /**
     * Request 11100 with RESULT_OK refreshes the balance; result codes 11101 and 11102 carry a
     * teacherDetail and open an @ input or a private chat (gender defaults to "F"). Every result
     * is also passed to the QQ share handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11100 && resultCode == RESULT_OK) {
            liveBusinessHelper.requestAccountBalance();
        }
        if (resultCode == 11101) {
            TeacherDetail teacherDetail = (TeacherDetail) data.getSerializableExtra("teacherDetail");
            if (teacherDetail != null) {
                membersAdapter.closeDialog();
                inputMsgDialog("@" + teacherDetail.getNickname() + " ");
            }
        }
        if (resultCode == 11102) {
            TeacherDetail teacherDetail = (TeacherDetail) data.getSerializableExtra("teacherDetail");
            if (teacherDetail != null) {
                membersAdapter.closeDialog();
                new MessageChatDialog(this).show("" + teacherDetail.getUserId(),
                        teacherDetail.getNickname(), teacherDetail.getAvatar_new(),
                        teacherDetail.getGender() == null ? "F" : teacherDetail.getGender(), 1);
            }
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    /**
     * Each tick reports the room, the host and the current members count, which includes virtual
     * members.
     */
    @Override
    public void timerHeartBeatSchedule() {
        liveBusinessHelper
                .sendHeartBeat(Bu54Application.getInstance()
                                .getApplicationContext(), CurLiveInfo.getRoomNum()
                                + "", CurLiveInfo.getHostID(),
                        members.size() + "");
    }

    /**
     * When the ready countdown ends the host starts recording, and a viewer on a trial starts the
     * trial timer.
     */
    @Override
    public void timerReadyOver() {
        startCountdownView.setVisibility(View.GONE);
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            liveHelper.startRecord();
        } else if (CurLiveInfo.isTaste()) {
            timerHelper.startMemberTasteTimer();
        }
    }

    /**
     * Shows each second with the countdown animation and hides the digit when the animation ends.
     */
    @Override
    public void timerReadyScheduleUpdate(long second) {
        readyCountdownView.setText(second + "");
        readyCountdownView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.anim_live_ready_countdown);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                readyCountdownView.setVisibility(View.INVISIBLE);
            }
        });
        readyCountdownView.startAnimation(animation);
    }

    /**
     * If the viewer already paid, sound comes back and the pay button goes; otherwise sound is
     * muted and the end-of-trial pay dialog opens.
     */
    @Override
    public void timerMemberTasteOver(long second) {
        tasteEnded = true;
        if (!CurLiveInfo.isTaste()) {
            timerHelper.stopMemberTasteTimer();
            liveHelper.openSpeaker();
            payLookView.setVisibility(View.GONE);
        } else {
            liveHelper.muteSpeaker();
            showTastePayDialog();
        }
    }

    /**
     * Stops the trial timer as soon as a payment has cleared the trial flag.
     */
    @Override
    public void timerMemberTasteScheduleUpdate(long second) {
        Log.d("bbf", "TasteTimerTask"
                + " taste " + CurLiveInfo.isTaste() + " mTasteSecond:"
                + second + " duration " + CurLiveInfo.getTasteDuration());
        if (!CurLiveInfo.isTaste()) {
            timerHelper.stopMemberTasteTimer();
        }
    }

    /**
     * Shows elapsed record time, for example 65 seconds as "计时：01:05".
     */
    @Override
    public void timerRecordScheduleUpdate(long second) {
        String str = formatDuration(second);
        broadcastingTimeView.setText("计时：" + str);

    }

    @Override
    public void timerWaitOver() {

    }

    /**
     * The countdown to the start time is drawn in a teal colour after the fixed prefix.
     */
    @Override
    public void timerWaitScheduleUpdate(long second) {
        startCountdownView.setVisibility(View.VISIBLE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("距开始讲课时间还剩");
        String duration = formatDuration(second);
        builder.append(TextUtil.setForegroundColor(duration,
                Color.parseColor("#41B7B9")));
        startCountdownView.setText(builder);
    }


    /**
     * A viewer first drops back to the normal member role (auth value 170L, role "NormalMember");
     * both roles then announce the end with group code 2050, close the view and reset the main
     * video.
     */
    @Override
    public void cancelMemberView(final String id) {
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            liveHelper.changeAuthandRole(false,
                    170L, "NormalMember");
        }

        liveHelper.sendGroupMessage(2050, id);
        QavsdkControl.getInstance().closeMemberView(id);
        resetMemberView();
    }

    /**
     * Sets the follow buttons from the profile: is_follow "2" counts as followed.
     */
    @Override
    public void userInfo(final TeacherProfileVO teacherProfileVO) {
        if (teacherProfileVO != null) {
            FollowAnimManager.getInstance().setFollowParams("2".equals(teacherProfileVO.getIs_follow()) ? true : false, followButton, followButtonSecond, followButtonThird);
        }
    }

    /**
     * Replaces the previous virtual set in members with the new one; the count is updated on the
     * UI thread even when the call failed.
     */
    @Override
    public void getVirtualMembers(boolean success, ArrayList<MemberInfo> vmemerbers) {
        LogUtil.d("bbf", "getVirtualMembers size:" + (vmemerbers == null ? "null" : vmemerbers.size()));
        if (success) {
            members.removeAll(virtualMembers);
            virtualMembers.clear();
            members.addAll(vmemerbers);
            virtualMembers.addAll(vmemerbers);
            membersAdapter.notifyDataSetChanged();
        }
        LiveActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                memberCountView.setText(members.size() + "人");
            }
        });
    }

    /**
     * Only the entry for this user's own id updates the local manager and silence flags.
     */
    @Override
    public void getManagerAndSilenceResult(boolean success,
                                           MemberInfo memberInfo) {
        if (success) {
            if (memberInfo.getUserId().equalsIgnoreCase(MySelfInfo.getInstance().getId())) {
                MySelfInfo.getInstance().setIsManager(memberInfo.isManager());
                MySelfInfo.getInstance().setIsSilence(memberInfo.isSilence());
            }
        }
    }

    /**
     * The parameter hides the field of the same name, so this.members is the room list. Flags are
     * only set to true; members missing from the new list keep their earlier flag.
     */
    @Override
    public void getManagerListResult(ArrayList<MemberInfo> members) {
        if (members != null) {
            managerMembers.clear();
            managerMembers.addAll(members);
            for (MemberInfo m1 : managerMembers) {
                for (MemberInfo m2 : this.members) {
                    if (m2.getUserId().equalsIgnoreCase(m1.getUserId())) {
                        m2.setIsManager(true);
                        break;
                    }
                }

                if (m1.getUserId().equalsIgnoreCase(MySelfInfo.getInstance().getId())) {
                    MySelfInfo.getInstance().setIsManager(true);
                }
            }
        }
    }

    /**
     * Same matching as getManagerListResult, applied to silence flags.
     */
    @Override
    public void getSilenceListResult(ArrayList<MemberInfo> members) {
        if (members != null) {
            silenceMembers.clear();
            silenceMembers.addAll(members);
            for (MemberInfo m1 : silenceMembers) {
                for (MemberInfo m2 : this.members) {
                    if (m2.getUserId().equalsIgnoreCase(m1.getUserId())) {
                        m2.setIsSilence(true);
                        break;
                    }
                }
                if (m1.getUserId().equalsIgnoreCase(MySelfInfo.getInstance().getId())) {
                    MySelfInfo.getInstance().setIsSilence(true);
                }
            }
        }
    }

    /**
     * Shows the test button and starts the answer timer (seconds from the server times 1000). A
     * remark of "1" leaves nothing pending; any other remark marks it pending and opens the ask
     * view unless the pay dialog is showing.
     */
    @Override
    public void getTeachingTest(LiveQuestionTypeVo type) {
        if (type != null) {
            questionId = type.getQ_id();
            teachingTestDialog.setQuestion(type);
            teachingTestButton.setVisibility(View.VISIBLE);
            timerHelper.startTeachingTestTimer(type.getTime() * 1000);
            if ("1".equalsIgnoreCase(type.getRemark())) {
                teachingTestPending = false;
                teachingTestButton.setRemindVisibility(View.INVISIBLE);
            } else {
                teachingTestPending = true;
                if (payDialog == null || !payDialog.isShowing()) {
                    teachingTestDialog.showAskView();
                }
                teachingTestButton.setRemindVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * On failure the present dialog's doSend is called again. On success this user's own gift is
     * added to the counter, animated, announced with code 4101 and shown in chat, in the same way
     * as reciveGift.
     */
    @Override
    public void sendGiftResult(boolean success, LivePresentVO livePresentVo) {
        if (!success && presentDialog != null) {
            presentDialog.doSend();
        }
        if (success) {
            if (livePresentVo == null) {
                return;
            }
            String xuedouCount = xuedouView.getText().toString().trim();
            if (!TextUtils.isEmpty(xuedouCount)) {
                int count = Integer.parseInt(xuedouCount)
                        + Integer.parseInt(livePresentVo.getLearn_beans());
                xuedouView.setText(count + "");
            }

            Present present = new Present();
            present.setUserId(MySelfInfo.getInstance().getId());
            present.setUserName(MySelfInfo.getInstance().getNickName());
            present.setAvatar(MySelfInfo.getInstance().getAvatar());
            String presentImag = livePresentVo.getAvatar_min();
            if (TextUtils.isEmpty(presentImag)) {
                presentImag = livePresentVo.getAvatar_mid();
            }
            if (TextUtils.isEmpty(presentImag)) {
                presentImag = livePresentVo.getAvatar_max();
            }
            present.setPresentId(livePresentVo.getP_id());
            present.setPresentName("送了一个" + livePresentVo.getP_name());
            present.setPresentImag(presentImag);
            if ("2".equalsIgnoreCase(livePresentVo.getType())) {
                present.setPresentImag(livePresentVo.getAvatar_max());
                presentShowBigView.addPresent(present);
            } else {
                presentShowView.addPresent(present);
            }

            liveHelper.sendGroupMessage(4101,
                    livePresentVo.getP_id());
            SpannableString spannableString = new SpannableString("送了一个"
                    + livePresentVo.getP_name() + " ");
            Uri uri = Uri.parse(livePresentVo.getAvatar_min());
            ImageSpan span = new ImageSpan(this, uri);
            spannableString.setSpan(span, spannableString.length() - 1,
                    spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            refreshTextListView(MySelfInfo.getInstance().getNickName(),
                    spannableString, 4,
                    livePresentVo.getUser_id());
        }

    }

    /**
     * Fills the bean counter with the server total; an empty value leaves the current text.
     */
    @Override
    public void getTeacherLiveInfoResult(boolean success, TeacherLiveInfoVO vo) {
        if (success && vo != null) {
            if (!TextUtils.isEmpty(vo.getXuedou_amount())) {
                xuedouView.setText(vo.getXuedou_amount());
            }
        }
    }

    /**
     * A test pushed during the live: always pending, with the ask view held back while the pay
     * dialog is showing.
     */
    @Override
    public void reciveTeachingTest(LiveQuestionTypeVo type) {
        if (type != null) {
            questionId = type.getQ_id();
            teachingTestPending = true;
            teachingTestDialog.setQuestion(type);
            if (payDialog == null || !payDialog.isShowing()) {
                teachingTestDialog.showAskView();
            }
            timerHelper.startTeachingTestTimer(type.getTime() * 1000);
            teachingTestButton.setVisibility(View.VISIBLE);
            teachingTestButton.setRemindVisibility(View.VISIBLE);
        }

    }

    /**
     * Closes the test dialog and removes the button when the answer time ends.
     */
    @Override
    public void teachingTestOver() {
        if (teachingTestDialog != null) {
            teachingTestDialog.close();
        }
        teachingTestButton.setVisibility(View.GONE);
    }

    @Override
    public void reciveTeachingTestQueation(
            LiveQuestionResultVo liveQuestionResultVo) {
        if (liveQuestionResultVo != null) {
            teachingTestDialog.refreshResultView(liveQuestionResultVo);
        }

    }

    @Override
    public void stopStreamSucc() {

    }

    /**
     * The first URL is reported to the server; a second one is read but not used, and any other
     * count reports null.
     */
    @Override
    public void pushStreamSucc(TIMAvManager.StreamRes streamRes) {
        String url = null;
        List<TIMAvManager.LiveUrl> urls = streamRes.getUrls();
        if (urls.size() == 1) {
            url = urls.get(0).getUrl();
        } else if (urls.size() == 2) {
            url = urls.get(0).getUrl();
            urls.get(1).getUrl();
        }
        enterLiveHelper.notifyServerPushUrl(url);
    }

    /**
     * Replaces the earlier real set at the front of members. Manager and silence lists are
     * requested even on failure. Rooms that allow interaction and have fewer than 20 real members
     * are topped up with virtual members, except for a host re-joining.
     */
    @Override
    public void getRealMembers(boolean success, ArrayList<MemberInfo> members) {
        LogUtil.d("bbf", "getRealMembers size:" + (members == null ? "null" : members.size()));
        if (success) {
            this.members.removeAll(realMembers);
            realMembers.clear();
            realMembers.addAll(members);
            this.members.addAll(0, members);
            membersAdapter.notifyDataSetChanged();
        }

        liveBusinessHelper.getManagerList(CurLiveInfo.getHostID());
        liveBusinessHelper.getSilenceList(CurLiveInfo.getRoomNum() + "");
        memberCountView.setText(this.members.size() + "人");
        if (isInteractionAllowed() && realMembers.size() < 20) {
            if (MySelfInfo.getInstance().getIdStatus() == 1 && CurLiveInfo.isReJoin()) {
                return;
            }
            liveBusinessHelper.addVirtualMembers(this, MySelfInfo.getInstance().getIdStatus());
        }
    }

    /**
     * Returns false with no live info or room type "2", and also when interact_num is above 0 with
     * is_observe "0"; otherwise true. For example, "3" and "0" gives false, while an unparsable
     * num counts as 0 and gives true.
     */
    private boolean isInteractionAllowed() {
        LiveOnlineVO liveOnlineVO = CurLiveInfo.getLiveOnlineVO();
        if (liveOnlineVO != null) {
            if ("2".equals(liveOnlineVO.getRoom_type())) {
                return false;
            }
            String is_observe = liveOnlineVO.getIs_observe();
            String interact_num = liveOnlineVO.getInteract_num();
            int num = 0;
            try {
                num = Integer.parseInt(interact_num);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (num > 0 && "0".equals(is_observe)) {
                return false;
            } else {
                return true;
            }

        }
        return false;
    }

    /**
     * Appends the new virtual members and announces them with group code 4103; the count is
     * refreshed whether or not the call succeeded.
     */
    @Override
    public void addVirtualMembers(boolean success, ArrayList<MemberInfo> virtualMembers, int code) {
        LogUtil.d("bbf", "addVirtualMembers size:" + (virtualMembers == null ? "null" : virtualMembers.size()));
        if (success) {
            this.virtualMembers.addAll(virtualMembers);
            members.addAll(virtualMembers);
            membersAdapter.notifyDataSetChanged();
            liveHelper.sendGroupMessage(4103, "");

        }
        memberCountView.setText(this.members.size() + "人");
    }

    @Override
    public void getXuedouAmountResult(String amount) {
        if (presentDialog != null) {
            presentDialog.refreshXuedouAmount(amount);
        }
    }

    @Override
    public void handBusinessMsg(TIMElem elem, MemberInfo member) {
        if (liveBusinessHelper != null) {
            liveBusinessHelper.handBusinessMsg(elem, member);
        }
    }

    /**
     * Starts a user-initiated quit and sets the flag that quiteRoomComplete checks.
     */
    @Override
    protected void loginByOther() {
        liveHelper.perpareQuitRoom(true);
        loginByOtherFlag = true;
    }

    /**
     * Created once with the application context and the UI sensor rate; onCreate enables it and
     * onDestroy disables it.
     */
    void initOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationListener(
                    getApplicationContext(),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    void enableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

}
