/*
 * Lets a teacher set the number of class hours and the first visit time for a registration order,
 * then send them to the server. onCreate starts two requests: one loads reward tiers for the
 * teacher's city, level and grade into ts, and the other loads the order into vo. Only when the
 * order arrives does setViewData attach the click and text listeners and fill the hour-card
 * buttons. The hour count lives in classNum and is kept in step with the text field by the
 * watcher. The visit time comes back from a picker as indices into dates and time. The confirm
 * button sends both values through saveYuyueInfo.
 */
package com.bu54.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.custom.SearchPickerDialog;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.CourseCardRegisTrationOrderForTeacherVO;
import com.bu54.net.vo.CourseCardTempVO;
import com.bu54.net.vo.CourseCardVO;
import com.bu54.net.vo.TSale;
import com.bu54.net.vo.TeacherPriceVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.bu54.view.FlowRadioGroup1;
import com.bu54.view.bu54Dialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SetClassActivity extends BaseActivity implements View.OnClickListener {
	private Button btOK;
	private TextView tvRefuse;
	private RelativeLayout rlFirstTime;
	private EditText et;
	private ImageView ivPhone, ivMsg, ivAdd, ivSub;
	private String dateStr;
	private TextView tvName, tvAddr, tvPro, tvFirstTime;
	private FlowRadioGroup1 rg;
	/**
	 * Action bar helper; initValue binds it and routes its left area to the same close path as
	 * Back.
	 */
	private CustomActionbar mcustab = new CustomActionbar();
	/**
	 * The sixteen hour-card buttons in layout order, so index i shows card i of the order's list.
	 */
	private ArrayList<RadioButton> rbList = new ArrayList<RadioButton>();
	/**
	 * Hour count that is sent; starts at 10 and is rewritten by the cards, the +/- icons and the
	 * text watcher.
	 */
	private int classNum = 10;
	private CourseCardRegisTrationOrderForTeacherVO vo;
	private String orderId;
	/**
	 * Reward tiers from the sale request; stays null if that request fails or is skipped, and then
	 * no reward hint is shown.
	 */
	private ArrayList<TSale> ts;

	/**
	 * Day labels for the picker, filled by getCurruntMonth each time the picker is opened.
	 */
	private final String[] dates = new String[31];
	/**
	 * Sixteen hourly slots; the picker returns an index into this array.
	 */
	private final String[] time = new String[] { "8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00",
			"16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00", };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_class_view);
		// Starts the reward-tier request first, so ts is usually ready by the time the user edits
		// the hour count.
		requestMateData();
		orderId = getIntent().getStringExtra("orderId");
		initView();
		initValue();
		// Needs orderId, so it runs after the extra is read.
		requestData();
	}

	private void requestData() {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(orderId);
		showProgressDialog();
		HttpUtils_2.httpPost(this, "/api/registrationOrders/getInfoByOrderId", zJsonRequest, new BaseRequestCallback() {

			@Override
			public void onSuccess(int status, Object object) {
				dismissProgressDialog();
				vo = (CourseCardRegisTrationOrderForTeacherVO) object;
				// Listeners are attached only here, so taps made before the order loads do
				// nothing, and they stay inactive if this request fails.
				setViewData();
			}

			@Override
			public void onError(int status, String msg) {
				super.onError(status, msg);
				dismissProgressDialog();
				Toast.makeText(SetClassActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

		});
	}

	private void requestMateData() {
		// Without an account and teacher detail the tier request is not sent and ts stays null.
		if (GlobalCache.getInstance().getAccount() == null
				|| GlobalCache.getInstance().getAccount().getTeacherDetail() == null)
			return;
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		TeacherPriceVO vo = new TeacherPriceVO();
		vo.setArea_id(GlobalCache.getInstance().getSelectCityCode());
		vo.setLevel(GlobalCache.getInstance().getAccount().getNew_level());
		// The grade is taken as the integer value of the first character of the teacher's grade
		// string.
		vo.setGrade(Integer.parseInt(GlobalCache.getInstance().getAccount().getTeacherDetail().getGrade().substring(0,
				1)));
		zJsonRequest.setData(vo);
		HttpUtils_2.httpPost(this, "/api/tsale/getSale", zJsonRequest, new BaseRequestCallback() {

			@Override
			public void onSuccess(int status, Object object) {
				ts = (ArrayList<TSale>) object;
			}

			@Override
			public void onError(int status, String msg) {
				super.onError(status, msg);
			}

		});
	}

	private void setViewData() {

		ivPhone.setOnClickListener(this);
		ivMsg.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		ivSub.setOnClickListener(this);
		tvRefuse.setOnClickListener(this);
		btOK.setOnClickListener(this);
		rlFirstTime.setOnClickListener(this);

		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Calling setText from inside the watcher fires it again, so each clamp takes one
				// extra pass. For example, typing 1500 becomes 999, and clearing the field becomes
				// 2.
				if (s != null && !"".equals(s.toString().trim())) {
					int num = Integer.parseInt(s.toString());
					if (num <= 1) {
						et.setText("2");
						classNum = 2;
					} else if (num >= 1000) {
						et.setText("999");
						classNum = 999;
					} else {
						classNum = num;
					}
					tvPro.setVisibility(View.GONE);
					boolean on = false;
					// Tiers are checked in list order and the first match wins. An ifbig of "1" is
					// open-ended and needs only min_hours; any other tier needs min_hours <=
					// classNum <= max_hours. For example, a tier with min 10 and max 19 matches
					// 12.
					if (ts != null) {
						for (int i = 0; i < ts.size(); i++) {
							TSale tsp = ts.get(i);
							String ifbig = tsp.getIfbig();
							if ("1".equals(ifbig)) {
								if (classNum >= Integer.parseInt(tsp.getMin_hours())) {
									tvPro.setText("每小时奖励" + tsp.getUnit_reward() + "元");
									tvPro.setVisibility(View.VISIBLE);
									on = true;
									break;
								}
							} else {
								if (classNum >= Integer.parseInt(tsp.getMin_hours())
										&& classNum <= Integer.parseInt(tsp.getMax_hours())) {
									tvPro.setText("每小时奖励" + tsp.getUnit_reward() + "元");
									tvPro.setVisibility(View.VISIBLE);
									on = true;
									break;
								}
							}

						}
						if (!on) {
							tvPro.setVisibility(View.GONE);
						}
					} else {
						tvPro.setVisibility(View.GONE);
					}

				} else {
					et.setText("2");
					classNum = 2;
					tvPro.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Buttons beyond the card count are hidden, and at most 16 cards are shown. For example,
		// with 3 cards, buttons 4 to 16 are gone. With no cards all buttons hide and classNum
		// stays at 10.
		CourseCardTempVO ccto = vo.getList();
		int max = 16;
		if (ccto.getList().size() < 16) {
			max = ccto.getList().size();
		}
		for (int i = ccto.getList().size(); i < 16; i++) {
			rbList.get(i).setVisibility(View.GONE);
		}
		for (int i = 0; i < max; i++) {
			final CourseCardVO cardVO = ccto.getList().get(i);
			RadioButton rb = rbList.get(i);

			// The reward is rounded half-up to whole units, for example 4.5 to 5, and the reward
			// line is added only when that is above zero.
			if (cardVO.getReward_money().setScale(0, BigDecimal.ROUND_HALF_UP).intValue() > 0) {
				rb.setText(Html.fromHtml(cardVO.getTotal_hours() + "小时 <font color=\"#333333\">"
						+ (cardVO.getTag() == null ? "" : cardVO.getTag()) + "</font>"
						+ "<br><font color=\"#999999\"><small>每小时奖励" + cardVO.getReward_money().setScale(0, BigDecimal.ROUND_HALF_UP) + "元</small></font>"));
			} else {
				rb.setText(Html.fromHtml(cardVO.getTotal_hours() + "小时 <font color=\"#333333\">"
						+ (cardVO.getTag() == null ? "" : cardVO.getTag()) + "</font>"));
			}

			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Writing the text also runs the watcher, which applies the 2..999 range
						// and updates the reward hint.
						classNum = Integer.parseInt(cardVO.getTotal_hours());
						et.setText(cardVO.getTotal_hours());
					}

				}
			});

			if (i == 0) {
				classNum = Integer.parseInt(cardVO.getTotal_hours());
				et.setText(cardVO.getTotal_hours());
			}
			// Checking the last card fires its listener, so the hours that end up set are the last
			// card's. The first card's value, set just above, is overwritten. With cards 10, 20
			// and 30 the field ends at 30.
			if (i == max - 1) {
				rb.setChecked(true);
			}
		}
		tvName.setText(vo.getStudent_nick_name());
		tvAddr.setText(vo.getAddress());
	}

	private void initView() {
		rg = (FlowRadioGroup1) findViewById(R.id.rg);
		rbList.add((RadioButton) findViewById(R.id.rb_1));
		rbList.add((RadioButton) findViewById(R.id.rb_2));
		rbList.add((RadioButton) findViewById(R.id.rb_3));
		rbList.add((RadioButton) findViewById(R.id.rb_4));
		rbList.add((RadioButton) findViewById(R.id.rb_5));
		rbList.add((RadioButton) findViewById(R.id.rb_6));
		rbList.add((RadioButton) findViewById(R.id.rb_7));
		rbList.add((RadioButton) findViewById(R.id.rb_8));
		rbList.add((RadioButton) findViewById(R.id.rb_9));
		rbList.add((RadioButton) findViewById(R.id.rb_10));
		rbList.add((RadioButton) findViewById(R.id.rb_11));
		rbList.add((RadioButton) findViewById(R.id.rb_12));
		rbList.add((RadioButton) findViewById(R.id.rb_13));
		rbList.add((RadioButton) findViewById(R.id.rb_14));
		rbList.add((RadioButton) findViewById(R.id.rb_15));
		rbList.add((RadioButton) findViewById(R.id.rb_16));
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAddr = (TextView) findViewById(R.id.tv_addr);
		tvPro = (TextView) findViewById(R.id.tv_pro);
		tvFirstTime = (TextView) findViewById(R.id.tv_first_time);
		tvRefuse = (TextView) findViewById(R.id.tv_refuse);
		et = (EditText) findViewById(R.id.et);
		btOK = (Button) findViewById(R.id.withDrawConfirmButton);
		rlFirstTime = (RelativeLayout) findViewById(R.id.rl_first_time);
		ivPhone = (ImageView) findViewById(R.id.iv_phone);
		ivMsg = (ImageView) findViewById(R.id.iv_msg);
		ivAdd = (ImageView) findViewById(R.id.iv_add);
		ivSub = (ImageView) findViewById(R.id.iv_subtract);
	}

	private void initValue() {
		// Binds the action bar helper to this screen's support action bar.
		mcustab.init(SetClassActivity.this, this.getSupportActionBar(), 5);
		mcustab.setTitleText("设置课时");
		mcustab.getleftlay().setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back uses the same close path as the action bar's left area.
		thisFinish(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			thisFinish(false);
			break;
		case R.id.withDrawConfirmButton:
			// dateStr is only set by the picker result, so sending is blocked until a visit time
			// has been picked.
			if (dateStr == null) {
				Toast.makeText(SetClassActivity.this, "请选择上门时间", Toast.LENGTH_SHORT).show();
				return;
			}
			showDialogOk();
			break;
		case R.id.tv_refuse:
			new bu54Dialog(SetClassActivity.this).showRefuseDialog(vo, SetClassActivity.this);
			break;
		case R.id.iv_msg:
			if (GlobalCache.getInstance().isLogin()) {
				Intent i = new Intent(this, ChatActivity.class);
				// Passes the student's identity to the chat screen, preferring the newer avatar
				// field when it is present.
				i.putExtra("userId", vo.getStudent_id());
				i.putExtra("nick_name", vo.getStudent_nick_name());
				if (vo.getStudent_avatar_new() != null) {
					i.putExtra("avatar", vo.getStudent_avatar_new());
				} else {
					i.putExtra("avatar", vo.getStudent_avatar());
				}

				i.putExtra("gender", vo.getStudent_gender());
				i.putExtra("role", 1);
				startActivity(i);
			} else {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				return;
			}

			break;
		case R.id.iv_phone:
			// ACTION_DIAL opens the dialer with the number filled in; the user places the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + vo.getStudent_mobile()));
			startActivity(intent);
			break;
		case R.id.iv_subtract:
			// The icon will not go below 2, which matches the watcher's lower limit.
			if (classNum > 2) {
				classNum--;
				et.setText(classNum + "");
			}
			break;

		case R.id.iv_add:
			// No limit here; reaching 1000 makes the watcher reset the field and classNum to 999.
			classNum++;
			et.setText(classNum + "");
			break;
		case R.id.rl_first_time:
			// Rebuilds the day labels first so they match the current date. The picker gets both
			// label arrays and returns the chosen positions under the same keys.
			getCurruntMonth();
			Intent it = new Intent(this, SearchPickerDialog.class).putExtra("value1", dates).putExtra("count", 3)
					.putExtra("title", "首次上门时间").putExtra("value2", time);
			startActivityForResult(it, 1004);
			break;
		}
	}

	private void thisFinish(boolean is) {
		// Reports result code 60006 to the caller and closes the screen.
		this.setResult(60006);
		finish();
	}

	/**
	 * Asks for confirmation with the current hour count. Choosing send posts the data, and the
	 * dialog closes on either button.
	 */
	public void showDialogOk() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("设置成功");
		builder.setMessage("您设置了" + classNum + "小时课时是否立即发送");
		builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				saveYuyueInfo();
				dialog.cancel();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void saveYuyueInfo() {
		// Builds a new order object from the loaded order plus the user's choices. Only classNum
		// and dateStr come from this screen; the area is the selected city.
		CourseCardRegisTrationOrderForTeacherVO vo1 = new CourseCardRegisTrationOrderForTeacherVO();
		vo1.setTotal_hours(classNum + "");
		vo1.setArea_id(GlobalCache.getInstance().getSelectCityCode());
		vo1.setDoor_time(dateStr);
		vo1.setStatus(vo.getStatus());
		vo1.setGrade_code(vo.getGrade_code());
		vo1.setSubject_code(vo.getSubject_code());
		vo1.setSubject_name(vo.getSubject_name());
		vo1.setAddress(vo.getAddress());
		vo1.setFdsubject(vo.getFdsubject());
		vo1.setUserId(vo.getUserId());
		vo1.setOrderid(vo.getOrderid());
		vo1.setStudent_id(vo.getStudent_id());
		vo1.setRank(vo.getRank());
		// Unit hours defaults to "1" when the loaded order has none.
		vo1.setUnit_hours(vo.getUnit_hours() == null ? "1" : vo.getUnit_hours());
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(vo1);
		showProgressDialog();
		HttpUtils_2.httpPost(this, "/api/registrationOrders/saveCourseCardInfo", zJsonRequest, saveInfoCallBack);
	}

	/**
	 * On success the screen closes with the same result code as Back. On error the message is
	 * shown and the user stays on the screen to retry.
	 */
	public BaseRequestCallback saveInfoCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			dismissProgressDialog();
			Toast.makeText(SetClassActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
			thisFinish(true);
		}

		@Override
		public void onError(int status, String msg) {
			dismissProgressDialog();
			Toast.makeText(SetClassActivity.this, msg, Toast.LENGTH_SHORT).show();
		}

	};

	// Fills the day labels for the picker; from 23:00 on the list starts with tomorrow
	private void getCurruntMonth() {
		// Example at 10:00 on day D: the labels are today, then tomorrow, then D+2 through D+30
		// with weekdays. At 23:30 the first label is tomorrow and the calendar jumps to D+2.
		// Because dates[0] is then not today, the next entries label D+2 through D+31.
		Calendar c = Calendar.getInstance();
		c.setTime(Bu54Application.getInstance().getCurrentDate());
		SimpleDateFormat format = new SimpleDateFormat("M月d日");
		for (int i = 0; i < dates.length; i++) {
			Date date = new Date(c.getTimeInMillis());
			String week = getWeek(date);
			if (i == 0 && date.getHours() < 23) {
				dates[i] = "今天";
				c.add(Calendar.DATE, 1);
			} else if (i == 0 && date.getHours() >= 23) {
				dates[i] = "明天";
				c.add(Calendar.DATE, 2);
			} else if (i == 1 && "今天".equals(dates[0])) {
				dates[i] = "明天";
				c.add(Calendar.DATE, 1);
			} else {
				dates[i] = format.format(date) + week;
				c.add(Calendar.DATE, 1);
			}

		}
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a weekday suffix with two
	 * leading spaces; any other value gives an empty string.
	 */
	private String getWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int week = c.get(Calendar.DAY_OF_WEEK);
		if (week == 1) {
			return "  (周日)";
		} else if (week == 2) {
			return "  (周一)";
		} else if (week == 3) {
			return "  (周二)";
		} else if (week == 4) {
			return "  (周三)";
		} else if (week == 5) {
			return "  (周四)";
		} else if (week == 6) {
			return "  (周五)";
		} else if (week == 7) {
			return "  (周六)";
		}
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1004:
			if (data != null) {
				// Both positions are indices into the arrays that were sent to the picker.
				int postion = data.getIntExtra("value1", -1);
				int postion2 = data.getIntExtra("value2", -1);

				Calendar c = Calendar.getInstance();
				c.setTime(Bu54Application.getInstance().getCurrentDate());
				SimpleDateFormat format = new SimpleDateFormat("M月d日");
				// "Today" and "tomorrow" are resolved from the application's current date, the one
				// the list was built from. Other entries reuse the label already shown in the list.
				if ("今天".equals(dates[postion])) {
					Date date = new Date(c.getTimeInMillis());
					String week = getWeek(date);
					dateStr = format.format(date) + week + " " + time[postion2];
				} else if ("明天".equals(dates[postion])) {
					// Tomorrow is always one day after the application's current date, matching
					// the 23:00 case in which the list opens with tomorrow.
					c.add(Calendar.DATE, 1);
					Date date = new Date(c.getTimeInMillis());
					String week = getWeek(date);
					dateStr = format.format(date) + week + " " + time[postion2];
				} else {
					// Dated labels already carry the month, day and weekday, so only the time is
					// appended.
					dateStr = dates[postion] + " " + time[postion2];
				}

				// The chosen time is shown and is also the value that unlocks the confirm button.
				tvFirstTime.setText(dateStr);
			}

			break;
		}
	}

}
