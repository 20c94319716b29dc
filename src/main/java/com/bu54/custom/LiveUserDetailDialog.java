/*
 * Shows a pop-up profile card for a person in a live room and runs the actions on that card. The
 * dialog is built once in the constructor and then reused. Each call to a show method loads the
 * name and avatar it already has, sets up the manage or report button, starts a details request,
 * sizes every view by the UI height multiplier and blanks the stat fields. The details callback
 * then fills the stats by role and turns on the follow and homepage buttons. All handlers share
 * the current profile in mTeacherProfileVO, whose is_follow value ("1" not followed, "2" followed)
 * decides whether a follow tap follows or unfollows.
 */
package com.bu54.custom;

import android.content.DialogInterface;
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
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.db.MetaDbManager;
import com.bu54.event.EventConstant;
import com.bu54.event.EventMessage;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.live.model.MemberInfo;
import com.bu54.live.model.MySelfInfo;
import com.bu54.live.presenters.viewinface.LiveBusinessView;
import com.bu54.live.views.LiveActivity;
import com.bu54.livebj.LiveBJActivity;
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
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * One instance is meant to be reused across many show calls. Every show call replaces
 * mTeacherProfileVO and restyles the same inflated views, so nothing from the previous person
 * survives except what a later step fails to overwrite.
 */
public class LiveUserDetailDialog implements View.OnClickListener {
    private ImageView ivHead;
    private TextView tvMsg;
    private TextView tvToTa;
    private TextView tvName;
    private ImageView ivClose;
    private TextView tvSchool;
    private TextView tvTag;
    private TextView tvUserId;
    private TextView tvFollow;
    private TextView tvFollow1;
    private TextView tvFensi;
    private TextView tvFensi1;
    private TextView tvXuedou;
    private TextView tvXuedou1;
    private Button btFollow;
    private Button btHomePage;
    /**
     * Besides being the UI context, this activity is cast to LiveBusinessView in the constructor.
     * It is also checked against LiveActivity and LiveBJActivity when a follow succeeds, so it can
     * be told the host's follow state.
     */
    private BaseActivity mContext;
    private CustomDialog dialog;
    private ImageView ivLine2;
    private ImageView ivLine1;
    /**
     * The profile the card currently shows. A show method sets it, and a successful details
     * response replaces it with the server's object. The follow callback flips its is_follow field
     * after each follow or unfollow, so every click handler reads whichever of these came last.
     */
    private TeacherProfileVO mTeacherProfileVO;
    private LiveMangeDialog mLiveManageDialog;
    private LiveReportDialog mLiveReportDialog;
    private TextView mBtManage;
    /**
     * Only the tab3 click uses it. When it is null, that click returns early and the dialog stays
     * open.
     */
    private ATTaListener listener;
    private LinearLayout llTab;
    private RelativeLayout rlRoot;
    private LinearLayout llFollow;

    public void setListener(ATTaListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host screen to receive a minimal MemberInfo (avatar, id, name) when the
     * user taps tab3.
     */
    public interface ATTaListener {
        void atTa(MemberInfo userInfo);
    }

    /**
     * The context must also implement LiveBusinessView, or the cast below throws
     * ClassCastException. The manage and report dialogs are created once here and reused for every
     * person shown.
     */
    public LiveUserDetailDialog(BaseActivity context) {
        this.mContext = context;
        mLiveManageDialog = new LiveMangeDialog(context, (LiveBusinessView) context);
        mLiveReportDialog = new LiveReportDialog(context);
        init();
    }

    /**
     * Inflates the card layout into a CustomDialog once. The show and dismiss listeners only send
     * analytics events, so any dismiss path, including close(), is counted.
     */
    private void init() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.live_user_detail_dialog,
                null);
        builder.setContentView(view);
        dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                MobclickAgent.onEvent(mContext, "xueshengtanceng_show");
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MobclickAgent.onEvent(mContext, "xueshengtanceng_dismiss");
            }
        });
        // getWindow() is called right after create(), so the animation style applies to every
        // later show of this same dialog.
        dialog.getWindow().setWindowAnimations(R.style.animation_live_headicon_dialog);
        initViews(view);
        setListener();
    }

    /**
     * Sets the text, icon and click action of the top-left button for the person being shown. It
     * does this by comparing that person with the viewer and with the room host, then checking the
     * viewer's role.
     */
    private void initMangeStatus(final MemberInfo memberInfo) {
        // The viewer's own card gets no button at all. Whatever is set here, setViewsParams runs
        // afterwards in both show methods and sets the visibility again from the account id
        // comparison.
        if (memberInfo.getUserId().equalsIgnoreCase(MySelfInfo.getInstance().getId())) {
            mBtManage.setVisibility(View.GONE);
            return;
        } else {
            mBtManage.setVisibility(View.VISIBLE);
        }
        // The host can only be reported, even by a teacher or manager viewer. This branch returns
        // before the role check below.
        if (memberInfo.getUserId().equalsIgnoreCase(CurLiveInfo.getHostID())) {
            mBtManage.setText("举报");
            Drawable fold = mContext.getResources().getDrawable(R.drawable.icon_live_jvbao);
            // The icon is a square 16 design units wide, scaled by the UI height multiplier. For
            // example, a multiplier of 1.5 gives bounds of 0,0 to 24,24 pixels.
            // setCompoundDrawables needs explicit bounds, or the icon does not show.
            fold.setBounds(0, 0, (int) (16 * GlobalCache.getInstance().getUiHeightMultiple()), (int) (16 * GlobalCache.getInstance().getUiHeightMultiple()));//第一0是距左边距离，第二0是距上边距离
            mBtManage.setCompoundDrawables(fold, null, null, null);//只放左边
            mBtManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "xueshengtanceng_jubao_click");
                    mLiveReportDialog.show(memberInfo.getUserId(), "" + CurLiveInfo.getRoomNum());
                }
            });
            return;
        }

        // An id status of 1 or a manager flag lets the viewer manage a non-host member. Every
        // other viewer gets the report action instead.
        if (MySelfInfo.getInstance().getIdStatus() == 1
                || MySelfInfo.getInstance().isManager()) {// 我是老师，我需要显示管理按钮
            mBtManage.setText("管理");
            Drawable fold = mContext.getResources().getDrawable(R.drawable.icon_live_manager);
            fold.setBounds(0, 0, (int) (16 * GlobalCache.getInstance().getUiHeightMultiple()), (int) (16 * GlobalCache.getInstance().getUiHeightMultiple()));//第一0是距左边距离，第二0是距上边距离
            mBtManage.setCompoundDrawables(fold, null, null, null);//只放左边
            mBtManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "xueshengtanceng_guanli_click");
                    mLiveManageDialog.show(memberInfo);
                }
            });
        } else {
            mBtManage.setText("举报");
            Drawable fold = mContext.getResources().getDrawable(R.drawable.icon_live_jvbao);
            fold.setBounds(0, 0, (int) (16 * GlobalCache.getInstance().getUiHeightMultiple()), (int) (16 * GlobalCache.getInstance().getUiHeightMultiple()));//第一0是距左边距离，第二0是距上边距离
            mBtManage.setCompoundDrawables(fold, null, null, null);//只放左边
            mBtManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "xueshengtanceng_jubao_click");
                    mLiveReportDialog.show(memberInfo.getUserId(), "" + CurLiveInfo.getRoomNum());
                }
            });
        }
    }

    /**
     * Looks up all child views once. The fields hold these references for the life of the dialog.
     */
    private void initViews(View view) {
        llTab = (LinearLayout) view.findViewById(R.id.ll_tab);
        rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        tvSchool = (TextView) view.findViewById(R.id.tv_school);
        tvTag = (TextView) view.findViewById(R.id.tv_tag);
        tvUserId = (TextView) view.findViewById(R.id.tv_userid);
        tvFollow = (TextView) view.findViewById(R.id.follow);
        tvFollow1 = (TextView) view.findViewById(R.id.follow1);
        tvFensi = (TextView) view.findViewById(R.id.fensi);
        tvFensi1 = (TextView) view.findViewById(R.id.fensi1);
        tvXuedou = (TextView) view.findViewById(R.id.xuedou);
        tvXuedou1 = (TextView) view.findViewById(R.id.xuedou1);
        btFollow = (Button) view.findViewById(R.id.bt_follow);
        llFollow = (LinearLayout) view.findViewById(R.id.ll_follow);
        btHomePage = (Button) view.findViewById(R.id.bt_homepage);
        tvMsg = (TextView) view.findViewById(R.id.tab1);
        tvToTa = (TextView) view.findViewById(R.id.tab3);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivLine1 = (ImageView) view.findViewById(R.id.iv_line1);
        ivLine2 = (ImageView) view.findViewById(R.id.iv_line2);
        mBtManage = (TextView) view.findViewById(R.id.button_manage);

        // Follow stays unclickable until the first successful details response, because is_follow
        // is not known before then. The details callback is the only place that makes it clickable
        // again, and nothing turns it off afterwards.
        llFollow.setClickable(false);
        btFollow.setClickable(false);
    }

    private void setListener() {
        ivClose.setOnClickListener(this);
        llFollow.setOnClickListener(this);
        btFollow.setOnClickListener(this);
        tvMsg.setOnClickListener(this);
        tvToTa.setOnClickListener(this);
        btHomePage.setOnClickListener(this);
    }

    /**
     * Posts the current user id to the live details endpoint. On success, it swaps
     * mTeacherProfileVO for the returned profile and redraws the card from it. A null response is
     * ignored. onError is empty, so a failed request leaves follow unclickable on first use and
     * homepage disabled.
     */
    private void getUserInfor() {
        ZJsonRequest reqData = ZJsonRequest.getDefault();
        reqData.setData(mTeacherProfileVO.getUser_id());
        HttpUtils_2.httpPost(mContext, "api/user/live/details/", reqData,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int methodCode, Object responseObj) {
                        if (null != responseObj) {
                            btHomePage.setEnabled(true);
                            mTeacherProfileVO = (TeacherProfileVO) responseObj;
                            String nickname = mTeacherProfileVO.getNickname();
                            if (nickname != null) {
                                // Names longer than 7 characters are cut to 7 and given "...". For
                                // example, a 10-character name "ABCDEFGHIJ" becomes "ABCDEFG...",
                                // while a 7-character name is kept whole.
                                if (nickname.length() > 7)
                                    nickname = nickname.substring(0, 7) + "...";
                            }
                            tvName.setText(nickname);
                            // "2" means the viewer already follows this person. This matches the
                            // mapping in onClick, where "2" sends an unfollow.
                            if ("2".equals(mTeacherProfileVO.getIs_follow())) {
                                btFollow.setText("已关注");
                                btFollow.setTextColor(mContext.getResources().getColor(R.color.white));
                                llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#50d8c0"));
                            } else {
                                llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#FFFFFF"));
                                btFollow.setTextColor(mContext.getResources().getColor(R.color.defalut_blue));
                                btFollow.setText("+ 关注");
                            }
                            // Role "2" shows school, tag and teacher stats (followers,
                            // satisfaction, page views) and hides the numeric id. Any other role,
                            // including null, takes the student layout below.
                            if ("2".equals(mTeacherProfileVO.getRole())) {
                                tvUserId.setVisibility(View.GONE);
                                tvSchool.setVisibility(View.VISIBLE);
                                tvTag.setVisibility(View.VISIBLE);
                                tvSchool.setText(mTeacherProfileVO
                                        .getSchoolName());
                                tvTag.setText(mTeacherProfileVO.getFamousTag());
                                tvFensi1.setText("满意度");
                                tvFollow1.setText("粉丝");
                                tvXuedou1.setText("人气");
                                tvXuedou.setText(mTeacherProfileVO
                                        .getPage_view());
                                tvFensi.setText(mTeacherProfileVO
                                        .getSatisfaction());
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
                                tvXuedou.setText(mTeacherProfileVO
                                        .getXuedou_amount());
                                tvFensi.setText(mTeacherProfileVO.getFollower());
                                tvFollow.setText(mTeacherProfileVO.getMyfollow());
                                ivLine2.setVisibility(View.VISIBLE);
                                ivLine1.setVisibility(View.VISIBLE);
                                tvUserId.setText("ID: "
                                        + mTeacherProfileVO.getUser_id());
                            }
                            // A gender-based default head is set first. The avatar URL then
                            // replaces it only when it is non-empty.
                            ImageUtil.setDefaultStudentHeader(ivHead,
                                    mTeacherProfileVO.getGender(), 1);
                            if (!TextUtils.isEmpty(mTeacherProfileVO.getAvatar_new())) {
                                ImageLoader.getInstance(mContext)
                                        .DisplayImage(true, true, mTeacherProfileVO.getAvatar_new(), ivHead,
                                                (int) (80 * GlobalCache.getInstance().getUiHeightMultiple()), true, null);
                            }
                            // Turning these on only here means a follow tap can first act on a
                            // profile whose is_follow came from the server.
                            llFollow.setClickable(true);
                            btFollow.setClickable(true);
                        }
                    }

                    @Override
                    public void onError(int methodCode, String error) {

                    }
                });
    }

    /**
     * Does nothing when the dialog was never shown or is already hidden.
     */
    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

    /**
     * Follow taps return without closing the card. Close, tab1, a tab3 tap with a listener, and
     * homepage all break out of the switch and reach the dismiss at the end. Unknown ids and a
     * tab3 tap without a listener return and leave the dialog open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_follow:
            case R.id.bt_follow:
                // A follow animation in progress blocks the tap, so a second request cannot start
                // while the last one is still being animated.
                if(FollowAnimManager.getInstance().isRunning()){
                    return;
                }
                MobclickAgent.onEvent(mContext, "xueshengtanceng_guanzhu_click");
                // This can be null or empty on a later show. Follow stays clickable from the
                // previous person, while the new profile from show(MemberInfo) has no is_follow.
                // In that case the tap does nothing until the details response arrives.
                String isFollow = mTeacherProfileVO.getIs_follow();

                if (!TextUtils.isEmpty(isFollow)) {
                    String status = null;
                    String url = null;
                    // "1" becomes a follow request with status "00", and "2" becomes an unfollow
                    // with status "01". Any other non-empty value returns without a request.
                    if ("1".equals(isFollow)) {
                        status = "00";
                        url = "api/user/followTeacher/";
                    } else if ("2".equals(isFollow)) {
                        status = "01";
                        url = "api/user/unfollowTeacher/";
                    } else {
                        return;
                    }
                    requestFollow(status, url);
                }
                return;
            case R.id.iv_close:
                break;
            case R.id.tab1:
                MobclickAgent.onEvent(mContext, "xueshengtanceng_sixin_click");
                // A fresh chat dialog is built for each tap. A null gender is passed as "F".
                MessageChatDialog messageChatDialog = new MessageChatDialog(mContext);
                messageChatDialog.show(mTeacherProfileVO.getUser_id(),
                        mTeacherProfileVO.getNickname(), mTeacherProfileVO.getAvatar_new(),
                        mTeacherProfileVO.getGender() == null ? "F": mTeacherProfileVO.getGender(), 1);
                break;
            case R.id.tab3:
                if (listener != null) {
                    MemberInfo userInfo = new MemberInfo();
                    userInfo.setAvatar(mTeacherProfileVO.getAvatar_new());
                    userInfo.setUserId(mTeacherProfileVO.getUser_id());
                    userInfo.setUserName(mTeacherProfileVO.getNickname());
                    listener.atTa(userInfo);
                } else {
                    return;
                }
                break;
            case R.id.bt_homepage:
                MobclickAgent.onEvent(mContext, "xueshengtanceng_zhuye_click");
                // Role "1" opens the student page and passes the whole profile. Role "2" opens the
                // teacher page with request code 1 and passes the id and current follow flag. Any
                // other role opens nothing, but the card is still dismissed.
                if("1".equals(mTeacherProfileVO.getRole())){//学生
                    Intent intent = new Intent(mContext,
                            FollowPeopleDetailActivity.class);
                    intent.putExtra("TeacherProfileVO", mTeacherProfileVO);
                    mContext.startActivity(intent);
                }else if("2".equals(mTeacherProfileVO.getRole())){//老师
                    Intent intent = new Intent(mContext,
                            TeacherDetailNew2Activity.class);
                    intent.putExtra("isFromLive", true);
                    intent.putExtra("teacherId", mTeacherProfileVO.getUser_id());
                    intent.putExtra("is_myfollow", mTeacherProfileVO.getIs_follow());
                    mContext.startActivityForResult(intent, 1);
                }
                break;
            default:
                return;
        }
        // Reached only by the cases that break out of the switch. dismiss() is followed by
        // cancel(), which also runs cancel handling on the same dialog.
        dialog.dismiss();
        dialog.cancel();
    }

    /**
     * Sends one follow or unfollow request for the current profile. An empty id sends nothing. The
     * viewer's own id shows a failure toast instead of a request. The creator id is taken from the
     * cached account, so a logged-in account is assumed here.
     */
    private void requestFollow(String status, String url) {
        String teacherId = mTeacherProfileVO.getUser_id();
        if (TextUtils.isEmpty(teacherId)) {
            return;
        }
        if (Utils.isMyId(teacherId)) {
            ToastUtils.show(mContext, "关注失败");
            return;
        }
        ZJsonRequest reqData = ZJsonRequest.getDefault();
        UserFollowVO vo = new UserFollowVO();
        vo.setCreateUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        vo.setUserId(teacherId);
        vo.setStatus(status);
        reqData.setData(vo);
        HttpUtils_2.httpPost(mContext, url, reqData, myRequestFollowList);
    }

    /**
     * Reads is_follow before changing it to learn which request succeeded. If it is "1", a follow
     * just went through; if "2", an unfollow did. It then flips the value, so the next tap sends
     * the opposite request. responseObj is not read.
     */
    private BaseRequestCallback myRequestFollowList = new BaseRequestCallback() {
        @Override
        public void onSuccess(int methodCode, Object responseObj) {
            if ("1".equals(mTeacherProfileVO.getIs_follow())) {
                // Only when the person is the current room host is the live activity told, so its
                // own host follow display can change.
                if (mContext instanceof LiveActivity && mTeacherProfileVO.getUser_id().equals(CurLiveInfo.getHostID())) {//直播间内
                    ((LiveActivity) mContext).followTeacher(true);
                } else if (mContext instanceof LiveBJActivity && mTeacherProfileVO.getUser_id().equals(CurLiveInfo.getHostID())) {
                    ((LiveBJActivity) mContext).followTeacher(true);
                }
                btFollow.setText("已关注");
                btFollow.setTextColor(mContext.getResources().getColor(R.color.white));
                // Broadcasts the follow with the profile as payload. This is done only for
                // follows; the unfollow branch posts no event.
                EventBus.getDefault().post(new EventMessage(EventConstant.EVENT_FOLLOW, mTeacherProfileVO));
                llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#50d8c0"));
                // Flipping to "2" here keeps onClick and setViewsParams in step with the server
                // without another details request.
                mTeacherProfileVO.setIs_follow("2");
                MetaDbManager.getInstance().insertOrUpdateFollow(mTeacherProfileVO.getUser_id());
                // The blacklist call can throw EaseMobException and runs on its own thread, off
                // the UI thread. A failure is only printed and does not undo the follow.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EMContactManager.getInstance().deleteUserFromBlackList(mTeacherProfileVO.getUser_id());
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            } else if ("2".equals(mTeacherProfileVO.getIs_follow())) {
                if (mContext instanceof LiveActivity && mTeacherProfileVO.getUser_id().equals(CurLiveInfo.getHostID())) {//直播间内
                    ((LiveActivity) mContext).followTeacher(false);
                } else if (mContext instanceof LiveBJActivity && mTeacherProfileVO.getUser_id().equals(CurLiveInfo.getHostID())) {
                    ((LiveBJActivity) mContext).followTeacher(false);
                }
                btFollow.setText("+关注");
                btFollow.setTextColor(mContext.getResources().getColor(R.color.defalut_blue));
                llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#FFFFFF"));
                mTeacherProfileVO.setIs_follow("1");
                // The local follow record is removed to match the server. This mirrors the
                // insertOrUpdateFollow call in the follow branch.
                MetaDbManager.getInstance().deleteFollow(mTeacherProfileVO.getUser_id());
            }
        }

        @Override
        public void onError(int methodCode, String error) {
            super.onError(methodCode, error);
        }

        @Override
        public void onFinshed(int methodCode, Object responseObj) {
            super.onFinshed(methodCode, responseObj);
        }
    };

    /**
     * Hides the follow, message and tab3 controls when the card shows the logged-in viewer. With
     * no cached account, it leaves their visibility unchanged. Both show methods call
     * setViewsParams afterwards, which sets these same views again.
     */
    public void isMe() {
        if (GlobalCache.getInstance().getAccount() != null) {
            if (mTeacherProfileVO.getUser_id().equals(
                    "" + GlobalCache.getInstance().getAccount().getUserId())) {
                llFollow.setVisibility(View.GONE);
                tvMsg.setVisibility(View.GONE);
                tvToTa.setVisibility(View.GONE);
            } else {
                llFollow.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.VISIBLE);
                tvToTa.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Blanks the stat numbers, their labels, school, id and tag, hides the divider lines, and
     * disables homepage. This stops the previous person's values from showing while the new
     * details load.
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
    }

    /**
     * Shows the dialog first and then fills it. initMangeStatus runs before setViewsParams, whose
     * account-id check can set the button's visibility again. resetData runs last, so the details
     * callback's values stay only if that callback runs after this point.
     */
    public void show(TeacherProfileVO mTeacherProfileVO) {
        this.mTeacherProfileVO = mTeacherProfileVO;
        dialog.show();
        String nickname = mTeacherProfileVO.getNickname();
        if (nickname != null) {
            if (nickname.length() > 7)
                nickname = nickname.substring(0, 7) + "...";
        }
        tvName.setText(nickname);
        mBtManage.setVisibility(View.GONE);
        MemberInfo memberInfo = new MemberInfo();
        memberInfo.setAvatar(mTeacherProfileVO.getAvatar_new());
        memberInfo.setUserId(mTeacherProfileVO.getUser_id());
        memberInfo.setUserName(mTeacherProfileVO.getNickname());
        initMangeStatus(memberInfo);
        // An empty gender is passed because this profile may not have a gender yet. The details
        // response later sets the gender-based default.
        ImageUtil.setDefaultStudentHeader(ivHead,
                "", 1);
        if (!TextUtils.isEmpty(mTeacherProfileVO.getAvatar_new())) {
            ImageLoader.getInstance(mContext)
                    .DisplayImage(true, true, mTeacherProfileVO.getAvatar_new(), ivHead,
                            (int) (80 * GlobalCache.getInstance().getUiHeightMultiple()), true, null);
        }
        isMe();
        getUserInfor();
        setViewsParams();
        resetData();
    }

    /**
     * Builds a minimal profile holding only avatar, id and name, so role and is_follow stay unset
     * until the details response. Unlike the other show method, the card is filled before
     * dialog.show() is called at the end.
     */
    public void show(MemberInfo info) {
        TeacherProfileVO teacherProfileVO = new TeacherProfileVO();
        teacherProfileVO.setAvatar_new(info.getAvatar());
        teacherProfileVO.setUser_id(info.getUserId());
        teacherProfileVO.setNickname(info.getUserName());
        this.mTeacherProfileVO = teacherProfileVO;
        String nickname = mTeacherProfileVO.getNickname();
        if (nickname != null) {
            if (nickname.length() > 7)
                nickname = nickname.substring(0, 7) + "...";
        }
        tvName.setText(nickname);
        ImageUtil.setDefaultStudentHeader(ivHead,
                "", 1);
        if (!TextUtils.isEmpty(mTeacherProfileVO.getAvatar_new())) {
            ImageLoader.getInstance(mContext)
                    .DisplayImage(true, true, mTeacherProfileVO.getAvatar_new(), ivHead,
                            (int) (80 * GlobalCache.getInstance().getUiHeightMultiple()), true, null);
        }
        isMe();
        getUserInfor();
        initMangeStatus(info);
        setViewsParams();
        resetData();
        dialog.show();
    }

    /**
     * Sizes every view as a design value times the UI height multiplier, so the card keeps its
     * proportions on any screen. For example, with a multiplier of 2, the full card is 560 by 696
     * pixels and the head is 150 pixels square.
     */
    private void setViewsParams() {
        float multi = GlobalCache.getInstance().getUiHeightMultiple();
        if (GlobalCache.getInstance().getAccount() != null
                && mTeacherProfileVO.getUser_id().equals(
                "" + GlobalCache.getInstance().getAccount().getUserId())) {
            // The viewer's own card drops all action controls, so it is cut to 258 units high
            // instead of 348. The tab row also moves up to 189 units.
            mBtManage.setVisibility(View.GONE);
            btHomePage.setVisibility(View.GONE);
            llFollow.setVisibility(View.GONE);
            tvMsg.setVisibility(View.GONE);
            tvToTa.setVisibility(View.GONE);
            llFollow.setVisibility(View.GONE);
            btHomePage.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rlRoot.getLayoutParams();
            rootParams.height = (int) (258 * GlobalCache.getInstance().getUiHeightMultiple());
            rootParams.width = (int) (280 * GlobalCache.getInstance().getUiHeightMultiple());
            rlRoot.setLayoutParams(rootParams);
            //tab
            RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) llTab.getLayoutParams();
            tabParams.topMargin = (int) (189 * multi);
            llTab.setLayoutParams(tabParams);
        } else {
            // The card for anyone else shows every control. These visibilities override anything
            // set earlier by isMe and initMangeStatus.
            mBtManage.setVisibility(View.VISIBLE);
            btHomePage.setVisibility(View.VISIBLE);
            llFollow.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.VISIBLE);
            tvToTa.setVisibility(View.VISIBLE);
            llFollow.setVisibility(View.VISIBLE);
            btHomePage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rlRoot.getLayoutParams();
            rootParams.height = (int) (348 * multi);
            rootParams.width = (int) (280 * multi);
            rlRoot.setLayoutParams(rootParams);
            //tab
            RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) llTab.getLayoutParams();
            // The tab row sits at 204 units, below the message and tab3 buttons placed at 172.
            tabParams.topMargin = (int) (204 * multi);
            llTab.setLayoutParams(tabParams);
        }
        //tab
        tvFollow.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * multi);
        tvFensi.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * multi);
        tvXuedou.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * multi);
        tvFollow1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * multi);
        tvFensi1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * multi);
        tvXuedou1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * multi);
        LinearLayout.LayoutParams line2Params = (LinearLayout.LayoutParams) ivLine2.getLayoutParams();
        line2Params.height = (int) (20 * multi);
        line2Params.width = (int) (1 * multi);
        ivLine2.setLayoutParams(line2Params);
        LinearLayout.LayoutParams line1Params = (LinearLayout.LayoutParams) ivLine1.getLayoutParams();
        line1Params.height = (int) (20 * multi);
        line1Params.width = (int) (1 * multi);
        ivLine1.setLayoutParams(line1Params);
        //Head
        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) ivHead.getLayoutParams();
        // The head starts 30 units down and is 75 square, so it ends at 105, just above the name
        // at 115.
        headParams.topMargin = (int) (30 * multi);
        headParams.width = headParams.height = (int) (75 * multi);
        ivHead.setLayoutParams(headParams);
        //name
        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
        nameParams.topMargin = (int) (115 * multi);
        tvName.setLayoutParams(nameParams);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * multi);
        //school
        LinearLayout.LayoutParams schoolParams = (LinearLayout.LayoutParams) tvSchool.getLayoutParams();
        schoolParams.topMargin = (int) (143 * multi);
        tvSchool.setLayoutParams(schoolParams);
        tvSchool.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * multi);
        //Tag
        LinearLayout.LayoutParams tagParams = (LinearLayout.LayoutParams) tvTag.getLayoutParams();
        tagParams.topMargin = (int) (143 * multi);
        tvTag.setLayoutParams(tagParams);
        tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * multi);
        //userId
        RelativeLayout.LayoutParams userIdParams = (RelativeLayout.LayoutParams) tvUserId.getLayoutParams();
        userIdParams.topMargin = (int) (143 * multi);
        tvUserId.setLayoutParams(userIdParams);
        tvUserId.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * multi);
        //私信
        RelativeLayout.LayoutParams msgParams = (RelativeLayout.LayoutParams) tvMsg.getLayoutParams();
        msgParams.topMargin = (int) (172 * multi);
        msgParams.leftMargin = (int) (74 * multi);
        Drawable msg = mContext.getResources().getDrawable(R.drawable.icon_live_msg);
        msg.setBounds(0, 0, (int) (16 * multi), (int) (16 * multi));
        tvMsg.setCompoundDrawables(msg, null, null, null);
        tvMsg.setLayoutParams(msgParams);
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * multi);
        tvMsg.setCompoundDrawablePadding((int) (5 * multi));
        //TOTA
        RelativeLayout.LayoutParams totaParams = (RelativeLayout.LayoutParams) tvToTa.getLayoutParams();
        totaParams.topMargin = (int) (172 * multi);
        totaParams.leftMargin = (int) (165 * multi);
        Drawable tota = mContext.getResources().getDrawable(R.drawable.icon_live_tota);
        tota.setBounds(0, 0, (int) (16 * multi), (int) (16 * multi));
        tvToTa.setCompoundDrawables(tota, null, null, null);
        tvToTa.setLayoutParams(totaParams);
        tvToTa.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * multi);
        tvToTa.setCompoundDrawablePadding((int) (5 * multi));
        //管理
        RelativeLayout.LayoutParams manageParams = (RelativeLayout.LayoutParams) mBtManage.getLayoutParams();
        manageParams.topMargin = (int) (10 * multi);
        manageParams.leftMargin = (int) (10 * multi);
        mBtManage.setLayoutParams(manageParams);
        mBtManage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * multi);
        //关闭按钮
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) ivClose.getLayoutParams();
        closeParams.topMargin = (int) (10 * multi);
        // 250 units from the left plus a 20-unit width places the close icon flush with the
        // 280-unit right edge of the card.
        closeParams.leftMargin = (int) (250 * multi);
        closeParams.height = (int) (20 * multi);
        closeParams.width = (int) (20 * multi);
        ivClose.setPadding((int) (5 * multi), (int) (5 * multi), (int) (5 * multi), (int) (5 * multi));
        ivClose.setLayoutParams(closeParams);
        //关注
        RelativeLayout.LayoutParams followParams = (RelativeLayout.LayoutParams) llFollow.getLayoutParams();
        // The follow bar (303 to 333) sits below the homepage button (263 to 293). Both fit within
        // the 348-unit full card.
        followParams.topMargin = (int) (303 * multi);
        followParams.leftMargin = (int) (15 * multi);
        followParams.height = (int) (30 * multi);
        followParams.width = (int) (250 * multi);
        llFollow.setLayoutParams(followParams);
        btFollow.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * multi);
        // Styles the follow bar from the is_follow value known at show time. Through
        // show(MemberInfo), that value is unset, so the not-followed style shows until a response
        // changes it.
        if ("2".equals(mTeacherProfileVO.getIs_follow())) {
            llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#50d8c0"));
            btFollow.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#FFFFFF"));
            btFollow.setTextColor(mContext.getResources().getColor(R.color.defalut_blue));
        }
        //首页
        RelativeLayout.LayoutParams homeParams = (RelativeLayout.LayoutParams) btHomePage.getLayoutParams();
        homeParams.topMargin = (int) (263 * multi);
        homeParams.leftMargin = (int) (15 * multi);
        homeParams.height = (int) (30 * multi);
        homeParams.width = (int) (250 * multi);
        btHomePage.setLayoutParams(homeParams);
        btHomePage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * multi);
        // A fixed background resource is set on every call, unlike the follow bar, which changes
        // with follow state.
        btHomePage.setBackgroundResource(R.drawable.live_dialog_btn_bg);
        btHomePage.setPadding(0, (int) (1 * multi), 0, (int) (1 * multi));
    }
}
