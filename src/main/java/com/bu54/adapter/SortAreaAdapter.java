/*
 * Binds a list of Area cities to rows that show the city name. At selected positions, a row also
 * shows a header holding the uppercased first character of the city's getCityJP value. The caller
 * passes the header positions as a collection of indices, so they must match the current order of
 * areas.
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
import com.bu54.util.Util;

import java.util.Collection;
import java.util.List;

/***
 * 选取城市页面 listview适配器
 */
public class SortAreaAdapter extends BaseAdapter {
	
	private List<Area> areas = null; // list中的城市
	/**
	 * Indices into areas at which a letter header is shown; when this is null or empty, no row
	 * shows a header.
	 */
	private Collection<Integer> selectedPositions = null;
	private Context context;

	public SortAreaAdapter(Context context, List<Area> Listdata, Collection<Integer> selectedPositions) {
		this.context = context;
		this.areas = Listdata;
		this.selectedPositions = selectedPositions;
	}
	
	@Override
	public int getCount() {
		if (!Util.isNullOrEmpty(areas)) {
			return areas.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (!Util.isNullOrEmpty(areas)) {
			return areas.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		Area area = areas.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_sort_city, null);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
			viewHolder.catalogText = (TextView) convertView.findViewById(R.id.textview_catalog);
			viewHolder.catalogLayout = convertView.findViewById(R.id.layout_catalog);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The header letter is the first character of getCityJP uppercased, so "abc" gives "A";
		// getCityJP must be non-empty at header positions.
		if (selectedPositions != null && selectedPositions.size() > 0
				&& selectedPositions.contains(position)) {// 是第一个
			viewHolder.catalogLayout.setVisibility(View.VISIBLE);
			viewHolder.catalogText.setText(area.getCityJP().substring(0, 1).toUpperCase());			
		} else {
			// Hidden explicitly because a recycled row may still show a header from its previous
			// position.
			viewHolder.catalogLayout.setVisibility(View.GONE);
		}
		viewHolder.titleText.setText(area.getCityName());

		return convertView;
	}

	/**
	 * Only the list is replaced; selectedPositions stays as given to the constructor, so its
	 * indices apply unchanged to the new list.
	 */
	public void updateListView(List<Area> areas) {
		this.areas = areas; 
		notifyDataSetChanged();
	}


	static final class ViewHolder {
		TextView catalogText; // 城市拼音首字母，
		TextView titleText; // 城市名称
		View catalogLayout; // 城市拼音首字母总布局
	}
}
