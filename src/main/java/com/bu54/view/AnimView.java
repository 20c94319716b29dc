/*
 * Draws seven white rounded bars over the TextView's own text and animates their heights in a wave
 * that spreads outward from the centre bar. Each bar height is a float field exposed through a
 * setHeightN method. One ObjectAnimator per bar drives that setter by property name, and every
 * setter calls invalidate so onDraw redraws all bars with the new heights. The seven animators run
 * together in one AnimatorSet that start and cancel control, while the separate canceled flag only
 * hides or shows the bars without touching the animation.
 */
package com.bu54.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.bu54.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class AnimView extends TextView {
    /**
     * Bar rectangles are rebuilt on every onDraw. bar1 is the centre, bars 2 to 4 sit to its left
     * and 5 to 7 to its right, each one barSpacing from the next.
     */
    private RectF bar7Rect;
    private RectF bar6Rect;
    private RectF bar5Rect;
    private RectF bar4Rect;
    private RectF bar3Rect;
    private RectF bar2Rect;
    private RectF bar1Rect;
    /**
     * Current bar heights in pixels, written by the animators through setHeightN and read by
     * onDraw.
     */
    private float barHeight7;
    private float barHeight6;
    private float barHeight5;
    private float barHeight4;
    private float barHeight3;
    private float barHeight2;
    private float barHeight1;

    /**
     * Defaults in pixels; the attribute constructor replaces them with dimensions from the layout.
     */
    private int barHalfWidth ;
    private int barRadius ;
    private int barSpacing ;

    private final int animDuration = 300;
    private final int staggerDelay = 150; // 每个条形之间的延迟
    /**
     * With REVERSE mode each animator plays 4 passes of animDuration (up, down, up, down), so it
     * ends back at animHeight. The outermost bars finish at 3*150 + 4*300 = 1650 ms.
     */
    private final int repeatCount = 3;

    /**
     * Static, so one instance's layout attributes change the range for every view created
     * afterwards.
     */
    public static int animHeight = 18;
    public static int animMaxHeight = 32;

    Paint paint = new Paint();

    private boolean canceled = false;
    private ObjectAnimator height1Animator,height2Animator,height3Animator,height4Animator,height5Animator,height6Animator,height7Animator;
    private AnimatorSet animatorSet;

    public AnimView(Context context) {
        super(context);
        barRadius = 5;
        barSpacing = 15;
        barHalfWidth = 4;
        barHeight1 = animHeight ;
        barHeight2 = animHeight ;
        barHeight3 = animHeight ;
        barHeight4 = animHeight ;
        barHeight5 = animHeight ;
        barHeight6 = animHeight ;
        barHeight7 = animHeight ;
        initPaint();
    }

    public AnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barRadius = 5;
        barSpacing = 15;
        barHalfWidth = 4;
        // Heights take the static animHeight as it stands before this view's attributes are read
        // below.
        barHeight1 = animHeight ;
        barHeight2 = animHeight ;
        barHeight3 = animHeight ;
        barHeight4 = animHeight ;
        barHeight5 = animHeight ;
        barHeight6 = animHeight ;
        barHeight7 = animHeight ;
        // Attributes are read by index into the MyAnimView styleable array: 0 spacing, 1 half
        // width, 2 radius, 3 start height, 4 max height.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyAnimView, defStyleAttr, 0);

        barSpacing = a.getDimensionPixelSize(0,15);
        barRadius = a.getDimensionPixelSize(2,5);
        barHalfWidth = a.getDimensionPixelSize(1,4);

        animHeight = a.getDimensionPixelSize(3,18);
        animMaxHeight = a.getDimensionPixelSize(4,32);

        // The TypedArray is recycled once all values are read and is not touched after this.
        a.recycle();

        // Animators are built after the attributes are read, so they use this view's animHeight to
        // animMaxHeight range.
        initPaint();
    }


    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ffffff"));

        // Both constructors reach this, so animatorSet is set before start or cancel can be
        // called.
        initAnimators();
    }

    private void initAnimators() {
        List<Animator> animators = new ArrayList<>();

        // The property name "height1" makes ObjectAnimator call setHeight1 by reflection; renaming
        // those methods breaks the animation.
        height1Animator = ObjectAnimator.ofFloat(this, "height1", animHeight,animMaxHeight);
        height1Animator.setRepeatCount(repeatCount);
        height1Animator.setRepeatMode(ValueAnimator.REVERSE);
        height1Animator.setDuration(animDuration);
        height1Animator.setInterpolator(new LinearInterpolator());

        // Delays grow with distance from the centre bar: bars 2 and 5 at 150 ms, 3 and 6 at 300
        // ms, 4 and 7 at 450 ms, so the wave moves outward on both sides.
        height2Animator = ObjectAnimator.ofFloat(this, "height2", animHeight,animMaxHeight);
        height2Animator.setStartDelay(staggerDelay);
        height2Animator.setRepeatCount(repeatCount);
        height2Animator.setRepeatMode(ValueAnimator.REVERSE);
        height2Animator.setDuration(animDuration);
        height2Animator.setInterpolator(new LinearInterpolator());

        height3Animator = ObjectAnimator.ofFloat(this, "height3", animHeight,animMaxHeight);
        height3Animator.setStartDelay(2*staggerDelay);
        height3Animator.setRepeatCount(repeatCount);
        height3Animator.setRepeatMode(ValueAnimator.REVERSE);
        height3Animator.setDuration(animDuration);
        height3Animator.setInterpolator(new LinearInterpolator());

        height4Animator = ObjectAnimator.ofFloat(this, "height4", animHeight,animMaxHeight);
        height4Animator.setStartDelay(3*staggerDelay);
        height4Animator.setRepeatCount(repeatCount);
        height4Animator.setRepeatMode(ValueAnimator.REVERSE);
        height4Animator.setDuration(animDuration);
        height4Animator.setInterpolator(new LinearInterpolator());


        height5Animator = ObjectAnimator.ofFloat(this, "height5", animHeight,animMaxHeight);
        height5Animator.setStartDelay(staggerDelay);
        height5Animator.setRepeatCount(repeatCount);
        height5Animator.setRepeatMode(ValueAnimator.REVERSE);
        height5Animator.setDuration(animDuration);
        height5Animator.setInterpolator(new LinearInterpolator());


        height6Animator = ObjectAnimator.ofFloat(this, "height6", animHeight,animMaxHeight);
        height6Animator.setStartDelay(2*staggerDelay);
        height6Animator.setRepeatCount(repeatCount);
        height6Animator.setRepeatMode(ValueAnimator.REVERSE);
        height6Animator.setDuration(animDuration);
        height6Animator.setInterpolator(new LinearInterpolator());

        height7Animator = ObjectAnimator.ofFloat(this, "height7", animHeight,animMaxHeight);
        height7Animator.setStartDelay(3*staggerDelay);
        height7Animator.setRepeatCount(repeatCount);
        height7Animator.setRepeatMode(ValueAnimator.REVERSE);
        height7Animator.setDuration(animDuration);
        height7Animator.setInterpolator(new LinearInterpolator());


        animators.add(height1Animator);
        animators.add(height2Animator);
        animators.add(height3Animator);
        animators.add(height4Animator);
        animators.add(height5Animator);
        animators.add(height6Animator);
        animators.add(height7Animator);

        // playTogether starts all seven at once; the per-animator start delays alone create the
        // stagger.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }

    /**
     * Cancelling stops the animators where they are, so bars keep their current heights rather
     * than snapping back; the canceled flag is left unchanged.
     */
    public void cancel(){
        if(animatorSet!=null){
            animatorSet.cancel();
        }
    }

    public float getHeight1() {
        return barHeight1;
    }

    /**
     * Each setter stores the height and invalidates, which is what makes every animation frame
     * visible.
     */
    public void setHeight1(float height1) {
        this.barHeight1 = height1;
        invalidate(); // 发送重绘请求
    }

    public float getHeight2() {
        return barHeight2;
    }

    public void setHeight2(float height2) {
        this.barHeight2 = height2;
        invalidate(); // 发送重绘请求
    }

    public float getHeight3() {
        return barHeight3;
    }

    public void setHeight3(float height3) {
        this.barHeight3 = height3;
        invalidate(); // 发送重绘请求
    }

    public float getHeight4() {
        return barHeight4;
    }

    public void setHeight4(float height4) {
        this.barHeight4 = height4;
        invalidate(); // 发送重绘请求
    }

    public float getHeight5() {
        return barHeight5;
    }

    public void setHeight5(float height5) {
        this.barHeight5 = height5;
        invalidate(); // 发送重绘请求
    }

    public float getHeight6() {
        return barHeight6;
    }

    public void setHeight6(float height6) {
        this.barHeight6 = height6;
        invalidate(); // 发送重绘请求
    }

    public float getHeight7() {
        return barHeight7;
    }

    public void setHeight7(float height7) {
        this.barHeight7 = height7;
        invalidate(); // 发送重绘请求
    }

    /**
     * Each start plays the full sequence again, including the start delays.
     */
    public void start() {
        if(animatorSet!=null){
            animatorSet.start();
        }

    }

    /**
     * Reports true whenever the set is not running, so it is also true after the animation
     * finishes on its own, not only after cancel.
     */
    public boolean  isAnimCancel() {
        if(animatorSet!=null){
            return !animatorSet.isRunning();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The TextView text is drawn first, so the bars paint over it.
        super.onDraw(canvas);


        // When canceled is set, only the text is drawn.
        if(!canceled ) {
            bar1Rect = new RectF();
            // For a width of 200 and barHalfWidth 4, the centre bar spans 96 to 104.
            bar1Rect.left = getWidth() / 2 - barHalfWidth ;
            bar1Rect.right = getWidth() / 2 +  barHalfWidth  ;
            // Bars are centred vertically on half of getHeight()/24*7, using integer division. For
            // a height of 240 that is 70, so an 18 px bar spans 26 to 44 around a centre of 35.
            bar1Rect.top = (getHeight()/24*7 - barHeight1) / 2;
            bar1Rect.bottom = (getHeight()/24*7 - barHeight1) / 2 + barHeight1;
            canvas.drawRoundRect(bar1Rect, barRadius, barRadius, paint);


            bar2Rect = new RectF();
            // Each left bar shifts by barSpacing per step; with spacing 15, bar2 spans 81 to 89.
            bar2Rect.left = getWidth() / 2 -  barHalfWidth -barSpacing  ;
            bar2Rect.right = getWidth() / 2 +  barHalfWidth -barSpacing ;
            bar2Rect.top = (getHeight()/24*7 - barHeight2) / 2;
            bar2Rect.bottom = (getHeight()/24*7 - barHeight2) / 2 + barHeight2;
            canvas.drawRoundRect(bar2Rect, barRadius, barRadius, paint);

            bar3Rect = new RectF();
            bar3Rect.left = getWidth() / 2 - barHalfWidth-barSpacing*2  ;
            bar3Rect.right = getWidth() / 2 +  barHalfWidth-barSpacing*2  ;
            bar3Rect.top = (getHeight()/24*7 - barHeight3) / 2;
            bar3Rect.bottom = (getHeight()/24*7 - barHeight3) / 2 + barHeight3;
            canvas.drawRoundRect(bar3Rect, barRadius, barRadius, paint);

            bar4Rect = new RectF();
            bar4Rect.left = getWidth() / 2 - barHalfWidth-barSpacing*3  ;
            bar4Rect.right = getWidth() / 2 +  barHalfWidth-barSpacing*3  ;
            bar4Rect.top = (getHeight()/24*7 - barHeight4) / 2;
            bar4Rect.bottom = (getHeight()/24*7 - barHeight4) / 2 + barHeight4;
            canvas.drawRoundRect(bar4Rect, barRadius, barRadius, paint);

            bar5Rect = new RectF();
            // Right bars mirror the left ones by adding barSpacing instead of subtracting it.
            bar5Rect.left = getWidth() / 2 - barHalfWidth+barSpacing  ;
            bar5Rect.right = getWidth() / 2 +  barHalfWidth+barSpacing  ;
            bar5Rect.top = (getHeight()/24*7 - barHeight5) / 2;
            bar5Rect.bottom = (getHeight()/24*7 - barHeight5) / 2 + barHeight5;
            canvas.drawRoundRect(bar5Rect, barRadius, barRadius, paint);

            bar6Rect = new RectF();
            bar6Rect.left = getWidth() / 2 - barHalfWidth+barSpacing*2  ;
            bar6Rect.right = getWidth() / 2 +  barHalfWidth+barSpacing*2  ;
            bar6Rect.top = (getHeight()/24*7 - barHeight6) / 2;
            bar6Rect.bottom = (getHeight()/24*7 - barHeight6) / 2 + barHeight6;
            canvas.drawRoundRect(bar6Rect, barRadius, barRadius, paint);

            bar7Rect = new RectF();
            bar7Rect.left = getWidth() / 2 - barHalfWidth+barSpacing*3  ;
            bar7Rect.right = getWidth() / 2 +  barHalfWidth+barSpacing*3  ;
            bar7Rect.top = (getHeight()/24*7 - barHeight7) / 2;
            bar7Rect.bottom = (getHeight()/24*7 - barHeight7) / 2 + barHeight7;
            canvas.drawRoundRect(bar7Rect, barRadius, barRadius, paint);
        }
    }


    public boolean isCancel() {
        return canceled ;
    }

    /**
     * Hides or shows the bars and redraws at once; the animators keep running and calling the
     * setters either way.
     */
    public void setCancel(boolean cancel) {
        this.canceled = cancel;
        invalidate();
    }
}
