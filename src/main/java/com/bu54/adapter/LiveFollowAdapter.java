/*
 * Shows a list of teacher profiles, each row with a name, grade tag, gender icon, avatar and
 * follow icon. Tapping the follow icon of a row whose is_follow is "1" sends a follow status
 * change. getView binds rows through a recycled ViewHolder, and the click listener calls
 * updateFollow. updateFollow posts to the server and, on success, flips the profile's is_follow
 * value, updates the local follow record and the chat blacklist, and redraws. The
 * TeacherProfileVOList passed to the constructor is read directly and its profiles are changed in
 * place.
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
import com.bu54.db.MetaDbManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.TeacherProfileVOList;
import com.bu54.net.vo.UserFollowVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.ToastUtils;
import com.bu54.util.Utils;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

public class LiveFollowAdapter extends BaseAdapter {

	private TeacherProfileVOList profileList;
	private Context context;

	public LiveFollowAdapter(Context context, TeacherProfileVOList profileList) {
		this.profileList = profileList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return (profileList != null && profileList.getList() != null) ? profileList
				.getList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return profileList.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public ImageView ivHead;
		public ImageView ivSex;
		public ImageView ivFollow;
		public TextView tvName;
		public TextView tvTag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a new row is inflated; a recycled row gets its
		// holder back from the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_list_live_follow,
					null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.textview_username);
			holder.ivHead = (ImageView) convertView
					.findViewById(R.id.imageview_head);
			holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.ivFollow = (ImageView) convertView
					.findViewById(R.id.iv_follow);
			holder.tvTag = (TextView) convertView
					.findViewById(R.id.tv_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TeacherProfileVO profile = profileList
				.getList().get(position);

		holder.tvTag.setText(profile.getGrade());
		holder.tvName.setText(profile.getNickname());
		// Gender "M" and "F" each pick an icon; any other value hides the icon.
		if ("M".equals(profile.getGender())) {
			holder.ivSex.setImageResource(R.drawable.icon_man);
			holder.ivSex.setVisibility(View.VISIBLE);
		} else if ("F".equals(profile.getGender())) {
			holder.ivSex.setVisibility(View.VISIBLE);
			holder.ivSex.setImageResource(R.drawable.icon_weman);
		} else {
			holder.ivSex.setVisibility(View.GONE);
		}

		// Only rows with is_follow "1" get a click action, which sends status "00". Other rows
		// clear the listener so a recycled view keeps no handler bound to an earlier profile.
		if ("1".equals(profile.getIs_follow())) {
			holder.ivFollow.setImageResource(R.drawable.icon_live_follow);

			holder.ivFollow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					updateFollow("00", profile);

				}
			});
		} else {
			holder.ivFollow.setImageResource(R.drawable.follow_myylx);
			holder.ivFollow.setOnClickListener(null);
		}

		// The default header is set first so that a row with no avatar URL, or one still loading,
		// does not show a recycled image.
		ImageUtil.setDefaultStudentHeader(holder.ivHead, profile.getGender(), 1);

		if (!TextUtils.isEmpty(profile.getAvatar_new())) {

			ImageLoader.getInstance(context).DisplayImage(true, true,
					profile.getAvatar_new(), holder.ivHead, 150, true, null);
		}

		return convertView;
	}

	/**
	 * follow Teacher
	 */
	private void updateFollow(final String status, final TeacherProfileVO profile) {
		// Refuses the user's own id with a toast and does nothing at all for an empty id.
		// Otherwise it posts the current account as creator, the target id and the given status.
		final String userId = profile.getUser_id();
		if (Utils.isMyId(userId)) {
			ToastUtils.show(context, "关注失败");
			return;
		}
		if (!TextUtils.isEmpty(userId)) {
			ZJsonRequest request = ZJsonRequest.getDefault();
			UserFollowVO followVo = new UserFollowVO();
			followVo.setCreateUserId(GlobalCache.getInstance().getAccount()
					.getUserId() + "");
			followVo.setUserId(userId);
			followVo.setStatus(status);
			request.setData(followVo);

			HttpUtils_2.httpPost(context, "api/user/followTeacher/",
					request, new BaseRequestCallback() {

						@Override
						public void onError(int code, String msg) {
							super.onError(code, msg);
						}

						@Override
						public void onFinshed(int code, Object msg) {
							super.onFinshed(code, msg);
						}

						@Override
						public void onSuccess(int code, Object msg) {
							// Flips the local flag instead of reloading the list. "1" becomes "2"
							// and is recorded through insertOrUpdateFollow, while "2" becomes "1"
							// and the record is deleted. Any other value is left as it was, but
							// the list still redraws.
							String old_status = profile.getIs_follow();
							if ("1".equals(old_status)) {
								profile.setIs_follow("2");
								MetaDbManager.getInstance().insertOrUpdateFollow(
										profile.getUser_id());

								// The blacklist removal runs on its own thread. An
								// EaseMobException there is only printed, and the flag and
								// database change already made stay in place.
								new Thread(new Runnable() {
									public void run() {
										try {
											EMContactManager.getInstance()
													.deleteUserFromBlackList(
															(profile.getUser_id()));
										} catch (EaseMobException e) {
											e.printStackTrace();
										}
									}
								}).start();

							} else if ("2".equals(old_status)) {
								profile.setIs_follow("1");
								MetaDbManager.getInstance().deleteFollow(profile.getUser_id());
							}
							notifyDataSetChanged();
						}
					});
		}
	}
}
