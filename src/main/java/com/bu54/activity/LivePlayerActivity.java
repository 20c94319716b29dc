/*
 * Plays a recorded session that is split into several files, each holding a set of video sources,
 * through a VideoRootFrame, and moves on to the next file when one finishes. A seek-bar callback
 * pauses playback once the free viewing time is passed, unless the viewer has paid, and then shows
 * a pay dialog. Full-screen end and pay dialogs exist in landscape and portrait forms and are
 * swapped when the orientation changes. Server calls load follow status, record entering and
 * leaving, and check access through api/live/info, which replaces liveInfo. The listeners,
 * lifecycle methods and payment callback all share liveInfo, hasPaid, currentFileIndex,
 * playbackEnded and pausedByUser.
 */
package com.bu54.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.custom.LivePlayerUserDetailDialog;
import com.bu54.db.MetaDbManager;
import com.bu54.live.model.MemberInfo;
import com.bu54.liveplayer.ui.UiChangeInterface;
import com.bu54.liveplayer.ui.VideoControllerView;
import com.bu54.liveplayer.ui.VideoControllerView.PlayerSeekBarListener;
import com.bu54.liveplayer.ui.VideoRootFrame;
import com.bu54.liveplayer.util.PlayerListener;
import com.bu54.liveplayer.util.VideoInfo;
import com.bu54.manager.FollowAnimManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveInfoVO;
import com.bu54.net.vo.LiveOnlinePlayDetailVO;
import com.bu54.net.vo.LiveOnlinePlayVO;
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
import com.bu54.util.ImageLoader.ImageLoadCallBack;
import com.bu54.util.LocationUtil;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.util.Utils;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomDialog.Builder;
import com.bu54.view.LiveDialogBottomShareHorizontalView;
import com.bu54.view.LiveDialogBottomShareView;
import com.bu54.view.LiveDialogTopHorizontalView;
import com.bu54.view.LiveDialogTopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerActivity extends BaseActivity implements OnClickListener{
    /**
     * Intent extra key under which onCreate expects the serialized LiveOnlineVO; without a
     * non-empty file set, the activity shows only the load-failed dialog.
     */
    public static final String INTENT_LIVE = "mLiveOnlineVO";
    private ProgressBar loadingProgress;
    private VideoRootFrame videoPlayer;
    /**
     * Starts with local defaults that onCreate sets (is_user "0", five free minutes). A successful
     * judgeCanJoin response replaces the whole object, so the trial limit and the paid flag can
     * come from the server.
     */
    private LiveInfoVO liveInfo = new LiveInfoVO();

    private LinearLayout llContainer;
    private LinearLayout rlTop;

    private Button followButton;
    private Button followButton1;
    private Button followButton2;
    private ImageView ivBack, ivShare, lockLandImage, headIcon;

    /**
     * currentFileIndex selects the entry of liveOnline's file set that buildPlayList turns into
     * sources; fileCount is that set's size, fixed in onCreate and used to tell whether another
     * file follows.
     */
    private int currentFileIndex, fileCount;
    private LiveOnlineVO liveOnline;
    private boolean orientationLocked;
    /**
     * Last raw angle from the OrientationEventListener, in degrees; the lock button reads it to
     * choose which landscape to pin.
     */
    private int screenOrientation;
    OrientationEventListener orientationListener;
    /**
     * Set only by onPaySuccess; it lets the seek-bar check pass even if a later judgeCanJoin
     * response replaces liveInfo with is_user not "1".
     */
    private boolean hasPaid = false;
    /**
     * Set whenever onStop pauses the player, and read in onStart to decide whether playback
     * resumes.
     */
    private boolean pausedByUser = false;
    private LivePlayerUserDetailDialog userDetailDialog;

    /**
     * Shared by both follow buttons. On success it plays the follow animation over the three
     * buttons and the container, then stores the teacher id as followed in the local database.
     */
    private BaseRequestCallback followCallback = new BaseRequestCallback() {

        @Override
        public void onError(int error, String errorMsg) {
            super.onError(error, errorMsg);
        }

        @Override
        public void onFinshed(int shortResultCode, Object data) {
            super.onFinshed(shortResultCode, data);
            // 这里隐藏显示进度框
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(int statusCode, Object data) {

            // 这里隐藏显示进度框
            dismissProgressDialog();

            FollowAnimManager.getInstance().followAnim(true, followButton, followButton1, followButton2, llContainer);
            MetaDbManager.getInstance().insertOrUpdateFollow(liveOnline.getUser_id());
        }
    };

    /**
     * Called with the playback time, compared in seconds against the free minutes. With
     * record_free_time 5 the limit is 300: time 299 returns at once, while time 300 pauses and
     * asks for payment unless is_user is "1" or hasPaid is set.
     */
    PlayerSeekBarListener seekBarListener = new PlayerSeekBarListener() {

        @Override
        public void seekBarCallBack(int time) {
            if ( time < liveInfo.getRecord_free_time() * 60 || "1".equals(liveInfo.getIs_user()) || hasPaid) {
                return;
            }
            Log.e("leike","seekBarCallBack");
            videoPlayer.pause();
            // The pay dialog is built for the current orientation, and only when one of that form
            // is not already showing, so repeated callbacks past the limit don't stack dialogs.
            if(isScreenChange()) {
                if(payEndDialog == null || !payEndDialog.isShowing()) {
                    showPayEndDialog();
                }
            } else {
                if(payEndDialogPortrait == null || !payEndDialogPortrait.isShowing()) {
                    showPayEndDialogPortrait();
                }
            }
        }
    };
    /**
     * Keeps the orientation-lock icon and the top bar in step with the video controller, so they
     * appear and hide together with it.
     */
    VideoControllerView.HideOrShowListener hideOrShowListener = new VideoControllerView.HideOrShowListener() {
        @Override public void hideOrShowCallBack(boolean isShow) {
            int visi= isShow ? View.VISIBLE : View.GONE;

            lockLandImage.setVisibility(visi);
            rlTop.setVisibility(visi);
        }
    };
    /**
     * Handed to the player as its full-screen toggle handler, but it does nothing on change.
     */
    UiChangeInterface toggleFullScreenListener = new UiChangeInterface() {
        @Override public void OnChange() {
        }
    };

    /**
     * Sends a follow request for the session's teacher with the given endpoint and status; the
     * result is handled by followCallback.
     */
    private void followTeacher(String url,String status) {
        // Following yourself, or with no account, is refused with a toast before any request is
        // sent.
        if(GlobalCache.getInstance().getAccount() == null || Utils.isMyId(liveOnline.getUser_id())){
            ToastUtils.show(LivePlayerActivity.this, "关注失败");
            return;
        }
        // 这里显示进度框
        showProgressDialog();
        UserFollowVO userFollowVO = new UserFollowVO();
        userFollowVO.setUserId(liveOnline.getUser_id());
        userFollowVO.setCreateUserId(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
        userFollowVO.setStatus(status);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(userFollowVO);
        HttpUtils_2.httpPost(LivePlayerActivity.this, url, zJsonRequest, followCallback);
    }

    /**
     * Looks up the player and overlay controls. It must run before initTeacherInfo and
     * startPlayback, which use llContainer, videoPlayer and the listeners' target views.
     */
    private void initViews() {

        videoPlayer = (VideoRootFrame)findViewById(R.id.player);

        llContainer = (LinearLayout)findViewById(R.id.ll);
        ivShare = (ImageView)findViewById(R.id.iv_share);
        lockLandImage = (ImageView)findViewById(R.id.lock_land);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        loadingProgress = (ProgressBar)findViewById(R.id.pb);
        rlTop = (LinearLayout)findViewById(R.id.rl_top);
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        lockLandImage.setOnClickListener(this);
    }

    /**
     * Fills the teacher header (avatar, viewer count, nickname) and wires the follow buttons and
     * the tap on the avatar or info area that opens the user detail dialog.
     */
    private void initTeacherInfo() {

        headIcon = (ImageView)findViewById(R.id.head_icon);
        followButton = (Button)findViewById(R.id.button_follow);
        followButton1 = (Button)findViewById(R.id.button_follow1);
        followButton2 = (Button)findViewById(R.id.button_follow2);
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LivePlayerActivity.this, "lubo_guanzhu_click");
                followTeacher("api/user/followTeacher/","00");
            }
        });
        // The avatar is loaded only when a head URL exists; otherwise the layout's default image
        // stays.
        if (liveOnline.getHeadUrl() != null) {
            ImageLoader.getInstance(getApplicationContext()).DisplayHeadImage(true, liveOnline.getHeadUrl(), headIcon);
        }

        TextView memberCount = (TextView)findViewById(R.id.member_counts);
        memberCount.setText(liveOnline.getViews_num() + "人");
        followButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LivePlayerActivity.this, "lubo_guanzhu_click");
                followTeacher("api/user/followTeacher/","00");
            }
        });

        String title = liveOnline.getUser_nickname();

        // Names longer than five characters are cut to five and followed by "...": "ABCDEFG" shows
        // as "ABCDE...", while a five-character name is left whole.
        if (title != null && title.length() > 5) {
            title = title.substring(0, 5) + "...";
        }

        TextView titleTv = (TextView) findViewById(R.id.room_title);
        titleTv.setText(title);
        headIcon.setOnClickListener(this);
        findViewById(R.id.layout_user_info).setOnClickListener(this);
    }

    /**
     * Lays out the landscape end-dialog view: sizes its root to the screen, blurs the teacher's
     * avatar into the background, fills the top banner and share bar, and scales text, shadows and
     * margins by the UI height multiple from GlobalCache.
     */
    private void setupReplayEndView(View view) {
        float ratio = GlobalCache.getInstance().getUiHeightMultiple();
        RelativeLayout rootView = (RelativeLayout)view.findViewById(R.id.ll_root);
        // The root's params are cast to LinearLayout.LayoutParams, so the layout must place
        // ll_root inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rootView.getLayoutParams();
        params.height = Util.getScreenHeights(this);
        params.width = Util.getScreenWidth(this);
        rootView.setLayoutParams(params);

        final TextView countTextView = (TextView)view.findViewById(R.id.tv_count);
        TextView countPTextView = (TextView)view.findViewById(R.id.tv_count_p);
        LiveDialogTopHorizontalView topView = (LiveDialogTopHorizontalView)view.findViewById(R.id.ldtv);
        final ImageView headBlurView = (ImageView) view.findViewById(R.id.head_blur);
        // The avatar is downloaded in the background; a null bitmap, a failed load or an exception
        // thrown while blurring simply leaves the blur view unchanged.
        ImageLoader.getInstance(LivePlayerActivity.this.getApplicationContext()).downLoadBitmap(liveOnline.getHeadUrl(), new ImageLoadCallBack() {

            @Override
            public void onComplete(Bitmap bitmap, String imageUrl) {
                if(bitmap!=null){
                    try{
                        Bitmap newBitmap =FastBlur.blur(bitmap);
                        headBlurView.setImageBitmap(newBitmap);
                    }catch(Exception e){
                    }
                }
            }

            @Override
            public void onFail(String imageUrl) {

            }
        }, true);
        topView.setData(liveOnline.getUser_nickname(), liveOnline.getO_title(), liveOnline.getSchoolName(), liveOnline.getFamousTag(), liveOnline.getHeadUrl(), "回放结束");
        Button returnBtn = (Button)view.findViewById(R.id.bt_back);
        Button replayBtn = (Button)view.findViewById(R.id.bt_to_replay);

        LiveDialogBottomShareHorizontalView bs = (LiveDialogBottomShareHorizontalView)view.findViewById(R.id.ldbsv);
        bs.setRoomid(liveOnline.getRoom_id());

        countTextView.setText(liveOnline.getViews_num());

        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so sizes are raw pixels times the ratio. With
        // ratio 1.5 the count text is 36px, the label's bottom padding is (int)55.5 = 55px and the
        // replay button's top margin is 135px.
        countTextView.setTextSize(0, 24 * ratio);
        countTextView.setShadowLayer(1 * ratio, 0, ratio, Color.parseColor("#80000000"));
        countPTextView.setTextSize(0, 12 * ratio);
        countPTextView.setShadowLayer(1 * ratio, 0, ratio, Color.parseColor("#80000000"));
        countPTextView.setPadding(0, 0, 0, (int) (37 * ratio));
        countTextView.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)replayBtn.getLayoutParams();
        layoutParams.topMargin = (int) (90 * ratio);
        replayBtn.setLayoutParams(layoutParams);
        Util.setLiveDialogStyle(replayBtn);

        layoutParams = (LinearLayout.LayoutParams)returnBtn.getLayoutParams();
        layoutParams.topMargin = (int) (20 * ratio);
        returnBtn.setLayoutParams(layoutParams);
        Util.setLiveDialogStyle(returnBtn);
    }

    /**
     * Portrait counterpart of setupReplayEndView. The root gets full width (-1 is MATCH_PARENT)
     * and the screen height, uses the portrait top and share views, and sets the share type on the
     * share bar.
     */
    private void setupReplayEndViewPortrait(View view) {
        float ratio = GlobalCache.getInstance().getUiHeightMultiple();
        RelativeLayout rootView = (RelativeLayout)view.findViewById(R.id.ll_root);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(-1, Util.getScreenHeights(this)));
        final TextView countTextView = (TextView)view.findViewById(R.id.tv_count);
        TextView countPTextView = (TextView)view.findViewById(R.id.tv_count_p);
        LiveDialogTopView topView = (LiveDialogTopView)view.findViewById(R.id.ldtv);
        final ImageView headBlurView = (ImageView) view.findViewById(R.id.head_blur);
        ImageLoader.getInstance(LivePlayerActivity.this.getApplicationContext()).downLoadBitmap(liveOnline.getHeadUrl(), new ImageLoadCallBack() {

            @Override
            public void onComplete(Bitmap bitmap, String imageUrl) {
                if(bitmap!=null){
                    try{
                        Bitmap newBitmap =FastBlur.blur(bitmap);
                        headBlurView.setImageBitmap(newBitmap);
                    }catch(Exception e){
                    }
                }
            }

            @Override
            public void onFail(String imageUrl) {

            }
        }, true);
        topView.setData(liveOnline.getUser_nickname(), liveOnline.getO_title(), liveOnline.getSchoolName(), liveOnline.getFamousTag(), liveOnline.getHeadUrl(), "回放结束");
        Button returnBtn = (Button)view.findViewById(R.id.bt_back);
        Button replayBtn = (Button)view.findViewById(R.id.bt_to_replay);
        LiveDialogBottomShareView bs = (LiveDialogBottomShareView)view.findViewById(R.id.ldbsv);
        bs.setRoomid(liveOnline.getRoom_id());
        bs.setmShareType("105");
        // In portrait the count gets a scaled top margin (39 times the ratio) in place of the
        // landscape bottom padding on the label.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)countTextView.getLayoutParams();
        layoutParams.topMargin = (int) (39 * ratio);
        countTextView.setLayoutParams(layoutParams);

        countTextView.setTextSize(0, 24 * ratio);
        countTextView.setShadowLayer(1 * ratio, 0, ratio, Color.parseColor("#80000000"));
        countPTextView.setTextSize(0, 12 * ratio);
        countPTextView.setShadowLayer(1 * ratio, 0, ratio, Color.parseColor("#80000000"));
        layoutParams = (LinearLayout.LayoutParams)replayBtn.getLayoutParams();
        layoutParams.topMargin = (int) (40 * ratio);
        replayBtn.setLayoutParams(layoutParams);
        Util.setLiveDialogStyle(replayBtn);

        layoutParams = (LinearLayout.LayoutParams)returnBtn.getLayoutParams();
        layoutParams.topMargin = (int) (16 * ratio);
        returnBtn.setLayoutParams(layoutParams);
        Util.setLiveDialogStyle(returnBtn);
    }

    /**
     * Reacts to player state codes. State 6 either chains to the next file or ends the replay, and
     * the other codes only toggle the loading spinner and reset the end guard.
     */
    PlayerListener playerListener = new PlayerListener() {

        @Override
        public void onStateChanged(int state) {

            if (state == 6) {
                // 播放结束：还有下一个文件则接着播放，否则弹出结束对话框
                if (!playbackEnded) {
                    playbackEnded = true;
                    // With fileCount 3 the indexes go 0 to 1 to 2; at index 2 no file follows, so
                    // the end dialog for the current orientation is shown.
                    if (currentFileIndex < fileCount - 1) {

                        // The current playback is released before the index moves, and the new
                        // list is built from the incremented index.
                        videoPlayer.release();
                        currentFileIndex++;
                        videoPlayer.play(buildPlayList());

                    } else {


                        if(isScreenChange()) {
                            if(replayEndDialog == null || !replayEndDialog.isShowing()) {
                                showReplayEndDialog();
                            }
                        } else {
                            if(replayEndDialogPortrait == null || !replayEndDialogPortrait.isShowing()) {
                                showReplayEndDialogPortrait();
                            }
                        }
                    }
                }
            } else if (state == 2) {
                loadingProgress.setVisibility(View.VISIBLE);
            } else if (state == 3) {
                loadingProgress.setVisibility(View.VISIBLE);
                playbackEnded = false;
            } else if (state == 4 || state == 5) {
                loadingProgress.setVisibility(View.GONE);
                playbackEnded = false;
            } else {
                loadingProgress.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Exception e) {
            Toast.makeText(LivePlayerActivity.this, "播放错误", Toast.LENGTH_SHORT).show();
        }
    };
    private boolean playbackEnded = false;

    /**
     * Returns true only for a landscape configuration; portrait and undefined orientations fall
     * into the portrait dialog branches.
     */
    public boolean isScreenChange() {
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    /**
     * Stretches a dialog window to the full screen size and sets dimAmount to 1, so whatever is
     * behind the dialog is fully dimmed.
     */
    private void setFullScreenDialogLayout(CustomDialog dialog) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        params.width = Util.getScreenWidth(this);
        params.height = Util.getScreenHeights(this);
        params.dimAmount = 1;
        dialog.getWindow().setAttributes(params);
    }


    /**
     * Asks the server whether the viewer follows this teacher and sets the follow buttons to
     * match. It is skipped when there is no session or when the logged-in user is the teacher;
     * runs on every onResume.
     */
    private void requestFollowStatus() {
        Account account = GlobalCache.getInstance().getAccount();
        if (liveOnline == null || (account != null && String.valueOf(account.getUserId()).equalsIgnoreCase(liveOnline.getUser_id()))) {
            return ;
        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(liveOnline.getUser_id());
        HttpUtils_2.httpPost(LivePlayerActivity.this, "api/user/live/details/", zJsonRequest, new BaseRequestCallback() {

            @Override
            public void onError(int shortResultCode, String errorMsg) {

            }

            @Override
            public void onSuccess(int resultCode, Object data) {
                String isFollow = "";
                if (data != null && data instanceof TeacherProfileVO) {
                    TeacherProfileVO vo = (TeacherProfileVO) data;
                    if (vo != null) {
                        isFollow = vo.getIs_follow();
                        // An is_follow of "2" marks the buttons as followed and returns early, so
                        // the detail dialog refresh below runs only for other results, including a
                        // missing or wrongly typed response.
                        if ("2".equals(isFollow)) {
                            FollowAnimManager.getInstance().setFollowParams(true, followButton, followButton1, followButton2);
                            return;
                        }
                    }

                }
                if (followButton != null) {
                    FollowAnimManager.getInstance().setFollowParams(false, followButton, followButton1, followButton2);
                }
                if (userDetailDialog != null) {
                    userDetailDialog.refreshFollowStatus(isFollow);
                }

            }
        });

    }

    /**
     * Only one instance of each dialog is kept; the landscape and portrait forms are swapped in
     * onConfigurationChanged.
     */
    private CustomDialog replayEndDialog;
    private CustomDialog replayEndDialogPortrait;
    private CustomDialog payEndDialog;
    private CustomDialog payEndDialogPortrait;

    /**
     * Builds and shows the landscape replay-finished dialog. It releases the player first, so
     * replay has to rebuild the play list from file 0.
     */
    private void showReplayEndDialog() {

        videoPlayer.release();
        Builder builder = new Builder(this);
        builder.setStyle(R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(this).inflate(R.layout.liveplayer_end_dialog, null);
        setupReplayEndView(view);
        builder.setContentView(view);
        builder.setBgColor(R.color.transparent);
        // Replay restarts from the first file; playbackEnded stays set until the player reports a
        // playing state again.
        view.findViewById(R.id.bt_to_replay).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentFileIndex = 0;
                videoPlayer.play(buildPlayList());
                replayEndDialog.dismiss();
                replayEndDialog.cancel();
            }
        });
        view.findViewById(R.id.bt_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                replayEndDialog.dismiss();
                replayEndDialog.cancel();
                LivePlayerActivity.this.finish();
            }
        });
        replayEndDialog = builder.create();
        replayEndDialog.setCancelable(false);
        setFullScreenDialogLayout(replayEndDialog);
        replayEndDialog.show();
    }

    /**
     * Landscape pay prompt. It reuses the end layout but shows the record price in place of the
     * viewer count and replaces the replay button's text and action with opening payment. Unlike
     * the end dialog it does not release the player, which stays paused.
     */
    private void showPayEndDialog() {

        Builder builder = new Builder(this);
        builder.setStyle(R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(this).inflate(R.layout.liveplayer_end_dialog, null);
        setupReplayEndView(view);
        builder.setContentView(view);
        builder.setBgColor(R.color.transparent);
        ((TextView)view.findViewById(R.id.tv_count)).setText(liveOnline.getPrice_record());
        ((TextView)view.findViewById(R.id.tv_count_p)).setText("流量费(元)");
        LiveDialogTopHorizontalView topView = (LiveDialogTopHorizontalView)view.findViewById(R.id.ldtv);
        topView.setBigTitle("试看结束，支付流量费");
        Button bt_to_replay = (Button)view.findViewById(R.id.bt_to_replay);
        bt_to_replay.setText("继续观看");
        final ImageView headBlurView = (ImageView) view.findViewById(R.id.head_blur);
        ImageLoader.getInstance(LivePlayerActivity.this.getApplicationContext()).downLoadBitmap(liveOnline.getHeadUrl(), new ImageLoadCallBack() {

            @Override
            public void onComplete(Bitmap bitmap, String imageUrl) {
                if(bitmap!=null){
                    try{
                        Bitmap newBitmap =FastBlur.blur(bitmap);
                        headBlurView.setImageBitmap(newBitmap);
                    }catch(Exception e){
                    }
                }
            }

            @Override
            public void onFail(String imageUrl) {

            }
        }, true);
        // Util.quickClick filters rapid repeat taps so that only one payment screen is started.
        bt_to_replay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.quickClick()) {
                    return;
                }
                openPayActivity();
            }
        });
        view.findViewById(R.id.bt_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                payEndDialog.dismiss();
                payEndDialog.cancel();
                LivePlayerActivity.this.finish();
            }
        });
        payEndDialog = builder.create();
        payEndDialog.setCancelable(false);
        setFullScreenDialogLayout(payEndDialog);
        payEndDialog.show();
    }


    /**
     * Portrait replay-finished dialog; it behaves like showReplayEndDialog but uses the portrait
     * layout setup and fills the count with the viewer number.
     */
    private void showReplayEndDialogPortrait() {

        videoPlayer.release();
        Builder builder = new Builder(this);
        builder.setStyle(R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(this).inflate(R.layout.liveplayer_end_dialog, null);
        setupReplayEndViewPortrait(view);
        builder.setContentView(view);
        builder.setBgColor(R.color.transparent);
        ((TextView)view.findViewById(R.id.tv_count)).setText(liveOnline.getViews_num());
        view.findViewById(R.id.bt_to_replay).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentFileIndex = 0;
                videoPlayer.play(buildPlayList());
                replayEndDialogPortrait.dismiss();
                replayEndDialogPortrait.cancel();
            }
        });
        view.findViewById(R.id.bt_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                replayEndDialogPortrait.dismiss();
                replayEndDialogPortrait.cancel();
                LivePlayerActivity.this.finish();
            }
        });
        replayEndDialogPortrait = builder.create();
        replayEndDialogPortrait.setCancelable(false);
        setFullScreenDialogLayout(replayEndDialogPortrait);
        replayEndDialogPortrait.show();
    }

    /**
     * Portrait form of the pay prompt, wired the same way as showPayEndDialog.
     */
    private void showPayEndDialogPortrait() {

        Builder builder = new Builder(this);
        builder.setStyle(R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(this).inflate(R.layout.liveplayer_end_dialog, null);
        setupReplayEndViewPortrait(view);
        builder.setContentView(view);
        builder.setBgColor(R.color.transparent);
        ((TextView)view.findViewById(R.id.tv_count)).setText(liveOnline.getPrice_record());
        ((TextView)view.findViewById(R.id.tv_count_p)).setText("流量费(元)");
        LiveDialogTopView topView = (LiveDialogTopView)view.findViewById(R.id.ldtv);
        topView.setBigTitle("试看结束，支付流量费");
        Button bt_to_replay = (Button)view.findViewById(R.id.bt_to_replay);
        bt_to_replay.setText("继续观看");

        bt_to_replay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.quickClick()) {
                    return;
                }
                openPayActivity();
            }
        });
        view.findViewById(R.id.bt_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                payEndDialogPortrait.dismiss();
                payEndDialogPortrait.cancel();
                LivePlayerActivity.this.finish();
            }
        });
        payEndDialogPortrait = builder.create();
        payEndDialogPortrait.setCancelable(false);
        setFullScreenDialogLayout(payEndDialogPortrait);
        payEndDialogPortrait.show();
    }

    /**
     * Opens the payment confirmation screen with type 2 and the session data, and waits for a
     * result under request code 11001.
     */
    private void openPayActivity() {
        Intent intent = new Intent(getApplicationContext(), PayInfoConfirmActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("data", liveOnline);
        startActivityForResult(intent, 11001);
    }

    /**
     * Maps every play detail of the file at currentFileIndex to a VideoInfo, keeping the
     * description, type and URL. A null file or an empty play set gives an empty list; the index
     * must lie within the file set.
     */
    private List<VideoInfo> buildPlayList() {

        LiveOnlinePlayVO curFile = liveOnline.getFileSet().get(currentFileIndex);
        List<VideoInfo> videoInfos = new ArrayList<>();
        if (curFile != null && curFile.getPlaySet() != null && curFile.getPlaySet().size() > 0) {
            for (int i = 0; i < curFile.getPlaySet().size(); i++) {
                LiveOnlinePlayDetailVO detailVO = curFile.getPlaySet().get(i);
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.description = detailVO.getDes();
                videoInfo.type = detailVO.getVideoType();
                videoInfo.url = detailVO.getUrl();
                videoInfos.add(videoInfo);
            }
        }
        return videoInfos;
    }

    /**
     * Non-cancelable notice shown when the intent carries no playable session; its only button
     * closes the activity.
     */
    private void showLoadFailedExit() {

        Builder builder = new Builder(this);
        builder.setMessage("获取视频信息失败，请检查网络后重试！");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
                LivePlayerActivity.this.finish();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    private CustomDialog loadFailRetryDialog;

    /**
     * Retry prompt shown when the access check fails. Retry sends judgeCanJoin again before
     * closing the prompt, and Back finishes the activity.
     */
    private void showLoadFailedRetry() {
        Builder builder = new Builder(this);
        builder.setMessage("获取视频信息失败，请检查网络后重试！");

        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                judgeCanJoin();
                if (loadFailRetryDialog != null && loadFailRetryDialog.isShowing()) {

                    loadFailRetryDialog.dismiss();
                    loadFailRetryDialog.cancel();
                }
            }
        });

        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
                dialog.dismiss();
                LivePlayerActivity.this.finish();
            }
        });
        loadFailRetryDialog = builder.create();
        loadFailRetryDialog.setCancelable(false);
        loadFailRetryDialog.setCanceledOnTouchOutside(false);
        // Showing the dialog and pausing the player are wrapped so an exception in either, such as
        // the window being gone, is only printed.
        try {
            loadFailRetryDialog.show();
            videoPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                MobclickAgent.onEvent(this, "lubo_fenxiang_click");
                shareLive();
                break;
            case R.id.iv_back:
                MobclickAgent.onEvent(this, "lubo_guanbi_click");
                onBackPressed();
                break;
            // Toggles the orientation lock. Unlocking hands the orientation back to the system;
            // locking pins the current one.
            case R.id.lock_land:
                if (orientationLocked) {
                    orientationLocked = false;
                    lockLandImage.setImageResource(R.drawable.icon_liveplayer_unlock);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    orientationLocked = true;
                    lockLandImage.setImageResource(R.drawable.icon_liveplayer_lock);
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // In landscape the stored angle picks the side: 45–135 degrees pins
                        // reverse landscape and 225–315 pins normal landscape. At any other
                        // reading, such as 30, 180 or the sensor's unknown value, only the icon
                        // changes and nothing is pinned.
                        if (screenOrientation > 45 && screenOrientation < 135) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else if (screenOrientation > 225 && screenOrientation < 315) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                break;
            case R.id.head_icon:
            case R.id.layout_user_info:
                MobclickAgent.onEvent(this, "lubo_laoshitouxiang_click");
                // Quick repeated taps are dropped after the analytics event has already been
                // logged.
                if (Util.quickClick()) {
                    return;
                }
                showUserDetailDialog();
                break;
        }
    }

    /**
     * Creates a new detail dialog for the teacher on each call and keeps it in userDetailDialog so
     * requestFollowStatus can refresh its follow state.
     */
    private void showUserDetailDialog() {

        MemberInfo memberInfo = new MemberInfo();
        memberInfo.setAvatar(liveOnline.getHeadUrl());
        memberInfo.setUserName(liveOnline.getUser_nickname());
        memberInfo.setUserId(liveOnline.getUser_id());
        userDetailDialog = new LivePlayerUserDetailDialog(this);
        userDetailDialog.setRoomId(liveOnline.getRoom_id());
        userDetailDialog.show(memberInfo);
    }

    /**
     * Public entry that runs the follow animation for the given state on the three follow buttons
     * and the container.
     */
    public void followStatus(boolean isFollow) {
        FollowAnimManager.getInstance().followAnim(isFollow, followButton, followButton1, followButton2, llContainer);
    }

    /**
     * Attaches the seek, show/hide, full-screen and state listeners before the first play call, so
     * the free-time check and file chaining already apply to the first file.
     */
    private void startPlayback() {
        videoPlayer.mediaController.setSeekBarListener(seekBarListener);
        videoPlayer.mediaController.show(3000);
        videoPlayer.mediaController.setHideOrShowListener(hideOrShowListener);
        videoPlayer.setToggleFullScreenHandler(toggleFullScreenListener);
        videoPlayer.setListener(playerListener);
        videoPlayer.play(buildPlayList());
    }

    /**
     * 分享
     */
    private void shareLive() {

        // The progress dialog opened here is closed in onFinshed; on success the share helper gets
        // the returned title, text, image and link.
        showProgressDialog();
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        LiveOnlineVO liveOnlineVO = new LiveOnlineVO();
        liveOnlineVO.setRoom_id(liveOnline.getRoom_id());
        liveOnlineVO.setType("104");
        liveOnlineVO.setStatus("1");
        zJsonRequest.setData(liveOnlineVO);
        HttpUtils_2.httpPost(this, "api/live/get/share/infos", zJsonRequest, new BaseRequestCallback() {

            @Override
            public void onError(int shortResultCode, String errorMsg) {
                super.onError(shortResultCode, errorMsg);
            }

            @Override
            public void onFinshed(int shortResultCode, Object data) {
                dismissProgressDialog();
                super.onFinshed(shortResultCode, data);
            }

            @Override
            public void onSuccess(int statusCode, Object data) {
                // A response with no data opens no share sheet.
                if(data != null){
                    LiveShareVO liveShareVO = (LiveShareVO) data;
                    getmShareUtil().share(LivePlayerActivity.this, liveShareVO.getTitle(), liveShareVO.getContent(), liveShareVO.getImgUrl(), liveShareVO.getLinkUrl());
                }
            }
        });
    }

    /**
     * Records the latest device angle in screenOrientation for the lock button; the listener is
     * disabled in onDestroy.
     */
    private void enableOrientationListener() {
        orientationListener = new OrientationEventListener(getApplicationContext()) {

            @Override
            public void onOrientationChanged(int orientation) {
                screenOrientation = orientation;
            }
        };
        orientationListener.enable();
    }

    /**
     * Logs an analytics event for every finish, including those started from the dialogs and the
     * back button.
     */
    @Override
    public void finish() {
        MobclickAgent.onEvent(this, "lubo_fanhui_click");
        super.finish();
    }

    /**
     * Sets trial defaults, then reads the session from the intent. Only with at least one file
     * does it count the files, build the views and header, start playback and send the enter
     * record; otherwise it only shows the exit dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useTransparentActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_player);
        enableOrientationListener();
        liveInfo.setIs_user("0");
        liveInfo.setRecord_free_time(5);
        liveOnline = (LiveOnlineVO) getIntent().getSerializableExtra(INTENT_LIVE);
        if (liveOnline != null && liveOnline.getFileSet() != null && liveOnline.getFileSet().size() > 0) {
            fileCount = liveOnline.getFileSet().size();
            initViews();
            initTeacherInfo();
            startPlayback();
            liveWathchEnterRecord(this);
            return;
        }
        showLoadFailedExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestFollowStatus();
    }

    /**
     * Releases the player and detaches the seek listener, stops the orientation listener, and
     * sends the leave record, which is skipped when there is no session or account.
     */
    @Override
    protected void onDestroy() {
        if (videoPlayer != null) {

            videoPlayer.release();
            videoPlayer.mediaController.setSeekBarListener(null);
        }
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        liveWathchExitRecord(LivePlayerActivity.this);
        super.onDestroy();
    }

    /**
     * Each time the activity becomes visible the access check runs again. videoPlayer is null when
     * onCreate found no session, which keeps judgeCanJoin from reading a null liveOnline.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (videoPlayer != null) {
            judgeCanJoin();
        }
        // If the portrait pay dialog is up, playback stays paused and the flag is only cleared;
        // otherwise a player paused by onStop resumes here.
        if(payEndDialogPortrait != null && payEndDialogPortrait.isShowing()) {
            pausedByUser = false;
        } else {
            if(pausedByUser) {
                pausedByUser = false;
                if(videoPlayer!=null){
                    videoPlayer.play();
                }
            }
        }
    }

    /**
     * Pauses playback whenever the activity leaves the screen and marks it for resuming in
     * onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            pausedByUser = true;
            videoPlayer.pause();
        }
    }

    /**
     * 加入进入直播间记录
     */
    public void liveWathchEnterRecord(final Context context) {
        if (liveOnline == null || GlobalCache.getInstance().getAccount() == null)
            return;
        LiveOnlineViewHistoryVO liveOnlineViewHistoryVO = new LiveOnlineViewHistoryVO();
        liveOnlineViewHistoryVO.setO_id(liveOnline.getO_id());
        liveOnlineViewHistoryVO.setUser_id("" + GlobalCache.getInstance().getAccount().getUserId());
        liveOnlineViewHistoryVO.setStatus("3");
        liveOnlineViewHistoryVO.setType("0");
        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null)
            liveOnlineViewHistoryVO.setArea_id(LocationUtil.getCurrentLocation().getCityCode());

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(liveOnlineViewHistoryVO);
        HttpUtils_2.httpPost(context, "api/live/add/history", zJsonRequest, null);
    }

    /**
     * 加入离开直播间记录
     */
    public void liveWathchExitRecord(final Context context) {
        if (liveOnline == null || GlobalCache.getInstance().getAccount() == null)
            return;
        LiveOnlineViewHistoryVO liveOnlineViewHistoryVO = new LiveOnlineViewHistoryVO();
        liveOnlineViewHistoryVO.setO_id(liveOnline.getO_id());
        liveOnlineViewHistoryVO.setUser_id("" + GlobalCache.getInstance().getAccount().getUserId());
        liveOnlineViewHistoryVO.setStatus("3");
        liveOnlineViewHistoryVO.setType("1");
        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null)
            liveOnlineViewHistoryVO.setArea_id(LocationUtil.getCurrentLocation().getCityCode());

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(liveOnlineViewHistoryVO);
        HttpUtils_2.httpPost(context, "api/live/add/history", zJsonRequest, null);
    }

    /**
     * 查看是否可以进入
     */
    public void judgeCanJoin() {
        LiveOnlineVO liveOnlineVO = new LiveOnlineVO();
        liveOnlineVO.setO_id(liveOnline.getO_id());
        liveOnlineVO.setType("2");
        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null)
            liveOnlineVO.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        if (GlobalCache.getInstance().getAccount() != null)
            liveOnlineVO.setUser_id("" + GlobalCache.getInstance().getAccount().getUserId());

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(liveOnlineVO);
        HttpUtils_2.httpPost(LivePlayerActivity.this, "api/live/info", zJsonRequest, new BaseRequestCallback() {

            @Override
            public void onError(int shortResultCode, String errorMsg) {
                super.onError(shortResultCode, errorMsg);
                showLoadFailedRetry();
            }

            @Override
            public void onFinshed(int shortResultCode, Object data) {

            }

            @Override
            public void onSuccess(int statusCode, Object data) {
                if (data != null) {
                    liveInfo = (LiveInfoVO) data;
                    // When is_user is "1" the viewer counts as entitled: playback resumes and any
                    // open pay dialog is closed.
                    if ("1".equals(liveInfo.getIs_user())) {
                        if (videoPlayer != null)
                            videoPlayer.play();
                        if (payEndDialogPortrait != null && payEndDialogPortrait.isShowing()) {
                            payEndDialogPortrait.dismiss();
                            payEndDialogPortrait.cancel();
                        }
                        if (payEndDialog != null && payEndDialog.isShowing()) {
                            payEndDialog.dismiss();
                            payEndDialog.cancel();
                        }
                    }
                }

            }
        });
    }

    /**
     * Runs when the activity receives the orientation change itself. It re-anchors the controller,
     * refreshes its source label, and rebuilds any open end or pay dialog in the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        videoPlayer.mediaController.setAnchorView();
        videoPlayer.mediaController.setChangeSrcBtnText(videoPlayer.getContentDes());

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            // The new-orientation dialog is shown before the old one is cancelled and cleared.
            // Rebuilding a replay-end dialog releases the player again, which has no effect on an
            // already finished replay.
            if(payEndDialog != null && payEndDialog.isShowing()) {
                showPayEndDialogPortrait();
                payEndDialog.cancel();
                payEndDialog = null;
            }
            if(replayEndDialog != null && replayEndDialog.isShowing()) {
                showReplayEndDialogPortrait();
                replayEndDialog.cancel();
                replayEndDialog = null;
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(payEndDialogPortrait != null && payEndDialogPortrait.isShowing()) {
                showPayEndDialog();
                payEndDialogPortrait.cancel();
                payEndDialogPortrait = null;
            }
            if(replayEndDialogPortrait != null && replayEndDialogPortrait.isShowing()) {
                showReplayEndDialog();
                replayEndDialogPortrait.cancel();
                replayEndDialogPortrait = null;
            }

        }
    }

    /**
     * After a successful payment the viewer is marked as paid both locally and in liveInfo, so the
     * seek check passes, and playback resumes.
     */
    @Override
    protected void onPaySuccess(PayOrderResponseVO paymentVO) {
        super.onPaySuccess(paymentVO);
        hasPaid = true;
        if (liveInfo!=null){
            liveInfo.setIs_user("1");
        }

        if (videoPlayer!=null){
            videoPlayer.play();
        }

        dismissEndDialogs();

        // A second dismissal two seconds later also closes a pay dialog that is still showing or
        // has been shown again by then.
        mBaseHandler.postDelayed(new Runnable() {
            @Override public void run() {
                dismissEndDialogs();
            }
        },2000);
        Log.e("leike","onPaySuccess");
    }

    /**
     * Closes whichever pay dialogs are currently showing; end dialogs for a finished replay are
     * left untouched.
     */
    private void dismissEndDialogs() {
        if(payEndDialogPortrait != null && payEndDialogPortrait.isShowing()) {
            payEndDialogPortrait.dismiss();
            payEndDialogPortrait.cancel();
        }

        if(payEndDialog != null && payEndDialog.isShowing()) {
            payEndDialog.dismiss();
            payEndDialog.cancel();
        }

    }
}
