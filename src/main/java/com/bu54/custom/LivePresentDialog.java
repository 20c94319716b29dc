/*
 * Wraps a bottom-anchored, undimmed CustomDialog holding a PresentView for choosing and sending
 * gifts. The selected gift lives in GlobalCache and is cleared on construction; the send button
 * queues it and sends at once while sendOnece is at most 5, and doSend decrements that count and
 * sends the next queued gift. While shown, the message list and bottom layout passed in are
 * hidden, and the dismiss listener makes them visible again. The constructor also asks
 * LiveBusinessHelper for the account balance, and refreshXuedouAmount writes an amount into the
 * view.
 */
package com.bu54.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.BuyXuedouActivity;
import com.bu54.live.presenters.LiveBusinessHelper;
import com.bu54.live.presenters.viewinface.LiveBusinessView;
import com.bu54.live.views.customviews.PresentView;
import com.bu54.net.vo.LivePresentVO;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomDialog;

import java.util.concurrent.LinkedBlockingQueue;

public class LivePresentDialog implements View.OnClickListener {
    /**
     * Gifts waiting to be sent; poll returns null on an empty queue instead of blocking.
     */
    private LinkedBlockingQueue<LivePresentVO> mQueue = new LinkedBlockingQueue<LivePresentVO>();
    private PresentView mView;
    private CustomDialog dialog;

    /**
     * Sends not yet matched by a doSend; e.g. taps one to five send directly (count 1 to 5), the
     * sixth leaves its gift queued at count 6 until doSend drops it to 5 and sends it.
     */
    private int sendOnece;

    private Context mContext;

    private LiveBusinessView mLiveBusinessView;
    private LiveBusinessHelper mLiveMemberHelper;

    private ListView mListViewMsgItems;
    private View mLayoutBottomLayouts;

    public LivePresentDialog(BaseActivity context, LiveBusinessView liveBusinessView, ListView mListViewMsgItems, View mLayoutBottomLayouts) {
        super();
        this.mContext = context;
        this.mLiveBusinessView = liveBusinessView;
        this.mListViewMsgItems = mListViewMsgItems;
        this.mLayoutBottomLayouts = mLayoutBottomLayouts;
        this.mLiveMemberHelper = new LiveBusinessHelper(context, mLiveBusinessView);
        // Clears any gift left selected earlier, so show() starts with the light send-button
        // background.
        GlobalCache.getInstance().setSelectLivePresentVO(null);
        init();
        mLiveMemberHelper.requestAccountBalance();
    }

    private void init() {
        mView = new PresentView(mContext);
        mView.mLayoutLeft.setOnClickListener(this);
        mView.mButtonSend.setOnClickListener(this);
        dialog = new CustomDialog.Builder(mContext).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(mView);

        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();

        // dimAmount 0 leaves the screen behind the dialog undimmed.
        params.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(params);
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(R.style.dialogWindowAnim);
        win.setGravity(Gravity.BOTTOM);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores the views that show() hid, whichever way the dialog was dismissed.
                isShow = false;
                if (mListViewMsgItems != null) {
                    mListViewMsgItems.setVisibility(View.VISIBLE);
                }
                if (mLayoutBottomLayouts != null) {
                    mLayoutBottomLayouts.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public boolean isShow;

    public void doSend() {
        // Never goes below 0, so a doSend without a matching send cannot build credit for extra
        // direct sends.
        if (sendOnece > 0) {
            sendOnece--;
        }
        LivePresentVO p = mQueue.poll();
        if (p != null) {
            mLiveMemberHelper.sendPresent(p);
        }
    }

    @Override
    public void onClick(View v) {
        // The result returns to the hosting activity with request code 11100; the cast holds
        // because the constructor takes a BaseActivity.
        if (v == mView.mLayoutLeft) {
            // 跳转购买学豆界面
            Intent intent = new Intent(mContext, BuyXuedouActivity.class);
            ((BaseActivity) mContext).startActivityForResult(intent, 11100);

        } else if (v == mView.mButtonSend) {
            // 发送礼物
            // 判断是否选中礼物
            LivePresentVO p = GlobalCache.getInstance().getSelectLivePresentVO();
            if (p == null) {
                Toast.makeText(mContext, "请选择礼物", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each tap queues the current selection, so the same gift object can sit in the queue
            // several times.
            mQueue.add(p);
            sendOnece++;
            if (sendOnece <= 5) {
                LivePresentVO p2 = mQueue.poll();
                mLiveMemberHelper.sendPresent(p2);
            }
        }
    }

    public void refreshXuedouAmount(String amount) {
        mView.mTextViewXuedou.setText(amount + "学豆");
    }


    public void show() {
        isShow = true;
        if (mView != null && mView.mButtonSend != null) {
            // Send button background reflects whether a gift is selected at the moment of showing.
            if (GlobalCache.getInstance().getSelectLivePresentVO() != null) {
                mView.mButtonSend.setBackgroundResource(R.color.btn_base_normal);
            } else {
                mView.mButtonSend.setBackgroundResource(R.color.text_color_light);
            }
        }
		if (mListViewMsgItems != null) {
            mListViewMsgItems.setVisibility(View.INVISIBLE);
        }
		if (mLayoutBottomLayouts != null) {
            mLayoutBottomLayouts.setVisibility(View.INVISIBLE);
        }
        // Guarded so a repeated show() does not show an already open dialog again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
