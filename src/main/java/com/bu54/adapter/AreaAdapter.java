/*
 * Feeds a list of Area records to an Android list widget, one row per area showing its city name.
 * The list arrives later through setmList, which also triggers a redraw; until then the adapter
 * reports zero rows. Rows reuse inflated views through a ViewHolder kept in each view's tag.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.bean.Area;
import com.bu54.util.Util;

import java.util.List;

public class AreaAdapter extends BaseAdapter {

	private Context context;
	private List<Area> areas;

	public AreaAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null or empty list both count as zero rows, so no row is drawn before setmList
		// supplies data.
		return Util.isNullOrEmpty(getmList()) ? 0 : getmList().size();
	}

	@Override
	public Object getItem(int position) {
		return Util.isNullOrEmpty(getmList()) ? null : getmList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_area, null);
			viewHolder.mTextViewArea = (TextView) convertView.findViewById(R.id.text_name);
			viewHolder.mImageViewArrow = (ImageView) convertView.findViewById(R.id.image_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Area area = getmList().get(position);
		viewHolder.mTextViewArea.setText(area.getCityName());

		return convertView;
	}

	public class ViewHolder {
		public TextView mTextViewArea;
		public ImageView mImageViewArrow;
	}

	public List<Area> getmList() {
		return areas;
	}

	/**
	 * Stores the caller's list reference and redraws; later edits to that same list show only
	 * after another notify.
	 */
	public void setmList(List<Area> mList) {
		this.areas = mList;
		notifyDataSetChanged();
	}

}
