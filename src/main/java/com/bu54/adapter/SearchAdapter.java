/*
 * Lists search-history strings from a plain array, one text row each, reusing rows through a
 * tagged holder. setData swaps in a new array and redraws; a null or empty array gives no rows.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;

/**
 * 搜索历史适配器
 */
public class SearchAdapter extends BaseAdapter {

	private Context context;
	private String[] history;

	public SearchAdapter(Context context, String[] history) {
		this.context = context;
		this.history = history;
	}

	public int getCount() {
		if (history != null && history.length != 0)
			return history.length;
		else
			return 0;
	}

	public Object getItem(int position) {
		// An empty or null history yields an empty string here rather than null.
		if (history != null && history.length != 0)
			return history[position];
		else
			return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.activity_search_item, null);
			holder.mTextViewContent = (TextView) convertView.findViewById(R.id.textcontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Indexes the array directly, relying on getCount to keep position in range.
		holder.mTextViewContent.setText(history[position]);
		return convertView;
	}
	
	public void setData(String[] history) {
		this.history = history;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		public TextView mTextViewContent;
	}
}
