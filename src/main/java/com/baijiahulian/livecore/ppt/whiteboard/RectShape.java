/*
 * Draws a rectangle outline between the source point and the latest appended point, kept as a
 * signed width and height, with an optional fill inside it. The fill colour, inset and alpha come
 * only from the four-argument constructor. With the one-argument constructor fillStyle stays null
 * and only the outline is drawn.
 */
package com.baijiahulian.livecore.ppt.whiteboard;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * 程序员画矩形用的。
 */
public class RectShape extends Shape {

    private int width, height;

    private Paint fillPaint;
    /** 填充的颜色 */
    private String fillStyle;
    /**
     * Total inset of the fill in canvas pixels, half taken off each side; it is not scaled by
     * offsetScale.
     */
    private float fillPadding;
    /**
     * Fill opacity from 0 to 1; null keeps the parsed colour's own alpha.
     */
    private Float fillAlpha;

    public RectShape(Paint paint) {
        super(paint);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public RectShape(Paint paint, float fillPadding, String fillStyle, Float fillAlpha) {
        super(paint);
        this.fillPadding = fillPadding;
        this.fillStyle = fillStyle;
        this.fillAlpha = fillAlpha;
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
        // Signed offsets from the source point; calculateRect sorts them for the bounds.
        width = p.x - mSourcePoint.x;
        height = p.y - mSourcePoint.y;
    }

    @Override
    protected boolean isValid() {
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

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void copyShape(Shape destination) {
        // Copies only the size; the fill settings stay those of this instance.
        RectShape src = (RectShape) destination;
        this.width = src.getWidth();
        this.height = src.getHeight();
    }

    @Override
    public void onDraw(Canvas canvas, float offsetScale, float offsetX, float offsetY) {
        int left = (int) (mSourcePoint.x * offsetScale + offsetX);
        int top = (int) (mSourcePoint.y * offsetScale + offsetY);
        int right = (int) ((mSourcePoint.x + width) * offsetScale + offsetX);
        int bottom = (int) ((mSourcePoint.y + height) * offsetScale + offsetY);
        // The outline is drawn first and the fill is drawn over it.
        canvas.drawRect(left, top, right, bottom, mPaint);
        if (fillStyle != null) {
            // A new fill paint is built on every draw from the current fill fields.
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setDither(true);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            fillPaint.setColor(Color.parseColor(fillStyle));
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            if (fillAlpha != null) {
                // For example, an alpha of 0.5 gives (int) 127.5, which is 127.
                fillPaint.setAlpha((int)(fillAlpha * 255));
            }
            // With fillPadding 4, the fill starts 2 pixels inside each edge of the outline.
            canvas.drawRect((int)(mSourcePoint.x * offsetScale + offsetX + fillPadding/2), (int)(mSourcePoint.y * offsetScale + offsetY + fillPadding/2), (int) ((mSourcePoint.x + width) * offsetScale + offsetX - fillPadding/2), (int) ((mSourcePoint.y + height) * offsetScale + offsetY - fillPadding/2), fillPaint);
        }
    }
}
