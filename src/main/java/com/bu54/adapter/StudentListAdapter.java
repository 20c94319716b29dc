/*
 * Fills a ListView with one row per student, showing an avatar, nickname, display grade and area.
 * Rows are recycled through a holder stored in the view tag. Grade codes are turned into display
 * text using the name/value pairs in DataCenter.studentGrade. The list can be swapped with
 * setData, and getView reads it by position.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.data.DataCenter;
import com.bu54.net.vo.StudentProfileVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 我的学生适配器
 */
public class StudentListAdapter extends BaseAdapter {
	private class StudentItemHolder {
		ImageView headView;//头像
		ImageView genderIcon;
		TextView nameView;//昵称
		TextView gradeView;//年级
		TextView areaView;//地区
	}

	/**
	 * Starts as an empty list. setData can replace it with another list, or with null, which
	 * getCount reports as zero rows.
	 */
	List<StudentProfileVO> students = new ArrayList<StudentProfileVO>();
	Activity activity;

	public StudentListAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		if (students == null) {
			return 0;
		}
		return students.size();
	}

	/**
	 * Returns the held list object itself, so changes to it show up in the adapter.
	 */
	public List<StudentProfileVO> getData() {
		return students;
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentItemHolder holder;
		// A new row inflates the layout and caches its child views in the tag. A recycled row
		// reuses the cached holder instead of searching the views again.
		if (convertView == null) {
			holder = new StudentItemHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.mystudent_list_items, null);
			holder.headView = (ImageView) convertView.findViewById(R.id.imageview_head);
			holder.genderIcon = (ImageView) convertView.findViewById(R.id.iv);
			holder.nameView = (TextView) convertView.findViewById(R.id.textview_username);
			holder.gradeView = (TextView) convertView.findViewById(R.id.textview_grade);
			holder.areaView = (TextView) convertView.findViewById(R.id.textview_area);
			convertView.setTag(holder);
		} else {
			holder = (StudentItemHolder) convertView.getTag();
		}

		StudentProfileVO student = students.get(position);
		// The gender-based default avatar is set first, and a network image replaces it only when
		// an avatar URL exists. This keeps a recycled row from showing the previous student's
		// picture.
		ImageUtil.setDefaultStudentHeader(holder.headView, student.getGender(),1);
		if (!TextUtils.isEmpty(student.getAvatar_new()))
			ImageLoader.getInstance(activity).DisplayHeadImage(true, student.getAvatar_new(), holder.headView);
		if (!TextUtils.isEmpty(student.getNickname())) {
			holder.nameView.setText(student.getNickname());
		} else {
			holder.nameView.setText("");
		}
		if (!TextUtils.isEmpty(student.getCurrent_grade())) {
			String showGradeString=null;
			// Scans every grade pair and keeps the value of the last one whose name equals the
			// student's grade. If none match, the raw grade string is shown.
			for(NameValuePair nameValue:DataCenter.studentGrade){
				if(nameValue.getName().equals(student.getCurrent_grade())){
					showGradeString=nameValue.getValue();
				}
			}
			if(!TextUtils.isEmpty(showGradeString)){
				holder.gradeView.setText(showGradeString);
			}else{
				holder.gradeView.setText(student.getCurrent_grade());
			}
		} else {
			holder.gradeView.setText("");
		}
		
		// The gender icon is tied to area presence: it is visible only when an area string exists.
		if (!TextUtils.isEmpty(student.getGeo_hash())) {
			holder.areaView.setText(student.getGeo_hash());
			holder.genderIcon.setVisibility(View.VISIBLE);
		} else {
			holder.genderIcon.setVisibility(View.GONE);
			holder.areaView.setText("");
		}

		return convertView;
	}

	/**
	 * Replaces the list reference without notifying the view. The caller needs
	 * notifyDataSetChanged for the rows to refresh.
	 */
	public void setData(List<StudentProfileVO> studentList) {
		this.students=studentList;
	}

}
