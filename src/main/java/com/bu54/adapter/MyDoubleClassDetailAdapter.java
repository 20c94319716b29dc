/*
 * Lists the lectures of one course, showing a numbered title, a start time and a status text
 * coloured by its status code. A playback button appears only for lectures marked as having
 * playback, and a tap on it opens the live player for that lecture's room. Data arrives through
 * setList, and a null or empty list gives no rows. Row clicks are accepted through onItemClick but
 * start nothing.
 */
package com.bu54.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.vo.DistrCourseDetailsVo;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.util.Util;

import java.util.List;

/**
 * 我补过的课折叠页面Adapter
 * 
 */
public class MyDoubleClassDetailAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Context context;
	private List<DistrCourseDetailsVo> list;
	
	public List<DistrCourseDetailsVo> getList() {
		return list;
	}

	public void setList(List<DistrCourseDetailsVo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public MyDoubleClassDetailAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		if (!Util.isNullOrEmpty(list))
			return list.size();
		return 0;
	}

	public Object getItem(int position) {
		if (!Util.isNullOrEmpty(list))
			return list.get(position);
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (null == convertView) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_double_class_detail, null);
			holder.tvName=view.findViewById(R.id.tv_name);
			holder.tvTime=view.findViewById(R.id.tv_time);
			holder.bt=view.findViewById(R.id.bt);
			holder.tvStatus=view.findViewById(R.id.tv_status);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		final DistrCourseDetailsVo detail = list.get(position);
		// The lecture number is position plus one. Example: the row at position 0 reads "第 1 讲："
		// followed by its title.
		holder.tvName.setText("第 "+(position+1)+" 讲："+detail.getTitle());
		holder.tvTime.setText("开讲时间："+detail.getStart_time());
		holder.tvStatus.setText(detail.getStatus_str());
		// The button is hidden first, so a recycled row shows it only when this lecture has
		// playback.
		holder.bt.setVisibility(View.GONE);
		// Status 0 is grey, 1 is green, and any other value is red.
		if(detail.getStatus()==0){
			holder.tvStatus.setTextColor(Color.parseColor("#999999"));
		}else if(detail.getStatus()==1){
			holder.tvStatus.setTextColor(Color.parseColor("#3ADBBB"));
		}else {
			holder.tvStatus.setTextColor(Color.parseColor("#F56262"));
		}
		
		if("1".equals(detail.getIs_playback())){
			holder.bt.setVisibility(View.VISIBLE);
			// The listener captures the final detail, so each button plays the room of its own
			// row. The record is built with only the room id and platform type "2" before it is
			// handed to LiveUtil.
			holder.bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LiveOnlineVO live=new LiveOnlineVO();
					live.setRoom_id(detail.getRoom_id());
					live.setPlatform_type("2");
					LiveUtil.startLivePlayer(context,live,false);
				}
			});
		}

		return view;
	}

	public class ViewHolder {
		public TextView tvName;
		public TextView tvStatus;
		public TextView tvTime;
		public Button bt;
	}

	/**
	 * Row clicks do nothing. The playback button is the only action in these rows.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
