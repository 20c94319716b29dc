/*
 * Lets a signed-in user book a paid phone consultation with one teacher. onCreate builds the title
 * bar, binds the views and, when a teacher id came in the intent, posts for the teacher's profile.
 * teacherInfoCallback stores it, and showTeacherInfo draws it; onStart also calls showTeacherInfo.
 * The user sets a duration with the minus and plus buttons, picks a day and period, edits the
 * phone and writes a question. submitConsult checks these, posts them and starts a payment in
 * xuedou for the order the server returns. onPaySuccess then opens the success screen.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.custom.MyCChooseDialog;
import com.bu54.custom.MyDialogListenerImpl;
import com.bu54.manager.LoginManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.TeacherVO;
import com.bu54.net.vo.TproposeMobileVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.PayUtil;
import com.bu54.util.Util;
import com.bu54.view.CustomTitle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * onCheckedChanged is empty, so the RadioGroup listener role has no effect here.
 */
public class AskPhoneActivity extends BaseActivity implements android.view.View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private CustomTitle customTitle;
	private ImageView headerImage;
	private TextView nameText;
	private TextView tagText;
	private TextView tipsText;
	private View phoneNumLayout;
	private TextView phoneText;
	private View yuyueTimeLayout;
	private TextView yuyueTimeText;
	private TextView timeDurationText;
	private View delButton;
	private View addButton;
	private View commitButton;
	private EditText descEdit;
	/**
	 * Each tap on minus or plus changes the duration by this many units.
	 */
	private int durationStep = 10;
	/**
	 * This is the starting duration and also the floor the minus button won't go below.
	 */
	private int defaultDuration = 10;
	private int spareDuration = defaultDuration;
	/**
	 * This is set on the first showTeacherInfo call, so later onStart calls keep the user's chosen
	 * duration and time.
	 */
	private boolean defaultsApplied = false;

	/**
	 * This stays null until the profile request succeeds, and it is read by showTeacherInfo and
	 * generateParams.
	 */
	private TeacherVO teacher;
	/**
	 * The id comes from the launching intent and is reused for the profile request, the booking
	 * and the success screen.
	 */
	private String teacherId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run first because it calls setContentView; without that, findViewById in
		// bindViews would return null.
		initTitleBar();
		teacherId = getIntent().getStringExtra("teacherId");
		bindViews();
		requestInitialTeacher();
	}

	private void initTitleBar() {
		customTitle = new CustomTitle(this, 5);
		customTitle.getleftlay().setOnClickListener(this);
		customTitle.setTitleText("电话咨询");
		customTitle.setContentLayout(R.layout.activity_ask_phone);
		setContentView(customTitle.getMViewGroup());
	}

	/**
	 * This runs on every onStart, so coming back from another screen resets the phone to the
	 * account's number. The duration and time get their defaults only on the first call.
	 */
	private void showTeacherInfo() {
		// The profile arrives asynchronously, so the first onStart call usually finds teacher null
		// and only sets the defaults and the phone.
		if (teacher != null) {
			customTitle.setTitleText(teacher.getNickName() + "电话咨询");
			ImageUtil.setDefaultTeacherHeader(headerImage, teacher.getGenderStr());
			ImageLoader.getInstance(this).DisplayImage(teacher.getHeadUrl(), headerImage);
			nameText.setText(teacher.getName());
			// The school name and famous tag are joined by a full-width space.
			tagText.setText(teacher.getSchoolName() + "　" + teacher.getFamousTag());
			List<GoodVO> goods = teacher.getMostGoods();
			String goodstr = "";
			// The good names are joined with "、" and the trailing separator is cut off; for
			// example "A" and "B" give "A、B、" and then "A、B". With no goods the tips text is
			// empty.
			if (goods != null && goods.size() > 0) {
				String tip = "";
				for (int i = 0; i < goods.size(); i++) {
					GoodVO goodname = goods.get(i);
					tip = tip + goodname.getGoodName() + "、";
				}
				tip = tip.substring(0, tip.lastIndexOf("、"));
				goodstr = tip;
			}
			tipsText.setText(goodstr);
		}
		if (!defaultsApplied) {
			defaultsApplied = true;
			timeDurationText.setText(defaultDuration + "");
			yuyueTimeText.setText(getDefaultTimeSlot());
		}

		// When logged out, the phone field keeps whatever text it already has.
		if (LoginManager.getInstance().isLogin()) {
			phoneText.setText(GlobalCache.getInstance().getAccount().getMobileNum());
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * The dialog opened from the time row calls this with the chosen text. submitConsult later
	 * splits that text on a space into a day and a period label.
	 */
	public MyDialogListenerImpl myDialogListenerImpl = new MyDialogListenerImpl() {
		@Override
		public void changeStudentBirthday(String time) {
			yuyueTimeText.setText(time);
		}

	};

	/**
	 * The period label is picked from the hour of the application's current date: 6–12 gives
	 * morning, 13–18 afternoon and 19–22 evening, while 23 and 0–5 fall back to morning. For
	 * example, at hour 14 the result is the zero-padded yyyy-MM-dd date plus the afternoon label.
	 */
	private String getDefaultTimeSlot() {
		String result = "";
		Date date = Bu54Application.getInstance().getCurrentDate();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(date);
		int hour = date.getHours();
		if (hour >= 6 & hour < 13) {
			result = dateStr + " 上午";
		} else if (hour >= 13 & hour < 19) {
			result = dateStr + " 下午";
		} else if (hour >= 19 & hour < 23) {
			result = dateStr + " 晚上";
		} else {
			result = dateStr + " 上午";
		}
		return result;
	}

	/**
	 * onFinshed closes the progress dialog opened in requestInitialTeacher, and onSuccess redraws
	 * the screen only for a non-null teacher.
	 */
	private BaseRequestCallback teacherInfoCallback = new BaseRequestCallback() {
		@Override
		public void onError(int status, String error) {
			super.onError(status, error);
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			dismissProgressDialog();
		}

		@Override
		public void onSuccess(int status, Object object) {
			teacher = (TeacherVO) object;
			if (teacher != null) {
				showTeacherInfo();
			}
		}
	};

	/**
	 * The teacher id is posted as the request data to the CMS server address.
	 */
	private void requestTeacherInfo(String teacherId) {
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(teacherId);
		HttpUtils_2.httpPost(this, "teacher/home/infos", HttpUtils_2.SERVER_ADDRESS_CMS, request, teacherInfoCallback);
	}

	private void requestInitialTeacher() {
		// With no id, no dialog is shown and no request is sent, so the screen stays with defaults
		// only.
		if (!TextUtils.isEmpty(teacherId)) {
			showProgressDialog();
			requestTeacherInfo(teacherId);
		}
	}

	private void bindViews() {
		headerImage = (ImageView) findViewById(R.id.imageview_header);
		nameText = (TextView) findViewById(R.id.textview_name);
		tagText = (TextView) findViewById(R.id.textview_tag);
		tipsText = (TextView) findViewById(R.id.textview_tips);
		phoneNumLayout = findViewById(R.id.layout_phone_num);
		phoneText = (TextView) findViewById(R.id.textview_phone);
		yuyueTimeLayout = findViewById(R.id.layout_yuyue_time);
		yuyueTimeText = (TextView) findViewById(R.id.textview_yuyue_time);
		timeDurationText = (TextView) findViewById(R.id.textview_time_duration);
		delButton = findViewById(R.id.button_del);
		addButton = findViewById(R.id.button_add);
		commitButton = findViewById(R.id.button_commit);
		descEdit = (EditText) findViewById(R.id.edittext_desc);

		delButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		yuyueTimeLayout.setOnClickListener(this);
		phoneNumLayout.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

	/**
	 * Checks run in a fixed order and the first failure returns. An anonymous user is sent to
	 * LoginActivity. After that come a non-empty duration, phone and description, and a
	 * description of at most 200 characters.
	 */
	private void submitConsult() {
		if (!LoginManager.getInstance().isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		if (TextUtils.isEmpty(timeDurationText.getText())) {
			Toast.makeText(AskPhoneActivity.this, "请设置预约时长", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(phoneText.getText())) {
			Toast.makeText(AskPhoneActivity.this, "请设置接听电话", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(descEdit.getText())) {
			Toast.makeText(AskPhoneActivity.this, "请填写问题描述", Toast.LENGTH_SHORT).show();
			return;
		}

		if (descEdit.getText().length() > 200) {
			Toast.makeText(AskPhoneActivity.this, "问题描述不能超过200字", Toast.LENGTH_SHORT).show();
			return;
		}

		TproposeMobileVO tproposeMobileVO = new TproposeMobileVO();
		// The numeric user id is turned into a string by concatenation.
		tproposeMobileVO.setStudent_id(GlobalCache.getInstance().getAccount().getUserId() + "");

		tproposeMobileVO.setTeacher_id(teacherId);
		tproposeMobileVO.setAppoint_long(timeDurationText.getText().toString());
		tproposeMobileVO.setStudent_mobile(phoneText.getText().toString());
		// The day part goes to apply_time. The morning, afternoon and evening labels map to
		// day_of_time "1", "2" and "3", each only after isAvailableSlot accepts it. Any other
		// label leaves day_of_time unset.
		if (!TextUtils.isEmpty(yuyueTimeText.getText())) {
			String time = yuyueTimeText.getText().toString();

			String split_day = time.split(" ")[0] == null ? "" : time.split(" ")[0].trim();
			String split_time = time.split(" ")[1] == null ? "" : time.split(" ")[1].trim();
			tproposeMobileVO.setApply_time(split_day);
			if ("上午".equalsIgnoreCase(split_time)) {
				if (!isAvailableSlot("1", time)) {
					Toast.makeText(AskPhoneActivity.this, "该时间段不能预约", Toast.LENGTH_SHORT).show();
					return;
				}
				tproposeMobileVO.setDay_of_time("1");
			} else if ("下午".equalsIgnoreCase(split_time)) {
				if (!isAvailableSlot("2", time)) {
					Toast.makeText(AskPhoneActivity.this, "该时间段不能预约", Toast.LENGTH_SHORT).show();
					return;
				}
				tproposeMobileVO.setDay_of_time("2");
			} else if ("晚上".equalsIgnoreCase(split_time)) {
				if (!isAvailableSlot("3", time)) {
					Toast.makeText(AskPhoneActivity.this, "该时间段不能预约", Toast.LENGTH_SHORT).show();
					return;
				}
				tproposeMobileVO.setDay_of_time("3");
			}
		}
		if (!TextUtils.isEmpty(descEdit.getText())) {
			if (descEdit.getText().length() > 200) {
				Toast.makeText(AskPhoneActivity.this, "问题描述不能超过200字", Toast.LENGTH_SHORT).show();
				return;
			}
			tproposeMobileVO.setConsult_desc(descEdit.getText().toString());
		}
		// The response carries the order id and xuedou amount that the payment step and the
		// confirmation details rely on.
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(tproposeMobileVO);
		showProgressDialog();
		HttpUtils_2.httpPost(this, "/save/mobile_consult", request, new BaseRequestCallback() {

			@Override
			public void onError(int status, String error) {
				super.onError(status, error);
			}

			@Override
			public void onFinshed(int status, Object object) {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int status, Object object) {
				TproposeMobileVO tproposeMobileVO = (TproposeMobileVO) object;
				if (tproposeMobileVO != null) {
					Intent intent = new Intent(AskPhoneActivity.this, ConfirmInfoXuedouActivity.class);
					HashMap<String, String> generateParams = generateParams(tproposeMobileVO);
					intent.putExtra("BaseInfo", generateParams);
					// The payment is tied to the server's order id, and generateParams supplies
					// the details shown for it.
					PayUtil.payByXuedou(AskPhoneActivity.this, tproposeMobileVO.getOrder_id(), generateParams);

				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		// This is the title bar's left area, wired up in initTitleBar, and it acts as back.
		case R.id.ab_standard_leftlay:
			finish();
			break;
		// The current number is passed as "content" under bundle key "b", and the edited number
		// returns through onActivityResult with request code 1004.
		case R.id.layout_phone_num:
			intent = new Intent(this, NickNameEditActivity.class);
			bundle = new Bundle();
			bundle.putString("title", "接听电话");
			bundle.putString("hint", "请输入接听老师的电话的手机号");
			bundle.putString("content", phoneText.getText().toString());
			bundle.putString("dataType", "2");
			intent.putExtra("b", bundle);
			startActivityForResult(intent, 1004);
			break;
		case R.id.layout_yuyue_time:
			new MyCChooseDialog(this, myDialogListenerImpl, 3, "AskPhoneActivity");
			break;
		// Minus only acts above defaultDuration, so 20 becomes 10 and 10 stays 10. Plus has no
		// upper bound: 10, 20, 30 and so on.
		case R.id.button_del:
			String durationStr = timeDurationText.getText().toString();
			int curDuration = new Integer(durationStr);
			if (curDuration > defaultDuration) {
				timeDurationText.setText(curDuration - durationStep + "");
			}
			break;
		case R.id.button_add:
			durationStr = timeDurationText.getText().toString();
			curDuration = new Integer(durationStr);
			timeDurationText.setText(curDuration + durationStep + "");
			break;
		case R.id.button_commit:
			// A tap is dropped when Util.quickClick() returns true, so the booking isn't posted
			// again.
			if (Util.quickClick()) {
				break;
			}
			submitConsult();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPaySuccess(PayOrderResponseVO orderResponse) {
		Intent intent;
		intent = new Intent(this, AskPhonePaySuccessActivity.class);
		intent.putExtra("teacherId", teacherId);
		startActivity(intent);
		finish();
	}

	/**
	 * The map goes from a display label to a value and feeds the payment call. Being a HashMap,
	 * its entries have no defined order. The teacher name is left out when the profile never
	 * loaded. For example, appoint_long "30" is stored with the minutes suffix.
	 */
	protected HashMap<String, String> generateParams(TproposeMobileVO tproposeMobileVO) {
		HashMap<String, String> baseInfo = new HashMap<String, String>();
		if (teacher != null) {
			baseInfo.put("老师姓名：", teacher.getNickName());
		}

		if (tproposeMobileVO != null) {
			baseInfo.put("预约时长：", tproposeMobileVO.getAppoint_long() + "分钟");
			baseInfo.put("接听电话：", tproposeMobileVO.getStudent_mobile());
			baseInfo.put("需  支  付：", tproposeMobileVO.getXuedou_amount() + "学豆");
		}

		return baseInfo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 1008 replaces the time text with its "date" extra.
		if (requestCode == 1008) {
			if (data != null) {
				String date = data.getStringExtra("date");
				yuyueTimeText.setText(date);
			}
		} else if (requestCode == 1004) {
			// An empty or missing result keeps the previous number.
			if (data != null && !TextUtils.isEmpty(data.getStringExtra("content"))) {
				final String content = data.getStringExtra("content");
				// Posting defers the write until after the lifecycle callbacks. Otherwise
				// showTeacherInfo in onStart could put the account's number back over the one
				// just entered.
				phoneText.post(new Runnable() {
					@Override
					public void run() {
						phoneText.setText(content);

					}
				});
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This re-runs on every return to the screen, which is why the phone edit in
		// onActivityResult is posted.
		showTeacherInfo();
	}

	// For today, slots whose period has already started or passed cannot be booked
	private boolean isAvailableSlot(String slotStr, String dateTimeStr) {
		// The default text is zero-padded ("2016-05-03") and the picker's is not ("2016-5-3"), so
		// both dates are compared as numbers.
		String[] date = dateTimeStr.split(" ")[0].split("-");
		// For example, both "05" and "5" parse to 5, so the two formats give the same string.
		String selectDay = Integer.parseInt(date[0]) + "-" + Integer.parseInt(date[1]) + "-" + Integer.parseInt(date[2]);
		Calendar today = Calendar.getInstance();
		today.setTime(Bu54Application.getInstance().getCurrentDate());
		// Calendar.MONTH is zero-based, hence the +1 to match the parsed month.
		String currentDay = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-"
				+ today.get(Calendar.DAY_OF_MONTH);
		if (!selectDay.equalsIgnoreCase(currentDay)) {
			return true;
		}
		// This is reached only when the chosen date is today. From 13 to 18 the
		// morning slot "1" is refused, and from 19 to 22 slots "1" and "2" are refused. From 23
		// every slot is refused. All other hours allow every slot.
		int hour = Bu54Application.getInstance().getCurrentDate().getHours();
		if (hour >= 13 & hour < 19) {
			if ("1".equals(slotStr)) {
				return false;
			}
		} else if (hour >= 19 & hour < 23) {
			if ("1".equals(slotStr) || "2".equals(slotStr)) {
				return false;
			}
		} else if (hour >= 23) {
			return false;
		}
		return true;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

}
