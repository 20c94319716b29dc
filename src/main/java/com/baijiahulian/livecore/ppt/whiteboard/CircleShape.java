/*
 * Draws an ellipse inscribed in the box spanned by the source point and the latest appended point,
 * storing that box as a signed width and height from the source. appendPoint updates the size,
 * calculateRect turns it into a sorted bounds rect, and onDraw scales the box into canvas space.
 */
package com.baijiahulian.livecore.ppt.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

/**
 * 程序员画椭圆用的。
 */
public class CircleShape extends Shape {

    private int width, height;

    public CircleShape(Paint paint) {
        super(paint);
        // Only this shape's own copy of the paint is changed, because Shape's constructor copies
        // the given paint.
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void calculateRect() {
        rect.left = mSourcePoint.x;
        rect.right = mSourcePoint.x + width;
        rect.top = mSourcePoint.y;
        rect.bottom = mSourcePoint.y + height;
        rect.sort();
    }

    @Override
    protected void appendPoint(Point p) {
        // Offsets are signed, so dragging up and to the left gives negative values; calculateRect
        // sorts these out for the bounds.
        width = p.x - mSourcePoint.x;
        height = p.y - mSourcePoint.y;
    }

    @Override
    protected boolean isValid() {
        // A drag that never leaves the start row or column leaves a flat shape, which is rejected
        // here.
        if (width == 0 || height == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected boolean isRefreshCanvasPerDraw() {
        return true;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void copyShape(Shape destination) {
        // Copies the size from the argument; the source point is set by Shape.copy.
        CircleShape src = (CircleShape) destination;
        this.width = src.getWidth();
        this.height = src.getHeight();
    }

    @Override
    public void onDraw(Canvas canvas, float offsetScale,float offsetX, float offsetY) {
        int left = (int) (mSourcePoint.x * offsetScale + offsetX);
        int top = (int) (mSourcePoint.y * offsetScale + offsetY);
        int right = (int) ((mSourcePoint.x + width) * offsetScale + offsetX);
        int bottom = (int) ((mSourcePoint.y + height) * offsetScale + offsetY);
        RectF rect = new RectF();
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
        canvas.drawOval(rect, mPaint);
    }
}
