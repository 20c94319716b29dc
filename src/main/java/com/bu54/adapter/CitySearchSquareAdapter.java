/*
 * Backs a city picker with an extra leading row labelled "不限", so row 0 stands for no city filter
 * and row n shows cities.get(n-1). A caller marks one row with setPos, and getView gives that row
 * its own background color. setPos only stores the index and does not call notifyDataSetChanged,
 * so the caller has to trigger the redraw.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.bean.Area;

import java.util.List;

public class CitySearchSquareAdapter extends BaseAdapter {
	
	private class CityItemHolder // 列表Item的UI
	{
		TextView nameView;
	}

	Context context;
	List<Area> cities;
	/**
	 * Row index chosen through setPos. The default of -1 matches no row, so nothing is highlighted
	 * until it is set.
	 */
	private int pos = -1;

	public CitySearchSquareAdapter(Context context, List<Area> cities) {
		this.cities = cities;
		this.context = context;

	}

	@Override
	public int getCount() {
		// One more than the list size, to make room for the leading "不限" row; with three cities,
		// getCount returns 4.
		return cities.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 has no city of its own, so it returns the first city, while rows above 0 shift
		// back by one. On an empty list, row 0 throws IndexOutOfBoundsException from get(0).
		if(position>0)
		return cities.get(position-1);
		else
			return cities.get(0);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public int getPos() {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityItemHolder holder;
		if (convertView == null) {
			holder = new CityItemHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.square_search_item, null);

			holder.nameView = (TextView) convertView.findViewById(R.id.tv);

			convertView.setTag(holder);

		} else {
			holder = (CityItemHolder) convertView.getTag();

		}
		
		// The highlighted index is compared with the adapter position, which counts the "不限" row,
		// not with the index into cities.
		if(position == getPos()) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.background_color));
		
		}else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.color_diglog_background));
		}
		
		if(position ==0){
			holder.nameView.setText("不限");
		}else{
		// Rows after 0 are offset by one into cities, matching getItem, so row 1 shows
		// cities.get(0).
		String cityName = cities.get(position-1).getCityName();
		holder.nameView.setText(cityName);
		}
		
		return convertView;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
}
