/*
 * Makes a RelativeLayout measure its height with the same spec as its width.
 */
package com.bu54.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形布局，设置宽、高都是宽度
 */
public class SquareRelativeLayout extends RelativeLayout {

	public SquareRelativeLayout(Context context) {
		super(context);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs,
								int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec as both specs sizes the height by the width's rules, so 300 px
		// wide gives 300 px tall.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
