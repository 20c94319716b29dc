/*
 * Hosts a video player as a FrameLayout that stacks a black background at child index 0, the main
 * BJVideoView at index 1 (or the ad BJVideoView swapped into that same slot), an optional
 * watermark, and the center, top and bottom controller views. Video info, definitions, rates and
 * statistics go through a PlayerPresenter, which drives this view through its PlaybackControl
 * methods; media player events come back through the IMediaPlayer listener methods. Head and tail
 * clips play in the ad view through AdPlayerPresenter, steered by mCurrentVideoContentType,
 * mPlayedVideoContentTypes and nullable prepared flags that resetVideoContentTypeStatus restores
 * per video. Touch drags map to seek, volume and brightness, and the host must forward onPause,
 * onResume and onDestroy.
 */
package com.baijiahulian.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.player.action.SimpleAction;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.mediaplayer.IMediaPlayer;
import com.baijiahulian.player.playerview.AdPlayerPresenter;
import com.baijiahulian.player.playerview.IPlayerBottomContact;
import com.baijiahulian.player.playerview.IPlayerCenterContact;
import com.baijiahulian.player.playerview.IPlayerTopContact;
import com.baijiahulian.player.playerview.PlayerContact;
import com.baijiahulian.player.playerview.PlayerPresenter;
import com.baijiahulian.player.playerview.statistics.PlayerStatistics;
import com.baijiahulian.player.utils.Definitions;
import com.baijiahulian.player.utils.NetworkUtil;
import com.baijiahulian.player.utils.TaskRunner;
import com.baijiahulian.player.videoview.BJVideoView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * initViews registers this object on mVideoView for buffering, stall, completion, error, info,
 * prepared, seek, position, will-play and buffering-block events, and the top, bottom and center
 * presenters drive it as their IPlayer after onBind.
 */
public class BJPlayerView extends FrameLayout implements
        IMediaPlayer.OnBufferingBlockListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCatonListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnUpdatePlayPositionListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnWillPlayListener,
        IPlayerBottomContact.IPlayer,
        IPlayerCenterContact.IPlayer,
        IPlayerTopContact.IPlayer,
        PlayerContact.PlaybackControl {

    /**
     * Values of mVideoOrientation, returned by getOrientation and pushed to the three controller
     * presenters on each real orientation change.
     */
    public static final int VIDEO_ORIENTATION_PORTRAIT = 0;
    public static final int VIDEO_ORIENTATION_LANDSCAPE = 1;

    /**
     * Definition codes handed to the presenter by setVideoDefinition and returned by
     * getVideoDefinition.
     */
    public static final int VIDEO_DEFINITION_STD = 0;
    public static final int VIDEO_DEFINITION_HIGH = 1;
    public static final int VIDEO_DEFINITION_SUPER = 2;
    public static final int VIDEO_DEFINITION_720p = 3;
    public static final int VIDEO_DEFINITION_1080p = 4;

    /**
     * Rate codes are not speed multiples: 0 means normal and 2 means double, while 11, 12, 15 and
     * 18 mean 1.1x, 1.2x, 1.5x and 1.8x. setVideoRate and resetVideoRate turn them into the float
     * given to BJVideoView.setVideoRate, and any other code falls back to 1.0.
     */
    public static final int VIDEO_RATE_1_1_X = 11;
    public static final int VIDEO_RATE_1_2_X = 12;
    public static final int VIDEO_RATE_1_X = 0;
    public static final int VIDEO_RATE_1_5_X = 15;
    public static final int VIDEO_RATE_1_8_X = 18;
    public static final int VIDEO_RATE_2_X = 2;

    /**
     * These values serve both as the current state in mCurrentVideoContentType and as members of
     * mPlayedVideoContentTypes; head and tail play in the ad view, the formal type in mVideoView.
     */
    public static final int VIDEO_CONTENT_TYPE_FORMAL = 0;
    public static final int VIDEO_CONTENT_TYPE_HEAD = 1;
    public static final int VIDEO_CONTENT_TYPE_TAIL = 2;

    /**
     * Selected by setHeadTailPlayMethod and applied in resetVideoContentTypeStatus: NONE pre-marks
     * head and tail as played so they are skipped, ONCE keeps their marks across videos until a
     * caller clears the set, and EVERY clears every mark for each new video.
     */
    public static final int HEAD_TAIL_PLAY_NONE = 0;
    public static final int HEAD_TAIL_PLAY_ONCE = 1;
    public static final int HEAD_TAIL_PLAY_EVERY = 2;

    public static final int PLAYER_DEPLOY_DEBUG = 0;
    public static final int PLAYER_DEPLOY_BETA = 1;
    public static final int PLAYER_DEPLOY_ONLINE = 2;

    private OnPlayerViewListener mOnPlayerViewListener;

    private BJVideoView mVideoView;
    private View mTopView;
    private View mBottomView;
    private View mCenterView;
    /**
     * Carries seek commands (what 0, position in arg1) and the delayed controller hide (what 1)
     * onto this view's thread.
     */
    private MessageHandler mHandler;
    private GestureDetector mGestureDetector;
    private AudioManager mAudioManager;

    private IPlayerTopContact.TopView mITopView;
    private IPlayerBottomContact.BottomView mIBottomView;
    private IPlayerCenterContact.CenterView mICenterView;

    private ImageView ivWatermark;

    private PlayerContact.Presenter mPlayerPresenter;

    private int positionOnPause;
    private int statusOnPause;

    //------------广告--------------
    private AdPlayerPresenter mAdPlayerPresenter;
    /**
     * Second player for head and tail clips; switchToAdView and switchToVideoView swap it with
     * mVideoView at child index 1, and their flag keeps just one of the two attached after either
     * call.
     */
    private BJVideoView mAdVideoView;
    /**
     * Receives AdPlayerPresenter callbacks and moves the view between ad and formal playback;
     * onError and tryToPlayTail also call onAdFinished directly to end an ad.
     */
    AdPlayerPresenter.AdPlayListener mAdPlayListener = new AdPlayerPresenter.AdPlayListener() {
        // Player type 1 has its media player released; other types are paused and closed.
        // Exceptions are only printed so the caller's state changes still complete.
        private void releaseAdPlayer() {
            try {
                if (BJPlayerView.this.mAdVideoView.getPlayerType() == 1) {
                    BJPlayerView.this.mAdVideoView.getMediaPlayer().release();
                } else {
                    BJPlayerView.this.mAdVideoView.pause();
                    BJPlayerView.this.mAdVideoView.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdWillPlay(int contentType) {
            // An ad that begins while the host is backgrounded is paused at once so it does not
            // play behind the host.
            if (BJPlayerView.this.isInBackground) {
                Log.i("BJPlayerView", "onAdWillPlay and in background");
                BJPlayerView.this.mAdVideoView.pause();
            }
            // Non-local content on network type 1 or below pauses the ad too, the same condition
            // under which start and playVideo show the no-network error.
            int playMode = NetworkUtil.getNetworkType(BJPlayerView.this.getContext());
            if (!((PlayerPresenter) BJPlayerView.this.mPlayerPresenter).isPlayLocalVideo() && playMode <= 1) {
                BJPlayerView.this.mAdVideoView.pause();
            }
            // Only a head clip dismisses the loading indicator and hides the controllers fully
            // here; a tail leaves the UI as it is.
            if (BJPlayerView.this.mCurrentVideoContentType == VIDEO_CONTENT_TYPE_HEAD) {
                if (BJPlayerView.this.mICenterView != null) {
                    BJPlayerView.this.mICenterView.dismissLoading();
                }
                BJPlayerView.this.hideControllers(true);
            }
        }

        @Override
        public void onAdFinished(int contentType, boolean isSuccess) {
            // Cleared so the next ad load starts from the beginning instead of the position
            // onPause saved.
            BJPlayerView.this.adPlayPosition = 0;
            // Head finished: head is marked played and the view goes back to the formal video. The
            // prepared flag is copied before being cleared because it decides whether the formal
            // video must be prepared again.
            if (BJPlayerView.this.mCurrentVideoContentType == VIDEO_CONTENT_TYPE_HEAD && contentType == VIDEO_CONTENT_TYPE_HEAD) {
                Log.i("BJPlayerView", "onAdPlayFinish head");
                BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onAdPlayFinish head");

                BJPlayerView.this.isPlayingAd = false;
                Boolean isAdPrepared = BJPlayerView.this.isAdPrepared;
                BJPlayerView.this.isAdPrepared = null;
                BJPlayerView.this.mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_HEAD);
                BJPlayerView.this.mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;

                releaseAdPlayer();

                BJPlayerView.this.mIBottomView.setCurrentPosition(0);
                BJPlayerView.this.switchToVideoView();
                // When the head ended successfully, auto-play was off in the layout and
                // isAdPrepared held false, the formal video is prepared afresh through
                // prepareAsync and nothing else runs here.
                if (isSuccess && !BJPlayerView.this.mOriginAutoPlayConfig && isAdPrepared != null && !isAdPrepared) {
                    BJPlayerView.this.prepareAsync();
                    return;
                }
                // After a successful head the spinner goes away; after a failed one, if onPrepared
                // has not yet come for the formal video, the loading text stays until it does.
                if (isSuccess && BJPlayerView.this.mICenterView != null) {
                    BJPlayerView.this.mICenterView.dismissLoading();
                } else if (!BJPlayerView.this.isFormalVideoPrepared && BJPlayerView.this.mICenterView != null) {
                    BJPlayerView.this.mICenterView.showLoading(BJPlayerView.this.getContext().getString(R.string.bjplayer_play_loading));
                }
                BJPlayerView.this.showControllers(false);

                // prepareAsync turned auto-play off so the formal video only prepared behind the
                // head; turning it back on and calling start resumes that prepared player.
                BJPlayerView.this.mVideoView.setAutoPlay(true);
                BJPlayerView.this.start();
            } else if (BJPlayerView.this.mCurrentVideoContentType == VIDEO_CONTENT_TYPE_TAIL && contentType == VIDEO_CONTENT_TYPE_TAIL) {
                Log.i("BJPlayerView", "onAdPlayFinish tail");
                BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onAdPlayFinish tail");

                BJPlayerView.this.isPlayingAd = false;
                BJPlayerView.this.isAdPrepared = null;
                BJPlayerView.this.isTailPrepared = null;
                BJPlayerView.this.checkedTailLoad = false;
                BJPlayerView.this.mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;
                BJPlayerView.this.mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_TAIL);

                releaseAdPlayer();

                BJPlayerView.this.showControllers(false);
                BJPlayerView.this.onCompletion(null);
            } else if (BJPlayerView.this.mCurrentVideoContentType == VIDEO_CONTENT_TYPE_FORMAL && BJPlayerView.this.isTailPrepared != null && !BJPlayerView.this.isTailPrepared && contentType == VIDEO_CONTENT_TYPE_TAIL) {
                BJPlayerView.this.mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_TAIL);
                Log.i("BJPlayerView", "load tail error");
                BJFileLog.i(BJPlayerView.class, "BJPlayerView", "load tail error");

                BJPlayerView.this.isPlayingAd = false;
                BJPlayerView.this.isAdPrepared = null;
                BJPlayerView.this.isTailPrepared = null;
                BJPlayerView.this.checkedTailLoad = false;
                releaseAdPlayer();
            }
        }

        @Override
        public void onAdPrepared(int contentType) {
            // For a head, isAdPrepared becomes true and the controllers show without auto-hide; if
            // auto-play was off in the layout and the ad uses player type 1, the ad is paused and
            // waits for start.
            if (BJPlayerView.this.mCurrentVideoContentType == VIDEO_CONTENT_TYPE_HEAD) {
                BJPlayerView.this.isAdPrepared = true;
                if (BJPlayerView.this.mICenterView != null) {
                    BJPlayerView.this.mICenterView.dismissLoading();
                }
                BJPlayerView.this.showControllers(true);
                if (!BJPlayerView.this.mOriginAutoPlayConfig && BJPlayerView.this.mAdVideoView.getPlayerType() == 1) {
                    BJPlayerView.this.mAdVideoView.pause();
                }
            } else {
                // For a tail the flag flips to true only when prepareTailVideo already set it to
                // false; a null flag means no tail preload is pending and stays null.
                if (BJPlayerView.this.isTailPrepared != null)
                    BJPlayerView.this.isTailPrepared = true;
                Log.i("BJPlayerView", "tail video prepared");
                BJFileLog.i(BJPlayerView.class, "BJPlayerView", "tail video prepared");
            }
        }
    };
    /**
     * Auto-play value read from mVideoView in initViews; resetVideoContentTypeStatus restores it
     * because head playback switches auto-play off for the formal player.
     */
    private boolean mOriginAutoPlayConfig = true;
    /**
     * Tri-state: null means no head is prepared or pending, true means the head clip reported
     * prepared.
     */
    private volatile Boolean isAdPrepared;
    private volatile boolean isPlayingAd;
    private volatile boolean isAdViewShowing;
    /**
     * Tri-state: null means no tail preload, false means one is running, true means it is ready;
     * onCompletion tries the tail only when this is non-null.
     */
    private volatile Boolean isTailPrepared;
    /**
     * Set by onPrepared and cleared on reset, completion and head start; onAdFinished reads it to
     * decide whether to keep the loading indicator after a failed head.
     */
    private volatile boolean isFormalVideoPrepared;
    //------------------------------

    private int mVideoOrientation = VIDEO_ORIENTATION_PORTRAIT;
    /**
     * Target of a horizontal drag, or -1 when none; onTouchEvent sends it as a seek on ACTION_UP
     * and the handler sets it back to -1.
     */
    private long mProgressSlideNewPosition = -1;
    private boolean mControllIsShowing = false;
    /**
     * Start volume here and brightness below are captured on the first slide step of a gesture; -1
     * means not captured yet, and ACTION_UP resets both so each gesture measures from its own
     * start.
     */
    private int mVolume = -1;
    private int mMaxVolume = 0;
    private float brightness = -1;

    /**
     * Position prepareAsync starts the formal video from; each position update stores it, onPause
     * saves it, and new videos zero it.
     */
    private volatile int mCurrentPlayPosition = 0;//恢复进度
    private int mHeadTailPlayMethod = HEAD_TAIL_PLAY_NONE;
    /**
     * Content types already played, or pre-marked to be skipped, for the current video;
     * prepareAsync skips the head and prepareTailVideo skips the tail once their type is in here.
     */
    private Set<Integer> mPlayedVideoContentTypes = new HashSet<>();
    private volatile int mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;//记录当前播放状态
    /**
     * Whether prepareTailVideo already ran for this playback; the first position update that finds
     * it false starts the tail preload. Cleared when a tail ends, on reset and on pause.
     */
    private volatile boolean checkedTailLoad = false;

    /**
     * Both players are set to type 2; prepareAsync and prepareTailVideo set the ad view to type 2
     * again before each load.
     */
    private final int HEAD_PLAYER_TYPE = 2;
    private final int TAIL_PLAYER_TYPE = 2;

    /**
     * Commands passed to controlAdStateIfNeed.
     */
    private static final int START_COMMAND = 1;
    private static final int PAUSE_COMMAND = 0;

    /**
     * Height used in portrait by doOnConfigurationChanged; null until onAttachedToWindow copies it
     * from the layout params, unless setFixedVideoHeight set it first.
     */
    private volatile Integer fixedHeight = null;

    /**
     * Full-size black layer at child index 0 behind the video; setVideoEdgePaddingColor recolors
     * it, which shows around a video that does not fill the view.
     */
    private View mvideoBgColorView = null;

    /**
     * Read by GestureListener on each drag; when exactly one of volume and brightness is enabled,
     * every vertical drag goes to that one regardless of side.
     */
    private volatile Boolean enableBrightnessCtrl = true;
    private volatile Boolean enableVolumeCtrl = true;
    private volatile Boolean enableSeekCtrl = true;

    public BJPlayerView(Context context) {
        this(context, null);
    }

    public BJPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BJPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach captures the height, so a value from setFixedVideoHeight is kept
        // and a re-attach in landscape, where the height is MATCH_PARENT, does not replace the
        // portrait height.
        if (fixedHeight == null) {
            fixedHeight = getLayoutParams().height;
        }
    }

    /**
     * Null stores WRAP_CONTENT. The value is applied on the next orientation change handled by
     * doOnConfigurationChanged.
     */
    public void setFixedVideoHeight(Integer height) {
        if (height == null) {
            fixedHeight = LayoutParams.WRAP_CONTENT;
        } else {
            fixedHeight = height;
        }
    }

    public void enableBrightnessGesture(boolean enable) {
        enableBrightnessCtrl = enable;
    }

    public void enableSeekGesture(boolean enable) {
        enableSeekCtrl = enable;
    }

    public void enableVolumeGesture(boolean enable) {
        enableVolumeCtrl = enable;
    }

    /**
     * Fixes the meaning of a drag on its first scroll event and keeps it for the whole gesture:
     * horizontal seeks, vertical on the right half changes volume, vertical on the left half
     * changes brightness.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean isFirstScroll;
        private boolean isHorizontalScroll;
        private boolean isVolumeGesture;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true keeps the detector delivering scroll and tap events for this gesture;
            // resetting the flag makes the next scroll decide direction and side anew.
            isFirstScroll = true;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float oldX = e1.getX();
            // Offsets are measured from the gesture's start point e1, not the previous event, so
            // each step sees the total drag; dragging up 100 px on a 400 px tall view gives
            // percent 0.25.
            float curY = e1.getY() - e2.getY();
            float curX = oldX - e2.getX();

            if (isFirstScroll) {
                // Direction comes from the first step's deltas, with equal magnitudes counting as
                // horizontal; the side comes from where the finger first touched.
                isHorizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                isVolumeGesture = oldX > mVideoView.getWidth() * 0.5f;
                if (enableVolumeCtrl && !enableBrightnessCtrl) {
                    isVolumeGesture = true;
                } else if (!enableVolumeCtrl && enableBrightnessCtrl) {
                    isVolumeGesture = false;
                }
                isFirstScroll = false;
            }

            if (isHorizontalScroll) {
                // Seek drags are ignored while an ad plays or the ad view is attached.
                if (isPlayingAd || isAdViewShowing) {
                } else {
                    if (enableSeekCtrl) {
                        // -curX is the rightward distance, so a rightward drag of half the width
                        // passes 0.5.
                        onProgressSlide(-curX / mVideoView.getWidth());
                    }
                }
            } else {
                // The center controller is hidden before the volume or brightness indicator is
                // shown.
                if (mICenterView != null) {
                    mICenterView.onHide();
                }
                float percent = curY / mVideoView.getHeight();
                if (isVolumeGesture) {
                    if (enableVolumeCtrl) {
                        onVolumeSlide(percent);
                    }
                } else {
                    if (enableBrightnessCtrl) {
                        onBrightnessSlide(percent);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps are swallowed during ads so the controllers stay hidden; otherwise they toggle,
            // and showing them schedules the 5-second auto-hide.
            if (isPlayingAd) {
                return true;
            }
            if (mControllIsShowing) {
                hideControllers(false);
            } else {
                showControllers(false);
            }
            return true;
        }
    }

    /**
     * Holds the view weakly so queued messages do not keep a detached player alive; messages that
     * arrive after it is collected are dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<BJPlayerView> playerRef;

        private MessageHandler(BJPlayerView view) {
            playerRef = new WeakReference<>(view);
        }

        protected void sendSeekMessage(long position) {
            Message msg = obtainMessage();
            msg.what = 0;
            // The long position is narrowed to int for arg1; handleMessage seeks only when arg1 is
            // zero or more.
            msg.arg1 = (int) position;
            sendMessage(msg);
        }

        protected void scheduleHideControllers() {
            // Removing a pending hide first restarts the 5-second countdown instead of stacking
            // several.
            removeMessages(1);
            sendEmptyMessageDelayed(1, 5 * 1000);
        }

        @Override
        public void handleMessage(Message msg) {
            if (playerRef.get() == null) return;
            switch (msg.what) {
                case 0:
                    if (msg.arg1 >= 0) {
                        playerRef.get().seekVideo(msg.arg1);
                    }
                    // Cleared even when no seek was made, so a later ACTION_UP does not resend an
                    // old target.
                    playerRef.get().mProgressSlideNewPosition = -1;
                    break;

                case 1:
                    playerRef.get().mControllIsShowing = false;
                    playerRef.get().hideControllers(true);
                    break;
            }
        }
    }

    /**
     * Reads raw XML attributes by name; only aspect_ratio changes anything, parsed as an integer
     * for mVideoView. Returns false when mVideoView does not exist yet, and a null set counts as
     * zero attributes.
     */
    private boolean setCustomPlayerAttrs(AttributeSet set) {
        if (mVideoView != null) {
            int count = set == null ? 0 : set.getAttributeCount();
            for (int i = 0; i < count; i++) {
                String name = set.getAttributeName(i);
                String val = set.getAttributeValue(i);
                if (name.equals("aspect_ratio")) {
                    // A value that is not an integer makes parseInt throw NumberFormatException
                    // during construction.
                    mVideoView.setAspectRatio(Integer.parseInt(val));
                } else if (name.equals("auto_play")) {
                } else if (name.equals("player_type")) {
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the children in order: background at index 0, video view at 1, then center, top and
     * bottom controllers; the swap methods rely on index 1 for the video slot and the watermark is
     * inserted at 2.
     */
    private void initViews(Context context, AttributeSet attrs) {
        mHandler = new MessageHandler(this);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // mMaxVolume is the music stream maximum that onVolumeSlide scales drag percentages by.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        LayoutInflater inflater = LayoutInflater.from(context);

        mvideoBgColorView = new FrameLayout(context, attrs);
        LayoutParams mvideoBgColorViewLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.FILL);
        mvideoBgColorView.setLayoutParams(mvideoBgColorViewLayoutParams);
        mvideoBgColorView.setBackgroundColor(Color.argb(255,0,0,0));
        addView(mvideoBgColorView);

        mVideoView = (BJVideoView) inflater.inflate(R.layout.bjplayer_bjvideoview, this, false);
        // Applied before the view is added so aspect_ratio from XML reaches mVideoView;
        // mAdVideoView later copies that aspect ratio.
        setCustomPlayerAttrs(attrs);

        mVideoView
                .setOnBufferingUpdateListener((IMediaPlayer.OnBufferingUpdateListener) this)
                .setOnCatonListener((IMediaPlayer.OnCatonListener) this)
                .setOnCompletionListener((IMediaPlayer.OnCompletionListener) this)
                .setOnErrorListener((IMediaPlayer.OnErrorListener) this)
                .setOnInfoListener((IMediaPlayer.OnInfoListener) this)
                .setOnPreparedListener((IMediaPlayer.OnPreparedListener) this)
                .setOnSeekCompleteListener((IMediaPlayer.OnSeekCompleteListener) this)
                .setOnUpdatePlayPositionListener((IMediaPlayer.OnUpdatePlayPositionListener) this)
                .setOnWillPlayListener((IMediaPlayer.OnWillPlayListener) this)
                .setOnBufferingBlockListener((IMediaPlayer.OnBufferingBlockListener) this);
        addView(mVideoView);
        // Captured before any head playback changes auto-play.
        mOriginAutoPlayConfig = mVideoView.getAutoPlay();
        mVideoView.setPlayerType(HEAD_PLAYER_TYPE);

        //ad player
        mAdVideoView = new BJVideoView(context);
        FrameLayout.LayoutParams adVideoViewlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adVideoViewlp.gravity = Gravity.CENTER;
        mAdVideoView.setPadding(0, 0, 0, 0);
        mAdVideoView.setLayoutParams(adVideoViewlp);
        // The ad view starts with auto-play off; its start is left to the ad presenter's callbacks
        // and to tryToPlayTail.
        mAdVideoView.setAutoPlay(false);
        mAdVideoView.setPlayerType(TAIL_PLAYER_TYPE);
        mAdVideoView.setAspectRatio(mVideoView.getAspectRatio());
        mAdPlayerPresenter = new AdPlayerPresenter(mAdPlayListener, mAdVideoView);
        mAdVideoView.initPlayer();

        // Styled attributes can replace each controller layout, falling back to the library's
        // default layouts; the TypedArray is recycled once all three are inflated.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BJPlayerView, 0, 0);
        mCenterView = inflater.inflate(a.getResourceId(R.styleable.BJPlayerView_center_controller, R.layout.bjplayer_layout_center_controller), this, false);
        addView(mCenterView);
        mTopView = inflater.inflate(a.getResourceId(R.styleable.BJPlayerView_top_controller, R.layout.bjplayer_layout_top_controller), this, false);
        addView(mTopView);
        mBottomView = inflater.inflate(a.getResourceId(R.styleable.BJPlayerView_bottom_controller, R.layout.bjplayer_layout_bottom_controller), this, false);
        addView(mBottomView);
        a.recycle();

        // The presenter starts at section index 0 and calls back into this view's PlaybackControl
        // methods.
        mPlayerPresenter = new PlayerPresenter(this, new PlayerStatistics(context));
        mPlayerPresenter.setSectionIndex(0);
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * A watermark shows only when the item has one whose position is non-empty and not "0" and
     * whose URL is non-empty.
     */
    private boolean needShowWaterMark() {
        VideoItem item = mPlayerPresenter.getVideoItem();
        if (item != null && item.waterMark != null && !TextUtils.isEmpty(item.waterMark.pos) && !"0".equals(item.waterMark.pos) && !TextUtils.isEmpty(item.waterMark.url)) {
            return true;
        }
        return false;
    }

    /**
     * Fetches the image once on an io thread only to learn its pixel size, then lays it out on the
     * main thread; a failed download yields null and no watermark is added. showWaterMarkInternal
     * loads the same URL again into the ImageView.
     */
    private void showWaterMark(final VideoItem.WaterMark waterMark) {
        Observable.timer(0, TimeUnit.SECONDS).map(new Func1<Long, Bitmap>() {
            @Override
            public Bitmap call(Long aLong) {
                Bitmap bitmap = null;
                try {
                    bitmap = Picasso.with(BJPlayerView.this.getContext()).load(waterMark.url).get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return bitmap;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleAction<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        if (bitmap != null) {
                            showWaterMarkInternal(waterMark, bitmap.getWidth(), bitmap.getHeight());
                        }
                    }
                });
    }

    /**
     * Sizes are converted to dp, capped when the view has been measured, and converted back to px;
     * a 200 dp wide image on a 360 dp wide view is capped at 40 dp.
     */
    private void showWaterMarkInternal(VideoItem.WaterMark waterMark, int bitmapWidth, int bitmapHeight) {
        bitmapWidth = Definitions.px2dip(getContext(), bitmapWidth);
        bitmapHeight = Definitions.px2dip(getContext(), bitmapHeight);
        int viewWidth = Definitions.px2dip(getContext(), getWidth());
        int viewHeight = Definitions.px2dip(getContext(), getHeight());

        if (viewHeight > 0 && viewWidth > 0) {
            // limit the watermark to a ninth of the view in each direction
            int maxSizePer = viewWidth / 9;
            if (bitmapWidth > maxSizePer) {
                bitmapWidth = maxSizePer;
            }

            maxSizePer = viewHeight / 9;
            if (bitmapHeight > maxSizePer) {
                bitmapHeight = maxSizePer;
            }
        }

        ivWatermark = new ImageView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                Definitions.dip2px(getContext(), bitmapWidth),
                Definitions.dip2px(getContext(), bitmapHeight));

        // Positions 1 to 4 give top-start, top-end, bottom-end and bottom-start with 30 dp side
        // and 15 dp vertical margins; any other value returns without adding the view and leaves
        // isWaterMarkInited false.
        switch (waterMark.pos) {
            case "1":
                lp.setMargins(Definitions.dip2px(getContext(), 30.0F), Definitions.dip2px(getContext(), 15.0F), 0, 0);
                lp.gravity = Gravity.TOP | Gravity.START;
                break;
            case "2":
                lp.setMargins(0, Definitions.dip2px(getContext(), 15.0F), Definitions.dip2px(getContext(), 30.0F), 0);
                lp.gravity = Gravity.TOP | Gravity.END;
                break;
            case "3":
                lp.setMargins(0, 0, Definitions.dip2px(getContext(), 30.0F), Definitions.dip2px(getContext(), 15.0F));
                lp.gravity = Gravity.BOTTOM | Gravity.END;
                break;
            case "4":
                lp.setMargins(Definitions.dip2px(getContext(), 30.0F), 0, 0, Definitions.dip2px(getContext(), 15.0F));
                lp.gravity = Gravity.BOTTOM | Gravity.START;
                break;
            default:
                return;
        }
        ivWatermark.setLayoutParams(lp);
        Picasso.with(getContext()).load(waterMark.url).into(ivWatermark);
        // Index 2 puts the watermark above the video at index 1 but below the controllers.
        addView(ivWatermark, 2);
        isWaterMarkInited = true;
    }

    /**
     * The start brightness is read from the window once per gesture; zero or a negative value
     * starts from 0.5. Each step sets start plus percent clamped to 0.01 through 1, so start 0.5
     * with an upward drag of 0.3 gives 0.8, shown as 80.
     */
    private void onBrightnessSlide(float percent) {
        if (brightness < 0) {
            brightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            if (brightness <= 0.00f) {
                brightness = 0.50f;
            } else if (brightness < 0.01f) {
                brightness = 0.01f;
            }
        }
        WindowManager.LayoutParams lpa = ((Activity) getContext()).getWindow().getAttributes();
        lpa.screenBrightness = brightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        if (mICenterView != null) {
            mICenterView.showBrightnessSlide((int) (lpa.screenBrightness * 100));
        }
        ((Activity) getContext()).getWindow().setAttributes(lpa);
    }

    /**
     * The largest jump is 100 units on the player's position scale, or what remains if less,
     * scaled by the drag percent. At position 50 of duration 1000, half the width right gives
     * delta 50 and target 100; a full leftward drag clamps the target to 0 and the shown delta to
     * -50.
     */
    private void onProgressSlide(float percent) {
        long cur = getCurrentPosition();
        // The +1 leaves a range of one unit when the position equals the reported duration, so
        // deltaMax is not zero there.
        long duration = getDuration() + 1;
        long deltaMax = Math.min(100, duration - cur);
        long delta = (long) (deltaMax * percent);
        long newPosition = delta + cur;
        System.out.println("slide " + percent + " " + cur + " " + newPosition + "  " + duration + " " + delta);
        if (newPosition <= duration) {
            if (newPosition <= 0) {
                delta = -cur;
                newPosition = 0;
            }
        } else {
            newPosition = duration;
        }
        int showDelta = (int) delta;
        mProgressSlideNewPosition = newPosition;
        // Only the target is stored here; the seek itself is sent by onTouchEvent when the finger
        // lifts.
        if (showDelta != 0 && mICenterView != null) {
            mICenterView.showProgressSlide(showDelta);
        }
    }

    /**
     * Volume moves by percent of the stream maximum from the level captured at gesture start,
     * clamped to 0 through max; with max 15, start 5 and an upward drag of 0.4 the index is 5 + 6
     * = 11. Flag 0 sets the volume without the system volume UI.
     */
    private void onVolumeSlide(float percent) {
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
        }
        hideControllers(true);
        int index = (int) (percent * mMaxVolume) + mVolume;

        if (index > mMaxVolume) {
            index = mMaxVolume;
        } else if (index < 0) {
            index = 0;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        if (mICenterView != null) {
            mICenterView.showVolumeSlide(index, mMaxVolume);
        }
    }

    /**
     * Set by onPause and cleared by onResume; while set, both players are paused as soon as they
     * begin.
     */
    private volatile boolean isInBackground = false;
    /**
     * Set by onSeekComplete so the next position update does not arm the stall timer.
     */
    private boolean isSeek;

    /**
     * Does nothing during ads. With cancelDelay false the controllers hide again after 5 seconds;
     * with true they stay until something hides them.
     */
    private void showControllers(boolean cancelDelay) {
        if (isPlayingAd) {
            return;
        }
        mTopView.setVisibility(VISIBLE);
        mBottomView.setVisibility(VISIBLE);
        if (mICenterView != null) {
            mICenterView.onShow();
        }
        mControllIsShowing = true;
        mHandler.removeMessages(1);
        if (!cancelDelay) {
            mHandler.scheduleHideControllers();
        }
    }

    /**
     * Unless fully is true, the center presenter may keep the controllers up by returning true
     * from onBackTouch.
     */
    private void hideControllers(boolean fully) {
        if (mICenterView != null) {
            if (mICenterView.onBackTouch() && !fully) {
                return;
            }
        }

        mTopView.setVisibility(GONE);
        mBottomView.setVisibility(GONE);
        if (mICenterView != null) {
            mICenterView.onHide();
        }
        mControllIsShowing = false;
        mHandler.removeMessages(1);
    }

    /**
     * Acts only when the context is an Activity; leaving full screen also clears the
     * layout-in-screen and no-limits flags.
     */
    private void setFullScreen(boolean fullScreen) {
        Activity activity;
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else {
            activity = null;
        }
        if (activity != null) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            if (fullScreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            } else {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    public void setVideoEdgePaddingColor(int color){
        mvideoBgColorView.setBackgroundColor(color);
    }

    /**
     * Each setter stores the presenter and calls onBind so it can drive this view; onWillPlay and
     * the head path of onAdFinished use mIBottomView without a null check, so the bottom presenter
     * is needed before playback.
     */
    public void setTopPresenter(IPlayerTopContact.TopView topViewPresenter) {
        mITopView = topViewPresenter;
        mITopView.onBind(this);
    }

    public void setBottomPresenter(IPlayerBottomContact.BottomView bottomViewPresenter) {
        mIBottomView = bottomViewPresenter;
        mIBottomView.onBind(this);
    }

    public void setCenterPresenter(IPlayerCenterContact.CenterView centerViewPresenter) {
        mICenterView = centerViewPresenter;
        mICenterView.onBind(this);
    }

    public void setOnPlayerViewListener(OnPlayerViewListener listener) {
        mOnPlayerViewListener = listener;
    }

    /**
     * The flag is set first so later position updates do not repeat the check. On the main task
     * the tail loads only when the item has a non-blank end video not yet played, and
     * isTailPrepared becomes false so onCompletion waits for it; adPlayPosition is the resume
     * point.
     */
    private void prepareTailVideo() {
        checkedTailLoad = true;
        TaskRunner.execute(new TaskRunner.MainTask() {
            @Override
            public void run() {
                VideoItem videoItem = mPlayerPresenter.getVideoItem();
                if (videoItem != null && !mPlayedVideoContentTypes.contains(VIDEO_CONTENT_TYPE_TAIL) && videoItem.endVideo != null && videoItem.endVideo.trim().length() > 0) {
                    isTailPrepared = false;
                    Log.i("BJPlayerView", "loadTailVideo tail video");
                    BJFileLog.i(BJPlayerView.class, "BJPlayerView", "loadTailVideo tail video");
                    String url = BJPlayerView.this.mPlayerPresenter.getVideoItem().endVideo;

                    mAdVideoView.setPlayerType(TAIL_PLAYER_TYPE);
                    mAdPlayerPresenter.loadVideo(url, false, getContext(), VIDEO_CONTENT_TYPE_TAIL, adPlayPosition);
                }
            }
        });
    }

    /**
     * The flag guard makes repeated calls no-ops, so a view that already has a parent is not added
     * again.
     */
    private void switchToAdView() {
        if (!isAdViewShowing) {
            addView(mAdVideoView, 1);
            removeView(mVideoView);
            isAdViewShowing = true;
        }
    }

    private void switchToVideoView() {
        if (isAdViewShowing) {
            addView(mVideoView, 1);
            removeView(mAdVideoView);
            isAdViewShowing = false;
        }
    }

    /**
     * Reacts to connectivity broadcasts for non-local content: network types 2 and 4 through 6
     * pause and show the warning string, types 1 and below pause and show the no-network error,
     * other types change nothing. Both cases keep the controllers up without auto-hide.
     */
    public class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (((PlayerPresenter) mPlayerPresenter).isPlayLocalVideo()) {
                return;
            }
            int playMode = NetworkUtil.getNetworkType(context);
            Log.i("BJPlayerView", "NetChangeReceiver netType=" + playMode);
            if (playMode == 2 || (playMode >= 4 && playMode <= 6)) {
                pauseVideo();
                if (mICenterView != null) {
                    mICenterView.showWarning(context.getString(R.string.bjplayer_play_no_wifi));
                }
                showControllers(true);
            } else if (playMode <= 1) {
                pauseVideo();
                if (mICenterView != null)
                    mICenterView.showError(-1, context.getString(R.string.bjplayer_video_player_error_no_network));
                showControllers(true);
            }
        }
    }

    private boolean isEnableNetWatcher = true;

    @Override
    public void setEnableNetWatcher(boolean isEnableNetWatcher) {
        this.isEnableNetWatcher = isEnableNetWatcher;
    }

    private NetChangeReceiver netChangeReceiver;

    /**
     * Registered at most once, from prepareAsync while the watcher is on; unregistered there when
     * it is off and in onDestroy.
     */
    private void registerNetReceiver() {
        if (netChangeReceiver == null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            netChangeReceiver = new NetChangeReceiver();
            getContext().registerReceiver(netChangeReceiver, filter);
        }
    }

    private void unregisterNetReceiver() {
        if (netChangeReceiver != null) {
            getContext().unregisterReceiver(netChangeReceiver);
            netChangeReceiver = null;
        }
    }

    /**
     * @see {@link #loadSections(long)}
     */
    public void initPartner(long partnerId, int videoId) {
        // A random UUID is created on first use and stored in app-wide preferences, so later loads
        // on this install send the same value.
        SharedPreferences sp = getContext().getApplicationContext().getSharedPreferences("baijiaCloud_video_player", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        mPlayerPresenter.loadVideoBySection(partnerId, uuid, videoId);
        mAdPlayerPresenter.setPartnerId(partnerId);
    }

    /**
     * @see {@link #initPartner(long, int)}
     */
    public void loadSections(long sections) {
        // The section value goes to the presenter's seekTo, then head and tail state resets as for
        // a new video.
        mPlayerPresenter.seekTo(sections);
        resetVideoContentTypeStatus();
    }

    /**
     * Video id saved by onPause; onResume restarts from 0 when the current item's id differs.
     */
    private volatile long mLastPlayVideoId = 0L;

    /**
     * Restores per-video state before a new video: formal type, auto-play from the layout,
     * prepared flags, the saved ad position, the background-pause mark and the watermark.
     */
    private void resetVideoContentTypeStatus() {
        mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;

        switch (mHeadTailPlayMethod) {
            case HEAD_TAIL_PLAY_NONE:
                // NONE pre-marks head and tail as played so prepareAsync, prepareTailVideo and
                // onCompletion skip them.
                mPlayedVideoContentTypes.remove(VIDEO_CONTENT_TYPE_FORMAL);
                mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_HEAD);
                mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_TAIL);
                break;
            // Removing formal lets the new video count as unplayed; head and tail marks stay, so
            // they play again only after a caller clears the set, as setVideoId and
            // setCustomSectionList do.
            case HEAD_TAIL_PLAY_ONCE:
                mPlayedVideoContentTypes.remove(VIDEO_CONTENT_TYPE_FORMAL);
                break;
            case HEAD_TAIL_PLAY_EVERY:
                mPlayedVideoContentTypes.clear();
                break;
        }
        mVideoView.setAutoPlay(mOriginAutoPlayConfig);
        isFormalVideoPrepared = false;
        checkedTailLoad = false;
        adPlayPosition = 0;
        isAdPrepared = null;
        isPausedFormalVideoOnPause = false;
        isTailPrepared = null;
        // Removing the watermark and clearing the flag lets prepareAsync add the one for the next
        // video.
        if (ivWatermark != null) {
            removeView(ivWatermark);
        }
        isWaterMarkInited = false;
    }

    private volatile boolean isWaterMarkInited = false;

    /**
     * 如果广告播放器正在显示，则对其执行暂停或开始命令
     *
     * @return 已处理广告播放器返回true，否则false
     */
    private boolean controlAdStateIfNeed(int stat) {
        // Returns false during formal playback so start and pause reach mVideoView. With the ad
        // view attached and a media player present, the command goes to the ad player unless its
        // play state is 16, and true is returned either way so the main player is left alone.
        if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_FORMAL) {
            return false;
        }
        if (isAdViewShowing && mAdVideoView.getMediaPlayer() != null) {
            int adStat = mAdVideoView.getMediaPlayer().getPlayState();
            Log.i("BJPlayerView", "controlAdStateIfNeed ad stat=" + adStat + ", command=" + stat);
            if (adStat != 16) {
                try {
                    if (stat == PAUSE_COMMAND) {
                        mAdVideoView.pause();
                    } else if (stat == START_COMMAND) {
                        mAdVideoView.start();
                    }
                } catch (Exception ignored) {
                }
            }
            return true;
        }
        return false;
    }

    public void setHeadTailPlayMethod(int headTailPlayMethod) {
        this.mHeadTailPlayMethod = headTailPlayMethod;
    }

    private volatile int adPlayPosition = 0;

    /**
     * Bytes this app's uid has received, used with beforePlayRXBytes for the onPrepared throughput
     * log; 0 when the platform reports it unsupported or the call throws.
     */
    private long getTotalRxBytes() {
        try {
            int uid = getContext().getApplicationInfo().uid;
            long bytes = TrafficStats.getUidRxBytes(uid);
            if (bytes == TrafficStats.UNSUPPORTED) {
                Log.w("BJPlayerView", "getTotalRxBytes unsupported !");
                BJFileLog.w(BJPlayerView.class, "BJPlayerView", "getTotalRxBytes unsupported !");
                return 0L;
            }
            return bytes;
        } catch (Exception e) {
            Log.e("BJPlayerView", "getTotalRxBytes error !");
            BJFileLog.e(BJPlayerView.class, "BJPlayerView", "getTotalRxBytes error !");
            return 0L;
        }
    }

    /**
     * Snapshots taken in playVideo; onPrepared subtracts them, so 2,048,000 bytes over 4 s logs
     * 2000 KB and 500 KB/s.
     */
    private long beforePlayRXBytes = 0, beforePlayTs = 0;

    public View getTopView() {
        return mTopView;
    }

    public View getBottomView() {
        return mBottomView;
    }

    public View getCenterView() {
        return mCenterView;
    }

    public BJVideoView getVideoView() {
        return mVideoView;
    }

    public IPlayerTopContact.TopView getTopViewPresenter() {
        return mITopView;
    }

    public IPlayerBottomContact.BottomView getBottomViewPresenter() {
        return mIBottomView;
    }

    public IPlayerCenterContact.CenterView getCenterViewPresenter() {
        return mICenterView;
    }

    public int getCurrentVideoContentType() {
        return mCurrentVideoContentType;
    }

    @Override
    public int getOrientation() {
        return mVideoOrientation;
    }

    /**
     * Returns the presenter value that prepareAsync and onError use as the playback URL.
     */
    public String getVideoPath() {
        return mPlayerPresenter.getVideoTitle();
    }

    public void setUserInfo(String userInfo) {
        mPlayerPresenter.setUserInfo(userInfo);
    }

    /**
     * With a non-null list, ONCE mode also clears the played set so head and tail play again, then
     * per-video state is reset.
     */
    public void setCustomSectionList(SectionItem[] items) {
        mPlayerPresenter.setCustomSectionList(items);
        if (items != null) {
            if (mHeadTailPlayMethod == HEAD_TAIL_PLAY_ONCE) {
                mPlayedVideoContentTypes.clear();
            }
            resetVideoContentTypeStatus();
        }
    }

    @Override
    public boolean onBackPressed() {
        // In landscape, back requests portrait and reports it handled; in portrait it is left to
        // the host.
        if (mVideoOrientation == VIDEO_ORIENTATION_LANDSCAPE) {
            switchOrientation();
            return true;
        }
        return false;
    }

    @Override
    public void onVideoLoading() {
        if (mICenterView != null) mICenterView.showLoading(
                getContext().getString(R.string.bjplayer_video_info_init));
    }

    /**
     * On success the center and top presenters get the item and playVideo starts playback; on
     * failure, codes below 1000 show a generic string and higher codes show the error's own
     * message. The listener hears about both.
     */
    @Override
    public void onVideoLoaded(HttpException error) {
        if (error == null) {
            if (mICenterView != null) {
                mICenterView.dismissLoading();
                mICenterView.onVideoInfoLoaded(mPlayerPresenter.getVideoItem());
                mICenterView.updateDefinition();
            }
            if (mITopView != null) {
                mITopView.setTitle(mPlayerPresenter.getVideoItem().videoInfo.title);
            }
            playVideo();
        } else {
            if (mICenterView != null) {
                String errorMsg = error.getMessage();
                if (error.getCode() < 1000) {
                    errorMsg = getContext().getString(R.string.bjplayer_video_info_init_failed);
                }
                mICenterView.showError(error.getCode(), errorMsg);
            }
        }
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onVideoInfoInitialized(BJPlayerView.this, error);
        }
    }

    /**
     * Ignores a missing item, a bad index and the section already playing; for others it does not
     * switch itself but reports onPlayCompleted with the chosen section for the host to load.
     */
    @Override
    public void onPlaySection(int index) {
        if (mPlayerPresenter.getVideoItem() == null) {
            return;
        }
        VideoItem videoItem = mPlayerPresenter.getVideoItem();
        if (videoItem.sectionList == null || videoItem.sectionList.length == 0 || index < 0 || index >= videoItem.sectionList.length)
            return;
        SectionItem sectionItem = videoItem.sectionList[index];
        if (sectionItem.videoId == videoItem.videoId) {//选择相同 节
            return;
        }
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onPlayCompleted(BJPlayerView.this, videoItem, sectionItem);
        }
    }

    /**
     * Cancels the stall timer and stops both players; for a head or tail on player type 1 the ad
     * media player is released first. Clearing isAdPrepared lets a later head load start fresh.
     */
    private void stopAllVideoView() {
        Log.i("BJPlayerView", "stopAllVideoView");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "stopAllVideoView");

        unSubscribeTimer();

        //关闭广告播放器
        if (mCurrentVideoContentType != VIDEO_CONTENT_TYPE_FORMAL && mAdVideoView.getPlayerType() == 1) {
            try {
                mAdVideoView.getMediaPlayer().release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mVideoView.stopPlayback();
        isAdPrepared = null;
        mAdVideoView.stopPlayback();
    }

    /**
     * The synchronized overloads share the view's lock with setVideoId.
     */
    @Override
    public synchronized void playVideo() {
        playVideo(true);
    }

    @Override
    public synchronized void playVideo(int currentPosition) {
        // Negative start positions become 0.
        mCurrentPlayPosition = currentPosition < 0 ? 0 : currentPosition;
        playVideo(true);
    }

    private volatile boolean isPausedFormalVideoOnPause = false;

    /**
     * @param showWatcherDialog 是否切换到移动网时显示提示框来提示用户
     */
    public void playVideo(boolean showWatcherDialog) {
        // A new play request forgets that the formal video was paused on backgrounding, so
        // seekVideo accepts seeks again.
        isPausedFormalVideoOnPause = false;

        // Starts the byte and time measurement that onPrepared logs.
        beforePlayRXBytes = getTotalRxBytes();
        beforePlayTs = System.currentTimeMillis();

        Log.i("BJPlayerView", "BJPlayerView playVideo");
        BJFileLog.start();
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "playVideo");

        int playMode = NetworkUtil.getNetworkType(getContext());
        boolean isLocalVideo = ((PlayerPresenter) mPlayerPresenter).isPlayLocalVideo();

        // Order matters: with the warning on, network types 2 and 4 through 6 only show the
        // warning and do not start; types 1 and below pause and show the no-network error;
        // anything else, and local content, asks the presenter to play and shows the controllers.
        if (showWatcherDialog && !isLocalVideo && isEnableNetWatcher && (playMode == 2 || (playMode >= 4 && playMode <= 6))) {
            if (mICenterView != null) mICenterView.showWarning(getContext().getString(R.string.bjplayer_play_no_wifi));
        } else if (!isLocalVideo && playMode <= 1) {
            pause();
            if (mICenterView != null) {
                mICenterView.showError(-1, getContext().getString(R.string.bjplayer_video_player_error_no_network));
            }
        } else {
            mPlayerPresenter.playVideo();

            showControllers(false);
            if (mOnPlayerViewListener != null) {
                mOnPlayerViewListener.onPlay(BJPlayerView.this);
            }
        }
    }

    @Override
    public void pauseVideo() {
        mPlayerPresenter.pauseVideo();
    }

    /**
     * Cleared by onError on player type 2 and set again by onPrepared, so a completion after an
     * error on that player does not report onPlayCompleted.
     */
    private volatile boolean shouldCallIJKOnComplete = true;

    // IMediaPlayer.OnErrorListener
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Cancels the stall timer and records the error with the presenter. Known codes for each
        // player type are retried by reloading the URL if the presenter says it was playing;
        // otherwise the error is shown, the bottom bar stops, and the listener is told.
        Log.i("BJPlayerView", "BJPlayerView onError w=" + what + ",e=" + extra);
        BJFileLog.e(BJPlayerView.class, "BJPlayerView", "onError w=" + what + ",e=" + extra);

        unSubscribeTimer();

        mPlayerPresenter.setProgress(what, extra);
        // A retry skips the error UI and returns false for types 0 and 1 but true for type 2.
        switch (mVideoView.getPlayerType()) {
            case 0:
                switch (what) {
                    case 3:
                    case 16:
                    case 17:
                        if (mPlayerPresenter.isPlaying()) {
                            String url = mPlayerPresenter.getVideoTitle();
                            if (url != null) {
                                mVideoView.setVideoPath(url);
                                playVideo();
                                return false;
                            }
                        }
                        break;
                }
                break;
            case 1:
                switch (what) {
                    case 1:
                    case 100:
                    case 200:
                    case -1004:
                    case -1007:
                    case -1010:
                    case -110:
                        if (mPlayerPresenter.isPlaying()) {
                            String url = mPlayerPresenter.getVideoTitle();
                            if (url != null) {
                                mVideoView.setVideoPath(url);
                                playVideo();
                                return false;
                            }
                        }
                        break;
                }
                break;
            case 2:
                // Cleared before the code check, so any error on type 2 suppresses the next
                // completion report.
                shouldCallIJKOnComplete = false;
                switch (what) {
                    case -10000:
                    case 1:
                    case 100:
                    case 200:
                    case -1004:
                    case -1007:
                    case -1010:
                    case -110:
                        if (mPlayerPresenter.isPlaying()) {
                            String url = mPlayerPresenter.getVideoTitle();
                            if (url != null) {
                                mVideoView.setVideoPath(url);
                                playVideo();
                                return true;
                            }
                        }
                        break;
                }
                break;
        }

        if (mIBottomView != null)
            mIBottomView.setIsPlaying(false);
        if (mICenterView != null) mICenterView.showError(what, extra);
        showControllers(true);
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onError(BJPlayerView.this, what);
        }

        // An error during an ad is passed on as a successful finish of the current type, so a head
        // moves on to the formal video and a tail completes playback.
        if (isPlayingAd) {
            mAdPlayListener.onAdFinished(mCurrentVideoContentType, true);
        }

        return false;
    }

    /**
     * Calling it with no timer armed only sets the field to null.
     */
    private void unSubscribeTimer() {
        if (observableOfTimer != null && !observableOfTimer.isUnsubscribed()) {
            observableOfTimer.unsubscribe();
        }
        observableOfTimer = null;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // The formal video is marked played. A pending tail preload (non-null flag) is tried;
        // otherwise position and prepared state reset, the presenter stops, and the listener gets
        // onPlayCompleted unless player type 2 had an error since its last prepare.
        Log.i("BJPlayerView", "BJPlayerView onCompletion ");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onCompletion");

        unSubscribeTimer();

        mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_FORMAL);
        adPlayPosition = 0;
        if (isTailPrepared != null) {
            tryToPlayTail();
        } else {
            mCurrentPlayPosition = 0;
            if (mIBottomView != null)
                mIBottomView.setCurrentPosition(0);
            isFormalVideoPrepared = false;
            if (mIBottomView != null)
                mIBottomView.setIsPlaying(false);
            mPlayerPresenter.stopPlay();
            if ((mVideoView.getPlayerType() != 2 || shouldCallIJKOnComplete) && mOnPlayerViewListener != null) {
                mOnPlayerViewListener.onPlayCompleted(BJPlayerView.this,
                        mPlayerPresenter.getVideoItem(),
                        mPlayerPresenter.getCurrentSection());
            }
        }
    }

    /**
     * Blocks the calling thread; an interrupt only ends the wait early.
     */
    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Waits 500 ms, then polls every 200 ms up to ten times, about 2.5 s in all, for the tail to
     * be prepared. A ready tail starts in the ad view with controllers hidden; otherwise it is
     * finished as failed, which runs the normal completion.
     */
    private void tryToPlayTail() {
        Log.i("BJPlayerView", "BJPlayerView tryToPlayTail");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "tryToPlayTail");
        // The type switches to tail before waiting, so start and pause meanwhile go to the ad
        // player.
        mCurrentVideoContentType = VIDEO_CONTENT_TYPE_TAIL;

        //是否播放尾片
        sleep(500);
        int retryCount = 0;
        while (!isTailPrepared) {
            if (retryCount++ >= 10) {
                break;
            }
            sleep(200);
        }
        if (isTailPrepared) {
            Log.i("BJPlayerView", "BJPlayerView tryToPlayTail can play tail");
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "tryToPlayTail can play tail");
            isPlayingAd = true;
            switchToAdView();
            mAdVideoView.start();
            hideControllers(true);
        } else {
            Log.i("BJPlayerView", "BJPlayerView tryToPlayTail finish tail");
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "tryToPlayTail finish tail");
            mAdPlayListener.onAdFinished(VIDEO_CONTENT_TYPE_TAIL, false);
        }
    }

    @Override
    public void onWillPlay(IMediaPlayer iMediaPlayer) {
        // Runs as the formal player is about to play: pauses it if backgrounded, shows the playing
        // state and the controllers with auto-hide, and re-applies the network type and the
        // presenter's rate.
        Log.i("BJPlayerView", "BJPlayerView onWillPlay");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onWillPlay");
        if (isInBackground) {
            mVideoView.pause();
        }

        //显示暂停按钮
        mIBottomView.setIsPlaying(true);

        if (mICenterView != null) {
            mICenterView.onHide();
        }

        showControllers(false);
        mPlayerPresenter.setPlayMode(NetworkUtil.getNetworkType(getContext()));
        resetVideoRate();
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        Log.d("BJPlayerView", "BJPlayerView on buffer update " + percent);
        // The presenter receives the current position along with the buffer percent.
        mPlayerPresenter.setBufferProgress(getCurrentPosition(), percent);
        if (mIBottomView != null)
            mIBottomView.onBufferingUpdate(percent);
    }

    @Override
    public void onBufferingBlock(IMediaPlayer player) {
        // A buffering block is handed to the presenter's resumePlayback.
        mPlayerPresenter.resumePlayback();
    }

    /**
     * Landscape fills the parent both ways; portrait restores full width and the stored
     * fixedHeight. setLayoutParams is needed so the edited params trigger a new layout.
     */
    private void doOnConfigurationChanged() {

        if (mVideoOrientation == VIDEO_ORIENTATION_LANDSCAPE) {
            this.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            this.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        } else {
            this.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            this.getLayoutParams().height = fixedHeight;
        }
        setLayoutParams(this.getLayoutParams());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Repeated notices for the same orientation return early, so layout, presenters and
        // watermark update only on a real change.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mVideoOrientation == VIDEO_ORIENTATION_LANDSCAPE) {
                return;
            }
            mVideoOrientation = VIDEO_ORIENTATION_LANDSCAPE;
        } else {
            if (mVideoOrientation == VIDEO_ORIENTATION_PORTRAIT) {
                return;
            }
            mVideoOrientation = VIDEO_ORIENTATION_PORTRAIT;
        }
        doOnConfigurationChanged();

        if (mIBottomView != null)
            mIBottomView.setOrientation(mVideoOrientation);
        if (mITopView != null)
            mITopView.setOrientation(mVideoOrientation);
        if (mICenterView != null)
            mICenterView.setOrientation(mVideoOrientation);

        // The watermark is rebuilt because its size cap depends on the view's new dimensions.
        if (ivWatermark != null) {
            removeView(ivWatermark);
        }
        if (needShowWaterMark()) {
            showWaterMark(getVideoItem().waterMark);
        }
    }

    /**
     * Last rate code chosen by setVideoRate; setVideoId passes it to selectSection so a new video
     * keeps the speed.
     */
    private volatile int lastSetVideoRate = VIDEO_RATE_1_X;

    @Override
    public void setVideoDefinition(int videoDefinition) {
        Log.i("BJPlayerView", "setVideoDefinition " + videoDefinition);
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "setVideoDefinition " + videoDefinition);

        // The presenter is told first so getVideoTitle returns the URL for the new definition,
        // which is then set and played; with no item loaded only the presenter's value changes.
        mPlayerPresenter.setVideoDefinition(videoDefinition);
        if (mPlayerPresenter.getVideoItem() == null) {
            return;
        }

        mVideoView.setVideoPath(mPlayerPresenter.getVideoTitle());

        Log.i("BJPlayerView", "setVideoDefinition success, will call playVideo()");
        playVideo();

        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onVideoDefinition(this, videoDefinition);
        }
    }

    /**
     * Overloads default partnerId to 0 and videoRate to -1, which selects the report without a
     * rate.
     */
    public void setVideoId(long videoID, String sign) {
        setVideoId(0L, videoID, sign, -1);
    }

    public void setVideoId(long videoID, String sign, int videoRate) {
        setVideoId(0L, videoID, sign, videoRate);
    }

    public void setVideoId(long partnerId, long videoID, String sign) {
        setVideoId(partnerId, videoID, sign, -1);
    }

    public synchronized void setVideoId(long partnerId, long videoID, String sign, int videoRate) {
        Log.i("BJPlayerView", "BJPlayerView setVideoId " + partnerId + " " + videoID);
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "BJPlayerView setVideoId " + partnerId + " " + videoID);

        // Both players stop before the presenter reports the new video; a non-negative videoRate
        // picks the rate-aware report.
        stopAllVideoView();

        if (videoRate >= 0) {
            Log.i("BJPlayerView","setPlayDefinition "+videoRate);
            mPlayerPresenter.reportPlaybackWithRate(partnerId, videoID, sign, videoRate);
        } else {
            mPlayerPresenter.reportPlayback(partnerId, videoID, sign);
        }
        mCurrentPlayPosition = 0;

        // Only a positive partner id makes ONCE mode forget played head and tail.
        if (partnerId > 0 && mHeadTailPlayMethod == HEAD_TAIL_PLAY_ONCE) {
            mPlayedVideoContentTypes.clear();
        }
        resetVideoContentTypeStatus();

        showControllers(true);
        if (mICenterView != null) mICenterView.onHide();


        mPlayerPresenter.selectSection(lastSetVideoRate);
    }


    /**
     * Stops playback, restarts from 0 and hands the path to the presenter; unlike setVideoId it
     * leaves head and tail state as is.
     */
    public void setVideoPath(String videoPath) {
        if (isPlaying()) {
            pauseVideo();
        }
        stopAllVideoView();
        mCurrentPlayPosition = 0;

        mPlayerPresenter.setVideoPath(videoPath);
    }

    @Override
    public void setVideoRate(int rate) {
        Log.i("BJPlayerView", "setVideoRate " + rate + ", c=" + mPlayerPresenter.getVideoRate());
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "setVideoRate " + rate + ", c=" + mPlayerPresenter.getVideoRate());
        // A code equal to the presenter's current one returns early. The code maps to a float for
        // mVideoView and also goes to selectSection; the listener gets the float, so code 15
        // reports 1.5.
        if (mPlayerPresenter.getVideoRate() == rate) {
            return;
        }
        lastSetVideoRate = rate;
        float preRate = 1f;
        switch (rate) {
            case VIDEO_RATE_1_1_X:
                preRate = 1.1f;
                break;
            case VIDEO_RATE_1_2_X:
                preRate = 1.2f;
                break;
            case VIDEO_RATE_1_X:
                preRate = 1f;
                break;
            case VIDEO_RATE_1_5_X:
                preRate = 1.5f;
                break;
            case VIDEO_RATE_1_8_X:
                preRate = 1.8f;
                break;
            case VIDEO_RATE_2_X:
                preRate = 2.0f;
                break;
        }
        mVideoView.setVideoRate(preRate);

        mPlayerPresenter.selectSection(rate);

        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onSpeedUp(BJPlayerView.this, preRate);
        }
    }

    @Override
    public boolean isPlayLocalVideo() {
        return mPlayerPresenter.isPlayLocalVideo();
    }

    @Override
    public VideoItem getVideoItem() {
        return mPlayerPresenter.getVideoItem();
    }

    @Override
    public void start() {
        Log.i("BJPlayerView", "start");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "start");
        // During a head or tail with the ad view attached, start resumes the ad instead; without a
        // media player nothing happens.
        if (controlAdStateIfNeed(START_COMMAND)) {
            return;
        }
        if (mVideoView.getMediaPlayer() == null) {
            return;
        }
        Log.i("BJPlayerView", "start mVideoView.start()");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "start mVideoView.start()");
        int playMode = NetworkUtil.getNetworkType(getContext());
        boolean isLocalVideo = ((PlayerPresenter) mPlayerPresenter).isPlayLocalVideo();
        // Non-local content on network type 1 or below is refused: pause, show the error, and run
        // onError with -1 so the listener is told.
        if (!isLocalVideo && playMode <= 1) {
            pause();
            if (mICenterView != null)
                mICenterView.showError(-1, getContext().getString(R.string.bjplayer_video_player_error_no_network));
            onError(mVideoView.getMediaPlayer(), -1, 0);
        } else {
            // Starting the formal video ends ad mode and puts mVideoView back into the video slot.
            isPlayingAd = false;
            switchToVideoView();
            mVideoView.start();
            if (mIBottomView != null) {
                mIBottomView.setIsPlaying(true);
            }
            mPlayerPresenter.setPlayMode(playMode);
        }
    }

    @Override
    public void pause() {
        Log.i("BJPlayerView", "pause");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "pause");

        // The stall timer stops first so a pause is not reset as a stall; during ads only the ad
        // player pauses and the listener is not told.
        unSubscribeTimer();

        if (controlAdStateIfNeed(PAUSE_COMMAND)) {
            Log.i("BJPlayerView", "pause ad");
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "pause ad");
            return;
        }
        mVideoView.pause();
        mPlayerPresenter.onPause();
        if (mIBottomView != null) {
            mIBottomView.setIsPlaying(false);
        }
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onPause(BJPlayerView.this);
        }
    }

    @Override
    public int getVideoDefinition() {
        return mPlayerPresenter.getVideoDefinition();
    }

    @Override
    public int getVideoRate() {
        return mPlayerPresenter.getVideoRate();
    }

    @Override
    public boolean isPlaying() {
        // True if either player plays, so ads count as playing.
        return mVideoView.isPlaying() || mAdVideoView.isPlaying();
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public void showTopAndBottom() {
        // The auto-hide is scheduled only while playing; when paused the controllers stay up.
        if (isPlayingAd) {
            return;
        }
        mTopView.setVisibility(VISIBLE);
        mBottomView.setVisibility(VISIBLE);
        showControllers(!isPlaying());
    }

    @Override
    public void hideTopAndBottom() {
        mTopView.setVisibility(GONE);
        mBottomView.setVisibility(GONE);
        // Also cancels a pending auto-hide, but unlike hideControllers leaves the center view and
        // mControllIsShowing unchanged.
        mHandler.removeMessages(1);
    }

    @Override
    public void switchOrientation() {

        // Only requests an orientation from the Activity; the layout follows in
        // onConfigurationChanged once the system applies it. Nothing happens when the context is
        // not an Activity.
        int destOrientation = 0;
        Context ctx = getContext();
        if (!(ctx instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) ctx;
        if (mVideoOrientation == VIDEO_ORIENTATION_PORTRAIT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            destOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            destOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        activity.setRequestedOrientation(destOrientation);
    }

    @Override
    public void seekVideo(int position) {
        // Seeks are dropped without a media player, while the ad view is attached, or when the
        // formal video was paused on backgrounding and is not playing; otherwise the presenter
        // learns the position and loading shows until onSeekComplete.
        if (mVideoView.getMediaPlayer() == null || isAdViewShowing || (!mVideoView.isPlaying() && isPausedFormalVideoOnPause)) {
            return;
        }
        Log.i("BJPlayerView", "BJPlayerView seekVideo " + position);
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "seekVideo " + position);
        mVideoView.seekTo(position);
        mPlayerPresenter.setSpeed(position);
        if (mICenterView != null) {
            mICenterView.showLoading(getContext().getString(R.string.bjplayer_play_loading));
        }
    }

    @Override
    public void prepareAsync() {

        // Syncs the network receiver with the watcher flag, fails through onError(null, 3, 2) on
        // an empty URL, adds the watermark once, then picks one path: resume a tail, play the
        // formal video, or play a head while preparing the formal video behind it.
        if (!isEnableNetWatcher) {
            unregisterNetReceiver();
        } else {
            registerNetReceiver();
        }
        final String url = mPlayerPresenter.getVideoTitle();
        if (TextUtils.isEmpty(url)) {
            Log.e("BJPlayerView", "prepareAsync found empty url");
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "prepareAsync found empty url");
            onError(null, 3, 2);
            return;
        }

        final VideoItem videoItem = mPlayerPresenter.getVideoItem();

        if (!isWaterMarkInited && needShowWaterMark()) {
            showWaterMark(videoItem.waterMark);
        }

        // The head is skipped when there is no item, it is marked played, or startVideo is blank.
        if (videoItem == null || mPlayedVideoContentTypes.contains(VIDEO_CONTENT_TYPE_HEAD) || videoItem.startVideo == null || videoItem.startVideo.trim().length() <= 0) {
            // A formal video already played with tail current means the tail is reloaded, as when
            // playback restarts during a tail; adPlayPosition resumes it where onPause left it.
            if (mPlayedVideoContentTypes.contains(VIDEO_CONTENT_TYPE_FORMAL) && mCurrentVideoContentType == VIDEO_CONTENT_TYPE_TAIL) {

                // A tail already playing is left alone.
                if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_TAIL && mAdVideoView.isPlaying()) {
                    return;
                }
                isPlayingAd = true;
                switchToAdView();
                mAdVideoView.setPlayerType(TAIL_PLAYER_TYPE);
                mAdPlayerPresenter.loadVideo(mPlayerPresenter.getVideoItem().endVideo, true, getContext(), VIDEO_CONTENT_TYPE_TAIL, adPlayPosition);
            } else {
                //播放正式视频
                Log.i("BJPlayerView", "prepareAsync:set formalVideo pos=" + mCurrentPlayPosition);
                BJFileLog.i(BJPlayerView.class, "BJPlayerView", "prepareAsync:set formalVideo pos=" + mCurrentPlayPosition);
                mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;
                isPlayingAd = false;
                switchToVideoView();
                // The formal video starts from mCurrentPlayPosition, which holds a saved or
                // restored position or 0.
                mVideoView.setVideoPath(url);
                mVideoView.play(mCurrentPlayPosition);
                if (mICenterView != null) {
                    mICenterView.showLoading(getContext().getString(R.string.bjplayer_play_loading));
                }
            }
        } else {
            Log.i("BJPlayerView", "prepareAsync:set startVideo");
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "prepareAsync:set startVideo");

            // A head already playing is not restarted; in both cases the formal video below is
            // prepared.
            if (mAdVideoView != null && !mAdVideoView.isPlaying()) {
                mCurrentVideoContentType = VIDEO_CONTENT_TYPE_HEAD;
                isPlayingAd = true;
                switchToAdView();
                mAdVideoView.setPlayerType(TAIL_PLAYER_TYPE);
                mAdPlayerPresenter.loadVideo(mPlayerPresenter.getVideoItem().startVideo, true, getContext(), VIDEO_CONTENT_TYPE_HEAD, adPlayPosition);
                if (mICenterView != null && (isAdPrepared == null || !isAdPrepared)) {
                    mICenterView.showLoading(getContext().getString(R.string.bjplayer_play_loading));
                }
                hideControllers(true);
            } else {
                Log.i("BJPlayerView", "prepareAsync:set startVideo but ad is playing");
            }
            isFormalVideoPrepared = false;
            // Auto-play goes off so the formal video only prepares at the saved position while the
            // head plays; onAdFinished turns it back on and calls start.
            mVideoView.setAutoPlay(false);
            mVideoView.setVideoPath(url);
            mVideoView.play(mCurrentPlayPosition);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Callbacks from a player in state 0 or 1, or whose state cannot be read, are ignored.
        // Otherwise throughput is logged, the rate reapplied, and the presenter, bottom bar,
        // loading indicator and listener updated with the duration.
        shouldCallIJKOnComplete = true;
        Log.i("BJPlayerView", "onPrepared");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onPrepared");
        if (mVideoView.getMediaPlayer() == null) {
            return;
        }
        try {
            int state = mVideoView.getMediaPlayer().getPlayState();
            if (state == 0 || state == 1) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        double timeUsed = (System.currentTimeMillis() - beforePlayTs) / 1000.0;
        double size = (getTotalRxBytes() - beforePlayRXBytes) / 1024.0;
        try {
            // A timeUsed of 0 gives an infinite or NaN speed rather than throwing, since this is
            // double division.
            String speedLog = String.format("Prepared data=%.2fKB, timeSeconds=%.2fs, net speed %.2fKB/s", size, timeUsed, size / timeUsed);
            Log.i("BJPlayerView", speedLog);
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", speedLog);
        } catch (Exception ignored) {
            Log.e("BJPlayerView", "print prepared speed log error");
            BJFileLog.e(BJPlayerView.class, "BJPlayerView", "print prepared speed fileLogger error");
        }
        resetVideoRate();

        isFormalVideoPrepared = true;

        mPlayerPresenter.refresh();
        // The duration is narrowed to int for the presenter and the bottom bar.
        mPlayerPresenter.selectDefinition((int) mp.getDuration());


        if (mIBottomView != null) {
            mIBottomView.setDuration((int) mp.getDuration());
        }
        if (mICenterView != null) {
            mICenterView.dismissLoading();
        }
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onVideoPrepared(BJPlayerView.this);
        }
    }

    /**
     * Same code-to-float mapping as setVideoRate, read from the presenter's stored rate and
     * without notifying; unknown codes play at 1.0.
     */
    private void resetVideoRate() {
        float preRate = 1f;
        switch (mPlayerPresenter.getVideoRate()) {
            case VIDEO_RATE_1_1_X:
                preRate = 1.1f;
                break;
            case VIDEO_RATE_1_2_X:
                preRate = 1.2f;
                break;
            case VIDEO_RATE_1_X:
                preRate = 1f;
                break;
            case VIDEO_RATE_1_5_X:
                preRate = 1.5f;
                break;
            case VIDEO_RATE_1_8_X:
                preRate = 1.8f;
                break;
            case VIDEO_RATE_2_X:
                preRate = 2.0f;
                break;
        }
        mVideoView.setVideoRate(preRate);
    }

    /**
     * Stall timer subscription; null when none is armed.
     */
    private Subscription observableOfTimer;

    /**
     * Cancels the timer, unregisters the network receiver and destroys both players and the
     * presenter; a receiver registered by prepareAsync stays with the context until this runs.
     */
    public void onDestroy() {
        Log.i("BJPlayerView", "onDestroy");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onDestroy");

        unSubscribeTimer();
        unregisterNetReceiver();
        mVideoView.onDestroy();
        mAdVideoView.onDestroy();
        mPlayerPresenter.onDestroy();
        mCurrentPlayPosition = 0;
    }

    /**
     * Runs once per background cycle. It saves the ad position and, for formal playback, whether
     * the video was playing, its id and position; for a head or tail the formal position becomes
     * 0. Both players then stop.
     */
    public void onPause() {
        if (isInBackground) {
            return;
        }
        unSubscribeTimer();

        isInBackground = true;
        Log.i("BJPlayerView", "onPause");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onPause");
        try {
            adPlayPosition = mAdPlayerPresenter.getPosition();
        } catch (Exception e) {
            adPlayPosition = 0;
        }
        if (mCurrentVideoContentType != VIDEO_CONTENT_TYPE_FORMAL) {
            mCurrentPlayPosition = 0;
        } else {
            sleep(100);
            //当前播放状态
            if (mVideoView.isPlaying()) {
                isPausedFormalVideoOnPause = false;
            } else {
                isPausedFormalVideoOnPause = true;
            }
            checkedTailLoad = false;
            mLastPlayVideoId = mPlayerPresenter.getVideoItem() != null ? mPlayerPresenter.getVideoItem().videoId : 0;
            // Saved so prepareAsync restarts the formal video here after onResume.
            mCurrentPlayPosition = mVideoView.getCurrentPosition();
        }
        stopAllVideoView();
    }

    /**
     * Acts only after onPause. A different video from before the pause restarts at 0. With
     * something to play, the presenter is marked not prepared and playback restarts, unless the
     * formal video was paused at backgrounding, in which case only the controllers show.
     */
    public void onResume() {
        if (!isInBackground) {
            return;
        }
        isInBackground = false;

        Log.i("BJPlayerView", "onResume");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onResume");

        if (mICenterView != null) {
            Log.i("BJPlayerView", "onResume and hide center dialog");
            mICenterView.dismissLoading();
            mICenterView.onHide();
        }

        if (mPlayerPresenter.getVideoItem() != null && mPlayerPresenter.getVideoItem().videoId != mLastPlayVideoId) {
            mCurrentPlayPosition = 0;
        }
        if (mPlayerPresenter.getVideoItem() != null || ((PlayerPresenter) mPlayerPresenter).isPlayLocalVideo()) {
            ((PlayerPresenter) mPlayerPresenter).markNotPrepared();
            if (!isPausedFormalVideoOnPause) {
                playVideo();
            } else {
                showControllers(true);
            }
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        // isSeek keeps the next position update from arming the stall timer. Network checks follow
        // playVideo: the warning pauses through the presenter, no network pauses and raises
        // onError(-1, 0); otherwise a paused player's bar moves to the new position and the
        // listener is told.
        isSeek = true;
        if (mICenterView != null) {
            mICenterView.dismissLoading();
        }
        int netType = NetworkUtil.getNetworkType(getContext());

        boolean isLocalVideo = ((PlayerPresenter) mPlayerPresenter).isPlayLocalVideo();
        if (!isLocalVideo && isEnableNetWatcher && (netType == 2 || (netType >= 4 && netType <= 6))) {
            pauseVideo();
            if (mICenterView != null) mICenterView.showWarning(getContext().getString(R.string.bjplayer_play_no_wifi));
            showControllers(true);
        } else if (!isLocalVideo && netType <= 1) {
            pause();
            if (mICenterView != null) {
                mICenterView.showError(-1, getContext().getString(R.string.bjplayer_video_player_error_no_network));
            }
            onError(mVideoView.getMediaPlayer(), -1, 0);
        } else {
            if (!mVideoView.isPlaying() && mIBottomView != null) {
                int curPos = mVideoView.getCurrentPosition();
                if (curPos > 0) {
                    mIBottomView.setCurrentPosition(curPos);
                }
            }
            if (mOnPlayerViewListener != null) {
                mOnPlayerViewListener.onSeekComplete(BJPlayerView.this, getCurrentPosition());
            }
        }
    }

    @Override
    public boolean hasNext() {
        // True when the presenter has a current section.
        return mPlayerPresenter.getCurrentSection() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches are ignored before the player reaches play state 1 and while a center dialog
        // shows; returning false lets them pass on.
        if (mVideoView.getMediaPlayer() == null || mVideoView.getMediaPlayer().getPlayState() < 1) {
            return false;
        }

        if (mICenterView != null && mICenterView.isDialogShowing()) {
            return false;
        }

        // The detector consumes recognized gestures; when it does not, ACTION_UP below finishes a
        // drag.
        boolean result = mGestureDetector.onTouchEvent(event);
        if (result) {
            return true;
        }

        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // A target equal to the current position, or the -1 sentinel, sends no seek;
                // target 100 at position 50 sends a seek to 100 through the handler.
                if (mProgressSlideNewPosition - getCurrentPosition() != 0) {
                    if (mProgressSlideNewPosition >= 0) {
                        mHandler.sendSeekMessage(mProgressSlideNewPosition);
                    } else {
                        mProgressSlideNewPosition = -1;
                    }
                } else {
                    mProgressSlideNewPosition = -1;
                }
                // Clearing the start volume and brightness makes the next drag capture fresh
                // values.
                mVolume = -1;
                brightness = -1f;
                break;
        }
        return false;
    }

    @Override
    public void onUpdatePlayPosition(final IMediaPlayer mp, final int seconds) {
        // Only formal playback that is playing counts; updates during ads or while paused are
        // logged and dropped.
        Log.i("BJPlayerView", "onUpdatePlayPosition " + seconds);

        if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_FORMAL && mp.isPlaying()) {

            // The first update of each playback starts the tail preload, so it can be ready by
            // onCompletion.
            if (!checkedTailLoad && seconds >= 0) {
                Log.i("BJPlayerView", "onUpdatePlayPosition " + "prepareTailVideo");
                prepareTailVideo();
            }

            this.mCurrentPlayPosition = seconds;

            mPlayerPresenter.selectRate(seconds);

            // Cancelling before re-arming keeps at most one timer alive; right after a seek
            // completes, no timer is armed for that update.
            unSubscribeTimer();
            if (!isSeek) {
                // report a stall when no position update arrives within 4 seconds
                observableOfTimer = Observable.timer(4 * 1000,TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleAction<Long>() {

                        @Override
                        public void call(Long aLong) {
                            // Runs on the main thread once no update has arrived for the full 4
                            // seconds.
                            mPlayerPresenter.reset();
                            Log.i("BJPlayerView", "caton");
                        }
                    });
            }
            isSeek = false;


            if (mIBottomView != null) {
                mIBottomView.setCurrentPosition(seconds);
            }
            if (mOnPlayerViewListener != null) {
                mOnPlayerViewListener.onUpdatePosition(BJPlayerView.this, seconds);
            }
        } else {
            Log.w("BJPlayerView", "not play formal video, but found onUpdatePlayPosition " + seconds);
            return;
        }
    }

    @Override
    public boolean onCaton(IMediaPlayer mp, String path) {
        // The path from the player's stall report goes to the presenter's selectVideo; returning
        // false leaves the event unconsumed.
        mPlayerPresenter.selectVideo(path);
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {

    }
}
