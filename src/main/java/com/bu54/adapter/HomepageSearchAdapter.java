package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.util.Util;

import java.util.List;

/**
 * The rows of one of the search page's menus (city, grade, subject, price, order): one name a row.
 */
public abstract class HomepageSearchAdapter<T> extends BaseAdapter {
	protected final Context context;
	private final List<T> list;

	protected HomepageSearchAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/** The text a row shows for its item. */
	protected abstract String nameOf(T item);

	public int getCount() {
		return !Util.isNullOrEmpty(list) ? list.size() : 0;
	}

	public Object getItem(int position) {
		return !Util.isNullOrEmpty(list) ? list.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.homepage_search_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(nameOf(list.get(position)));
		return convertView;
	}
}
