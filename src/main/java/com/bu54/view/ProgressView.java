/*
 * Draws a recording progress bar as back-to-back filled rectangles, one per recorded clip of the
 * `MediaObject` set via `setData`. Each rectangle is sized by its share of the larger of
 * `maxDuration` and the total recorded duration. A main-thread `Handler` keeps redrawing every 300
 * ms while the view is attached, toggling `blinkVisible` on each tick. `start`/`stop` only set the
 * `running` flag checked by message 1.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.bu54.R;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.DeviceUtils;

import java.util.Iterator;

public class ProgressView extends View {
	private Paint paint;
	private MediaObject mediaObject;
	private int maxDuration;
	private boolean running;
	private int lineWidth;
	private boolean blinkVisible;
	private boolean detached;

	public ProgressView(Context context) {
		super(context);
		initView();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		paint = new Paint();
		lineWidth = DeviceUtils.dipToPX(getContext(), 1);
		setBackgroundColor(getResources().getColor(R.color.transparent));
		paint.setColor(0xff45c01a);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Created when the view is constructed, so it runs on that thread's looper. Message 0 is the
	 * repeating 300 ms redraw tick, and message 1 is a one-off redraw.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				invalidate();
				blinkVisible = !blinkVisible;
				if (!detached) {
					// Rescheduling stops once the view is detached, which ends the loop.
					sendEmptyMessageDelayed(0, 300);
				}
				break;
			case 1:
				invalidate();
				if (running) {
					// While running, a redraw request also starts the 0 tick after 50 ms.
					sendEmptyMessageDelayed(0, 50);
				}
				break;
			}
			super.dispatchMessage(msg);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		detached = false;
		// Each attach starts a fresh tick loop; detaching removes pending ticks so a later attach
		// does not run two loops.
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
		handler.removeMessages(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int l = 0;
		if (mediaObject != null && mediaObject.getMedaParts() != null) {
			Iterator<MediaObject.MediaPart> it = mediaObject.getMedaParts()
					.iterator();
			boolean has = it.hasNext();
			int maxDuration = this.maxDuration;
			int duration = mediaObject.getDuration();
			// The scale grows to the recorded total when recording runs past `maxDuration`, so the
			// bar never draws past the view's width.
			if (duration > this.maxDuration) {
				maxDuration = duration;
			}

			int d = 0;// 当前片段位置
			while (has) {
				MediaObject.MediaPart part = it.next();
				d = part.getDuration();
				// Example: a width of 600, a maximum of 10000 and clips of 2000 and 3000 give
				// rectangles from 0 to 120 and from 120 to 300. Each right edge becomes the next
				// left edge.
				int r = (int) ((d * 1f / (maxDuration * 1f)) * width + l);
				canvas.drawRect(l, 0, r, height, paint);
				l = r;
				has = it.hasNext();
			}
		}
	}

	public void setData(MediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}
}
