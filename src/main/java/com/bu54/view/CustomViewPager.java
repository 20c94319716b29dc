/*
 * A ViewPager that sizes its height to the current page, with a floor of minHeight (242 dp
 * converted to pixels). Each measure pass measures every child at full height and stores each
 * child's floored height as its tag. Children go into map by child index until three are stored.
 * After that, only the current item's entry is refreshed. The pager then measures itself with an
 * EXACTLY height taken from that data.
 */
package com.bu54.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.bu54.util.Util;

import java.util.HashMap;
import java.util.Map;

public class CustomViewPager extends ViewPager {
	/**
	 * The map is public and can be replaced through setMap. Its size reaching three switches
	 * onMeasure from filling the map to refreshing only the current entry.
	 */
	public Map<Integer, View> map;
	
	
	private int minHeight;
	
	public CustomViewPager(Context context) {
		this(context, null);
	}
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new HashMap<Integer, View>(3);
		minHeight = Util.dip2px(context, 242);
	}

	public Map<Integer, View> getMap() {
		return map;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void setMap(Map<Integer, View> map) {
		this.map = map;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int compareHeight = 0;
		for(int i = 0; i < getChildCount(); i++){
			View child = getChildAt(i);
			// An UNSPECIFIED height lets each child report its whole content height, not a height
			// clipped by the pager.
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = child.getMeasuredHeight();
			if(map.size() >= 3) {
				View view = map.get(getCurrentItem());
				if(child.equals(view)){
					if(h > minHeight)  h = h;
					else h = minHeight;
					child.setTag(Integer.valueOf(h));
					map.put(getCurrentItem(), child);
				}
			}else{
				// Height floor example with minHeight at 400 px: h = 300 gives a tag of 400, and h
				// = 520 gives 520.
				child.setTag(Integer.valueOf(h > minHeight ? h : minHeight));
				map.put(i, child);
				if(i == getCurrentItem()){
					if(h > compareHeight){
						if(h > minHeight) h = h;
						else h = minHeight;
						compareHeight = h;
					}
				}
			}
		}
		
		
		int height = compareHeight > 0 ? compareHeight : minHeight;
		View current = map.get(getCurrentItem());
		// Once the map has three entries, compareHeight stays 0, so the height comes only from the
		// current entry's tag, or minHeight when that entry is missing.
		if((map.size() >= 3) && current != null) {
			// Once three views are cached, the height is read from the current item's entry
			// when it has one.
			height = ((Integer)(current.getTag())).intValue();
		}
		// EXACTLY makes the pager take this height whatever the parent spec allowed.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
}
