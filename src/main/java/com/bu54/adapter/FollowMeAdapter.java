/*
 * Lists teacher profiles as rows of avatar and nickname. Row height, avatar size, margins and text
 * size are scaled by a global UI height multiple when a row is first inflated. getView reuses rows
 * through FollowMeHolder, and setData swaps the list and refreshes the view.
 */
package com.bu54.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FollowMeAdapter extends BaseAdapter {
	Activity activity;
	List<TeacherProfileVO> data = new ArrayList<TeacherProfileVO>();

	public FollowMeAdapter(Activity activity) {
		super();
		this.activity = activity;

	}

	@Override
	public int getCount() {
		// Util.isNullOrEmpty lets a null list count as zero rows.
		if (!Util.isNullOrEmpty(getData())) {
			return getData().size();
		}
		return 0;
	}

	public List<TeacherProfileVO> getData() {
		return data;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null instead of indexing when the list is null or empty.
		if (!Util.isNullOrEmpty(getData())) {
			return getData().get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		FollowMeHolder holder;
		if (convertView == null) {
			holder = new FollowMeHolder();
			view = LayoutInflater.from(activity).inflate(
					R.layout.item_list_followme, null);
			holder.imageViewHead = (ImageView) view
					.findViewById(R.id.imageview_head);
			holder.textViewUsername = (TextView) view
					.findViewById(R.id.textview_username);
			holder.layoutRoot = (LinearLayout)view.findViewById(R.id.ll_root);

			// Sizes are taken from the multiple and cast to int, which truncates. For example, a
			// multiple of 1.5 gives a 97 px row height (from 97.5), a 75 px square avatar and 15
			// px margins. Scaling happens only on inflation, so reused rows keep their size.
			LinearLayout.LayoutParams rootLp = (LinearLayout.LayoutParams)holder.layoutRoot.getLayoutParams();
			rootLp.height = (int)(GlobalCache.getInstance().getUiHeightMultiple()*65);
			holder.layoutRoot.setLayoutParams(rootLp);

			LinearLayout.LayoutParams ivHeadLp = (LinearLayout.LayoutParams)holder.imageViewHead.getLayoutParams();
			ivHeadLp.height = (int)(GlobalCache.getInstance().getUiHeightMultiple()*50);
			ivHeadLp.width = (int)(GlobalCache.getInstance().getUiHeightMultiple()*50);
			ivHeadLp.leftMargin = (int)(GlobalCache.getInstance().getUiHeightMultiple()*10);
			holder.imageViewHead.setLayoutParams(ivHeadLp);

			LinearLayout.LayoutParams nameLp = (LinearLayout.LayoutParams)holder.textViewUsername.getLayoutParams();
			nameLp.leftMargin = (int)(GlobalCache.getInstance().getUiHeightMultiple()*10);
			holder.textViewUsername.setLayoutParams(nameLp);

			// The text size is given in raw pixels so the already-scaled value is not scaled again
			// by screen density. For example, 1.5 × 16 gives 24 px.
			holder.textViewUsername.setTextSize(TypedValue.COMPLEX_UNIT_PX, GlobalCache.getInstance().getUiHeightMultiple()*16);
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FollowMeHolder) view.getTag();
		}
		Object obj = data.get(position);
		// The instanceof test also fails for a null element, which leaves the reused row showing
		// its previous contents.
		if (obj instanceof TeacherProfileVO) {

			TeacherProfileVO vo = (TeacherProfileVO) obj;
			String avatar_new = vo.getAvatar_new();
			// A non-empty avatar URL is loaded. Otherwise a default header is chosen by gender,
			// and with no gender the image view is left as it was.
			if (!TextUtils.isEmpty(avatar_new)) {
				ImageLoader.getInstance(activity).DisplayHeadImage(true,
						avatar_new, holder.imageViewHead);
			} else {
				String gender = vo.getGender();
				if (!TextUtils.isEmpty(gender))
					ImageUtil.setDefaultTeacherHeader(holder.imageViewHead,
							gender);
			}
			String nickname = vo.getNickname();

			// An empty nickname is set as "" so a recycled row does not keep the previous name.
			if (!TextUtils.isEmpty(nickname)) {
				holder.textViewUsername.setText(nickname);
			} else {
				holder.textViewUsername.setText("");
			}
		}
		return view;
	}

	/**
	 * Unlike the field assignment alone, this refreshes the list right away.
	 */
	public void setData(List<TeacherProfileVO> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	private class FollowMeHolder {
		ImageView imageViewHead;
		TextView textViewUsername;
		LinearLayout layoutRoot;
	}
}
