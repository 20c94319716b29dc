/*
 * Shows a list of SnRatingVO comments in item_teacher_comment rows, reusing each row's views
 * through a ViewHolder kept in the row tag. getView takes the first non-empty of three name
 * fields, cuts the creation time to ten characters and wires the row's delete button to the
 * listener given to setViewOnClick, passing the row position. setmList swaps the whole list and
 * redraws.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.SnRatingVO;
import com.bu54.util.Util;

import java.util.List;

/**
 * The teacher's comments: writer, date (year-month-day part), text and a delete button. The
 * delete button reports the row through the OnItemClickListener given to setViewOnClick.
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<SnRatingVO> dataList;
	private AdapterView.OnItemClickListener viewOnClick;

	public CommentAdapter(Context context, List<SnRatingVO> dataList) {
		this.context = context;
		this.dataList = dataList;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.text_title);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.text_time);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.text_content);
			viewHolder.deleteButton = convertView.findViewById(R.id.button_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SnRatingVO vo = dataList.get(position);
		// 依次取昵称、学生昵称、学生姓名
		String name = vo.getNickname();
		if (TextUtils.isEmpty(name)) {
			name = vo.getStu_nickname();
		}
		if (TextUtils.isEmpty(name)) {
			name = vo.getStu_cname();
		}
		// When all three name fields are empty, the title falls back to a fixed placeholder
		// string.
		viewHolder.titleText.setText(TextUtils.isEmpty(name) ? "未填写姓名用户" : name);
		String time = vo.getCreate_dt();
		// Keeps the first ten characters, so "YYYY-MM-DD hh:mm:ss" shows as "YYYY-MM-DD". A null
		// value, or one of ten characters or fewer, is shown as it is.
		if (time != null && time.length() > 10) {
			time = time.substring(0, 10);
		}
		viewHolder.timeText.setText(time);
		viewHolder.contentText.setText(vo.getMsg_content());
		// A new listener is set on every bind, so a recycled row reports its current position
		// rather than the one it was inflated for.
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewOnClick != null) {
					// The listener gets a null AdapterView and the position as both position and
					// id, which matches getItemId. A click does nothing until setViewOnClick has
					// been called.
					viewOnClick.onItemClick(null, v, position, position);
				}
			}
		});
		return convertView;
	}

	public void setViewOnClick(AdapterView.OnItemClickListener viewOnClick) {
		this.viewOnClick = viewOnClick;
	}

	public void setmList(List<SnRatingVO> mList) {
		this.dataList = mList;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView titleText;
		TextView timeText;
		TextView contentText;
		View deleteButton;
	}
}
