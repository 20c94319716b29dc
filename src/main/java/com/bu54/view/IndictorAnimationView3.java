/*
 * Draws introduction page 3: a white screen widens from the centre, then a play triangle, a live
 * dot and five audience circles fade in. All timing comes from overlapping stage(...) windows.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Introduction page 3, live classes: a screen opens, a play sign and a "live" dot appear and an
 * audience gathers below.
 */
public class IndictorAnimationView3 extends AnimationView {
    private final RectF rect = new RectF();
    private final Path path = new Path();

    public IndictorAnimationView3(Context context) {
        super(context, 2, 0xFFFF8A3D);
    }

    @Override
    protected void drawPicture(Canvas canvas, float cx, float cy, float unit) {
        float t = stage(0f, 0.4f);
        // The screen's half-width grows from 0 to 3.5 units as t goes from 0 to 1.
        float halfWidth = 3.5f * unit * t;
        float top = cy - 2.6f * unit;
        float bottom = cy + 2f * unit;
        fill(0xFFFFFFFF, 1f);
        rect.set(cx - halfWidth, top, cx + halfWidth, bottom);
        canvas.drawRoundRect(rect, 0.4f * unit, 0.4f * unit, paint);

        float middle = (top + bottom) / 2;
        path.reset();
        // The triangle points right and is centred on the screen's vertical middle.
        path.moveTo(cx - 0.6f * unit, middle - 0.9f * unit);
        path.lineTo(cx + 0.9f * unit, middle);
        path.lineTo(cx - 0.6f * unit, middle + 0.9f * unit);
        path.close();
        fill(0xFFFF8A3D, stage(0.4f, 0.6f));
        canvas.drawPath(path, paint);

        fill(0xFFE53935, stage(0.6f, 0.8f));
        canvas.drawCircle(cx - 2.8f * unit, top + 0.7f * unit, 0.3f * unit, paint);

        for (int i = 0; i < 5; i++) {
            // Each audience circle starts 0.08 after the previous one, from left to right.
            fill(0xFFFFFFFF, stage(0.5f + i * 0.08f, 0.68f + i * 0.08f));
            canvas.drawCircle(cx + (i - 2) * 1.4f * unit, bottom + 1.4f * unit, 0.45f * unit, paint);
        }
    }
}
