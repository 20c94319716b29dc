package com.bu54.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * One page of the introduction pager: a picture drawn with plain shapes that builds up when
 * {@link #startAnimation()} is called, with the page dots at the bottom.
 */
public abstract class AnimationView extends View {
    protected static final int PAGE_COUNT = 4;
    private static final long DURATION = 1200;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int pageIndex;
    private final int backgroundColor;
    private ValueAnimator animator;
    /** 0 before the page has played, 1 once its picture is complete. */
    protected float progress;

    protected AnimationView(Context context, int pageIndex, int backgroundColor) {
        super(context);
        this.pageIndex = pageIndex;
        this.backgroundColor = backgroundColor;
    }

    /** Plays the page's picture from the start. */
    public void startAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        float unit = Math.min(getWidth(), getHeight()) * 0.1f;
        drawPicture(canvas, getWidth() / 2f, getHeight() * 0.42f, unit);
        drawIndicator(canvas);
    }

    /** Draws the page's picture around (cx, cy) for the current {@link #progress}. */
    protected abstract void drawPicture(Canvas canvas, float cx, float cy, float unit);

    private void drawIndicator(Canvas canvas) {
        float radius = dp(4);
        float spacing = dp(16);
        float y = getHeight() - dp(36);
        float x = getWidth() / 2f - spacing * (PAGE_COUNT - 1) / 2f;
        for (int i = 0; i < PAGE_COUNT; i++) {
            fill(0xFFFFFFFF, i == pageIndex ? 1f : 0.4f);
            canvas.drawCircle(x + i * spacing, y, radius, paint);
        }
    }

    /** Where the part that plays between from and to (fractions of the whole) stands: 0..1. */
    protected float stage(float from, float to) {
        float t = (progress - from) / (to - from);
        return t < 0 ? 0 : (t > 1 ? 1 : t);
    }

    protected void fill(int color, float alpha) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAlpha((int) (255 * alpha));
    }

    protected void stroke(int color, float alpha, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        paint.setAlpha((int) (255 * alpha));
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
