/*
 * Each addFavor() call adds a HeartView child, sizes it from the display density, and plays five
 * animators together for DURATION milliseconds. Its travel comes from the layout's current size,
 * or from fixed multiples of the heart size before the layout is measured. The only state shared
 * between calls is the Random that picks colour and drift.
 */
package com.bu54.live.views.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * The area where hearts float up when someone in the room taps a heart. Each addFavor() adds one
 * heart of a random colour at the bottom centre; it drifts sideways, rises to the top, fades and is
 * removed.
 */
public class HeartLayout extends RelativeLayout {

    private static final int[] COLORS = {
            Color.parseColor("#FF5A5F"), Color.parseColor("#FF9800"), Color.parseColor("#E91E63"),
            Color.parseColor("#9C27B0"), Color.parseColor("#50D8C0"), Color.parseColor("#2196F3")};
    private static final long DURATION = 3000;

    private final Random random = new Random();

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFavor() {
        // 28 dp in pixels; at density 2.0 a heart is 56 px square.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        final HeartView heart = new HeartView(getContext(), COLORS[random.nextInt(COLORS.length)]);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(heart, lp);

        // Before the first layout, getHeight() and getWidth() return 0, so the travel is sized
        // from the heart instead: 8 hearts high and 3 wide.
        int height = getHeight() > 0 ? getHeight() : size * 8;
        int width = getWidth() > 0 ? getWidth() : size * 3;
        // The drift lies within ±(width - size)/2 of the centre, so the heart stays inside the
        // layout. With width 300, size 56 and nextFloat 0.75, it is 0.25 × 244 = 61 px to the
        // right.
        float drift = (random.nextFloat() - 0.5f) * (width - size);
        // The heart rises by height minus its own size, so its top edge ends at the layout's top.
        ObjectAnimator up = ObjectAnimator.ofFloat(heart, "translationY", 0, -(height - size));
        ObjectAnimator side = ObjectAnimator.ofFloat(heart, "translationX", 0, drift);
        ObjectAnimator fade = ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(heart, "scaleX", 0.4f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(heart, "scaleY", 0.4f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(up, side, fade, scaleX, scaleY);
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The heart is removed once it has faded, so finished hearts do not pile up as
                // children.
                removeView(heart);
            }
        });
        set.start();
    }

    /** One heart, drawn as a filled path. */
    private static class HeartView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartView(Context context, int color) {
            super(context);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            path.reset();
            // The point sits at 90% of the height. Two mirrored cubic curves, with control points
            // outside the view, meet at the notch at 28%.
            path.moveTo(w / 2, h * 0.9f);
            path.cubicTo(-w * 0.2f, h * 0.45f, w * 0.2f, -h * 0.1f, w / 2, h * 0.28f);
            path.cubicTo(w * 0.8f, -h * 0.1f, w * 1.2f, h * 0.45f, w / 2, h * 0.9f);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
