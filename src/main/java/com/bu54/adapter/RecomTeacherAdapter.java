/*
 * Shows a list of maps as checkbox rows, each labelled from its "name" entry and checked from its
 * "status" entry; setData swaps in a whole new list and redraws.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bu54.R;

import java.util.List;
import java.util.Map;

public class RecomTeacherAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> dataList;

	public RecomTeacherAdapter(Context context, List<Map<String, Object>> list) {

		this.context = context;
		this.dataList = list;
	}

	public int getCount() {
		if (dataList != null && dataList.size() > 0) {
			return dataList.size();
		}
		return 0;
	}

	public Object getItem(int arg0) {
		if (dataList != null && dataList.size() > 0) {
			return dataList.get(arg0);
		}
		return null;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int pos, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A new row inflates the layout and keeps its checkbox in the tag, and a reused row reads
		// the checkbox back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.teacher_evaluation_item, null);
			holder.checkbox = (CheckBox) view.findViewById(R.id.cb);

			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();

		}
		
		// Each map must hold a String under "name" and a non-null Boolean under "status". The
		// Boolean is unboxed when it is passed to setChecked, so a null value would throw.
		Map<String, Object> data = dataList.get(pos);
		
		holder.checkbox.setText((String)data.get("name"));
		
		Boolean valueObj = (Boolean) data.get("status");
		
		holder.checkbox.setChecked(valueObj);
		
		
		
		return view;
	}
	public void setData(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public class ViewHolder {

		public CheckBox checkbox;
	}

}
