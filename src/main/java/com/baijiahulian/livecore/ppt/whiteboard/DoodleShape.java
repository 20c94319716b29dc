/*
 * Stores a freehand stroke twice: as the raw touch points, and as a smoothed polyline built from
 * them with Interpolator, which is what onDraw renders. Each appended point is smoothed together
 * with the two before it, and the previous and prePrevious fields carry those two between calls.
 * Both point lists are concurrent queues, and onDraw copies the smoothed queue to a list before
 * indexing it. setPoints and setInterpolatedPoints fill the queues from outside without going
 * through appendPoint.
 */
package com.baijiahulian.livecore.ppt.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 涂鸦
 */
public class DoodleShape extends Shape {

    ConcurrentLinkedQueue<Point> mPoints;
    //插值后的点
    ConcurrentLinkedQueue<PointF> mInterpolatedPoints;
    /**
     * The last two raw points passed to appendPoint, kept as context for smoothing the next one.
     */
    Point prePrevious, previous;

    public DoodleShape(Paint paint) {
        super(paint);
        mPoints = new ConcurrentLinkedQueue<>();
        mInterpolatedPoints = new ConcurrentLinkedQueue<>();
    }

    @Override
    protected void appendPoint(Point p) {
        // mPoints.size() counts the points before p is added. The first two points go in raw. At
        // the third, the raw pair is replaced by the smoothed curve through all three, and each
        // later point appends the curve through the last three. For three points
        // interpolateOnePoint returns 8 points: three passes grow 3 points to 4, 6 and 10, and the
        // two ends are then dropped.
        if (mPoints.size() < 2) {
            mInterpolatedPoints.offer(new PointF(p.x, p.y));
        } else if (mPoints.size() == 2) {
            mInterpolatedPoints.clear();
            for (PointF pointF : Interpolator.interpolateOnePoint(prePrevious, previous, p)) {
                mInterpolatedPoints.offer(pointF);
            }
        } else {
            for (PointF pointF : Interpolator.interpolateOnePoint(prePrevious, previous, p)) {
                mInterpolatedPoints.offer(pointF);
            }
        }
        mPoints.offer(p);
        prePrevious = previous;
        previous = p;
    }

    @Override
    protected boolean isValid() {
        // A stroke needs at least four raw points to count.
        return mPoints.size() > 3;
    }

    @Override
    protected boolean isRefreshCanvasPerDraw() {
        return true;
    }

    @Override
    protected void calculateRect() {
        ArrayList<Point> points = new ArrayList<>(mPoints);
        // The source point is included so the bounds cover the stroke's start; setSourcePoint must
        // have been called first.
        points.add(0, mSourcePoint);
        int maxX = points.get(0).x, minX = points.get(0).x, maxY = points.get(0).y, minY = points.get(0).y;
        for (Point point : points) {
            if (point.x > maxX) {
                maxX = point.x;
            }
            if (point.x < minX) {
                minX = point.x;
            }
            if (point.y > maxY) {
                maxY = point.y;
            }
            if (point.y < minY) {
                minY = point.y;
            }
        }
        rect.left = minX;
        rect.right = maxX;
        rect.top = minY;
        rect.bottom = maxY;
    }

    /**
     * Appends raw points only; the smoothed queue is not updated here.
     */
    public void setPoints(ArrayList<Point> points) {
        for (Point point : points) {
            mPoints.offer(point);
        }
    }

    public void setInterpolatedPoints(ArrayList<PointF> interpolatedPoints, boolean isLossDataSuitation) {
        if (interpolatedPoints.size() == 0) {
            return;
        }
        // With isLossDataSuitation true, the given points are refined with three passes of
        // interpolateAll, which keeps both ends and turns n points into 2n-2 per pass. Otherwise
        // they are appended as given.
        if (isLossDataSuitation) {
            for (PointF point : Interpolator.interpolateAll(interpolatedPoints, Interpolator.DEFAULT_INTERPOLATE_COUNT)) {
                mInterpolatedPoints.offer(point);
            }
        } else {
            for (PointF point : interpolatedPoints) {
                mInterpolatedPoints.offer(point);
            }
        }
    }

    public ConcurrentLinkedQueue<Point> getmPoints() {
        return mPoints;
    }

    public ConcurrentLinkedQueue<PointF> getmInterpolatedPoints() {
        return mInterpolatedPoints;
    }

    @Override
    public void copyShape(Shape destination) {
        DoodleShape src = (DoodleShape) destination;
        // Assigns the argument's queues by reference, so both shapes then share the same point
        // storage. prePrevious and previous are not copied.
        this.mPoints = src.getmPoints();
        this.mInterpolatedPoints = src.getmInterpolatedPoints();
    }

    @Override
    public void setSourcePoint(Point sourcePoint) {
        super.setSourcePoint(sourcePoint);
    }

    @Override
    public void onDraw(Canvas canvas, float offsetScale, float offsetX, float offsetY) {
        if (mInterpolatedPoints.size() == 0) {
            return;
        }
        ArrayList<PointF> list = new ArrayList<>(mInterpolatedPoints);
        // Each neighbouring pair becomes its own segment of four floats for drawLines, so n points
        // give n-1 segments. A single point gives an empty array and nothing is drawn.
        float[] pts = new float[(Math.max(0, list.size() - 1) * 4)];
        for (int i = 0; i < list.size() - 1; i++) {
            pts[i * 4 + 0] = list.get(i).x * offsetScale + offsetX;
            pts[i * 4 + 1] = list.get(i).y * offsetScale + offsetY;
            pts[i * 4 + 2] = list.get(i + 1).x * offsetScale + offsetX;
            pts[i * 4 + 3] = list.get(i + 1).y * offsetScale + offsetY;
        }
        canvas.drawLines(pts, getPaint());
    }

    /**
     * Returns a new list, so callers can change it without touching the queue.
     */
    public ArrayList<Point> getPoints() {
        return new ArrayList<>(mPoints);
    }

}
