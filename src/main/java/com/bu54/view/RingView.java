/*
 * Draws a ring chart of hours. A yellow disc is drawn first, then pie wedges for confirmed,
 * reminded and remaining hours, then a white disc over the centre, which leaves a ring. onLayout
 * calls initLayout to create the paint and compute the centre and radii from the measured size, so
 * onDraw relies on layout having run first. setHours supplies the data and redraws. drawProgress
 * computes its own local angles; the progress fields only hold what their setters store.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bu54.R;

public class RingView extends TextView {
	private static final int colorYellow = Color.parseColor("#ffbe24");
	private static final int colorGreen = Color.parseColor("#61d333");
	private static final int colorLightBlue = Color.parseColor("#6ecaff");
	private static final int colorGray = Color.parseColor("#bbbbbb");
	private static final int colorBlue = Color.parseColor("#0000ff");

	private Paint paint; // 画笔

	private boolean initialized = false;

	private float centerX, centerY;
	private float outerRadius, innerRadius;

	private int size; // 外周大小
	private int measuredHeight;
	private String text;

	private float confirmProgress; // 已确认进度
	private float remindedProgress; // 已提醒进度

	public float getConfirmProgress() {
		return confirmProgress;
	}

	public float getRemindedProgress() {
		return remindedProgress;
	}

	private float totalHours, // 总时间
				freeHours, // 空闲时间
				confirmHours, // 约课成功时间
				remindHours; // 提醒时间

	public RingView(Context context) {
		super(context);
	}

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initLayout() {
		setPadding(0, 0, 0, 0);
		paint = new Paint();

		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(colorYellow);

		measuredHeight = getMeasuredHeight();
		// The ring is sized by height and centred in the measured box. A height of 100 gives an
		// outer radius of 50; with padding_course_circle at 20, the inner radius is 40 and the
		// ring is 10 wide.
		size = measuredHeight;
		outerRadius = (float) size / 2;
		innerRadius = outerRadius - getResources().getDimension(R.dimen.padding_course_circle) / 2;
		centerX = (float) getMeasuredWidth() / 2;
		centerY = (float) getMeasuredHeight() / 2;
		
		initialized = true;
	}
	
	private void drawProgress(Canvas canvas) {
	    // Also prevents division by zero in the angle calculations below.
	    if (totalHours <= 0) return;

		// Example: total 10, confirm 2, remind 1 and free 3 give 72° green and 36° light blue.
		// Gray gets 360 × (10 - 1 - 2 - 3) / 10 = 144°. The yellow base still shows in the
		// remaining 108°, which matches the 3 free hours.
		float confirmProgress = 360 * confirmHours / totalHours;
        float remindedProgress = 360 * remindHours / totalHours;
        float freeProgress = 360 * (totalHours - remindHours - confirmHours - freeHours) / totalHours;

		RectF oval = new RectF(centerX - outerRadius, centerY - outerRadius, 
				centerX + outerRadius, centerY + outerRadius);
        paint.setColor(colorGreen);
        // Angles count clockwise from 3 o'clock, so -90 is 12 o'clock. Green is centred there and
        // spans -126° to -54°.
        canvas.drawArc(oval, -90 - confirmProgress / 2, confirmProgress, true, paint);

        paint.setColor(colorLightBlue);
        // The negative sweep runs counterclockwise from green's left edge, from -126° to -162°.
        canvas.drawArc(oval, -90 - confirmProgress / 2, -remindedProgress, true, paint);

        paint.setColor(colorGray);
        // Gray runs clockwise from green's right edge, -54° to 90°, leaving yellow visible from
        // 90° to 198°.
        canvas.drawArc(oval, -90 + confirmProgress / 2, freeProgress, true, paint);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float h = getHeight();
		float w = getWidth();

		paint.setColor(colorYellow);
		Path path = new Path();
		path.reset();
		path.addCircle(centerX, centerY, outerRadius, Path.Direction.CCW);

		path.close();
		canvas.drawPath(path, paint);

		drawProgress(canvas);

		path.reset();
		paint.setColor(Color.WHITE);
		path.addCircle(centerX, centerY, innerRadius, Path.Direction.CCW);

		path.close();
		// Drawn last so it covers the centre of every wedge, turning the pie into a ring.
		canvas.drawPath(path, paint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Recomputes the geometry on every layout pass, so a size change takes effect.
		initLayout();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setConfirmProgress(float confirmProgress) {
		this.confirmProgress = confirmProgress;
	}

	/**
	 * Only this setter redraws; setConfirmProgress and setRemindedProgress just store their
	 * values.
	 */
	public void setHours(float totalHours, float freeHours, float confirmHours, float remindHours) {
		this.totalHours = totalHours;
		this.freeHours = freeHours;
		this.confirmHours = confirmHours;
		this.remindHours = remindHours;
		invalidate();
	}

	public void setRemindedProgress(float remindedProgress) {
		this.remindedProgress = remindedProgress;
	}

	public void setText(String text) {
		this.text = text;
	}


}
