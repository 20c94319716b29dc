// Stand-in for the live SDK's whiteboard text shape (com.baijiahulian.livecore.ppt.whiteboard.TextShape): small
// working replacement beside the app's shapes; the text is drawn at the source point.
package com.baijiahulian.livecore.ppt.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public class TextShape extends Shape {
    private String text;

    public TextShape(Paint paint) {
        super(paint);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void appendPoint(Point p) {
        // A text box moves with the pointer.
        mSourcePoint = p;
    }

    @Override
    protected void calculateRect() {
        rect = new Rect();
        if (text != null && mSourcePoint != null) {
            mPaint.getTextBounds(text, 0, text.length(), rect);
            rect.offset(mSourcePoint.x, mSourcePoint.y);
        }
    }

    @Override
    protected boolean isValid() {
        return text != null && text.length() > 0;
    }

    @Override
    public void onDraw(Canvas canvas, float offsetScale, float offsetX, float offsetY) {
        if (!isValid() || mSourcePoint == null) {
            return;
        }
        Paint paint = new Paint(mPaint);
        paint.setTextSize(mPaint.getTextSize() * offsetScale);
        canvas.drawText(text, mSourcePoint.x * offsetScale + offsetX, mSourcePoint.y * offsetScale + offsetY, paint);
    }

    @Override
    public void copyShape(Shape destination) {
        if (destination instanceof TextShape) {
            this.text = ((TextShape) destination).text;
        }
    }
}
