/*
 * Lists followed profiles with an avatar, a gender icon, a nickname and a profile line whose
 * content depends on the role code. A line view is visible only on the last row. The list starts
 * as an empty ArrayList, and setData replaces the reference and refreshes the view. Rows are
 * recycled through a tag-stored holder, but several fields are written only when their value is
 * present.
 */
package com.bu54.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyFollowAdapter extends BaseAdapter {
	Activity activity;
	List<TeacherProfileVO> list = new ArrayList<>();

	public MyFollowAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Returns 0 for a null or empty list, so setData(null) shows no rows.
		if (!Util.isNullOrEmpty(getData())) {
			return getData().size();
		}
		return 0;
	}

	public List<TeacherProfileVO> getData() {
		return list;
	}

	@Override
	public Object getItem(int position) {
		if (!Util.isNullOrEmpty(getData())) {
			return getData().get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyFollowViewHolder holder = null;
		View view = null;
		if (null == convertView) {
			holder = new MyFollowViewHolder();
			view = LayoutInflater.from(activity).inflate(
					R.layout.item_list_myfollow, null);
			holder.headView = (ImageView) view.findViewById(R.id.imageview_head);
			holder.nameView = (TextView) view.findViewById(R.id.textview_username);
			holder.schoolView = (TextView) view.findViewById(R.id.textview_School);
			holder.genderView = (ImageView) view.findViewById(R.id.iv_sex);
			holder.lineView = view.findViewById(R.id.line);

			view.setTag(holder);
		} else {
			holder = (MyFollowViewHolder) convertView.getTag();
			view = convertView;
		}
		Object tvp = list.get(position);
		// With this element type the check fails only for a null element, and such a row keeps
		// whatever the recycled view showed.
		if(tvp instanceof TeacherProfileVO){
			TeacherProfileVO teacherProfileVO = (TeacherProfileVO)tvp; 
			// 设置头像
			String avatar_new = teacherProfileVO.getAvatar_new();
			// An empty avatar falls back to the gender default header. When the gender is also
			// empty, the image view is left as it was.
			if (!TextUtils.isEmpty(avatar_new))
				ImageLoader.getInstance(activity).DisplayHeadImage(true, avatar_new, holder.headView);
			else {
				String gender = teacherProfileVO.getGender();
				if (!TextUtils.isEmpty(gender))
					ImageUtil.setDefaultTeacherHeader(holder.headView, gender);
			}
			// 设置性别
			String gender = teacherProfileVO.getGender();
			// "F" and "M" are matched case-insensitively to their icons, and any other non-empty
			// value hides the icon. An empty gender leaves the icon's visibility as it was.
			if (!TextUtils.isEmpty(gender)) {
				holder.genderView.setVisibility(View.VISIBLE);
				if ("F".equalsIgnoreCase(gender)) {
					holder.genderView.setImageResource(R.drawable.icon_weman);
				} else if ("M".equalsIgnoreCase(gender)) {
					holder.genderView.setImageResource(R.drawable.icon_man);
				} else {
					holder.genderView.setVisibility(View.GONE);
				}
			}
			// 昵称
			String nickname = teacherProfileVO.getNickname();
			if (!TextUtils.isEmpty(nickname)) {
				holder.nameView.setText(nickname);
			}
			// 设置简介
			String role = teacherProfileVO.getRole();
			// Role "1" shows the area name unless it is empty or "全国". Role "2" joins the major
			// and title names with no separator, e.g. "数学" and "高级教师" give "数学高级教师". INVISIBLE
			// keeps the line's space, and other roles leave the line untouched.
			if ("1".equals(role)) {
				String area_name = teacherProfileVO.getArea_name();
				if (!TextUtils.isEmpty(area_name) && !"全国".equals(area_name)) {
					holder.schoolView.setText(area_name);
					holder.schoolView.setVisibility(View.VISIBLE);
				} else {
					holder.schoolView.setVisibility(View.INVISIBLE);
				}
			} else if ("2".equals(role)) {
				String profile = "";
				String major_name = teacherProfileVO.getMajor_name();
				if (!TextUtils.isEmpty(major_name)) {
					profile = profile + major_name;
				}
				String title_name = teacherProfileVO.getTitle_name();
				if (!TextUtils.isEmpty(title_name)) {
					profile = profile + title_name;
				}
				if (!TextUtils.isEmpty(profile)) {
					holder.schoolView.setText(profile);
					holder.schoolView.setVisibility(View.VISIBLE);
				} else {
					holder.schoolView.setVisibility(View.INVISIBLE);
				}
			}

		}
		// Only the final row shows the line. Example: with 5 items it is position 4.
		if(position == getCount()-1){
			holder.lineView.setVisibility(View.VISIBLE);
		}else{
			holder.lineView.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	private class MyFollowViewHolder {
		ImageView headView;
		ImageView genderView;
		TextView nameView;
		TextView schoolView;
		View lineView;
	}

	/*** 设置数据源 */
	public void setData(List<TeacherProfileVO> list2) {
		// Only the reference is stored, so later changes to the caller's list appear after the
		// next notifyDataSetChanged.
		list = list2;
		notifyDataSetChanged();
	}


}
