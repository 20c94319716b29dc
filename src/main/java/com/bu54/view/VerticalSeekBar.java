/*
 * Swaps width and height when measuring and on size changes, so SeekBar lays out a horizontal bar
 * along the view's height. Drawing then rotates the canvas by -90 degrees, which puts the bar's
 * minimum at the bottom. Touches are turned into progress from the y coordinate instead of
 * SeekBar's own horizontal handling.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A SeekBar drawn bottom-to-top; dragging up raises the progress. */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passing h and w swapped gives SeekBar a bar as long as the view is tall.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back, so the view's own size is
        // upright.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        c.rotate(-90);
        // After the -90 degree rotation, shifting by -height maps the bar's start to the view's
        // bottom edge.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The thumb position follows the width/height swap only after a size pass.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int h = getHeight();
                if (h > 0) {
                    // For example, with max 100 and height 400, a touch at y 100 gives 100 - 25 =
                    // 75. Touches outside the view are clamped to 0..max.
                    int progress = getMax() - (int) (getMax() * event.getY() / h);
                    setProgress(Math.max(0, Math.min(getMax(), progress)));
                }
                break;
            default:
                break;
        }
        // While the bar is enabled, every event is consumed, including ones that change nothing.
        return true;
    }
}
