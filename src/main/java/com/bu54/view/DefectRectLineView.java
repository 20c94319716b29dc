package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Draws left and right lines when clicked, otherwise a bottom line.
 */

public class DefectRectLineView extends RelativeLayout {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineColor = Color.parseColor("#F2F2F2");
    private boolean clicked = false;
    private int viewWidth;
    private int viewHeight;

    public DefectRectLineView(Context context) {
        this(context, null);
    }

    public DefectRectLineView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DefectRectLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 2px stroke is centred on its line, so lines drawn on the edges at 0, width and height
        // are partly clipped by the view bounds.
        paint.setStrokeWidth(2f);
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        // A layout without a background is skipped for drawing unless it asks for onDraw.
        setWillNotDraw(false);
    }

    public boolean isClick() {
        return clicked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();

        if (clicked) {
            // draw left line
            canvas.drawLine(0, 0, 0, viewHeight, paint);
            // draw right line
            canvas.drawLine(viewWidth, 0, viewWidth, viewHeight, paint);
        } else {
            // draw bottom line
            canvas.drawLine(0, viewHeight, viewWidth, viewHeight, paint);
        }
    }


    public void setClick(boolean clicked) {
        // Toggles between the two side lines and the bottom line.
        this.clicked = clicked;
        // redraw
        invalidate();
    }

}
