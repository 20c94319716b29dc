/*
 * Shows live-present choices as rows of icon, name and bean price. The row whose p_id matches the
 * present selected in GlobalCache is marked with a status icon. The list can come in through the
 * constructor or later through setmList, which triggers a redraw; a null or empty list gives zero
 * rows.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.LivePresentVO;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.Util;

import java.util.List;

public class PresentAdapter extends BaseAdapter{

	private Context context;
	private List<LivePresentVO> presents;
	
	public PresentAdapter(Context context, List<LivePresentVO> presents){
		this.context = context;
		this.presents = presents;
	}
	
	@Override
	public int getCount() {
		if(!Util.isNullOrEmpty(presents))
			return presents.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if(!Util.isNullOrEmpty(presents))
			return presents.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_present,null);
			holder.icon = (ImageView) convertView.findViewById(R.id.imageview_icon);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.imageview_status);
			holder.nameText = (TextView) convertView.findViewById(R.id.textview_name);
			holder.beansText = (TextView) convertView.findViewById(R.id.textview_xuedou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LivePresentVO vo = presents.get(position);
		// Picks the first non-empty avatar in min, mid, max order. With no min but a mid URL, the
		// mid one is used; if min and mid are both empty, max is passed as is.
		String url = "";
		if(!TextUtils.isEmpty(vo.getAvatar_min())){
			url = vo.getAvatar_min();
		}else if(!TextUtils.isEmpty(vo.getAvatar_mid())){
			url = vo.getAvatar_mid();
		}else{
			url = vo.getAvatar_max();
		}
		ImageLoader.getInstance(context).DisplayHeadImage(true, url, holder.icon);
		holder.nameText.setText(vo.getP_name());
		// The price text is the learn_beans value followed by the 学豆 unit.
		holder.beansText.setText(vo.getLearn_beans()+"学豆");
		// The status icon shows only when a selected present exists and its p_id equals this
		// row's, ignoring case. Otherwise it is set to GONE, so recycled rows lose old marks.
		if(GlobalCache.getInstance().getSelectLivePresentVO() != null && vo.getP_id().equalsIgnoreCase(GlobalCache.getInstance().getSelectLivePresentVO().getP_id())){
			holder.statusIcon.setVisibility(View.VISIBLE);
		}else{
			holder.statusIcon.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public void setmList(List<LivePresentVO> presents) {
		this.presents = presents;
		notifyDataSetChanged();
	}

	public class ViewHolder{
		private ImageView icon;
		private ImageView statusIcon;
		private TextView nameText;
		private TextView beansText;
	}
}
