/*
 * Shows a bottom-anchored, screen-wide dialog that lists report reasons as tappable rows, followed
 * by a cancel row, and posts the chosen reason as a complaint about a user in a live room. Reasons
 * come either from the caller or, with the one-argument constructor, from an asynchronous request;
 * when that request succeeds it calls init again to rebuild the rows. show records the target user
 * and room, registers with the default EventBus so orientation events can resize the window, and
 * the dismiss listener removes that registration. Each row's tag carries its reason text, which
 * onClick passes to report.
 */
package com.bu54.custom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.event.EventConstant;
import com.bu54.event.EventMessage;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveInfoVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.ToastUtils;
import com.bu54.view.CustomDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

/**
 * 直播间里面 举报
 */
public class LiveReportDialog implements View.OnClickListener{
    /**
     * Host activity; it supplies resources, the inflater, the window manager and the context for
     * both network calls.
     */
    private final BaseActivity mContext;
    private Dialog dialog;
    /**
     * Backs the rows and is refilled in place with clear then addAll. A null or empty list from a
     * caller leaves it empty, which yields a dialog holding only the cancel row.
     */
    private ArrayList<LiveInfoVO> reasons=new ArrayList<>();
    private LinearLayout mContentView;
    /**
     * The report target. Only show writes these, after checking both are non-empty, and they are
     * read when a reason row is tapped.
     */
    private String mUserId4Report;
    private String mRoomId4Report;

    public LiveReportDialog(BaseActivity context) {
        // The request starts before init, so the dialog is first built with no reasons. When the
        // response arrives, onSuccess calls init again, which reuses the existing dialog and
        // rebuilds only the rows.
        this.mContext = context;
        //增加网络请求
        requestReportData();
        init();
    }
    public LiveReportDialog(BaseActivity context, ArrayList<LiveInfoVO> reasons) {
        this.mContext = context;
        if(reasons != null && reasons.size() > 0){
            this.reasons.clear();
            this.reasons.addAll(reasons);
        }
        init();
    }
    /**
     * Appends a centred 15sp row and a divider line for each reason, then one cancel row with its
     * own background and padding. With three reasons the container ends with seven children: row,
     * line, row, line, row, line, cancel. It only appends, so the container must be cleared first,
     * as init does.
     */
    private void fillReasons() {
        for(int i=0;i<reasons.size();i++) {
            final TextView textView = new TextView(mContext);

            textView.setText(reasons.get(i).getRemark());
            // The tag repeats the displayed remark because onClick decides between cancelling and
            // reporting from the tag, not from the text.
            textView.setTag(reasons.get(i).getRemark());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.small_area_marginright);
            layoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.small_area_marginright);
            textView.setLayoutParams(layoutParams);
            mContentView.addView(textView);

            View view = new View(mContext);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_divider_line));

            LinearLayout.LayoutParams lineLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)mContext.getResources().getDimension(R.dimen.dimens_1));

            view.setLayoutParams(lineLayoutParams);
            mContentView.addView(view);

            textView.setOnClickListener(this);
        }

        final TextView textView = new TextView(mContext);

        textView.setText("取消");
        // onClick compares tags against this exact string, so a reason whose remark had the same
        // text would cancel rather than report.
        textView.setTag("取消");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setBackgroundResource(R.color.color_diglog_top);
        textView.setPadding(0,(int) mContext.getResources().getDimension(R.dimen.small_area_marginright),0,(int) mContext.getResources().getDimension(R.dimen.small_area_marginright));

        mContentView.addView(textView);
        textView.setOnClickListener(this);


    }

    /**
     * The dialog, its window settings and the dismiss listener are created only on the first call.
     * Every call clears and refills the rows, so init can be re-run whenever the reasons change.
     */
    private void init() {
        if (dialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            dialog =builder.create();
            mContentView = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.dialog_live_report, null);
            dialog.setContentView(mContentView);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            // 设置显示位置
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.mystyle); // 添加动画
            Display d = mContext.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
            // Full display width combined with bottom gravity makes the dialog span the bottom
            // edge of the screen.
            lp.width = d.getWidth(); // 宽度
            window.setAttributes(lp);

            // Undoes the registration made in show, so the dialog stops receiving orientation
            // events once it is gone.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    if(EventBus.getDefault().isRegistered(LiveReportDialog.this)){
                        EventBus.getDefault().unregister(LiveReportDialog.this);
                    }
                }
            });
        }
        // Clearing first stops a repeated init from duplicating the rows.
        mContentView.removeAllViews();
        fillReasons();
    }


    /**
     * Wraps the user, room and reason text in a LiveOnlineVO and posts it. Only a successful
     * response shows the success toast and dismisses the dialog. An error goes to
     * BaseRequestCallback's own handling and leaves the dialog open.
     */
    private void report(String userId,String roomId,String content) {
        LiveOnlineVO liveOnlineVO = new LiveOnlineVO();
        liveOnlineVO.setUser_id(userId);
        liveOnlineVO.setRoom_id(roomId);
        // Same type value that requestReportData sends, where it is marked as the live-room type.
        liveOnlineVO.setType("0");
        liveOnlineVO.setO_title(content);

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(liveOnlineVO);
        HttpUtils_2.httpPost(mContext, "api/live/save/complain/content", request, new BaseRequestCallback() {
            @Override
            public void onError(int responseCode, String msg) {
                super.onError(responseCode,msg);
            }

            @Override
            public void onSuccess(int responseCode, Object content) {
                ToastUtils.show(mContext,"举报成功");
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the server for the live-room reason list. An error, a null result or an empty list
     * leaves the current rows as they are.
     */
    private void requestReportData() {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData("0");//type 0直播间
        HttpUtils_2.httpPost(mContext, "api/live/complain/content", request, new BaseRequestCallback() {
            @Override
            public void onError(int responseCode, String msg) {
            }

            @Override
            public void onSuccess(int responseCode, Object content) {
                if(content != null ){
                    ArrayList<LiveInfoVO> reasons = (ArrayList<LiveInfoVO>)content;
                    if(reasons.size() > 0){
                        LiveReportDialog.this.reasons.clear();
                        LiveReportDialog.this.reasons.addAll(reasons);
                        // Rebuilds the rows; the dialog already exists, so only its content is
                        // replaced.
                        init();
                    }
                }
            }
        });
    }

    /**
     * Both branches set the window width to the display width, which is re-read on each call so it
     * follows the display after rotation; the flag does not change the result.
     */
    private void setDialogWidrh(boolean fullscreenType) {
        final Display d = mContext.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        if (fullscreenType == true) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
            lp.width = d.getWidth(); // 宽度
            window.setAttributes(lp);
        } else {
            Display d1 = mContext.getWindowManager().getDefaultDisplay();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
            lp.width = d1.getWidth(); // 宽度
            window.setAttributes(lp);

        }
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        if("取消".equalsIgnoreCase(tag)){
            // Cancelling also dismisses, so the dismiss listener runs and unregisters from
            // EventBus.
            dialog.cancel();
        }else{
            //发起网络请求
            report(mUserId4Report,mRoomId4Report,tag);
        }

    }

    /**
     * Delivered only while this object is registered, that is between show and dismissal. It runs
     * on the main thread, so the window can be resized directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(EventMessage event) {
        if(dialog==null){
            return;
        }
        int state = event.getState();
        if (state == EventConstant.EVENT_LANDSCAPE) {
            setDialogWidrh(true);
        } else if (state == EventConstant.EVENT_PORTRAIT) {
            setDialogWidrh(false);
        }
    }

    /**
     * Empty ids return without showing anything. Otherwise it registers for orientation events,
     * sizes the window for the current orientation, and stores the ids for onClick before showing.
     */
    public void show(String userId,String roomId) {
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(roomId))
            return;
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        int width_type = 0;
        width_type = mContext.getResources().getConfiguration().orientation;
        boolean fullscreenType;
        if (width_type == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            fullscreenType = true;
        } else {
            fullscreenType = false;
        }
        setDialogWidrh(fullscreenType);
        mUserId4Report = userId;
        mRoomId4Report = roomId;
        dialog.show();
    }
}
