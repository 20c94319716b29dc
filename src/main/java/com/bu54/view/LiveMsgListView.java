/*
 * Caps a ListView's height after each layout at 120 units scaled by the shared UI height multiple.
 */
package com.bu54.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bu54.util.GlobalCache;

public class LiveMsgListView extends ListView
{

	public LiveMsgListView(Context context)
	{
		super(context);
	}

	public LiveMsgListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LiveMsgListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int width = getWidth();
		int totalHeight = getHeight();
		// Example: a factor of 2 gives a 240 px cap. A 300 px list is set to 240, which triggers
		// another layout that no longer exceeds the cap. The cast requires the parent to be a
		// LinearLayout.
		int maxHeight = (int)(GlobalCache.getInstance().getUiHeightMultiple() * 120);
		if(totalHeight > maxHeight){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getLayoutParams();
			params.height = maxHeight;
			setLayoutParams(params);
		}
	}

}
