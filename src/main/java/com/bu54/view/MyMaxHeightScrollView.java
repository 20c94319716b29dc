/*
 * ScrollView that caps its height at maxHeight, read from its styled attribute or, when that is
 * absent, 181 times GlobalCache's UI height multiple.
 */
package com.bu54.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.bu54.R;
import com.bu54.util.GlobalCache;

/**
 * 限制最大高度的ScrollView
 */
public class MyMaxHeightScrollView extends ScrollView {
	private int maxHeight;

	public MyMaxHeightScrollView(Context context) {
		this(context, null);
	}

	public MyMaxHeightScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyMaxHeightScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// 读取自定义属性
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MyMaxHeightScrollView);
		// 获得默认最大高度值
		maxHeight = (int) a.getDimension(0, GlobalCache.getInstance()
				.getUiHeightMultiple() * 181);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度超过最大值时限定为最大高度
		if (MeasureSpec.getSize(heightMeasureSpec) >= maxHeight) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
