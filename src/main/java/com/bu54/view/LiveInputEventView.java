/*
 * Reports a vertical screen position after every layout pass, derived from this view's top edge,
 * by posting an EVENT_LIVE_INPUT message with that value on the default EventBus. A height drop in
 * onSizeChanged sets keyboardShown for one second, and while it is set the value is computed
 * differently.
 */
package com.bu54.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bu54.event.EventConstant;
import com.bu54.event.EventMessage;
import com.bu54.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 底部输入事件的View
 */
public class LiveInputEventView extends LinearLayout {

    private boolean keyboardShown;

    public LiveInputEventView(Context context) {
        this(context, null);
    }

    public LiveInputEventView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LiveInputEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reused buffer for getLocationOnScreen; index 1 receives the top edge in screen pixels.
     */
    private int[] screenLocation = new int[2];

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Posting defers the report until layout has finished, so the runnable reads the current
        // measured heights and screen position.
        post(locationReporter);
    }

    private Runnable locationReporter = new Runnable() {
        @Override
        public void run() {
            getLocationOnScreen(screenLocation);
            int tmp;
            if (keyboardShown) {    //键盘如果弹出
                // Example: with the top at 1200 px and a 400 px first child that fills this view,
                // the value is 1200 - 200 = 1000; otherwise it is 1200 - 10 = 1190. This branch
                // needs at least one child.
                if (getMeasuredHeight() == getChildAt(0).getMeasuredHeight()) {    //键盘弹出伴随着聊天列表的弹出
                    tmp = screenLocation[1] - getChildAt(0).getMeasuredHeight() / 2;
                } else {    //只有键盘弹出
                    tmp = screenLocation[1];
                    tmp -= 10;
                }
            } else {
                tmp = screenLocation[1];
                tmp -= 10;
            }

            EventBus.getDefault().post(new EventMessage(EventConstant.EVENT_LIVE_INPUT, tmp));
            LogUtil.d("liveinput", "onLayout" + tmp);
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.d("liveinput", "onSizeChanged");
        // A height drop is treated as the keyboard opening. The flag stays set for one second,
        // after which reports fall back to top minus 10.
        if (oldh > h) {// 键盘弹开
            keyboardShown = true;
            // Each height drop posts its own reset, so an earlier timer can clear the flag less
            // than a second after a later drop.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    keyboardShown = false;
                }
            }, 1000L);
        }
    }
}
