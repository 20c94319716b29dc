/*
 * Plays back a recorded class inside a playback-SDK room, with two overlapping panes: one fills
 * the screen and the other is a small window sized from AVUIControl. onCreate reads the room id
 * and token from the intent, enters the room and binds a player listener. onLaunchSuccess starts
 * playback and calls judgeCanJoin, which replaces liveInfo with the viewer's pay status and free
 * minutes. onUpdatePosition compares the play position against those free minutes and pauses
 * behind a pay dialog; onPaySuccess or a later judgeCanJoin removes it. Touch on either pane goes
 * through one GestureDetector to slide panes, seek, or change brightness and volume. Portrait and
 * landscape dialog variants are swapped on configuration change.
 */
package com.bu54.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijia.player.playback.LivePlaybackSDK;
import com.baijia.player.playback.PBRoom;
import com.baijia.player.playback.mocklive.OnPlayerListener;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.ppt.LPPPTFragment;
import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.videoview.BJVideoView;
import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.bean.BjVideoInfo;
import com.bu54.custom.LivePlayerUserDetailDialog;
import com.bu54.db.MetaDbManager;
import com.bu54.live.avcontrollers.AVUIControl;
import com.bu54.live.model.MemberInfo;
import com.bu54.manager.FollowAnimManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveInfoVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.LiveOnlineViewHistoryVO;
import com.bu54.net.vo.LiveShareVO;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.UserFollowVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.FastBlur;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.util.Utils;
import com.bu54.view.CustomDialog;
import com.bu54.view.Laoshihao_BJBottomViewPresenter;
import com.bu54.view.Laoshihao_BJCenterView;
import com.bu54.view.LiveBJFramelayout;
import com.bu54.view.LiveBJRelativeLayout;
import com.bu54.view.LiveDialogBottomShareHorizontalView;
import com.bu54.view.LiveDialogBottomShareView;
import com.bu54.view.LiveDialogTopHorizontalView;
import com.bu54.view.LiveDialogTopView;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LivePlayerBJYActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, LPLaunchListener {

    /**
     * Intent extra key for the serialized LiveOnlineVO. initViews reads it; when it is absent, the
     * room id parse fails and the fatal error dialog is shown.
     */
    public final static String INTENT_LIVE = "mLiveOnlineVO";
    /**
     * Bound to the room in enterPlaybackRoom. Also used for seeking, pausing behind dialogs, and
     * forwarding lifecycle calls in onResume, onPause and onDestroy.
     */
    private BJPlayerView playerView;
    /**
     * Intent extra key for the room token given to LivePlaybackSDK.newPlayBackRoom. A null or
     * empty value makes initViews show the fatal error dialog.
     */
    public final static String TOKEN = "token";
    /**
     * Intent extra key, defaulting to true. When false, onCreate hides the header and share icon,
     * judgeCanJoin does nothing, and onPlayCompleted shows no end dialog.
     */
    public final static String IS_HAVE_TITLE = "isHaveTitle";

    /**
     * followButton is bound in initTeacherInfo, and the top and bottom buttons in initViews. All
     * three are always passed together to FollowAnimManager so their follow state stays in step.
     */
    private Button followButton,followButton_top,followButton_bottom;
    private ImageView shareView;
    private ImageView lockLandView;
    private ImageView backView;
    private TextView videoSrcText, videoSrcLandText;
    private FrameLayout topLayout;
    private FrameLayout centerContainer;
    private FrameLayout bottomContainer;
    private View topView;
    /**
     * One of the two swappable panes. When its width is MATCH_PARENT it is the full-screen pane,
     * otherwise it is the small window; onScroll and the iv_show_view click test this to decide
     * which pane to slide.
     */
    private LiveBJRelativeLayout webViewLayout;
    /**
     * The other swappable pane. initViews first sizes it as the small window through
     * updateVideoLayout; setPlayerFullscreen(false) makes it full screen.
     */
    private LiveBJFramelayout liveFrameLayout;

    /**
     * Created and attached in enterPlaybackRoom. setPlayerFullscreen and onVideoPrepared pause and
     * resume it around layout and z-order changes.
     */
    private LPPPTFragment pptFragment;
    /**
     * Container that receives pptFragment. It is made visible only in onVideoPrepared.
     */
    private FrameLayout roomJoined_placeholder;

    /**
     * Set true in onLaunchSuccess. adjust ignores every gesture until then, and onStart re-runs
     * judgeCanJoin only once it is true.
     */
    private boolean roomJoined;

    /**
     * Debounces drag seeks so that only the final position of a drag reaches PlayerSpeed.
     */
    private PlayerSpeedHandler speedHandler;
    /**
     * Running seek target during a drag. It is reloaded from the player position whenever
     * needSeekSync is true, then moved one unit per scroll event while playing.
     */
    private long seekPosition;

    private AudioManager audioManager;

    private View showViewButton;

    /**
     * Rebuilt in onVideoInfoInitialized with one entry per definition the video offers, then
     * handed to centerView.
     */
    private List<BjVideoInfo> videoInfos;

    /**
     * Holds the activity only through a WeakReference, so a seek still queued after the activity
     * is collected is dropped instead of keeping it reachable.
     */
    private static class PlayerSpeedHandler extends Handler {
        private WeakReference<LivePlayerBJYActivity> activityRef;

        private PlayerSpeedHandler(LivePlayerBJYActivity activity) {
            activityRef = new WeakReference<LivePlayerBJYActivity>(activity);
        }

        /**
         * Each call removes any pending seek before posting a new one 1000 ms later. Only the last
         * position of a drag is applied: scroll events at 0, 200 and 400 ms give one PlayerSpeed
         * call at about 1400 ms with the position from the 400 ms event.
         */
        private void scheduleSeek(int position) {
            removeMessages(0);
            Message msg = obtainMessage(0);
            msg.what = 0;
            msg.arg1 = position;
            sendMessageDelayed(msg, 1000);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already be collected when the delayed message arrives. In that case
            // the message is ignored.
            if (activityRef.get() == null) {
                return;
            }
            if (msg.what == 0) {
                activityRef.get().PlayerSpeed(msg.arg1);
            }
        }
    }
    /**
     * Created in initViews. onTouch feeds it events from both panes, and its only active callback
     * is onScroll.
     */
    GestureDetector gestureDetector;
    //用于调节屏幕亮度WindowManager.LayoutParams
    WindowManager.LayoutParams windowParams;
    //为true时，下次滑动进度从播放器当前位置开始计算
    private boolean needSeekSync = true;
    /**
     * Minimum gap in milliseconds between two volume steps in adjust. With scroll events every 10
     * ms, roughly every other event changes the volume.
     */
    private long volumeInterval = 20;
    /**
     * Time of the last applied volume step, compared against volumeInterval.
     */
    private long lastVolumeTime = 0;

    GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        // Returning false lets the touched pane's own click handling also see the press, so taps
        // still reach onClick while drags are handled in onScroll.
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            FrameLayout.LayoutParams wparams = (FrameLayout.LayoutParams) webViewLayout.getLayoutParams();
            FrameLayout.LayoutParams pparams = (FrameLayout.LayoutParams) liveFrameLayout.getLayoutParams();

            // Takes moves that are more horizontal than vertical and whose total travel from the
            // down point is to the left. A leftward swipe that starts on the small window slides a
            // pane off screen; anywhere else it becomes a rewind.
            if (Math.abs(distanceX) > Math.abs(distanceY) && e1.getX() > e2.getX()) {//水平滑动
                // The full-screen pane here is webViewLayout, so the small window is
                // liveFrameLayout.
                if (wparams.width == FrameLayout.LayoutParams.MATCH_PARENT) {//是否全屏
                    int x = liveFrameLayout.getRight();
                    int y = liveFrameLayout.getBottom();
                    int x1 = webViewLayout.getRight();

                    // The start point is tested only against the small window's right and bottom
                    // edges, which places it in the window when the window sits near the top-left
                    // corner.
                    if (e1.getX() <= x && e1.getY() <= y) {
                        // The click listener is removed so the slide does not also count as a tap
                        // that swaps panes. startShowGLViewAnimation restores it once the pane is
                        // back at leftM.
                        liveFrameLayout.setOnClickListener(null);
                        LivePlayerBJYActivity.this.startHideGLViewAnimation(LivePlayerBJYActivity.this.liveFrameLayout);
                    } else {
                        // A leftward swipe outside the small window goes to adjust as a rewind. x1
                        // is the full pane's right edge, which adjust uses to split the screen in
                        // half.
                        adjust(e1, e2, distanceX, distanceY, x1);
                        return true;
                    }
                } else {
                    // When webViewLayout is not full width and liveFrameLayout is not full width
                    // either, no pane is clearly the small one, so the move is only consumed.
                    if (pparams.width != FrameLayout.LayoutParams.MATCH_PARENT) {
                        return true;
                    }
                    // liveFrameLayout is full screen here, so webViewLayout is the small window
                    // that slides away.
                    webViewLayout.setOnClickListener(null);
                    LivePlayerBJYActivity.this.startHideGLViewAnimation(LivePlayerBJYActivity.this.webViewLayout);
                }
                // After either pane slides out, this button is raised above both panes so a tap
                // can bring the window back through the iv_show_view click.
                showViewButton.setVisibility(View.VISIBLE);
                showViewButton.bringToFront();
                return true;
            }

            // Handles rightward or vertical moves. In frontLiveMode they are ignored; otherwise
            // moves that start on the small window are swallowed, and the rest go to adjust for
            // seek, brightness or volume.
            if (!frontLiveMode) {
                int x = liveFrameLayout.getRight();
                int y = liveFrameLayout.getBottom();
                int x1 = webViewLayout.getRight();
                if (e1.getX() <= x && e1.getY() <= y) {
                    return true;
                }
                adjust(e1, e2, distanceX, distanceY, x1);
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

    };

    /**
     * Decides by the direction of the move. Horizontal rightward travel seeks forward, horizontal
     * leftward travel seeks back, and other moves change brightness on the left half of width x1
     * or volume on the right half. It does nothing before the room is joined.
     */
    public void adjust(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, int x1) {
        if (!roomJoined) {
            return;
        }

        // Forward seek needs a visible player. Example: current position 120 and ten scroll events
        // while playing gives seekPosition 130, shown by centerView and scheduled for PlayerSpeed.
        // While paused the target does not move.
        if (Math.abs(distanceX) > Math.abs(distanceY) && e2.getX() - e1.getX() > 0) {// 快进
            if (playerView != null && playerView.getVisibility() == View.VISIBLE) {
                // needSeekSync is true at the start of a drag and again after each applied seek,
                // so the target restarts from the real play position instead of an old drag value.
                if (needSeekSync) {
                    seekPosition = playerView.getCurrentPosition();
                    needSeekSync = false;
                }
                if (playerView.isPlaying()) {
                    seekPosition += 1;
                }
                if (centerView != null) {
                    centerView.showProgressSlide1((int) seekPosition);
                }
                speedHandler.scheduleSeek((int) seekPosition);
            }
            return;
        } else if (Math.abs(distanceX) > Math.abs(distanceY) && e1.getX() - e2.getX() > 0) {// 快退
            // The rewind path mirrors the forward path, lowering the target by one per scroll
            // event while playing.
            if (needSeekSync) {
                seekPosition = playerView.getCurrentPosition();
                needSeekSync = false;
            }
            if (playerView.isPlaying()) {
                seekPosition -= 1;
            }
            // Keeps the target from going below the start of the video.
            if (seekPosition < 0) {
                seekPosition = 0;
            }
            if (centerView != null) {
                centerView.showProgressSlide1((int) seekPosition);
            }
            speedHandler.scheduleSeek((int) seekPosition);
            return;
        } else {
            /**
             * 调节屏幕亮度
             */
            if (e1.getX() <= x1 / 2) {//当手指滑动的位置在屏幕的左半部分的时
                // distanceY below zero means the finger is moving down. With more than 30 px of
                // total downward travel, each event lowers brightness by 5 on a 0–255 scale.
                // Example: 0.5 becomes 127.5 − 5 = 122.5, stored as about 0.480.
                if (Math.abs(distanceY) > Math.abs(distanceX) && distanceY < 0 && e2.getY() - e1.getY() > 30) {
                    // windowParams.screenBrightness starts from the value set in initViews, which
                    // is in the range 0 to 1, so scaling by 255 gives the system scale.
                    float screenBrightness = windowParams.screenBrightness * 255 - 5;
                    if (screenBrightness < 0) {
                        screenBrightness = 0;
                    }
                    LogUtil.d("zzg_tt", "screenBrightness-------" + screenBrightness);
                    windowParams.screenBrightness = screenBrightness * (1 / 255F);
                    getWindow().setAttributes(windowParams);
                } else if (Math.abs(distanceY) > Math.abs(distanceX) && e1.getY() - e2.getY() > 30) {
                    float screenBrightness = windowParams.screenBrightness * 255 + 5;
                    if (screenBrightness > 255) {
                        screenBrightness = 255;
                    }
                    LogUtil.d("zzg_tt", "screenBrightness-------" + screenBrightness);
                    windowParams.screenBrightness = screenBrightness * (1 / 255F);
                    getWindow().setAttributes(windowParams);
                }

            } else {
                /**
                 * 调节音量
                 */
                int mMax5;
                long currentTimeMillis;
                // On the right half, upward travel of more than 30 px raises the music stream by
                // one step, capped at the stream maximum. Steps closer than volumeInterval to the
                // previous one are skipped.
                if (Math.abs(distanceY) > Math.abs(distanceX) && e1.getY() - e2.getY() > 30) {
                    // 增大音量
                    mMax5 = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastVolumeTime < volumeInterval) {
                        return;
                    }
                    lastVolumeTime = currentTimeMillis;
                    int mVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;

                    if (mVolume > mMax5) mVolume = mMax5;

                    // FLAG_PLAY_SOUND makes the system play its volume feedback tone for each
                    // step.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, AudioManager.FLAG_PLAY_SOUND);
                    // Without a centerView the volume still changes; only the on-screen indicator
                    // is skipped.
                    if (centerView == null) {
                        return;
                    }
                    centerView.showVolumeSlide(mVolume, mMax5);

                } else if (Math.abs(distanceY) > Math.abs(distanceX) && distanceY < 0 && e2.getY()
                        - e1.getY() > 30) {

                    //减小音量
                    mMax5 = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    //避免事件过快，音量变化过快
                    currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastVolumeTime < volumeInterval) {
                        return;
                    }
                    lastVolumeTime = currentTimeMillis;
                    int mVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
                    if (mVolume < 0) mVolume = 0;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, AudioManager.FLAG_PLAY_SOUND);
                    if (centerView == null) {
                        return;
                    }
                    centerView.showVolumeSlide(mVolume, mMax5);
                }
            }
        }
    }

    /**
     * Shows a non-cancelable error dialog whose only button finishes the activity. A code of −1
     * replaces the message with a fixed network-failure text. Nothing is shown when the activity
     * is already finishing.
     */
    private void showLoadErrorDialog(long code, String message) {
        if (!isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            if (code == -1) {
                builder.setMessage("获取视频信息失败，请检查网络后重试");
            } else {
                builder.setMessage(message);
            }
            builder.setPositiveButton("确定",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialog.cancel();
                            finish();
                        }
                    });
            CustomDialog mDialog = builder.create();
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }
    }

    /**
     * Prepares the shared end-dialog layout for landscape. The root is sized to the full screen
     * width and height, and text sizes and margins are scaled by the UI height multiple. Example:
     * zoom 1.5 gives a 36 px count, a 135 px replay top margin and a 30 px back top margin.
     */
    private void styleLandscapeEndView(View endDialogView) {
        final float zoom = GlobalCache.getInstance().getUiHeightMultiple();

        RelativeLayout ll_root = (RelativeLayout) endDialogView
                .findViewById(R.id.ll_root);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_root
                .getLayoutParams();
        layoutParams.height = Util.getScreenHeights(LivePlayerBJYActivity.this);
        layoutParams.width = Util.getScreenWidth(LivePlayerBJYActivity.this);
        ll_root.setLayoutParams(layoutParams);

        TextView viewCountText = (TextView) endDialogView
                .findViewById(R.id.tv_count);
        TextView viewCountPText = (TextView) endDialogView
                .findViewById(R.id.tv_count_p);

        LiveDialogTopHorizontalView ldtv = (LiveDialogTopHorizontalView) endDialogView
                .findViewById(R.id.ldtv);
        final ImageView headBlur = (ImageView) endDialogView
                .findViewById(R.id.head_blur);
        // The teacher head image is loaded asynchronously and blurred into head_blur. Load
        // failures and blur exceptions are ignored, so the view keeps its layout image.
        ImageLoader.getInstance(LivePlayerBJYActivity.this.getApplicationContext()).downLoadBitmap(liveOnlineVO.getHeadUrl(), new ImageLoader.ImageLoadCallBack() {

            @Override
            public void onFail(String error) {

            }

            @Override
            public void onComplete(Bitmap bitmap, String url) {
                if (bitmap != null) {
                    try {
                        Bitmap bitmap2 = FastBlur.blur(
                                bitmap);
                        headBlur.setImageBitmap(bitmap2);


                    } catch (Exception e) {
                    }
                }

            }
        }, true);

        // The last argument is the fixed label shown by the top view; the limit dialogs replace it
        // afterwards with setBigTitle.
        ldtv.setData(liveOnlineVO.getUser_nickname(), liveOnlineVO.getO_title(),liveOnlineVO.getSchoolName(),liveOnlineVO.getFamousTag(),liveOnlineVO.getHeadUrl(),"回放结束");

        Button btBack = (Button) endDialogView.findViewById(R.id.bt_back);
        Button btToReplay = (Button) endDialogView
                .findViewById(R.id.bt_to_replay);

        LiveDialogBottomShareHorizontalView bshv = (LiveDialogBottomShareHorizontalView) endDialogView
                .findViewById(R.id.ldbsv);

        // Gives the share view the room id it shares. The limit dialogs later overwrite the count
        // text set below with the price.
        bshv.setRoomid(liveOnlineVO.getRoom_id());

        viewCountText.setText(liveOnlineVO.getViews_num());

        // Sizes are in raw pixels scaled by zoom, not in scale-independent units, so they follow
        // the screen height multiple and ignore the user's font scale.
        viewCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (zoom * 24));
        viewCountText.setShadowLayer(1 * zoom, 0 * zoom, 1 * zoom,
                Color.parseColor("#80000000"));

        viewCountPText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (zoom * 12));
        viewCountPText.setShadowLayer(1 * zoom, 0 * zoom, 1 * zoom,
                Color.parseColor("#80000000"));
        // Only the caption gets bottom padding in landscape, while the count's padding is cleared.
        viewCountPText
                .setPadding(0, 0, 0, (int) ((37 * zoom)));
        viewCountText.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams replayParams = (LinearLayout.LayoutParams) btToReplay
                .getLayoutParams();
        replayParams.topMargin = (int) (90 * zoom);
        btToReplay.setLayoutParams(replayParams);
        Util.setLiveDialogStyle(btToReplay);

        LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) btBack
                .getLayoutParams();
        backParams.topMargin = (int) (20 * zoom);
        btBack.setLayoutParams(backParams);
        Util.setLiveDialogStyle(btBack);

    }


    /**
     * Portrait variant of styleLandscapeEndView. The root gets new params of MATCH_PARENT width
     * and screen height, the share view also gets a share type, and the margins differ. Example:
     * zoom 2 gives a 78 px count top margin, an 80 px replay margin and a 32 px back margin.
     */
    private void styleEndView(View endDialogView) {
        final float zoom = GlobalCache.getInstance().getUiHeightMultiple();

        RelativeLayout ll_root = (RelativeLayout) endDialogView
                .findViewById(R.id.ll_root);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (Util.getScreenHeights(LivePlayerBJYActivity.this)));
        ll_root.setLayoutParams(layoutParams);

        TextView viewCountText = (TextView) endDialogView
                .findViewById(R.id.tv_count);
        TextView viewCountPText = (TextView) endDialogView
                .findViewById(R.id.tv_count_p);

        LiveDialogTopView ldtv = (LiveDialogTopView) endDialogView
                .findViewById(R.id.ldtv);

        final ImageView headBlur = (ImageView) endDialogView
                .findViewById(R.id.head_blur);
        ImageLoader.getInstance(LivePlayerBJYActivity.this.getApplicationContext()).downLoadBitmap(liveOnlineVO.getHeadUrl(), new ImageLoader.ImageLoadCallBack() {

            @Override
            public void onFail(String error) {

            }

            @Override
            public void onComplete(Bitmap bitmap, String url) {
                if (bitmap != null) {
                    try {
                        Bitmap bitmap2 = FastBlur.blur(
                                bitmap);
                        headBlur.setImageBitmap(bitmap2);


                    } catch (Exception e) {
                    }
                }

            }
        }, true);


        ldtv.setData(liveOnlineVO.getUser_nickname(), liveOnlineVO.getO_title(),liveOnlineVO.getSchoolName(),liveOnlineVO.getFamousTag(),liveOnlineVO.getHeadUrl(),"回放结束");

        Button btBack = (Button) endDialogView.findViewById(R.id.bt_back);
        Button btToReplay = (Button) endDialogView
                .findViewById(R.id.bt_to_replay);

        LiveDialogBottomShareView bshv = (LiveDialogBottomShareView) endDialogView
                .findViewById(R.id.ldbsv);

        bshv.setRoomid(liveOnlineVO.getRoom_id());
        // Only the portrait share view gets this share type; the landscape view in
        // styleLandscapeEndView sets only the room id.
        bshv.setmShareType("105");

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewCountText
                .getLayoutParams();
        params.topMargin = (int) (39 * zoom);
        viewCountText.setLayoutParams(params);
        viewCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (zoom * 24));
        viewCountText.setShadowLayer(1 * zoom, 0 * zoom, 1 * zoom,
                Color.parseColor("#80000000"));

        viewCountPText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (zoom * 12));
        viewCountPText.setShadowLayer(1 * zoom, 0 * zoom, 1 * zoom,
                Color.parseColor("#80000000"));

        LinearLayout.LayoutParams replayParams = (LinearLayout.LayoutParams) btToReplay
                .getLayoutParams();
        replayParams.topMargin = (int) (40 * zoom);
        btToReplay.setLayoutParams(replayParams);
        Util.setLiveDialogStyle(btToReplay);

        LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) btBack
                .getLayoutParams();
        backParams.topMargin = (int) (16 * zoom);
        btBack.setLayoutParams(backParams);
        Util.setLiveDialogStyle(btBack);
    }


    /**
     * Must run after create and before show. It sizes the dialog window to the whole screen and
     * sets dimAmount to 1.0, which fully dims whatever is behind the dialog.
     */
    private void makeDialogFullScreen(CustomDialog dialog) {
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = Util.getScreenWidth(LivePlayerBJYActivity.this);
        windowParams.height = Util.getScreenHeights(LivePlayerBJYActivity.this);
        windowParams.dimAmount = 1.0f;
        dialog.getWindow().setAttributes(windowParams);
    }

    private LinearLayout followLayout;

    /**
     * Sends a follow request for the teacher in liveOnlineVO. Without a logged-in account, or when
     * the teacher is the viewer, it only shows a failure toast and sends nothing. The outcome goes
     * to followCallback.
     */
    private void followUser(String url, String status) {
        Account account = GlobalCache.getInstance().getAccount();
        if (account == null) {
            ToastUtils.show(LivePlayerBJYActivity.this, "关注失败");
            return;
        }
        if (Utils.isMyId(liveOnlineVO.getUser_id())) {
            ToastUtils.show(LivePlayerBJYActivity.this, "关注失败");
            return;
        }
        showProgressDialog();
        UserFollowVO vo = new UserFollowVO();
        vo.setUserId(liveOnlineVO.getUser_id());
        vo.setCreateUserId(String.valueOf(account.getUserId()));
        vo.setStatus(status);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(LivePlayerBJYActivity.this, url, request, followCallback);
    }

    /**
     * Shared by every follow request. On success it animates all follow buttons, records the
     * follow in the local database and shows a toast. onFinshed also dismisses the progress
     * dialog, which covers the error path.
     */
    private BaseRequestCallback followCallback = new BaseRequestCallback() {
        @Override
        public void onSuccess(int responseCode, Object data) {
            dismissProgressDialog();
            if (followButton != null) {
                // followButton is bound in initTeacherInfo; the null check skips the animation if
                // that has not run.
                FollowAnimManager.getInstance().followAnim(true, followButton,followButton_top,followButton_bottom, followLayout);
            }
            MetaDbManager.getInstance().insertOrUpdateFollow(liveOnlineVO.getUser_id());
            Toast.makeText(LivePlayerBJYActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
        }

        @Override
        public void onFinshed(int rspCode, Object data) {
            super.onFinshed(rspCode, data);
            dismissProgressDialog();
        }
    };

    /**
     * Swaps which pane is full screen. true makes webViewLayout full and liveFrameLayout the small
     * window; false does the reverse. Each SurfaceView draws in its own layer beneath the window,
     * so bringToFront alone cannot put one surface above another; setZOrderMediaOverlay decides
     * which surface shows on top.
     */
    private void setPlayerFullscreen(boolean isFullscreen) {
        FrameLayout.LayoutParams wparams = (FrameLayout.LayoutParams) webViewLayout
                .getLayoutParams();
        FrameLayout.LayoutParams pparams = (FrameLayout.LayoutParams) liveFrameLayout
                .getLayoutParams();
        if (isFullscreen) {
            wparams.topMargin = 0;
            wparams.leftMargin = 0;
            // −1 is MATCH_PARENT.
            wparams.width = -1;
            wparams.height = -1;
            webViewLayout.setLayoutParams(wparams);

            int orientation = getResources().getConfiguration().orientation;
            int titleBarHeight;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                titleBarHeight = 0;
            } else {
                // In portrait the small window is pushed down by the title bar height; in
                // landscape there is no title bar offset.
                titleBarHeight = AVUIControl.getTitleBarHeight();
            }

            pparams.topMargin = AVUIControl.topM + titleBarHeight;
            pparams.width = AVUIControl.glWidth;
            pparams.height = AVUIControl.glHeight;
            pparams.leftMargin = AVUIControl.leftM;
            liveFrameLayout.setLayoutParams(pparams);
            // Failures while reaching into the fragment's view tree, such as a child of an
            // unexpected type, are caught and printed. The new pane sizes stay applied even if the
            // z-order step stops partway.
            try {
                pptFragment.onPause();
                liveFrameLayout.bringToFront();
                pptFragment.onResume();
                if (playerView != null) {
                    BJVideoView videoView = playerView.getVideoView();
                    if (videoView != null) {
                        SurfaceView surfaceView = (SurfaceView) videoView
                                .getChildAt(0);
                        // The player's surface is raised to media-overlay level so it draws above
                        // the other pane's surface while liveFrameLayout is the small window.
                        surfaceView.setZOrderMediaOverlay(true);
                    }
                }
                if (pptFragment != null) {
                    // Walks webViewLayout → first child → first child → first child to reach a
                    // SurfaceView. This depends on that exact nesting inside the pane.
                    FrameLayout frameLayout = (FrameLayout) this.webViewLayout
                            .getChildAt(0);
                    if (frameLayout != null) {
                        RelativeLayout relativeLayout = (RelativeLayout) frameLayout
                                .getChildAt(0);
                        if (relativeLayout != null) {
                            FrameLayout frameLayout1 = (FrameLayout) relativeLayout
                                    .getChildAt(0);
                            if (frameLayout1 != null) {
                                SurfaceView sView = (SurfaceView) frameLayout1
                                        .getChildAt(0);
                                sView.setZOrderMediaOverlay(false);
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reverse case: webViewLayout shrinks to the small window with the same title-bar
            // rule, and liveFrameLayout fills the screen after the z-order step.
            int orientation = getResources().getConfiguration().orientation;
            wparams.topMargin = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? AVUIControl.topM
                    : AVUIControl.getTitleBarHeight() + AVUIControl.topM;
            wparams.leftMargin = AVUIControl.leftM;
            wparams.width = AVUIControl.glWidth;
            wparams.height = AVUIControl.glHeight;

            this.webViewLayout.setLayoutParams(wparams);

            try {
                pptFragment.onPause();
                this.webViewLayout.bringToFront();
                pptFragment.onResume();
                if (playerView != null) {
                    BJVideoView videoView = playerView.getVideoView();
                    if (videoView != null) {
                        SurfaceView surfaceView = (SurfaceView) videoView
                                .getChildAt(0);
                        // Z-order is inverted here so the small webViewLayout's surface draws
                        // above the full-screen player surface.
                        surfaceView.setZOrderMediaOverlay(false);
                    }
                }
                if (pptFragment != null) {
                    FrameLayout frameLayout = (FrameLayout) this.webViewLayout
                            .getChildAt(0);
                    if (frameLayout != null) {
                        RelativeLayout relativeLayout = (RelativeLayout) frameLayout
                                .getChildAt(0);
                        if (relativeLayout != null) {
                            FrameLayout frameLayout1 = (FrameLayout) relativeLayout
                                    .getChildAt(0);
                            if (frameLayout1 != null) {
                                SurfaceView sView = (SurfaceView) frameLayout1
                                        .getChildAt(0);
                                sView.setZOrderMediaOverlay(true);
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            pparams.width = -1;
            pparams.height = -1;
            pparams.leftMargin = 0;
            pparams.topMargin = 0;

            liveFrameLayout.setLayoutParams(pparams);
        }
    }

    /**
     * Binds views and gesture handling, seeds the window brightness from the system setting, and
     * reads the room from the intent. It must run before enterPlaybackRoom, initTeacherInfo
     * and bindPlayerListener, which use playerView, liveOnlineVO, the follow buttons, roomId and
     * roomToken set here.
     */
    private void initViews() {
        // 关注动画
        followLayout = (LinearLayout) findViewById(R.id.ll);
        followButton_top = (Button) findViewById(R.id.button_follow1);
        followButton_bottom= (Button) findViewById(R.id.button_follow2);
        playerView = (BJPlayerView) findViewById(R.id.playerView);
        // Must exist before any scroll reaches adjust, because adjust schedules seeks through it.
        speedHandler = new PlayerSpeedHandler(LivePlayerBJYActivity.this);

        liveFrameLayout = (LiveBJFramelayout) findViewById(R.id.live_bj_framelayout);
        liveFrameLayout.setOnClickListener(this);
        liveFrameLayout.setOnTouchListener(this);

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The window's own params object, shared with adjust, which edits it and writes it back on
        // each brightness step.
        windowParams = this.getWindow().getAttributes();
        int brightness = 0;

        try {
            // Reads the system brightness on its 0–255 scale. If the setting is missing,
            // brightness stays 0, and the window starts at brightness 0.
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e1) {

        }
        // 系统亮度为0~255，窗口亮度为0~1
        windowParams.screenBrightness = brightness / 255F;
        getWindow().setAttributes(windowParams);

        // Places liveFrameLayout as the small window before the rest of the layout is bound.
        updateVideoLayout();
        shareView = (ImageView) findViewById(R.id.iv_share);
        lockLandView = (ImageView) findViewById(R.id.lock_land);
        backView = (ImageView) findViewById(R.id.iv_back);
        videoSrcText = (TextView) findViewById(R.id.video_src);
        videoSrcLandText = (TextView) findViewById(R.id.video_src_land);


        topView=(View)findViewById(R.id.laoshihao_playtop_view);

        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        videoSrcLandText.setOnClickListener(this);
        lockLandView.setOnClickListener(this);

        webViewLayout = (LiveBJRelativeLayout) findViewById(R.id.ll_webview2);
        webViewLayout.setOnClickListener(this);
        webViewLayout.setOnTouchListener(this);

        roomJoined_placeholder = (FrameLayout) findViewById(R.id.activity_join_code_ppt);

        gestureDetector = new GestureDetector(this, gestureListener);
        showViewButton = findViewById(R.id.iv_show_view);
        showViewButton.setOnClickListener(this);
        // Puts the restore button at the player top offset from AVUIControl.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) showViewButton.getLayoutParams();
        params.topMargin = AVUIControl.player_topM;
        showViewButton.setLayoutParams(params);

        topLayout = (FrameLayout) findViewById(R.id.fl_top_layout);

        topLayout = (FrameLayout) findViewById(R.id.fl_top_layout);
        centerContainer = (FrameLayout) findViewById(R.id.laoshihao_playcenter_view);
        bottomContainer = (FrameLayout) findViewById(R.id.fl_laoshihao_playerview_bottom);
        // The presenters are kept as fields as well as given to the player, because PlayerSpeed,
        // setVideoDefinition and the gesture code call them directly.
        bottomPresenter = new Laoshihao_BJBottomViewPresenter(bottomContainer);
        playerView.setBottomPresenter(bottomPresenter);
        centerView = new Laoshihao_BJCenterView(LivePlayerBJYActivity.this, centerContainer);
        playerView.setCenterPresenter(centerView);

        // Defaults until judgeCanJoin returns: unpaid, with 5 free minutes. onUpdatePosition
        // multiplies minutes by 60, so the limit dialog appears at position 300.
        liveInfo.setIs_user("0");
        liveInfo.setRecord_free_time(5);


        liveOnlineVO = (LiveOnlineVO) getIntent().getSerializableExtra(
                INTENT_LIVE);
        // roomId stays 0 when the room id is missing or not numeric. A null liveOnlineVO also
        // ends here, through the caught exception.
        try {
            roomId = Long.parseLong(liveOnlineVO.getRoom_id());
        } catch (Exception e) {
           LogUtil.d("zzg", e+"----房间roomid错误");
        }
        LogUtil.d("zzg","----房间roomid————————" + roomId);
        roomToken = getIntent().getStringExtra(TOKEN);
        // Any missing piece of room data shows a dialog that finishes the activity when its button
        // is pressed.
        if (roomId == 0 || liveOnlineVO == null || roomToken == null || "".equals(roomToken)) {
            LogUtil.d("zzg","showError1Dialog--------classID" + roomId + "--------token" + roomToken);
            showFatalErrorDialog();
        }

    }

    /**
     * Creates the playback room from roomId and roomToken and enters it with this activity as the
     * launch listener, so onLaunchSteps, onLaunchSuccess or onLaunchError follow. It then binds
     * playerView and adds the PPT fragment with flinging turned off.
     */
    private void enterPlaybackRoom() {
        playbackRoom = LivePlaybackSDK.newPlayBackRoom(this,
                roomId, roomToken, LPConstants.LPDeployType.Product);
        playbackRoom.enterRoom(this);
        playbackRoom.bindPlayerView(playerView);

        pptFragment = new LPPPTFragment();
        pptFragment.setFlingEnable(false);
        pptFragment.setLiveRoom(playbackRoom);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.activity_join_code_ppt, pptFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved; the
        // fragment add can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onLaunchError(LPError e) {
        LogUtil.d("zzg", e.getCode() + "--------" + e.getMessage());
        showLoadErrorDialog(e.getCode(), e.getMessage());
    }

    @Override
    public void onLaunchSuccess(LiveRoom liveRoom) {
        LogUtil.d("zzg", "enter susccess");
        if (playerView != null) {
            playerView.playVideo();
        }

        roomJoined = true;
        judgeCanJoin();
    }

    @Override
    public void onLaunchSteps(int enumStep, int totalSteps) {
        // Integer progress for logging only. Example: step 3 of 4 gives 75.
        int totalProgress = enumStep * 100 / totalSteps;
        LogUtil.d("zzg", "enter Room " + totalProgress + "%");
    }

    /**
     * Set in onStop and consumed by onStart to restart playback when the activity returns to the
     * foreground.
     */
    private boolean wasPaused = false;
    private long roomId;
    private String roomToken;
    /**
     * True after a tap on the small liveFrameLayout has swapped the panes. toggleControls undoes
     * the swap, and onScroll ignores seek and adjust moves while it is set.
     */
    private Boolean frontLiveMode = false;
    private PBRoom playbackRoom;
    private LivePlayerUserDetailDialog userDetailDialog;
    private LiveOnlineVO liveOnlineVO;
    /**
     * Replaced wholesale by judgeCanJoin's response. onUpdatePosition reads its free minutes and
     * pay flag.
     */
    private LiveInfoVO liveInfo = new LiveInfoVO();
    private boolean isHaveTitle;
    private ImageView headIcon;
    /**
     * Orientation lock state toggled by the lock_land button.
     */
    private boolean isLocked;

    /**
     * Order matters: the listener bindings use views and intent data from
     * initViews and the playbackRoom created in enterPlaybackRoom. When
     * IS_HAVE_TITLE is false (the default is true), the header and share icon are hidden, and
     * judgeCanJoin and the end dialogs are skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useTransparentActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_player_bjy);
        this.isHaveTitle = getIntent().getBooleanExtra(IS_HAVE_TITLE, true);
        // The orientation listener starts before anything else so orientationAngle is current when
        // the lock button is pressed.
        initOrientationListener();
        initViews();
        enterPlaybackRoom();
        initTeacherInfo();
        bindPlayerListener();
        // Posts the enter record once per creation; onDestroy posts the matching exit record.
        liveWathchEnterRecord(LivePlayerBJYActivity.this);
        if (!isHaveTitle) {
            findViewById(R.id.head_up_layout).setVisibility(View.GONE);
            findViewById(R.id.iv_share).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first; when it consumes it, for example to leave a mode
        // of its own, the activity stays open.
        if (playerView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private CustomDialog retryDialog;

    /**
     * Shown when judgeCanJoin fails. Retry calls judgeCanJoin again, which may show a new retry
     * dialog and replace this field. Back finishes the activity. Showing and pausing sit in a try
     * so a failure to show the dialog does not crash.
     */
    private void showRetryDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                LivePlayerBJYActivity.this);
        builder.setMessage("获取视频信息失败，请检查网络后重试");
        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                judgeCanJoin();
                if (retryDialog != null && retryDialog.isShowing()) {
                    retryDialog.dismiss();
                    retryDialog.cancel();
                }
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
                finish();
            }
        });
        retryDialog = builder.create();
        retryDialog.setCancelable(false);
        retryDialog.setCanceledOnTouchOutside(false);
        try {
            retryDialog.show();
            playerView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Refreshes the follow buttons from the teacher profile and runs on every onResume. It does
     * nothing when the viewer is the teacher. An is_follow of "2" shows the followed state and
     * returns without refreshing the detail dialog; any other result, including a non-profile
     * response, shows the unfollowed state and refreshes the dialog. Errors are ignored.
     */
    private void loadFollowStatus() {
        Account account = GlobalCache.getInstance().getAccount();
        if (account!=null && String.valueOf(account.getUserId()).equalsIgnoreCase(liveOnlineVO.getUser_id()))
            return;
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(liveOnlineVO.getUser_id());
        HttpUtils_2.httpPost(LivePlayerBJYActivity.this,
                "api/user/live/details/", request, new BaseRequestCallback() {
                    @Override
                    public void onError(int errorCode, String msg) {
                    }

                    @Override
                    public void onSuccess(int responseCode, Object data) {
                        String status = "";
                        if (data != null && (data instanceof TeacherProfileVO)) {
                            TeacherProfileVO vo = (TeacherProfileVO) data;
                            if (vo != null) {
                                status = vo.getIs_follow();
                                if ("2".equals(vo.getIs_follow())) {
                                    FollowAnimManager.getInstance().setFollowParams(true, followButton,followButton_top,followButton_bottom);
                                    return;
                                }
                            }
                        }
                        FollowAnimManager.getInstance().setFollowParams(false, followButton,followButton_top,followButton_bottom);
                        if (userDetailDialog != null) {
                            userDetailDialog.refreshFollowStatus(status);
                        }
                    }

                });
    }

    /**
     * Opens a new user-detail dialog each time and keeps it in userDetailDialog so
     * loadFollowStatus can refresh its follow state.
     */
    private void showUserDetail() {
        MemberInfo u = new MemberInfo();
        u.setAvatar(liveOnlineVO.getHeadUrl());
        u.setUserName(liveOnlineVO.getUser_nickname());
        u.setUserId(liveOnlineVO.getUser_id());
        userDetailDialog = new LivePlayerUserDetailDialog(LivePlayerBJYActivity.this);
        userDetailDialog.setRoomId(liveOnlineVO.getRoom_id());
        userDetailDialog.show(u);
    }


    /**
     * Asks the server for share content for this room and passes title, content, image and link to
     * the share util. The local liveOnlineVO is a fresh request object that shadows the field, so
     * the field is read through this. The progress dialog closes in onFinshed on success and on
     * error.
     */
    private void shareLive() {
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        LiveOnlineVO liveOnlineVO = new LiveOnlineVO();
        liveOnlineVO.setRoom_id(this.liveOnlineVO.getRoom_id());
        liveOnlineVO.setType("104");
        liveOnlineVO.setStatus("1");
        request.setData(liveOnlineVO);
        HttpUtils_2.httpPost(LivePlayerBJYActivity.this,
                "api/live/get/share/infos", request, new BaseRequestCallback() {
                    @Override
                    public void onError(int errMsgId, String msg) {
                        super.onError(errMsgId, msg);
                    }

                    @Override
                    public void onSuccess(int responseCode, Object data) {
                        if (data != null) {
                            LiveShareVO vo = (LiveShareVO) data;
                            getmShareUtil().share(LivePlayerBJYActivity.this, vo.getTitle(),
                                    vo.getContent(), vo.getImgUrl(), vo.getLinkUrl());
                        }
                    }

                    @Override
                    public void onFinshed(int rspCode, Object data) {
                        dismissProgressDialog();
                        super.onFinshed(rspCode, data);
                    }

                });
    }

    /**
     * Non-cancelable dialog used when the intent lacks room data; its only button finishes the
     * activity.
     */
    private void showFatalErrorDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(LivePlayerBJYActivity.this);
        builder.setMessage("获取视频信息失败，请检查网络后重试！");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                        finish();
                    }
                });

        CustomDialog mDialog = builder.create();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Limit dialogs cover the end of the free minutes. Only one is meant to show, picked by
     * orientation; onConfigurationChanged swaps them, and judgeCanJoin and dismissEndDialogs close
     * them.
     */
    private CustomDialog portraitLimitDialog;
    private CustomDialog landscapeLimitDialog;


    /**
     * Reuses the end-dialog layout as a pay prompt. The count shows the record price with a fee
     * caption and a new title. Continue goes to goToPay, with quickClick dropping repeated taps,
     * and back finishes. The dialog cannot be cancelled, so one of the buttons is required.
     */
    private void showPortraitLimitDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                LivePlayerBJYActivity.this);
        builder.setStyle(R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(LivePlayerBJYActivity.this).inflate(
                R.layout.liveplayer_end_dialog, null);
        styleEndView(view);
        builder.setContentView(view);
        builder.setBgColor(R.color.transparent);

        TextView price = (TextView) view.findViewById(R.id.tv_count);
        price.setText(liveOnlineVO.getPrice_record());
        TextView text = (TextView) view.findViewById(R.id.tv_count_p);
        text.setText("流量费(元)");

        LiveDialogTopView ltdView = (LiveDialogTopView) view.findViewById(R.id.ldtv);
        ltdView.setBigTitle("试看结束，支付流量费");

        Button confirmButton = (Button) view.findViewById(R.id.bt_to_replay);
        confirmButton.setText("继续观看");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.quickClick()) {
                    return;
                }
                goToPay();
            }
        });

        Button cancle = (Button) view.findViewById(R.id.bt_back);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                portraitLimitDialog.dismiss();
                portraitLimitDialog.cancel();
                finish();
            }
        });

        portraitLimitDialog = builder.create();
        portraitLimitDialog.setCancelable(false);
        makeDialogFullScreen(portraitLimitDialog);
        portraitLimitDialog.show();
    }

    /**
     * Landscape twin of showPortraitLimitDialog. The blurred head is requested here as well as in
     * styleLandscapeEndView.
     */
    private void showLandscapeLimitDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                LivePlayerBJYActivity.this);
        builder.setStyle(R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(LivePlayerBJYActivity.this).inflate(
                R.layout.liveplayer_end_dialog, null);
        styleLandscapeEndView(view);
        builder.setContentView(view);
        builder.setBgColor(R.color.transparent);

        TextView price = (TextView) view.findViewById(R.id.tv_count);
        price.setText(liveOnlineVO.getPrice_record());
        TextView text = (TextView) view.findViewById(R.id.tv_count_p);
        text.setText("流量费(元)");

        final LiveDialogTopHorizontalView ltdView = (LiveDialogTopHorizontalView) view.findViewById(R.id.ldtv);
        ltdView.setBigTitle("试看结束，支付流量费");

        Button confirmButton = (Button) view.findViewById(R.id.bt_to_replay);
        confirmButton.setText("继续观看");

        final ImageView headBlur = (ImageView) view
                .findViewById(R.id.head_blur);
        ImageLoader.getInstance(LivePlayerBJYActivity.this.getApplicationContext()).downLoadBitmap(liveOnlineVO.getHeadUrl(), new ImageLoader.ImageLoadCallBack() {

            @Override
            public void onFail(String error) {

            }

            @Override
            public void onComplete(Bitmap bitmap, String url) {
                if (bitmap != null) {
                    try {
                        Bitmap bitmap2 = FastBlur.blur(
                                bitmap);
                        headBlur.setImageBitmap(bitmap2);


                    } catch (Exception e) {
                    }
                }
            }
        }, true);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.quickClick()) {
                    return;
                }
                goToPay();
            }
        });

        Button cancle = (Button) view.findViewById(R.id.bt_back);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                landscapeLimitDialog.dismiss();
                landscapeLimitDialog.cancel();
                finish();
            }
        });

        landscapeLimitDialog = builder.create();
        landscapeLimitDialog.setCancelable(false);
        makeDialogFullScreen(landscapeLimitDialog);
        landscapeLimitDialog.show();
    }


    /**
     * End dialogs appear when playback completes, in the variant that matches the orientation.
     */
    private CustomDialog portraitEndDialog;
    private CustomDialog landscapeEndDialog;

    /**
     * Pauses playback and shows the views count. Replay starts a new instance of this activity
     * with the same intent extras and finishes this one, so the room is entered again from the
     * start.
     */
    private void showPortraitEndDialog() {
        playerView.pause();
        CustomDialog.Builder builder = new CustomDialog.Builder(
                LivePlayerBJYActivity.this);
        builder.setStyle(R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(LivePlayerBJYActivity.this).inflate(
                R.layout.liveplayer_end_dialog, null);
        styleEndView(view);
        builder.setContentView(view);
        builder.setBgColor(R.color.transparent);


        TextView price = (TextView) view.findViewById(R.id.tv_count);
        price.setText(liveOnlineVO.getViews_num());

        Button replay = (Button) view.findViewById(R.id.bt_to_replay);

        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                portraitEndDialog.dismiss();
                portraitEndDialog.cancel();
                Intent intent = new Intent(LivePlayerBJYActivity.this, LivePlayerBJYActivity.class);
                intent.putExtra(INTENT_LIVE, liveOnlineVO);
                intent.putExtra(TOKEN, roomToken);
                intent.putExtra(IS_HAVE_TITLE, isHaveTitle);
                startActivity(intent);
                finish();

            }
        });

        Button cancle = (Button) view.findViewById(R.id.bt_back);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                portraitEndDialog.dismiss();
                portraitEndDialog.cancel();
                finish();
            }
        });

        portraitEndDialog = builder.create();
        portraitEndDialog.setCancelable(false);
        makeDialogFullScreen(portraitEndDialog);
        portraitEndDialog.show();
    }

    /**
     * Landscape twin of showPortraitEndDialog. Its replay intent carries only INTENT_LIVE and
     * TOKEN, so the new instance reads IS_HAVE_TITLE as its default of true.
     */
    private void showLandscapeEndDialog() {
        playerView.pause();
        CustomDialog.Builder builder = new CustomDialog.Builder(
                LivePlayerBJYActivity.this);
        builder.setStyle(R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(LivePlayerBJYActivity.this).inflate(
                R.layout.liveplayer_end_dialog, null);
        styleLandscapeEndView(view);
        builder.setContentView(view);
        builder.setBgColor(R.color.transparent);

        Button replay = (Button) view.findViewById(R.id.bt_to_replay);

        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                landscapeEndDialog.dismiss();
                landscapeEndDialog.cancel();
                Intent intent = new Intent(LivePlayerBJYActivity.this, LivePlayerBJYActivity.class);
                intent.putExtra(INTENT_LIVE, liveOnlineVO);
                intent.putExtra(TOKEN, roomToken);

                startActivity(intent);
                finish();


            }
        });

        Button cancle = (Button) view.findViewById(R.id.bt_back);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                landscapeEndDialog.dismiss();
                landscapeEndDialog.cancel();
                finish();
            }
        });

        landscapeEndDialog = builder.create();
        landscapeEndDialog.setCancelable(false);
        makeDialogFullScreen(landscapeEndDialog);
        landscapeEndDialog.show();
    }

    /**
     * Resumes the player, then opens the payment screen for this class with type 2 and request
     * code 11001.
     */
    private void goToPay() {

        if (playerView != null) {
            playerView.start();
        }
        Intent intent = new Intent(getApplicationContext(), PayInfoConfirmActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("data", liveOnlineVO);
        startActivityForResult(intent, 11001);
    }

    /**
     * Set once onPaySuccess runs. After that, onUpdatePosition never shows the limit dialog,
     * whatever judgeCanJoin later stores in liveInfo.
     */
    private boolean hasPaid;


    /**
     * Closes whichever limit dialog is showing. The end dialogs are not touched.
     */
    private void dismissEndDialogs() {
        if (portraitLimitDialog != null && portraitLimitDialog.isShowing()) {
            portraitLimitDialog.dismiss();
            portraitLimitDialog.cancel();
        }

        if (landscapeLimitDialog != null && landscapeLimitDialog.isShowing()) {
            landscapeLimitDialog.dismiss();
            landscapeLimitDialog.cancel();
        }
    }

    /**
     * Marks the viewer as paid both locally and in liveInfo, resumes playback and closes the limit
     * dialogs. A second close 2000 ms later removes any limit dialog showing by then.
     */
    @Override
    protected void onPaySuccess(PayOrderResponseVO result) {
        super.onPaySuccess(result);
        hasPaid = true;
        if (liveInfo != null) {
            liveInfo.setIs_user("1");
        }
        if (playerView != null) {
            playerView.start();
        }
        dismissEndDialogs();
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissEndDialogs();
            }
        }, 2000);

    }

    /**
     * Runs from PlayerSpeedHandler when a drag settles. needSeekSync is reset so the next drag
     * starts from the player position, and the seek itself goes through bottomPresenter.speedTime.
     */
    public void PlayerSpeed(int position) {
        needSeekSync = true;
        if (bottomPresenter != null) {
            LogUtil.d("zzg_tt", "seekto-------" + position);
            bottomPresenter.speedTime(position);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading the follow status here picks up follow changes made in screens opened from
        // this one.
        loadFollowStatus();
        if (playerView != null) {
            playerView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        wasPaused = true;
    }

    /**
     * Once the room is joined, pay status is checked again on each start, for example after
     * returning from the payment screen. Playback resumes after a stop unless the portrait limit
     * dialog is showing; in that case the flag is only cleared. The landscape limit dialog is not
     * checked here.
     */
    @Override
    protected void onStart() {
        super.onStart();


        if (playerView != null && roomJoined) {
            judgeCanJoin();
        }

        if (portraitLimitDialog != null && portraitLimitDialog.isShowing()) {
            wasPaused = false;
        } else {
            if (wasPaused) {
                wasPaused = false;
                if (playerView != null) {
                    playerView.start();
                }
            }
        }
    }

    /**
     * Releases the player, leaves the room, stops orientation updates and posts the exit record,
     * in that order.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.onDestroy();
        }

        if (null != playbackRoom) {
            playbackRoom.quitRoom();
        }

        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }

        liveWathchExitRecord(LivePlayerBJYActivity.this);
    }

    /**
     * Back is always routed through onBackPressed, so the player gets its first chance there and
     * the key is reported as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every finish logs the close event, including the dialog paths and the restart from the
     * replay button.
     */
    @Override
    public void finish() {
        MobclickAgent.onEvent(LivePlayerBJYActivity.this, "lubo_fanhui_click");
        super.finish();

    }

    /**
     * false 未关注, true 关注过
     */
    public void followStatus(boolean followStatus) {
        FollowAnimManager.getInstance().followAnim(followStatus, followButton,followButton_top,followButton_bottom, followLayout);
    }

    /**
     * Single click handler for the panes, header, lock button, restore button and definition
     * labels. Pane taps are filtered through Util.quickClick so rapid repeats are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                MobclickAgent.onEvent(LivePlayerBJYActivity.this, "lubo_fenxiang_click");
                shareLive();
                break;
            case R.id.iv_back:
                MobclickAgent.onEvent(LivePlayerBJYActivity.this, "lubo_guanbi_click");
                finish();
                break;
            case R.id.lock_land:
                // Unlocking returns orientation to the sensor by setting UNSPECIFIED.
                if (isLocked) {
                    isLocked = false;
                    lockLandView.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock_selector));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    isLocked = true;
                    final int screenOrientation = this.getResources().getConfiguration().orientation;
                    lockLandView.setImageResource(R.drawable.icon_liveplayer_lock);
                    // Locking in landscape picks the side from the sensor angle. Example: an angle
                    // of 90 sets reverse landscape and 270 sets landscape. Angles outside both
                    // ranges, including the −1 the listener reports when the device is flat,
                    // request nothing while isLocked still becomes true.
                    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (orientationAngle > 45 && orientationAngle < 135) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else if (orientationAngle > 225 && orientationAngle < 315) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                break;
            case R.id.ll_webview2:
                if (Util.quickClick()) {
                    return;
                }
                toggleControls();
                break;
            case R.id.live_bj_framelayout:
                if (Util.quickClick()) {
                    return;
                }
                // Tapping the small liveFrameLayout makes it full screen and turns off its
                // gestures until toggleControls swaps the panes back.
                setPlayerFullscreen(false);
                frontLiveMode = true;
                liveFrameLayout.setFront(false);
                liveFrameLayout.setOnTouchListener(null);
                break;
            case R.id.iv_show_view:
                FrameLayout.LayoutParams pparams = (FrameLayout.LayoutParams) liveFrameLayout
                        .getLayoutParams();
                // A full-width liveFrameLayout means webViewLayout is the window that was slid
                // away, so that one is brought back; otherwise liveFrameLayout is.
                if (pparams.width == FrameLayout.LayoutParams.MATCH_PARENT) {
                    LivePlayerBJYActivity.this.startShowGLViewAnimation(webViewLayout);
                } else {
                    LivePlayerBJYActivity.this.startShowGLViewAnimation(liveFrameLayout);
                }
                if (centerView != null) {
                    centerView.onShow();
                }
                showViewButton.setVisibility(View.GONE);
                break;
            case R.id.head_icon:
            case R.id.layout_user_info:
                MobclickAgent.onEvent(LivePlayerBJYActivity.this, "lubo_laoshitouxiang_click");
                if (Util.quickClick()) {
                    return;
                }
                showUserDetail();
                break;
            case R.id.video_src:
            case R.id.video_src_land:

                // The definition picker needs both the room and the player. Its click listener on
                // video_src is only registered once onVideoInfoInitialized has filled the list.
                if (playbackRoom == null || playerView == null) {
                    return;
                }
               centerView.showVideoSrc(playerView);
                break;
        }
    }

    private int orientationAngle;
    OrientationEventListener orientationListener;

    /**
     * Keeps orientationAngle set to the latest sensor angle in degrees, used only when the lock
     * button picks a landscape side. onDestroy disables it.
     */
    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(getApplicationContext()) {

            @Override
            public void onOrientationChanged(int orientation) {
                orientationAngle = orientation;
            }
        };
        orientationListener.enable();
    }

    Laoshihao_BJCenterView centerView;
    Laoshihao_BJBottomViewPresenter bottomPresenter;

    /**
     * Must run after initViews, which sets liveOnlineVO and followButton_top. It fills the header
     * with head image, views count and name, and wires the main and top follow buttons to the same
     * follow request. The head and user-info area open the user detail dialog through onClick.
     */
    private void initTeacherInfo() {

        headIcon = (ImageView) findViewById(R.id.head_icon);
        followButton = (Button) findViewById(R.id.button_follow);

        if (liveOnlineVO.getHeadUrl() != null) {
            ImageLoader.getInstance(LivePlayerBJYActivity.this.getApplicationContext()).DisplayHeadImage(true, liveOnlineVO.getHeadUrl(), headIcon);
        }
        TextView memberCounts = (TextView) findViewById(R.id.member_counts);
        memberCounts.setText(liveOnlineVO.getViews_num() + "人");

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent
                        .onEvent(LivePlayerBJYActivity.this, "lubo_guanzhu_click");

                followUser("api/user/followTeacher/", "00");
            }
        });

        followButton_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent
                        .onEvent(LivePlayerBJYActivity.this, "lubo_guanzhu_click");

                followUser("api/user/followTeacher/", "00");
            }
        });

        // Names longer than 5 characters are cut and marked. Example: "ABCDEFG" becomes
        // "ABCDE...".
        String name = liveOnlineVO.getUser_nickname();
        if (name != null && name.length() > 5) {
            name = name.substring(0, 5) + "...";
        }
        TextView nameText = (TextView) findViewById(R.id.room_title);
        nameText.setText(name);

        headIcon.setOnClickListener(this);
        findViewById(R.id.layout_user_info).setOnClickListener(
                this);
    }

    /**
     * 监听回放的播放状态：试看限制、播放结束、清晰度列表
     */
    private void bindPlayerListener() {
        playbackRoom.setOnPlayerListener(new OnPlayerListener() {
            @Override
            public void onError(BJPlayerView view, int code) {
            }

            // Nothing is shown without a title. Otherwise the end dialog for the current
            // orientation appears, and a second one is not stacked while it is already showing.
            @Override
            public void onPlayCompleted(BJPlayerView view, VideoItem videoItem, SectionItem sectionItem) {
                LogUtil.d("zzg", "onPlayCompleted");
                if (!isHaveTitle) {
                    return;
                }
                if (isScreenChange()) {
                    if (landscapeEndDialog == null || !landscapeEndDialog.isShowing()) {
                        showLandscapeEndDialog();
                    }
                } else if (portraitEndDialog == null || !portraitEndDialog.isShowing()) {
                    showPortraitEndDialog();
                }
            }

            @Override
            public void onSeekComplete(BJPlayerView view, int position) {
                LogUtil.d("zzg", "onSeekComplete------mRoom.seekTo" + position);
            }

            @Override
            public void onSpeedUp(BJPlayerView view, float speed) {
                LogUtil.d("zzg", "onSpeedUp" + speed);
            }

            // Called repeatedly during playback. Example: 5 free minutes make the limit 300. At
            // position 300, while is_user is not "1" and no payment has been made here, each
            // update pauses the player, and the isShowing check keeps a single limit dialog.
            @Override
            public void onUpdatePosition(BJPlayerView view, int position) {
                LogUtil.d("zzg", "updatePositon" + position);
                //试看时间到且未支付
                if (position >= liveInfo.getRecord_free_time() * 60
                        && !"1".equals(liveInfo.getIs_user()) && !hasPaid) {
                    playerView.pause();
                    if (isScreenChange()) {
                        if (landscapeLimitDialog == null || !landscapeLimitDialog.isShowing()) {
                            showLandscapeLimitDialog();
                        }
                    } else if (portraitLimitDialog == null || !portraitLimitDialog.isShowing()) {
                        showPortraitLimitDialog();
                    }
                }
            }

            @Override
            public void onVideoDefinition(BJPlayerView view, int definition) {
                LogUtil.d("zzg", "onVideoDefinition" + definition);
            }

            @Override
            public void onVideoInfoInitialized(BJPlayerView view, long duration, HttpException e) {
                // Lists only the definitions this video has, in the fixed order low, high, super
                // HD with codes 0, 1 and 2. Example: with only low and super HD available, the
                // list is code 0 then code 2. The HttpException argument is not read.
                videoInfos = new ArrayList<>();
                if (view.getVideoItem().playInfo.low != null) {
                    BjVideoInfo info = new BjVideoInfo();
                    info.setVideoDefinition(0);
                    info.setDescription("流畅");
                    videoInfos.add(info);
                }
                if (view.getVideoItem().playInfo.high != null) {
                    BjVideoInfo info = new BjVideoInfo();
                    info.setVideoDefinition(1);
                    info.setDescription("标清");
                    videoInfos.add(info);
                }
                if (view.getVideoItem().playInfo.superHD != null) {
                    BjVideoInfo info = new BjVideoInfo();
                    info.setVideoDefinition(2);
                    info.setDescription("高清");
                    videoInfos.add(info);
                }
                centerView.setVideoInfos(videoInfos);
                // The definition label becomes clickable only now, so showVideoSrc always has a
                // list to show.
                videoSrcText.setOnClickListener(LivePlayerBJYActivity.this);
            }

            @Override
            public void onVideoPrepared(BJPlayerView view) {
                LogUtil.d("zzg", "onVideoPrepared");
                if (playerView != null) {
                    playerView.setVisibility(View.VISIBLE);
                }
                try {
                    if (pptFragment != null) {
                        pptFragment.onPause();
                        pptFragment.onResume();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (roomJoined_placeholder != null) {
                    roomJoined_placeholder.setVisibility(View.VISIBLE);
                }
            }
        });
        playerView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /**
     * Sizes liveFrameLayout as the small window, the same as the liveFrameLayout branch of
     * setPlayerFullscreen(true), including the title-bar offset in portrait.
     */
    private void updateVideoLayout() {
        Configuration configuration = getResources().getConfiguration();
        FrameLayout.LayoutParams wparams = (FrameLayout.LayoutParams) liveFrameLayout
                .getLayoutParams();
        wparams.width = AVUIControl.glWidth;
        wparams.height = AVUIControl.glHeight;
        wparams.leftMargin = AVUIControl.leftM;
        wparams.topMargin = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ? AVUIControl.topM
                : (AVUIControl.topM + AVUIControl.getTitleBarHeight());
        liveFrameLayout.setLayoutParams(wparams);
    }

    /**
     * Tapping the full pane in frontLiveMode swaps the panes back and restores liveFrameLayout's
     * gestures. Otherwise it toggles the player controls, using lockLandView's visibility as the
     * sign that they are hidden. The top bar is raised either way.
     */
    private void toggleControls() {
        if (frontLiveMode) {
            setPlayerFullscreen(true);
            frontLiveMode = false;
            liveFrameLayout.setFront(true);
            liveFrameLayout.setOnTouchListener(this);
        } else if (centerView != null) {
            if (lockLandView.getVisibility() == View.GONE) {
                centerView.onShow();
            } else {
                centerView.onHide();
            }
        }
        topLayout.bringToFront();
    }

    /**
     * Slides target in from fully off the left edge to leftM over 300 ms with deceleration.
     * Example: glWidth 300 and leftM 20 animate X from −300 to 20. The click listeners that
     * onScroll removed are put back once the value reaches leftM.
     */
    @TargetApi(11)
    public void startShowGLViewAnimation(final View target) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0 - AVUIControl.glWidth, AVUIControl.leftM);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                target.setX((float) value);
                if (value >= AVUIControl.leftM) {
                    liveFrameLayout.setOnClickListener(LivePlayerBJYActivity.this);
                    webViewLayout.setOnClickListener(LivePlayerBJYActivity.this);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Reverse slide to fully off the left edge. Click listeners stay removed until the show
     * animation brings the pane back.
     */
    @TargetApi(11)
    public void startHideGLViewAnimation(final View target) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(AVUIControl.leftM, 0 - AVUIControl.glWidth);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                target.setX((float) value);
            }
        });
        valueAnimator.start();
    }

    /**
     * Carries a showing limit or end dialog over to the variant for the new orientation. The new
     * dialog is shown before the old one is cancelled, and the old field is nulled so its
     * isShowing checks no longer match.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (landscapeLimitDialog != null && landscapeLimitDialog.isShowing()) {
                showPortraitLimitDialog();
                landscapeLimitDialog.cancel();
                landscapeLimitDialog = null;

            }

            if (landscapeEndDialog != null && landscapeEndDialog.isShowing()) {
                showPortraitEndDialog();
                landscapeEndDialog.cancel();
                landscapeEndDialog = null;
            }

        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (portraitLimitDialog != null && portraitLimitDialog.isShowing()) {
                showLandscapeLimitDialog();
                portraitLimitDialog.cancel();
                portraitLimitDialog = null;

            }

            if (portraitEndDialog != null && portraitEndDialog.isShowing()) {
                showLandscapeEndDialog();
                portraitEndDialog.cancel();
                portraitEndDialog = null;
            }

        }

    }

    /**
     * 直播间判断这个人能不能进来
     */
    public void judgeCanJoin() {
        // With no title the server check is skipped, and liveInfo keeps its defaults of unpaid
        // with 5 free minutes.
        if (!isHaveTitle) {
            return;
        }
        // Request body with the class id, type "2", the city code when a location is known, and
        // the user id when logged in.
        LiveOnlineVO liveOnlineVO = new LiveOnlineVO();
        liveOnlineVO.setO_id(this.liveOnlineVO.getO_id());
        liveOnlineVO.setType("2");
        if (LocationUtil.getCurrentLocation() != null
                && LocationUtil.getCurrentLocation().getCityCode() != null) {
            liveOnlineVO.setArea_id(LocationUtil.getCurrentLocation()
                    .getCityCode());
        }
        if (GlobalCache.getInstance().getAccount() != null) {
            liveOnlineVO.setUser_id(GlobalCache.getInstance().getAccount()
                    .getUserId() + "");
        }

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(liveOnlineVO);
        HttpUtils_2.httpPost(LivePlayerBJYActivity.this,
                "api/live/info", request, new BaseRequestCallback() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        showRetryDialog();
                    }

                    @Override
                    public void onSuccess(int responseCode, Object data) {
                        // A null response leaves the current liveInfo in place. Otherwise the
                        // response replaces it, including the free minutes and pay flag used by
                        // onUpdatePosition.
                        if (data != null) {
                            liveInfo = (LiveInfoVO) data;
                            if ("1".equals(liveInfo.getIs_user())) {//已经支付
                                if (playerView != null) {
                                    playerView.start();
                                }
                                if (portraitLimitDialog != null && portraitLimitDialog.isShowing()) {
                                    portraitLimitDialog.dismiss();
                                    portraitLimitDialog.cancel();
                                }
                                if (landscapeLimitDialog != null && landscapeLimitDialog.isShowing()) {
                                    landscapeLimitDialog.dismiss();
                                    landscapeLimitDialog.cancel();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinshed(int rspCode, Object data) {

                    }

                });
    }


    /**
     * 记录进入直播观看
     */
    public void liveWathchEnterRecord(Context context) {
        if (liveOnlineVO != null && GlobalCache.getInstance().getAccount() != null) {
            LiveOnlineViewHistoryVO liveOnlineVO = new LiveOnlineViewHistoryVO();
            liveOnlineVO.setO_id(this.liveOnlineVO.getO_id());
            liveOnlineVO.setUser_id(GlobalCache.getInstance().getAccount()
                    .getUserId() + "");
            liveOnlineVO.setStatus("3");
            liveOnlineVO.setType("0");
            if (LocationUtil.getCurrentLocation() != null
                    && LocationUtil.getCurrentLocation().getCityCode() != null) {
                liveOnlineVO.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
            }
            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setData(liveOnlineVO);
            HttpUtils_2.httpPost(context,
                    "api/live/add/history", request, null);
        }
    }

    /**
     * 记录退出直播观看
     */
    public void liveWathchExitRecord(Context context) {
        if (liveOnlineVO != null && GlobalCache.getInstance().getAccount() != null) {
            LiveOnlineViewHistoryVO liveOnlineVO = new LiveOnlineViewHistoryVO();
            liveOnlineVO.setO_id(this.liveOnlineVO.getO_id());
            liveOnlineVO.setUser_id(GlobalCache.getInstance().getAccount()
                    .getUserId() + "");
            liveOnlineVO.setStatus("3");
            liveOnlineVO.setType("1");
            if (LocationUtil.getCurrentLocation() != null
                    && LocationUtil.getCurrentLocation().getCityCode() != null) {
                liveOnlineVO.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
            }
            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setData(liveOnlineVO);
            HttpUtils_2.httpPost(context,
                    "api/live/add/history", request, null);
        }
    }

    /**
     * True in landscape. It picks between the portrait and landscape dialog variants.
     */
    public boolean isScreenChange() {
        //获取当前屏幕的方向

        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

    }

    /**
     * Hides the top bar and bottom controls together; setShowTopAndBottom shows them together.
     */
    public void setHideTopAndBottom() {
        topView.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
    }

    public void setShowTopAndBottom() {
        topView.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the seek bar's tracking state to the bottom presenter as its loading flag.
     */
    public void setIsTrackingTouch(Boolean sb) {
        if (bottomPresenter != null) {
            bottomPresenter.setIsLoading(sb);
        }

    }

    /**
     * Applies a definition chosen from videoInfos: the player gets its code, the label gets its
     * description, and the bottom presenter gets videoSrc.
     */
    public void setVideoDefinition(BjVideoInfo info, String videoSrc) {
        playerView.setVideoDefinition(info.getVideoDefinition());
        videoSrcText.setText(info.getDescription());
        bottomPresenter.setVideoSrc(videoSrc);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both panes send their touches here. The detector's result decides whether the pane's own
        // click handling also receives the event.
        return gestureDetector.onTouchEvent(event);
    }
}
