/*
 * Lists distributed courses, one row per record, with the title, the total lesson count, the
 * absent lesson count, the number of lessons already held and a status text. A progress view takes
 * the total as its maximum and the absent count as its progress. The adapter also serves as its
 * list's item click listener and opens the detail screen with the clicked record. Data arrives
 * through setList, which refreshes the attached view.
 */
package com.bu54.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.MyDoubleClassDetailActivity;
import com.bu54.net.vo.DistrCourseVo;
import com.bu54.util.Util;
import com.bu54.view.CountDownProgressView1;

import java.util.List;

/**
 * 我补过的课折叠页面Adapter
 * 
 */
public class MyDoubleClassAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Context context;
	private List<DistrCourseVo> list;
	
	public List<DistrCourseVo> getList() {
		return list;
	}

	public void setList(List<DistrCourseVo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public MyDoubleClassAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		// A null or empty list yields no rows.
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
			view = View.inflate(context, R.layout.item_double_class, null);
			holder.tvName=view.findViewById(R.id.tv_name);
			holder.countDownView=view.findViewById(R.id.countDownView);
			holder.tv1=view.findViewById(R.id.tv_1);
			holder.tv2=view.findViewById(R.id.tv_2);
			holder.tv3=view.findViewById(R.id.tv_3);
			holder.tvStatus=view.findViewById(R.id.tv_status);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		// The absent count feeds both the number label and the progress view, so both show the
		// same value. Example: total 10 and absent 3 display "10", "3" and a progress of 3 out of
		// 10.
		DistrCourseVo distrCourseVo = list.get(position);
		holder.tvName.setText(distrCourseVo.getTitle());
		holder.tv1.setText(distrCourseVo.getTotal_num()+"");
		holder.tv2.setText(distrCourseVo.getAbsent_class_num()+"");
		holder.tv3.setText("已上课："+distrCourseVo.getClass_begins_num());
		holder.countDownView.setMax(distrCourseVo.getTotal_num());
		holder.countDownView.setProgress(distrCourseVo.getAbsent_class_num());
		holder.tvStatus.setText(distrCourseVo.getCourse_status());

		return view;
	}

	public class ViewHolder {
		public CountDownProgressView1 countDownView;
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public TextView tvName;
		public TextView tvStatus;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The record is read with list.get(position), so the click position must be an index into
		// this list. It is attached under the key "distrCourseVo", which the detail screen has to
		// read with that same key.
		Intent intent=new Intent(context,MyDoubleClassDetailActivity.class);
		intent.putExtra("distrCourseVo", list.get(position));
		context.startActivity(intent);
	}
}
