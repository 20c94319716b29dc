/*
 * Fills a grid of labelled cells from a list of maps, reusing each cell's label view through a
 * ViewHolder kept in the row tag. The label is the string form of the map's "name" value. Once
 * setView has supplied the grid, every bind sizes the cell square from the grid's width and its
 * column count.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.util.Util;

import java.util.List;
import java.util.Map;

/**
 * The function cells of the "mine" page. Each map gives the cell's label under "name"; an empty map
 * is a blank filler cell. Once the grid is known (setView), cells are as tall as they are wide.
 */
public class MineGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private GridView gridView;

	public MineGridViewAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	public void setView(GridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_grid, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.textview_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing "name" key, or an empty map, reads as null and gives a blank label.
		Object name = list.get(position).get("name");
		holder.nameText.setText(name == null ? "" : name.toString());
		// Before the grid has been laid out its width is 0, so cells keep the layout's own size,
		// and the column check avoids a division by zero. For example, a grid 720 px wide with 4
		// columns gives 180 × 180 cells; integer division drops any remainder.
		if (gridView != null && gridView.getWidth() > 0 && gridView.getNumColumns() > 0) {
			int side = gridView.getWidth() / gridView.getNumColumns();
			convertView.setLayoutParams(new AbsListView.LayoutParams(side, side));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView nameText;
	}
}
