/*
 * Lets the user pick one of a teacher's course cards, or a custom number of hours, and passes a
 * chosen card on to a confirmation screen. onCreate builds the views, reads the teacher and
 * schedule from the launching Intent, and posts a request for the teacher's card list. When that
 * request finishes, updateUI inflates one item per card and preselects the last one. onClick moves
 * the selection between the card items and the custom row, keeping mCurrentCard, mCustomHour and
 * the two footer total labels in step. mCurrentCard is null while the custom row is active, so the
 * buy button starts the confirmation screen only for a card.
 */
package com.bu54;

import com.bu54.activity.*;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.bean.CourseSchedule;
import com.bu54.net.vo.CourseCardTempVO;
import com.bu54.net.vo.CourseCardVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.PacketError;
import com.bu54.util.GlobalCache;
import com.bu54.net.HttpUtils_2;
import com.bu54.view.CustomActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BuyHoursActivity extends BaseActivity implements View.OnClickListener {

	private CustomActionbar mcustab = new CustomActionbar();

	private LinearLayout mLayoutPackages;
	private View mLayoutCustom;
	// 付款时候的总价格
	private TextView mTextViewTotalPrice;
	private TextView mTextViewTotalHours;
	private Button mButtonBuy;
	private ImageView mRadioButtonCustom;
	/**
	 * Clickable rows in selection order: one content view per card in list order, then the custom
	 * row, which updateUI appends last; onClick and setAllRadioButtonCheck both walk this list.
	 */
	private ArrayList<View> mContentViews = new ArrayList<View>();
	private ImageButton mButtonDel, mButtonAdd;
	private TextView mTextViewCustomHours;

	/**
	 * Custom hour count; it starts at 1, and the minus button never lets it fall below 1.
	 */
	private int mCustomHour = 1;// 自定义的课时

	private LayoutInflater inflater;

	// 课程卡包
	private ArrayList<CourseCardVO> mCoursePackage;
	// 自定义数量容器
	private View mLayoutCustomHours;
	/**
	 * Null while the custom row is selected or before any card has loaded; the buy button does
	 * nothing in that state.
	 */
	private CourseCardVO mCurrentCard = null;// 当前被选中的课程卡
	/**
	 * Unit price per hour from the card-list response. It stays null until a response succeeds,
	 * and custom totals are shown only when it is set.
	 */
	private Float mPrice;
	private TeacherDetail teacherDetail;
	private CourseSchedule mTeacherCourse;
	private int teacherId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_buy_hours);
		mcustab.init(BuyHoursActivity.this, getSupportActionBar(), 5);
		mcustab.setTitleText("约课");
		mcustab.getleftlay().setOnClickListener(this);

		mcustab.setRightText("课程表约课");
		mcustab.getrightlay().setOnClickListener(BuyHoursActivity.this);

		inflater = getLayoutInflater();

		initViews();

		// The launching Intent must carry teacher_detail, because its user id is read right away.
		teacherDetail = (TeacherDetail) getIntent().getSerializableExtra(
				"teacher_detail");
		mTeacherCourse = (CourseSchedule) getIntent().getSerializableExtra(
				"course_schedule_data");
		teacherId = teacherDetail.getUserId();

		// The progress dialog shown here is dismissed in the request callback's onFinshed, after
		// updateUI.
		showProgressDialog();
		requestTeacherCoursePackage("" + teacherId);
	}

	private void initViews() {
		mLayoutPackages = (LinearLayout) findViewById(R.id.layout_course_packages);
		mRadioButtonCustom = (ImageView) findViewById(R.id.radiobutton_custom);
		mLayoutCustom = findViewById(R.id.layout_custom);
		mLayoutCustomHours = findViewById(R.id.layout_custom_hours);
		mLayoutCustom.setOnClickListener(this);
		mButtonAdd = (ImageButton) findViewById(R.id.button_add);
		mButtonDel = (ImageButton) findViewById(R.id.button_del);
		mTextViewCustomHours = (TextView) findViewById(R.id.textview_custom_hours);
		mTextViewCustomHours.setText("" + mCustomHour);
		mButtonDel.setOnClickListener(this);
		mButtonAdd.setOnClickListener(this);
		mButtonBuy = (Button) findViewById(R.id.button_buy);
		mButtonBuy.setOnClickListener(this);
		mTextViewTotalPrice = (TextView) findViewById(R.id.textview_total_price);
		mTextViewTotalHours= (TextView) findViewById(R.id.textview_total_hours);
	}

	/**
	 * 请求老师的课程卡信息
	 * 
	 * @param teacherId
	 */
	private void requestTeacherCoursePackage(String teacherId) {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		// The teacher id is sent as the request's data, as a string.
		zJsonRequest.setData(teacherId);

		HttpUtils_2.httpPost(BuyHoursActivity.this, "/api/user/coursecard/list",
				zJsonRequest, new BaseRequestCallback() {
					@Override
					public void onSuccess(int actionCode, Object obj) {
						// The response carries both the per-hour price and the card list; both are
						// stored for updateUI and for the custom-hour totals.
						CourseCardTempVO packageTemp = (CourseCardTempVO) obj;
						mPrice = new Float(packageTemp.getUnit_price());
						mCoursePackage = (ArrayList<CourseCardVO>) packageTemp
								.getList();
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						super.onError(errorCode, errorMessage);
						if (errorCode == PacketError.item_not_found.getCode()) {

						}
					}

					@Override
					public void onFinshed(int actionCode, Object response) {
						super.onFinshed(actionCode, response);
						// updateUI is called from onFinshed rather than onSuccess; if
						// mCoursePackage is still null, it only registers the custom row.
						updateUI();
						dismissProgressDialog();
					}
				});
	}

	/**
	 * 初始化动态添加控件
	 */
	protected void updateUI() {
		// Rebuilds the selection list; each card view is added to mLayoutPackages with 25 px top,
		// left and right margins.
		mContentViews.clear();
		if (mCoursePackage != null && mCoursePackage.size() > 0) {
			for (int i = 0; i < mCoursePackage.size(); i++) {
				CourseCardVO coursePackage = mCoursePackage.get(i);
				View view = inflater.inflate(R.layout.item_course_package2,
						null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = 25;
				params.leftMargin = 25;
				params.rightMargin = 25;
				mLayoutPackages.addView(view, params);
				View contentView = (View) view
						.findViewById(R.id.layout_content);
				mContentViews.add(contentView);
				// Taps on an item land in onClick's default branch, where they are matched against
				// mContentViews.
				contentView.setOnClickListener(this);

				// The Holder is set as the content view's tag, so onClick and setSelected can
				// reach the card data and restyle the texts.
				Holder holder = new Holder();
				holder.contentView = contentView;
				holder.textViewTotalPrice = (TextView) view
						.findViewById(R.id.textview_total_price);
				// 课时
				holder.TextViewHours = (TextView) view
						.findViewById(R.id.textview_package_hours);
				holder.textViewCourseDesc = (TextView) view
						.findViewById(R.id.textview_package_desc);
				holder.textViewTotalPriceUnit = (TextView) view
						.findViewById(R.id.textview_total_price_unit);
				holder.textViewCardTitle = (TextView) view
						.findViewById(R.id.textview_card_title);
				holder.TextViewHoursUnit = (TextView) view
						.findViewById(R.id.textview_package_hours_unit);
				holder.data = coursePackage;

				
				contentView.setTag(holder);
				// 默认选中最后一个课程卡
				if (i == mCoursePackage.size() - 1) {
					// With three cards, i runs from 0 to 2, and only i == 2 becomes mCurrentCard;
					// the footer totals are then set to that card's amount and hours.
					mCurrentCard = coursePackage;
					mTextViewTotalPrice.setText(coursePackage.getAmount() + "元");
					mTextViewTotalHours.setText(coursePackage.getTotal_hours() + "小时");
					setSelected(true, holder);
				} else {
					setSelected(false, holder);
				}
				
				holder.textViewTotalPrice.setText(""
						+ coursePackage.getAmount()); 
				holder.textViewCourseDesc.setText(coursePackage
						.getDescription());
				holder.TextViewHours.setText(coursePackage.getTotal_hours());
			}
		}
		// The custom row goes last and has no Holder tag, so setAllRadioButtonCheck skips it and
		// onClick tells it apart by identity.
		mContentViews.add(mLayoutCustom);
		// Taps on the custom radio image are redirected to mLayoutCustom in onClick.
		mRadioButtonCustom.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ab_standard_rightlay:
			// A logged-in user goes to AboutClassActivity with the same teacher and schedule
			// extras this screen received; anyone else is sent to LoginActivity.
			if (GlobalCache.getInstance().isLogin()) {
				if (teacherDetail != null) {
					MobclickAgent.onEvent(BuyHoursActivity.this, "kcbyeke");// 课程表约课
					Intent ii = new Intent(BuyHoursActivity.this,
							AboutClassActivity.class);
					ii.putExtra("course_schedule_data", mTeacherCourse);
					ii.putExtra("teacher_detail", teacherDetail);
					this.startActivity(ii);
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_buy:

			// 确认约课
			MobclickAgent.onEvent(BuyHoursActivity.this, "ykSureBtn");// 确认约课
			// Only a selected card is passed on; with the custom row active, mCurrentCard is null
			// and the tap only logs the analytics event.
			if (mCurrentCard != null) {
				String totalPrice = mCurrentCard.getAmount().toString();
				// The hours go out as a float extra, while the total and unit prices go out as
				// strings.
				float hours = new Float(mCurrentCard.getTotal_hours());
				String packageId = mCurrentCard.getId();

				Intent intent = new Intent(BuyHoursActivity.this,
						ConfirmBuyHoursActivity.class);
				intent.putExtra("totalPrice", totalPrice);
				intent.putExtra("totalHours", hours);
				intent.putExtra("price", mCurrentCard.getUnitprice()
						.toString());
				intent.putExtra("teacherDetail", teacherDetail);
				intent.putExtra("packageId", packageId);
				intent.putExtra("desc", mCurrentCard.getDescription());
				startActivity(intent);
			}
			break;
		case R.id.button_del:
			// 减少自定义课时

			if (mCustomHour - 1 > 0) {
				mCustomHour--;
				mTextViewCustomHours.setText("" + mCustomHour);
				// Changing the count switches the purchase to custom by clearing mCurrentCard.
				mCurrentCard = null;
				if (mPrice != null) {
					// Example: 3 hours at a unit price of 50.0 shows 150.0元; without a price, only
					// the hours label changes.
					float	 value = mCustomHour * mPrice;
					mTextViewTotalPrice.setText(value + "元");
				}
				mTextViewTotalHours.setText(mCustomHour + "小时");
			}
			break;
		case R.id.button_add:
			// 增加自定义课时
			mCustomHour++;
			mTextViewCustomHours.setText("" + mCustomHour);
			// This branch has no upper bound; like the minus branch, it clears mCurrentCard and
			// recomputes both totals.
			mCurrentCard = null;
			if (mPrice != null) {
				float value = mCustomHour * mPrice;
				mTextViewTotalPrice.setText(value + "元");
			}
			mTextViewTotalHours.setText(mCustomHour + "小时");

			break;
		default:// 包括单选按钮和整个Item
			// Every other id lands here: card content views, the custom row and its radio image,
			// which is mapped to its row before matching.
			if (view == mRadioButtonCustom) {
				view = mLayoutCustom;
			}
			for (View v : mContentViews) {
				if (v == view) {
					// Every card's highlight is cleared first, so only the tapped card stays
					// highlighted.
					setAllRadioButtonCheck(false);
					Holder holder = (Holder) v.getTag();
					if (holder != null) {
						setSelected(true, holder);
					}
					if (v == mLayoutCustom) {
						mCurrentCard = null;
						// The hours become a float here, so the label reads like 2.0小时, while the
						// plus and minus buttons show 2小时.
						float hours = mCustomHour;
						if (mPrice != null) {
							String totalPrice = String.valueOf(mPrice * hours);
							mTextViewTotalPrice.setText(totalPrice + "元");
						}
						mTextViewTotalHours.setText(hours + "小时");
						// 显示自定义数量容器
						mLayoutCustomHours.setVisibility(View.VISIBLE);
					} else {
						// Selecting a card hides the custom-hours stepper and shows that card's
						// own amount and hours.
						Holder h = (Holder) v.getTag();
						CourseCardVO cCardVO = h.data;
						mCurrentCard = cCardVO;
						String totalPrice = cCardVO.getAmount().toString();
						float hours = new Float(cCardVO.getTotal_hours());
						mTextViewTotalPrice.setText(totalPrice + "元");
						mTextViewTotalHours.setText(hours + "小时");
						// 隐藏自定义数量容器
						mLayoutCustomHours.setVisibility(View.GONE);
					}
					break;
				}
			}
			break;
		}
	}

	/**
	 * Per-item view references plus the card the item shows; an instance is stored as the tag of
	 * the item's content view.
	 */
	class Holder {

		View contentView;
		TextView textViewTotalPrice;// 总价
		TextView textViewTotalPriceUnit;// 总价单位
		TextView TextViewHours;// 课时
		TextView TextViewHoursUnit;// 课时单位
		TextView textViewCardTitle;// 课程包标题
		TextView textViewCourseDesc;// 课时备注
		CourseCardVO data;

	}

	/**
	 * Applies the same selection state to every row that has a Holder tag; the custom row has none
	 * and is left unchanged.
	 */
	private void setAllRadioButtonCheck(boolean selected) {
		for (View view : mContentViews) {
			if (view != null) {
				Holder holder = (Holder) view.getTag();
				if (holder != null) {
					setSelected(selected, holder);
				}
			}
		}
	}

	/**
	 * A selected row gets the selected background and white texts. An unselected row gets the
	 * plain background, black texts and an orange card title. The price and hour numbers are not
	 * recolored in either case.
	 */
	private void setSelected(boolean selected, Holder holder) {
		if (selected) {
			holder.contentView
					.setBackgroundResource(R.drawable.bg_course_package_selected);
			holder.textViewCourseDesc.setTextColor(getResources().getColor(
					R.color.white));
			holder.textViewTotalPriceUnit.setTextColor(getResources().getColor(
					R.color.white));
			holder.TextViewHoursUnit.setTextColor(getResources().getColor(
					R.color.white));
			holder.textViewCardTitle.setTextColor(getResources().getColor(
					R.color.white));
		} else {
			holder.contentView
					.setBackgroundResource(R.drawable.bg_course_package);
			holder.textViewCourseDesc.setTextColor(getResources().getColor(
					R.color.text_color_black));
			holder.textViewTotalPriceUnit.setTextColor(getResources().getColor(
					R.color.text_color_black));
			holder.TextViewHoursUnit.setTextColor(getResources().getColor(
					R.color.text_color_black));
			holder.textViewCardTitle.setTextColor(getResources().getColor(
					R.color.text_color_coursecard_buy_hour_title_orange));
		}
	}

}
