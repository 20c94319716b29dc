/*
 * Pages through a fixed list of prebuilt views. Each page is added to the container when needed
 * and removed when destroyed, and the view itself serves as the page key.
 */
package com.bu54.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class StartViewPagerAdapter extends PagerAdapter {

	ArrayList<View> pages;

	public StartViewPagerAdapter(ArrayList<View> pages) {
		this.pages = pages;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
	}

	public int getCount() {

		return pages.size();
	}

	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	/**
	 * A plain identity check is enough because instantiateItem returns the page view itself.
	 */
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}
}
