/*
 * Cycles trailing dots after the notice while it is visible. The first visibility change saves the
 * current text as the base. Each change resets the text to that base and drops any pending tick.
 * Becoming VISIBLE starts a ticker that appends 0 to 3 dots and reposts itself every second, until
 * the next visibility change or detach.
 */
package com.bu54.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "waiting for the teacher to come back" notice of a live room: while visible its text ends
 * in dots that cycle once a second.
 */
public class WaitTeacherBackTextView extends TextView {

    private static final String[] DOTS = {"", ".", "..", "..."};
    private CharSequence baseText;
    private int step;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Cycles 0→1→2→3→0, so after four seconds the text is the base plus "...", then the
            // bare base again.
            step = (step + 1) % DOTS.length;
            WaitTeacherBackTextView.super.setText(baseText + DOTS[step], BufferType.NORMAL);
            postDelayed(this, 1000);
        }
    };

    public WaitTeacherBackTextView(Context context) {
        super(context);
    }

    public WaitTeacherBackTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaitTeacherBackTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        removeCallbacks(ticker);
        // The base is taken only once, so text set later with setText is replaced by the saved
        // base at the next tick or visibility change.
        if (baseText == null) {
            baseText = getText();
        }
        step = 0;
        super.setText(baseText, BufferType.NORMAL);
        if (visibility == VISIBLE) {
            postDelayed(ticker, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
