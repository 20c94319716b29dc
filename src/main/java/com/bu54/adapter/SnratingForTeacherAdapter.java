/*
 * Shows evaluation rows built from maps. Each map carries a SnRatingSVO under "vo", a Boolean
 * under "status" for the check box, and a String under "type" that picks the title wording.
 * getView fills each recycled row with a check box (shown only in edit mode), a two-colour title
 * naming the other party, half of avg_score as the score, an avatar and up to nine thumbnails.
 * loadImages binds the comma-separated image list to the nine image views. Tapping a thumbnail
 * opens CertificateBigPicActivity with the full list and that thumbnail's index. setEdit and
 * setmData both redraw the list.
 */
package com.bu54.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.CertificateBigPicActivity;
import com.bu54.net.vo.SnRatingSVO;
import com.bu54.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SnratingForTeacherAdapter extends BaseAdapter {
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();// 数据源
	private Context context;
	private int itemLayoutId;
	/**
	 * When true, every row shows its check box; it is changed through setEdit, which redraws all
	 * rows.
	 */
	private boolean edit;

	public SnratingForTeacherAdapter(Context context,
			List<Map<String, Object>> dataList, int itemLayoutId) {
		this.dataList = dataList;
		this.context = context;
		this.itemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return dataList != null && dataList.size() != 0 ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList != null && dataList.size() != 0 ? dataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(itemLayoutId, null);
			viewHolder = new ViewHolder();
			viewHolder.mCb = (CheckBox) convertView.findViewById(R.id.cb);
			viewHolder.headImage = (ImageView) convertView
					.findViewById(R.id.image_head);
			viewHolder.titleText = (TextView) convertView
					.findViewById(R.id.text_title);
			viewHolder.scoreText = (TextView) convertView
					.findViewById(R.id.text_score);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.text_time);
			viewHolder.contentText = (TextView) convertView
					.findViewById(R.id.text_content);
			viewHolder.imageLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_image);
			viewHolder.arrowImage = (ImageView) convertView
					.findViewById(R.id.image_arrow);
			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.iamgeview1);
			viewHolder.imageView2 = (ImageView) convertView
					.findViewById(R.id.iamgeview2);
			viewHolder.imageView3 = (ImageView) convertView
					.findViewById(R.id.iamgeview3);
			viewHolder.imageView4 = (ImageView) convertView
					.findViewById(R.id.iamgeview4);
			viewHolder.imageView5 = (ImageView) convertView
					.findViewById(R.id.iamgeview5);
			viewHolder.imageView6 = (ImageView) convertView
					.findViewById(R.id.iamgeview6);
			viewHolder.imageView7 = (ImageView) convertView
					.findViewById(R.id.iamgeview7);
			viewHolder.imageView8 = (ImageView) convertView
					.findViewById(R.id.iamgeview8);
			viewHolder.imageView9 = (ImageView) convertView
					.findViewById(R.id.iamgeview9);
			// Each thumbnail's tag is its fixed index 0 to 8; loadImages reads it back as the
			// picture the big-picture screen starts on.
			viewHolder.imageView1.setTag(0);
			viewHolder.imageView2.setTag(1);
			viewHolder.imageView3.setTag(2);
			viewHolder.imageView4.setTag(3);
			viewHolder.imageView5.setTag(4);
			viewHolder.imageView6.setTag(5);
			viewHolder.imageView7.setTag(6);
			viewHolder.imageView8.setTag(7);
			viewHolder.imageView9.setTag(8);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind, not only at inflate time, because edit can change between binds of
		// the same recycled view.
		if (edit) {
			viewHolder.mCb.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mCb.setVisibility(View.GONE);
		}
		
		Map<String, Object> map = dataList.get(position);
		// Each map must hold a Boolean under "status" for this unboxing and a SnRatingSVO under
		// "vo" for the cast below.
		viewHolder.mCb.setChecked((Boolean) map.get("status"));
		
		SnRatingSVO snRatingSVO = (SnRatingSVO) map.get("vo");
		viewHolder.timeText.setText(snRatingSVO.getCreate_dt_format());
		viewHolder.contentText.setText(snRatingSVO.getMsg_content());

		String c_name = snRatingSVO.getC_name();
		String nickname = snRatingSVO.getNickname();

		// Type "0" builds the name followed by a fixed five-character suffix, and type "1" builds
		// a one-character prefix, the name and a three-character suffix. Other values do not set
		// the title. In both cases the name is the nickname if set, else c_name, else the teacher
		// alias.
		String type=(String) map.get("type");
		if(!TextUtils.isEmpty(type) && type.equals("0")){
			String titleString="";
			if(!TextUtils.isEmpty(nickname)){
				titleString = nickname+"对我的评价";
			}else if(!TextUtils.isEmpty(c_name)){
				titleString = c_name + "对我的评价";
			}else{
				titleString =  snRatingSVO.getTeacher_alias() + "对我的评价";
			}
			
			SpannableString spannableString = new SpannableString(titleString);
			ForegroundColorSpan  colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_orange_fe9d16));
			// The five-character suffix sets the split point: the name spans 0 to length-5 in
			// orange and the suffix is black. For example, a 3-character name gives a title of
			// length 8, orange 0-3 and black 3-8.
			spannableString.setSpan(colorSpan, 0, titleString.length()-5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan  colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_black));
			spannableString.setSpan(colorSpan2, titleString.length()-5, titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.titleText.setText(spannableString);
			
		}else if(!TextUtils.isEmpty(type) && type.equals("1")){
			String titleString="";
			if(!TextUtils.isEmpty(nickname)){
				titleString ="对" +  nickname +"的评价";
			}else if(!TextUtils.isEmpty(c_name)){
				titleString = "对" + c_name + "的评价";
			}else{
				titleString =   "对" + snRatingSVO.getTeacher_alias() +"的评价";
			}
			SpannableString spannableString = new SpannableString(titleString);
			ForegroundColorSpan  colorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_black));
			// The one-character prefix and three-character suffix are black, with the name between
			// them in orange. For example, a 3-character name gives length 7: black 0-1, orange
			// 1-4, black 4-7.
			spannableString.setSpan(colorSpan1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan  colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_orange_fe9d16));
			spannableString.setSpan(colorSpan, 1, titleString.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan  colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_black));
			spannableString.setSpan(colorSpan2, titleString.length()-3, titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.titleText.setText(spannableString);
		}

		

		String avg_score = snRatingSVO.getAvg_score();
		if (!TextUtils.isEmpty(avg_score)) {
			// avg_score must be a decimal integer string. It is halved with integer division, so
			// "9" shows as 4 and "10" as 5.
			int avg = Integer.parseInt(avg_score)/2;
			String score = String.valueOf(avg);
			viewHolder.scoreText.setText("(" + score + "分)");
		} else {
			viewHolder.scoreText.setText("");
		}

		String avatar_new = snRatingSVO.getAvatar_new();
		String source_path_new = snRatingSVO.getSource_path_new();
		// The arrow appears only when there are more than nine paths, since loadImages shows at
		// most nine. split drops trailing empty strings, so "a,b," counts as 2.
		if(!TextUtils.isEmpty(source_path_new) && (source_path_new.split(",").length > 9)){
			viewHolder.arrowImage.setVisibility(View.VISIBLE);
		}else{
			viewHolder.arrowImage.setVisibility(View.GONE);
		}

		ImageLoader.getInstance(context).DisplayHeadImage(true, avatar_new,
				viewHolder.headImage);
		// An empty source path hides the whole image strip; otherwise loadImages decides which of
		// the nine views show.
		if (TextUtils.isEmpty(source_path_new)) {
			viewHolder.imageLayout.setVisibility(View.GONE);
		} else {
			viewHolder.imageLayout.setVisibility(View.VISIBLE);
			loadImages(source_path_new, viewHolder.imageView1,
					viewHolder.imageView2, viewHolder.imageView3,
					viewHolder.imageView4, viewHolder.imageView5,
					viewHolder.imageView6, viewHolder.imageView7,
					viewHolder.imageView8, viewHolder.imageView9);
		}
		
		

		return convertView;
	}

	public class ViewHolder {
		public CheckBox mCb;
		ImageView headImage;
		TextView titleText;
		TextView scoreText;
		TextView timeText;
		TextView contentText;
		LinearLayout imageLayout;
		ImageView arrowImage;
		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
		ImageView imageView4;
		ImageView imageView5;
		ImageView imageView6;
		ImageView imageView7;
		ImageView imageView8;
		ImageView imageView9;
	}

	/**
	 * path is the full comma-separated list. imageViews must hold nine views in tag order, because
	 * both branches index up to 8.
	 */
	private void loadImages(final String path, ImageView... imageViews) {

		// With no comma, the whole string goes into the first view and the other eight are hidden;
		// tapping it opens the big-picture screen at index 0.
		if (!path.contains(",")) {
			int padding = context.getResources().getDimensionPixelSize(
					R.dimen.button_height_long);
			ImageLoader.getInstance(context).DisplayImage(true, path,
					imageViews[0], padding);
			imageViews[0].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(path)) {
						return;
					}
					Intent intent = new Intent(context,
							CertificateBigPicActivity.class);
					intent.putExtra("title", "评价");
					intent.putExtra("moveto", 0);
					intent.putExtra("image", path);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			for (int i = 1; i < 9; i++) {
				imageViews[i].setVisibility(View.GONE);
			}
		} else {
			String[] paths = path.split(",");
			int length = paths.length;
			// With up to nine paths, views from the path count onward are hidden; for example, 3
			// paths hide views 3 to 8. With more than nine, only the first nine are shown and no
			// view is hidden.
			if (paths.length <= 9) {
				for (int j = length; j < 9; j++) {
					imageViews[j].setVisibility(View.GONE);
				}
			} else {
				length = 9;
			}

			for (int i = 0; i < length; i++) {
				int padding = context.getResources().getDimensionPixelSize(
						R.dimen.button_height_long);
				// Made visible again because a recycled row may have hidden this view for a
				// shorter list.
				imageViews[i].setVisibility(View.VISIBLE);
				ImageLoader.getInstance(context).DisplayImage(true, paths[i],
						imageViews[i], padding);
				// Captured per view, so each tap opens the whole path list, not just paths[i],
				// starting at that thumbnail's own index.
				final int moveTo = (Integer) imageViews[i].getTag();
				imageViews[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(path)) {
							return;
						}
						Intent intent = new Intent(context,
								CertificateBigPicActivity.class);
						intent.putExtra("title", "评价");
						intent.putExtra("moveto", moveTo);
						intent.putExtra("image", path);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
			}
		}
	}

	public boolean isEdit() {
		return edit;
	}

	/**
	 * Redraws so every visible row re-reads edit and shows or hides its check box.
	 */
	public void setEdit(boolean edit) {
		this.edit = edit;
		notifyDataSetChanged();
	}
	
	public List<Map<String, Object>> getmData() {
		return dataList;
	}

	/**
	 * Replaces the list reference and redraws; getmData returns this same reference.
	 */
	public void setmData(List<Map<String, Object>> mData) {
		this.dataList = mData;
		notifyDataSetChanged();
	}
}
