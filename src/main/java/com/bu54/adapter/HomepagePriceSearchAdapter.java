package com.bu54.adapter;

import android.content.Context;

import com.bu54.net.vo.TeacherPriceVO;

import java.util.List;

/**
 * Teacher price-level rows of the search page's price menu.
 */
public class HomepagePriceSearchAdapter extends HomepageSearchAdapter<TeacherPriceVO> {

	public HomepagePriceSearchAdapter(Context context, List<TeacherPriceVO> list) {
		super(context, list);
	}

	@Override
	protected String nameOf(TeacherPriceVO item) {
		return item.getNewLevel();
	}
}
