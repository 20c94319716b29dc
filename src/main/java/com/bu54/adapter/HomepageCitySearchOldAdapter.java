/*
 * Lists AreaResponse items by their city name. All row handling comes from HomepageSearchAdapter;
 * this class supplies only the row text, through nameOf.
 */
package com.bu54.adapter;

import android.content.Context;

import com.bu54.net.vo.AreaResponse;

import java.util.List;

/**
 * City rows of the search page's city menu.
 */
public class HomepageCitySearchOldAdapter extends HomepageSearchAdapter<AreaResponse> {

	public HomepageCitySearchOldAdapter(Context context, List<AreaResponse> list) {
		super(context, list);
	}

	@Override
	protected String nameOf(AreaResponse item) {
		return item.getCity();
	}
}
