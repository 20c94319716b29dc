/*
 * A ScrollView that lets mostly horizontal drags reach its children and takes over mostly vertical
 * ones. ACTION_DOWN records the start point. On a move, once either axis has travelled more than
 * 20 px, it intercepts unless the horizontal distance is larger.
 */
package com.bu54.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class Bu54ScrollView extends ScrollView {

	private float x;
	private float y;

	public Bu54ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Bu54ScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		try {
			// The superclass is still called so ScrollView keeps its own tracking, but its result
			// is ignored; an IllegalArgumentException from it is only printed.
			super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = ev.getX();
			y = ev.getY();
			return false;

		case MotionEvent.ACTION_MOVE:
			float currX = ev.getX();
			float currY = ev.getY();
			// Example: from a down at (0,0), a move to (30,10) returns false and the child keeps
			// it. A move to (10,25) returns true. A move to (25,25) is also intercepted.
			boolean xMoved = Math.abs(currX - x) > 20;
			boolean yMoved = Math.abs(currY - y) > 20;
			if (xMoved || yMoved) {
				// 横向滑动不拦截，纵向滑动拦截
				if (Math.abs(currX - x) > Math.abs(currY - y)) {
					return false;
				}
				return true;
			}
			break;

		default:
			break;
		}
		return false;
	}
}
