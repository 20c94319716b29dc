/*
 * A `RadioButton` that can paint a reminder badge near the top-right of its top compound drawable.
 * The badge is either a plain dot or a circle holding text such as an unread count. Callers choose
 * the badge with `setRemindType`, `setRemindText` and `setRemindVisibility`, and `onDraw` paints
 * it only when the visibility is `View.VISIBLE`. Each badge is drawn by building a throwaway
 * `LinearLayout` with one `TextView`, then measuring, laying out and drawing it onto the button's
 * canvas.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bu54.R;

public class RadioButtonWithTitle extends RadioButton {
    Paint textPaint;
    /**
     * Half-size, in pixels, used to place the text circle around its centre point.
     */
    int circleRadius = 20;
    int dotRadius;
    int textSize;//字体大小
    private String remindText = null;
    private int remindVisibility = View.INVISIBLE;
    private RemindType remindType = RemindType.DOT;

    /**
     * Badge styles, each carrying an int code that callers can read or change.
     */
    public enum RemindType {
        DOT(1),
        CIRCLE(2);
        private int type;

        private RemindType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public RadioButtonWithTitle(Context context) {
        super(context);
        initView();
    }

    public RadioButtonWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RadioButtonWithTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Badge sizes come from dimension resources, so they scale with screen density.
     */
    private void initView() {
        textPaint = new Paint();
        textPaint.setTextSize(25);
        textPaint.setColor(0xffffffff);
        textPaint.setAntiAlias(true);
        textSize = (int) getResources().getDimension(R.dimen.textsize_small);
        dotRadius = (int) getResources().getDimension(R.dimen.radius_dot);
    }

    /**
     * Paints the dot badge: a `dotRadius`-square `TextView` with the tag background, measured at
     * the full canvas size and drawn after moving the canvas origin to (l, t).
     */
    private void drawDot(int l, int t, int r, int b, Canvas mCanvas) {
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotRadius, dotRadius);
        TextView tv1 = new TextView(getContext());
        tv1.setLayoutParams(layoutParams);
        tv1.setVisibility(View.VISIBLE);
        tv1.setBackgroundResource(R.drawable.contacts_num_tag);
        layout.addView(tv1);
        // 测量
        layout.measure(
                MeasureSpec.makeMeasureSpec(mCanvas.getWidth(),
                        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                        mCanvas.getHeight(), MeasureSpec.EXACTLY));
        // 布局
        layout.layout(0, 0, mCanvas.getWidth(), mCanvas.getHeight());

        // The translate happens after layout, so the layout's origin lands at the badge position.
        mCanvas.translate(l, t);
        // 绘制
        layout.draw(mCanvas);
    }

    /**
     * Paints the text badge as a centred white `TextView` on the tag background, at the text size
     * from resources.
     */
    private void drawCircleText(int l, int t, int r, int b, String text,
                                Paint mPaint, Canvas mCanvas) {
        // Nothing is drawn for empty text or for "0", so a zero count shows no badge.
        if (!TextUtils.isEmpty(remindText) && !"0".equals(remindText)) {
            TextView tv1 = new TextView(getContext());
            tv1.setText(text);
            LinearLayout layout = new LinearLayout(getContext());
            tv1.setVisibility(View.VISIBLE);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv1.setTextColor(0xffffffff);
            tv1.setGravity(Gravity.CENTER);
            tv1.setBackgroundResource(R.drawable.contacts_num_tag);
            layout.addView(tv1);
            // 测量
            layout.measure(
                    MeasureSpec.makeMeasureSpec(mCanvas.getWidth(),
                            MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                            mCanvas.getHeight(), MeasureSpec.EXACTLY));
            // 布局
            layout.layout(0, 0, mCanvas.getWidth(), mCanvas.getHeight());

            mCanvas.translate(l, t);
            // 绘制
            layout.draw(mCanvas);
        }
    }

    public String getRemindText() {
        return remindText;
    }

    public RemindType getRemindType() {
        return remindType;
    }

    public int getRemindVisibility() {
        return remindVisibility;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (remindVisibility == View.VISIBLE) {
            // Index 1 of `getCompoundDrawables()` is the top drawable, so this expects one to be
            // set.
            Rect drawableBound = getCompoundDrawables()[1].getBounds();
            // The badge centre is halfway between the drawable's right edge and the view's right
            // edge. Example: a width of 200 with the drawable ending at 120 gives 160.
            int rightDistance = (getWidth() - drawableBound.right) / 2 + drawableBound.right;
            if (remindType == RemindType.CIRCLE) {
                drawCircleText(rightDistance - circleRadius, 0, rightDistance + circleRadius, circleRadius, remindText, textPaint, canvas);
            } else if (remindType == RemindType.DOT) {
                // The dot's top is half its size below the view's top edge.
                drawDot(rightDistance - dotRadius, dotRadius / 2, rightDistance + +dotRadius / 2, dotRadius, canvas);
            }
        }
    }

    public void setRemindText(String remindText) {
        this.remindText = remindText;
        invalidate();
    }

    /**
     * This does not call `invalidate()`, so a new type shows at the next redraw, such as after
     * `setRemindText` or `setRemindVisibility`.
     */
    public void setRemindType(RemindType remindType) {
        this.remindType = remindType;
    }

    public void setRemindVisibility(int remindVisibility) {
        this.remindVisibility = remindVisibility;
        invalidate();
    }
}
