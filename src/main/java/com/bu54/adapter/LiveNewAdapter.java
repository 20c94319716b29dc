/*
 * Backs a list that can open with one header row, a grid of topic shortcuts, followed by one row
 * per live room from the search result. When the topic list is non-empty, position 0 is the header
 * and every room row is shifted down by one; getCount, getItem, getItemViewType, getView and
 * onItemClick all apply this same offset. Room rows fill a status tag and a price label through
 * bindStatusTag and bindPrice, both ending in setPriceText. A tap on a row goes to onLiveClick,
 * which picks between the player, a password dialog and a join check in LiveUtil. Topic taps open
 * an H5 page and send a click report that is limited to one request in flight.
 */
package com.bu54.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.H5MainActivity;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.LiveTopicVo;
import com.bu54.net.vo.SearchResultVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.Util;
import com.bu54.view.CustomDialog;
import com.bu54.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LiveNewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Drives both the header (present only when non-empty) and the grid inside it; the same list
	 * object is handed to the grid adapter.
	 */
	private List<LiveTopicVo> topics = new ArrayList<LiveTopicVo>();
	
	/**
	 * Holds the room rows; a null result or null list means only the header row, if any, is
	 * counted.
	 */
	private SearchResultVO searchResult;

	private BaseActivity activity;

	private MyGridViewAdapter gridAdapter;

	private LiveUtil.LiveRefreshListener refreshListener;

	private final int typeTop = 0;

	private final int typeItem = 1;

	private final int typeExtra = 2;

	public LiveNewAdapter(BaseActivity activity, List<LiveTopicVo> topics,
			SearchResultVO searchResult, LiveUtil.LiveRefreshListener listener) {
		this.searchResult = searchResult;
		this.activity = activity;
		this.topics = topics;
		this.refreshListener = listener;
	}

	/**
	 * Set while a topic-click report is outstanding; reportTopicClick skips new reports until the
	 * request callback clears it.
	 */
	private boolean requestPending = false;

	public class ViewHolder1 {
		MyGridView gridView;
	}

	public class ViewHolder {
		TextView tagView;
		TextView titleView;
		ImageView coverView;
		TextView countView;
		TextView nameView;
		TextView cityView;
		TextView subjectView;
		TextView gradeView;
		RelativeLayout contentLayout;
		TextView priceView;

	}

	/**
	 * Status "2" and "1" show the tag with different backgrounds and then price the row through
	 * bindPrice. Any other status hides the tag and shows the recorded price instead, so bindPrice
	 * is skipped for it.
	 */
	private void bindStatusTag(TextView priceView, TextView tagView,
			LiveOnlineVO vo) {
		if ("2".equals(vo.getStatus())) {
			tagView.setVisibility(View.VISIBLE);
			tagView.setBackgroundResource(R.drawable.shape_square_tag_left_background);
			tagView.setText("直播");
		} else if ("1".equals(vo.getStatus())) {
			tagView.setText("预播");
			tagView.setVisibility(View.VISIBLE);
			tagView.setBackgroundResource(R.drawable.shape_square_tag_left_background2);
		} else {
			tagView.setVisibility(View.GONE);
			tagView.setText("录播");
			String record = vo.getPrice_record();
			// An unparsable or null recorded price stays 0.0, which setPriceText shows as free.
			double price_record = 0.0;
			try {
				price_record = Double.parseDouble(record);
			} catch (Exception e) {
				e.printStackTrace();
			}
			setPriceText(price_record, priceView);
			return;
		}
		bindPrice(priceView, vo);

	}

	/**
	 * Shows an empty string when the city is missing. A name longer than one character that
	 * contains 市 anywhere loses its last character, e.g. 北京市 becomes 北京.
	 */
	private void bindCityName(TextView textView, LiveOnlineVO vo) {
		String city_name = vo.getCity_name();
		String name = "";
		if (TextUtils.isEmpty(city_name)) {
			textView.setText(name);
			return;
		}
		if (city_name.length() > 1) {
			if (city_name.contains("市")) {
				textView.setText(vo.getCity_name().substring(0,
						city_name.length() - 1));
				return;
			}
		}
		textView.setText(vo.getCity_name());
	}

	private void showPasswordDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		View view = activity.getLayoutInflater().inflate(
				R.layout.dialog_password_room, null);
		builder.setContentView(view);
		builder.setTitle("提示");
		builder.setShowXX(true);
		// The typed text is read only when the positive button is pressed.
		final EditText passwordView = (EditText) view
				.findViewById(R.id.et_password);
		passwordView.requestFocus();
		builder.setPositiveButton("进入", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String password = passwordView.getText().toString();
				// Returning before dismiss leaves the dialog up so a password can be typed.
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(activity, "请输入房间密码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				dialog.dismiss();
				LiveUtil.judgeCanJoinLiveNew(activity, password, true);

			}
		});
		builder.create().show();
		// The 100 ms delay lets the dialog show before the soft keyboard is toggled for the
		// focused password field.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);

	}

	/**
	 * Status "3" goes straight to the player. Otherwise a trial-view flag of "1" joins directly,
	 * room type "2" asks for a password first, and all other rooms join directly with the refresh
	 * listener.
	 */
	private void onLiveClick(LiveOnlineVO vo) {
		MobclickAgent.onEvent(activity, "shouye_zhiboshi_click");
		String status = vo.getStatus();
		if ("3".equals(status)) {
			LiveUtil.startLivePlayer(activity, vo);
		} else {
			if (vo != null) {
				if (!"1".equals(vo.getIs_try_see())) {
					if ("2".equals(vo.getRoom_type())) {
						showPasswordDialog();
					} else {
						LiveUtil.judgeCanJoinLiveNew(activity, vo.getRoom_id(), false, refreshListener);
					}
				} else {
					LiveUtil.judgeCanJoinLiveNew(activity, vo.getRoom_id(), false, refreshListener);
				}
			}
		}
	}

	private void setPriceText(Double price, TextView textView) {
		setPriceText(price, textView, false);

	}

	/**
	 * Non-positive prices read as free, or as 0元起 when isInter is set. Positive prices use
	 * Double's string form, e.g. 25.0 gives ￥25.0, or ￥25.0起 with isInter.
	 */
	private void setPriceText(Double price, TextView textView, boolean isInter) {
		try {
			if (price <= 0.0) {
				textView.setText(isInter ? "0元起" : "免费");
			} else {
				textView.setText("￥" + price + (isInter ? "起" : ""));
			}
		} catch (Exception e) {
			textView.setText("￥" + price + (isInter ? "起" : ""));
		}
	}

	/**
	 * Shows the topic shortcuts in the header grid; its list comes only from setData.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		private Context context;
		private List<LiveTopicVo> topics;

		public MyGridViewAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Shows only full rows of four: 3 topics give 0 cells, 5 give 4, and 10 give 8. Topics
		 * past the eighth are never shown.
		 */
		@Override
		public int getCount() {
			if (topics != null && topics.size() > 0) {
				if (topics.size() >= 4 && topics.size() < 8)
					return 4;
				if (topics.size() >= 8)
					return 8;
			}

			return 0;
		}

		public class ViewHolder {
			public TextView tv;
			public ImageView iv;
		}

		@Override
		public Object getItem(int position) {
			if (topics != null && topics.size() > 0)
				return topics.get(position);

			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.square_live_top_item_item,
						null);
				holder.tv = (TextView) view.findViewById(R.id.tv);
				holder.iv = (ImageView) view.findViewById(R.id.iv);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			if (position < topics.size()) {
				final LiveTopicVo topic = topics.get(position);
				ImageLoader.getInstance(context).DisplayImage(false,
						topic.getTopic_img(), holder.iv, 140);
				holder.tv.setText(topic.getTopic_name());
				// The listener is set again on each bind, so a recycled cell opens the topic it
				// now shows.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						reportTopicClick(topic.getId() + "");
						MobclickAgent.onEvent(context,
								"shouye_zhuantirukou_click");
						Intent intent = new Intent(context, H5MainActivity.class);
						intent.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON,
								H5MainActivity.SHARE);
						intent.putExtra(H5MainActivity.FLAG_URL_FILED,
								topic.getTopic_linked());
						intent.putExtra(H5MainActivity.FLAG_TITLE_FILED,
								topic.getTopic_name());
						intent.putExtra(H5MainActivity.SHARE_IMAGE_URL,
								topic.getTopic_img());
						intent.putExtra(H5MainActivity.FLAG_SHARE_CONTENT,
								topic.getRemark());
						intent.putExtra("isOneActivity", false);
						context.startActivity(intent);

					}
				});
			}
			return view;
		}

		public void setData(List<LiveTopicVo> topics) {
			this.topics = topics;
			notifyDataSetChanged();
		}

	}

	/**
	 * Drops empty ids. A click made while a report is pending is not sent later; it is simply
	 * lost.
	 */
	private void reportTopicClick(String topicID) {
		if (TextUtils.isEmpty(topicID))
			return;
		if (!requestPending) {
			requestPending = true;

			ZJsonRequest jsonRequest = ZJsonRequest.getDefault();
			jsonRequest.setData(topicID);

			HttpUtils_2.httpPost(activity, "api/live/topic/clicks", jsonRequest,
					new BaseRequestCallback() {

						@Override
						public void onFinshed(int statusCode, Object responseObject) {
							// Cleared in onFinshed and not in onSuccess, so a failed request also
							// re-opens reporting.
							requestPending = false;
						}

						@Override
						public void onSuccess(int statusCode, Object responseObject) {

						}
					});
		}

	}

	/**
	 * Example: 5 rooms and a non-empty topic list give 6 rows.
	 */
	@Override
	public int getCount() {
		if (searchResult == null || searchResult.getResultList() == null) {
			return (topics != null && topics.size() > 0) ? 1 : 0;
		} else
			return searchResult.getResultList().size()
					+ ((topics != null && topics.size() > 0) ? 1 : 0);

	}

	/**
	 * Position 0 returns the whole topic list rather than a single topic when the header is
	 * present.
	 */
	@Override
	public Object getItem(int position) {
		if (topics == null || topics.size() <= 0) {
			if (Util.isNullOrEmpty(searchResult)
					|| Util.isNullOrEmpty(searchResult.getResultList())) {
				return null;
			}
			List<LiveOnlineVO> lists = searchResult.getResultList();
			return lists.get(position);
		} else {
			if (position == 0)
				return topics;
			else {
				if (Util.isNullOrEmpty(searchResult)
						|| Util.isNullOrEmpty(searchResult.getResultList())) {
					return null;
				}
				List<LiveOnlineVO> lists = searchResult.getResultList();
				return lists.get(position - 1);
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Only two types are produced, matching getViewTypeCount; the header type applies only to
	 * position 0 when topics exist.
	 */
	@Override
	public int getItemViewType(int position) {
		if (topics != null && topics.size() > 0) {
			if (position == 0)
				return typeTop;
			else {
				return typeItem;
			}
		} else {
			return typeItem;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		ViewHolder1 holder1 = null;

		switch (getItemViewType(position)) {
		case typeTop:
			// A recycled view carrying the other holder type is replaced by a fresh inflate, so a
			// grid header is never reused as a room row.
			if (convertView == null || convertView.getTag() instanceof ViewHolder) {
				holder1 = new ViewHolder1();
				view = View.inflate(activity, R.layout.square_live_top_layout,
						null);

				holder1.gridView = (MyGridView) view
						.findViewById(R.id.gridview);
				view.setTag(holder1);
			} else {
				view = convertView;
				holder1 = (ViewHolder1) view.getTag();
			}
			// A new grid adapter is built on every header bind, and the field keeps only the
			// latest one.
			gridAdapter = new MyGridViewAdapter(activity);
			holder1.gridView.setAdapter(gridAdapter);
			gridAdapter.setData(topics);
			break;
		case typeItem:
			if ((convertView == null)
					|| (convertView.getTag() instanceof ViewHolder1)) {
				holder = new ViewHolder();
				view = View.inflate(activity, R.layout.square_list_item_new,
						null);
				holder.tagView = (TextView) view.findViewById(R.id.tv_tag);
				holder.titleView = (TextView) view.findViewById(R.id.title);
				holder.coverView = (ImageView) view.findViewById(R.id.iv_bg);
				holder.countView = (TextView) view.findViewById(R.id.tv_count);
				holder.nameView = (TextView) view.findViewById(R.id.tv_name);
				holder.cityView = (TextView) view.findViewById(R.id.tv_city);
				holder.subjectView = (TextView) view
						.findViewById(R.id.tv_subject);
				holder.gradeView = (TextView) view.findViewById(R.id.tv_grade);
				holder.priceView = (TextView) view.findViewById(R.id.price);
				holder.contentLayout = (RelativeLayout) view
						.findViewById(R.id.ll_content);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Undoes the header offset so position 1 maps to the first room when topics exist.
			int newPos = position;
			if (topics != null && topics.size() > 0) {
				newPos = position - 1;
			}
			final LiveOnlineVO vo = searchResult.getResultList().get(newPos);
			holder.titleView.setText(vo.getO_title());
			holder.countView.setText(vo.getViews_num());
			bindCityName(holder.cityView, vo);
			// Nicknames over six characters are cut to six plus an ellipsis, e.g. abcdefgh becomes
			// abcdef....
			if (!TextUtils.isEmpty(vo.getUser_nickname())
					&& vo.getUser_nickname().length() > 6) {
				holder.nameView.setText(vo.getUser_nickname().substring(0, 6)
						+ "...");
			} else {
				holder.nameView.setText(vo.getUser_nickname());
			}
			if (!TextUtils.isEmpty(vo.getTopic_grade())) {
				holder.gradeView.setVisibility(View.VISIBLE);
				holder.gradeView.setText(vo.getTopic_grade());
			} else {
				holder.gradeView.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(vo.getTopic_subject())) {
				holder.subjectView.setText(vo.getTopic_subject());
			} else {
				holder.subjectView.setText("");
			}
			// Resets the cover to the placeholder before the async load, so a recycled row does
			// not keep the previous room's image while the new one loads.
			holder.coverView.setImageResource(R.drawable.bg_friend_circle_item);
			if (!TextUtils.isEmpty(vo.getLive_cover())) {
				// The requested size is 180 scaled by the UI height multiple from GlobalCache.
				ImageLoader.getInstance(activity).DisplayImage(true,
						vo.getLive_cover(), holder.coverView,
						(int) (180 * GlobalCache.getInstance()
								.getUiHeightMultiple()));
			}
			bindStatusTag(holder.priceView, holder.tagView, vo);

			holder.contentLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onLiveClick(vo);
				}
			});
			break;
		}
		return view;
	}

	/**
	 * Unparsable counts and prices fall back to 0. With no interactive seats the online price is
	 * shown. With seats and an observe flag other than "0", the lower of the online price and the
	 * interactive price is shown with the 起 suffix, e.g. online 30 and interactive 20 give ￥20.0起;
	 * equal prices show plain. With an observe flag of "0", the interactive price is shown plain.
	 */
	private void bindPrice(TextView textView, LiveOnlineVO vo) {
		String inter_count_str = vo.getInteract_num();
		int inter_count = 0;
		try {
			inter_count = Integer.parseInt(inter_count_str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String lecture_str = vo.getPrice_online();
		double single_price = 0.0D;
		try {
			single_price = Double.parseDouble(lecture_str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		double price = 0.0;
		if (inter_count > 0) {
			String price_str = vo.getInteract_money();
			double topic_price = 0.0D;
			try {
				topic_price = Double.parseDouble(price_str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 该课程可观看
			if (!"0".equals(vo.getIs_observe())) {
				if (single_price > topic_price) {
					price = topic_price;
					setPriceText(price, textView, true);
					return;
				} else if (single_price == topic_price) {
					price = single_price;
				} else {
					price = single_price;
					setPriceText(price, textView, true);
					return;
				}
			} else {
				price = topic_price;
			}
		} else {
			price = single_price;
		}
		setPriceText(price, textView);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and the rest are shifted down by one, mirroring the header offset.
		if (position == 0) {
			return;
		}
		LiveOnlineVO vo = searchResult.getResultList().get(position - 1);
		onLiveClick(vo);

	}
}
