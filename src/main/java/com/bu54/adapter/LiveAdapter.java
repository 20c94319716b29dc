/*
 * Binds a list of live-course items into rows that show a cover image, title, price line, status
 * tag and time line. getView reuses row views through LiveItemHolder. For each LiveOnlineVO in the
 * list, it picks the price source from showAmount and the item status, and hands the combined
 * online and interactive price case to bindPrice and its setPriceText helpers. setmList replaces
 * the list and the showAmount flag together and triggers a redraw. Until setmList is called the
 * list is null and the adapter reports zero rows.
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
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.Util;
import com.bu54.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

public class LiveAdapter extends BaseAdapter {
	private BaseActivity activity;
	/**
	 * Held by reference from setmList. An element that is not a LiveOnlineVO gets a row whose
	 * views keep whatever the inflated or recycled layout already showed.
	 */
	private List<Object> items;
	private boolean showAmount;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss");

	public LiveAdapter(BaseActivity activity, boolean showAmount) {
		this.showAmount = showAmount;
		this.activity = activity;
	}

	/**
	 * Chooses which price to show from the online price and the interactive price, and treats an
	 * unparsable number as 0. With no interactive sign-ups, the online price is shown plainly.
	 * With sign-ups and is_observe equal to "0", only the interactive price is shown. Otherwise,
	 * when the two prices differ, the smaller one is shown with the "起" suffix: online 30 and
	 * interactive 20 shows "价格:￥20.0起". Equal prices are shown once without the suffix.
	 */
	private void bindPrice(TextView textView, LiveOnlineVO liveOnlineVO) {
		String comboSignUpNumStr = liveOnlineVO.getInteract_num();
		int comboSignUpNum = 0;
		try {
			comboSignUpNum = Integer.parseInt(comboSignUpNumStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String priceStr = liveOnlineVO.getPrice_online();
		double priceOnline = 0.0;
		try {
			priceOnline = Double.parseDouble(priceStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Double price = priceOnline;
		if (comboSignUpNum > 0) {
			priceStr = liveOnlineVO.getInteract_money();
			double interact_money = 0.0;
			try {
				interact_money = Double.parseDouble(priceStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			price = interact_money;

			if (!"0".equals(liveOnlineVO.getIs_observe())) {
				// 两个价格不同时显示较小值并加"起"
				if (priceOnline > interact_money) {
					price = interact_money;
					setPriceTextFlagged(price, textView, true);
					return;
				} else {
					// Equal prices fall through to the plain setPriceText call at the end.
					if (priceOnline == interact_money) {
						price = priceOnline;
					} else {
						price = priceOnline;
						setPriceTextFlagged(price, textView, true);
						return;
					}
				}
			}

		}

		setPriceText(price, textView);

	}

	private void setPriceText(Double price, TextView textView) {
		setPriceTextFlagged(price, textView, false);
	}

	/**
	 * A zero or negative price reads as free, or as "0元起" when flagged. A positive price is
	 * prefixed with ￥ and printed through Double's string form, so 20 becomes "20.0", with 起 added
	 * when flagged.
	 */
	private void setPriceTextFlagged(Double price, TextView textView, boolean flagged) {
		try {
			String s = price <= 0 ? (flagged ? "价格:0元起" : "价格:免费") : "价格:￥" + price + (flagged ? "起" : "");
			textView.setText(s);
		} catch (Exception e) {
			textView.setText("价格:￥" + price + (flagged ? "起" : ""));
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveItemHolder holder = null;
		View view = null;
		// Child views are looked up only when a new row is inflated; a recycled row gets its
		// holder back from the view's tag.
		if (convertView == null) {
			holder = new LiveItemHolder();
			LayoutInflater inflater = LayoutInflater.from(activity);
			view = inflater.inflate(R.layout.historylive_item, null);
			holder.image = (ImageView) view.findViewById(R.id.imageview);
			holder.tagView = (TextView) view.findViewById(R.id.tv_tag);
			holder.titleView = (TextView) view.findViewById(R.id.textview_title);
			holder.teacherNameView = (TextView) view
					.findViewById(R.id.textview_teachername);
			holder.dateView = (TextView) view.findViewById(R.id.textview_date);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (LiveItemHolder) convertView.getTag();
		}

		final Object object = getmList().get(position);
		if (object != null && object instanceof LiveOnlineVO) {
			final LiveOnlineVO vo = (LiveOnlineVO) object;
			// The cover is tried first, then the head image. Clearing the drawable stops a
			// recycled row from showing the previous item's picture.
			if (!TextUtils.isEmpty(vo.getLive_cover())) {
				ImageLoader.getInstance(activity).DisplayHeadImage(true,
						vo.getLive_cover(), holder.image);
			} else if (!TextUtils.isEmpty(vo.getHeadUrl())) {
				ImageLoader.getInstance(activity).DisplayHeadImage(true,
						vo.getHeadUrl(), holder.image);
			} else {
				holder.image.setImageDrawable(null);
			}
			// In showAmount mode the amount field is used. Otherwise recorded items (status "3")
			// use the recorded price and all other items go through bindPrice. Only an empty value
			// or the exact strings "0", "0.0" and "0.00" count as free; any other string is shown
			// after ￥ exactly as given.
			if (showAmount) {
				String amount = vo.getAmount();
				if (TextUtils.isEmpty(amount) || "0".equals(amount)
						|| "0.0".equals(amount) || "0.00".equals(amount)) {
					holder.teacherNameView.setText("价格:免费");
				} else {
					holder.teacherNameView.setText("价格:￥" + amount);
				}
			} else {
				if ("3".equals(vo.getStatus())) {
					String amount = vo.getPrice_record();
					if (TextUtils.isEmpty(amount) || "0".equals(amount)
							|| "0.0".equals(amount) || "0.00".equals(amount)) {
						holder.teacherNameView.setText("价格:免费");
					} else {
						holder.teacherNameView.setText("价格:￥" + amount);
					}
				} else {
					bindPrice(holder.teacherNameView, vo);
				}
			}
			holder.titleView.setText(vo.getO_title());
			// Status "1" shows the start date and time, and status "2" shows the start and
			// predicted end times. Any other status shows the video length, with an unparsable
			// duration left at 0. In that last case the tag is hidden so a recycled row does not
			// keep an earlier tag.
			int duration = 0;
			if ("1".equals(vo.getStatus())) {
				holder.tagView.setVisibility(View.VISIBLE);
				holder.dateView.setText("开课时间："
						+ dateTimeFormat.format(vo.getStart_time()));
				holder.tagView.setText("预播");
			} else if ("2".equals(vo.getStatus())) {
				holder.tagView.setVisibility(View.VISIBLE);
				holder.dateView.setText("直播时间："
						+ timeFormat.format(vo.getStart_time()) + " - "
						+ timeFormat.format(vo.getPredict_end_time()));
				holder.tagView.setText("直播");
			} else {
				try {
					duration = Integer.parseInt(vo.getVideo_duration());
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.dateView.setText("录播时长："
						+ Utils.getTimeLong(duration));
				holder.tagView.setVisibility(View.INVISIBLE);
			}

		}
		return view;
	}

	public List<Object> getmList() {
		return items;
	}

	/**
	 * Replaces the list reference and the price mode together, then redraws every row.
	 */
	public void setmList(List<Object> mlist, boolean showAmount) {
		this.items = mlist;
		this.showAmount = showAmount;
		notifyDataSetChanged();
	}

	private class LiveItemHolder {
		ImageView image;
		TextView titleView;
		TextView tagView;
		TextView teacherNameView;
		TextView dateView;
	}

}
