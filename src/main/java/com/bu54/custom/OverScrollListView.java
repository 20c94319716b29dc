/*
 * ListView with a transparent footer view, at first match-parent, whose height setOverScrollMode
 * sets to the list's measured height minus that of its first visible child.
 */
package com.bu54.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.bu54.R;

public class OverScrollListView extends ListView {
	private View footerView;

	public OverScrollListView(Context context) {
		super(context);
		init(context);
	}

	public OverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		footerView = new View(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		footerView.setLayoutParams(params);
		footerView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		addFooterView(footerView);
	}

	public void setOverScrollMode() {
		LayoutParams params;
		// Needs a finished measure pass and at least one child; a 900px list whose first child is
		// 120px gets a 780px footer.
		int height = this.getMeasuredHeight() - getChildAt(0).getMeasuredHeight();

		params = (LayoutParams) footerView.getLayoutParams();
		params.height = height;
		footerView.setLayoutParams(params);
	}
}
