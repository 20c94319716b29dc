/*
 * Lists cities by name and shows a letter header above chosen rows. The caller supplies the
 * positions that start a new letter group. On those rows the header shows the city's first letter
 * in upper case, and on every other row the header is hidden. updateListView replaces the city
 * list but keeps the same header positions, so both must be changed together.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.bean.City;
import com.bu54.util.Util;

import java.util.Collection;
import java.util.List;

public class SortCityAdapter extends BaseAdapter {
	private Context context;
	private List<City> cities = null;
	/**
	 * Positions whose rows carry a group header; null or empty means no headers. Example: holding
	 * 0 and 5 puts headers on rows 0 and 5 only.
	 */
	private Collection<Integer> selectedPositions = null;

	public SortCityAdapter(Context context, List<City> list,
			Collection<Integer> selectedPositions) {
		this.context = context;
		this.cities = list;
		this.selectedPositions = selectedPositions;
	}

	public int getCount() {
		if (!Util.isNullOrEmpty(cities)) {
			return cities.size();
		}
		return 0;
	}

	public Object getItem(int arg0) {
		if (!Util.isNullOrEmpty(cities)) {
			return cities.get(arg0);
		}
		return null;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView,
			ViewGroup parent) {
		View view;
		City city = cities.get(position);
		CityViewHolder holder;
		if (convertView == null) {
			holder = new CityViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.layout_item_sort_city, null);
			holder.titleText = (TextView) view.findViewById(R.id.title);
			holder.catalogText = (TextView) view
					.findViewById(R.id.textview_catalog);
			holder.catalogLayout = view.findViewById(R.id.layout_catalog);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CityViewHolder) view.getTag();
		}
		// The else branch matters for recycled views: without hiding the header, a reused row
		// would keep the header of the row it showed before.
		if (selectedPositions != null && selectedPositions.size() > 0
				&& selectedPositions.contains(position)) {
			holder.catalogLayout.setVisibility(View.VISIBLE);
			holder.catalogText
					.setText(city.fristWord.toUpperCase());
		} else {
			holder.catalogLayout.setVisibility(View.GONE);
		}

		holder.titleText.setText(city.areaName);

		return view;
	}

	public void updateListView(List<City> citys) {
		this.cities = citys;
		notifyDataSetChanged();
	}

	static final class CityViewHolder {
		TextView titleText;
		View catalogLayout;
		TextView catalogText;
	}

}
