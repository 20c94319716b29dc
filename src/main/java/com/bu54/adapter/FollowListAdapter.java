/*
 * Shows the teachers the user follows as a list and lets each row cancel that follow through a
 * POST to the server. getView binds each TeacherProfileVO to a recycled row held in a ViewHolder
 * and wires the row's cancel text to record its index and call unfollowTeacher. The shared
 * unfollowing flag lets only one cancel request run at a time. The callback clears that flag, and
 * on success removeItem deletes the row at the recorded position and redraws the list. Tapping a
 * row opens the teacher detail screen for that teacher's user id.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.UserFollowVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends BaseAdapter implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	/**
	 * Row data. setData swaps this reference without notifying the list, so its callers must
	 * refresh the view themselves, while removeItem changes the list in place.
	 */
	List<TeacherProfileVO> teachers = new ArrayList<TeacherProfileVO>();

	Activity activity;
	/**
	 * Index of the row whose cancel button was tapped. It is set on each tap made while no
	 * request is in flight, before unfollowTeacher runs, and removeItem removes the row at this index when the request
	 * succeeds.
	 */
	private int position;
	private boolean canUnfollow;
	
	public FollowListAdapter(Activity activity,boolean canUnfollow){
		this.activity = activity;
		this.canUnfollow = canUnfollow;
	}

	@Override
	public int getCount() {
		// The null guard covers setData having been given null; getItem and getView do no such
		// check.
		return teachers == null ? 0: teachers.size();
	}

	public List<TeacherProfileVO> getData() {
		return teachers;
	}
	
	@Override
	public Object getItem(int position) {
		return teachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			v = View.inflate(activity, R.layout.item_list_follows, null);
			holder.mImageViewHead = (ImageView) v.findViewById(R.id.imageview_head);
			holder.mImageViewTopIcon = (ImageView) v.findViewById(R.id.top_icon);
			holder.mTextViewNickName = (TextView) v.findViewById(R.id.text_name);
			holder.mTextViewSchoolAge = (TextView) v.findViewById(R.id.text_teachage);
			holder.mTextViewComment = (TextView) v.findViewById(R.id.textview_comment);
			holder.mTextViewFamstag = (TextView) v.findViewById(R.id.text_tag);
			holder.mTextViewDistance = (TextView) v.findViewById(R.id.text_distance);
			holder.mTextViewGrade = (TextView) v.findViewById(R.id.text_grade);
			holder.mTextViewCancl = (TextView) v.findViewById(R.id.fen);
			v.setTag(holder);
		}else{
			v = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every bind because a recycled row may now show a different
		// position; each listener keeps the position it was bound with.
		holder.mTextViewCancl.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "guanzhuliebiao_quxiaoguanzhu_click");
				// A tap while a request is in flight is ignored before position is touched, so the
				// pending removal still targets the row that started it.
				if (unfollowing) {
					return;
				}
				FollowListAdapter.this.position = position;
				unfollowTeacher();
			}
		});
		TeacherProfileVO account = teachers.get(position);
		ImageUtil.setDefaultStudentHeader(holder.mImageViewHead,account.getGender(),2);
		ImageLoader.getInstance(activity).DisplayHeadImage(true,
				account.getAvatar_new(), holder.mImageViewHead);
		holder.mTextViewNickName.setText(account.getNickname());
		// Shows the teaching-range id followed by 年. A null id clears the text so a recycled row
		// shows nothing old.
		if(account.getTech_range_id()!=null){
			holder.mTextViewSchoolAge.setText(account.getTech_range_id()+"年");
		}else{
			holder.mTextViewSchoolAge.setText("");
		}
		if(!TextUtils.isEmpty(account.getFamous_tag()))
			holder.mTextViewFamstag.setText(account.getFamous_tag()+"");
		else
			holder.mTextViewFamstag.setText("");
		holder.mTextViewComment.setText(account.getComments()+"评");
		// The top icon shows only when hot is exactly "1". It is set to GONE otherwise so a reused
		// row does not keep an earlier teacher's icon.
		if(!TextUtils.isEmpty(account.getHot()) && account.getHot().equals("1")){
			holder.mImageViewTopIcon.setVisibility(View.VISIBLE);
		}else{
			holder.mImageViewTopIcon.setVisibility(View.GONE);
		}
		
		// currentpos stays 0, so the first grade the lookup returns is used, cut to its first two
		// characters.
		int currentpos = 0;
		String gradeName = "";
		if(!TextUtils.isEmpty(account.getGrade())){
			List<MetaGrade> grades = MetaDbManager.getInstance(activity).getGradesByIdTest(account.getGrade());
			MetaGrade grade = grades.get(currentpos);
			gradeName = grade.getName().substring(0,2);
		}
		String subject  = "";
		// The label is built as grade prefix, then subject string, then " (level)". For example, a
		// level of "A" makes the text end in " (A)". Any of these parts is skipped when its field
		// is empty.
		if(!TextUtils.isEmpty(account.getSubject())){
			subject = Util.getTeacherSubjectString(account.getSubject());
			gradeName += subject;
		}

		if(!TextUtils.isEmpty(account.getNewLevel())){
			gradeName += " (" + account.getNewLevel() + ")";
		}
		holder.mTextViewGrade.setText(gradeName);

		// Distance is shown only when the device location has positive latitude and longitude and
		// the teacher has both coordinates. An empty coordinate string is replaced by 0.0.
		LocationUtil.BuLocation loc =  LocationUtil.getCurrentLocation();
		if (loc != null && loc.getLatitude() > 0 && loc.getLongitude() > 0
				&&account.getLatitude()!=null&&account.getLongitude()!=null) {
			DecimalFormat df = new DecimalFormat("#0.0");
			double distance = Util.getDistance(
					!TextUtils.isEmpty(account.getLongitude())?Double.valueOf(account
							.getLongitude()):0.0, !TextUtils.isEmpty(account.getLatitude())?Double.valueOf(account.getLatitude()):0.0,
					loc.getLongitude(), loc.getLatitude());
			// The result of getDistance is divided by 1000 and labelled km. For example, 1234
			// gives 1.234, shown as "1.2km", and anything under 0.1 is shown as "0.1km".
			distance = distance / 1000d;
			if (distance < 0.1) {
				holder.mTextViewDistance.setText("0.1km");
			} else {

				holder.mTextViewDistance.setText(df.format(distance) + "km");
			}
		} else {
			holder.mTextViewDistance.setText("");
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		LogUtil.d("onClick");
		switch(v.getId()){
		case R.id.text_follow:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MobclickAgent.onEvent(activity, "guanzhuliebiao_laoshiliebiao_click");
		Intent intent = new Intent(activity,
				TeacherDetailNew2Activity.class);
		intent.putExtra("teacherId", teachers.get(position).getUser_id());
		activity.startActivity(intent);
		LogUtil.d("onItemClick");
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		LogUtil.d("onItemLongClick");
		return false;
	}

	public void setData(List<TeacherProfileVO> infos) {
		this.teachers = infos;
	}

	/**
	 * Set by unfollowTeacher and cleared by both callback branches. It guards against overlapping
	 * unfollow requests.
	 */
	private boolean unfollowing = false;

	/**
	 * Sends the current account's user id as the creator and the selected teacher's user id,
	 * wrapped with object id "UserFollowVO". It reads position, so the caller must set position
	 * first.
	 */
	private void unfollowTeacher() {
		if (unfollowing) {
			return;
		}
		unfollowing = true;
		UserFollowVO user = new UserFollowVO();
		user.setCreateUserId(GlobalCache.getInstance().getAccount()
				.getUserId() + "");
		user.setUserId(teachers.get(position).getUser_id());
		ZJsonRequest zJsonDataRequest = ZJsonRequest.getDefault();
		zJsonDataRequest.setData(user);
		zJsonDataRequest.setObjId("UserFollowVO");
		HttpUtils_2.httpPost(activity, "api/user/unfollowTeacher/",
				zJsonDataRequest, unfollowCallback);
	}

	/**
	 * On error it only clears the flag and shows a failure toast. On success the row is removed
	 * before the flag clears, so no new tap can change position in between.
	 */
	private BaseRequestCallback unfollowCallback = new BaseRequestCallback() {

		@Override
		public void onError(int requestType, String errorString) {
			unfollowing = false;
			Toast.makeText(activity,"取消失败",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int requestType, Object deserialize) {
			Toast.makeText(activity,"取消成功",Toast.LENGTH_SHORT).show();
			removeItem();
			unfollowing = false;
		}

	};

	/**
	 * Removes the row at the index saved from the last accepted tap, then notifies the list so it
	 * redraws without that row.
	 */
	private void removeItem(){
		teachers.remove(position);
		notifyDataSetChanged();
	}
	
	public class ViewHolder{
		public ImageView mImageViewHead;
		public ImageView mImageViewTopIcon;
		public TextView mTextViewNickName;
		public TextView mTextViewSchoolAge;
		public TextView mTextViewGrade;
		public TextView mTextViewDistance;
		public TextView mTextViewCancl;
		public TextView mTextViewComment;
		public TextView mTextViewFamstag;
	}
}
