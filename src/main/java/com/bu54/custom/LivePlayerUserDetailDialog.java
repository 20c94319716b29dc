/*
 * Shows a profile card for a live-room user inside a CustomDialog. Either show overload sets
 * mTeacherProfileVO, fills the name and avatar, then posts a details request whose success
 * callback replaces mTeacherProfileVO and fills the stats by role. setViewsParams scales every
 * size by the UI height multiple and hides the follow, home page and report controls when the
 * profile is the logged-in user's own. A follow tap posts a follow or unfollow request chosen from
 * is_follow. The shared myRequestFollowList callback then flips is_follow, updates the local
 * follow record and informs the hosting live player activity, while mFollowRequesting blocks
 * repeat taps in between.
 */
package com.bu54.custom;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.FollowPeopleDetailActivity;
import com.bu54.activity.LivePlayerActivity;
import com.bu54.activity.LivePlayerBJYActivity;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.db.MetaDbManager;
import com.bu54.live.model.MemberInfo;
import com.bu54.manager.FollowAnimManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.UserFollowVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.util.Utils;
import com.bu54.view.CustomDialog;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

/**
 * Handles clicks for the close, follow, home page and report controls. One instance can be shown
 * many times, because each show call overwrites mTeacherProfileVO and resets the views it fills.
 */
public class LivePlayerUserDetailDialog implements View.OnClickListener {

    private LinearLayout llTab;
    private RelativeLayout rlRoot;
    /**
     * Built once in init from the inflated layout; every view field here belongs to its content
     * view.
     */
    private CustomDialog dialog;
    private LinearLayout llFollow;
    private Button btHomePage;
    private BaseActivity mContext;

    private TextView tvSchool;
    private TextView tvUserId;
    private TextView tvFollow;
    private TextView tvFollow1;
    private TextView tvFensi;
    private TextView tvFensi1;
    private TextView tvXuedou;
    private TextView tvXuedou1;
    private TextView tvName;
    private ImageView ivHead;
    private Button btFollow;
    private ImageView ivClose;
    private ImageView ivLine1;
    private ImageView ivLine2;
    private TextView tvTag;
    private TextView mBtManage;
    /**
     * Created once in the constructor and reused for every report, which gets the shown user's id
     * and roomId.
     */
    private LiveReportDialog mLiveReportDialog;
    /**
     * Profile of the user now shown. show sets it, the details callback replaces it with the
     * server's copy, and the follow callback flips its is_follow between "1" and "2".
     */
    private TeacherProfileVO mTeacherProfileVO;
    /**
     * Passed unchanged to the report dialog; it stays null until setRoomId is called.
     */
    private String roomId;
    /**
     * True from the moment a follow or unfollow request is posted until myRequestFollowList
     * reports it finished or failed; onClick drops follow taps while it is set.
     */
    private boolean mFollowRequesting;

    public LivePlayerUserDetailDialog(BaseActivity context) {
        mContext = context;
        mLiveReportDialog = new LiveReportDialog(mContext);
        init();
    }

    private void init() {
        // Inflates the layout, wraps it in the dialog, then finds the views. setListener has to
        // run after initViews because it registers on the fields initViews assigns.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        View contentView = View.inflate(mContext, R.layout.live_user_detail_dialog, null);
        builder.setContentView(contentView);
        dialog = builder.create();
        initViews(contentView);
        setListener();
    }

    private void initViews(View root) {
        llTab = (LinearLayout) root.findViewById(R.id.ll_tab);
        rlRoot = root.findViewById(R.id.rl_root);
        tvSchool = (TextView) root.findViewById(R.id.tv_school);
        tvTag = (TextView) root.findViewById(R.id.tv_tag);
        tvUserId = (TextView) root.findViewById(R.id.tv_userid);
        tvFollow = (TextView) root.findViewById(R.id.follow);
        tvFollow1 = root.findViewById(R.id.follow1);
        tvFensi = root.findViewById(R.id.fensi);
        tvFensi1 = root.findViewById(R.id.fensi1);
        tvXuedou = root.findViewById(R.id.xuedou);
        tvXuedou1 = root.findViewById(R.id.xuedou1);
        btFollow = (Button) root.findViewById(R.id.bt_follow);
        llFollow = (LinearLayout) root.findViewById(R.id.ll_follow);
        btHomePage = root.findViewById(R.id.bt_homepage);
        // The first and third tab views are hidden for every user.
        root.findViewById(R.id.tab1).setVisibility(View.GONE);
        root.findViewById(R.id.tab3).setVisibility(View.GONE);
        tvName = root.findViewById(R.id.tv_name);
        ivHead = root.findViewById(R.id.iv_head);
        ivClose = root.findViewById(R.id.iv_close);
        ivLine1 = root.findViewById(R.id.iv_line1);
        ivLine2 = root.findViewById(R.id.iv_line2);
        mBtManage = root.findViewById(R.id.button_manage);
        // Follow controls stay unclickable until getUserInfor's success callback has loaded the
        // follow state, so a tap cannot act on an unknown is_follow.
        llFollow.setClickable(false);
        btFollow.setClickable(false);
    }

    /**
     * Lays out every child from fixed design sizes times the UI height multiple. Casting to int
     * truncates, so with a multiple of 1.5 a 75 avatar becomes 112 px.
     */
    private void setViewsParams() {
        float uiHeightMultiple = GlobalCache.getInstance().getUiHeightMultiple();
        // Compares the shown user id with the account id turned into a string. mTeacherProfileVO
        // must already be set, which both show overloads do before calling here. With no account
        // logged in, the else branch runs and all action controls show.
        if (GlobalCache.getInstance().getAccount() != null && mTeacherProfileVO.getUser_id().equals(GlobalCache.getInstance().getAccount().getUserId() + "")) {
            mBtManage.setVisibility(View.GONE);
            btHomePage.setVisibility(View.GONE);
            llFollow.setVisibility(View.GONE);
            llFollow.setVisibility(View.GONE);
            btHomePage.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rootLp = (RelativeLayout.LayoutParams) rlRoot.getLayoutParams();
            // Without the follow and home page buttons the card shrinks from 320 to 258 design
            // units and the stat tab moves down from 172 to 189. With a multiple of 2 the card is
            // 516 by 560 px instead of 640 by 560.
            rootLp.height = (int) (258 * GlobalCache.getInstance().getUiHeightMultiple());
            rootLp.width = (int) (280 * GlobalCache.getInstance().getUiHeightMultiple());
            rlRoot.setLayoutParams(rootLp);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llTab.getLayoutParams();
            lp.topMargin = (int) (189 * uiHeightMultiple);
            llTab.setLayoutParams(lp);

        } else {
            mBtManage.setVisibility(View.VISIBLE);
            btHomePage.setVisibility(View.VISIBLE);
            llFollow.setVisibility(View.VISIBLE);
            llFollow.setVisibility(View.VISIBLE);
            btHomePage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams rootLp = (RelativeLayout.LayoutParams) rlRoot.getLayoutParams();
            rootLp.height = (int) (320 * GlobalCache.getInstance().getUiHeightMultiple());
            rootLp.width = (int) (280 * GlobalCache.getInstance().getUiHeightMultiple());
            rlRoot.setLayoutParams(rootLp);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llTab.getLayoutParams();
            lp.topMargin = (int) (172 * uiHeightMultiple);
            llTab.setLayoutParams(lp);
        }

        // Sizes are given in raw pixels, so text scales with the same multiple as the layout
        // rather than with the system font setting.
        tvFollow.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * uiHeightMultiple);
        tvFensi.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * uiHeightMultiple);
        tvXuedou.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * uiHeightMultiple);

        tvFollow1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
        tvFensi1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
        tvXuedou1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);

        LinearLayout.LayoutParams ivLine2Lp = (LinearLayout.LayoutParams) ivLine2.getLayoutParams();
        ivLine2Lp.height = (int) (20 * uiHeightMultiple);
        // The divider is one design unit wide, so a multiple below 1 truncates its width to 0 px.
        ivLine2Lp.width = (int) (1 * uiHeightMultiple);
        ivLine2.setLayoutParams(ivLine2Lp);

        LinearLayout.LayoutParams ivLine1Lp = (LinearLayout.LayoutParams) ivLine1.getLayoutParams();
        ivLine1Lp.height = (int) (20 * uiHeightMultiple);
        ivLine1Lp.width = (int) (1 * uiHeightMultiple);
        ivLine1.setLayoutParams(ivLine1Lp);

        RelativeLayout.LayoutParams ivLp = (RelativeLayout.LayoutParams) ivHead.getLayoutParams();
        ivLp.topMargin = (int) (30 * uiHeightMultiple);
        ivLp.height = (int) (75 * uiHeightMultiple);
        ivLp.width = (int) (75 * uiHeightMultiple);
        ivHead.setLayoutParams(ivLp);

        RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
        nameLp.topMargin = (int) (115 * uiHeightMultiple);
        tvName.setLayoutParams(nameLp);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * uiHeightMultiple);

        LinearLayout.LayoutParams schoolLp = (LinearLayout.LayoutParams) tvSchool.getLayoutParams();
        schoolLp.topMargin = (int) (143 * uiHeightMultiple);
        tvSchool.setLayoutParams(schoolLp);
        tvSchool.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);

        LinearLayout.LayoutParams tagLp = (LinearLayout.LayoutParams) tvTag.getLayoutParams();
        tagLp.topMargin = (int) (143 * uiHeightMultiple);
        tvTag.setLayoutParams(tagLp);
        tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);

        RelativeLayout.LayoutParams topLp = (RelativeLayout.LayoutParams) tvUserId.getLayoutParams();
        topLp.topMargin = (int) (143 * uiHeightMultiple);
        tvUserId.setLayoutParams(topLp);
        tvUserId.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);

        RelativeLayout.LayoutParams mBtManageLp = (RelativeLayout.LayoutParams) mBtManage.getLayoutParams();
        mBtManageLp.topMargin = (int) (10 * uiHeightMultiple);
        mBtManageLp.leftMargin = (int) (10 * uiHeightMultiple);
        mBtManage.setLayoutParams(mBtManageLp);
        mBtManage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);

        RelativeLayout.LayoutParams closeLp = (RelativeLayout.LayoutParams) ivClose.getLayoutParams();
        closeLp.topMargin = (int) (10 * uiHeightMultiple);
        closeLp.leftMargin = (int) (250 * uiHeightMultiple);
        closeLp.height = (int) (15 * uiHeightMultiple);
        closeLp.width = (int) (15 * uiHeightMultiple);
        ivClose.setLayoutParams(closeLp);

        RelativeLayout.LayoutParams follwLp = (RelativeLayout.LayoutParams) llFollow.getLayoutParams();
        // The follow row sits below the home page button: home page spans 234 to 264 and follow
        // 275 to 305 design units, both inside the 320-unit card. On the own-profile card both are
        // hidden.
        follwLp.topMargin = (int) (275 * uiHeightMultiple);
        follwLp.leftMargin = (int) (15 * uiHeightMultiple);
        follwLp.height = (int) (30 * uiHeightMultiple);
        follwLp.width = (int) (250 * uiHeightMultiple);
        llFollow.setLayoutParams(follwLp);
        btFollow.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * uiHeightMultiple);

        // "2" marks the shown user as followed. In that case both color arguments are the same and
        // the text is white; otherwise the second color is white and the text is blue.
        // refreshFollowStatus, getUserInfor and myRequestFollowList repeat this pairing.
        if ("2".equals(mTeacherProfileVO.getIs_follow())) {
            llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#50d8c0"));
            btFollow.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#FFFFFF"));
            btFollow.setTextColor(mContext.getResources().getColor(R.color.defalut_blue));
        }

        RelativeLayout.LayoutParams homePagelp = (RelativeLayout.LayoutParams) btHomePage.getLayoutParams();
        homePagelp.topMargin = (int) (234 * uiHeightMultiple);
        homePagelp.leftMargin = (int) (15 * uiHeightMultiple);
        homePagelp.height = (int) (30 * uiHeightMultiple);
        homePagelp.width = (int) (250 * uiHeightMultiple);
        btHomePage.setLayoutParams(homePagelp);
        btHomePage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * uiHeightMultiple);
        btHomePage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.live_dialog_btn_bg));
        btHomePage.setPadding(0, (int) (1 * uiHeightMultiple), 0, (int) (1 * uiHeightMultiple));
    }

    /**
     * Registers this object on every control. initMangeStatus may later replace the manage
     * button's listener with one that opens the same report dialog.
     */
    private void setListener() {
        ivClose.setOnClickListener(this);
        llFollow.setOnClickListener(this);
        btFollow.setOnClickListener(this);
        btHomePage.setOnClickListener(this);
        mBtManage.setOnClickListener(this);
    }

    /**
     * Call this before a report can be opened, because both report paths pass roomId straight to
     * the report dialog.
     */
    public void setRoomId(String id) {
        this.roomId = id;
    }

    /**
     * Changes only the follow row, by comparing ids; with no logged-in account it leaves the row's
     * visibility as it was. setViewsParams repeats the same test later in each show and decides
     * the final visibility.
     */
    public void isMe() {
        if (GlobalCache.getInstance().getAccount() != null) {
            if (mTeacherProfileVO.getUser_id().equals(GlobalCache.getInstance().getAccount().getUserId() + "")) {
                llFollow.setVisibility(View.GONE);
            } else {
                llFollow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the dialog first, then fills it from the given profile. This profile's is_follow and
     * role drive setViewsParams and onClick until the details callback replaces the object.
     */
    public void show(TeacherProfileVO v) {
        mTeacherProfileVO = v;
        dialog.show();
        String nikename = mTeacherProfileVO.getNickname();
        // A name longer than 7 characters keeps its first 7 and gains three dots, so a
        // 10-character name shows as 7 letters plus "...".
        if (nikename != null && nikename.length() > 7) {
            nikename = nikename.substring(0, 7) + "...";
        }
        tvName.setText(nikename);
        // Hidden here, but setViewsParams below makes it visible again for any user other than the
        // logged-in one.
        mBtManage.setVisibility(View.GONE);
        // The gender-based default header goes in first, so the view is not blank while the avatar
        // loads or when there is none.
        ImageUtil.setDefaultStudentHeader(ivHead, mTeacherProfileVO.getGender(), 1);
        if (!TextUtils.isEmpty(mTeacherProfileVO.getAvatar_new())) {
            ImageLoader.getInstance(mContext).DisplayImage(true, true, mTeacherProfileVO.getAvatar_new(), ivHead, (int) (80 * GlobalCache.getInstance().getUiHeightMultiple()), true, null);
        }
        isMe();
        // The request is posted before setViewsParams and resetData. resetData clears the stat
        // texts and disables the follow controls, and the request's success callback fills and
        // re-enables them; a callback that ran before resetData would have its texts cleared.
        getUserInfor();
        setViewsParams();
        resetData();
    }

    /**
     * Builds a minimal profile from a room member with only avatar, id and name, so is_follow and
     * role stay null until details arrive. Until then follow taps and the home page button do
     * nothing. Unlike the other overload, the dialog is shown last, after the views are filled.
     */
    public void show(final MemberInfo info) {
        TeacherProfileVO t = new TeacherProfileVO();
        t.setAvatar_new(info.getAvatar());
        t.setUser_id(info.getUserId());
        t.setNickname(info.getUserName());
        mTeacherProfileVO = t;
        String nikename = mTeacherProfileVO.getNickname();
        if (nikename != null && nikename.length() > 7) {
            nikename = nikename.substring(0, 7) + "...";
        }
        tvName.setText(nikename);
        ImageUtil.setDefaultStudentHeader(ivHead, mTeacherProfileVO.getGender(), 1);
        if (!TextUtils.isEmpty(mTeacherProfileVO.getAvatar_new())) {
            ImageLoader.getInstance(mContext).DisplayImage(true, true, mTeacherProfileVO.getAvatar_new(), ivHead, (int) (80 * GlobalCache.getInstance().getUiHeightMultiple()), true, null);
        }
        isMe();
        getUserInfor();
        // Runs before setViewsParams, which then sets mBtManage's visibility again by its own id
        // test.
        initMangeStatus(info);
        setViewsParams();
        resetData();
        dialog.show();
    }

    /**
     * Shows the report button for any member other than the logged-in user. The id match here
     * ignores case, while setViewsParams uses an exact match.
     */
    private void initMangeStatus(final MemberInfo info) {
        if (GlobalCache.getInstance().getAccount() != null && info.getUserId().equalsIgnoreCase("" + GlobalCache.getInstance().getAccount().getUserId())) {
            mBtManage.setVisibility(View.GONE);
        } else {
            mBtManage.setVisibility(View.VISIBLE);
            mBtManage.setText("举报");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_live_jvbao);
            // The icon is 16 design units square. setCompoundDrawables draws a drawable at the
            // bounds it already has, so the bounds must be set first.
            drawable.setBounds(0, 0, (int) (16 * GlobalCache.getInstance().getUiHeightMultiple()), (int) (16 * GlobalCache.getInstance().getUiHeightMultiple()));
            mBtManage.setCompoundDrawables(drawable, null, null, null);
            // Replaces the listener registered in setListener; both open the report dialog with
            // the shown user's id and roomId.
            mBtManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLiveReportDialog.show(mTeacherProfileVO.getUser_id(), roomId);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
            case R.id.iv_close:
                dialog.dismiss();
                dialog.cancel();
                break;
            case R.id.ll_follow:
            case R.id.bt_follow:
                // Clicks are ignored while the follow animation is running or a follow request is
                // pending.
                if (FollowAnimManager.getInstance().isRunning() || mFollowRequesting) {
                    return;
                }
                // "1" means not followed and posts a follow with status "00"; "2" means followed
                // and posts an unfollow with status "01". Any other or empty value does nothing,
                // which covers a profile built from a MemberInfo before its details arrive.
                String is_follow = mTeacherProfileVO.getIs_follow();
                if (!TextUtils.isEmpty(is_follow)) {
                    if ("1".equals(is_follow)) {
                        requestFollow("00", "api/user/followTeacher/");
                    } else if ("2".equals(is_follow)) {
                        requestFollow("01", "api/user/unfollowTeacher/");
                    }
                }
                break;
            case R.id.button_manage:
                mLiveReportDialog.show(mTeacherProfileVO.getUser_id(), roomId);
                break;
            case R.id.bt_homepage:
                // Role "1" opens the detail page with the whole profile object, and role "2" opens
                // the teacher page with the id and follow flag. Any other role breaks out without
                // starting an activity, since i would still be null.
                if ("1".equals(mTeacherProfileVO.getRole())) {
                    i = new Intent(mContext, FollowPeopleDetailActivity.class);
                    i.putExtra("TeacherProfileVO", mTeacherProfileVO);
                } else if ("2".equals(mTeacherProfileVO.getRole())) {
                    i = new Intent(mContext, TeacherDetailNew2Activity.class);
                    i.putExtra("teacherId", mTeacherProfileVO.getUser_id());
                    i.putExtra("is_myfollow", mTeacherProfileVO.getIs_follow());
                } else {
                    break;
                }
                mContext.startActivity(i);
                break;
        }
    }

    /**
     * Clears every stat text, hides both dividers and disables the home page and follow controls,
     * leaving name and avatar as show set them. getUserInfor's success callback restores these.
     */
    private void resetData() {
        tvFensi1.setText("");
        tvFollow1.setText("");
        tvXuedou1.setText("");
        tvXuedou.setText("");
        tvFensi.setText("");
        tvFollow.setText("");
        tvSchool.setText("");
        tvUserId.setText("");
        tvTag.setText("");
        ivLine2.setVisibility(View.GONE);
        ivLine1.setVisibility(View.GONE);
        btHomePage.setEnabled(false);
        llFollow.setClickable(false);
        btFollow.setClickable(false);
    }

    /**
     * 关注，取消关注
     */
    private void requestFollow(String url_parameter, String url) {
        // Does nothing for an empty id. For the user's own id it shows a failure toast, and with
        // no logged-in account it returns silently. Neither early return sets mFollowRequesting,
        // so later taps are not blocked.
        final String id = mTeacherProfileVO.getUser_id();
        if (!TextUtils.isEmpty(id)) {
            if (Utils.isMyId(id)) {
                ToastUtils.show(mContext, "关注失败");
                return;
            }
            if (GlobalCache.getInstance().getAccount() == null) {
                return;
            }
            ZJsonRequest request = ZJsonRequest.getDefault();
            UserFollowVO vo = new UserFollowVO();
            // createUserId carries the logged-in account's id and userId carries the shown user's
            // id. The status is "00" or "01", as passed by onClick.
            vo.setCreateUserId("" + GlobalCache.getInstance().getAccount().getUserId());
            vo.setUserId(id);
            vo.setStatus(url_parameter);
            request.setData(vo);
            // Set just before posting; myRequestFollowList's onFinshed or onError clears it.
            mFollowRequesting = true;
            HttpUtils_2.httpPost(mContext, url,
                    request, myRequestFollowList);
        }
    }

    /**
     * Sets the follow caption and colors from outside this class. It updates mTeacherProfileVO
     * only while the dialog is showing, so a hidden dialog keeps its old flag until the next show
     * reloads the details.
     */
    public void refreshFollowStatus(String is_follow) {
        if (dialog != null && dialog.isShowing()) {
            mTeacherProfileVO.setIs_follow(is_follow);
            if ("2".equals(mTeacherProfileVO.getIs_follow())) {
                btFollow.setText("已关注");
                btFollow.setTextColor(mContext.getResources().getColor(R.color.white));
                llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#50d8c0"));
            } else {
                btFollow.setText("+ 关注");
                btFollow.setTextColor(mContext.getResources().getColor(R.color.defalut_blue));
                llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#FFFFFF"));
            }

        }
    }

    /**
     * Posts the shown user id to the live details endpoint. On a non-null result the server's
     * profile replaces mTeacherProfileVO entirely, so values set in show survive only if the
     * server returns them.
     */
    private void getUserInfor() {
        ZJsonRequest request = ZJsonRequest
                .getDefault();
        request.setData(mTeacherProfileVO.getUser_id());
        HttpUtils_2.httpPost(mContext,
                "api/user/live/details/", request,
                new BaseRequestCallback() {


                    @Override
                    public void onSuccess(int resultCode, Object result) {
                        if (result != null) {
                            btHomePage.setEnabled(true);
                            // Casts the result to a TeacherProfileVO. Every later read of
                            // mTeacherProfileVO, including follow and report taps, uses this
                            // object.
                            mTeacherProfileVO = (TeacherProfileVO) result;
                            String nikename = mTeacherProfileVO.getNickname();
                            if (nikename != null && nikename.length() > 7) {
                                nikename = nikename.substring(0, 7) + "...";
                            }
                            tvName.setText(nikename);
                            if ("2".equals(mTeacherProfileVO.getIs_follow())) {

                                btFollow.setText("已关注");
                                btFollow.setTextColor(mContext.getResources().getColor(R.color.white));
                                llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#50d8c0"));
                            } else {
                                btFollow.setText("+ 关注");
                                llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#FFFFFF"));
                                btFollow.setTextColor(mContext.getResources().getColor(R.color.defalut_blue));
                            }
                            // Role "2" shows school, tag and the satisfaction, follower and page
                            // view counts, with the ID line hidden. Any other role shows the ID
                            // line with follower, following and xuedou counts.
                            if ("2".equals(mTeacherProfileVO.getRole())) {
                                tvUserId.setVisibility(View.GONE);
                                tvSchool.setVisibility(View.VISIBLE);
                                tvTag.setVisibility(View.VISIBLE);
                                tvSchool.setText(mTeacherProfileVO.getSchoolName());
                                tvTag.setText(mTeacherProfileVO.getFamousTag());
                                tvFensi1.setText("满意度");
                                tvFollow1.setText("粉丝");
                                tvXuedou1.setText("人气");
                                tvXuedou.setText(mTeacherProfileVO.getPage_view());
                                tvFensi.setText(mTeacherProfileVO.getSatisfaction());
                                tvFollow.setText(mTeacherProfileVO.getFollower());

                                ivLine2.setVisibility(View.VISIBLE);
                                ivLine1.setVisibility(View.VISIBLE);
                            } else {
                                tvUserId.setVisibility(View.VISIBLE);
                                tvSchool.setVisibility(View.GONE);
                                tvTag.setVisibility(View.GONE);
                                tvFensi1.setText("粉丝");
                                tvFollow1.setText("关注");
                                tvXuedou1.setText("学豆");
                                tvXuedou.setText(mTeacherProfileVO.getXuedou_amount());
                                tvFensi.setText(mTeacherProfileVO.getFollower());
                                tvFollow.setText(mTeacherProfileVO.getMyfollow());

                                ivLine2.setVisibility(View.VISIBLE);
                                ivLine1.setVisibility(View.VISIBLE);
                                tvUserId.setText("ID: " + mTeacherProfileVO.getUser_id());
                            }
                            ImageUtil.setDefaultStudentHeader(ivHead, mTeacherProfileVO.getGender(), 1);
                            if (!TextUtils.isEmpty(mTeacherProfileVO.getAvatar_new())) {
                                ImageLoader.getInstance(mContext).DisplayImage(true, true, mTeacherProfileVO.getAvatar_new(), ivHead, (int) (80 * GlobalCache.getInstance().getUiHeightMultiple()), true, null);
                            }
                            // Follow taps are enabled only here, once is_follow comes from the
                            // server; onError leaves them disabled.
                            llFollow.setClickable(true);
                            btFollow.setClickable(true);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                    }
                });
    }

    /**
     * Shared callback for both follow and unfollow. It reads is_follow as it stood when the
     * request was posted to tell which request finished: "1" means a follow succeeded, "2" an
     * unfollow.
     */
    private BaseRequestCallback myRequestFollowList = new BaseRequestCallback() {
        @Override
        public void onSuccess(int resultCode, Object result) {
            if ("1".equals(mTeacherProfileVO.getIs_follow())) {
                // Either kind of live player host is told the new follow state; any other host is
                // not notified.
                if (mContext instanceof LivePlayerActivity) {
                    ((LivePlayerActivity) mContext).followStatus(true);
                } else if (mContext instanceof LivePlayerBJYActivity) {
                    ((LivePlayerBJYActivity) mContext).followStatus(true);
                }

                btFollow.setText("已关注");
                btFollow.setTextColor(mContext.getResources().getColor(R.color.white));
                llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#50d8c0"));
                // The flag flips only after the response, so the next tap in onClick posts the
                // opposite request.
                mTeacherProfileVO.setIs_follow("2");
                // Records the follow locally by user id; the unfollow branch below deletes it.
                MetaDbManager.getInstance().insertOrUpdateFollow(mTeacherProfileVO.getUser_id());
                // The contact call runs on its own thread, as the inline note requires; an
                // EaseMobException is only printed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EMContactManager.getInstance().deleteUserFromBlackList(mTeacherProfileVO.getUser_id());//需异步处理
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else if ("2".equals(mTeacherProfileVO.getIs_follow())) {
                if (mContext instanceof LivePlayerActivity) {
                    ((LivePlayerActivity) mContext).followStatus(false);
                } else if (mContext instanceof LivePlayerBJYActivity) {
                    ((LivePlayerBJYActivity) mContext).followStatus(false);
                }
                btFollow.setText("+关注");
                btFollow.setTextColor(mContext.getResources().getColor(R.color.defalut_blue));
                llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#FFFFFF"));
                mTeacherProfileVO.setIs_follow("1");
                MetaDbManager.getInstance().deleteFollow(mTeacherProfileVO.getUser_id());
            }
        }

        @Override
        public void onFinshed(int resultCode, Object result) {
            super.onFinshed(resultCode, result);
            mFollowRequesting = false;
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
            mFollowRequesting = false;
        }
    };

}
