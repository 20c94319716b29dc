/*
 * Lists ratings from SnRatingVO objects, one row each, showing a name, a date and the message
 * text. The name falls back through nickname, student nickname and student name to a fixed
 * placeholder. The date is reparsed so that only year-month-day is shown. The rating bar is filled
 * from avg_score but is then disabled and hidden on every bind.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.SnRatingVO;
import com.bu54.util.LogUtil;
import com.bu54.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SnratingToTeacherAdapter extends BaseAdapter {
	private List<SnRatingVO> dataList = new ArrayList<SnRatingVO>();// 数据源
	private Context context;
	private int itemLayoutId;

	public SnratingToTeacherAdapter(Context context,
			List<SnRatingVO> dataList, int itemLayoutId) {
		this.dataList = dataList;
		this.context = context;
		this.itemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return !Util.isNullOrEmpty(dataList) ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return !Util.isNullOrEmpty(dataList) ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(itemLayoutId, null);
			viewHolder = new ViewHolder();
			viewHolder.titleText = (TextView) convertView
					.findViewById(R.id.text_title);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.text_time);
			viewHolder.contentText = (TextView) convertView
					.findViewById(R.id.text_content);
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.rabtn_comment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SnRatingVO snRatingSVO = dataList.get(position);
		String nickname = snRatingSVO.getNickname();
		// This text is replaced further down by the name chosen through the fallback chain.
		viewHolder.titleText.setText(nickname);

		// parse reads only the leading year-month-day, so a value with a time after the date shows
		// the date alone. A value that fails to parse is logged, and the time text is set empty.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(snRatingSVO.getCreate_dt());
		} catch (ParseException e) {
			LogUtil.e(e.getMessage());
		}

		// 依次取昵称、学生昵称、学生姓名
		String c_name = snRatingSVO.getNickname();
		// Each fallback is read only when the name so far is empty; if all three are empty, the
		// fixed placeholder is shown.
		if (TextUtils.isEmpty(c_name)) {
			c_name = snRatingSVO.getStu_nickname();
		}
		if (TextUtils.isEmpty(c_name)) {
			c_name = snRatingSVO.getStu_cname();
		}
		c_name = (TextUtils.isEmpty(c_name)) ? "未填写姓名用户" : c_name;
		viewHolder.titleText.setText(c_name);

		String time = date != null ? sdf.format(date) : "";
		viewHolder.timeText.setText(time);
		viewHolder.contentText.setText(snRatingSVO.getMsg_content());
		// avg_score must parse as a decimal integer, even though the bar is hidden right after.
		viewHolder.ratingBar.setProgress(Integer.parseInt(snRatingSVO
				.getAvg_score()));
		viewHolder.ratingBar.setEnabled(false);
		viewHolder.ratingBar.setVisibility(View.GONE);
		return convertView;
	}

	public class ViewHolder {
		TextView titleText;
		TextView timeText;
		TextView contentText;
		RatingBar ratingBar;
	}
	
	public List<SnRatingVO> getmData() {
		return dataList;
	}

	/**
	 * Replaces the list reference and redraws all rows.
	 */
	public void setmData(List<SnRatingVO> mData) {
		this.dataList = mData;
		notifyDataSetChanged();
	}
}
