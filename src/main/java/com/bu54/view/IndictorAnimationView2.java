/*
 * Draws introduction page 2 as a calendar card scaled up from the centre. The card has a header
 * band and a 3 x 4 grid of day cells whose fades start one after another. Cell BOOKED is then
 * covered in orange and given a white tick.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Introduction page 2, booking lessons: a calendar card opens, its days appear one by one and
 * one day is ticked.
 */
public class IndictorAnimationView2 extends AnimationView {
    private static final int ROWS = 3;
    private static final int COLUMNS = 4;
    private static final int BOOKED = 6;
    private final RectF rect = new RectF();

    public IndictorAnimationView2(Context context) {
        super(context, 1, 0xFF3DBE8B);
    }

    @Override
    protected void drawPicture(Canvas canvas, float cx, float cy, float unit) {
        float t = stage(0f, 0.35f);
        // Nothing is drawn until the card's stage has begun.
        if (t == 0) {
            return;
        }
        float left = cx - 3 * unit;
        float top = cy - 3.2f * unit;
        canvas.save();
        // Scales the whole card about the centre, so it grows outwards as t rises.
        canvas.scale(t, t, cx, cy);
        fill(0xFFFFFFFF, 1f);
        rect.set(left, top, cx + 3 * unit, cy + 3.2f * unit);
        canvas.drawRoundRect(rect, 0.4f * unit, 0.4f * unit, paint);
        fill(0xFF2B8A63, 1f);
        rect.set(left, top, cx + 3 * unit, top + 1.3f * unit);
        canvas.drawRoundRect(rect, 0.4f * unit, 0.4f * unit, paint);
        float cell = 1.2f * unit;
        float gap = 0.24f * unit;
        for (int i = 0; i < ROWS * COLUMNS; i++) {
            // Cells fill row by row, so BOOKED = 6 lands in column 2 of row 1.
            float x = left + gap + (i % COLUMNS) * (cell + gap);
            float y = top + 1.3f * unit + gap + (i / COLUMNS) * (cell + gap) + 0.3f * unit;
            rect.set(x, y, x + cell, y + cell);
            // Each cell's fade starts 0.04 after the previous one's, and each lasts 0.1.
            fill(0xFFD7EFE4, stage(0.35f + i * 0.04f, 0.45f + i * 0.04f));
            canvas.drawRoundRect(rect, 0.2f * unit, 0.2f * unit, paint);
            if (i == BOOKED) {
                // The booked mark appears only in the last stretch, from 0.85 to 1.
                float b = stage(0.85f, 1f);
                fill(0xFFFF9800, b);
                canvas.drawRoundRect(rect, 0.2f * unit, 0.2f * unit, paint);
                stroke(0xFFFFFFFF, b, 0.15f * unit);
                canvas.drawLine(x + 0.3f * unit, y + 0.6f * unit, x + 0.52f * unit, y + 0.85f * unit, paint);
                canvas.drawLine(x + 0.52f * unit, y + 0.85f * unit, x + 0.92f * unit, y + 0.35f * unit, paint);
            }
        }
        canvas.restore();
    }
}
