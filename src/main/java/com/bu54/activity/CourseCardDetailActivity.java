/*
 * Shows one student's course card as a grid of hour tiles and lets the student confirm hours,
 * renew the card, view the teaching plan and share for a reward. onCreate reads the card from the
 * intent, sizes the tiles and binds the views. onStart then loads the item list through
 * requestCourseDetail, whose success handler rebuilds the grid in showCourseItems and fills the
 * header through showCurrentItem. Tiles the student selects are summed in onClick and sent through
 * showConfirmDialog and submitHours, and a successful submit reloads the list. Renewal runs from
 * requestAgenBuy to showXukeDialog to saveOrder, each step started by the previous server reply.
 */
package com.bu54.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.interfaces.Bu54ShareListener;
import com.bu54.manager.ECardManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ConfigParamterVO;
import com.bu54.net.vo.CourseCardItemVO;
import com.bu54.net.vo.MakeSureCourseCardVO;
import com.bu54.net.vo.PayOrderRequest;
import com.bu54.net.vo.PlanVO;
import com.bu54.net.vo.ShareResponseVO;
import com.bu54.net.vo.SharerRequestVO;
import com.bu54.net.vo.StudentCardItemVO;
import com.bu54.net.vo.TeacherCardRecordVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomTitle;
import com.bu54.view.bu54Dialog;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;

/**
 * Screen state is filled in onCreate and initViews and replaced on every list reload, so the
 * selection, sums and currentItem always reflect the most recent server response.
 */
public class CourseCardDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The card passed in the intent; without it the screen closes in onCreate, so all later code
	 * can read it without a null check.
	 */
	private TeacherCardRecordVO teacherCard;
	private CustomTitle titleBar;
	private TextView titleText;
	private TextView descText;
	private LinearLayout courseCardsLayout;
	private String orderId;
	private String teacherCardId;
	/**
	 * Side length of one square tile, computed in onCreate so that four tiles plus their gaps fill
	 * a row.
	 */
	private int itemWidth;
	private int itemPadding;
	private int itemMargin;
	private Button confirmButton;
	private View studentLayout;

	private float totalHours; //总课时
	/**
	 * Sum of the hours of items with status "0"; reset and rebuilt on every call to
	 * showCourseItems.
	 */
	private float confirmedHours; //未确认课时
	/**
	 * Sum of the hours of items with status "1"; reset and rebuilt with the grid.
	 */
	private float usedHours;     //已确认课时
	/**
	 * Sum of the hours of items with status "3", the ones awaiting confirmation.
	 */
	private float pendingHours;
	private TextView doorTimeText;
	private TextView addressText;
	private View addressLayout;
	private TextView phoneText;
	private View callButton;
	private View chatButton;
	private View confirmLayout;  //确认提示信息
	private Button agenBuyButton; //续课
	private View buyAgenTipLayout; //续课提示信息
	private TextView xukeText; //续课

	/**
	 * Tiles in display order, each tagged with its CourseItemHolder; cleared before each rebuild
	 * so the confirm button never reads tiles from an earlier list.
	 */
	private ArrayList<RelativeLayout> itemViews = new ArrayList<>();
	/**
	 * Row that new tiles are added to; a fresh one is created for every fourth tile.
	 */
	private LinearLayout currentRow = null;

	private int itemLeftMargin;
	private View tipConfirmLayout; //待确认课时提示信息
	private TextView tipConfirmText;
	/**
	 * First item of the latest list; the header, renewal, chat, call and share actions all read
	 * from it and stay inert while it is null.
	 */
	private CourseCardItemVO currentItem;
	private LinearLayout planLayout; //教学计划
	/**
	 * Latest teaching plan returned by requestTeachPlan, passed whole to the plan screen when its
	 * row is tapped.
	 */
	private PlanVO plan;

	/**
	 * Comma list of item ids from the intent; when present, the comment editor opens right after
	 * setup.
	 */
	private String itemIds;

	/**
	 * Items from the last successful list request; still null until the first reply arrives.
	 */
	ArrayList<CourseCardItemVO> courseItems;

	@Override
	public void onClick(View v) {
		// Ignores taps that come too fast after the previous one, so a double tap cannot send the
		// same request twice.
		if (Util.quickClick()) {
			return;
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.button_agen_buy:
		case R.id.lay_tip_buyagen:
			requestAgenBuy();
			break;
		case R.id.button_chat:
			// The chat screen needs the teacher id and nickname from the loaded item, so the tap
			// does nothing before the list arrives.
			if (currentItem == null) {
				return;
			}
			intent = new Intent(this, ChatActivity.class);
			intent.putExtra("avatar", teacherCard.getAvatar_new());
			intent.putExtra("gender", teacherCard.getGender());
			intent.putExtra("role", 1);
			intent.putExtra("userId", currentItem.getTeacher_id());
			intent.putExtra("nick_name", currentItem.getNickname());
			break;
		case R.id.button_call:
			if (currentItem != null) Util.call(this, currentItem.getPhone());
			break;
		case R.id.button_confirm_course:
			// Only tiles whose check mark is visible are collected. For example, two selected
			// items with ids 12 and 15 and hours "1" each build "12,15," and a total of 2.0, and
			// the trailing comma is dropped before the dialog opens.
			StringBuffer sb = new StringBuffer();
			float totalHours = 0;
			for (int i = 0; i < itemViews.size(); i++) {
				CourseItemHolder holder = (CourseItemHolder) itemViews.get(i)
						.getTag();
				if (holder.prepareConfirmView.getVisibility() == View.VISIBLE) {  //只统计选中的课时
					CourseCardItemVO vo = holder.item;
					sb.append(vo.getId());
					sb.append(",");
					float hour = new Float(vo.getHours());
					totalHours += hour;
				}
			}
			// When no tile is selected the buffer stays empty and a toast asks for at least one
			// hour instead of opening the dialog.
			if (!TextUtils.isEmpty(sb.toString())) {
				//要去掉最后一个","
				showConfirmDialog(sb.deleteCharAt(sb.lastIndexOf(",")).toString(), totalHours);
			} else {
				Toast.makeText(this, "至少选择一小时课", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.layout_plan:
			intent = new Intent(this, TeacherPlanDetailActivity.class);
			intent.putExtra("PLANDETAIL_MODE", TeacherPlanDetailActivity.PLANDETAIL_MODE_SEE);
			intent.putExtra("PlanVO", plan);
			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;
		}
		// Only the chat and plan cases build an intent, so the other cases end without starting a
		// screen.
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title bar wraps the content layout and becomes the activity's root view, so
		// setTitleText and the right image calls later change this screen.
		titleBar = new CustomTitle(CourseCardDetailActivity.this, 5);
		titleBar.getleftlay().setOnClickListener(this);
		titleBar.setContentLayout(R.layout.activity_course_card_detail);
		setContentView(titleBar.getMViewGroup());
		teacherCard = (TeacherCardRecordVO) getIntent().getSerializableExtra("teacherCard");
		itemIds = getIntent().getStringExtra("itemIds");
		// Without a card there is no order id to load, so the screen closes before any view is
		// bound.
		if (teacherCard == null) {
			finish();
			return;
		}
		String title = teacherCard.getNickname();
		titleBar.setTitleText(title);
		orderId = teacherCard.getOrder_id();
		teacherCardId = teacherCard.getTeacher_card_id();
		itemMargin = (int) getResources().getDimension(R.dimen.margin_course_card_detail);
		itemLeftMargin = (int) getResources().getDimension(R.dimen.padding_layout_course_card_detail);
		itemPadding = (int) getResources().getDimension(R.dimen.padding_layout_course_card_detail);
		// Four tiles share a row, with three gaps between them and padding on both sides. For
		// example, a 1080 px screen with margin 20 and padding 20 gives (1080 - 60 - 40) / 4 = 245
		// px per tile.
		itemWidth = (Util.getScreenWidth(this) - itemLeftMargin * 3 - itemPadding * 2) / 4;
		initViews();
		// Item ids in the intent make the comment editor open right away for the teacher, using
		// request code 10010, the same one the post-confirm comment screen uses.
		if(!TextUtils.isEmpty(itemIds)){
			Intent it = new Intent(this,CommentEditActivity.class);
			it.putExtra(CommentListActivity.TEACHERIDFILED, Integer.parseInt(teacherCard.getTeacher_id()));
			it.putExtra("items", itemIds);
			this.startActivityForResult(it, 10010);
		}
	}

	private void initViews() {
		studentLayout = this.findViewById(R.id.layout_student);
		confirmButton = (Button) this
				.findViewById(R.id.button_confirm_course);
		agenBuyButton = (Button) this
				.findViewById(R.id.button_agen_buy);
		confirmLayout = findViewById(R.id.lay_stu_confirm);
		titleText = (TextView) this.findViewById(R.id.textview_detail_title);
		descText = (TextView) this.findViewById(R.id.textview_detail_desc);
		confirmButton.setOnClickListener(this);
		agenBuyButton.setOnClickListener(this);
		courseCardsLayout = (LinearLayout) this
				.findViewById(R.id.layout_course_cards);
		planLayout = (LinearLayout) this.findViewById(R.id.layout_plan);
		doorTimeText = (TextView) this
				.findViewById(R.id.textview_door_time);
		addressText = (TextView) this
				.findViewById(R.id.textview_course_address);
		addressLayout = this
				.findViewById(R.id.layout_course_address);
		phoneText = (TextView) this
				.findViewById(R.id.textview_phone);
		callButton = this.findViewById(R.id.button_call);
		chatButton = this.findViewById(R.id.button_chat);
		// The student section is made visible here because every action on this screen belongs to
		// it.
		studentLayout.setVisibility(View.VISIBLE);
		callButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		buyAgenTipLayout = this.findViewById(R.id.lay_tip_buyagen);
		xukeText = (TextView) this
				.findViewById(R.id.textview_xuke);
		tipConfirmLayout = findViewById(R.id.layout_tip_confirm);
		tipConfirmText = ((TextView) findViewById(R.id.textview_tip_confirm));
		buyAgenTipLayout.setOnClickListener(this);
		planLayout.setOnClickListener(this);
	}

	/**
	 * 提交确认的课时数
	 *
	 * @param hours
	 */
	private void submitHours(final float hours) {
		// The confirm button stays disabled from the start of the request until onFinshed, so a
		// second submit cannot start while one is in flight.
		showProgressDialog();
		confirmButton.setEnabled(false);
		ZJsonRequest request = ZJsonRequest.getDefault();
		MakeSureCourseCardVO data = new MakeSureCourseCardVO();
		// The server receives only the hour total and the ids of the teacher, order and student,
		// not which items were selected.
		data.setHours("" + hours);
		data.setTeacher_id(teacherCard.getTeacher_id());
		data.setOrder_id(teacherCard.getOrder_id());
		data.setStudent_id(teacherCard.getStudent_id());
		request.setData(data);
		HttpUtils_2.httpPost(this, "/api/user/coursecard/update/hours", request, new BaseRequestCallback() {
			@Override
			public void onError(int errorNo, String errorMsg) {
				super.onError(errorNo, errorMsg);
				dismissProgressDialog();
			}

			@Override
            public void onSuccess(int resultCode, Object resultObj) {
				// On success the list is reloaded so confirmed tiles change state, result 60004 is
				// set for the screen that opened this one, and the comment screen opens with any
				// item string the server returned.
				dismissProgressDialog();
				requestCourseDetail();
				setResult(60004);
				Intent intent = new Intent(CourseCardDetailActivity.this, CommentActivity.class);
				intent.putExtra("teacherId", teacherCard.getTeacher_id());
				intent.putExtra("getJiangli", true);
				if(resultObj != null){
					intent.putExtra("items", (String)resultObj);
				}
				CourseCardDetailActivity.this.startActivityForResult(intent, 10010);
			}

			@Override
			public void onFinshed(int resultCode, Object resultObj) {
				super.onFinshed(resultCode, resultObj);
				confirmButton.setEnabled(true);
			}
		});
	}


	/**
	 * 显示续课弹框
	 *
	 * @param vo
	 */
	private void showXukeDialog(ConfigParamterVO vo) {
		// p_value is the smallest renewal count allowed and falls back to 2 when empty.
		int minValue = 0;
		if (TextUtils.isEmpty(vo.p_value)) {
			minValue = 2;
		} else {
			minValue = new Integer(vo.p_value);
		}
		int xukeNum;
		if (TextUtils.isEmpty(vo.p_value_2)) {
			// An empty p_value_2 falls back to the renewal count cached globally.
			xukeNum = GlobalCache.getInstance().getGlobalXukeNum();
		} else {
			xukeNum = new Integer(vo.p_value_2);
		}
		// The default renewal amount is at least the current item count and minValue. With xukeNum
		// above 0 it is otherwise the larger of the count and xukeNum, so 10 items and xukeNum 20
		// give 20. Otherwise it is the larger of 2 and the count, so 1 item gives 2.
		int defaultValue = 2;
		if (xukeNum <= 0) {
			if (courseItems.size() > 2) {
				defaultValue = courseItems.size();
			}
		} else {
			defaultValue = courseItems.size() > xukeNum ? courseItems.size() : xukeNum;
		}
		// The default is raised to the minimum last, so the counter never starts below what the
		// minus button allows.
		if (defaultValue < minValue) {
			defaultValue = minValue;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View yuyue_xuke = getLayoutInflater().inflate(
				R.layout.dialog_yuyue_xuke, null);
		builder.setContentView(yuyue_xuke);
		builder.setUmengDismissKey("xukeceng_dismiss");
		builder.setUmengEnterKey("xukeceng_show");
		final View delButton = yuyue_xuke
				.findViewById(R.id.button_del_hours);
		View addButton = yuyue_xuke
				.findViewById(R.id.button_add_hours);
		final TextView hoursText = (TextView) yuyue_xuke
				.findViewById(R.id.textview_xuke_hours);
		hoursText.setText(defaultValue + "");
		// Copied into a final local so the click listeners can compare against it.
		final int minHours = minValue;

		delButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String hoursStr = hoursText.getText().toString();
				// The minus button only lowers the count while the result stays at or above the
				// minimum, and it disables itself on reaching it. For example, with a minimum of
				// 2, a shown 3 becomes 2 and the button turns grey.
				Integer hours = new Integer(hoursStr) - 1;
				if (hours > minHours) {
					hoursText.setText(hours + "");
				} else if (hours == minHours) {
					hoursText.setText(hours + "");
					delButton.setBackgroundResource(R.drawable.subtract_unable);
					delButton.setEnabled(false);
				}
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding has no upper bound and always re-enables the minus button, since the
				// count is now above the minimum again.
				String hoursStr = hoursText.getText().toString();
				Integer hours = new Integer(hoursStr);
				hours = hours + 1;
				hoursText.setText(hours + "");
				delButton.setBackgroundResource(R.drawable.btn_subtract_selector);
				delButton.setEnabled(true);
			}
		});
		builder.setTitle("选择待续课时数（小时）");
		builder.setRightisBold(true);
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String hours = hoursText.getText().toString();
						// The renewal order is built from the current item's order and the counter
						// text, which only ever holds digits set by this dialog.
						saveOrder(currentItem.getOrder_id(), hours);
					}
				});
		CustomDialog customDialog = builder.create();
		customDialog.show();
	}

	/**
	 * 显示课程、老师信息
	 *
	 * @param vo
	 */
	private void showCourseInfo(CourseCardItemVO vo) {
		if (vo == null) {
			return;
		}
		// The title is the nickname followed by the number of items in the list and the card
		// label, so a list of 10 items reads as a 10-hour card.
		titleBar.setTitleText(vo.getNickname() + courseItems.size() + "小时课时卡");
		// Presence is checked on the phone field, but the text shown is the teacher's phone alias.
		if (!TextUtils.isEmpty(vo.getPhone())) {
			phoneText.setVisibility(View.VISIBLE);
			phoneText.setText("联系电话：" + vo.getTeacher_phone_alias());
		}
		// Each row is only switched to visible here and never hidden again, so a value that
		// disappears on a later reload leaves the old text showing.
		if (!TextUtils.isEmpty(vo.getDoor_time())) {
			doorTimeText.setVisibility(View.VISIBLE);
			doorTimeText.setText("首次上门时间：" + vo.getDoor_time());
		}
		if (!TextUtils.isEmpty(vo.getAddress())) {
			addressLayout.setVisibility(View.VISIBLE);
			addressText.setText(vo.getAddress());
		}
    }

	private void requestTeachPlan(String orderId) {
		// Without an order id there is nothing to look up, and the plan row keeps its layout
		// visibility.
		if (TextUtils.isEmpty(orderId)) return;
		ZJsonRequest request = ZJsonRequest.getDefault();
		ArrayList<String> list = new ArrayList<String>();
		list.add(orderId);
		request.setData(list);
		HttpUtils_2.httpPost(this, "teachplan/order/detail", HttpUtils_2.SERVER_ADDRESS_TRS, request, new BaseRequestCallback() {
			@Override
			public void onSuccess(int resultCode, Object resultObj) {
				if (resultObj != null) {
					ArrayList<PlanVO> list = (ArrayList<PlanVO>) resultObj;
					if (list != null && list.size() > 0) {
						plan = list.get(0);
						// The row appears only when the first plan is sent or viewed; a null
						// response hides it, and other statuses or an empty list leave it as it
						// was.
						if ("sended".equalsIgnoreCase(plan.planStatus) || "viewed".equalsIgnoreCase(plan.planStatus)) {
							planLayout.setVisibility(View.VISIBLE);
							return;
						}
					}
				} else {
					planLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		// The list reloads on every start, so returning from the comment, plan or payment screens
		// shows fresh tile states.
		super.onStart();
		showProgressDialog();
		requestCourseDetail();
		if (Bu54Application.getInstance().isTeacherPlanOpen()) {  //教学计划开关
			requestTeachPlan(orderId);
		}
	}

	/**
	 * Posts the order id and, on success, replaces courseItems and redraws the grid; the progress
	 * dialog is dismissed in onFinshed whether the call succeeds or fails.
	 */
	public void requestCourseDetail() {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		StudentCardItemVO studentCardItem = new StudentCardItemVO();
		studentCardItem.setOrder_id(orderId);
		zJsonRequest.setData(studentCardItem);
		HttpUtils_2.httpPost(this, "/api/user/coursecarditem/list", zJsonRequest, new BaseRequestCallback() {

			@Override
			public void onError(int errorNo, String errorMsg) {
				super.onError(errorNo, errorMsg);
			}

			@Override
			public void onFinshed(int resultCode, Object resultObj) {
				super.onFinshed(resultCode, resultObj);
				dismissProgressDialog();
			}

			@Override
            public void onSuccess(int resultCode, Object resultObj) {
				courseItems = (ArrayList<CourseCardItemVO>) resultObj;
				showCourseItems();
			}

		});
	}

	/**
	 * Attached to each tile as its tag, so onClick and the tile's own listener can reach its views
	 * and item without a separate lookup.
	 */
	class CourseItemHolder {
		View layout;
		TextView orderNumView;
		TextView confirmDateView;
		TextView tagUseUpView;
		ImageView prepareConfirmView;
		CourseCardItemVO item;
	}
		/**
		 * Rebuilds the grid from courseItems. Items go four per row, each tile is styled by its
		 * status, and only items with status "0" or "3" can be selected. The confirm button is
		 * shown only when at least one such item exists.
		 */
		private void showCourseItems() {
			courseCardsLayout.removeAllViews();
			itemViews.clear();
			totalHours = 0;
			confirmedHours = 0;
			usedHours = 0;
			pendingHours = 0;
			boolean b = false;
			if (courseItems != null && courseItems.size() > 0) {
				currentItem = courseItems.get(0);
				int usedCount = 0;
				for (int i = 0; i < courseItems.size(); i++) {
					final CourseCardItemVO vo = courseItems.get(i);
					float hour = 0;
					// Hours that fail to parse count as 0, so a bad value does not stop the rest
					// of the grid from being built.
					try {
						hour = Float.valueOf(vo.getHours());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					totalHours += hour;
					// A new row starts at every fourth item, and every row after the first gets a
					// top margin. For example, 6 items give rows starting at items 0 and 4.
					if (i % 4 == 0) {
						currentRow = new LinearLayout(this);
						currentRow.setOrientation(LinearLayout.HORIZONTAL);
						// 创建一个布局参数
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						if (i != 0) {
							params.topMargin = itemMargin;
						}
						courseCardsLayout.addView(currentRow, params);
					}
					LayoutInflater inflater = getLayoutInflater();
					RelativeLayout button = (RelativeLayout) inflater.inflate(
							R.layout.layout_item_course_detail, null);
					final CourseItemHolder holder = new CourseItemHolder();
					button.setTag(holder);
					holder.layout = button.findViewById(R.id.layout);
					holder.confirmDateView = (TextView) button
							.findViewById(R.id.textview_confirm_date);
					holder.orderNumView = (TextView) button
							.findViewById(R.id.textview_order_num);
					holder.tagUseUpView = (TextView) button
							.findViewById(R.id.imageview_tag_useup);
					holder.prepareConfirmView = (ImageView) button
							.findViewById(R.id.imageview_prepare_confirm);
					holder.item = vo;
					itemViews.add(button);
					holder.orderNumView.setText("1小时");
					// Status "0" and status "3" set the flag that shows the confirm button; their
					// hours go to confirmedHours and pendingHours respectively.
					if ("0".equalsIgnoreCase(vo.status)) {
						//未确认
						holder.tagUseUpView.setVisibility(View.GONE);
						b = true;
						confirmedHours = confirmedHours + hour;
					}  else if ("1".equalsIgnoreCase(vo.status)) {
						//已确认
						usedCount = usedCount + 1;
						usedHours = usedHours + hour;
						holder.tagUseUpView.setVisibility(View.VISIBLE);
						holder.tagUseUpView.setText("已确认");
						holder.orderNumView.setTextColor(Color.parseColor("#dddddd"));
						holder.tagUseUpView.setBackgroundResource(R.drawable.shape_course_orang);
						holder.layout.setBackgroundResource(R.drawable.shape_roundconner_gray);
					} else if ("3".equalsIgnoreCase(vo.status)) {
						//待确认
						holder.tagUseUpView.setVisibility(View.VISIBLE);
						holder.tagUseUpView.setText("待确认");
						holder.orderNumView.setTextColor(Color.parseColor("#dddddd"));
						holder.tagUseUpView.setBackgroundResource(R.drawable.shape_course_green);
						b = true;
						pendingHours = pendingHours + hour;
					} else if ("2".equalsIgnoreCase(vo.status)) {
						holder.tagUseUpView.setVisibility(View.VISIBLE);
						holder.tagUseUpView.setText("已退费");
						holder.orderNumView.setTextColor(Color.parseColor("#dddddd"));
						holder.tagUseUpView.setBackgroundResource(R.drawable.shape_course_red);
						// A refunded item that carries an eid is labelled as unbound instead of
						// refunded.
						if(!StringUtils.isEmpty(vo.eid)){
							holder.tagUseUpView.setText("已解绑");
						}
					}else if ("5".equalsIgnoreCase(vo.status)) {
						//退费中
						holder.tagUseUpView.setVisibility(View.VISIBLE);
						holder.tagUseUpView.setText("退费中");
						holder.orderNumView.setTextColor(Color.parseColor("#dddddd"));
						holder.tagUseUpView.setBackgroundResource(R.drawable.shape_course_red);
					} else if ("6".equalsIgnoreCase(vo.status)) {
						//换课
						holder.tagUseUpView.setVisibility(View.VISIBLE);
						holder.tagUseUpView.setText("已换课");
						holder.orderNumView.setTextColor(Color.parseColor("#dddddd"));
						holder.tagUseUpView.setBackgroundResource(R.drawable.shape_course_blue);
					} else {
						holder.tagUseUpView.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(vo.getConfirm_time())) {
						holder.confirmDateView.setVisibility(View.VISIBLE);
						holder.confirmDateView.setText(vo.getConfirm_time());
					} else {
						holder.confirmDateView.setVisibility(View.GONE);
					}
					// Only selectable tiles get a listener, which toggles the check mark that the
					// confirm button reads and switches the tile between the green selected look
					// and the white look.
					if ("0".equalsIgnoreCase(vo.status) || "3".equalsIgnoreCase(vo.status)) {
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (holder.prepareConfirmView.getVisibility() == View.GONE) {
									holder.prepareConfirmView
											.setVisibility(View.VISIBLE);
									holder.layout
											.setBackgroundResource(R.drawable.shape_roundconner_green);
									holder.orderNumView
											.setTextColor(Color.parseColor("#50d8c0"));
								} else if (holder.prepareConfirmView.getVisibility() == View.VISIBLE) {
									holder.prepareConfirmView.setVisibility(View.GONE);
									holder.layout
											.setBackgroundResource(R.drawable.shape_roundconner_white_10c);
									holder.orderNumView
											.setTextColor(Color.parseColor("#333333"));
								}
							}
						});
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
					params.gravity = Gravity.CENTER_VERTICAL;
					// Every tile except the first in its row gets the left gap that the width
					// formula in onCreate reserves.
					if (i % 4 != 0) {
						params.leftMargin = itemLeftMargin;
					}
					currentRow.addView(button, params);
				}
				titleText.setVisibility(View.GONE);
				// The summary uses the item count and the count of status "1" items, so each item
				// is shown as one hour whatever its hours field says.
				String descText = "共" + "<font color='#50d8c0'>" + courseItems.size()
						+ "</font>" + "小时" + "<br />" + "已消耗" +
						"<font color='#50d8c0'>" + usedCount + "</font>" + "小时";
				this.descText.setText(Html.fromHtml(descText));
				showCurrentItem();
			}
			// The same flag that shows the confirm button also enables it, so the two always
			// change together.
			if (b) { //有待确认的
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setEnabled(true);
				confirmButton.setBackgroundResource(R.drawable.shape_background_roundconner_blue);
			} else {
				confirmButton.setVisibility(View.GONE);
				confirmButton.setEnabled(false);
				confirmButton.setBackgroundResource(R.drawable.shape_background_roundconner_grey);
			}
	}


	/**
	 * Fills the header, tips and gift icon from currentItem; it is only reached from
	 * showCourseItems after a non-empty list has set that field.
	 */
	private void showCurrentItem() {
			showCourseInfo(currentItem);

			// A positive hour count in txhours shows a tip, and tapping it opens the consume
			// dialog for exactly those hours.
			if (currentItem.getTxhours() > 0) {
				tipConfirmText.setText(currentItem.getTxcontents());
				tipConfirmLayout.setVisibility(View.VISIBLE);
				tipConfirmLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showConsumeDialog(currentItem.getTxhours());
					}
				});
			} else {
				tipConfirmLayout.setVisibility(View.GONE);
			}
			// The renewal tip needs both a positive hour count and non-empty text.
			if (currentItem.getTxxkhours() > 0 && !TextUtils.isEmpty(currentItem.getTxxkcontents())) {
				xukeText.setText(currentItem.getTxxkcontents());
				buyAgenTipLayout.setVisibility(View.VISIBLE);
			} else {
				buyAgenTipLayout.setVisibility(View.GONE);
			}

			String shareids = null;
			if (currentItem != null) {
				shareids = currentItem.getShareids();
			}

			// The gift icon appears only when the item carries share ids; tapping it starts the
			// share flow, and finishing that flow sends a reward request for those ids.
			if (!TextUtils.isEmpty(shareids)) {
				titleBar.setRighImg(R.drawable.icon_gift);
				titleBar.setRightImgClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (currentItem != null) {
							showShareDialog(currentItem.getShareids());
						}
					}
				});
			} else {
				titleBar.hindeRightImg();
			}
	}

	/**
	 * 获取续课默认配置并显示续课弹框
	 *
	 */
	private void requestAgenBuy() {
		// Renewal needs the order id of the loaded item, so the tap does nothing before the list
		// arrives.
		if (currentItem == null) {
			return;
		}
		String order_id = currentItem.getOrder_id();
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(order_id);
		HttpUtils_2.httpPost(this, "/api/get/xuke/default", request,
				new BaseRequestCallback() {
					@Override
					public void onError(int errorNo, String errorMsg) {
						super.onError(errorNo, errorMsg);
					}

					@Override
					public void onFinshed(int resultCode, Object resultObj) {
						super.onFinshed(resultCode, resultObj);
						// The progress dialog is dismissed in onFinshed, so it closes on both
						// success and error, and a null config simply shows no dialog.
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(int resultCode, Object resultObj) {
						ConfigParamterVO vo = (ConfigParamterVO) resultObj;
						if (vo != null) {
							showXukeDialog(vo);
						}
					}
				});
	}

	/**
	 * Creates the renewal order; the new order id returned by the server and the hour count are
	 * handed to ECardManager to continue to the card list step.
	 */
	private void saveOrder(final String order_id, final String total_hours) {
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		PayOrderRequest data = new PayOrderRequest();
		data.setOrder_id(order_id);
		data.setTotal_hours(total_hours);
		request.setData(data);
		HttpUtils_2.httpPost(this, "/api/xuke/saveorder",
				request, new BaseRequestCallback() {
					@Override
					public void onError(int errorNo, String errorMsg) {
						Toast.makeText(CourseCardDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int resultCode, Object resultObj) {
						String order_id2 = (String) resultObj;
						// The hour count is parsed from the counter text set by the renewal
						// dialog.
						ECardManager.getECardList(CourseCardDetailActivity.this, order_id2, Integer.valueOf(total_hours));
					}

					@Override
					public void onFinshed(int resultCode, Object resultObj) {
						dismissProgressDialog();
					}
				});
	}

	/**
	 * 确认提示信息
	 */
	private void showConfirmDialog(final String ids, final float hours) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您将消耗" + hours + "小时课时数，是否立即确认");
		builder.setRightisBold(true);
		builder.setUmengDismissKey("querenshangkeceng_dismiss");
		builder.setUmengEnterKey("querenshangkeceng_show");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
						showProgressDialog();
						submitHours(hours);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialog.cancel();
					}
				});
		builder.setGravity(Gravity.CENTER);
		CustomDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 请求分享信息
	 *
	 * @param type
	 * @param user_uid
	 */
	private void requestShareInfo(String type, String user_uid, BaseRequestCallback callback) {
		SharerRequestVO vo = new SharerRequestVO();
		vo.setType(type);
		vo.setUser_id(user_uid);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);
		HttpUtils_2.httpPost(CourseCardDetailActivity.this,
				"/api/share/info", request, callback);
	}

	/**
	 * Sharing needs a logged-in account with a user id. Share info is requested with type "7", and
	 * a reported share success sends the reward request for the given ids.
	 */
	public void showShareDialog(final String shareIds) {
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			String userId = account.getUserId();
			if (TextUtils.isEmpty(userId)) { //没有用户ID时不分享
				return;
			}
			showProgressDialog();
			requestShareInfo("7", userId + "", new BaseRequestCallback() {
				@Override
				public void onError(int errorNo, String errorMsg) {
					Toast.makeText(CourseCardDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinshed(int resultCode, Object resultObj) {
					super.onFinshed(resultCode, resultObj);
					dismissProgressDialog();
				}

				@Override
                public void onSuccess(int resultCode, Object resultObj) {
					// The reply can arrive after the screen is closing, and the share UI is then
					// skipped.
					if (isFinishing()) {
						return;
					}
					final ShareResponseVO vo = (ShareResponseVO) resultObj;
					getmShareUtil().share(CourseCardDetailActivity.this, vo.getShare_title(),
							vo.getShare_info(), vo.getAvater(), vo.getShare_url(), new Bu54ShareListener() {
								@Override
								public void onShareSuccess() {
									rewardStudent(shareIds);
								}
							});
				}
			});
		}
	}

	/**
	 * 学生赠送课时
	 *
	 * @param shareids
	 */
	private void rewardStudent(String shareids) {
		// Posts the share ids with no callback, so the result of the reward request is not handled
		// here.
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(shareids);
		HttpUtils_2.httpPost(this,
				"api/user/reward/student/", request, null);
	}

	/**
	 * 显示课程消费弹框
	 *
	 * @param hours
	 */
	private void showConsumeDialog(final float hours) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您将消耗" + hours + "小时课时数，是否立即确认");
		builder.setRightisBold(true);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showProgressDialog();
						if (hours > 0) {
							submitHours(hours);
						}
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						bu54Dialog refuseDialog = new bu54Dialog(CourseCardDetailActivity.this);
						refuseDialog.showRefuseDialog(CourseCardDetailActivity.this, teacherCard, (int) hours);
					}
				});
		builder.setGravity(Gravity.CENTER);
		CustomDialog dialog = builder.create();
		dialog.show();
	}

}
