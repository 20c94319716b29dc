package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.db.Order;
import com.bu54.util.Util;

import java.util.List;

/**
 * Sort-order rows of the search page's sort menu.
 */
public class HomepageOrderSearchAdapter extends BaseAdapter {
	private Context context;
	private List<Order> list;

	public HomepageOrderSearchAdapter(Context context, List<Order> list) {
		this.context = context;
		this.list = list;
	}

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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.homepage_search_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(list.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		TextView nameText;
	}
}
