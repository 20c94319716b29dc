/*
 * Converts whiteboard shapes to and from LPShapeModel. Positions and sizes are stored as fractions
 * of the canvas width or height, so a shape can be redrawn on a canvas of another size.
 * getModelFromShape fills the common fields and then type-specific ones for rectangles, doodles
 * and arrows. getShapeFromModel works the other way: it switches on the model's shape type,
 * multiplies the fractions by the target size and truncates them to whole pixels. Doodle points
 * travel either compressed through LPShapeCompression (encodeType 2) or as a JSON list of string
 * pairs (encodeType 0).
 */
package com.baijiahulian.livecore.ppt.util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.models.LPShapeModel;
import com.baijiahulian.livecore.ppt.whiteboard.ArrowShape;
import com.baijiahulian.livecore.ppt.whiteboard.DoodleShape;
import com.baijiahulian.livecore.ppt.whiteboard.LaserShape;
import com.baijiahulian.livecore.ppt.whiteboard.RectShape;
import com.baijiahulian.livecore.ppt.whiteboard.Shape;
import com.baijiahulian.livecore.ppt.whiteboard.TextShape;
import com.baijiahulian.livecore.utils.LPJsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Shape 与 LPShapeModel 数据格式转化
 */

@SuppressLint("DefaultLocale")
public class LPShapeConverter {

    private static String getColorHex(int color) {
        // For an ARGB colour whose hex form has eight digits, substring(2) drops the alpha byte:
        // opaque red 0xFFFF0000 formats as "ffff0000" and becomes "#ff0000".
        return "#" + String.format("%x", color).substring(2);
    }

    // four decimal place
    private static String getFormattedRatio(int first, int second) {
        // Divides as floats and rounds to four decimals: 225 over 900 gives "0.2250".
        return String.format("%.4f", (float) first / second);
    }

    public static LPShapeModel getModelFromShape(Shape shape, int width, int height, int encodeType) {
        LPShapeModel shapeModel = new LPShapeModel();
        shapeModel.id = shape.id;
        shapeModel.number = shape.number;
        // Example: a source point of (450, 120) on a 900x600 canvas gives x "0.5000" and y
        // "0.2000".
        shapeModel.x = getFormattedRatio(shape.getSourcePoint().x, width);
        shapeModel.y = getFormattedRatio(shape.getSourcePoint().y, height);
        shapeModel.lineWidth = String.valueOf((int) shape.getPaint().getStrokeWidth()); // 按照整型传
        shapeModel.strokeStyle = getColorHex(shape.getPaint().getColor());
        // strokeAlpha 固定为 1.0
        shapeModel.strokeAlpha = 1f;

        if (shape instanceof RectShape) {
            // 矩形
            shapeModel.name = LPConstants.ShapeType.Rect;
            RectShape rectShape = (RectShape) shape;
            shapeModel.width = getFormattedRatio(rectShape.getWidth(), width);
            shapeModel.height = getFormattedRatio(rectShape.getHeight(), height);
        } else if (shape instanceof DoodleShape) {
            // 涂鸦, 根据传入的 encodeType 判断压缩的方式, 并产生相应格式的数据
            shapeModel.name = LPConstants.ShapeType.Doodle;
            shapeModel.smooth = true;
            ArrayList<Point> points = ((DoodleShape) shape).getPoints();
            String encodePointsStr;
            // An encodeType argument of 0 produces compressed output with the model's encodeType
            // set to 2. Any other argument produces JSON with the model's encodeType set to 0.
            if (encodeType == 0) {
                ArrayList<PointF> pointFs = new ArrayList<>();
                for (Point point : points) {
                    // Fractions on this path are unrounded floats, unlike the four-decimal strings
                    // on the JSON path.
                    pointFs.add(new PointF((float) point.x / width, (float) point.y / height));
                }
                shapeModel.encodeType = 2;
                encodePointsStr = LPShapeCompression.compression(pointFs);
            } else {
                ArrayList<LPShapeModel.ShapePoint> arrayList = new ArrayList<>();
                for (Point point : points) {
                    // Example: point (90, 45) on a 900x450 canvas becomes the pair ("0.1000",
                    // "0.1000").
                    LPShapeModel.ShapePoint shapePoint = new LPShapeModel.ShapePoint(getFormattedRatio(point.x, width), getFormattedRatio(point.y, height));
                    arrayList.add(shapePoint);
                }
                shapeModel.encodeType = 0;
                encodePointsStr = LPJsonUtils.gson.toJson(arrayList);
            }
            shapeModel.points = encodePointsStr;
        } else if (shape instanceof ArrowShape) {
            // 箭头
            shapeModel.name = LPConstants.ShapeType.Arrow;
            ArrowShape arrowShape = (ArrowShape) shape;
            shapeModel.endX = getFormattedRatio(arrowShape.getEx(), width);
            shapeModel.endY = getFormattedRatio(arrowShape.getEy(), height);
            // fillStyle holds the pen color, as for text. thickness uses the truncated width
            // over canvas width: 4 / 900 gives "0.0044".
            shapeModel.fillStyle = getColorHex(shape.getPaint().getColor()); // 箭头的笔色为 fillStyle
            shapeModel.thickness = getFormattedRatio((int) shape.getPaint().getStrokeWidth(), width);
        } else if (shape instanceof TextShape) {
            // 文字
        } else if (shape instanceof LaserShape) {
            // 激光笔
        }

        // For TextShape and LaserShape this method sets no name and no type-specific field, so
        // only the common fields are returned.
        return shapeModel;
    }


    /**
     * Returns null when the model, its name or its number is missing, or when the name matches no
     * case. Numeric fields go through Float.parseFloat, which throws on null or malformed strings;
     * only the doodle JSON point list is wrapped in a catch.
     */
    public static Shape getShapeFromModel(LPShapeModel model, int width, int height) {
        if (model == null || model.name == null || model.number == null) {
            return null;
        }

        Shape shape = null;
        Paint paint = new Paint();
        switch (model.name) {
            case Rect:
                paint.setAntiAlias(true);
                paint.setDither(true);
                if (model.strokeAlpha != null) {
                    paint.setAlpha(0);
                }
                paint.setStrokeWidth(Float.parseFloat(model.lineWidth));
                try {
                    // Color.parseColor throws IllegalArgumentException on unrecognised strings;
                    // the fallback is fully transparent black.
                    paint.setColor(Color.parseColor(model.strokeStyle));
                } catch (IllegalArgumentException e) {
                    paint.setColor(Color.parseColor("#00000000"));
                    e.printStackTrace();
                }
                shape = new RectShape(paint, Float.parseFloat(model.lineWidth), model.fillStyle, model.fillAlpha);
                // Fractions scale back and truncate: a "0.2500" x on a 900-wide canvas gives 225.
                shape.setSourcePoint(new Point((int) (Float.parseFloat(model.x) * width), (int) (Float.parseFloat(model.y) * height)));
                ((RectShape) shape).setWidth((int) (Float.parseFloat(model.width) * width));
                ((RectShape) shape).setHeight((int) (Float.parseFloat(model.height) * height));
                break;
            case Doodle:
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setStrokeWidth(Float.parseFloat(model.lineWidth));
                // An empty strokeStyle leaves the Paint's default colour, which is black.
                if (!TextUtils.isEmpty(model.strokeStyle))
                    paint.setColor(Color.parseColor(model.strokeStyle));
                shape = new DoodleShape(paint);
                shape.setSourcePoint(new Point((int) (Float.parseFloat(model.x) * width), (int) (Float.parseFloat(model.y) * height)));
                // interpolatedPoints keeps the scaled float coordinates, and points keeps their
                // truncated integer copies.
                ArrayList<PointF> interpolatedPoints = new ArrayList<>();
                ArrayList<Point> points = new ArrayList<>();

                // 解析点
                if (model.encodeType == 2) {
                    // 压缩形式
                    ArrayList<PointF> pointFs = LPShapeCompression.unCompression(model.points);

                    for (PointF pointF : pointFs) {
                        PointF newPoint = new PointF();
                        newPoint.x = pointF.x * width;
                        newPoint.y = pointF.y * height;
                        interpolatedPoints.add(newPoint);
                        points.add(new Point((int) newPoint.x, (int) newPoint.y));
                    }
                } else {
                    // If the JSON fails to parse, the error is printed and the shape is still
                    // returned, with no points in either list.
                    try {
                        ArrayList<LPShapeModel.ShapePoint> shapePoints = LPJsonUtils.gson.fromJson(model.points, new TypeToken<ArrayList<LPShapeModel.ShapePoint>>() {
                        }.getType());
                        for (LPShapeModel.ShapePoint shapePoint : shapePoints) {
                            PointF newPoint = new PointF();
                            newPoint.x = Float.parseFloat(shapePoint.x) * width;
                            newPoint.y = Float.parseFloat(shapePoint.y) * height;
                            interpolatedPoints.add(newPoint);
                            points.add(new Point((int) newPoint.x, (int) newPoint.y));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ((DoodleShape) shape).setPoints(points);
                ((DoodleShape) shape).setInterpolatedPoints(interpolatedPoints, model.smooth);
                break;
            case Arrow:
                paint.setAntiAlias(true);
                paint.setDither(true);
                // Thickness comes back as a fraction of width: "0.0044" on a 900-wide canvas gives
                // 3.96, not the original 4.
                paint.setStrokeWidth(Float.parseFloat(model.thickness) * width);
                // 箭头比较特殊，fillstyle 用来表示笔的颜色
                paint.setColor(Color.parseColor(model.fillStyle));
                shape = new ArrowShape(paint);
                shape.setSourcePoint(new Point((int) (Float.parseFloat(model.x) * width), (int) (Float.parseFloat(model.y) * height)));
                ((ArrowShape) shape).setEx((int) (Float.parseFloat(model.endX) * width));
                ((ArrowShape) shape).setEy((int) (Float.parseFloat(model.endY) * height));
                ((ArrowShape) shape).measureArrow();
                break;
            case Text:
                paint.setAntiAlias(true);
                paint.setDither(true);
                // Font size is stored as a fraction of the canvas width and is scaled back the
                // same way.
                paint.setTextSize(Float.parseFloat(model.fontSize) * width);
                // 文字比较特殊，fillstyle 用来表示笔的颜色
                paint.setColor(Color.parseColor(model.fillStyle));
                shape = new TextShape(paint);
                shape.setSourcePoint(new Point((int) (Float.parseFloat(model.x) * width), (int) (Float.parseFloat(model.y) * height)));
                ((TextShape) shape).setText(model.text);
                break;
            case Point:
                paint.setAntiAlias(true);
                paint.setDither(true);
                // Laser points are always drawn red, whatever colour the model holds.
                paint.setColor(Color.RED);
                shape = new LaserShape(paint);
                shape.setSourcePoint(new Point((int) (Float.parseFloat(model.x) * width), (int) (Float.parseFloat(model.y) * height)));
                break;
        }

        // id and number are copied only when a shape was built; an unmatched name returns null.
        if (shape != null) {
            shape.id = model.id;
            shape.number = model.number;
        }
        return shape;
    }

}
