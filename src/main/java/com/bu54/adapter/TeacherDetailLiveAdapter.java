/*
 * Shows a teacher's live sessions as rows whose cover, margins and text sizes scale with a global
 * UI multiple. getView inflates and sizes a row once, then bindItem fills it from a LiveOnlineVO.
 * The status picks the schedule text and, through bindTag, the tag and which price rule applies.
 * bindPrice and setPriceTextWithSuffix turn parsed price strings into free, fixed or starting-from
 * labels. setData replaces the list and redraws at once.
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
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.Util;
import com.bu54.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TeacherDetailLiveAdapter extends BaseAdapter {

	/**
	 * Starts empty. getCount and getItem treat null or empty as no items, while bindItem reads the
	 * list directly by position.
	 */
	List<LiveOnlineVO> liveList = new ArrayList<LiveOnlineVO>();
	/**
	 * HH:mm renders times and MM.dd renders dates on the schedule line. Both use the device's
	 * default locale and time zone.
	 */
	private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat mFormatDate = new SimpleDateFormat("MM.dd");
	Activity activity;

	public TeacherDetailLiveAdapter(Activity activity) {
		this.activity = activity;
	}

	public TeacherDetailLiveAdapter(Activity activity, List<LiveOnlineVO> liveList) {
		this.activity = activity;
		this.liveList = liveList;
	}

	@Override
	public int getCount() {
		if (!Util.isNullOrEmpty(this.getData())) {
			return this.getData().size();
		}
		return 0;
	}

	public List<LiveOnlineVO> getData() {
		return liveList;
	}

	@Override
	public Object getItem(int position) {
		if (!Util.isNullOrEmpty(this.getData())) {
			return this.getData().get(position);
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

		TeacherDetailLiveViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new TeacherDetailLiveViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.teacher_detail_live_item, null);
			viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tagView = (TextView) convertView.findViewById(R.id.tv_tag);
			viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_root);
			viewHolder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.rl1);
			// Sizes are set only when a row is first inflated, because a recycled row keeps them.
			// Each design size is multiplied by the UI multiple, so with a multiple of 2.0 the
			// cover becomes 200 by 200 pixels and the title text 28 pixels.
			LayoutParams lp0 = (LayoutParams) viewHolder.coverLayout.getLayoutParams();
			lp0.height = (int) (100f * GlobalCache.getInstance().getUiHeightMultiple());
			lp0.width = (int) (100f * GlobalCache.getInstance().getUiHeightMultiple());
			viewHolder.coverLayout.setLayoutParams(lp0);
			LayoutParams lp = (LayoutParams) viewHolder.coverImage.getLayoutParams();
			lp.height = (int) (100f * GlobalCache.getInstance().getUiHeightMultiple());
			lp.width = (int) (100f * GlobalCache.getInstance().getUiHeightMultiple());
			viewHolder.coverImage.setLayoutParams(lp);
			lp0 = (LayoutParams) viewHolder.titleView.getLayoutParams();
			lp0.leftMargin = (int) (10f * GlobalCache.getInstance().getUiHeightMultiple());
			viewHolder.titleView.setLayoutParams(lp0);
			// COMPLEX_UNIT_PX makes the scaled value a raw pixel size, so no density scaling is
			// added on top of the multiple.
			viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * GlobalCache.getInstance().getUiHeightMultiple());
			lp0 = (LayoutParams) viewHolder.contentView.getLayoutParams();
			lp0.leftMargin = (int) (10f * GlobalCache.getInstance().getUiHeightMultiple());
			lp0.topMargin = (int) (13f * GlobalCache.getInstance().getUiHeightMultiple());
			viewHolder.contentView.setLayoutParams(lp0);
			viewHolder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * GlobalCache.getInstance().getUiHeightMultiple());

			lp0 = (LayoutParams) viewHolder.priceView.getLayoutParams();
			lp0.leftMargin = (int) (10f * GlobalCache.getInstance().getUiHeightMultiple());
			viewHolder.priceView.setLayoutParams(lp0);
			viewHolder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * GlobalCache.getInstance().getUiHeightMultiple());
			lp0 = (LayoutParams) viewHolder.tagView.getLayoutParams();
			lp0.height = (int) (15f * GlobalCache.getInstance().getUiHeightMultiple());
			lp0.width = (int) (30f * GlobalCache.getInstance().getUiHeightMultiple());
			viewHolder.tagView.setLayoutParams(lp0);
			viewHolder.tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * GlobalCache.getInstance().getUiHeightMultiple());
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (TeacherDetailLiveViewHolder) convertView.getTag();
		}

		bindItem(position, viewHolder);
		return convertView;
	}

	private void bindItem(int position, TeacherDetailLiveViewHolder viewHolder) {

		LiveOnlineVO vo = liveList.get(position);

		viewHolder.titleView.setText(vo.getO_title());
		// Status "2" shows the live start time and the predicted end time. Status "1" shows the
		// preview date and start time up to the predicted end. Any other status, including null,
		// shows the recorded video length.
		if ("2".equals(vo.getStatus())) {
			viewHolder.contentView.setText("现在 " + mFormat.format(vo.getStart_time()) + " - " + mFormat.format(vo.getPredict_end_time()));
		} else if (!"1".equals(vo.getStatus())) {
			viewHolder.contentView.setText("录播时长：" + Utils.getTimeLong(Integer.parseInt(vo.getVideo_duration())));
		} else {
			viewHolder.contentView.setText(mFormatDate.format(vo.getYugao_start_time()) + " " + mFormat.format(vo.getYugao_start_time()) + " - " + mFormat.format(vo.getPredict_end_time()));
		}
		// The placeholder is set before any load so a recycled row does not show the previous
		// session's cover. It stays in place when the cover URL is empty.
		viewHolder.coverImage.setImageResource(R.drawable.bg_friend_circle_item);
		if (!TextUtils.isEmpty(vo.getLive_cover())) {
			ImageLoader.getInstance(activity).DisplayImage(true, vo.getLive_cover(), viewHolder.coverImage, (int) (100f * GlobalCache.getInstance().getUiHeightMultiple()));
		}
		bindTag(viewHolder.priceView, viewHolder.tagView, vo);
	}

	/** 绑定标签 */
	private void bindTag(TextView priceView, TextView tagView, LiveOnlineVO item) {
		// Live and preview sessions both show a tag and use bindPrice, differing only in tag text
		// and background. Any other status hides the tag and shows the recorded price.
		if ("2".equals(item.getStatus())) {
			tagView.setText("直播");
			tagView.setVisibility(View.VISIBLE);
			tagView.setBackgroundResource(R.drawable.shape_square_tag_left_background);
			bindPrice(priceView, item);
		} else if ("1".equals(item.getStatus())) {
			tagView.setText("预播");
			bindPrice(priceView, item);
			tagView.setVisibility(View.VISIBLE);
			tagView.setBackgroundResource(R.drawable.shape_square_tag_left_background2);
		} else {
			tagView.setVisibility(View.GONE);
			String priceText = item.getPrice_record();
			// A null or unparsable price stays 0.0, which setPriceText shows as free.
			Double price = 0.0D;
			try {
				price = Double.parseDouble(priceText);
			} catch (Exception e) {
				e.printStackTrace();
			}
			setPriceText(price, priceView);
		}
	}

	/**
	 * With no interaction slots (interact_num missing, zero or unparsable), it shows the online
	 * price. With slots and is_observe "0", it shows only the interaction price. Otherwise the
	 * lower of the two prices gets the 起 suffix unless both are equal. For example, online 20 and
	 * interaction 50 give "￥20.0起", while 30 and 30 give "￥30.0".
	 */
	private void bindPrice(TextView priceView, LiveOnlineVO item) {
		String interactNumText = item.getInteract_num();
		// Unparsable counts and prices fall back to zero, and each one is parsed separately so one
		// bad field does not reset the others.
		int interactNum = 0;
		try {
			interactNum = Integer.parseInt(interactNumText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String priceText = item.getPrice_online();
		Double price = 0.0D;
		try {
			price = Double.parseDouble(priceText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Double viewPrice = price;
		if (interactNum > 0) {
			String viewPriceText = item.getInteract_money();
			Double viewPrice2 = 0.0D;
			try {
				viewPrice2 = Double.parseDouble(viewPriceText);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if ("0".equals(item.getIs_observe())) {
				setPriceText(viewPrice2, priceView);
			} else {
				if (price > viewPrice2) {
					setPriceTextWithSuffix(viewPrice2, priceView, true);
				} else if (price.doubleValue() == viewPrice2.doubleValue()) {
					setPriceText(price, priceView);
				} else {
					setPriceTextWithSuffix(price, priceView, true);
				}
			}
		} else {
			setPriceText(viewPrice, priceView);
		}
	}

	private void setPriceText(Double price, TextView priceView) {
		setPriceTextWithSuffix(price, priceView, false);
	}

	/**
	 * A zero or negative price becomes "免费", or "0元起" when the suffix is wanted. A positive price
	 * prints the Double as it is, so 20 reads "￥20.0".
	 */
	private void setPriceTextWithSuffix(Double price, TextView priceView, boolean isStart) {
		try {
			if (price <= 0) {
				priceView.setText(isStart ? "0元起" : "免费");
			} else {
				priceView.setText("￥" + price + (isStart ? "起" : ""));
			}
		} catch (Exception e) {
			priceView.setText("￥" + price + (isStart ? "起" : ""));
		}
	}

	private class TeacherDetailLiveViewHolder {
		ImageView coverImage;
		TextView titleView;
		TextView contentView;
		TextView priceView;
		RelativeLayout rootLayout;
		RelativeLayout coverLayout;
		TextView tagView;
	}

	/**
	 * Replaces the list and redraws. Null is allowed, since getCount then reports zero.
	 */
	public void setData(List<LiveOnlineVO> liveList) {
		this.liveList = liveList;
		this.notifyDataSetChanged();
	}

}
