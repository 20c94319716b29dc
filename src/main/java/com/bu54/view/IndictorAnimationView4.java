/*
 * Draws introduction page 4 and handles its start button. Two chat bubbles slide in from opposite
 * sides with overlapping stages, then the button fades in once progress passes BUTTON_FROM. The
 * button rectangle is set in onSizeChanged, and onTouchEvent checks touches against it.
 * performClick fades the view out and calls the listener when the fade ends.
 */
package com.bu54.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Introduction page 4, chatting with teachers: two chat bubbles slide in, then a start button
 * appears. Pressing it fades the page out and tells the listener, which leaves the introduction.
 */
public class IndictorAnimationView4 extends AnimationView {
    /**
     * Progress at which the button begins to show. Touches before this point are ignored.
     */
    private static final float BUTTON_FROM = 0.65f;

    public interface AnimationViewListener {
        /** The leaving animation after the start button has finished. */
        void onAnimationEnd();
    }

    private final RectF rect = new RectF();
    private final RectF buttonRect = new RectF();
    private AnimationViewListener listener;
    /**
     * Set on the first click, so further presses do not start another fade.
     */
    private boolean leaving;

    public IndictorAnimationView4(Context context) {
        super(context, 3, 0xFF7E6BE0);
    }

    public void setAnimationViewListener(AnimationViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float unit = Math.min(w, h) * 0.1f;
        // Centred at 72% of the height. For a 1080x1920 view, unit = 108, so the button spans x
        // 270 to 810 and y 1382.4 to 1533.6.
        buttonRect.set(w / 2f - 2.5f * unit, h * 0.72f, w / 2f + 2.5f * unit, h * 0.72f + 1.4f * unit);
    }

    @Override
    protected void drawPicture(Canvas canvas, float cx, float cy, float unit) {
        float t = stage(0f, 0.4f);
        // The first bubble starts 0.6 of the width to the left. The second bubble below starts to
        // the right, and the two overlap in time.
        float shift = -(1 - t) * getWidth() * 0.6f;
        fill(0xFFFFFFFF, t);
        rect.set(cx - 3.5f * unit + shift, cy - 2.6f * unit, cx + 1.1f * unit + shift, cy - 0.8f * unit);
        canvas.drawRoundRect(rect, 0.6f * unit, 0.6f * unit, paint);
        fill(0xFF9E9E9E, t);
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(rect.centerX() + (i - 1) * 0.8f * unit, rect.centerY(), 0.22f * unit, paint);
        }

        t = stage(0.25f, 0.65f);
        shift = (1 - t) * getWidth() * 0.6f;
        fill(0xFFFFD54F, t);
        rect.set(cx - 1.1f * unit + shift, cy - 0.2f * unit, cx + 3.5f * unit + shift, cy + 1.6f * unit);
        canvas.drawRoundRect(rect, 0.6f * unit, 0.6f * unit, paint);
        fill(0xFF7E6BE0, t);
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(rect.centerX() + (i - 1) * 0.8f * unit, rect.centerY(), 0.22f * unit, paint);
        }

        t = stage(BUTTON_FROM, 1f);
        fill(0xFFFFFFFF, t);
        canvas.drawRoundRect(buttonRect, 0.7f * unit, 0.7f * unit, paint);
        stroke(0xFF7E6BE0, t, 0.2f * unit);
        float x = buttonRect.centerX();
        float y = buttonRect.centerY();
        // Two lines form a right-pointing chevron in the middle of the button.
        canvas.drawLine(x - 0.25f * unit, y - 0.4f * unit, x + 0.25f * unit, y, paint);
        canvas.drawLine(x + 0.25f * unit, y, x - 0.25f * unit, y + 0.4f * unit, paint);
    }

    /** Only a touch on the shown start button counts; swipes stay with the pager. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onButton = progress > BUTTON_FROM && buttonRect.contains(event.getX(), event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Answering false to a down outside the button means the rest of that gesture is never
            // sent here.
            return onButton;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onButton) {
            // A click counts only if the finger lifts over the shown button.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (!leaving) {
            leaving = true;
            // Fades out over 300 ms. The listener runs only after the fade has finished.
            animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            });
        }
        return true;
    }
}
