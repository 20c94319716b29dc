package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.AreaResponse;
import com.bu54.util.Util;

import java.util.List;

/**
 * City rows of the search page's city menu.
 */
public class HomepageCitySearchOldAdapter extends BaseAdapter {
	private Context context;
	private List<AreaResponse> list;

	public HomepageCitySearchOldAdapter(Context context, List<AreaResponse> list) {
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
		holder.nameText.setText(list.get(position).getCity());
		return convertView;
	}

	private class ViewHolder {
		TextView nameText;
	}
}
