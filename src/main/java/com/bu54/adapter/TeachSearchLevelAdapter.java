/*
 * Lists teacher levels by their level name and highlights one chosen row. The highlighted position
 * is kept in pos. setPos only stores it, so the caller must call notifyDataSetChanged afterwards
 * for the change to show.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.TeacherPriceVO;
import com.bu54.util.Util;

import java.util.List;

public class TeachSearchLevelAdapter extends BaseAdapter {
	private List<TeacherPriceVO> levels;
	Context context;

	/**
	 * -1 matches no row, so at first nothing is highlighted.
	 */
	private int pos = -1;

	public TeachSearchLevelAdapter(Context context,
			List<TeacherPriceVO> levels) {
		this.levels = levels;
		this.context = context;
	}

	public int getCount() {
		if (!Util.isNullOrEmpty(levels)) {
			return levels.size();
		}
		return 0;
	}

	public Object getItem(int arg0) {
		if (!Util.isNullOrEmpty(levels)) {
			return levels.get(arg0);
		}
		return null;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public int getPos() {
		return pos;
	}

	public View getView(int position, View convertView,
			ViewGroup parent) {
		View view;
		LevelViewHolder holder;
		if (convertView == null) {
			holder = new LevelViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.homepage_search_item, null);
			holder.nameText = (TextView) view.findViewById(R.id.tv);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (LevelViewHolder) view.getTag();
		}
		// Every row gets a background, either the highlight colour or transparent, so a recycled
		// row does not keep an old highlight.
		if (position == getPos()) {
			view.setBackgroundColor(context.getResources().getColor(
					R.color.chat_bg));
		} else
			view.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
		TeacherPriceVO level = levels.get(position);
		holder.nameText.setText(level.getNewLevel());
		return view;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	private class LevelViewHolder {
		TextView nameText;
	}

}
