/*
 * Draws a horizontal countdown bar: a grey full-width line through the middle, an active segment
 * growing leftwards from the right edge in proportion to progress over max, and a clock icon at
 * its left end. setProgress redraws at once; without positive max and progress only the grey icon
 * at the right edge is drawn.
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

public class CountDownProgressView1 extends View {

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

	public CountDownProgressView1(Context context) {
		super(context);

		init();
		afterInit();
	}

	public CountDownProgressView1(Context context, AttributeSet attrs) {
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

		int centerY = getHeight() / 2;

		paint.setColor(inactiveColor);
		canvas.drawLine(0, centerY, getWidth(), centerY, paint);

		if (max > 0 && progress > 0) {

			// Width of the active segment; e.g. width 300, max 60, progress 20 gives 20*300/60 =
			// 100, drawn from x 300 to 200.
			int lineWidth = progress * getWidth() / max;

			paint.setColor(activeColor);
			canvas.drawLine(getWidth(), centerY, getWidth()-lineWidth, centerY, paint);

			// The icon's travel range keeps it inside the view; with an icon 30 wide it is 270, so
			// the example gives left = 270 - 90 = 180.
			int bitmapWidth = getWidth() - activeBitmap.getWidth();
			int bitmapLeft = progress * bitmapWidth / max;
			int left = bitmapWidth - bitmapLeft;
			canvas.drawBitmap(activeBitmap, left, 0, paint);
		} else {
			canvas.drawBitmap(inactiveBitmap, getWidth() - inactiveBitmap.getWidth(), 0, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is capped at the icon height so the line runs through the icon's middle.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(activeBitmap.getHeight(), MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// Redraws right away so each new value shows.
		invalidate();
	}

}
