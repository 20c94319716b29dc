/*
 * Shows evaluation tags in a grid as checkboxes. Each map supplies the checked state under "tag"
 * and the label under "text"; setData replaces the maps and refreshes the grid.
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

public class TeacherEvaluationGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> dataList;

	public TeacherEvaluationGridViewAdapter(Context context, List<Map<String, Object>> list) {

		this.context = context;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		if (dataList != null && dataList.size() > 0) {
			return dataList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		if (dataList != null && dataList.size() > 0) {
			return dataList.get(arg0);
		}
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.teacher_evaluation_item, null);
			holder.checkbox = (CheckBox) view.findViewById(R.id.cb);

			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();

		}
		
		Map<String, Object> data = dataList.get(pos);
		
		// The "tag" value must be a non-null Boolean because setChecked unboxes it, and "text"
		// must be a String. Both are set on every bind, so a recycled checkbox never keeps the
		// state or label of the previous row.
		holder.checkbox.setChecked((Boolean) data.get("tag"));
		holder.checkbox.setText((String) data.get("text"));
		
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
