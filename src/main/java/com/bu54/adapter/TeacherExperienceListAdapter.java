/*
 * Binds a list of TeacherExperienceVO records to rows that show each record's content text. The
 * adapter keeps the caller's list reference, which may be null, and setData swaps it and redraws.
 * Each row's delete button is wired on every bind so it reports that row's current position.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.TeacherExperienceVO;
import com.bu54.util.Util;

import java.util.List;

/**
 * The teacher's work-experience records, each with a delete button that reports the row through
 * the OnItemClickListener given to setViewOnClick.
 */
public class TeacherExperienceListAdapter extends BaseAdapter {
	private Context context;
	private List<TeacherExperienceVO> list;
	private AdapterView.OnItemClickListener viewOnClick;

	public TeacherExperienceListAdapter(Context context, List<TeacherExperienceVO> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so the list view asks getView for no rows and
		// its unguarded list.get is not reached.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_experience, null);
			holder = new ViewHolder();
			holder.contentText = (TextView) convertView.findViewById(R.id.textview_content);
			holder.deleteButton = convertView.findViewById(R.id.button_delete);
			// The holder is kept in the tag so a recycled row reuses its looked-up views instead
			// of searching again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.contentText.setText(list.get(position).getContent());
		// The listener is replaced on each bind, so a recycled row reports the position it now
		// shows, not the one it was built for.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewOnClick != null) {
					// The parent argument is null and the id equals the position, so listeners
					// must rely on position alone.
					viewOnClick.onItemClick(null, v, position, position);
				}
			}
		});
		return convertView;
	}

	public void setViewOnClick(AdapterView.OnItemClickListener viewOnClick) {
		this.viewOnClick = viewOnClick;
	}

	/**
	 * The given list is kept as is, and notifyDataSetChanged makes the list view ask for counts
	 * and rows again.
	 */
	public void setData(List<TeacherExperienceVO> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView contentText;
		View deleteButton;
	}
}
