/*
 * Smooths polylines by repeatedly cutting corners. Each pass replaces every interior point with
 * two points a third of the way along its neighbouring segments, and the methods recurse until the
 * pass count reaches zero. interpolate also moves the two end points inward, while interpolateAll
 * keeps them. interpolateOnePoint wraps interpolate for the three-point window that DoodleShape
 * smooths while a stroke is being drawn.
 */
package com.baijiahulian.livecore.ppt.whiteboard;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;

public class Interpolator {

    /**
     * The divisor for the cut positions; 3 puts new points at thirds of each segment.
     */
    private static final float INTERPOLATE_ORDER = 3;
    public static final int DEFAULT_INTERPOLATE_COUNT = 3;

    /**
     * Needs at least two points, and each pass turns n points into 2n-2. For example, with (0,0),
     * (3,0), (3,3) the interior point gives (2,0) and (3,1), the start becomes (1,0) and the end
     * becomes (3,2). One pass therefore yields (1,0), (2,0), (3,1), (3,2). At order zero the input
     * list itself is returned.
     */
    public static ArrayList<PointF> interpolate(ArrayList<PointF> points, int interpolateOrder) {

        if (interpolateOrder == 0) {
            return points;
        }
        ArrayList<PointF> pointFList = new ArrayList<>();
        //插值的意思就是生成控制点
        PointF tmpPoint, controlPointFirst;
        for (int i = 1; i < points.size() - 1; ++i) {
            //每个中间点生成两个点，分别取在前后两段的三分之一和三分之二处
            tmpPoint = new PointF((1.f / INTERPOLATE_ORDER) * points.get(i - 1).x + ((INTERPOLATE_ORDER - 1) / INTERPOLATE_ORDER) * points.get(i).x,
                    (1.f / INTERPOLATE_ORDER) * points.get(i - 1).y + ((INTERPOLATE_ORDER - 1) / INTERPOLATE_ORDER) * points.get(i).y);
            controlPointFirst = new PointF(points.get(i).x + (1.f / INTERPOLATE_ORDER) * (points.get(i + 1).x - points.get(i).x),
                    points.get(i).y + (1.f / INTERPOLATE_ORDER) * (points.get(i + 1).y - points.get(i).y));

            pointFList.add(tmpPoint);
            pointFList.add(controlPointFirst);
        }
        // The first output point lies a third of the way from the first point toward the second,
        // so the original start is not kept.
        tmpPoint = new PointF(((INTERPOLATE_ORDER - 1) / INTERPOLATE_ORDER) * points.get(0).x + (1.f / INTERPOLATE_ORDER) * points.get(1).x,
                ((INTERPOLATE_ORDER - 1) / INTERPOLATE_ORDER) * points.get(0).y + (1.f / INTERPOLATE_ORDER) * points.get(1).y);
        pointFList.add(0, tmpPoint);
        PointF last = points.get(points.size() - 1), before = points.get(points.size() - 2);
        tmpPoint = new PointF((1.f / INTERPOLATE_ORDER) * before.x + ((INTERPOLATE_ORDER - 1) / INTERPOLATE_ORDER) * last.x,
                (1.f / INTERPOLATE_ORDER) * before.y + ((INTERPOLATE_ORDER - 1) / INTERPOLATE_ORDER) * last.y);
        pointFList.add(tmpPoint);
        return interpolate(pointFList, --interpolateOrder);
    }

    /**
     * Uses the same cut points as interpolate for interior points, but keeps the original first
     * and last points, so a stroke's ends stay in place.
     */
    public static ArrayList<PointF> interpolateAll(ArrayList<PointF> points, int interpolateOrder) {
        if (interpolateOrder == 0) {
            return points;
        }
        ArrayList<PointF> pointFList = new ArrayList<>();
        //插值的意思就是生成控制点
        PointF controlPointFirst, controlPointSecond;
        pointFList.add(points.get(0));
        for (int i = 1; i < points.size() - 1; ++i) {
            controlPointFirst = new PointF(points.get(i - 1).x + (INTERPOLATE_ORDER - 1) / INTERPOLATE_ORDER * (points.get(i).x - points.get(i - 1).x),
                    points.get(i - 1).y + (INTERPOLATE_ORDER - 1) / INTERPOLATE_ORDER * (points.get(i).y - points.get(i - 1).y));
            controlPointSecond = new PointF(points.get(i).x + (1.f / INTERPOLATE_ORDER) * (points.get(i + 1).x - points.get(i).x),
                    points.get(i).y + (1.f / INTERPOLATE_ORDER) * (points.get(i + 1).y - points.get(i).y));

            pointFList.add(controlPointFirst);
            pointFList.add(controlPointSecond);
        }
        pointFList.add(points.get(points.size() - 1));
        return interpolateAll(pointFList, --interpolateOrder);
    }

    public static ArrayList<PointF> interpolateOnePoint(Point... ps) {
        ArrayList<PointF> params = new ArrayList<>();
        for (Point p : ps) {
            params.add(new PointF(p.x, p.y));
        }
        // Fewer than three points are returned unsmoothed.
        if (ps.length < 3) {
            return params;
        }

        ArrayList<PointF> points = interpolate(params, DEFAULT_INTERPOLATE_COUNT);
        // Dropping the outermost points trims the curve at both ends; for three inputs, the 10
        // points from three passes become 8.
        points.remove(0);
        points.remove(points.size() - 1);
        return points;
    }
}
