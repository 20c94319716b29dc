/*
 * Draws a laser pointer dot as two circles at the source point, which every appended point
 * replaces.
 */
package com.baijiahulian.livecore.ppt.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * 激光笔
 */
public class LaserShape extends Shape {

    private final static float OUTER_RADIUS = 20 ;
    private final static float INNER_RADIUS = 10 ;

    public LaserShape(Paint paint) {
        super(paint);
    }

    @Override
    protected void calculateRect() {
        // Replaces the bounds with an empty rect at the origin. Shape.measureRect then widens it
        // to (-20, -20, 20, 20), so the bounds do not follow the dot.
        rect = new Rect(0, 0, 0, 0);
    }

    @Override
    protected void appendPoint(Point p) {
        mSourcePoint = p;
    }

    @Override
    protected boolean isValid() {
        return true;
    }

    @Override
    protected boolean isRefreshCanvasPerDraw() {
        return true;
    }

    @Override
    public void onDraw(Canvas canvas, float offsetScale, float offsetX, float offsetY) {
        // The outer halo uses alpha 100 and the core uses full alpha, leaving the paint at alpha
        // 255. The radii are in canvas pixels and do not scale with offsetScale.
        mPaint.setAlpha(100);
        canvas.drawCircle(mSourcePoint.x * offsetScale + offsetX, mSourcePoint.y * offsetScale + offsetY, OUTER_RADIUS , mPaint);
        mPaint.setAlpha(255);
        canvas.drawCircle(mSourcePoint.x * offsetScale + offsetX, mSourcePoint.y * offsetScale + offsetY, INNER_RADIUS , mPaint);
    }

    public Point getCenter() {
        return mSourcePoint;
    }

    /**
     * Nothing extra to copy; Shape.copy already takes over the source point.
     */
    @Override
    public void copyShape(Shape destination) {
    }
}
