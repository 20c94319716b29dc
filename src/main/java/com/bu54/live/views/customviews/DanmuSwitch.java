package com.bu54.live.views.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The barrage (弹幕) on/off switch of the room input bar. A tap toggles it; it starts off. Drawn in
 * code: a rounded track (green when on, grey when off) with the label "弹" and a white knob.
 */
public class DanmuSwitch extends View implements View.OnClickListener {

    private static final int COLOR_ON = Color.parseColor("#50D8C0");
    private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

    private boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public DanmuSwitch(Context context) {
        this(context, null);
    }

    public DanmuSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public boolean getChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        checked = !checked;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (52 * density), widthMeasureSpec);
        int h = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The switch keeps a 2:1 shape at the left of its area, whatever width it is given.
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float w = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), h * 2);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        track.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);

        float radius = h / 2 - h / 10;
        float cx = checked ? left + w - h / 2 : left + h / 2;
        float cy = top + h / 2;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(checked ? COLOR_ON : Color.GRAY);
        paint.setTextSize(radius);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText("弹", cx, cy - (fm.ascent + fm.descent) / 2, paint);
    }
}
