/*
 * Binds live-course items into rows with a cover, author nickname, title, status tag, time line,
 * complaint button, private-room lock and an optional selection mark. getView reuses row views
 * through LiveItemHolderH and reads each LiveOnlineVO straight from the list. The complaint button
 * builds a ComplainDialog that receives this adapter and the row position. The selection mark
 * depends on the mode and map stored by setSelectMap. Both setSelectMap and setmList redraw all
 * rows after storing their arguments.
 */
package com.bu54.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.custom.ComplainDialog;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.Util;
import com.bu54.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class LiveAdapterH extends BaseAdapter {
	private BaseActivity activity;
	private List<Object> items;
	private boolean showAmount;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
	private boolean selectMode;
	/**
	 * Held by reference from setSelectMap. The caller owns and edits this map, and each row reads
	 * it again every time it is bound.
	 */
	private Map<String, String> selectMap;

	public LiveAdapterH(BaseActivity activity, boolean showAmount) {
		this.showAmount = showAmount;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		if (!Util.isNullOrEmpty(items)) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (!Util.isNullOrEmpty(items)) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Map<String, String> getSelectMap() {
		return selectMap;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LiveItemHolderH holder = null;
		View view = null;
		// Child views are looked up only when a new row is inflated; a recycled row gets its
		// holder back from the view's tag.
		if (convertView == null) {
			holder = new LiveItemHolderH();
			LayoutInflater inflater = LayoutInflater.from(activity);
			view = inflater.inflate(R.layout.historylive_item_h, null);
			holder.image = (ImageView) view.findViewById(R.id.imageview);
			holder.tagView = (TextView) view.findViewById(R.id.tv_tag);
			holder.titleView = (TextView) view
					.findViewById(R.id.textview_title);
			holder.teacherNameView = (TextView) view
					.findViewById(R.id.textview_teachername);
			holder.dateView = (TextView) view.findViewById(R.id.textview_date);
			holder.complainView = (TextView) view.findViewById(R.id.tv_tousu);
			holder.roomLockImage = (ImageView) view
					.findViewById(R.id.iv_mima_room);
			holder.selectImage = (ImageView) view
					.findViewById(R.id.imageview_select);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (LiveItemHolderH) convertView.getTag();
		}

		int duration = 0;
		final Object object = getmList().get(position);
		if (object != null && object instanceof LiveOnlineVO) {
			final LiveOnlineVO vo = (LiveOnlineVO) object;

			// The cover is tried first, then the head image. Clearing the drawable stops a
			// recycled row from showing the previous item's picture.
			if (!TextUtils.isEmpty(vo.getLive_cover())) {
				ImageLoader.getInstance(activity).DisplayImage(true,
						vo.getLive_cover(), holder.image);
			} else if (!TextUtils.isEmpty(vo.getHeadUrl())) {
				ImageLoader.getInstance(activity).DisplayImage(true,
						vo.getHeadUrl(), holder.image);
			} else {
				holder.image.setImageDrawable(null);
			}

			// Only the value "1" shows the complaint button. The listener is set again on every
			// bind so it captures this row's item and position rather than those of the row the
			// view last showed.
			String canComplain = vo.getCanComplain();
			if (!TextUtils.isEmpty(canComplain)
					&& "1".equals(canComplain)) {
				holder.complainView.setVisibility(View.VISIBLE);
				holder.complainView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The dialog is built with the item, this adapter and the row
								// position; nothing else is done with the instance here.
								ComplainDialog tipDialog = new ComplainDialog(
										activity, vo, LiveAdapterH.this,
										position);
							}
						});
			} else {
				holder.complainView.setVisibility(View.INVISIBLE);
			}

			holder.teacherNameView
					.setText(TextUtils.isEmpty(vo.getUser_nickname()) ? ""
							: vo.getUser_nickname());

			holder.titleView.setText(vo.getO_title());
			String roomType = vo.getRoom_type();

			// Room type "1" hides the lock and "2" shows it. An empty or any other value leaves
			// the lock as the view already had it.
			if (!TextUtils.isEmpty(roomType)) {
				if ("1".equals(roomType)) {

					holder.roomLockImage.setVisibility(View.GONE);
				} else if ("2".equals(roomType)) {

					holder.roomLockImage.setVisibility(View.VISIBLE);
				}

			}

			// Each known status sets its own tag text, tag background and time line. Status "1"
			// shows the start date and time, "2" the start and predicted end times, and "3" the
			// video length, which stays 0 when unparsable. Any non-empty status makes the tag
			// visible, including unlisted ones, while an empty status leaves the tag and time line
			// untouched.
			String status = vo.getStatus();
			if (!TextUtils.isEmpty(status)) {
				holder.tagView.setVisibility(View.VISIBLE);

				if ("1".equals(status)) {
					holder.tagView.setText("预告");
					holder.tagView
							.setBackgroundResource(R.drawable.shape_square_tag_left_background2);
					holder.dateView.setText("开课时间："
							+ dateTimeFormat.format(vo.getStart_time()));
				} else if ("2".equals(status)) {
					holder.tagView.setText("直播");
					holder.tagView
							.setBackgroundResource(R.drawable.shape_square_tag_left_background);
					holder.dateView
							.setText("直播时间："
									+ timeFormat.format(vo.getStart_time())
									+ " - "
									+ timeFormat.format(vo
											.getPredict_end_time())
									);
				} else if ("3".equals(status)) {
					holder.tagView.setText("录播");
					holder.tagView
							.setBackgroundResource(R.drawable.shape_square_tag_left_background3);
					try {
						duration = Integer.parseInt(vo.getVideo_duration());
					} catch (Exception e) {
						e.printStackTrace();
					}
					holder.dateView.setText("录播时长："
							+ Utils.getTimeLong(duration));
				}
			}

			// A row counts as selected when its o_id is among the map's values, not its keys.
			// Outside select mode, or with no map, the mark is removed from the layout.
			if (selectMode && getSelectMap() != null) {
				holder.selectImage.setVisibility(View.VISIBLE);
				if (getSelectMap().containsValue(vo.getO_id())) {
					holder.selectImage.setImageResource(R.drawable.sex_btn_on);
				} else {
					holder.selectImage.setImageResource(R.drawable.sex_btn_off);
				}
			} else {
				holder.selectImage.setVisibility(View.GONE);
			}
		}
		return view;
	}

	public List<Object> getmList() {
		return items;
	}

	/**
	 * Stores the map by reference together with the mode and redraws. Later edits to the map by
	 * the caller appear only on the next redraw.
	 */
	public void setSelectMap(boolean isSelectMode, Map<String, String> selectMap) {
		this.selectMap = selectMap;
		this.selectMode = isSelectMode;
		notifyDataSetChanged();
	}

	public void setmList(List<Object> mlist, boolean showAmount) {
		this.items = mlist;
		this.showAmount = showAmount;
		notifyDataSetChanged();
	}

	private class LiveItemHolderH {
		ImageView roomLockImage;
		ImageView image;
		ImageView selectImage;
		TextView titleView;
		TextView tagView;
		TextView teacherNameView;
		TextView dateView;
		TextView complainView;
	}

}
