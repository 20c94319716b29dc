/*
 * Runs a student's seat in a live class: it joins a room through the live SDK, shows the teacher's
 * video, the local camera preview and a third pane (webview2Layout) as one full-screen pane plus
 * small panes, and carries chat, gifts, barrage, surveys and the request-to-speak flow. onCreate
 * builds the views and calls enterRoom, and the launch listener's success callback runs
 * onInitSuccess, which wires the recorder, player and courseware fragment and subscribes to the
 * room's streams. Those streams and the helper callbacks share the member lists, the active media
 * list, the chat buffers and the CurLiveInfo and MySelfInfo singletons. The trial-viewing timer
 * and the pay dialogs decide whether a student may keep watching. finish clears the launch
 * listener, so a launch that completes afterwards sets nothing up.
 */
package com.bu54.livebj;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijia.baijiashilian.liveplayer.CameraGLTextureView;
import com.baijia.baijiashilian.liveplayer.ViETextureViewRenderer;
import com.baijiahulian.livecore.LiveSDK;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.context.OnLiveRoomListener;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.models.imodels.IForbidChatModel;
import com.baijiahulian.livecore.models.imodels.ILoginConflictModel;
import com.baijiahulian.livecore.models.imodels.IMediaControlModel;
import com.baijiahulian.livecore.models.imodels.IMediaModel;
import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.baijiahulian.livecore.models.imodels.IPreviousSurveyModel;
import com.baijiahulian.livecore.models.imodels.ISurveyModel;
import com.baijiahulian.livecore.models.imodels.ISurveyOptionModel;
import com.baijiahulian.livecore.models.imodels.ISurveyReceiveModel;
import com.baijiahulian.livecore.models.imodels.ISurveyStatisticModel;
import com.baijiahulian.livecore.models.imodels.IUserInModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.baijiahulian.livecore.ppt.LPPPTFragment;
import com.baijiahulian.livecore.utils.LPBackPressureBufferedSubscriber;
import com.baijiahulian.livecore.utils.LPErrorPrintSubscriber;
import com.baijiahulian.livecore.wrapper.LPPlayer;
import com.baijiahulian.livecore.wrapper.LPRecorder;
import com.baijiahulian.livecore.wrapper.listener.LPOnPlayReadyListener;
import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.application.Bu54Application;
import com.bu54.custom.LiveErrorDialog;
import com.bu54.custom.LivePayDialog;
import com.bu54.custom.LivePresentDialog;
import com.bu54.custom.LiveRoomInputDialog;
import com.bu54.custom.LiveTeachingTestAskBJDialog;
import com.bu54.custom.LiveUserDetailDialog;
import com.bu54.custom.MessageChatDialog;
import com.bu54.custom.MessageListDialog;
import com.bu54.db.MetaDbManager;
import com.bu54.event.EventConstant;
import com.bu54.event.EventMessage;
import com.bu54.interfaces.Bu54ShareListener;
import com.bu54.interfaces.LiveSendMsgInterface;
import com.bu54.live.adapters.ChatMsgListAdapter;
import com.bu54.live.adapters.LiveRommMembersAdapter;
import com.bu54.live.avcontrollers.AVUIControl;
import com.bu54.live.avcontrollers.QavsdkControl;
import com.bu54.live.model.ChatEntity;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.live.model.MemberInfo;
import com.bu54.live.model.MySelfInfo;
import com.bu54.live.model.Present;
import com.bu54.live.presenters.LiveBusinessHelper;
import com.bu54.live.presenters.LiveTimerHelper;
import com.bu54.live.presenters.viewinface.LiveBusinessView;
import com.bu54.live.presenters.viewinface.LiveTimerView;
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
import com.bu54.net.vo.LiveBJMsgVO;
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
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.FastBlur;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.LogUtil;
import com.bu54.util.NetUtil;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.view.CustomBarrage;
import com.bu54.view.CustomDialog;
import com.bu54.view.HorizontalListView;
import com.bu54.view.LiveExplandView;
import com.bu54.view.RadioButtonWithTitle1;
import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.ValueAnimator;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 百家直播主界面
 */
public class LiveBJActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, LiveSendMsgInterface, LiveBusinessView, LiveTimerView {
    /**
     * Tag for the verbose log in the chat refresh task, and also the tag passed to the wake lock
     * created in onResume.
     */
    private final String logTag = "fbb";
    /**
     * Minimum gap between two flushes of buffered chat messages into the list; refreshChatList
     * schedules its next check this far ahead.
     */
    private final int refreshDelayMs = 500;  //聊天区域刷新延迟
    /**
     * Handler code that withdraws the speak request and closes the countdown dialog; sent by the
     * countdown when it runs out and by the dialog's cancel button.
     */
    private final int msgCancelRequest = 2;
    /**
     * Handler code posted by the chat refresh TimerTask, so that the next flush runs on the main
     * thread and not on the Timer thread.
     */
    private final int msgRefreshList = 5;
    /**
     * Handler code posted each second by CountdownTask to redraw the remaining seconds on the
     * cancel button.
     */
    private final int msgCountdownTick = 9;
    //礼物相关变量，礼物动画控件
    private LivePresentDialog presentDialog;      //送礼Dialog
    /**
     * Built lazily and then reused by showMemberInteractionCountdownDialog; it holds the "cancel
     * connection" button that shows the countdown.
     */
    private Dialog interactionCountdownDialog;
    /**
     * Confirmation dialog shown before a speak request; built once on first use and reused
     * afterwards.
     */
    private Dialog memberRequestDialog;
    /**
     * Non-null only while the 90-second speak-request countdown runs; CountdownTask,
     * cancelRequestInteractView and onDestroy each cancel it and set it to null.
     */
    private Timer countdownTimer;
    private TextView broadcastingTime;    //计时
    private LiveExplandView expandButtons;
    private View sendGiftButton;
    private TextView xuedouText;
    /**
     * Replaced by a new instance on every toggleMessageList call; showEndPayDialog dismisses it
     * and sets it to null.
     */
    private MessageListDialog messageListDialog;
    private TextView unreadCountText;
    private ListView imMsgListView;
    private LiveErrorDialog errorDialog;
    //成员列表相关
    private LiveRommMembersAdapter membersAdapter;
    private HorizontalListView memberNumbersList;
    private MemberBottomView memberBottomView;
    private View memberChatButton;
    private ImageView expandMemberButton;
    private RadioButtonWithTitle1 memberMessageButton;
    private View memberShareButton;
    private View videoInteractButton;
    private View screenShotButton;    //截图
    private View portraitWeightView;
    private LiveTimerHelper timerHelper;
    private View inviteViews;

    private TextView readyCountdownText;

    private String teacherUserId;
    private View lookAtPayButton;
    /**
     * Survey currently offered to the student. It stays null until a previous or new survey
     * arrives, and each new survey replaces it along with its answered flag and statistic.
     */
    private TeachQuestion teachQuestion;
    private LiveTeachingTestAskBJDialog teachingTestAskDialog;
    //百家相关
    private LiveRoom liveRoom;
    private FrameLayout liveLayout;
    private LPRecorder recorder;  //视频通讯
    private LPPlayer player;
    /**
     * Users whose video is on, as the speak-queue streams report them; it is created in
     * onInitSuccess before those streams are subscribed, because findMediaModel walks it.
     */
    private List<IMediaModel> mediaModels;
    /**
     * Set by three room streams (self-forbid, per-user forbid, forbid-all); the last emission
     * wins, and only sendMsg(String) checks it.
     */
    private boolean isSelfChatForbidden = false;
    private LPPPTFragment pptFragment;
    private LiveBusinessHelper businessHelper;
    /**
     * Shows the reminder dot on the message button when the unread count parses to a number above
     * zero. It is registered in onCreate and removed in onDestroy, and it posts to the UI thread
     * because it touches a view.
     */
    PushManager.UnreadMsgCountChangeListener unreadMsgListener = new PushManager.UnreadMsgCountChangeListener() {
        @Override
        public void onUnreadMsgCountUpdate(final String unreadCount) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (LiveBJActivity.this.memberMessageButton != null && !TextUtils.isEmpty(unreadCount) &&
                            Integer.parseInt(unreadCount) > 0) {
                        memberMessageButton.setRemindVisibility(View.VISIBLE);
                    } else {
                        memberMessageButton.setRemindVisibility(View.GONE);
                    }
                }
            });
        }
    };
    //转屏相关
    private FrameLayout localVideoLayout;
    private FrameLayout remoteVideoLayout;
    private ChatMsgListAdapter chatAdapter;
    /**
     * Backing list of chatAdapter; only refreshChatList adds to it, in batches moved over from
     * pendingMessages.
     */
    private ArrayList<ChatEntity> chatEntities;
    /**
     * True while a flush cycle is running: a flush happened and its follow-up timer has not yet
     * found the buffer empty. While it is true, new messages only wait in the buffer.
     */
    private boolean isRefreshing = false;//刷新聊天列表 true进行中
    private boolean hasPendingMessages = false;
    private Timer refreshTimer = new Timer();
    /**
     * Messages that arrived since the last flush; refreshChatList moves all of them into
     * chatEntities at once.
     */
    private ArrayList<ChatEntity> pendingMessages = new ArrayList<>();
    /**
     * Follow-up task of the current flush cycle; it is cancelled before a new one is scheduled, so
     * at most one is pending on refreshTimer.
     */
    private TimerTask refreshTask = null;
    private ImageView blurBackground;
    /**
     * Seconds left in the speak-request countdown; set to 90 whenever the countdown dialog opens
     * and when the countdown runs out.
     */
    private long countdownSeconds = 90;
    private CountdownTask countdownTask;
    /**
     * Time of the last praise message that was let through, used by canSendPraise; 0 means none
     * has been sent yet.
     */
    private long lastClickTime = 0;
    private boolean hasPendingInteract = false;

    /**
     * Avatar list shown in the horizontal member bar: onlineMembers are kept at the front and
     * virtualMembers are appended. removeAll on this list depends on MemberInfo.equals.
     */
    private ArrayList<MemberInfo> members = new ArrayList<MemberInfo>();//显示的成员列表
    private ArrayList<MemberInfo> virtualMembers = new ArrayList<MemberInfo>();//虚拟成员列表
    private ArrayList<MemberInfo> onlineMembers = new ArrayList<MemberInfo>();//在线用户列表
    private ImageView closeMemberVideo;
    /**
     * True from the moment the teacher accepts the speak request until switchInteractMode(true)
     * runs; while it is true the interact button sends no new request.
     */
    private boolean isInteracting = false;
    private View interactionCloseLayout;
    private View closeInteractionSure;
    private View closeInteractionCancel;
    private View memberPositionView;
    private TextView interacterName;
    private LinearLayout memberBottomLinear;
    private View keepHostLandscapeButton;
    private View keepHostPortraitButton;
    /**
     * Lets the first online-user list of the session decide once whether virtual members are
     * added; later lists skip that step.
     */
    private boolean firstMemberLoad = true;
    /**
     * Set when the student withdraws the request, so that the later "not agreed" speak response
     * shows no rejection toast.
     */
    private boolean cancelledInteractRequest = false;
    private LivePayDialog payDialog;
    private Button followButton;
    private Button followButtonSecond;
    private Button followButtonThird;
    private LinearLayout followLayout;
    LiveRoomInputDialog inputDialog;
    GestureDetector gestureDetector;
    GestureDetector.OnGestureListener gestureListener;

    /**
     * 设置各界面控件布局
     */
    private void applyOrientationLayout() {
        // Puts the remote video pane into the small-pane size at the upper slot. Portrait adds the
        // title bar height to the top: with topM 20 and a title bar of 60, the top is 80 in
        // portrait and 20 in landscape.
        Configuration cfg = getResources().getConfiguration();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) remoteVideoLayout.getLayoutParams();
        params.width = AVUIControl.glWidth;
        params.height = AVUIControl.glHeight;
        params.leftMargin = AVUIControl.leftM;
        if(cfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
            params.topMargin = AVUIControl.topM;
        else
            params.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;

        remoteVideoLayout.setLayoutParams(params);

    }
    /**
     * Moves each small pane between the landscape and portrait positions of its slot after a
     * rotation. A small pane sits in the upper slot (topM) or the lower slot (topM + glHeight),
     * and portrait shifts both slots down by the title bar height. The current slot is told from
     * the view's laid-out getTop(), and a full-screen pane is left alone.
     */
    private void updateLayoutByOrientation() {
        Configuration cfg = getResources().getConfiguration();
        if(cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {


            RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) webview2Layout.getLayoutParams();
            // Only a small webview2 pane is moved; at MATCH_PARENT it already covers the screen.
            if(webViewParams.width == AVUIControl.glWidth) {
                // With title bar 60, topM 20 and glHeight 200, a pane whose top is 80 (portrait
                // upper slot) gets a top margin of 20, and one whose top is 280 (portrait lower
                // slot) gets 220.
                if(webview2Layout.getTop()  == AVUIControl.getTitleBarHeight() + AVUIControl.topM){
                    webViewParams.topMargin = AVUIControl.topM;
                    webview2Layout.setLayoutParams(webViewParams);
                }
                if (webview2Layout.getTop() == AVUIControl.getTitleBarHeight() + AVUIControl.glHeight + AVUIControl.topM) {
                    webViewParams.topMargin = AVUIControl.glHeight + AVUIControl.topM;
                    webview2Layout.setLayoutParams(webViewParams);
                }
                webview2Layout.setLayoutParams(webViewParams);
            }

            if(remoteVideoLayout != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) remoteVideoLayout.getLayoutParams();
                // The full-screen remote pane keeps zero margins, so only a small remote pane is
                // moved.
                if(params.width != FrameLayout.LayoutParams.MATCH_PARENT) {
                    if(remoteVideoLayout.getTop() == AVUIControl.getTitleBarHeight() + AVUIControl.topM) {
                        params.topMargin = AVUIControl.topM;
                        remoteVideoLayout.setLayoutParams(params);
                    }
                    if(remoteVideoLayout.getTop() == AVUIControl.getTitleBarHeight() + AVUIControl.glHeight + AVUIControl.topM) {
                        params.topMargin = AVUIControl.glHeight + AVUIControl.topM;
                        remoteVideoLayout.setLayoutParams(params);
                    }
                }
            }
            // The local pane is only moved while shown; inviteViews is kept aligned to it in
            // width, left margin and top.
            if(localVideoLayout != null && localVideoLayout.getVisibility() == View.VISIBLE) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) localVideoLayout.getLayoutParams();
                RelativeLayout.LayoutParams invitedparams = (RelativeLayout.LayoutParams) inviteViews.getLayoutParams();
                invitedparams.width = AVUIControl.glWidth;
                invitedparams.leftMargin = AVUIControl.leftM;
                if(params.width != FrameLayout.LayoutParams.MATCH_PARENT) {
                    if(localVideoLayout.getTop() == AVUIControl.getTitleBarHeight() + AVUIControl.topM) {
                        params.topMargin = AVUIControl.topM;
                        localVideoLayout.setLayoutParams(params);
                        invitedparams.topMargin = AVUIControl.topM;
                        inviteViews.setLayoutParams(invitedparams);
                    }
                    if(localVideoLayout.getTop() == AVUIControl.getTitleBarHeight() + AVUIControl.glHeight + AVUIControl.topM) {
                        params.topMargin = AVUIControl.glHeight + AVUIControl.topM;
                        localVideoLayout.setLayoutParams(params);
                        invitedparams.topMargin = AVUIControl.glHeight + AVUIControl.topM;
                        inviteViews.setLayoutParams(invitedparams);
                    }
                }
            }
            // In landscape the button that brings hidden panes back sits at topM, with no title
            // bar offset.
            RelativeLayout.LayoutParams showParams = (RelativeLayout.LayoutParams) showViewButton.getLayoutParams();
            showParams.topMargin = AVUIControl.topM;
            showViewButton.setLayoutParams(showParams);

            // Barrage 弹幕尺寸
            ViewGroup.LayoutParams lp = barrageView.getLayoutParams();
            lp.width = Util.getScreenWidth(this);
            barrageView.setLayoutParams(lp);

            // These two views are hidden in landscape and shown again in portrait below.
            findViewById(R.id.chenjin).setVisibility(View.GONE);
            findViewById(R.id.chenjin2).setVisibility(View.GONE);

            // Landscape adds the full-screen and no-limits window flags; the portrait branch below
            // clears both.
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(winParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {

            // The reverse of the landscape branch: adds the title bar height back to each small
            // pane's top, e.g. top 20 becomes 80 and top 220 becomes 280 with the numbers used
            // above.
            RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) webview2Layout.getLayoutParams();
            if(webViewParams.width == AVUIControl.glWidth) {
                if(webview2Layout.getTop()  == AVUIControl.topM){
                    webViewParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
                    webview2Layout.setLayoutParams(webViewParams);
                }
                if (webview2Layout.getTop() == AVUIControl.glHeight + AVUIControl.topM) {
                    webViewParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.glHeight + AVUIControl.topM;
                    webview2Layout.setLayoutParams(webViewParams);
                }
                webview2Layout.setLayoutParams(webViewParams);
            }

            if(remoteVideoLayout != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) remoteVideoLayout.getLayoutParams();
                if(params.width != FrameLayout.LayoutParams.MATCH_PARENT) {
                    // A top equal to topM means the pane was in the landscape upper slot.
                    if(remoteVideoLayout.getTop() == AVUIControl.topM) {
                        params.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
                        remoteVideoLayout.setLayoutParams(params);
                    }
                    if(remoteVideoLayout.getTop() == AVUIControl.glHeight + AVUIControl.topM) {
                        params.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.glHeight + AVUIControl.topM;
                        remoteVideoLayout.setLayoutParams(params);
                    }
                }
            }
            if(localVideoLayout != null && localVideoLayout.getVisibility() == View.VISIBLE) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) localVideoLayout.getLayoutParams();
                RelativeLayout.LayoutParams invitedparams = (RelativeLayout.LayoutParams) inviteViews.getLayoutParams();
                invitedparams.width = AVUIControl.glWidth;
                invitedparams.leftMargin = AVUIControl.leftM;
                if(params.width != FrameLayout.LayoutParams.MATCH_PARENT) {
                    // The local pane and inviteViews move together so the overlay stays over the
                    // local preview.
                    if(localVideoLayout.getTop() == AVUIControl.topM) {
                        params.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
                        localVideoLayout.setLayoutParams(params);
                        invitedparams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
                        inviteViews.setLayoutParams(invitedparams);
                    }
                    if(localVideoLayout.getTop() == AVUIControl.glHeight + AVUIControl.topM) {
                        params.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.glHeight + AVUIControl.topM;
                        localVideoLayout.setLayoutParams(params);
                        invitedparams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.glHeight + AVUIControl.topM;
                        inviteViews.setLayoutParams(invitedparams);
                    }
                }
            }

            // In portrait the show button sits below the title bar as well.
            RelativeLayout.LayoutParams showParams = (RelativeLayout.LayoutParams) showViewButton.getLayoutParams();
            showParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
            showViewButton.setLayoutParams(showParams);

            // Barrage 弹幕尺寸
            ViewGroup.LayoutParams lp = barrageView.getLayoutParams();
            lp.width = Util.getScreenWidth(this);
            barrageView.setLayoutParams(lp);

            findViewById(R.id.chenjin).setVisibility(View.VISIBLE);
            findViewById(R.id.chenjin2).setVisibility(View.VISIBLE);

            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(winParams);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 课程结束后退出互动并请求结束页信息
     */
    private void quitLivePassively() {
        // Runs when the room reports the end of class: it records the exit, returns to plain
        // watching (which stops any publishing), then asks the server for the end-of-class data.
        LogUtil.d("bbf", "quiteLivePassively");

        businessHelper.liveWathchExitRecord(LiveBJActivity.this);

        switchInteractMode(true);

        sendLiveEndInfo();
    }

    /**
     * 请求直播结束信息
     */
    private void sendLiveEndInfo() {
        // The request payload is only the room number as text.
        ZJsonRequest r = ZJsonRequest.getDefault();
        r.setData("" + CurLiveInfo.getRoomNum());
        // The activity finishes only when the request fails; a success hands the result to the
        // application-wide message channel and does not close the activity here.
        HttpUtils_2.httpPost(this, "api/live/get/student/online/endinfo", HttpUtils_2.SERVER_ADDRESS, r,
                new BaseRequestCallback() {
                    @Override
                    public void onError(int code, String error) {
                        finish();
                    }

                    @Override
                    public void onFinshed(int code, Object o) {
                        super.onFinshed(code, o);
                    }

                    @Override
                    public void onSuccess(int code, Object o) {
                        if (o != null) {
                            boolean isLiveEndResponse = o instanceof LiveEndResponseVO;
                            if (isLiveEndResponse
                                    && o != null
                                    && isLiveEndResponse) {
                                LiveEndResponseVO vo = (LiveEndResponseVO) o;
                                // The person count is overwritten with the local member list size,
                                // which counts virtual members too.
                                vo.setPerson_num("" + members.size());
                                Message m = new Message();
                                // The message code 100001 and the bundle keys "LiveEndResponseVO"
                                // and "room_id" are what the receiver of the global message reads.
                                m.what = 100001;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("LiveEndResponseVO", vo);
                                bundle.putString("room_id", "" + CurLiveInfo.getRoomNum());
                                m.setData(bundle);
                                Bu54Application.getInstance().sendGloalMessage(m);
                            }
                        }
                    }
                });
    }

    /**
     * 计时格式转换
     */
    private String formatDuration(long record_duration) {
        // Turns seconds into [hh:]mm:ss with two-digit fields. Example: 3725 gives h=1, m=2, s=5
        // and "01:02:05"; 125 gives "00" hours, which is dropped, so "02:05". Hours of 100 or more
        // print all their digits.
        String result = "";
        String s_h = "";
        String s_m = "";
        String s_s = "";

        long h = record_duration / 3600l;
        long m = record_duration % 3600l / 60l;
        long s = record_duration % 60l;

        s_h = h < 10 ? "0" + h : h + "";
        s_m = m < 10 ? "0" + m : m + "";
        s_s = s < 10 ? "0" + s : s + "";

        result = (s_h.equals("00") ? "" : s_h + ":") + s_m + ":" + s_s;

        return result;
    }

    /**
     * Sends a command message with an empty body and empty extras; the praise click uses type 3.
     */
    private void sendTypedMsg(int type) {
        sendMsg(type, "", "");
    }

    /**
     * 加载用户头像
     */
    private void loadHeadImage(ImageView head, String userHead) {
        // An empty avatar URL shows the logged-out head icon; otherwise Glide loads it cropped to
        // a circle. Any exception from starting the load is caught and only printed.
        if (TextUtils.isEmpty(userHead)) {
            head.setImageResource(R.drawable.icon_head_unlogin);
        } else {
            try {
                Glide.with(this).load(userHead).transform(new GlideCircleTransform(LiveBJActivity.this)).into(head);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新聊天列表数据源
     */
    private void enqueueChatEntity(ChatEntity entity) {
        // Buffers the entity and starts a flush at once unless a flush cycle is running; during a
        // cycle the pending follow-up timer picks it up, so bursts are drawn at most every
        // refreshDelayMs.
        hasPendingMessages = true;
        pendingMessages.add(entity);
        if (isRefreshing) {
            return;
        }
        refreshChatList();
    }

    /**
     * 在聊天列表中添加系统消息
     */
    private void showSystemMessage(String context) {
        // Chat type 3 marks a system line, and its sender name is the fixed label passed here.
        refreshTextListView("系统消息", context, 3, "");
    }

    /**
     * 全屏/半屏UI布局转屏适用
     */
    private void updateLayoutForOrientation(boolean isFullScreen) {
        // isFullScreen is true in landscape. It rearranges the member button column, the chat area
        // margins, the unread-count layout and the heart layer; margins scale with screen width,
        // e.g. 10/360 of 1080 px gives 30 px.
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) bottomLinear.getLayoutParams();
        if (isFullScreen) {
            // Landscape stacks the member buttons vertically on the right edge.
            memberBottomLinear.setGravity(Gravity.RIGHT);
            memberBottomView.setGravity(Gravity.RIGHT);
            memberBottomLinear.setOrientation(LinearLayout.VERTICAL);
            expandMemberButton.setImageResource(R.drawable.live_room_land_selector);
            portraitWeightView.setVisibility(View.GONE);
        } else {
            lParams.leftMargin = 0;
            memberBottomLinear.setOrientation(LinearLayout.HORIZONTAL);
            expandMemberButton.setImageResource(R.drawable.live_room_expland_selector);
            portraitWeightView.setVisibility(View.VISIBLE);
        }

        //全屏半屏 按钮显示状态改变
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) memberBottomView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        memberBottomView.setLayoutParams(params);

        //全屏半屏 聊天列表界面
        lParams.topMargin = GlobalCache.getInstance().getScreenWidth() * 10
                / 360;
        lParams.rightMargin = GlobalCache.getInstance().getScreenWidth() * 10
                / 360;
        lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLinear.setLayoutParams(lParams);

        LinearLayout l = (LinearLayout) findViewById(R.id.layout_bottom_text_content);
        RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) l.getLayoutParams();
        lParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (isFullScreen) {
            // In portrait the chat text is lifted above the button row: 34 units times the UI
            // height multiple plus two edge distances; in landscape only one edge distance is
            // used.
            lParams2.bottomMargin = (int) getResources().getDimension(R.dimen.edge_distance_normal);
        } else {
            lParams2.bottomMargin = (int) (GlobalCache.getInstance().getUiHeightMultiple() * 34
                    + getResources().getDimension(R.dimen.edge_distance_normal) * 2);
        }
        lParams2.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        l.setGravity(Gravity.BOTTOM);
        l.setLayoutParams(lParams2);

        // The bottom layout also depends on orientation, so it is redone here after the margins
        // change.
        updateBottomLayout();

        LinearLayout unreadCountLayout = (LinearLayout) findViewById(R.id.linear_msg_unread_count);
        if (isFullScreen) {
            unreadCountLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            unreadCountLayout.setOrientation(LinearLayout.VERTICAL);
        }

        //点赞层位置
        RelativeLayout.LayoutParams lParams3 = (RelativeLayout.LayoutParams) heartLayout
                .getLayoutParams();
        if (isFullScreen) {
            // In landscape the heart layer sits left of the chat button column. getWidth() is 0
            // before the first layout pass, which then leaves just the pager margin.
            lParams3.rightMargin = (int) (memberChatButton.getWidth() + getResources().getDimension(R.dimen.global_pager_margin));
        } else {
            lParams3.rightMargin = 0;
        }
        heartLayout.setLayoutParams(lParams3);

    }

    /**
     * toForeground makes webview2Layout fill the screen and raises liveLayout so the small panes
     * inside it draw on top; otherwise the pane shrinks into the upper or lower slot and is raised
     * above them. The full-screen pane drops its touch listener so swipe-to-hide only reacts on
     * small panes.
     */
    private void layoutWebview(boolean toForeground, boolean onTop) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webview2Layout.getLayoutParams();
        if(toForeground) {
            remoteVideoLayout.setOnTouchListener(this);
            localVideoLayout.setOnTouchListener(this);

            webview2Layout.setOnTouchListener(null);
            params.topMargin = 0;
            params.leftMargin = 0;
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            liveLayout.bringToFront();
        } else {

            // Slot tops: landscape gives topM or topM + glHeight, and portrait adds the title bar
            // height, e.g. 20/220 becomes 80/280 with a title bar of 60.
            int top = 0;

            Configuration cfg = getResources().getConfiguration();
            if(cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(onTop)
                    top = AVUIControl.topM;
                else
                    top = AVUIControl.topM + AVUIControl.glHeight;
            } else {
                if(onTop)
                    top = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
                else
                    top = AVUIControl.getTitleBarHeight() + AVUIControl.topM + AVUIControl.glHeight;
            }

            params.topMargin = top;

            params.leftMargin = AVUIControl.leftM;
            params.width = AVUIControl.glWidth;
            params.height = AVUIControl.glHeight;

            webview2Layout.bringToFront();
        }

        webview2Layout.setLayoutParams(params);
    }


    /**
     * Returns false when the touch lies inside the expand panel or inside the expand button, and
     * true otherwise. Coordinates are compared with window locations; the bounds are strict, so a
     * touch on an edge counts as outside. Any exception yields false, which leaves the panel open.
     */
    private boolean isTouchOutsideExpand(MotionEvent event) {
        try {
            int[] leftTop = {0, 0};
            int[] leftTop2 = {0, 0};
            //获取展开面板当前的location位置
            expandButtons.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + expandButtons.getHeight();
            int right = left + expandButtons.getWidth();
            //
            expandMemberButton.getLocationInWindow(leftTop2);
            int left2 = leftTop2[0];
            int top2 = leftTop2[1];
            int bottom2 = top2 + expandMemberButton.getHeight();
            int right2 = left2 + expandMemberButton.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击位置如果是Panel的时候，不进行隐藏处理
                return false;
            } else if (event.getX() > left2 && event.getX() < right2
                    && event.getY() > top2) {
                // 点击位置如果是展开按钮的时候，不进行隐藏处理
                if (event.getY() < bottom2) {
                    return false;
                }
                return true;
            } else {
                // 否则隐藏上面的布局
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Linear search by user id; returns the first match, or null when no active media entry has
     * that user.
     */
    private IMediaModel findMediaModel(String studentId) {
        for (IMediaModel m : mediaModels) {
            if (m.getUser().getUserId().equals(studentId)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Runs on the countdown Timer thread and only talks to the UI through the handler. Started at
     * 90 with a one-second period: ticks 1 to 89 lower the count to 1, and the 90th tick, about 90
     * s in, stops the timer and withdraws the request.
     */
    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            if (countdownSeconds > 1) {
                countdownSeconds--;
                handler.sendEmptyMessage(msgCountdownTick);
            } else {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                // Reset here so that the next countdown starts from 90 even if the dialog is
                // reopened without its own reset.
                countdownSeconds = 90;

                Message m = new Message();
                m.what = msgCancelRequest;
                // The message carries the student's id; the handler case does not read it.
                m.obj = MySelfInfo.getInstance().getId();
                handler.sendMessage(m);
            }
        }
    }


    /**
     * 动态设置底部按钮大小
     */
    private void setBottomButtonSizes() {
        // Each button becomes a square 34/360 of the screen width with 10/360 left and bottom
        // margins: on a 1080 px screen, 102 px buttons with 30 px margins. One LayoutParams object
        // is shared by all of them, so a later change to it affects every button.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(GlobalCache.getInstance().getScreenWidth() * 34 / 360,
                GlobalCache.getInstance().getScreenWidth() * 34 / 360);
        btnParams.leftMargin = GlobalCache.getInstance().getScreenWidth() * 10
                / 360;
        btnParams.bottomMargin = GlobalCache.getInstance().getScreenWidth() * 10
                / 360;
        expandMemberButton.setLayoutParams(btnParams);
        memberChatButton.setLayoutParams(btnParams);
        videoInteractButton.setLayoutParams(btnParams);
        memberMessageButton.setLayoutParams(btnParams);
        screenShotButton.setLayoutParams(btnParams);
        memberShareButton.setLayoutParams(btnParams);
        teachingTestButton.setLayoutParams(btnParams);
        sendGiftButton.setLayoutParams(btnParams);
        lookAtPayButton.setLayoutParams(btnParams);
        beautyButton.setLayoutParams(btnParams);
        flashButton.setLayoutParams(btnParams);
        switchCamButton.setLayoutParams(btnParams);
        keepHostLandscapeButton.setLayoutParams(btnParams);
        keepHostPortraitButton.setLayoutParams(btnParams);
    }

    private RadioButtonWithTitle1 teachingTestButton;

    /**
     * 根据当前题目设置答题框并显示答题按钮
     */
    private void showTeachingTestQuestion() {
        // Fills the answer dialog from the survey: the id is its order, the option count is the
        // number of choices, and question_type is 0 only when exactly one option is marked as an
        // answer. Example: four options with two answers give 4 and type 1; no marked answer also
        // gives type 1. The answer button is then shown.
        LiveQuestionTypeVo vo = new LiveQuestionTypeVo();
        vo.setQ_id(teachQuestion.survey.getOrder() + "");
        vo.setSelected_topic(teachQuestion.survey.getOptionList().size());
        int cn = 0;
        for (ISurveyOptionModel o : teachQuestion.survey.getOptionList()) {
            if (o.isAnswer()) {
                cn++;
            }
        }
        vo.setQuestion_type(cn == 1 ? 0 : 1);
        vo.setType(1);
        teachingTestAskDialog.setQuestion(vo);
        teachingTestButton.setVisibility(View.VISIBLE);
    }

    private TextView titleText;
    private TextView startTimeCountdown;
    private HeartLayout heartLayout;
    private TextView roomTitle;
    private TextView memberCounts;
    public TextView mTextViewLiveLength;
    private View bottomLayouts;
    private View showViewButton;
    private CustomBarrage barrageView;      //弹幕
    private LinearLayout bottomLinear;      //底部layout
    private ImageView headIcon;

    private RelativeLayout headUpLayout;
    private View flashButton;
    private View switchCamButton;
    private View beautyButton;
    private TextView backButton;

    /**
     * Looks up and wires every view, the adapters and the dialogs, then sizes the buttons and
     * applies the orientation layout. It must run before updateLayoutByOrientation,
     * applyOrientationLayout and onInitSuccess, which use the fields it sets.
     */
    private void initViews() {
        liveLayout = (FrameLayout) findViewById(R.id.rl_live);
        webview2Layout = (RelativeLayout) findViewById(R.id.ll_webview2);

        localVideoLayout = (FrameLayout) findViewById(R.id.activity_join_code_video);
        remoteVideoLayout = (FrameLayout) findViewById(R.id.activity_join_code_remote_video);

        remoteVideoLayout.setOnTouchListener(this);
        webview2Layout.setOnClickListener(this);

        blurBackground = (ImageView) findViewById(R.id.v_pd);
        // The blurred host avatar fills the background while the room loads; onInitSuccess hides
        // it after about 1.5 s.
        if (!TextUtils.isEmpty(CurLiveInfo.getLiveOnlineVO().getHeadUrl())) {
            ImageLoader.getInstance(getApplicationContext()).downLoadBitmap(CurLiveInfo.getLiveOnlineVO().getHeadUrl(), new ImageLoader.ImageLoadCallBack() {
                @Override
                public void onComplete(Bitmap bitmap, String path) {
                    if (bitmap != null) {
                        Bitmap blurBitmap = FastBlur.blur(bitmap);
                        blurBackground.setImageBitmap(blurBitmap);
                    }
                }

                @Override
                public void onFail(String path) {
                }
            }, true);
        }
        bottomLayouts = findViewById(R.id.layout_bottom_layouts);
        mTextViewLiveLength = (TextView) findViewById(R.id.textview_live_length);
        if (CurLiveInfo.getLiveOnlineVO() != null && CurLiveInfo.getLiveOnlineVO().getLive_length() != null) {
            mTextViewLiveLength.setText("时长：" + CurLiveInfo.getLiveOnlineVO().getLive_length() + "分钟");
        }
        //顶栏信息
        titleText = (TextView) findViewById(R.id.tv_title);
        startTimeCountdown = (TextView) findViewById(R.id.tv_start_time_countdown);
        memberBottomView = (MemberBottomView) findViewById(R.id.member_bottom_layout);
        videoInteractButton = findViewById(R.id.video_interact);
        heartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        heartLayout.bringToFront();
        //顶部栏
        broadcastingTime = (TextView) findViewById(R.id.broadcasting_time);
        headIcon = (ImageView) findViewById(R.id.head_icon);
        roomTitle = (TextView) findViewById(R.id.room_title);
        memberCounts = (TextView) findViewById(R.id.member_counts);
        lookAtPayButton = findViewById(R.id.btn_look_at_pay);
        //底部栏
        bottomLinear = (LinearLayout) findViewById(R.id.linear_bottom);
        memberNumbersList = (HorizontalListView) findViewById(R.id.listview_numbers);
        // 用户头像列表
        membersAdapter = new LiveRommMembersAdapter(this);
        membersAdapter.setData(members);
        memberNumbersList.setAdapter(membersAdapter);
        memberNumbersList.setOnItemClickListener(membersAdapter);
        showViewButton = findViewById(R.id.iv_show_view);
        showViewButton.setOnClickListener(this);
        memberPositionView = findViewById(R.id.member_position);
        memberPositionView.setVisibility(View.GONE);

        //下拉按钮
        expandButtons = (LiveExplandView) findViewById(R.id.layout_expland_buttons);
        //弹幕
        barrageView = (CustomBarrage) findViewById(R.id.barrage_view);
        //答题按钮
        teachingTestButton = (RadioButtonWithTitle1) findViewById(R.id.btn_teachingtest_msg);
        teachingTestButton.setOnClickListener(this);
        expandMemberButton = (ImageView) findViewById(R.id.btn_expland_member);
        memberBottomView.setVisibility(View.VISIBLE);
        memberChatButton = findViewById(R.id.btn_member_chat);
        memberMessageButton = (RadioButtonWithTitle1) findViewById(R.id.btn_member_message);
        memberShareButton = findViewById(R.id.btn_member_share);
        screenShotButton = findViewById(R.id.btn_screen_shot);
        memberChatButton.setOnClickListener(this);
        memberMessageButton.setOnClickListener(this);
        memberShareButton.setOnClickListener(this);
        screenShotButton.setOnClickListener(this);
        portraitWeightView = findViewById(R.id.view_portrait_weight);
        memberBottomLinear = (LinearLayout) findViewById(R.id.member_bottom_linearlayout);
        keepHostLandscapeButton = findViewById(R.id.btn_keephostscreen_landscape);
        keepHostPortraitButton = findViewById(R.id.btn_keephostscreen_portrait);
        keepHostLandscapeButton.setOnClickListener(this);
        keepHostPortraitButton.setOnClickListener(this);

        videoInteractButton.setOnClickListener(this);

        List<String> users = new ArrayList<String>();
        users.add(CurLiveInfo.getHostID());

        String hostName = CurLiveInfo.getHostName();
        // Names longer than five characters are cut: "ABCDEFG" shows as "ABCDE...".
        if(hostName != null && hostName.length() > 5)
            hostName = hostName.substring(0, 5) + "...";
        roomTitle.setText(hostName);
        loadHeadImage(headIcon, CurLiveInfo.getHostAvator());

        memberBottomView.showInteractionLayout(false);
        expandButtons.setVisibility(View.INVISIBLE);
        flashButton = expandButtons.findViewById(R.id.imageview_flash);
        switchCamButton = expandButtons.findViewById(R.id.imageview_switch_cam);
        beautyButton = expandButtons.findViewById(R.id.imageview_beauty);
        // The beauty filter button is hidden below API 18; switchInteractMode uses the same API 18
        // check before opening or closing the filter.
        if (Build.VERSION.SDK_INT < 18) {
            beautyButton.setVisibility(View.GONE);
        }
        unreadCountText = (TextView) findViewById(R.id.tv_msg_unread_count);
        unreadCountText.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        switchCamButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        expandMemberButton.setOnClickListener(this);

        headUpLayout = (RelativeLayout) findViewById(R.id.head_up_layout);
        headUpLayout.setOnClickListener(this);

        avVideoLayer = findViewById(R.id.av_video_layer_ui);
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        imMsgListView = (ListView) findViewById(R.id.im_msg_listview);

        //聊天列表
        chatEntities = new ArrayList<ChatEntity>();
        // The adapter shares chatEntities, which only refreshChatList fills.
        chatAdapter = new ChatMsgListAdapter(this, imMsgListView, chatEntities);
        imMsgListView.setAdapter(chatAdapter);

        memberCounts.setText(members.size() + "人");

        controlUiView = findViewById(R.id.controll_ui);

        //老师关闭麦克风，隐藏连线按钮
        updateInteractionLayout();

        sendGiftButton = findViewById(R.id.btn_send_gift);
        sendGiftButton.setOnClickListener(this);

        presentShowView = (PresentShowView) findViewById(R.id.present_show_view);
        presentShowBigView = (PresentShowBigView) findViewById(R.id.present_show_image);

        presentDialog = new LivePresentDialog(this, this, imMsgListView,
                bottomLayouts);
        xuedouText = (TextView) findViewById(R.id.textview_xuedou);

        errorDialog = new LiveErrorDialog(this);

        readyCountdownText = (TextView) findViewById(R.id.textview_ready_countdown);

        //关注老师相关
        followButton = (Button) findViewById(R.id.button_follow);
        followButton.setOnClickListener(this);
        followButtonSecond = (Button) findViewById(R.id.button_follow1);
        followButtonSecond.setOnClickListener(this);
        followButtonThird = (Button) findViewById(R.id.button_follow2);
        followLayout = (LinearLayout) findViewById(R.id.ll);
        interacterName = (TextView) findViewById(R.id.textview_interacter_name);
        closeMemberVideo = (ImageView) findViewById(R.id.close_member_video);
        interactionCloseLayout = findViewById(R.id.layout_interactiion_close);
        closeInteractionSure = findViewById(R.id.button_close_interaction_sure);
        closeInteractionCancel = findViewById(R.id.button_close_interaction_cancel);
        inviteViews = findViewById(R.id.invite_views);
        closeInteractionSure.setOnClickListener(this);
        closeInteractionCancel.setOnClickListener(this);
        // 退出界面预加载
        createQuitDialog();
        lookAtPayButton.setOnClickListener(this);
        // The pay button is shown only during a trial viewing.
        if (!CurLiveInfo.isTaste()) {
            lookAtPayButton.setVisibility(View.GONE);
        } else {
            lookAtPayButton.setVisibility(View.VISIBLE);
        }

        updateBottomLayout();

        //试听答题
        teachingTestAskDialog = new LiveTeachingTestAskBJDialog(this);

        setBottomButtonSizes();

        // Applies the landscape or portrait variant once for the starting orientation;
        // onConfigurationChanged redoes it later.
        Configuration config = getResources().getConfiguration();
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
            updateLayoutForOrientation(true);
        else
            updateLayoutForOrientation(false);

        adjustChatListLayout();
    }

    /**
     * 调整聊天区域大小
     */
    private void adjustChatListLayout() {
        // Chat list width is 590/720 of the screen width, e.g. 885 px on a 1080 px screen; height
        // wraps its content.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imMsgListView.getLayoutParams();
        params.width = GlobalCache.getInstance().getScreenWidth() * 590
                / 720;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        imMsgListView.setLayoutParams(params);
    }


    /**
     * 按横竖屏调整底部布局
     */
    private void updateBottomLayout() {
        // Users with id status 1 keep the layout as inflated. Landscape lays the bottom controls
        // out in a row on the right with width 34/360 of the full screen height (1920 gives 181
        // px); portrait stacks them on the left at full width.
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout showView = (LinearLayout) findViewById(R.id.linear_arrow_show_view);
                showView.setOrientation((LinearLayout.HORIZONTAL));
                showView.setGravity(Gravity.RIGHT);
                bottomLinear.setOrientation(LinearLayout.HORIZONTAL);
                bottomLinear.setGravity(Gravity.RIGHT);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayouts.getLayoutParams();
                params.width = (int) (GlobalCache.getInstance().getScreenAllHeight() * 34f / 360f);
                bottomLayouts.setLayoutParams(params);

            } else {
                LinearLayout showView = (LinearLayout) findViewById(R.id.linear_arrow_show_view);
                showView.setOrientation((LinearLayout.VERTICAL));
                showView.setGravity(Gravity.LEFT);
                bottomLinear.setOrientation(LinearLayout.VERTICAL);
                bottomLinear.setGravity(Gravity.LEFT);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayouts.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                bottomLayouts.setLayoutParams(params);
            }
        }

    }


    /**
     * 退出确认框
     */
    private void createQuitDialog() {
        // The positive button cancels and dismisses the dialog, then finishes the activity, which
        // also quits the room.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder
                .setMessage("确定要退出精彩直播吗？");
        customBuilder.setPositiveButton(getResources().getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                        arg0.dismiss();
                        finish();//退出当前Activity
                    }
                }
        );
        customBuilder.setNegativeButton(getResources().getString(R.string.cancle),
                null);
        customBuilder.setGravity(Gravity.CENTER);
        customBuilder.setRightisBold(true);
        quitDialog = customBuilder.create();
    }

    /**
     * 老师关闭麦克风，隐藏连线按钮
     */
    private void updateInteractionLayout() {
        // An is_call_m value of "0" shows the interaction controls and any other value hides them;
        // with no live info the current state stays as it is.
        if (CurLiveInfo.getLiveOnlineVO() != null) {
            if ("0".equalsIgnoreCase(CurLiveInfo.getLiveOnlineVO().getIs_call_m())) {
                memberBottomView.showInteractionLayout(true);
            } else {
                memberBottomView.showInteractionLayout(false);
            }
        }
    }

    private void showInputDialog() {
        // One input dialog is shared with inputMsgDialog. Barrage input is allowed for managers
        // and for id status 1.
        if (inputDialog == null) {
            inputDialog = new LiveRoomInputDialog(this, this);
        }
        inputDialog.setDanmuEnable(MySelfInfo.getInstance().isManager() || MySelfInfo.getInstance().getIdStatus() == 1);
        inputDialog.show();
    }

    private void shareLive() {
        // The progress dialog is closed in onFinshed, so it goes away after both success and
        // error.
        showProgressDialog();

        ZJsonRequest r = ZJsonRequest.getDefault();
        LiveOnlineVO data = new LiveOnlineVO();
        data.setRoom_id(CurLiveInfo.getRoomNum() + "");
        data.setStatus("1");
        data.setType("101");
        r.setData(data);

        HttpUtils_2.httpPost(this, "api/live/get/share/infos",
                r,
                new BaseRequestCallback() {
                    @Override
                    public void onError(int code, String error) {
                        super.onError(code, error);
                    }

                    @Override
                    public void onFinshed(int code, Object o) {
                        super.onFinshed(code, o);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(int code, Object o) {
                        if (o != null) {
                            // On success the share result is announced in the room chat as the
                            // nickname followed by keyList entry 2.
                            LiveShareVO vo = (LiveShareVO) o;
                            getmShareUtil().share(LiveBJActivity.this, vo.getTitle(), vo.getContent(),
                                    vo.getImgUrl(), vo.getLinkUrl(), new Bu54ShareListener() {
                                        @Override
                                        public void onShareSuccess() {
                                            sendMsg(MySelfInfo.getInstance().getNickName() + LiveBJMsgUtils.keyList.get(2));
                                        }
                                    }, shareUiListener);
                        }
                    }

                });

    }

    /**
     * 消息列表dialog
     */
    private void toggleMessageList() {
        // Whatever the current state, each call ends with a new dialog instance on screen; one
        // that is showing is dismissed first.
        if (messageListDialog == null) {
            messageListDialog = new MessageListDialog(this);
            messageListDialog.show();
        } else {
            if (messageListDialog.isShowing()) {
                messageListDialog.dismiss();
                messageListDialog = new MessageListDialog(this);
            } else {
                messageListDialog = new MessageListDialog(this);
            }
            messageListDialog.show();
        }
    }

    /**
     * Result callback of the share SDK; onActivityResult passes it the returned data. A completed
     * share posts the same chat announcement as the share success listener in shareLive.
     */
    IUiListener shareUiListener = new IUiListener() {

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object arg0) {
            sendMsg(MySelfInfo.getInstance().getNickName() + LiveBJMsgUtils.keyList.get(2));
        }

        @Override
        public void onError(UiError arg0) {

        }
    };


    /**
     * Stores the last orientation requested by rotateByHostAngle; -1 means none has been requested
     * yet.
     */
    private int requestedOrientation = -1;

    /**
     * 主播旋转图像时，本地跟随旋转
     */
    private void rotateByHostAngle() {
        // Follows the host's image angle: 0 maps to landscape with 0°, 1 to reverse portrait with
        // 90°, 2 to reverse landscape with 180° and 3 to portrait with 270°. Any other value
        // changes nothing.
        switch (QavsdkControl.getInstance().getHostImageAngle()) {
            case 0:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                LiveBJActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                QavsdkControl.getInstance().setRotation(0);
                break;
            case 1:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                LiveBJActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                QavsdkControl.getInstance().setRotation(90);
                break;
            case 2:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                LiveBJActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                QavsdkControl.getInstance().setRotation(180);
                break;
            case 3:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                LiveBJActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                QavsdkControl.getInstance().setRotation(270);
                break;
            default:
                return;
        }
    }

    /**
     * 刷新取消连线倒计时
     */
    private void updateCancelCountdownText() {
        // The button is null until the countdown dialog has been built, so early ticks just skip
        // the text.
        if (cancelConnectText != null)
            cancelConnectText.setText("取消连线（" + countdownSeconds + "s)");
    }

    /**
     * 点赞消息发送间隔限制
     */
    private boolean canSendPraise() {
        // Lets at most one praise message through per 500 ms; the heart animation in onClick runs
        // on every tap anyway. Example: taps at 1000, 1300 and 1600 ms send at 1000 and 1600 only.
        if (0L == lastClickTime) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        long now = System.currentTimeMillis();
        if (now >= lastClickTime + 500L) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * Decides whether virtual members may be added. It returns false with no live info, for
     * room_type "2", or when interact_num is above 0 and is_observe is "0". A non-numeric
     * interact_num counts as 0.
     */
    private boolean shouldAcceptClick() {
        LiveOnlineVO liveOnlineVO = CurLiveInfo.getLiveOnlineVO();
        if (liveOnlineVO != null) {
            if ("2".equals(liveOnlineVO.getRoom_type())) {//精彩直播
                return false;
            }
            String interactNumStr = liveOnlineVO.getInteract_num();
            int interactNum = 0;
            try {
                interactNum = Integer.parseInt(interactNumStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String isObserviceStr = liveOnlineVO.getIs_observe();
            //私教不允许假数据
            if (interactNum > 0 && "0".equals(isObserviceStr)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private void showHostInfo() {
        // The host is described from CurLiveInfo, not from the member list, because findMemberById
        // never returns the host.
        MemberInfo m = new MemberInfo();
        m.setAvatar(CurLiveInfo.getHostAvator());
        m.setUserName(CurLiveInfo.getHostName());
        m.setUserId(CurLiveInfo.getHostID());
        LiveUserDetailDialog dialog = new LiveUserDetailDialog(LiveBJActivity.this);
        dialog.setListener(new LiveUserDetailDialog.ATTaListener() {
            @Override
            public void atTa(MemberInfo m) {
                // Choosing "@" from the detail dialog opens chat input prefilled with "@name ".
                inputMsgDialog("@" + m.getUserName() + " ");
            }
        });
        dialog.show(m);
    }

    /**
     * 刷新聊天区域、连线倒计时及取消连线
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case msgRefreshList:
                    refreshChatList();
                    break;
                case msgCountdownTick:
                    updateCancelCountdownText();
                    break;
                case msgCancelRequest:
                    // The room or its speak queue may not exist yet; the dialog is closed even
                    // then.
                    if (liveRoom != null && liveRoom.getSpeakQueueVM() != null)
                        liveRoom.getSpeakQueueVM().cancelSpeakApply();
                    cancelRequestInteractView();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private RelativeLayout webview2Layout;
    private View avVideoLayer;

    /**
     * Moves every buffered message into the list at once and schedules a check refreshDelayMs
     * later. If more have arrived by then, the cycle repeats; if not, isRefreshing goes false and
     * the next message flushes at once.
     */
    private void refreshChatList() {
        if (hasPendingMessages) {
            isRefreshing = true;
            hasPendingMessages = false;
            chatEntities.addAll(pendingMessages);
            pendingMessages.clear();
            chatAdapter.notifyDataSetChanged();

            // Only one follow-up task may be pending, so a previous one is cancelled first.
            if (refreshTask != null) {
                refreshTask.cancel();
            }
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    Log.v(logTag, "doRefreshListView->task enter with need:" + hasPendingMessages);
                    handler.sendEmptyMessage(msgRefreshList);
                }
            };

            refreshTimer.schedule(refreshTask, refreshDelayMs);

            // If the list was within two rows of its end, it follows new messages to the bottom;
            // otherwise the unread badge grows. The badge counts flushes rather than messages, so
            // three messages flushed together add 1.
            if (imMsgListView.getLastVisiblePosition() >= imMsgListView.getCount() - 2) {
                unreadCount = 0;
                unreadCountText.setVisibility(View.GONE);
                imMsgListView.setSelection(imMsgListView.getCount() - 1);
            } else {
                unreadCount += 1;
                // Counts above 99 are shown as "99+".
                if (unreadCount > 99) {
                    unreadCountText.setText("99+条新消息");
                } else {
                    unreadCountText.setText(unreadCount + "条新消息");
                }
                unreadCountText.setVisibility(View.VISIBLE);
            }
        } else {
            isRefreshing = false;
        }
    }

    /**
     * Unread-flush counter behind the badge; reset when the list follows to the bottom, when the
     * badge is tapped, and by event state 5.
     */
    private int unreadCount;

    private View controlUiView;

    private PresentShowView presentShowView;
    private PresentShowBigView presentShowBigView;

    /**
     * Pairs the current survey with whether this student has answered (set by sendTestAnswer) and
     * the statistics whose order matches the survey's order.
     */
    public class TeachQuestion {
        ISurveyModel survey;
        boolean answered;
        ISurveyStatisticModel statistic;
    }

    @Override
    protected void onPayFail(PayOrderResponseVO data) {
        // A null result goes to the base class; otherwise the request is marked as not
        // interacting, and onlookers (is_observe other than "0") switch an open pay dialog to its
        // onlooker view while private students are asked to quit.
        if (data == null) {
            // 跳转过去的不需要再提示
            super.onPayFail(data);
        } else {
            if (CurLiveInfo.getLiveOnlineVO() != null) {
                //未点击连线
                CurLiveInfo.getLiveOnlineVO().setHasinteract("0");
                if (!"0".equals(CurLiveInfo.getLiveOnlineVO().getIs_observe())) {
                    //观众
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.setPangguanView();
                    }
                } else {
                    //私教
                    showQuitConfirm();
                }
            } else {
                showQuitConfirm();
            }
        }
        // The interaction button is refreshed after every failure path.
        updateInteractionLayout();
    }

    @Override
    protected void onPaySuccess(PayOrderResponseVO data) {
        // Ends the trial: it stops the trial timer, clears the trial flag, and sets is_call_m from
        // the order's interaction type ("0" stays "0", anything else becomes "1"). is_try_see and
        // is_user are set to "1", then the pay dialog closes and the pay button is hidden.
        super.onPaySuccess(data);

        LogUtil.d("bbf", "onPaySuccess live");
        this.timerHelper.stopMemberTasteTimer();
        CurLiveInfo.setIsTaste(false);
        if ("0".equals(data.getInteraction_type())) {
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

        lookAtPayButton.setVisibility(View.GONE);
    }


    @Override
    protected void onPlaceOrderFail(int errorCode) {
        // Only passes the error code to the pay dialog when one exists.
        if (payDialog != null) {
            payDialog.noHudongFinish(errorCode);
        }
    }

    /**
     * Runs once the launch succeeds. A null launchListener means finish() already ran, so nothing
     * is set up. It uses the liveRoom field set by enterRoom, not the room argument.
     */
    public void onInitSuccess(LiveRoom room) {
        if (this.launchListener == null) {
            return;
        }

        // Host profile (follow state), trial notice and the entry record go to the business server
        // first.
        this.businessHelper.getUserInfor(this, CurLiveInfo
                .getHostID());
        businessHelper.notifyServerMemberTaste(this,
                MySelfInfo.getInstance().getId(), CurLiveInfo
                        .getLiveOnlineVO().getO_id());
        this.businessHelper.liveWathchEnterRecord(this);
        // Virtual members are fetched only for rooms where shouldAcceptClick allows them.
        if (shouldAcceptClick()) {
            businessHelper.getVirtualMembers(this);
        }

        if (!NetUtil.isWifi(this)) {
            ToastUtils.showLong(this, "非wifi环境下观看直播\n会产生流量消耗");
        }

        String msg = "您现在正在观看“" + CurLiveInfo.getHostName()
                + "”开启的“" + CurLiveInfo
                .getLiveOnlineVO().getO_title()
                + "”学习之旅，分享直播会有意想不到的惊喜哦！";
        showSystemMessage(msg);

        // Created before the speak-queue subscriptions below, since their handlers read it through
        // findMediaModel.
        mediaModels = new ArrayList<>();

        // The elapsed-time timer starts for everyone; the trial timer only while viewing on trial.
        timerHelper.startRecordTimer(CurLiveInfo.getLiveOnlineVO());
        if (CurLiveInfo.isTaste()) {
            timerHelper.startMemberTasteTimer();
        }

        //视频通讯
        this.localVideoLayout.setOnTouchListener(this);
        this.localVideoLayout.setOnClickListener(this);
        // The local camera preview goes into the local pane, ready for when the student starts
        // publishing.
        CameraGLTextureView preview = new CameraGLTextureView(this);
        this.localVideoLayout.addView(preview);
        this.recorder = liveRoom.getRecorder();
        this.recorder.setPreview(preview);
        // Local capture uses the SDK's low resolution.
        this.recorder.setCaptureVideoDefinition(LPConstants.LPResolutionType.LOW);

        this.remoteVideoLayout.setOnClickListener(this);
        this.player = liveRoom.getPlayer();
        // The renderer view goes into the remote pane; the player draws whichever user playVideo
        // selects.
        TextureView remoteVideoView = ViETextureViewRenderer
                .CreateRenderer(this, true);
        this.remoteVideoLayout.addView(remoteVideoView);
        this.player.setVideoView(remoteVideoView);


        //课件
        pptFragment = new LPPPTFragment();
        pptFragment.setFlingEnable(false);
        pptFragment.setLiveRoom(this.liveRoom);
        findViewById(R.id.activity_join_code_ppt).setOnClickListener(this);
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.activity_join_code_ppt, pptFragment);
        fragmentTransaction.commitAllowingStateLoss();

        this.liveRoom.getChatVM().getObservableOfReceiveMessage().subscribe(new Action1<IMessageModel>() {
            @Override
            public void call(IMessageModel message) {
                // Messages that do not parse into a message object are dropped.
                LiveBJMsgVO msgVO = LiveBJMsgUtils.jsonToMsg(message);
                if (msgVO == null) {
                    return;
                }
                if (msgVO.isSYS()) {
                    addText("", msgVO.getContent(), "");
                } else {
                    // A body equal to keyList entry 3, which addVirtualMembers sends, makes every
                    // receiver reload the virtual member list.
                    if (LiveBJMsgUtils.keyList.get(3)
                            .equals(msgVO.getContent())) {
                        businessHelper.getVirtualMembers(Bu54Application.getInstance().getApplicationContext());
                    }
                    refreshTextListView(msgVO.getFromName(), msgVO.getContent(), 0, msgVO.getFromId());
                }
            }
        });


        this.liveRoom.getPlayer().setOnPlayReadyListener(new LPOnPlayReadyListener() {
            @Override
            public void ready(int firstRemoteUserVideoId) {
            }
        });


        liveRoom.getObservableOfUserNumberChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // The displayed count is the SDK's count minus one plus the virtual
                        // members: 12 from the SDK and 5 virtual show "16人".
                        memberCounts.setText((integer - 1) + virtualMembers.size() + "人");
                    }
                });

        liveRoom.getObservableOfUserIn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LPBackPressureBufferedSubscriber<IUserInModel>() {
                    @Override
                    public void call(IUserInModel userInModel) {
                        // The student's own entry produces no "joined" line; the account user id
                        // is compared with the SDK user's number.
                        if (GlobalCache.getInstance().getAccount() != null
                                && (GlobalCache.getInstance().getAccount().getUserId() + "")
                                .equals(userInModel.getUser().getNumber())) {
                            return;
                        }
                        // Shows the display name, or the number if the name is empty, as a type 1
                        // chat line.
                        refreshTextListView(TextUtils.isEmpty(userInModel.getUser().getName()) ? userInModel.getUser().getNumber() : userInModel.getUser().getName(),
                                getResources().getString(R.string.live_add_room), 1, userInModel.getUser().getNumber());
                    }
                });

        liveRoom.getObservableOfUserOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String number) {
                    }
                });

        liveRoom.getOnlineUserVM()
                .getObservableOfOnlineUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LPErrorPrintSubscriber<List<IUserModel>>() {
                    @Override
                    public void call(final List<IUserModel> users) {
                        // For activity_type "1" the online part of the list shows only the
                        // logged-in user, and real room users are not listed.
                        if (CurLiveInfo.getLiveOnlineVO() != null && "1".equals(CurLiveInfo.getLiveOnlineVO().getActivity_type())) {
                            members.removeAll(onlineMembers);
                            onlineMembers.clear();
                            MemberInfo memberInfo = new MemberInfo();
                            if (GlobalCache.getInstance().getAccount() != null) {
                                memberInfo.setUserName(GlobalCache.getInstance()
                                        .getAccount().getNickName());
                                memberInfo.setUserId(GlobalCache.getInstance()
                                        .getAccount().getUserId());
                                memberInfo.setAvatar(GlobalCache.getInstance()
                                        .getAccount().getAvatar());
                                memberInfo.setBjid(GlobalCache.getInstance().getAccount().getUserId());
                            }
                            onlineMembers.add(memberInfo);
                            members.addAll(0, onlineMembers);
                            mBaseHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    membersAdapter
                                            .notifyDataSetChanged();
                                }
                            }, 0);
                            return;
                        }
                        if (firstMemberLoad) {//添加虚拟成员
                            firstMemberLoad = false;
                            if (shouldAcceptClick()) {
                                // On the first list only, virtual members are requested when fewer
                                // than 20 users are online and shouldAcceptClick allows them.
                                if (users.size() < 20) {
                                    businessHelper.addVirtualMembers(LiveBJActivity.this, MySelfInfo.getInstance().getIdStatus());
                                }
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<MemberInfo> memberInfos = new ArrayList<>();
                                for (IUserModel m : users) {
                                    // The host is left out of the avatar bar, matched by number.
                                    if (CurLiveInfo.getHostID().equals(m.getNumber())) {
                                        continue;
                                    }
                                    MemberInfo memberInfo = new MemberInfo();
                                    memberInfo.setUserName(m.getName());
                                    memberInfo.setUserId(m.getNumber());
                                    memberInfo.setAvatar(m.getAvatar());
                                    memberInfo.setBjid(m.getUserId());
                                    memberInfos.add(memberInfo);
                                }
                                // The previous online entries are swapped for the new ones, which
                                // go in front of the virtual members.
                                members.removeAll(onlineMembers);
                                onlineMembers.clear();
                                onlineMembers.addAll(memberInfos);
                                members.addAll(0, onlineMembers);
                                mBaseHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        membersAdapter
                                                .notifyDataSetChanged();
                                    }
                                }, 0);
                            }
                        });
                    }
                });
        //聊天禁言相关
        this.liveRoom.getObservableOfIsSelfChatForbid().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                isSelfChatForbidden = aBoolean;
            }
        });

        this.liveRoom.getObservableOfForbidChat().subscribe(new Action1<IForbidChatModel>() {
            @Override
            public void call(IForbidChatModel iForbidChatModel) {
                if (iForbidChatModel.getForbidUser().getUserId().equals(MySelfInfo.getInstance().getId())) {
                    // A duration of 0 lifts the ban; events for other users are ignored.
                    isSelfChatForbidden = iForbidChatModel.getDuration() != 0;
                }
            }
        });


        this.liveRoom.getObservableOfForbidAllChatStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                isSelfChatForbidden = aBoolean;
            }
        });

        //登录相关
        this.liveRoom.getObservableOfLoginConflict().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ILoginConflictModel>() {
            @Override
            public void call(ILoginConflictModel iLoginConflictModel) {
                // Another login with the same account closes this screen, which also quits the
                // room.
                finish();
            }
        });

        //百家接口相关
        LPErrorPrintSubscriber<List<IMediaModel>> initMediaListSubscriber = new LPErrorPrintSubscriber<List<IMediaModel>>() {
            @Override
            public void call(List<IMediaModel> list) {
                // Rebuilds the list from the active users. Only video-on entries are kept, but the
                // teacher's video is played whenever the teacher appears in the list.
                mediaModels.clear();
                if (list != null) {
                    for (IMediaModel m : list) {
                        if (m.isVideoOn()) {
                            mediaModels.add(m);
                        }
                        if (m.getUser().getUserId().equals(liveRoom.getTeacherUser().getUserId())) {
                            teacherUserId = m.getUser().getUserId();
                            player.playVideo(m.getUser().getUserId());
                        }
                    }
                }
            }
        };

        this.liveRoom.getSpeakQueueVM().getObservableOfActiveUsers().subscribe(initMediaListSubscriber);
        this.liveRoom.getSpeakQueueVM().requestActiveUsers();

        this.liveRoom.getSpeakQueueVM().getObservableOfMediaNew().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<IMediaModel>() {
            @Override
            public void call(IMediaModel m) {
                // New media event: video on adds the model if none is held for that user (an
                // existing entry is kept, not replaced) and plays the teacher's stream; video off
                // drops the entry and forgets the teacher id.
                String userId = m.getUser().getUserId();
                IMediaModel local = findMediaModel(userId);
                if (m.isVideoOn()) {
                    if (!mediaModels.contains(local)) {
                        mediaModels.add(m);
                    }

                    if (m.getUser().getUserId().equals(liveRoom.getTeacherUser().getUserId())) {
                        teacherUserId = m.getUser().getUserId();
                        player.playVideo(m.getUser().getUserId());
                    }

                } else {
                    if (mediaModels.contains(local)) {
                        mediaModels.remove(local);
                    }
                    if (userId.equals(teacherUserId)) {
                        teacherUserId = null;
                    }
                }
            }
        });

        this.liveRoom.getSpeakQueueVM().getObservableOfMediaChange().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<IMediaModel>() {
            @Override
            public void call(IMediaModel m) {
                // Media change events get the same treatment as new media events.
                String userId = m.getUser().getUserId();
                IMediaModel local = findMediaModel(userId);
                if (m.isVideoOn()) {
                    if (!mediaModels.contains(local)) {
                        mediaModels.add(m);
                    }

                    if (m.getUser().getUserId().equals(liveRoom.getTeacherUser().getUserId())) {
                        teacherUserId = m.getUser().getUserId();
                        player.playVideo(m.getUser().getUserId());
                    }
                } else {
                    if (mediaModels.contains(local)) {
                        mediaModels.remove(local);
                    }
                    if (userId.equals(teacherUserId)) {
                        teacherUserId = null;
                    }
                }
            }
        });

        // This is a second subscriber on the MediaNew stream. It adds a video-on model only when
        // findMediaModel has no entry for that user yet.
        this.liveRoom.getSpeakQueueVM().getObservableOfMediaNew().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<IMediaModel>() {
            @Override
            public void call(IMediaModel m) {
                if (m.isVideoOn() && findMediaModel(m.getUser().getUserId()) == null) {
                    mediaModels.add(m);
                }
            }
        });

        this.liveRoom.getSpeakQueueVM().getObservableOfMediaClose().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<IMediaModel>() {
            @Override
            public void call(IMediaModel m) {
                // A closed media entry is removed; the teacher id is cleared only when an entry
                // was actually found.
                String userId = m.getUser().getUserId();
                IMediaModel local = findMediaModel(userId);
                if (mediaModels.contains(local)) {
                    mediaModels.remove(local);
                    if (userId.equals(teacherUserId)) {
                        teacherUserId = null;
                    }
                }
            }
        });

        this.liveRoom.getObservableOfClassStart().subscribe(new LPErrorPrintSubscriber<Void>() {
            @Override
            public void call(Void aVoid) {
            }
        });

        this.liveRoom.getObservableOfClassEnd().subscribe(new LPErrorPrintSubscriber<Void>() {
            @Override
            public void call(Void aVoid) {
                // End of class closes interaction and fetches the end data, but leaves the
                // activity open.
                quitLivePassively();
            }
        });

        this.liveRoom.setOnLiveRoomListener(new OnLiveRoomListener() {
            @Override
            public void onError(LPError lpError) {
                Log.e("error", lpError.getMessage());
                Toast.makeText(LiveBJActivity.this, lpError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        this.liveRoom.getSpeakQueueVM().getObservableOfMediaControl().observeOn(AndroidSchedulers.mainThread()).subscribe(new LPErrorPrintSubscriber<IMediaControlModel>() {
            @Override
            public void call(IMediaControlModel iMediaControlModel) {

                // When the teacher's control message is not an approval, the student goes back to
                // plain watching and stops publishing.
                if (!iMediaControlModel.isApplyAgreed()) {
                    switchInteractMode(true);
                }
            }
        });

        //接麦相关
        liveRoom.getSpeakQueueVM().getObservableOfSpeakResponse().subscribeOn(AndroidSchedulers.mainThread()).subscribe(new LPErrorPrintSubscriber<IMediaControlModel>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void call(IMediaControlModel iMediaControlModel) {
                // Responses for other students are ignored.
                if (!iMediaControlModel.getUser().getUserId().equals(
                        liveRoom.getCurrentUser().getUserId())) {
                    return;
                }

                // Approval hides the request button and starts publishing; a refusal only toasts
                // unless the student withdrew first.
                if (iMediaControlModel.isApplyAgreed()) {
                    memberBottomView.showInteractionLayout(false);
                    switchInteractMode(false);
                } else {
                    if (!cancelledInteractRequest)
                        Toast.makeText(LiveBJActivity.this,
                                "老师拒绝了你的互动请求", Toast.LENGTH_SHORT).show();

                    isInteracting = false;
                }

                // The countdown and its dialog are closed in both cases.
                cancelRequestInteractView();
            }
        });


        liveRoom.getSurveyVM().requestPreviousSurvey(liveRoom.getCurrentUser().getNumber()).subscribe(new LPErrorPrintSubscriber<IPreviousSurveyModel>() {
            @Override
            public void call(IPreviousSurveyModel iPreviousSurveyModel) {
                List<ISurveyModel> list = iPreviousSurveyModel.getPreviousSurvey();
                // Only the latest earlier survey is restored, and only when no current one is set;
                // the dot marks it as not yet seen.
                if (teachQuestion == null && list != null && list.size() > 0) {
                    teachQuestion = new TeachQuestion();
                    teachQuestion.survey = list.get(list.size() - 1);
                    showTeachingTestQuestion();
                    teachingTestButton.setRemindVisibility(View.VISIBLE);
                }
            }
        });

        liveRoom.getSurveyVM().getObservableOfSurveyReceive().observeOn(AndroidSchedulers.mainThread()).subscribe(new LPErrorPrintSubscriber<ISurveyReceiveModel>() {
            @Override
            public void call(ISurveyReceiveModel iSurveyReceiveModel) {
                // A new survey replaces the old one, so its answered flag and statistics start
                // empty, and the answer view opens at once.
                teachQuestion = new TeachQuestion();
                teachQuestion.survey = iSurveyReceiveModel.getSurvey();
                showTeachingTestQuestion();
                teachingTestAskDialog.showAskView();
            }
        });

        liveRoom.getSurveyVM().getObservableOfAnswerStatistic().observeOn(AndroidSchedulers.mainThread()).subscribe(new LPErrorPrintSubscriber<ISurveyStatisticModel>() {
            @Override
            public void call(ISurveyStatisticModel iSurveyStatisticModel) {
                if (teachQuestion == null)
                    return;
                // Statistics are kept only for the current survey, matched by order; the result
                // view refreshes live only after answering, and otherwise the answer button shows
                // them later.
                if (iSurveyStatisticModel.getOrder() == teachQuestion.survey.getOrder()) {
                    teachQuestion.statistic = iSurveyStatisticModel;
                    if (teachQuestion.answered) {
                        teachingTestAskDialog.refreshResultView(teachQuestion.statistic);
                    }
                }
            }
        });

        // Start-up arrangement: the remote video goes full screen with the blurred cover on top,
        // then after 1 s the webview2 pane takes its place, and after 1.5 s the cover is hidden.
        onRemoteVideoClicked();
        blurBackground.bringToFront();

        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onWebview2Clicked();

                blurBackground.bringToFront();
            }
        }, 1000);
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                blurBackground.setVisibility(View.GONE);
            }
        }, 1500);

    }

    @Override
    public void reciveGift(String userId, String giftId) {
        // Gifts without a sender or gift id are ignored.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (TextUtils.isEmpty(giftId)) {
            return;
        }
        MemberInfo memberInfo = findMemberById(userId);

        Present present;
        LivePresentVO livePresentVO = MetaDbManager.getInstance(this).getPresent(giftId);
        if (livePresentVO != null) {
            // The gift's learn beans are added to the counter only when it already shows a number;
            // an empty counter stays empty.
            String xuedouStr = xuedouText.getText().toString().trim();
            if (!TextUtils.isEmpty(xuedouStr)) {
                int xuedouI = Integer.parseInt(xuedouStr);
                xuedouI += Integer.parseInt(livePresentVO.getLearn_beans());
                xuedouText.setText(xuedouI + "");
            }
        }
        // Gifts from unknown senders (not in members, or the host) still add to the counter, but
        // no animation or chat line is shown.
        if (memberInfo != null && livePresentVO != null) {
            present = new Present();

            present.setUserId(memberInfo.getUserId());
            present.setUserName(memberInfo.getUserName());
            present.setAvatar(memberInfo.getAvatar());
            present.setPresentId(livePresentVO.getP_id());
            present.setPresentName("送了一个" + livePresentVO.getP_name());
            // The present image falls back from the small to the medium to the large avatar.
            String imageUrl = livePresentVO.getAvatar_min();
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = livePresentVO.getAvatar_mid();
            }
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = livePresentVO.getAvatar_max();
            }
            present.setPresentImag(imageUrl);

            // Type "2" gifts use the big animation with the large image; others use the small one.
            if ("2".equalsIgnoreCase(livePresentVO.getType())) {
                present.setPresentImag(livePresentVO.getAvatar_max());
                presentShowBigView.addPresent(present);
            } else {
                presentShowView.addPresent(present);
            }
            SpannableString spannableString = new SpannableString("送了一个" + livePresentVO.getP_name() + " ");
            // The ImageSpan replaces the last character of the text, which here is an appended
            // space, as in sendGiftResult, so the name stays whole.
            spannableString.setSpan(new ImageSpan(this, Uri.parse(livePresentVO.getAvatar_min())), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Gift lines use chat type 4 with the image-bearing text.
            refreshTextListView(memberInfo.getUserName(), spannableString, 4, memberInfo.getUserId());

        }

    }

    private MemberInfo findMemberById(String userId) {
        // Case-insensitive match on user id. The host id, an empty id or an unknown id gives null.
        MemberInfo memberInfo = null;
        if (!TextUtils.isEmpty(userId) && !userId.equalsIgnoreCase(CurLiveInfo.getHostID())) {
            // 不是老师，从观众里找
            for (MemberInfo m : members) {
                if (userId.equalsIgnoreCase(m.getUserId())) {
                    memberInfo = m;
                    break;
                }
            }
        }
        return memberInfo;
    }

    @Override
    public void reciveBarrag(String userId, String content) {
        MemberInfo m = null;
        // Host barrage uses the host data from CurLiveInfo; barrage from unknown members is
        // dropped.
        if (CurLiveInfo.getHostID().equalsIgnoreCase(userId)) {
            displayBarrage(CurLiveInfo.getHostAvator(), CurLiveInfo.getHostName(), content);
        } else {
            m = findMemberById(userId);
            if (m != null) {
                displayBarrage(m.getAvatar(), m.getUserName(), content);
            }
        }
    }

    @Override
    protected void loginByOther() {
        super.loginByOther();
    }

    @Override
    public void addText(String senderName, String context, String id) {
        // System text is added as chat type 4.
        refreshTextListView(senderName, context, 4, id);
    }

    @Override
    public void addVirtualMembers(boolean success, ArrayList<MemberInfo> virtualList, int idStatus) {
        LogUtil.d("bbf",
                "addVirtualMembers size:"
                        + (null == virtualList ? "null" : virtualList.size()));
        if (success) {
            virtualMembers.addAll(virtualList);
            members.addAll(virtualList);
            membersAdapter.notifyDataSetChanged();
            sendMsg(LiveBJMsgUtils.keyList.get(3));
        }
        memberCounts.setText(members.size() + "人");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every pane touch goes to the gesture detector, whose onScroll hides the small panes on a
        // leftward swipe.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Util.quickClick drops clicks that come too close together, before any case below runs.
        if (Util.quickClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.controll_ui:
                // Only id status 0 may praise; the heart shows on every tap, and canSendPraise
                // limits the messages.
                if (MySelfInfo.getInstance().getIdStatus() == 0) {//老师不能点赞
                    heartLayout.addFavor();
                    if (canSendPraise()) {
                        sendTypedMsg(3);
                    }
                }
                break;
            case R.id.head_up_layout:
                // Activity rooms (activity_type "1") do not open the host card.
                if ("1".equals(CurLiveInfo.getLiveOnlineVO().getActivity_type())) {
                    return;
                }

                MobclickAgent.onEvent(this, "zhiboshi_laoshitouxiang_click");
                showHostInfo();
                break;
            case R.id.tv_msg_unread_count:
                // Tapping the badge jumps to the newest message and clears the count.
                unreadCount = 0;
                unreadCountText.setVisibility(View.GONE);
                imMsgListView.setSelection(imMsgListView.getCount() - 1);
                break;
            case R.id.btn_back:
                showQuitConfirm();
                break;
            case R.id.ll_webview2:
                onWebview2Clicked();
                break;
            case R.id.iv_show_view:
                // Chooses which two panes to slide back in, using the same rules as onScroll and
                // startHideGLViewAnimation: local full shows remote and webview2, remote small
                // shows local and remote, otherwise local and webview2.
                FrameLayout.LayoutParams localParams = (FrameLayout.LayoutParams) localVideoLayout
                        .getLayoutParams();
                FrameLayout.LayoutParams remoteParams = (FrameLayout.LayoutParams) remoteVideoLayout
                        .getLayoutParams();
                if (localParams.width == FrameLayout.LayoutParams.MATCH_PARENT) {
                    startShowGLViewAnimation(remoteVideoLayout);
                    startShowGLViewAnimation(webview2Layout);
                } else {

                    if (remoteParams.width != FrameLayout.LayoutParams.MATCH_PARENT) {
                        startShowGLViewAnimation(localVideoLayout);
                        startShowGLViewAnimation(remoteVideoLayout);
                    } else {
                        startShowGLViewAnimation(localVideoLayout);
                        startShowGLViewAnimation(webview2Layout);
                    }
                }
                showViewButton.setVisibility(View.GONE);
                break;
            case R.id.activity_join_code_remote_video:
                onRemoteVideoClicked();

                break;
            case R.id.activity_join_code_video:
                onLocalVideoClicked();
                break;
            case R.id.button_follow:
            case R.id.button_follow1:
                MobclickAgent.onEvent(LiveBJActivity.this,
                        "zhiboshi_guanzhu_click");
                businessHelper.requestFollow(this, CurLiveInfo.getHostID());
                break;
            case R.id.btn_expland:
            case R.id.btn_expland_member:
                updateBottomLayout();
                // The expand panel toggles between visible and invisible; dispatchTouchEvent also
                // hides it on touches outside.
                if (expandButtons.getVisibility() == View.VISIBLE) {
                    expandButtons.setVisibility(View.INVISIBLE);
                } else {
                    expandButtons.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.close_member_video:
                // Closing the student's own video first asks for confirmation in an overlay; the
                // "sure" button ends interaction.
                interactionCloseLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.button_close_interaction_sure:
                interactionCloseLayout.setVisibility(View.GONE);
                switchInteractMode(true);
                break;
            case R.id.button_close_interaction_cancel:
                interactionCloseLayout.setVisibility(View.GONE);
                break;
            case R.id.imageview_switch_cam:
                // The recorder and the panel's camera state are switched together so the flash
                // check below stays correct.
                recorder.switchCamera();
                expandButtons.switchCamera();
                break;
            case R.id.imageview_beauty:
                // The panel's current state decides whether the filter is closed or opened, then
                // the panel state flips.
                if(expandButtons.isBeautyOpen())
                    recorder.closeBeautyFilter();
                else
                    recorder.openBeautyFilter();
                expandButtons.switchBeauty();
                break;
            case R.id.imageview_flash:
                // With the front camera the flash is refused with a toast and nothing changes.
                if (expandButtons.isFrontCamera()) {
                    Toast.makeText(this, "当前是前置摄像头，启动闪光灯会影响直播体验！", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                // The panel state flips first, and the recorder follows the new state.
                expandButtons.swithFlash();
                if(!expandButtons.isFlashClose())
                    recorder.openFlashLight();
                else
                    recorder.closeFlashLight();
                break;
            case R.id.btn_keephostscreen_landscape:
            case R.id.btn_keephostscreen_portrait: {
                rotateByHostAngle();

            }
            break;
            case R.id.btn_member_chat:
                if(liveRoom != null)
                    showInputDialog();
                break;
            case R.id.video_interact:
                // Only a student who is not already interacting may request to speak; a new
                // request clears the "withdrawn" mark.
                if ((liveRoom != null && liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Student)
                        && !isInteracting) {
                    cancelledInteractRequest = false;
                    showMemberInteractionReqDialog();
                }
                break;
            case R.id.btn_member_message:
                MobclickAgent.onEvent(LiveBJActivity.this,
                        "zhiboshi_xiaoxi_click");
                toggleMessageList();
                break;
            case R.id.btn_teachingtest_msg:
                // Unanswered surveys open the answer view; answered ones show the statistics once
                // they have arrived, otherwise a toast asks to wait.
                if (!teachQuestion.answered) {
                    teachingTestAskDialog.showAskView();
                } else {
                    if(teachQuestion != null && teachQuestion.answered
                            && teachQuestion.statistic != null) {
                        teachingTestAskDialog.showResultView(teachQuestion.statistic);
                    } else {
                        Toast.makeText(LiveBJActivity.this, "答案还未统计出，请稍后", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
            case R.id.btn_send_gift: {

                if (presentDialog != null)
                    presentDialog.show();
                break;
            }
            case R.id.btn_look_at_pay: {
                MobclickAgent.onEvent(this, "zhiboshi_zhifu_click");

                // No live info means no pay dialog; showTastePayDialog returns early outside a
                // trial.
                if (CurLiveInfo.getLiveOnlineVO() == null) {
                    return;
                }
                showTastePayDialog();
                break;
            }
            case R.id.btn_member_share: {
                MobclickAgent.onEvent(LiveBJActivity.this, "fenxiang_click");
                shareLive();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Other components learn of the rotation through EventBus; then the pane slots and the
        // bottom controls are rearranged for the new orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            EventBus.getDefault().post(new EventMessage(EventConstant.EVENT_LANDSCAPE, null));
            updateLayoutByOrientation();
            updateLayoutForOrientation(true);
        } else {
            EventBus.getDefault().post(new EventMessage(EventConstant.EVENT_PORTRAIT, null));
            updateLayoutByOrientation();
            updateLayoutForOrientation(false);
        }
        membersAdapter.notifyDataSetChanged();
        // A showing pay dialog is rebuilt for the new orientation: the end-of-trial variant if the
        // trial timer has already run out, otherwise the trial variant.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
            payDialog = null;
            if (tasteOverPending) {
                showEndPayDialog();
            } else {
                showTastePayDialog();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets the result first so shareUiListener can fire.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareUiListener);
        // Result code 11101 closes the member dialog and opens chat input prefilled with
        // "@nickname ".
        if (resultCode == 11101) {
            TeacherDetail teacherDetail = (TeacherDetail) data.getSerializableExtra("teacherDetail");
            if (teacherDetail != null) {
                membersAdapter.closeDialog();
            }
            inputMsgDialog("@" + teacherDetail.getNickname() + " ");
        }
        // Result code 11102 opens a private chat with the returned user; a missing gender defaults
        // to "F".
        if (resultCode == 11102) {
            TeacherDetail teacherDetail = (TeacherDetail) data.getSerializableExtra("teacherDetail");
            if (teacherDetail != null) {
                membersAdapter.closeDialog();
                new MessageChatDialog(this)
                        .show("" + teacherDetail.getUserId(), teacherDetail.getNickname(),
                                teacherDetail.getAvatar_new(),
                                teacherDetail.getGender() == null ? "F" : teacherDetail.getGender(), 1);
            }
        }
    }

    private void showTastePayDialog() {
        // Only during a trial, and not while liveOverMemberDialog is showing.
        if (!CurLiveInfo.isTaste() || (liveOverMemberDialog != null && liveOverMemberDialog.isShowing())) {
            return;
        }
        // The pay dialog is built once with mode 1, sized to the whole screen with a fully dark
        // dim, and reused afterwards, also by showEndPayDialog.
        if (payDialog == null) {
            CurLiveInfo.getLiveOnlineVO().setPerson_num(members.size() + "");
            payDialog = new LivePayDialog(LiveBJActivity.this, CurLiveInfo.getLiveOnlineVO(), 1);
            WindowManager.LayoutParams params = payDialog.getWindow().getAttributes();
            params.dimAmount = 1f;
            params.width = Util.getScreenWidth(LiveBJActivity.this);
            params.height = Util.getScreenHeights(LiveBJActivity.this);
            payDialog.getWindow().setAttributes(params);
            payDialog.setLivePayListener(payListener);

            payDialog.getButtonBack().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back leaves the room when the dialog is in end-of-trial mode; otherwise it
                    // only closes the dialog.
                    if (payDialog.is_look_at_end()) {
                        noDialogQuitRoom();
                    } else {
                        payDialog.dismiss();
                    }
                }
            });
        }
        if (!payDialog.isShowing() && !isFinishing()) {
            // The trial variant clears the end-of-trial mode on the shared dialog before showing
            // it.
            payDialog.setIs_look_at_end(false);
            try {
                // The quit dialog is closed so the two dialogs never stack; a failing show is
                // caught and printed.
                if(quitDialog.isShowing())
                    quitDialog.dismiss();
                payDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 退出
    private void showQuitConfirm() {
        LogUtil.d("bbf", "quiteLiveByPurpose");

        // Shows the single quit dialog built in createQuitDialog unless it is already up.
        if (!quitDialog.isShowing()) {
            quitDialog.show();
        }
    }

    private LivePayDialog.LivePayListener payListener = new LivePayDialog.LivePayListener() {
        @Override
        public void paySuccess(PayOrderResponseVO data) {
            onPaySuccess(data);
        }

        @Override
        public void payFail(int errorCode) {
            // Error code 7501 asks whether to quit; other payment errors are ignored here.
            if (errorCode == 7501) {
                showQuitConfirm();
            }
        }
    };

    /**
     * Set when the trial timer runs out and never cleared here; onConfigurationChanged reads it to
     * rebuild the right pay dialog.
     */
    private boolean tasteOverPending = false;
    private void showEndPayDialog() {
        // End-of-trial variant of showTastePayDialog: it also closes the message list and shows
        // the shared pay dialog with end-of-trial mode set, so Back then leaves the room.
        if (!CurLiveInfo.isTaste() || (liveOverMemberDialog != null && liveOverMemberDialog.isShowing())) {
            return;
        }
        if (messageListDialog != null && messageListDialog.isShowing()) {
            messageListDialog.dismiss();
            messageListDialog = null;
        }
        if (payDialog == null) {
            CurLiveInfo.getLiveOnlineVO().setPerson_num(members.size() + "");
            // Built without the mode argument when this is the first pay dialog; if
            // showTastePayDialog built it, that instance is reused with only the end flag changed.
            payDialog = new LivePayDialog(LiveBJActivity.this, CurLiveInfo.getLiveOnlineVO());
            WindowManager.LayoutParams params = payDialog.getWindow().getAttributes();
            params.dimAmount = 1f;
            params.width = Util.getScreenWidth(LiveBJActivity.this);
            params.height = Util.getScreenHeights(LiveBJActivity.this);
            payDialog.getWindow().setAttributes(params);
            payDialog.setLivePayListener(payListener);


            payDialog.getButtonBack().setOnClickListener(new View.OnClickListener() {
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
            payDialog.setIs_look_at_end(true);
            try {
                if(quitDialog.isShowing())
                    quitDialog.dismiss();
                payDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void noDialogQuitRoom() {
        // Leaves without a confirmation; finish() also quits the room.
        finish();
    }

    public final int MAX_INTERACTION_COUNT = 1;


    @Override
    public void getTeacherLiveInfoResult(boolean isAgreed,
                                         TeacherLiveInfoVO vo) {
    }

    @Override
    public void userInfo(TeacherProfileVO vo) {
        // Activity rooms always get the followed state for the follow buttons; other rooms get it
        // from is_follow "2".
        if ("1".equals(CurLiveInfo.getLiveOnlineVO().getActivity_type())) {
            FollowAnimManager.getInstance().setFollowParams(true, followButton, followButtonSecond, followButtonThird);
            return;
        }

        if (vo != null) {
            if ("2".equals(vo.getIs_follow())) {
                FollowAnimManager.getInstance().setFollowParams(true, followButton, followButtonSecond, followButtonThird);
            } else {
                FollowAnimManager.getInstance().setFollowParams(false, followButton, followButtonSecond, followButtonThird);
            }
        }
    }

    @Override
    public void getVirtualMembers(boolean success, ArrayList<MemberInfo> virtualList) {
        LogUtil.d("bbf",
                "getVirtualMembers size:"
                        + (null == virtualList ? "null" : virtualList.size()));
        if (success) {
            members.removeAll(virtualMembers);
            virtualMembers.clear();
            members.addAll(virtualList);
            virtualMembers.addAll(virtualList);
            membersAdapter
                    .notifyDataSetChanged();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                memberCounts.setText(members
                        .size()
                        + "人");

            }
        });
    }

    @Override
    public void timerRecordScheduleUpdate(long record_duration) {
        // Shows the elapsed time, e.g. 3725 s as "计时：01:02:05".
        String result = formatDuration(record_duration);
        broadcastingTime.setText("计时：" + result);
    }

    @Override
    public void timerReadyOver() {
    }

    @Override
    public void timerReadyScheduleUpdate(long ready_duration) {
    }

    @Override
    public void timerWaitOver() {
    }

    @Override
    public void timerWaitScheduleUpdate(long wait_duration) {
    }

    @Override
    public void timerHeartBeatSchedule() {

    }

    @Override
    public void timerMemberTasteOver(long record_duration) {
        // Records that the trial ended. If payment has already cleared the trial, the timer stops
        // and the pay button hides; otherwise the end-of-trial pay dialog opens.
        tasteOverPending = true;
        if (!CurLiveInfo.isTaste()) {
            timerHelper.stopMemberTasteTimer();
            lookAtPayButton.setVisibility(View.GONE);
        } else {
            showEndPayDialog();
        }
    }

    @Override
    public void timerMemberTasteScheduleUpdate(long record_duration) {
        Log.d("bbf", "TasteTimerTask taste "
                + CurLiveInfo.isTaste() + " mTasteSecond:"
                + record_duration + " duration "
                + CurLiveInfo.getTasteDuration());
        // Stops the trial timer once payment has cleared the trial flag.
        if (!CurLiveInfo.isTaste()) {
            timerHelper.stopMemberTasteTimer();
        }
    }

    @Override
    public void sendGiftResult(boolean isAgreed, LivePresentVO livePresentVO) {
        // A refused send is handed back to the gift dialog's doSend.
        if (!isAgreed && presentDialog != null) {
            presentDialog.doSend();
        }
        if (isAgreed) {
            if (livePresentVO == null)
                return;
            // A confirmed gift adds its learn beans to the counter only when the counter already
            // shows a number.
            String xuedou = xuedouText.getText().toString().trim();
            if (!TextUtils.isEmpty(xuedou)) {
                int xuedouI = Integer.parseInt(xuedou);
                xuedouI += Integer.parseInt(livePresentVO.getLearn_beans());
                xuedouText.setText(xuedouI + "");
            }

            Present present = new Present();

            present.setUserId(MySelfInfo.getInstance().getId());
            present.setUserName(MySelfInfo.getInstance().getNickName());
            present.setAvatar(MySelfInfo.getInstance().getAvatar());
            String imageUrl = livePresentVO.getAvatar_min();
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = livePresentVO.getAvatar_mid();
            }
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = livePresentVO.getAvatar_max();
            }
            present.setPresentId(livePresentVO.getP_id());
            present.setPresentName("送了一个" + livePresentVO.getP_name());

            present.setPresentImag(imageUrl);

            // As in reciveGift: type "2" uses the big view with the large image.
            if ("2".equalsIgnoreCase(livePresentVO.getType())) {
                present.setPresentImag(livePresentVO.getAvatar_max());
                presentShowBigView.addPresent(present);
            } else {
                presentShowView.addPresent(present);
            }
            // Other clients learn of the gift through a chat text of nickname, keyList entry 1 and
            // gift name; the local line below carries the image.
            sendMsg(MySelfInfo.getInstance().getNickName() + LiveBJMsgUtils.keyList.get(1) + livePresentVO.getP_name());
            SpannableString spannableString = new SpannableString("送了一个" + livePresentVO.getP_name() + " ");
            spannableString.setSpan(new ImageSpan(this, Uri.parse(livePresentVO.getAvatar_min())), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            refreshTextListView(MySelfInfo.getInstance().getNickName(), spannableString, 4, livePresentVO.getUser_id());
        }
    }

    @Override
    public void openLiveWebView(boolean isHost) {
    }

    @Override
    public void closeLiveWebView() {
    }

    @Override
    public void switchCourseware() {
    }


    @Override
    public void cancelSilenceResult(boolean isAgreed, String id, boolean talk) {
    }

    @Override
    public void getRealMembers(boolean isSuccess, ArrayList<MemberInfo> m) {
    }

    @Override
    public void askTeachingTest(boolean isAgreed, LiveQuestionResultVo resultVo) {
    }

    @Override
    public void getTeachingTestQuestion(
            ArrayList<LiveQuestionResponseVo> questions) {
    }

    @Override
    public void reciveTeachingTest(LiveQuestionTypeVo q) {
    }

    @Override
    public void getTeachingTest(LiveQuestionTypeVo resultVo) {
    }

    @Override
    public void teachingTestOver() {
    }

    @Override
    public void getSilenceListResult(ArrayList<MemberInfo> silenceList) {
    }

    @Override
    public void getManagerListResult(ArrayList<MemberInfo> managerList) {
    }

    @Override
    public void getManagerAndSilenceResult(boolean getSilenceList,
                                           MemberInfo userInfo) {
    }

    @Override
    public void setManagerResult(boolean isAgreed, String id) {
    }

    @Override
    public void cancelManagerResult(boolean isAgreed, String id) {
    }

    @Override
    public void setSilenceResult(boolean isAgreed, String id, boolean talk) {
    }

    @Override
    public void followTeacher(boolean follow) {
        FollowAnimManager.getInstance().followAnim(follow, followButton, followButtonSecond, followButtonThird, followLayout);
    }

    /**
     * 刷新聊天区域View
     *
     * @param sendNickName 发送者名称
     * @param content      内容
     * @param type         类型
     * @param uid          用户id
     */
    public void refreshTextListView(String sendNickName, CharSequence content,
                                    int type, String uid) {
        // Wraps the line in a ChatEntity and buffers it through enqueueChatEntity. The list is
        // hidden while the gift dialog is open, so chat does not show over it.
        ChatEntity entity = new ChatEntity();
        entity.setSenderName(sendNickName);
        entity.setContext(content);
        entity.setType(type);
        entity.setSendId(uid);
        enqueueChatEntity(entity);

        if (presentDialog != null && presentDialog.isShow)
            imMsgListView.setVisibility(View.INVISIBLE);
        else
            imMsgListView.setVisibility(View.VISIBLE);

        Log.d("fbb", "refreshTextListView height " + imMsgListView.getHeight());


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down the expand panel is hidden if the touch is outside it and its button;
        // a focused view is required. The event is always passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (expandButtons != null && expandButtons.getVisibility() == View.VISIBLE
                    && v != null && isTouchOutsideExpand(ev)) {
                expandButtons.setVisibility(View.INVISIBLE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation instead of closing directly.
        showQuitConfirm();
    }

    /**
     * 发送评论消息
     */
    public void sendMsg(int cmdType, @NonNull String string, @NonNull String extrasJson) {

        // Command messages are wrapped as JSON by msgToJson and sent with an empty first argument;
        // unlike sendMsg(String) they ignore the chat ban.
        liveRoom.getChatVM().sendMessage("", LiveBJMsgUtils.msgToJson(cmdType, string, extrasJson));
    }

    /**
     * 发送弹幕
     */
    @Override
    public void sendBarrage(String string) {
        // Barrage goes out as command 4102 and is shown locally at once with the student's own
        // avatar and name.
        sendMsg(4102, string, "");
        displayBarrage(MySelfInfo.getInstance().getAvatar(), MySelfInfo.getInstance().getNickName(), string);
    }

    public void displayBarrage(String avatar, String name, String content) {
        barrageView.customShow(avatar, name, content);
    }

    public void inputMsgDialog(String name) {
        // Shares the input dialog with showInputDialog and prefills it, e.g. with "@name ".
        if (inputDialog == null) {
            inputDialog = new LiveRoomInputDialog(this, this);
        }
        inputDialog.setDanmuEnable(MySelfInfo.getInstance().isManager() || MySelfInfo.getInstance().getIdStatus() == 1);
        inputDialog.setContent(name);
        inputDialog.show();
    }

    @Override
    public void sendMsg(@NonNull String de) {
        // Plain chat is blocked with a toast while any of the ban streams last reported a ban.
        if (!isSelfChatForbidden) {
            liveRoom.getChatVM().sendMessage(de);
        } else {
            Toast.makeText(LiveBJActivity.this, "您已经被禁言", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交答题结果
     */
    public void sendTestAnswer(int order, String number, String name, List<String> answers, int type) {
        // Marks the current survey answered, so statistics arriving later refresh the result view.
        liveRoom.getSurveyVM().sendAnswer(order, number, name, answers, type);
        if (teachQuestion != null) {
            teachQuestion.answered = true;
        }
    }

    @Override
    public void reciveTeachingTestQueation(LiveQuestionResultVo resultVo) {

    }

    @Override
    public void getXuedouAmountResult(String xuedouAmount) {
        if (presentDialog != null)
            presentDialog.refreshXuedouAmount(xuedouAmount);
    }

    /**
     * The countdown dialog's button; updateCancelCountdownText writes the seconds left into it.
     */
    private TextView cancelConnectText;

    public void cancelRequestInteractView() {
        // Stops the countdown and closes its dialog; calling it again changes nothing more.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if ((interactionCountdownDialog != null) && interactionCountdownDialog.isShowing()) {
            interactionCountdownDialog.dismiss();
        }
    }

    public void showMemberInteractionCountdownDialog() {
        // Built once. The button withdraws the request, closes the countdown and also posts
        // msgCancelRequest; the close icon only hides the dialog, so the countdown keeps running
        // and still withdraws the request when it reaches the end.
        if (interactionCountdownDialog == null) {
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
            customBuilder.setContentView(View.inflate(this, R.layout.dialog_live_member_request_interaction, null));
            interactionCountdownDialog = customBuilder.create();
            ImageView imageview_header = (ImageView) interactionCountdownDialog.findViewById(R.id.imageview_header);
            ImageLoader.getInstance(getApplicationContext()).DisplayImage(true, CurLiveInfo.getHostAvator(), imageview_header);
            TextView ok = (TextView) interactionCountdownDialog.findViewById(R.id.bt_applay);
            ImageView iv_close = (ImageView) interactionCountdownDialog.findViewById(R.id.iv_close);
            ok.setText("取消连线");
            cancelConnectText = ok;
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 取消接麦
                    if (liveRoom != null) {
                        cancelledInteractRequest = true;
                        liveRoom.getSpeakQueueVM().cancelSpeakApply();
                    }
                    cancelRequestInteractView();
                    Message mSG = new Message();
                    mSG.what = msgCancelRequest;

                    mSG.obj = MySelfInfo.getInstance().getId();
                    handler.sendMessage(mSG);
                }
            });
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    interactionCountdownDialog.dismiss();
                }
            });
            interactionCountdownDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = interactionCountdownDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.animation_live_teachingtest_dialog);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
        }
        // Each opening resets the count to 90, shows it, and restarts a daemon Timer that ticks
        // after 1 s and then every second.
        if (interactionCountdownDialog != null && getBaseContext() != null && !interactionCountdownDialog.isShowing()) {
            countdownSeconds = 90;
            updateCancelCountdownText();
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            countdownTimer = new Timer(true);
            countdownTask = new CountdownTask();
            countdownTimer.schedule(countdownTask, 1000, 1000);
            interactionCountdownDialog.show();
        }
    }

    public void showMemberInteractionReqDialog() {
        // Built once from the same layout as the countdown dialog; confirming sends the request
        // and opens the countdown, and the close icon or a touch outside only dismisses.
        if (memberRequestDialog == null) {
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
            customBuilder.setContentView(View.inflate(this, R.layout.dialog_live_member_request_interaction, null));
            memberRequestDialog = customBuilder.create();
            ImageView imageview_header = (ImageView) memberRequestDialog.findViewById(R.id.imageview_header);
            ImageView iv_close = (ImageView) memberRequestDialog.findViewById(R.id.iv_close);
            ImageLoader.getInstance(getApplicationContext()).DisplayImage(true, CurLiveInfo.getHostAvator(), imageview_header);
            TextView ok = (TextView) memberRequestDialog.findViewById(R.id.bt_applay);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //show wait dialog
                    requestInteraction();
                    memberRequestDialog.dismiss();
                }
            });
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    memberRequestDialog.dismiss();
                }
            });
            memberRequestDialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = memberRequestDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.animation_live_teachingtest_dialog);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
        }
        if (memberRequestDialog != null && getBaseContext() != null && !memberRequestDialog.isShowing()) {
            memberRequestDialog.show();
        }
    }

    public boolean requestInteraction() {
        // Sends the speak request and starts the 90-second countdown; the speak response or the
        // countdown's end closes it. It always returns true.
        liveRoom.getSpeakQueueVM().requestSpeakApply();
        showMemberInteractionCountdownDialog();
        return true;
    }

    /**
     * 活动直播间隐藏分享、消息和送礼按钮
     */
    private void hideButtonsForActivityLive() {
        // Activity rooms hide the share, message and gift buttons.
        if ("1".equals(CurLiveInfo.getLiveOnlineVO().getActivity_type())) {
            memberShareButton.setVisibility(View.GONE);
            memberMessageButton.setVisibility(View.GONE);
            sendGiftButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPromptDialog(LiveOnlineVO liveonlinevo) {
        super.showPromptDialog(liveonlinevo);
    }

    private void onWebview2Clicked() {
        // Works only while webview2 is small: it takes the full screen, and the pane that was full
        // (remote, else local) moves into webview2's old slot, upper or lower. When the local
        // preview changes size, invalidVideo makes the recorder redraw it.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) remoteVideoLayout.getLayoutParams();

        RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) webview2Layout.getLayoutParams();
        if(webViewParams.width == AVUIControl.glWidth) {
            if(params.width == FrameLayout.LayoutParams.MATCH_PARENT) {
                if(webViewParams.topMargin == AVUIControl.topM || webViewParams.topMargin == AVUIControl.topM +AVUIControl.getTitleBarHeight()){
                    layoutRemoteVideo(false, true);
                } else {
                    layoutRemoteVideo(false, false);
                }
                layoutWebview(true, false);
            } else {
                if(webViewParams.topMargin == AVUIControl.topM || webViewParams.topMargin == AVUIControl.topM +AVUIControl.getTitleBarHeight()){
                    layoutLocalVideo(false, true);
                } else {
                    layoutLocalVideo(false, false);
                }
                layoutWebview(true, false);
                recorder.invalidVideo();
            }
        }
    }
    private void onRemoteVideoClicked() {
        // Works only while the remote pane is small: it swaps places with the full pane, which is
        // webview2 if that is at MATCH_PARENT and the local preview otherwise.
        RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) webview2Layout.getLayoutParams();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) remoteVideoLayout.getLayoutParams();
        if(params.width != FrameLayout.LayoutParams.MATCH_PARENT) {
            if(webViewParams.width == FrameLayout.LayoutParams.MATCH_PARENT) {
                if(params.topMargin == AVUIControl.topM || params.topMargin == AVUIControl.topM +AVUIControl.getTitleBarHeight()){
                    layoutWebview(false, true);
                } else {
                    layoutWebview(false, false);
                }
                layoutRemoteVideo(true, false);
            } else {
                if(params.topMargin == AVUIControl.topM || params.topMargin == AVUIControl.topM +AVUIControl.getTitleBarHeight()){
                    layoutLocalVideo(false, true);
                } else {
                    layoutLocalVideo(false, false);
                }
                layoutRemoteVideo(true, false);
                recorder.invalidVideo();
            }
        }
    }
    private void onLocalVideoClicked() {
        // Works only while the local pane is small: it takes the full screen and the remote or the
        // webview2 pane, whichever was full, takes its slot. The recorder redraws in every case.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) remoteVideoLayout.getLayoutParams();
        FrameLayout.LayoutParams localParams = (FrameLayout.LayoutParams) localVideoLayout.getLayoutParams();
        if(localParams.width == AVUIControl.glWidth) {
            if(params.width == FrameLayout.LayoutParams.MATCH_PARENT) {
                if(localParams.topMargin == AVUIControl.topM || localParams.topMargin == AVUIControl.topM +AVUIControl.getTitleBarHeight()){
                    layoutRemoteVideo(false, true);
                } else {
                    layoutRemoteVideo(false, false);
                }
            } else {
                if(localParams.topMargin == AVUIControl.topM || localParams.topMargin == AVUIControl.topM +AVUIControl.getTitleBarHeight()){
                    layoutWebview(false, true);
                } else {
                    layoutWebview(false, false);
                }
            }
            layoutLocalVideo(true, false);
        }
        recorder.invalidVideo();
    }

    /**
     * 隐藏本地视频并调整其余窗口位置
     */
    private void hideGLViews() {
        // Removes the local preview from the layout after interaction. If local was full, the
        // remote pane becomes full in its place; if local sat in the upper slot, the pane in the
        // lower slot moves up by glHeight (220 becomes 20 with topM 20 and glHeight 200). If local
        // sat in the lower slot, it is simply hidden.
        FrameLayout.LayoutParams localParams = (FrameLayout.LayoutParams) localVideoLayout.getLayoutParams();
        FrameLayout.LayoutParams remoteParams = (FrameLayout.LayoutParams) remoteVideoLayout.getLayoutParams();
        RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) webview2Layout.getLayoutParams();
        // After onRemoteVideoClicked the hidden local pane holds the remote pane's old slot; if
        // that was the upper slot, webview2 moves up below.
        if (localParams.width == FrameLayout.LayoutParams.MATCH_PARENT) {
            localVideoLayout.setVisibility(View.GONE);
            if (remoteParams.topMargin != AVUIControl.topM
                    && remoteParams.topMargin != AVUIControl.getTitleBarHeight() + AVUIControl.topM) {
                onRemoteVideoClicked();
                return;
            }
            onRemoteVideoClicked();
        } else {
            if (localParams.topMargin != AVUIControl.topM
                    && localParams.topMargin != AVUIControl.getTitleBarHeight() + AVUIControl.topM) {
                localVideoLayout.setVisibility(View.GONE);
                return;
            }
            localVideoLayout.setVisibility(View.GONE);
            // The lower pane is the remote one when it is small, otherwise webview2.
            if (remoteParams.width != FrameLayout.LayoutParams.MATCH_PARENT) {
                remoteParams.topMargin -= AVUIControl.glHeight;
                remoteVideoLayout.setLayoutParams(remoteParams);
                return;
            }
        }
        webViewParams.topMargin -= AVUIControl.glHeight;
        webview2Layout.setLayoutParams(webViewParams);
    }

    private void layoutRemoteVideo(boolean fullScreen, boolean onTop) {
        // The variable holds the remote pane's params. Full screen turns off its own swipe
        // listener, turns it on for the other two panes, and raises the local pane if it is the
        // bottom child, so it stays visible above the remote video.
        FrameLayout.LayoutParams webViewlayoutParams = (FrameLayout.LayoutParams) remoteVideoLayout.getLayoutParams();
        if(fullScreen) {
            remoteVideoLayout.setOnTouchListener(null);
            localVideoLayout.setOnTouchListener(this);
            webview2Layout.setOnTouchListener(this);

            webViewlayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            webViewlayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            webViewlayoutParams.leftMargin = 0;
            webViewlayoutParams.topMargin = 0;
            remoteVideoLayout.setLayoutParams(webViewlayoutParams);
            View child = liveLayout.getChildAt(0);
            if(child.getId() == R.id.activity_join_code_video)
                child.bringToFront();
        } else {
            // Slot tops as in layoutWebview: landscape topM or topM + glHeight, with the title bar
            // height added in portrait.
            int topM = 0;
            Configuration cfg = getResources().getConfiguration();
            if(cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(onTop)
                    topM = AVUIControl.topM;
                else
                    topM = AVUIControl.topM + AVUIControl.glHeight;
            } else {
                if(onTop)
                    topM = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
                else
                    topM = AVUIControl.getTitleBarHeight() + AVUIControl.topM + AVUIControl.glHeight;
            }

            webViewlayoutParams.topMargin = topM;

            webViewlayoutParams.width = AVUIControl.glWidth;
            webViewlayoutParams.height = AVUIControl.glHeight;
            webViewlayoutParams.leftMargin = AVUIControl.leftM;
            remoteVideoLayout.setLayoutParams(webViewlayoutParams);
        }

    }

    private void layoutLocalVideo(boolean fullScreen, boolean onTop) {
        // The variable holds the local pane's params. Full screen hides memberPositionView; a
        // small pane shows it and moves inviteViews to the same slot, width and left margin.
        FrameLayout.LayoutParams webViewlayoutParams = (FrameLayout.LayoutParams) localVideoLayout.getLayoutParams();
        if(fullScreen) {
            remoteVideoLayout.setOnTouchListener(this);
            localVideoLayout.setOnTouchListener(null);
            webview2Layout.setOnTouchListener(this);

            webViewlayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            webViewlayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            webViewlayoutParams.leftMargin = 0;
            webViewlayoutParams.topMargin = 0;
            localVideoLayout.setLayoutParams(webViewlayoutParams);
            // If the remote pane is the bottom child, it is raised so it stays above the
            // full-screen preview.
            View child = liveLayout.getChildAt(0);
            if(child.getId() == R.id.activity_join_code_remote_video)
                child.bringToFront();
            memberPositionView.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams invitedparams = (RelativeLayout.LayoutParams) inviteViews.getLayoutParams();
            invitedparams.width = AVUIControl.glWidth;
            invitedparams.leftMargin = AVUIControl.leftM;
            int topM = 0;
            Configuration cfg = getResources().getConfiguration();
            if(cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(onTop) {
                    webViewlayoutParams.topMargin = AVUIControl.topM;
                    topM = AVUIControl.topM;
                }else {
                    webViewlayoutParams.topMargin = AVUIControl.topM + AVUIControl.glHeight;
                    topM = AVUIControl.topM + AVUIControl.glHeight;
                }
            } else {
                if(onTop) {
                    webViewlayoutParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
                    topM = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
                } else {
                    webViewlayoutParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM + AVUIControl.glHeight;
                    topM = AVUIControl.getTitleBarHeight() + AVUIControl.topM + AVUIControl.glHeight;
                }
            }
            invitedparams.topMargin = topM;

            webViewlayoutParams.width = AVUIControl.glWidth;
            webViewlayoutParams.height = AVUIControl.glHeight;
            webViewlayoutParams.leftMargin = AVUIControl.leftM;

            inviteViews.setLayoutParams(invitedparams);

            memberPositionView.setVisibility(View.VISIBLE);
            localVideoLayout.setLayoutParams(webViewlayoutParams);
        }

    }

    /**
     * Last display rotation seen by the orientation listener; the preview is redrawn only when
     * this value changes.
     */
    private int lastRotation;
    private OrientationEventListener orientationListener;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the static room and user state, since the process may be recreated with these
        // singletons empty; recoverData reads the same keys back.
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

    @Override
    protected void recoverData(Bundle savedInstanceState) {
        // Copies the saved user fields into the existing MySelfInfo singleton instead of replacing
        // it, then restores each CurLiveInfo field from the same keys onSaveInstanceState wrote.
        super.recoverData(savedInstanceState);
        if (savedInstanceState != null) {
            Serializable liveInfo = savedInstanceState
                    .getSerializable("MySelfInfo");
            if (liveInfo != null && (liveInfo instanceof MySelfInfo)) {
                LogUtil.e("bbf", "MySelfInfo " + liveInfo.toString());
                MySelfInfo mySelfInfo = (MySelfInfo) liveInfo;
                MySelfInfo.getInstance().setId(mySelfInfo.getId());
                MySelfInfo.getInstance().setNickName(mySelfInfo.getNickName());
                MySelfInfo.getInstance().setAvatar(mySelfInfo.getAvatar());
                MySelfInfo.getInstance().setUserSig(mySelfInfo.getUserSig());
                MySelfInfo.getInstance().setIdStatus(mySelfInfo.getIdStatus());
                MySelfInfo.getInstance().setIsManager(mySelfInfo.isManager());
                MySelfInfo.getInstance().setIsSilence(mySelfInfo.isSilence());
                MySelfInfo.getInstance().setMyRoomNum(mySelfInfo.getMyRoomNum());

            }
            CurLiveInfo.setLiveOnlineVO((LiveOnlineVO) savedInstanceState
                    .getSerializable("LiveOnlineVO"));
            CurLiveInfo.setLiveShareVO((LiveShareVO) savedInstanceState
                    .getSerializable("LiveShareVO"));
            CurLiveInfo.setIsTaste(savedInstanceState.getBoolean("isTaste"));
            CurLiveInfo.setIsInLive(savedInstanceState.getBoolean("isInLive"));
            CurLiveInfo.setIsReJoin(savedInstanceState.getBoolean("isReJoin"));
            CurLiveInfo.setTasteDuration(savedInstanceState
                    .getLong("tasteDuration"));
            CurLiveInfo.setMyTasteDuration(savedInstanceState
                    .getLong("myTasteDuration"));
            CurLiveInfo.setTitle(savedInstanceState.getString("title"));
            CurLiveInfo.setRoomNum(savedInstanceState.getLong("roomNum"));
            CurLiveInfo.setHostID(savedInstanceState.getString("hostID"));
            CurLiveInfo.setHostName(savedInstanceState.getString("hostName"));
            CurLiveInfo.setHostAvator(savedInstanceState
                    .getString("hostAvator"));
            CurLiveInfo.setCurrentRequestCount(savedInstanceState
                    .getInt("currentRequestCount"));
        }
    }

    /**
     * Last height received with EVENT_LIVE_INPUT; repeated equal values are skipped.
     */
    private int lastPaddingValue = 0;
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(EventMessage eventMessage) {
        // Handles follow events by announcing them in chat, input height changes by padding the
        // unread layout, and state 5 by clearing the badge.
        int eventState = eventMessage.getState();
        switch (eventState) {
            case EventConstant.EVENT_FOLLOW:
                String teacherId = "";
                String teacherName = "";
                Object teacherO = eventMessage.getO();
                if (teacherO instanceof TeacherProfileVO) {
                    TeacherProfileVO teacherProfileVO = (TeacherProfileVO) eventMessage.getO();
                    teacherId = teacherProfileVO.getUser_id();
                    teacherName = teacherProfileVO.getNickname();
                } else if (teacherO instanceof TeacherDetail) {
                    TeacherDetail teacherDetail = (TeacherDetail) eventMessage.getO();
                    teacherId = teacherDetail.getUserId() + "";
                    teacherName = teacherDetail.getNickname();
                } else if (teacherO instanceof String) {
                    teacherId = (String) teacherO;
                    teacherName = "老师";
                }
                // Following this room's host is announced with the label "老师"; other users by
                // their nickname.
                if (!TextUtils.isEmpty(teacherId) && teacherId.equals(CurLiveInfo.getHostID())) {
                    sendMsg(MySelfInfo.getInstance().getNickName()
                            + LiveBJMsgUtils.keyList.get(0) + "老师");
                } else {
                    sendMsg(MySelfInfo.getInstance().getNickName()
                            + LiveBJMsgUtils.keyList.get(0) + teacherName);
                }
                break;
            case EventConstant.EVENT_LIVE_INPUT:
                int editHeight = (Integer) eventMessage.getO();
                if (editHeight == lastPaddingValue) {
                    return;
                }
                lastPaddingValue = editHeight;
                LinearLayout layout = (LinearLayout) findViewById(R.id.linear_msg_unread_count);
                int bottom = 0;

                // Padding lifts the unread layout above the input: its screen top plus its height
                // minus editHeight. Example: top 1500, height 100 and editHeight 900 give 700.
                // Negative results become 0, and editHeight 0 removes the padding.
                if (editHeight != 0) {
                    int[] loc = new int[2];
                    layout.getLocationOnScreen(loc);
                    bottom = loc[1] + layout.getMeasuredHeight() - editHeight;
                }

                bottom = (bottom < 0) ? 0 : bottom;
                layout.setPadding(0, 0, 0, bottom);
                break;
            case 5:
                if (unreadCountText.getVisibility() == View.VISIBLE) {
                    unreadCount = 0;
                    unreadCountText.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Slides a small pane off to the left, from leftM to -glWidth over 300 ms. First it removes
     * the click listeners of the two small panes so a tap cannot swap them while hidden;
     * startShowGLViewAnimation puts them back.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startHideGLViewAnimation(final View view) {
        FrameLayout.LayoutParams localParams = (FrameLayout.LayoutParams) localVideoLayout.getLayoutParams();
        FrameLayout.LayoutParams remoteParams = (FrameLayout.LayoutParams) this.remoteVideoLayout.getLayoutParams();
        //移除OnClick监听器
        if (localParams.width == FrameLayout.LayoutParams.MATCH_PARENT) {
            remoteVideoLayout.setOnClickListener(null);
            webview2Layout.setOnClickListener(null);
        } else if (remoteParams.width != FrameLayout.LayoutParams.MATCH_PARENT) {
            localVideoLayout.setOnClickListener(null);
            remoteVideoLayout.setOnClickListener(null);
        } else {
            localVideoLayout.setOnClickListener(null);
            webview2Layout.setOnClickListener(null);
        }
        // The member position marker belongs to the small local preview and goes away with it.
        if (view.getId() == R.id.activity_join_code_video) {
            memberPositionView.setVisibility(View.GONE);
        }
        //滑动动画
        ValueAnimator anim = ValueAnimator.ofFloat(AVUIControl.leftM, 0 - AVUIControl.glWidth);
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                view.setX(currentValue);
            }
        });
        // 开始执行动画
        anim.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startShowGLViewAnimation(final View view) {
        // Slides a pane back from -glWidth to leftM over 300 ms. On the final frame it restores
        // the click listeners of all three panes, and shows the member marker if the local preview
        // is small.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) localVideoLayout.getLayoutParams();
        ValueAnimator anim = ValueAnimator.ofFloat(0 - AVUIControl.glWidth, AVUIControl.leftM);
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                view.setX(currentValue);
                if (currentValue >= AVUIControl.leftM) {
                    if (layoutParams.width == AVUIControl.glWidth) {
                        memberPositionView.setVisibility(View.VISIBLE);
                    }
                    localVideoLayout.setOnClickListener(LiveBJActivity.this);
                    remoteVideoLayout.setOnClickListener(LiveBJActivity.this);
                    webview2Layout.setOnClickListener(LiveBJActivity.this);
                }
            }

        });
        // 开始执行动画
        anim.start();
    }

    @Override
    public void setGLViewVisibility(boolean visibility) {
    }

    /**
     * 设置里关闭了礼物功能时隐藏送礼按钮
     */
    private void hidePresentIfDisabled() {
        // If the saved setting present_switch is "0", the gift button and the learn-bean counter
        // are hidden.
        List<ItemVO> l = MetaDbManager.getInstance(this).getSetting();
        if (!Util.isNullOrEmpty(l)) {
            for (ItemVO vo : l) {
                if ("present_switch".equalsIgnoreCase(vo.getItemName()) && "0".equals(vo.getItemValue())) {
                    View h = findViewById(R.id.btn_send_gift);
                    h.setVisibility(View.GONE);
                    xuedouText.setVisibility(View.GONE);
                    return;
                }
            }
        }
    }

    /**
     * true ends interaction: it hides the local pane and stops video, audio and then publishing,
     * and shows the request button again. false starts it: the preview goes to the lower slot,
     * publishing starts, then video and audio are attached. Beauty filter calls are limited to API
     * 18 and up.
     */
    private void switchInteractMode(boolean normalMode) {
        if (normalMode) {
            expandMemberButton.setVisibility(View.GONE);
            isInteracting = false;

            hideGLViews();

            memberPositionView.setVisibility(View.GONE);
            // 停止推流
            if (recorder.isVideoAttached())
                recorder.detachVideo();

            if (recorder.isAudioAttached())
                recorder.detachAudio();
            if (recorder.isPublishing())
                recorder.stopPublishing();

            if (Build.VERSION.SDK_INT >= 18) {
                recorder.closeBeautyFilter();
            }

            memberBottomView.showInteractionLayout(true);
        } else {
            expandMemberButton.setVisibility(View.VISIBLE);
            isInteracting = true;

            localVideoLayout.setVisibility(View.VISIBLE);

            layoutLocalVideo(false, false);
            if (!recorder.isPublishing())
                recorder.publish();
            if (!recorder.isVideoAttached())
                recorder.attachVideo();
            if (!recorder.isAudioAttached())
                recorder.attachAudio();

            if (Build.VERSION.SDK_INT >= 18) {
                recorder.openBeautyFilter();
            }

            // If the panes are slid away, clicking the show button brings them back so the student
            // sees their own preview.
            if (showViewButton.getVisibility() == View.VISIBLE)
                showViewButton.performClick();
        }
    }

    /**
     * True when onPause detached the video while publishing, so onResume attaches it again.
     */
    private boolean wasVideoDetached = false;

    @Override
    protected void onResume() {
        // The rotation listener runs only while the activity is in front.
        orientationListener.enable();
        if (businessHelper != null) {
            businessHelper.getUserInfor(this, CurLiveInfo.getHostID());
        }
        super.onResume();
        // Video detached in onPause is attached again only if publishing is still on.
        if (recorder != null && recorder.isPublishing() && wasVideoDetached) {
            recorder.attachVideo();
            wasVideoDetached = false;
        }

        // A new bright-screen wake lock is taken on each resume and released in onPause.
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager
                .ON_AFTER_RELEASE, logTag);
        wakeLock.acquire();
    }

    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    @Override
    protected void onPause() {
        orientationListener.disable();
        super.onPause();
        if (wakeLock != null)
            wakeLock.release();

        // Camera video stops while paused; errors in the recorder calls are printed and ignored.
        try {
            if (recorder != null && recorder.isPublishing() && recorder
                    .isVideoAttached()) {
                wasVideoDetached = true;
                recorder.detachVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops both timers so no task posts to the handler after destroy, then leaves the room.
        try {
            //stop the countdown

            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            refreshTimer.cancel();
            if (liveRoom != null)
                liveRoom.quitRoom();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pairs with onCreate, so the singletons keep no destroyed room.
        PushManager.getInstance().removeUnreadMsgCountChangeListener(unreadMsgListener);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Activity rooms hide all three follow buttons.
        if ("1".equals(CurLiveInfo.getLiveOnlineVO().getActivity_type())) {

            followButton.setVisibility(View.GONE);
            followButtonSecond.setVisibility(View.GONE);
            followButtonThird.setVisibility(View.GONE);
        }
        // The refreshed unread count reaches unreadMsgListener and updates the message button's
        // dot.
        PushManager.getInstance().updateUnreadMsgCount();
    }

    /**
     * Builds the gesture listener here; onCreate wraps it in a GestureDetector once a context
     * exists.
     */
    public LiveBJActivity() {
        gestureListener = new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Both distances are previous minus current positions, so moving 30 px left and 5
                // px down gives 30 and -5, which counts as horizontal. A leftward swipe hides the
                // two small panes, shows the button that brings them back, and consumes the
                // gesture.
                if (distanceX > distanceY) {
                    if (e1.getX() > e2.getX()) {
                        FrameLayout.LayoutParams localParams = (FrameLayout.LayoutParams) localVideoLayout.getLayoutParams();
                        FrameLayout.LayoutParams remoteParams = (FrameLayout.LayoutParams) remoteVideoLayout.getLayoutParams();
                        if (localParams.width == FrameLayout.LayoutParams.MATCH_PARENT) {
                            startHideGLViewAnimation(remoteVideoLayout);
                            startHideGLViewAnimation(webview2Layout);
                        } else if (remoteParams.width != FrameLayout.LayoutParams.MATCH_PARENT) {
                            startHideGLViewAnimation(localVideoLayout);
                            startHideGLViewAnimation(remoteVideoLayout);
                        } else {
                            startHideGLViewAnimation(localVideoLayout);
                            startHideGLViewAnimation(webview2Layout);
                        }
                        showViewButton.setVisibility(View.VISIBLE);
                        showViewButton.bringToFront();
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }
        };
    }

    /**
     * Built in initViews through createQuitDialog and reused for every quit confirmation.
     */
    private CustomDialog quitDialog;
    private WindowManager windowManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Dropping the saved fragment state keeps the support library from restoring an old
        // courseware fragment; onInitSuccess adds a fresh one.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        LogUtil.d("bbf", "--------------------------------------------LiveBJActivityCreate------------------------------------------------------------------");

        // Called before super.onCreate so the transparent action bar is set before the base class
        // builds its window.
        useTransparentActionBar();
        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(this, "zhiboshi_enter"); // 埋点
        setContentView(R.layout.activity_live_baijia);

        PushManager.getInstance().addUnreadMsgCountChangeListener(unreadMsgListener);
        LogUtil.d("bbf", "onCreate roomId:"
                + CurLiveInfo.getRoomNum());

        gestureDetector = new GestureDetector(this, gestureListener);

        // The helpers call back into this activity through LiveBusinessView and LiveTimerView;
        // they must exist before onInitSuccess uses them.
        businessHelper = new LiveBusinessHelper(this, this);
        timerHelper = new LiveTimerHelper(this);
        // Views are looked up first, because both layout passes and hidePresentIfDisabled read the
        // fields initViews sets.
        initViews();
        updateLayoutByOrientation();
        applyOrientationLayout();

        hidePresentIfDisabled();

        // Registered before entering the room so follow and input events are not missed; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        this.enterRoom();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Starting rotation for the listener below, which is enabled in onResume and disabled in
        // onPause.
        lastRotation = windowManager.getDefaultDisplay().getRotation();

        //屏幕旋转时刷新推流画面
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Only a change of display rotation matters; while the student publishes video,
                // the recorder redraws its preview.
                int nowRotation = windowManager.getDefaultDisplay().getRotation();
                if (nowRotation != lastRotation) {
                    lastRotation = nowRotation;
                    if (recorder != null && recorder.isPublishing() && recorder.isVideoAttached()) {
                        recorder.invalidVideo();
                    }
                }
            }
        };

        hideButtonsForActivityLive();
    }

    /**
     * 进入百家直播间
     */
    public void enterRoom() {
        // Enters as a student with the account's id, nickname and avatar and the live info's
        // signature; the result arrives through launchListener. With no account the activity
        // closes.
        if (GlobalCache.getInstance().getAccount() != null) {
            liveRoom = LiveSDK.enterRoom(this, CurLiveInfo.getRoomNum(), GlobalCache.getInstance().getAccount().getUserId() + "",
                    GlobalCache.getInstance().getAccount().getNickName(), LPConstants.LPUserType.Student,
                    GlobalCache.getInstance().getAccount().getAvatar(), CurLiveInfo.getLiveOnlineVO().getBjSign(), launchListener);
        } else {
            this.finish();
        }
    }

    /**
     * Launch callbacks: each step is logged, success runs onInitSuccess, and an error shows a
     * toast and closes the activity.
     */
    private LPLaunchListener launchListener = new LPLaunchListener() {
        @Override
        public void onLaunchSteps(int curStep, int totalSteps) {
            Log.i("init steps", "step:" + curStep + "/" + totalSteps);
        }

        @Override
        public void onLaunchSuccess(LiveRoom liveRoom) {
            LiveBJActivity.this.onInitSuccess(liveRoom);
        }

        @Override
        public void onLaunchError(LPError lpError) {
            Log.e("error", lpError.getCode() + " " + lpError.getMessage());
            Toast.makeText(LiveBJActivity.this,
                    lpError.getMessage(), Toast.LENGTH_SHORT).show();
            LiveBJActivity.this.finish();
        }
    };

    @Override
    public void finish() {
        // Clearing the listener makes a later onInitSuccess return at once, so no room setup runs
        // on a closing activity.
        launchListener = null;
        if (liveRoom != null) {
            liveRoom.quitRoom();
        }
        super.finish();
    }
}
