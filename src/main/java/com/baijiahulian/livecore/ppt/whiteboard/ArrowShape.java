/*
 * Draws an arrow from the shape's source point to an end point. appendPoint or copyShape stores
 * the end and calls measureArrow, which places two wing points behind the tip. onDraw then scales
 * all points into canvas space and draws a shaft plus a closed triangular head. The head's angle
 * and side length are fixed once in the constructor from the stroke width. The source point must
 * be set before appendPoint or copyShape, since measureArrow reads it.
 */
package com.baijiahulian.livecore.ppt.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

/**
 * 箭头
 */

public class ArrowShape extends Shape {

    private static final double ARROW_SIDE_OFFSET = 8;
    private static final double ARROW_BASE_OFFSET = 20;
    /**
     * End point in model coordinates; it is the tip of the arrow.
     */
    private int ex, ey;
    private int wingX1;
    private int wingX2;
    private int wingY1;
    private int wingY2;
    /**
     * Half-angle of the head in radians; with stroke width 2 it is atan(10 / 22), about 0.43.
     */
    private double arrow_degree;
    /**
     * Length of each head side; with stroke width 2 it is sqrt(10 * 10 + 22 * 22), about 24.2.
     */
    private double arrow_len;

    public ArrowShape(Paint paint) {
        super(paint);
        // 指针线宽修正
        arrow_degree = Math.atan((ARROW_SIDE_OFFSET + paint.getStrokeWidth()) / (ARROW_BASE_OFFSET + paint.getStrokeWidth()));
        arrow_len = Math.sqrt(
                (ARROW_SIDE_OFFSET + paint.getStrokeWidth())
                        * (ARROW_SIDE_OFFSET + paint.getStrokeWidth())
                        + (ARROW_BASE_OFFSET + paint.getStrokeWidth())
                        * (ARROW_BASE_OFFSET + paint.getStrokeWidth()));
    }

    @Override
    protected void appendPoint(Point p) {
        ex = p.x;
        ey = p.y;
        measureArrow();
    }

    @Override
    protected void calculateRect() {
        rect.left = mSourcePoint.x;
        rect.right = ex;
        rect.top = mSourcePoint.y;
        rect.bottom = ey;
        rect.sort();
    }

    @Override
    protected boolean isRefreshCanvasPerDraw() {
        return true;
    }

    @Override
    protected boolean isValid() {
        return true;
    }

    @Override
    public void copyShape(Shape destination) {
        // The argument is the source of the copy. Shape.copy has already set mSourcePoint, so
        // measureArrow uses the copied start. The head angle and length stay those computed from
        // this instance's own paint.
        ArrowShape src = (ArrowShape) destination;
        this.ex = src.getEx();
        this.ey = src.getEy();
        measureArrow();
    }

    public int getEx() {
        return ex;
    }

    /**
     * setEx and setEy do not recompute the wings; call measureArrow afterwards.
     */
    public void setEx(int ex) {
        this.ex = ex;
    }

    public int getEy() {
        return ey;
    }

    public void setEy(int ey) {
        this.ey = ey;
    }

    public void measureArrow() {
        // Rotates the shaft direction by plus and minus the head angle and scales each result to
        // arrow_len, giving vectors that point from a wing to the tip.
        double[] veca = rotateVec(ex - mSourcePoint.x, ey - mSourcePoint.y, arrow_degree, true, arrow_len);
        double[] vec2 = rotateVec(ex - mSourcePoint.x, ey - mSourcePoint.y, -arrow_degree, true, arrow_len);
        double Bx = ex, By = ey;
        // Subtracting each vector from the tip places the wings behind it. For a shaft along +x
        // with stroke 2, both wings sit about 22 units back and 10 units to either side.
        double Ax = Bx - veca[0], Ay = By - veca[1];
        double Cx = Bx - vec2[0], Cy = By - vec2[1];
        // Wing coordinates are truncated toward zero to ints.
        wingX1 = new Double(Ax).intValue();
        wingY1 = new Double(Ay).intValue();
        wingX2 = new Double(Cx).intValue();
        wingY2 = new Double(Cy).intValue();
    }

    @Override
    public void onDraw(Canvas canvas, float offsetScale, float offsetX, float offsetY) {
        int sx = (int) (mSourcePoint.x * offsetScale + offsetX);
        int sy = (int) (mSourcePoint.y * offsetScale + offsetY);
        int endX = (int) (ex * offsetScale + offsetX);
        int endY = (int) (ey * offsetScale + offsetY);
        int wingX1 = (int) (this.wingX1 * offsetScale + offsetX);
        int wingY1 = (int) (this.wingY1 * offsetScale + offsetY);
        int wingX2 = (int) (this.wingX2 * offsetScale + offsetX);
        int wingY2 = (int) (this.wingY2 * offsetScale + offsetY);
        // The shaft stops at the midpoint of the wings, so it meets the base of the head rather
        // than the tip. That midpoint is computed with int division in model space before scaling.
        canvas.drawLine(sx, sy,
                (this.wingX1 + this.wingX2) / 2 * offsetScale + offsetX,
                (this.wingY1 + this.wingY2) / 2 * offsetScale + offsetY,
                mPaint);
        Path path = new Path();
        // The closed path tip, wing, wing forms the head; whether it is filled depends on the
        // paint's style.
        path.moveTo(endX, endY);
        path.lineTo(wingX1, wingY1);
        path.lineTo(wingX2, wingY2);
        path.close();
        canvas.drawPath(path, mPaint);
    }

    /**
     * 计算延长线终点和箭头顶点（为旋转并伸长[x,y]以将slope从vec2转换为vec1而应用的变换矩阵）
     */
    public double[] rotateVec(int px, int py, double ang, boolean isChLen, double newLen) {
        // The standard 2D rotation is applied first. Only when isChLen is true is the vector
        // rescaled to newLen and stored; otherwise the returned array keeps its initial zeros.
        // measureArrow always passes true.
        double mathstr[] = new double[2];
        // 矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        if (isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            mathstr[0] = vx;
            mathstr[1] = vy;
        }
        return mathstr;
    }
}
