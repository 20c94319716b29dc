/*
 * Shows a list of reward records, each row with an avatar, the teacher name, the rewarded amount
 * as text, and the reward time. Data arrives through setmList, which refreshes the view, and a
 * null or empty list gives no rows. Rows are recycled through a tag-stored holder.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.ExceptionalVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.Util;

import java.util.List;

/**
 * 我的打赏Adapter
 * 
 */
public class MyExceptionalAdapter extends BaseAdapter {
	private Context context;
	private List<ExceptionalVO> list;

	public MyExceptionalAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		if (!Util.isNullOrEmpty(getmList()))
			return getmList().size();
		return 0;
	}

	public Object getItem(int position) {
		if (!Util.isNullOrEmpty(getmList()))
			return getmList().get(position);
		return null;
	}

	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyExceptionalViewHolder holder = null;
		View view = null;
		if (null == convertView) {
			holder = new MyExceptionalViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.myexceptional_item, null);
			holder.headView = (ImageView) view
					.findViewById(R.id.imageview_head);
			holder.nameView = (TextView) view.findViewById(R.id.textview_name);
			holder.moneyView = (TextView) view
					.findViewById(R.id.textview_monye);
			holder.timeView = (TextView) view.findViewById(R.id.textview_time);

			view.setTag(holder);
		} else {
			holder = (MyExceptionalViewHolder) convertView.getTag();
			view = convertView;
		}

		final ExceptionalVO exceptionalVO = getmList().get(position);

		// The default header is set with an empty gender on every bind, so a recycled row drops
		// the previous avatar. The loader then replaces it only when an avatar URL is present.
		ImageUtil.setDefaultTeacherHeader(holder.headView, "");

		if (!TextUtils.isEmpty(exceptionalVO.getAvatar_new())){
			ImageLoader
					.getInstance(context)
					.DisplayHeadImage(
							true,
							exceptionalVO.getAvatar_new(),
							holder.headView);
		}
			

		holder.nameView.setText(exceptionalVO.getTeacher_name());
		// The amount is wrapped in a fixed phrase. Example: a reward total of 50 gives "打赏了50学豆".
		holder.moneyView.setText("打赏了" + exceptionalVO.getReward_total() + "学豆");
		holder.timeView.setText(exceptionalVO.getReward_time());

		return view;
	}

	private class MyExceptionalViewHolder {
		ImageView headView;
		TextView nameView;
		TextView moneyView;
		TextView timeView;
	}

	public List<ExceptionalVO> getmList() {
		return list;
	}

	/** 设置数据源 */
	public void setmList(List<ExceptionalVO> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
