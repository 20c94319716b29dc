/*
 * Makes a FrameLayout that, while its front flag is true, claims every touch gesture for itself so
 * none reach its children. Calling setFront(false) lets touches pass down to the children again.
 * Each constructor sets the flag to true, so interception stays on until a caller turns it off.
 */
package com.bu54.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class LiveBJFramelayout extends FrameLayout {
    /**
     * Read by onInterceptTouchEvent each time it is called, so a change applies to later events,
     * not to ones already dispatched.
     */
    private boolean front;

    public LiveBJFramelayout(@NonNull Context context) {
        super(context);
        front = true;
    }

    public LiveBJFramelayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        front = true;
    }

    public LiveBJFramelayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        front = true;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveBJFramelayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        front = true;
    }

    public boolean isFront() {
        return front;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (front) {
            return true;
        } else {
            return false;
        }
    }

    public void setFront(boolean front) {
        this.front = front;
    }
}
