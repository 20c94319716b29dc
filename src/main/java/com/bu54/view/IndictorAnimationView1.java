/*
 * Draws introduction page 1 each frame, with each part's timing taken from stage(...) windows.
 * Three figures rise with staggered starts while fading in, and a magnifier slides in from the
 * right during the second half.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Introduction page 1, finding a teacher: three people rise into view and a magnifier slides
 * onto the middle one.
 */
public class IndictorAnimationView1 extends AnimationView {
    private final RectF rect = new RectF();

    public IndictorAnimationView1(Context context) {
        super(context, 0, 0xFF2E9BEF);
    }

    @Override
    protected void drawPicture(Canvas canvas, float cx, float cy, float unit) {
        for (int i = 0; i < 3; i++) {
            // Each figure starts 0.15 later than the one before it, and each rises over half of
            // the progress range.
            float t = stage(i * 0.15f, i * 0.15f + 0.5f);
            float x = cx + (i - 1) * 2.4f * unit;
            // The figure starts two units low, and the offset reaches zero when t reaches 1.
            float offset = (1 - t) * 2 * unit;
            fill(0xFFFFFFFF, t);
            canvas.drawCircle(x, cy - 0.9f * unit + offset, 0.7f * unit, paint);
            rect.set(x - 1.1f * unit, cy + offset, x + 1.1f * unit, cy + 1.8f * unit + offset);
            canvas.drawRoundRect(rect, unit, unit, paint);
        }
        float t = stage(0.5f, 1f);
        // The magnifier starts 0.6 of the view width to the right of its resting place.
        float x = cx + 0.6f * unit + (1 - t) * getWidth() * 0.6f;
        float y = cy - 0.2f * unit;
        stroke(0xFFFFD54F, t, 0.35f * unit);
        canvas.drawCircle(x, y, 1.3f * unit, paint);
        stroke(0xFFFFD54F, t, 0.5f * unit);
        canvas.drawLine(x + 0.92f * unit, y + 0.92f * unit, x + 2.2f * unit, y + 2.2f * unit, paint);
    }
}
