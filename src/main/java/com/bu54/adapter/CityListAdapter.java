/*
 * Feeds a spinner with the names of a list of CityListItemBean items, using the platform's simple
 * spinner layouts for the closed field and for the open list. Both getView and getDropDownView go
 * through bind, which reuses or inflates a row and writes the item's name into that layout's text
 * view.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.bean.CityListItemBean;
import com.bu54.util.Util;

import java.util.List;

/**
 * Province, city or district names for the invoice address spinners.
 */
public class CityListAdapter extends BaseAdapter {

	private Context context;
	private List<CityListItemBean> list;

	public CityListAdapter(Context context, List<CityListItemBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// getCount and getItem guard on Util.isNullOrEmpty, but bind does not, so bind relies on
		// the spinner asking only for positions below getCount.
		return !Util.isNullOrEmpty(list) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return !Util.isNullOrEmpty(list) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Inflating with the parent and attachToRoot false gives the row the parent's layout params
	 * without adding it to the parent. text1 is the id that both simple spinner layouts use.
	 */
	private View bind(int position, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		TextView nameText = (TextView) convertView.findViewById(android.R.id.text1);
		nameText.setText(list.get(position).getName());
		return convertView;
	}
}
