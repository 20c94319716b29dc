/*
 * A TextView that can draw a reminder badge: a filled circle in its top-right corner with white
 * text centered inside it. The badge is shown only when the remind text is non-empty and is not
 * "0". setRemindText stores the text and requests a redraw, and onDraw paints the badge over the
 * normal text.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bu54.R;

public class ServiceView extends TextView {
	Paint paint = new Paint();
	private int iconRadius = 20;
	private String remindText;
	private int textSize;

	public ServiceView(Context context) {
		super(context);
		initPaint();
	}

	public ServiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public ServiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		iconRadius = (int) getResources().getDimension(R.dimen.width_remind_icon);
		textSize = (int) getResources().getDimension(R.dimen.textsize_smaller);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#FF6036"));
	}

	private void drawCenteredText(Canvas canvas, CharSequence text, float left, float right, float top, float bottom) {
		Paint mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(textSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setAntiAlias(true);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float fontTotalHeight = fm.bottom - fm.top;
		// The text box is centered in a band starting at y 0, which is what onDraw passes as top.
		// For example, with a band 40 px high, a font height of 30 and fm.bottom 6, the baseline
		// is 40 − 5 − 6 = 29.
		float newY = (bottom - top) - (bottom - top - fontTotalHeight) / 2 - fm.bottom;
		canvas.drawText(text.toString(), left + (right - left) / 2, newY, mPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!TextUtils.isEmpty(remindText) && !"0".equals(remindText)) {
			int x1 = getWidth() - this.iconRadius;
			int y1 = this.iconRadius;
			canvas.drawCircle(x1, y1, this.iconRadius, paint);
			this.drawCenteredText(canvas, remindText, getWidth() - this.iconRadius * 2, getWidth(), 0, this.iconRadius * 2);
		}
	}

	public void setRemindText(String str) {
		this.remindText = str;
		// postInvalidate can be called from any thread, so the badge can be updated off the UI
		// thread.
		postInvalidate();
	}
}
