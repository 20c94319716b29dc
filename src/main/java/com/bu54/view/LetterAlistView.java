/*
 * Draws LETTERS in equal-height rows and turns the touch's y position into a row index.
 * dispatchTouchEvent handles every event here: a down or move marks the bar pressed and reports a
 * newly reached entry, and any other action clears the highlight. onDraw shades the bar while
 * pressed and colours the chosen entry.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside the city list: "选", "热", then A to Z, top to bottom. Touching or
 * sliding over it reports each letter reached; the bar darkens while touched.
 */
public class LetterAlistView extends View {

    /**
     * 28 entries; each row's height is the view height divided by this count.
     */
    private static final String[] LETTERS = {"选", "热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted entry; -1 means none.
     */
    private int choose = -1;
    private boolean pressed;

    public LetterAlistView(Context context) {
        this(context, null);
    }

    public LetterAlistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pressed) {
            canvas.drawColor(Color.parseColor("#40000000"));
        }
        float singleHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#50D8C0") : Color.parseColor("#666666"));
            // Centres each entry in its row by moving the baseline half the text's
            // ascent-plus-descent.
            canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * i + singleHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // In a 560 px tall view, y = 50 gives 50 / 560 * 28 = 2.5, which becomes index 2, or "A".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                // Reports only when the index changes, so sliding within one row reports it once.
                // Positions below the last row are ignored.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                invalidate();
                break;
            default:
                // Up, cancel and every other action clear the shading and the highlight.
                pressed = false;
                choose = -1;
                invalidate();
                break;
        }
        // Consumes every event, so the whole slide stays with this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
