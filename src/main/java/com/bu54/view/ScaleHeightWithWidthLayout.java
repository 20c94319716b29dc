/*
 * A RelativeLayout whose height is always its width times a scale factor. When attrs are given,
 * the scale comes from the first ScaleHeightWithWidthLayout styleable attribute, defaulting to
 * 1.364. The code-only constructor keeps 1.6129. A scale of 0 or less leaves measuring unchanged.
 */
package com.bu54.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bu54.R;
import com.bu54.util.LogUtil;

public class ScaleHeightWithWidthLayout extends RelativeLayout
{
	float	scale	= 1.6129f;


	public ScaleHeightWithWidthLayout(Context context)
	{
		super(context);
	}
	
	public ScaleHeightWithWidthLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		initScale(attrs);
	}

	public ScaleHeightWithWidthLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		initScale(attrs);
	}
	
	private void initScale(AttributeSet attrs) {
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ScaleHeightWithWidthLayout);
		scale = ta.getFloat(0, 1.364f);
		ta.recycle();
		
		LogUtil.d("fbb", "mScale:" + scale);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Example: a width of 360 at 1.364 gives 491.04, which truncates to an exact height of
		// 491.
		if (scale > 0) {
	        int w = MeasureSpec.getSize(widthMeasureSpec);
	        int h = (int) (w * scale);
	        
			LogUtil.d("fbb", "mScale width:" + w);
			LogUtil.d("fbb", "mScale height:" + h);
	        heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		}
		
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
