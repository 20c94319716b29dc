// Stand-in for the live SDK's doodle point compression (com.baijiahulian.livecore.ppt.util.LPShapeCompression): small
// working replacement. Points (fractions of the canvas) are kept to 1/10000, the first absolute and the others as
// differences, each number in base 36: "x,y;dx,dy;...".
package com.baijiahulian.livecore.ppt.util;

import android.graphics.PointF;
import android.text.TextUtils;

import java.util.ArrayList;

public class LPShapeCompression {
    private static final float SCALE = 10000f;

    public static String compression(ArrayList<PointF> points) {
        StringBuilder sb = new StringBuilder();
        int lastX = 0, lastY = 0;
        for (PointF point : points) {
            int x = Math.round(point.x * SCALE);
            int y = Math.round(point.y * SCALE);
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(Integer.toString(x - lastX, 36)).append(',').append(Integer.toString(y - lastY, 36));
            lastX = x;
            lastY = y;
        }
        return sb.toString();
    }

    public static ArrayList<PointF> unCompression(String encoded) {
        ArrayList<PointF> points = new ArrayList<>();
        if (TextUtils.isEmpty(encoded)) {
            return points;
        }
        int x = 0, y = 0;
        for (String pair : encoded.split(";")) {
            String[] parts = pair.split(",");
            if (parts.length != 2) {
                continue;
            }
            x += Integer.parseInt(parts[0], 36);
            y += Integer.parseInt(parts[1], 36);
            points.add(new PointF(x / SCALE, y / SCALE));
        }
        return points;
    }
}
