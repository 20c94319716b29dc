/*
 * Draws a vertical countdown bar: a grey full-height line, an active-colored segment rising from
 * the bottom in proportion to progress over max, and a clock icon riding the top of that segment.
 * Callers set max and progress; while either is not positive only the grey icon at the bottom is
 * drawn.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.bu54.R;

public class CountDownProgressView extends View {

	private Bitmap activeBitmap;

	private Bitmap inactiveBitmap;

	private float lineWidth;

	int inactiveColor;

	int activeColor;

	Paint paint;

	/**
	 * Stays -1 until set, which keeps the view in its inactive state.
	 */
	private int max = -1;

	private int progress = -1;

	public CountDownProgressView(Context context) {
		super(context);

		init();
		afterInit();
	}

	public CountDownProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
		afterInit();
	}

	private void init() {
		BitmapDrawable active = (BitmapDrawable)getResources().getDrawable(R.drawable.icon_time);
		BitmapDrawable inactive = (BitmapDrawable)getResources().getDrawable(R.drawable.icon_time_grey);

		activeBitmap = active.getBitmap();
		inactiveBitmap = inactive.getBitmap();

		lineWidth = getResources().getDimension(R.dimen.width_countdown_line);

		inactiveColor = Color.parseColor("#D3D3D3");
		activeColor = Color.parseColor("#50D8C0");

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(lineWidth);
	}

	private void afterInit() {
		
	}

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int centerX = getWidth() / 2;

		paint.setColor(inactiveColor);
		canvas.drawLine(centerX, 0, centerX, getHeight(), paint);

		if (max > 0 && progress > 0) {

			// Multiplying before dividing keeps integer precision; e.g. height 200, max 60,
			// progress 15 gives 15*200/60 = 50, a segment from y 200 up to 150.
			int lineHeight = progress * getHeight() / max;

			paint.setColor(activeColor);
			canvas.drawLine(centerX, getHeight(), centerX, getHeight() - lineHeight, paint);

			// The icon's travel range leaves room for its height; e.g. height 200 and icon 20 give
			// 180, so progress 15 of 60 puts the top at 180 - 45 = 135.
			int bitmapHeight = getHeight() - inactiveBitmap.getHeight();
			int bitmapTop = progress * bitmapHeight / max;
			int top = bitmapHeight - bitmapTop;
			canvas.drawBitmap(activeBitmap, 0, top, paint);
		} else {
			canvas.drawBitmap(inactiveBitmap, 0, getHeight() - inactiveBitmap.getHeight(), paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is capped at the icon width whatever the parent's spec, so the line's center
		// matches the icon's.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(activeBitmap.getWidth(), MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * Only stores the value; the next onDraw picks it up.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

}
