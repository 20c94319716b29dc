/*
 * Makes a RelativeLayout that intercepts every touch event, so its child views never receive
 * touches and each gesture goes to this layout's own onTouchEvent and listeners instead.
 */
package com.bu54.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class LiveBJRelativeLayout extends RelativeLayout {

    public LiveBJRelativeLayout(Context context) {
        super(context);
    }

    public LiveBJRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveBJRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
