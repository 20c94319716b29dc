/*
 * A LinearLayout that sets its height so that a bitmap background keeps its aspect ratio at the
 * measured width.
 */
package com.bu54.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScaleImageBgLayout extends LinearLayout
{

	public ScaleImageBgLayout(Context context)
	{
		super(context);
	}

	public ScaleImageBgLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@TargetApi(11)
	public ScaleImageBgLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int w = MeasureSpec.getSize(widthMeasureSpec);
		if (w > 0 && getBackground() != null) {
			Drawable drawable = getBackground();
			if (drawable instanceof BitmapDrawable) {
		        Bitmap img = ((BitmapDrawable) drawable).getBitmap();
		        // Example: a width of 720 with a 360x200 bitmap gives (720 / 360) × 200 = 400.
		        int h = (int) (((float) w / img.getWidth()) * img.getHeight());
		        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		        return;
			}
		}
        // Without a bitmap background, or with width 0, the width spec is also passed as the
        // height spec, so height gets the same mode and size as width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

}
