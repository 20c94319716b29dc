/*
 * Shows teacher entries in item_teacher rows. Only TeacherProfileVO elements are bound: head
 * image, nickname, level, teaching-mode icons and the grade/group/subject text. Any other object
 * leaves the reused row as it was. setList replaces the data and refreshes the list.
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
import com.bu54.net.vo.TeacherGoodVO;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.Util;

import java.util.List;

public class MyTeacherAdapter extends BaseAdapter {
	/**
	 * Holds mixed objects; getCount and getItem treat null and empty the same way.
	 */
	private List<Object> list;// 适配器的数据List
	private Context context;

	public MyTeacherAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		if (Util.isNullOrEmpty(list)) {
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		if (Util.isNullOrEmpty(list)) {
			return null;
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public List<Object> getList() {
		return list;
	}

	public class ViewHolder {
		public ImageView mImageViewHead;
		public TextView mTextViewName;
		public TextView mTextViewLevel;
		public TextView mTextViewMostGoodAt;
		public ImageView mImageViewCourseOffLine;// 线下图标
		public ImageView mImageViewLive;// 直播

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_teacher, null);
			holder.mImageViewHead = (ImageView) convertView
					.findViewById(R.id.imageview_head);
			holder.mTextViewName = (TextView) convertView
					.findViewById(R.id.textview_name);
			holder.mTextViewLevel = (TextView) convertView
					.findViewById(R.id.textview_level);
			holder.mTextViewMostGoodAt = (TextView) convertView.findViewById(R.id.textview_mostgoodat);
			holder.mImageViewCourseOffLine = (ImageView) convertView.findViewById(R.id.icon_course_offeline);
			holder.mImageViewLive = (ImageView) convertView.findViewById(R.id.icon_live);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads the list directly, so this runs only while getCount has reported a non-empty list.
		Object object = list.get(position);
		if (object instanceof TeacherProfileVO) {
			TeacherProfileVO teacher = (TeacherProfileVO) object;
			// 头像
			String headUrl = teacher.getAvatar_new();
			// The default header is set first; the loader is asked for the URL only when one
			// exists.
			ImageUtil.setDefaultTeacherHeader(holder.mImageViewHead, headUrl);
			if(headUrl != null) {
				ImageLoader.getInstance(this.context).DisplayHeadImage(true,headUrl, holder.mImageViewHead);
			}
			
			// textview1设置老师名称
			String textview1Text = "";
			// A nickname is shown with a trailing space; with no nickname the name view is
			// cleared.
			String yi_zheng_name = teacher.getNickname();
			if (!TextUtils.isEmpty(yi_zheng_name)) {
				textview1Text += yi_zheng_name + " ";
			}
			holder.mTextViewName.setText(textview1Text);
			
			//上课服务类型
			holder.mImageViewCourseOffLine.setImageResource(R.drawable.small_icon_course_offline_press_new);
			holder.mImageViewLive.setImageResource(R.drawable.small_icon_live_new);
			// Both icons are reset first, so a recycled row doesn't keep the previous teacher's
			// state. The service type is matched by substring: "1,4" selects the offline icon and
			// the pressed live icon, while "4" selects only the pressed live icon.
			if(!TextUtils.isEmpty(teacher.getService_type())) {
				if(teacher.getService_type().contains("1")) {
					holder.mImageViewCourseOffLine.setImageResource(R.drawable.small_icon_course_offline_new);
				}else {
					holder.mImageViewCourseOffLine.setImageResource(R.drawable.small_icon_course_offline_press_new);	
				}
				if(teacher.getService_type().contains("4")) {
					holder.mImageViewLive.setImageResource(R.drawable.small_icon_live_pressed_new);
				}else {
					holder.mImageViewLive.setImageResource(R.drawable.small_icon_live_new);	
				}
					
			}

			//地区和专业修成一行文字
			String textview2ATxt = "";
			if (!TextUtils.isEmpty(teacher.getArea_name())) {
				if (!TextUtils.isEmpty(teacher.getArea_name()) && teacher.getArea_name().length() > 16) {
					textview2ATxt += teacher.getArea_name().substring(0, 16) + "...  ";
				} else {
					textview2ATxt += teacher.getArea_name() + " ";
				}
			}
			
			if (!TextUtils.isEmpty(teacher.getMajor_name())) {
				textview2ATxt += teacher.getMajor_name();
			}
			
			//老师等级
			holder.mTextViewLevel.setText(teacher.getNewLevelTitleName());
					
			String subjectsTxt = "";// 老师的专注学科
			List<TeacherGoodVO> subjects = teacher.getList();
			if (!Util.isNullOrEmpty(subjects)) {
				for (TeacherGoodVO subject : subjects) {
					if (!TextUtils.isEmpty(subject.getGood_name())) {
						subjectsTxt += subject.getGood_name() + "、";
					}
				}
				if (!TextUtils.isEmpty(subjectsTxt)) {
					subjectsTxt.substring(0,
							subjectsTxt.length() - 1);
				}
			}
			// This view shows getGradeGroupSubject rather than the subject names gathered above.
			holder.mTextViewMostGoodAt.setText((teacher.getGradeGroupSubject()));
		}
		return convertView;
	}

	/**
	 * Replaces the reference and refreshes the list at once; the adapter does not copy the list.
	 */
	public void setList(List<Object> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
