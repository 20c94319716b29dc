/*
 * Draws a fixed message icon at the bottom-left of the view. When the text is non-empty and not
 * "0", it also draws a filled orange circle centred on the icon's top-right corner, with the text
 * centred inside it. onMeasure fixes the size at the icon size plus one bubble radius in each
 * direction, so the bubble fits above and to the right. onDraw does not call super, so the
 * TextView never draws its own text.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bu54.R;

public class RemindView extends TextView
{
	private Bitmap icon;
	private int iconWidth;
	private int iconHeight;
	/**
	 * Replaced in init by the width_remind_icon dimen.
	 */
	private int bubbleRadius = 20;

	Paint paint = new Paint();

	public RemindView(Context context)
	{
		super(context);
		init();
	}

	public RemindView(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
		init();
	}

	public RemindView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
	{
		super(paramContext, paramAttributeSet, paramInt);
		init();
	}

	private void init()
	{
		// The icon_message1 drawable must be a BitmapDrawable, or this cast fails.
		icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_message1)).getBitmap();
		iconWidth = icon.getWidth();
		iconHeight = icon.getHeight();
		bubbleRadius = (int) getResources().getDimension(R.dimen.width_remind_icon);
		paint.setAntiAlias(true);// 设置画笔的锯齿效果
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#FF6036"));
	}

	/**
	 * The baseline comes from the band height alone, so it is measured from y = 0; onDraw passes
	 * ystart as 0. For example, a band of 40 with font height 30 and fm.bottom 7 gives 40 - 5 =
	 * 35, so the baseline is 28. That places the text's top and bottom 5 pixels inside the band.
	 */
	public void drawText(Canvas canvas, CharSequence s, float xstart, float xend, float ystart, float yend)
	{
		Paint p = new Paint();
		p.setColor(0xffffffff);
		p.setTextSize(getTextSize());// 字体大小
		p.setTextAlign(Paint.Align.CENTER);
		p.setAntiAlias(true);// 去锯齿

		Paint.FontMetrics fm = p.getFontMetrics();
		float fh = fm.bottom - fm.top;

		float circleheight = yend - ystart;// 圆的高度
		// 计算baseline
		circleheight = circleheight - (circleheight - fh) / 2.0f;
		float baseline = circleheight - fm.bottom;

		canvas.drawText(s.toString(), xstart + (xend - xstart) / 2, baseline, p);// 绘制文字
	}

	protected void onDraw(Canvas canvas)
	{
		canvas.drawBitmap(icon, 0, getHeight() - iconHeight, paint);
		if (!TextUtils.isEmpty(getText()) && !"0".equals(getText()))
		{
			// With an icon of 40x40 and a radius of 10, the view is 50x50 and the icon sits at y
			// 10. The circle is centred at (40, 10) and spans x 30 to 50 and y 0 to 20, which is
			// the band handed to drawText.
			canvas.drawCircle(iconWidth, getHeight() - iconHeight, bubbleRadius, paint);
			drawText(canvas, getText(), iconWidth - bubbleRadius, getWidth(), 0, bubbleRadius * 2);
		}
	}

	/**
	 * Ignores the parent's specs entirely.
	 */
	protected void onMeasure(int paramInt1, int paramInt2)
	{
		super.onMeasure(MeasureSpec.makeMeasureSpec(iconWidth + bubbleRadius, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(iconHeight + bubbleRadius, MeasureSpec.EXACTLY));
	}
}
