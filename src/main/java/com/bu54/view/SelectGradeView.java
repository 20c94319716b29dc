/*
 * Draws a grade picker of four filled circles with text labels: once start() runs, three circles
 * slide out of the top circle to the left, right and bottom over one second, joined by curved
 * bridge shapes while they are close together. start() works out the fixed target points and the
 * moving points from the laid-out size. The animator callback then moves the points, recomputes
 * the label positions and bridge paths, and invalidates so onDraw paints circles, bridges and text
 * in that order. Touches are ignored until start(). A press highlights the circle under the
 * finger, and a release reports its index, 1 to 4, to the registered listener.
 */
package com.bu54.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bu54.util.Util;

/**
 * 年级调整页面自定义View
 */

public class SelectGradeView extends View {
    /*圆的半径*/
    private int circleRadius = Util.dip2px(getContext(), 40);
    /**
     * One Paint is shared by every drawing step and by label measuring, so onDraw sets its color
     * before each group rather than relying on what the last step left.
     */
    private Paint paint = new Paint();
    //圆心坐标
    private Point centerPoint, leftPoint, rightPoint, bottomPoint, lowerLeftPoint, lowerRightPoint, lowerBottomPoint, labelPos1, labelPos2, labelPos3, labelPos4, touchPoint;
    //圆之间的粘连形状
    private Path bridgePath1, bridgePath2, bridgePath3, bridgePath4;
    //选中的年级
    private int selectedIndex = 0;
    /**
     * Created by start() and cancelled and cleared in onDetachedFromWindow.
     */
    private ValueAnimator animator;

    private String label1 = "小学", label2 = "初中", label3 = "高中", label4 = "不限";

    /**
     * Set only by start(); until then onTouchEvent ignores input, because the hit-test points are
     * still null.
     */
    private boolean started = false;

    public SelectGradeView(Context context) {
        super(context);
        initPaint();
    }

    public SelectGradeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SelectGradeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * The 20sp text size set here is used both to draw the labels and to measure them in
     * setTextPoint, so changing it moves the label positions as well.
     */
    private void initPaint() {
        paint.setColor(Color.parseColor("#50D8C0"));
        paint.setAntiAlias(true);
        paint.setTextSize(Util.sp2px(getContext(), 20));
    }

    /**
     * 绘制一个粘连效果图形
     *
     * @param x1 第一个圆的圆心X坐标
     * @param y1 第一个圆的圆心Y坐标
     * @param r1 第一个圆的半径
     * @param a1 第一个圆的角度
     * @param x2 第二个圆的圆心X坐标
     * @param y2 第二个圆的圆心Y坐标
     * @param r2 第二个圆的半径
     * @param a2 第二个圆的角度
     */
    public static Path drawAdhesionBody(float x1, float y1, float r1, float a1, float x2, float y2, float r2, float a2) {
        // Taking absolute values keeps a between 0 and 90 degrees, so each branch below chooses
        // its own signs from offsetX and offsetY. When x1 equals x2 the division gives infinity
        // and a becomes 90, but the vertical branches do not read a.
        float a = (float) Math.toDegrees(Math.atan(Math.abs(y2 - y1) / Math.abs(x2 - x1))); // 斜率转角度:两圆圆心连线的角度
        float offsetX = x1 - x2;    //x轴的偏移量为正数则第二个圆在第一个圆的左边，为负数在右边
        float offsetY = y1 - y2;    //y轴的偏移量为正数则第二个圆在第一个圆的上面，为负数在下面
        //四个顶点的X,Y坐标
        float p1_x;
        float p1_y;
        float p2_x;
        float p2_y;
        float p3_x;
        float p3_y;
        float p4_x;
        float p4_y;
        //贝赛尔曲线控制点的X,Y坐标
        float ctrl_x1;
        float ctrl_y1;
        float ctrl_x2;
        float ctrl_y2;
        // In the axis-aligned cases the two points on each circle sit at angle a1 or a2 either
        // side of the line joining the centers. For example, with the second circle above, r2 =
        // 100 and a2 = 45: p1 = (x2 - 70.7, y2 + 70.7) and p2 = (x2 + 70.7, y2 + 70.7), both on
        // the side facing the first circle.
        if (offsetX == 0 && offsetY > 0) {  //第二个圆在正上方
            //X坐标
            p1_x = x2 - r2 * (float) Math.sin(Math.toRadians(a2));
            p2_x = x2 + r2 * (float) Math.sin(Math.toRadians(a2));
            p3_x = x1 - r1 * (float) Math.sin(Math.toRadians(a1));
            p4_x = x1 + r1 * (float) Math.sin(Math.toRadians(a1));
            //Y坐标
            p1_y = y2 + r2 * (float) Math.cos(Math.toRadians(a2));
            p2_y = y2 + r2 * (float) Math.cos(Math.toRadians(a2));
            p3_y = y1 - r1 * (float) Math.cos(Math.toRadians(a1));
            p4_y = y1 - r1 * (float) Math.cos(Math.toRadians(a1));
        } else if (offsetX == 0 && offsetY < 0) {  //第二个圆在正下方
            //X坐标
            p1_x = x2 - r2 * (float) Math.sin(Math.toRadians(a2));
            p2_x = x2 + r2 * (float) Math.sin(Math.toRadians(a2));
            p3_x = x1 - r1 * (float) Math.sin(Math.toRadians(a1));
            p4_x = x1 + r1 * (float) Math.sin(Math.toRadians(a1));
            //Y坐标
            p1_y = y2 - r2 * (float) Math.cos(Math.toRadians(a2));
            p2_y = y2 - r2 * (float) Math.cos(Math.toRadians(a2));
            p3_y = y1 + r1 * (float) Math.cos(Math.toRadians(a1));
            p4_y = y1 + r1 * (float) Math.cos(Math.toRadians(a1));
        } else if (offsetX > 0 && offsetY == 0) {  //第二个圆在正左方
            //X坐标
            p1_x = x2 + r2 * (float) Math.cos(Math.toRadians(a2));
            p2_x = x2 + r2 * (float) Math.cos(Math.toRadians(a2));
            p3_x = x1 - r1 * (float) Math.cos(Math.toRadians(a1));
            p4_x = x1 - r1 * (float) Math.cos(Math.toRadians(a1));
            //Y坐标
            p1_y = y2 + r2 * (float) Math.sin(Math.toRadians(a2));
            p2_y = y2 - r2 * (float) Math.sin(Math.toRadians(a2));
            p3_y = y1 + r1 * (float) Math.sin(Math.toRadians(a1));
            p4_y = y1 - r1 * (float) Math.sin(Math.toRadians(a1));
        } else if (offsetX < 0 && offsetY == 0) {  //第二个圆在正右方
            //X坐标
            p1_x = x2 - r2 * (float) Math.cos(Math.toRadians(a2));
            p2_x = x2 - r2 * (float) Math.cos(Math.toRadians(a2));
            p3_x = x1 + r1 * (float) Math.cos(Math.toRadians(a1));
            p4_x = x1 + r1 * (float) Math.cos(Math.toRadians(a1));
            //Y坐标
            p1_y = y2 + r2 * (float) Math.sin(Math.toRadians(a2));
            p2_y = y2 - r2 * (float) Math.sin(Math.toRadians(a2));
            p3_y = y1 + r1 * (float) Math.sin(Math.toRadians(a1));
            p4_y = y1 - r1 * (float) Math.sin(Math.toRadians(a1));
        } else if (offsetX > 0 && offsetY > 0) {  //第二个圆在左上方
            p1_x = x2 - r2 * (float) Math.cos(Math.toRadians(180 - a2 - a));
            p1_y = y2 + r2 * (float) Math.sin(Math.toRadians(180 - a2 - a));
            p2_x = x2 + r2 * (float) Math.cos(Math.toRadians(a - a2));
            p2_y = y2 + r2 * (float) Math.sin(Math.toRadians(a - a2));
            p3_x = x1 - r1 * (float) Math.cos(Math.toRadians(a - a1));
            p3_y = y1 - r1 * (float) Math.sin(Math.toRadians(a - a1));
            p4_x = x1 + r1 * (float) Math.cos(Math.toRadians(180 - a1 - a));
            p4_y = y1 - r1 * (float) Math.sin(Math.toRadians(180 - a1 - a));
        } else if (offsetX < 0 && offsetY < 0) {  //第二个圆在右下方
            p1_x = x2 - r2 * (float) Math.cos(Math.toRadians(a - a2));
            p1_y = y2 - r2 * (float) Math.sin(Math.toRadians(a - a2));
            p2_x = x2 + r2 * (float) Math.cos(Math.toRadians(180 - a2 - a));
            p2_y = y2 - r2 * (float) Math.sin(Math.toRadians(180 - a2 - a));
            p3_x = x1 - r1 * (float) Math.cos(Math.toRadians(180 - a1 - a));
            p3_y = y1 + r1 * (float) Math.sin(Math.toRadians(180 - a1 - a));
            p4_x = x1 + r1 * (float) Math.cos(Math.toRadians(a - a1));
            p4_y = y1 + r1 * (float) Math.sin(Math.toRadians(a - a1));
        } else if (offsetX < 0 && offsetY > 0) {  //第二个圆在右上方
            p1_x = x2 - r2 * (float) Math.cos(Math.toRadians(a - a2));
            p1_y = y2 + r2 * (float) Math.sin(Math.toRadians(a - a2));
            p2_x = x2 + r2 * (float) Math.cos(Math.toRadians(180 - a2 - a));
            p2_y = y2 + r2 * (float) Math.sin(Math.toRadians(180 - a2 - a));
            p3_x = x1 - r1 * (float) Math.cos(Math.toRadians(180 - a1 - a));
            p3_y = y1 - r1 * (float) Math.sin(Math.toRadians(180 - a1 - a));
            p4_x = x1 + r1 * (float) Math.cos(Math.toRadians(a - a1));
            p4_y = y1 - r1 * (float) Math.sin(Math.toRadians(a - a1));
        } else {    //第二个圆在左下方
            p1_x = x2 - r2 * (float) Math.cos(Math.toRadians(180 - a2 - a));
            p1_y = y2 - r2 * (float) Math.sin(Math.toRadians(180 - a2 - a));
            p2_x = x2 + r2 * (float) Math.cos(Math.toRadians(a - a2));
            p2_y = y2 - r2 * (float) Math.sin(Math.toRadians(a - a2));
            p3_x = x1 - r1 * (float) Math.cos(Math.toRadians(a - a1));
            p3_y = y1 + r1 * (float) Math.sin(Math.toRadians(a - a1));
            p4_x = x1 + r1 * (float) Math.cos(Math.toRadians(180 - a1 - a));
            p4_y = y1 + r1 * (float) Math.sin(Math.toRadians(180 - a1 - a));
        }
        // The control points are the midpoints of the crossing segments p1–p4 and p3–p2, and r1 >
        // r2 only decides which of them serves which side. In the vertical example with equal
        // radii, both midpoints land on the midpoint between the two centers, so both sides curve
        // in to a waist.
        if (r1 > r2) {
            ctrl_x1 = (p1_x + p4_x) / 2f;
            ctrl_y1 = (p1_y + p4_y) / 2f;
            ctrl_x2 = (p3_x + p2_x) / 2f;
            ctrl_y2 = (p3_y + p2_y) / 2f;
        } else {
            ctrl_x1 = (p3_x + p2_x) / 2f;
            ctrl_y1 = (p3_y + p2_y) / 2f;
            ctrl_x2 = (p1_x + p4_x) / 2f;
            ctrl_y2 = (p1_y + p4_y) / 2f;
        }
        // The outline runs from p3 along a curve to p1, straight across to p2, along a curve to
        // p4, and straight back to p3. This gives one closed shape that onDraw fills.
        Path path = new Path();
        path.reset();
        path.moveTo(p3_x, p3_y);
        path.quadTo(ctrl_x1, ctrl_y1, p1_x, p1_y);
        path.lineTo(p2_x, p2_y);
        path.quadTo(ctrl_x2, ctrl_y2, p4_x, p4_y);
        path.lineTo(p3_x, p3_y);
        return path;
    }

    /**
     * Set in start() from the laid-out size and read on every animator frame. offsetX and offsetY
     * are how far the side circles travel, and trackLength is how far the bottom circle travels.
     */
    int offsetX, offsetY, trackLength;

    /**
     * Straight-line Euclidean distance between the two points. The hit tests compare it against
     * circleRadius.
     */
    public double getDistance(Point p1, Point p2) {
        double dx = Math.abs(p1.x - p2.x);
        double dy = Math.abs(p1.y - p2.y);
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Cancelling stops further update callbacks from moving points and invalidating a view that
     * has left the window. Clearing the field lets a later start() build a new animator.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Nothing but the text color is drawn until start() has created the points, because each group
     * checks its fields for null first.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#50D8C0"));
        if (centerPoint != null) {  //点击时圆点颜色变化，画出四个圆点的背景圆
            // Only the circle whose index matches selectedIndex gets the darker color. Index 0,
            // the initial value, highlights none.
            paint.setColor(Color.parseColor(selectedIndex == 1 ? "#1DAF95" : "#50D8C0"));
            canvas.drawCircle(centerPoint.x, centerPoint.y, circleRadius, paint);
            paint.setColor(Color.parseColor(selectedIndex == 2 ? "#1DAF95" : "#50D8C0"));
            canvas.drawCircle(lowerLeftPoint.x, lowerLeftPoint.y, circleRadius, paint);
            paint.setColor(Color.parseColor(selectedIndex == 3 ? "#1DAF95" : "#50D8C0"));
            canvas.drawCircle(lowerRightPoint.x, lowerRightPoint.y, circleRadius, paint);
            paint.setColor(Color.parseColor(selectedIndex == 4 ? "#1DAF95" : "#50D8C0"));
            canvas.drawCircle(lowerBottomPoint.x, lowerBottomPoint.y, circleRadius, paint);
        }
        paint.setColor(Color.parseColor("#50D8C0"));
        // The bridge paths are null until the first animator frame, and they are set back to null
        // whenever the circles drift farther apart than the threshold in start().
        if (bridgePath1 != null) {  //画四个点之间转动连接的形状
            canvas.drawPath(bridgePath1, paint);
            canvas.drawPath(bridgePath2, paint);
            canvas.drawPath(bridgePath3, paint);
            canvas.drawPath(bridgePath4, paint);
        }
        // The labels are drawn last, in white, so they sit on top of the circles and bridges.
        paint.setColor(Color.parseColor("#FFFFFF"));
        if (labelPos1 != null && labelPos2 != null && labelPos3 != null && labelPos4 != null) { //画年级标识文字
            canvas.drawText(label1, labelPos1.x, labelPos1.y, paint);
            canvas.drawText(label2, labelPos2.x, labelPos2.y, paint);
            canvas.drawText(label3, labelPos3.x, labelPos3.y, paint);
            canvas.drawText(label4, labelPos4.x, labelPos4.y, paint);
        }
    }

    /**
     * The view is always square. If both specs are EXACTLY, the side is the smaller of the two
     * sizes. Otherwise it is 75% of the display width, for example 810 px on a 1080 px wide
     * display.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int height, width;
        if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
            height = heightSpecSize;
            height = width > height ? height : width;
        } else {
            width = ((WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            width = (int) (0.75 * width);
            height = width;
        }
        setMeasuredDimension(height, height);
    }

    /**
     * The method always returns true, so the view keeps receiving the rest of the gesture after
     * ACTION_DOWN; without that, ACTION_UP would not arrive.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (started) {
            touchPoint = new Point();
            touchPoint.x = (int) event.getX();
            touchPoint.y = (int) event.getY();
            // DOWN only highlights a circle. UP hands the index under the finger to the
            // listener, while CANCEL reports nothing.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The hit tests use the fixed target points set in start(), not the moving
                    // circles, so a press is judged against where the circles end up. The first
                    // match in the order 1, 2, 3, 4 wins.
                    if (getDistance(centerPoint, touchPoint) < circleRadius) {
                        selectedIndex = 1;
                        invalidate();
                    } else if (getDistance(leftPoint, touchPoint) < circleRadius) {
                        selectedIndex = 2;
                        invalidate();
                    } else if (getDistance(rightPoint, touchPoint) < circleRadius) {
                        selectedIndex = 3;
                        invalidate();
                    } else {
                        touchPoint.y+=getTop();
                        if ((getDistance(bottomPoint, touchPoint) < circleRadius)) {
                            selectedIndex = 4;
                            invalidate();
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP:
                    touchPoint.x = (int) event.getX();
                    touchPoint.y = (int) event.getY();
                    if (getDistance(centerPoint, touchPoint) < circleRadius) {
                        if(selectListener!=null){
                            selectListener.select(1);
                        }
                    } else if (getDistance(leftPoint, touchPoint) < circleRadius) {
                        if(selectListener!=null){
                            selectListener.select(2);
                        }
                    } else if (getDistance(rightPoint, touchPoint) < circleRadius) {
                        if(selectListener!=null){
                            selectListener.select(3);
                        }
                    } else {
                        touchPoint.y+=getTop();
                        if (getDistance(bottomPoint, touchPoint) < circleRadius) {

                            if(selectListener!=null){
                                selectListener.select(4);
                            }
                        }
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Null until setOnSelectListenner is called. Releases that land on a circle are then silently
     * dropped.
     */
    private OnSelectListenner selectListener;

    public void setOnSelectListenner(OnSelectListenner selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * No invalidate is issued here, so a new label shows only on the next redraw. During the
     * animation that comes on the next frame.
     */
    public void setText1(String text) {
        this.label1 = text;
    }

    public void setText2(String text) {
        this.label2 = text;
    }

    public void setText3(String text) {
        this.label3 = text;
    }

    public void setText4(String text) {
        this.label4 = text;
    }

    /**
     * Receives 1 for the top circle, 2 for the left, 3 for the right and 4 for the bottom.
     */
    public interface OnSelectListenner {
        public void select(int selectedIndex);
    }

    /**
     * The x value is chosen so that text as wide as "不限" is centered on centerX. The baseline is
     * set at centerY plus half of (|ascent| − descent/2). For example, with ascent −56 and descent
     * 14, the baseline lands (56 − 7) / 2 = 24 px below the center, which roughly centers the
     * glyphs vertically.
     */
    public Point setTextPoint(Point point, float centerX, float centerY) {
        float textLength = paint.measureText("不限");
        Paint.FontMetrics metrics = paint.getFontMetrics();
        point.x = (int) (centerX - textLength / 2);
        point.y = (int) (centerY + (Math.abs(metrics.ascent) - metrics.descent / 2) / 2);
        return point;
    }

    /**
     * Must be called after layout, because every position comes from
     * getLeft/getRight/getTop/getBottom, which are 0 before the view is laid out. Each call
     * replaces all points and starts a new animator.
     */
    public void start() {
        started = true;
        int padding = getPaddingTop();
        centerPoint = new Point();
        // The x values are relative to the view, as are the y values.
        centerPoint.x = (getRight() - getLeft()) / 2;
        centerPoint.y = circleRadius + padding;

        leftPoint = new Point();
        leftPoint.x = circleRadius + padding;
        leftPoint.y = (getBottom() - getTop()) / 2;

        rightPoint = new Point();
        rightPoint.x = getRight() - getLeft() - circleRadius - padding;
        rightPoint.y = (getBottom() - getTop()) / 2;

        bottomPoint = new Point();
        bottomPoint.x = (getRight() - getLeft()) / 2;
        bottomPoint.y = getBottom() - circleRadius - padding;

        lowerLeftPoint = new Point();
        lowerLeftPoint.x = centerPoint.x;
        lowerLeftPoint.y = centerPoint.y;

        lowerRightPoint = new Point();
        lowerRightPoint.x = centerPoint.x;
        lowerRightPoint.y = centerPoint.y;

        lowerBottomPoint = new Point();
        lowerBottomPoint.x = centerPoint.x;
        lowerBottomPoint.y = centerPoint.y;

        labelPos1 = new Point();
        labelPos1.x = centerPoint.x;
        labelPos1.y = centerPoint.y;

        labelPos2 = new Point();
        labelPos2.x = centerPoint.x;
        labelPos2.y = centerPoint.y;

        labelPos3 = new Point();
        labelPos3.x = centerPoint.x;
        labelPos3.y = centerPoint.y;

        labelPos4 = new Point();
        labelPos4.x = centerPoint.x;
        labelPos4.y = centerPoint.y;

        // With a 600 px square, circleRadius 120 and no padding: offsetX = offsetY = 180 and
        // trackLength = 360. At the end of the animation the side circles then land on leftPoint
        // (120, 300) and rightPoint (480, 300), and the bottom circle lands at y 480.
        offsetX = (getRight() - getLeft()) / 2 - circleRadius - getPaddingLeft();     //横坐标的最大移动距离
        offsetY = (getBottom() - getTop()) / 2 - circleRadius - getPaddingTop();      //纵坐标的最大移动距离
        trackLength = getBottom() - getTop() - circleRadius * 2 - getPaddingTop() * 2;    //纵向滚动的最大移动距离


        // With a single value the fraction runs from 0 up to 1 over the duration, and each frame
        // moves the points by that fraction of their full travel.
        animator = ValueAnimator.ofFloat(1);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Continuing the 600 px example at fraction 0.5: the left circle is at (210, 210),
                // the right circle at (390, 210), and the bottom circle's y is 120 + 180 = 300.
                float deltaX = (float) animation.getAnimatedValue();
                lowerLeftPoint.x = (int) (centerPoint.x - offsetX * deltaX);
                lowerLeftPoint.y = (int) (centerPoint.y + offsetY * deltaX);
                lowerRightPoint.x = (int) (centerPoint.x + offsetX * deltaX);
                lowerRightPoint.y = (int) (centerPoint.y + offsetY * deltaX);
                lowerBottomPoint.y = (int) (centerPoint.y + trackLength * deltaX);
                labelPos1 = setTextPoint(labelPos1,centerPoint.x,centerPoint.y);
                labelPos2 = setTextPoint(labelPos2,lowerLeftPoint.x,lowerLeftPoint.y);
                labelPos3 = setTextPoint(labelPos3,lowerRightPoint.x,lowerRightPoint.y);
                labelPos4 = setTextPoint(labelPos4,lowerBottomPoint.x,lowerBottomPoint.y);
                // The bridges are drawn while the gap between the edges of the top and lower-left
                // circles is at most 50 px. In the 600 px example the gap at the end is 254.6 −
                // 240 = 14.6, so the bridges stay. This one distance switches all four bridges on
                // or off together.
                if((getDistance(centerPoint,lowerLeftPoint)-circleRadius*2)<=50){
                    bridgePath1 = drawAdhesionBody(centerPoint.x, centerPoint.y, circleRadius, 45, lowerLeftPoint.x, lowerLeftPoint.y, circleRadius, 45);
                    bridgePath2 = drawAdhesionBody(centerPoint.x, centerPoint.y, circleRadius, 45, lowerRightPoint.x, lowerRightPoint.y, circleRadius, 45);
                    bridgePath3 = drawAdhesionBody(lowerLeftPoint.x, lowerLeftPoint.y, circleRadius, 45, lowerBottomPoint.x, lowerBottomPoint.y, circleRadius, 45);
                    bridgePath4 = drawAdhesionBody(lowerRightPoint.x, lowerRightPoint.y, circleRadius, 45, lowerBottomPoint.x, lowerBottomPoint.y, circleRadius, 45);
                }else {
                    bridgePath1 = null;
                    bridgePath2 = null;
                    bridgePath3 = null;
                    bridgePath4 = null;
                }
                invalidate();
            }
        });
        animator.start();
    }

}
