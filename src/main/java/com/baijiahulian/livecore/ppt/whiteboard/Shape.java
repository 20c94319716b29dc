/*
 * Base for whiteboard shapes, holding a source point, a paint and a bounds rect. Subclasses add
 * points through appendPoint, fill the bounds in calculateRect and draw in onDraw with a scale and
 * offset. measureRect computes the bounds and then widens them to a minimum touch size. copy pulls
 * identity, paint and source point from another shape before the subclass copies its own data.
 */
package com.baijiahulian.livecore.ppt.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public abstract class Shape {

    /**
     * Minimum width and height of the bounds in model units.
     */
    private static final int MIN_TOUCH_AREA = 40;
    public String id;
    /**
     * Set from generateNonceStr at construction.
     */
    public String number;
    protected Rect rect;
    protected Point mSourcePoint;
    protected Paint mPaint;

    public Shape(Paint paint) {
        if (paint == null) {
            this.mPaint = new Paint();
        } else {
            // The paint is copied so later changes to the caller's paint do not reach this shape.
            this.mPaint = new Paint(paint);
        }
        this.rect = new Rect();
        this.number = ShapeUtils.generateNonceStr();
    }

    public Rect getRect() {
        if (rect != null) {
            return rect;
        }
        return new Rect(0, 0, 0, 0);
    }

    public void measureRect() {
        calculateRect();
        enlargeRect();
    }

    public void setSourcePoint(Point sourcePoint) {
        this.mSourcePoint = sourcePoint;
    }

    protected abstract void appendPoint(Point p);

    protected abstract void calculateRect();

    protected abstract boolean isValid();

    public abstract void onDraw(Canvas canvas, float offsetScale, float offsetX, float offsetY);

    /**
     * ArrowShape, CircleShape, DoodleShape, LaserShape and RectShape all override this to return
     * true.
     */
    @Deprecated
    protected boolean isRefreshCanvasPerDraw() {
        return false;
    }

    public Point getSourcePoint() {
        return mSourcePoint;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setPaint(Paint paint) {
        this.mPaint = new Paint(paint);
    }

    private void enlargeRect() {
        if (rect.right - rect.left < MIN_TOUCH_AREA) {
            // Grows each side by half the shortfall. Width 10 grows by 15 each way to reach 40,
            // while width 13 grows by 13 each way to only 39 because of int division.
            int enlarge = (MIN_TOUCH_AREA - (rect.right - rect.left)) / 2;
            rect.left -= enlarge;
            rect.right += enlarge;
        }
        if (rect.bottom - rect.top < MIN_TOUCH_AREA) {
            int enlarge = (MIN_TOUCH_AREA - (rect.bottom - rect.top)) / 2;
            rect.top -= enlarge;
            rect.bottom += enlarge;
        }
    }

    public void copy(Shape destination) {
        this.id = destination.id;
        this.number = destination.number;
        // The paint is shared with the other shape rather than copied, unlike in setPaint.
        this.mPaint = destination.getPaint();
        // Must come before copyShape and measureRect, since subclasses read mSourcePoint there.
        this.mSourcePoint = destination.getSourcePoint();
        copyShape(destination);
        measureRect();
    }

    public abstract void copyShape(Shape destination);
}
