package com.bu54.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bu54.R;
import com.bu54.util.Util;

import java.util.List;
import java.util.Map;

/**
 * Grade or subject cells of SubjectSelectActivity: each map gives the label under "text" and
 * whether it is chosen under "tag" (Boolean). The screen toggles the cell's checkbox on a tap.
 */
public class SubjectAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> dataList;

	public SubjectAdapter(Context context, List<Map<String, Object>> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	public int getCount() {
		return !Util.isNullOrEmpty(dataList) ? dataList.size() : 0;
	}

	public Object getItem(int position) {
		return !Util.isNullOrEmpty(dataList) ? dataList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.subject_new_item, null);
			holder.checkbox = (CheckBox) view.findViewById(R.id.cb);
			// The cell, not the box, takes the tap, so the grid's item click sees it.
			holder.checkbox.setClickable(false);
			holder.checkbox.setFocusable(false);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		Map<String, Object> data = dataList.get(position);
		Object text = data.get("text");
		holder.checkbox.setText(text == null ? "" : text.toString());
		Object tag = data.get("tag");
		holder.checkbox.setChecked(tag instanceof Boolean && (Boolean) tag);
		return view;
	}

	/** Replaces the list and redraws the cells. */
	public void setData(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		public CheckBox checkbox;
	}
}
