package com.bu54.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bu54.R;
import com.bu54.db.MetaGrade;

import java.util.List;

/**
 * Grade rows of the search page's subject menu; the chosen grade is highlighted.
 */
public class HomepageGradeSearchAdapter extends HomepageSearchAdapter<MetaGrade> {
	/** The chosen row, shown highlighted; -1 is none. */
	private int pos = -1;

	public HomepageGradeSearchAdapter(Context context, List<MetaGrade> list) {
		super(context, list);
	}

	@Override
	protected String nameOf(MetaGrade item) {
		return item.getName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// Every bind sets a background, because recycled rows keep their last one.
		row.setBackgroundColor(context.getResources().getColor(
				position == pos ? R.color.chat_bg : R.color.transparent));
		return row;
	}

	/** Marks the chosen row; the caller redraws with notifyDataSetChanged. */
	public void setPos(int pos) {
		this.pos = pos;
	}
}
