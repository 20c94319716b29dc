package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame drawn over the crop picture: the area outside the frame is dimmed and the frame has a
 * white border. Type 1 (head picture) is a square; type 2 (cover picture) is 16:9. The frame spans
 * the width less the horizontal padding on each side and is centred vertically.
 */
public class ClipImageBorderView extends View {

    private int type = 1;
    private int horizontalPadding;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int borderWidth = 2;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        invalidate();
    }

    /** The frame's height for a frame this wide. */
    static int frameHeight(int type, int frameWidth) {
        return type == 2 ? frameWidth * 9 / 16 : frameWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int frameWidth = width - 2 * horizontalPadding;
        int frameHeight = frameHeight(type, frameWidth);
        int top = (getHeight() - frameHeight) / 2;
        int bottom = top + frameHeight;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#AA000000"));
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, bottom, width, getHeight(), paint);
        canvas.drawRect(0, top, horizontalPadding, bottom, paint);
        canvas.drawRect(width - horizontalPadding, top, width, bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(borderWidth);
        canvas.drawRect(horizontalPadding, top, width - horizontalPadding, bottom, paint);
    }
}
