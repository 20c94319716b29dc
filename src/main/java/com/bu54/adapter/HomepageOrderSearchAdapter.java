package com.bu54.adapter;

import android.content.Context;

import com.bu54.db.Order;

import java.util.List;

/**
 * Sort-order rows of the search page's sort menu.
 */
public class HomepageOrderSearchAdapter extends HomepageSearchAdapter<Order> {

	public HomepageOrderSearchAdapter(Context context, List<Order> list) {
		super(context, list);
	}

	@Override
	protected String nameOf(Order item) {
		return item.getName();
	}
}
