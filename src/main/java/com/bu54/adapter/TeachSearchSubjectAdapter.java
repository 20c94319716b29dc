/*
 * Lists subjects from maps by their "name" entry and highlights one chosen row with a line colour.
 * setPos stores the chosen position without redrawing, so notifyDataSetChanged must follow it. A
 * position of -1 highlights nothing.
 */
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
import java.util.Map;

public class TeachSearchSubjectAdapter extends BaseAdapter {
	private List<Map<String, Object>> subjects;
	Context context;

	private int pos = -1;

	public TeachSearchSubjectAdapter(Context context,
			List<Map<String, Object>> subjectList) {
		this.subjects = subjectList;
		this.context = context;
	}

	public int getCount() {
		if (!Util.isNullOrEmpty(subjects)) {
			return subjects.size();
		}
		return 0;
	}

	public Object getItem(int arg0) {
		if (!Util.isNullOrEmpty(subjects)) {
			return subjects.get(arg0);
		}
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public int getPos() {
		return pos;
	}

	public View getView(int position, View convertView,
			ViewGroup parent) {
		View view;
		SubjectViewHolder holder;
		if (convertView == null) {
			holder = new SubjectViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.homepage_search_item, null);
			holder.nameText = (TextView) view.findViewById(R.id.tv);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (SubjectViewHolder) view.getTag();
		}
		// Both cases are set because a recycled row view still carries the background of the row
		// it showed before.
		if (position == getPos()) {
			view.setBackgroundColor(context.getResources().getColor(
					R.color.line_color));
		} else
			view.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
		Map<String, Object> subject = subjects.get(position);
		// The "name" entry must be a String, or the cast throws.
		holder.nameText.setText((String) subject.get("name"));
		return view;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	private class SubjectViewHolder {
		TextView nameText;
	}

}
