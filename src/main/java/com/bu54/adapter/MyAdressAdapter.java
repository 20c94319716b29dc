/*
 * Lists TAddressVO addresses in item_my_adress rows, with a ViewHolder kept in each row tag. The
 * list is unset until setmList supplies it. setCurrAdressId and setDelete change which marker a
 * row shows, and each one redraws at once. A row shows at most one marker: the delete mark in
 * delete mode, otherwise the tick when the row is the current address.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.TAddressVO;
import com.bu54.util.Util;

import java.util.List;

/**
 * The user's saved addresses. The current address is ticked; in delete mode every row shows a
 * delete mark instead (the screen deletes on a row tap).
 */
public class MyAdressAdapter extends BaseAdapter {
	private Context context;
	private List<TAddressVO> list;
	private String currAdressId;
	private boolean delete;

	/**
	 * No list is taken here; rows appear only after setmList.
	 */
	public MyAdressAdapter(Context context, String currAdressId) {
		this.context = context;
		this.currAdressId = currAdressId;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_adress, null);
			holder = new ViewHolder();
			holder.adressText = (TextView) convertView.findViewById(R.id.textview_adress);
			holder.selectedText = (TextView) convertView.findViewById(R.id.textview_selected);
			holder.deleteText = (TextView) convertView.findViewById(R.id.textview_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TAddressVO vo = list.get(position);
		holder.adressText.setText(vo.getAddress_desc());
		// Both branches set the visibility of every marker, so a recycled row never keeps a mark
		// from the address it showed before.
		if (delete) {
			holder.deleteText.setVisibility(View.VISIBLE);
			holder.selectedText.setVisibility(View.GONE);
		} else {
			holder.deleteText.setVisibility(View.GONE);
			// Matching is by id string. A null or empty current id ticks no row; otherwise only
			// rows whose getId equals it are ticked.
			boolean current = !TextUtils.isEmpty(currAdressId) && currAdressId.equals(vo.getId());
			holder.selectedText.setVisibility(current ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	public void setCurrAdressId(String currAdressId) {
		this.currAdressId = currAdressId;
		notifyDataSetChanged();
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
		notifyDataSetChanged();
	}

	public void setmList(List<TAddressVO> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView adressText;
		TextView selectedText;
		TextView deleteText;
	}
}
