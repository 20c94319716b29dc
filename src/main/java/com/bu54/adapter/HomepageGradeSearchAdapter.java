package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.db.MetaGrade;
import com.bu54.util.Util;

import java.util.List;

/**
 * Grade rows of the search page's subject menu; the chosen grade is highlighted.
 */
public class HomepageGradeSearchAdapter extends BaseAdapter {
	private Context context;
	private List<MetaGrade> list;
	/** The chosen row, shown highlighted; -1 is none. */
	private int pos = -1;

	public HomepageGradeSearchAdapter(Context context, List<MetaGrade> list) {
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
		// Every bind sets a background, because recycled rows keep their last one.
		convertView.setBackgroundColor(context.getResources().getColor(
				position == pos ? R.color.chat_bg : R.color.transparent));
		holder.nameText.setText(list.get(position).getName());
		return convertView;
	}

	/** Marks the chosen row; the caller redraws with notifyDataSetChanged. */
	public void setPos(int pos) {
		this.pos = pos;
	}

	private class ViewHolder {
		TextView nameText;
	}
}
