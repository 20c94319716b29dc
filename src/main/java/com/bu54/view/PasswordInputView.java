/*
 * Draws its own box instead of the text: a rounded border split into six equal cells, with one dot
 * for each character entered. A length filter and numeric password input limit entry to six
 * digits, and the cursor is hidden.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The six-digit pay password box: a row of six cells, each entered digit shown as a dot.
 */
public class PasswordInputView extends EditText {

    private static final int PASSWORD_LENGTH = 6;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        borderPaint.setStrokeWidth(2);
        dotPaint.setColor(Color.BLACK);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the characters themselves are never shown, only the dots.
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.WHITE);
        // The border is inset by half the stroke width so the outer half of the stroke is not cut
        // off at the view's edges.
        float half = borderPaint.getStrokeWidth() / 2;
        rect.set(half, half, width - half, height - half);
        canvas.drawRoundRect(rect, 6, 6, borderPaint);
        // For example, a 300 px wide view gives 50 px cells, with dividers at 50, 100, 150, 200
        // and 250.
        float cell = width / (float) PASSWORD_LENGTH;
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, height, borderPaint);
        }
        int len = getText() == null ? 0 : getText().length();
        // Dots are an eighth of the smaller of cell width and height, each centred in its cell.
        // For example, 50 px cells 40 px tall give a 5 px radius.
        float radius = Math.min(cell, height) / 8f;
        for (int i = 0; i < len; i++) {
            canvas.drawCircle(cell * i + cell / 2, height / 2f, radius, dotPaint);
        }
    }
}
