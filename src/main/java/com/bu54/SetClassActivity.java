/*
 * Lets a teacher set the number of course hours for one registration order, pick a first
 * home-visit time, and send the result to the server. onCreate starts two independent posts:
 * reward tiers filling ts, and the order itself filling vo. When the order arrives, setViewData
 * wires the click and text listeners and fills up to 16 preset hour buttons. classNum is shared by
 * the text box, the preset buttons and the +/- icons, and is what gets saved. Sending needs
 * dateStr, which is filled from the date/time picker result. A successful save then finishes the
 * screen with result code 60006.
 */
package com.bu54;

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
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 设置课时
 */
public class SetClassActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Initialised in initValue with mode 5; its left area acts as the back button through onClick.
	 */
	private CustomActionbar mcustab = new CustomActionbar();
	private FlowRadioGroup1 rg;
	/**
	 * Filled in initView in layout order, so index i holds rb_{i+1}; setViewData relies on exactly
	 * 16 entries.
	 */
	private ArrayList<RadioButton> rbList = new ArrayList<RadioButton>();

	private TextView tvName;
	private TextView tvAddr;
	private TextView tvPro;
	private TextView tvFirstTime;
	private TextView tvRefuse;
	private EditText et;
	private Button btOK;
	private RelativeLayout rlFirstTime;

	private ImageView ivPhone;
	private ImageView ivMsg;
	private ImageView ivAdd;
	private ImageView ivSub;

	/**
	 * Current hour count; 10 applies only until setViewData sets it from the first preset card.
	 */
	private int classNum = 10;

	private String orderId;

	/**
	 * Order loaded by requestData; the phone, chat, refuse and save paths read it, and their
	 * listeners are attached only after it arrives.
	 */
	private CourseCardRegisTrationOrderForTeacherVO vo;

	/**
	 * Used for the save post; on success it shows a toast and leaves through thisFinish.
	 */
	public BaseRequestCallback saveInfoCallBack = new BaseRequestCallback() {
		public void onSuccess(int threeDes, Object data) {
			dismissProgressDialog();
			Toast.makeText(SetClassActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
			thisFinish(true);
		};

		public void onError(int responseCode, String msg) {
			dismissProgressDialog();
			Toast.makeText(SetClassActivity.this, msg, Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Reward tiers from /api/tsale/getSale; stays null if that request is skipped, fails or has
	 * not returned yet, and the text watcher then hides the reward tip.
	 */
	private ArrayList<TSale> ts;

	/**
	 * The reward request is fired before the views exist; it only stores ts, so nothing it does
	 * touches views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_class_view);
		MobclickAgent.onEvent(this, "enter_setCourse");

		requestMateData();

		orderId = getIntent().getStringExtra("orderId");

		initView();
		initValue();
		requestData();
	}

	/**
	 * 申请数据
	 */
	private void requestData() {
		// Sends the order id as the request data; the progress dialog stays up until one of the
		// callbacks dismisses it.
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(orderId);
		showProgressDialog();
		HttpUtils_2.httpPost(SetClassActivity.this,
				"/api/registrationOrders/getInfoByOrderId", zJsonRequest,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int responseCode, Object resultObj) {
						dismissProgressDialog();
						vo = (CourseCardRegisTrationOrderForTeacherVO) resultObj;
						setViewData();
					}

					public void onError(int responseCode, String msg) {
						super.onError(responseCode, msg);
						dismissProgressDialog();
						Toast.makeText(SetClassActivity.this, msg, Toast.LENGTH_SHORT)
								.show();
					};
				});
	}
	
	// 请求奖励数据
	private void requestMateData() {
        // Without a logged-in account or teacher detail no tiers are requested, so ts stays null.
        if (GlobalCache.getInstance().getAccount() == null || GlobalCache.getInstance().getAccount().getTeacherDetail() == null) return;
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		TeacherPriceVO vo = new TeacherPriceVO();
		vo.setArea_id(GlobalCache.getInstance().getCurrentCityCode());
		vo.setLevel(GlobalCache.getInstance().getAccount().getNew_level());
		// The grade is the integer value of the first character of the teacher's grade string; a
		// grade string beginning with "3" sends 3.
		vo.setGrade(Integer.parseInt(GlobalCache.getInstance().getAccount().getTeacherDetail().getGrade().substring(0, 1)));
		zJsonRequest.setData(vo);
		HttpUtils_2.httpPost(SetClassActivity.this,
				"/api/tsale/getSale", zJsonRequest,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int responseCode, Object resultObj) {
						ts = (ArrayList<TSale>) resultObj;
					}

                    @Override
					public void onError(int responseCode, String msg) {
						super.onError(responseCode, msg);
					}
				});
	}

	/**
	 * 设置数据
	 */
	private void setViewData() {
		// Listeners are bound only here, after the order is loaded, so these views do nothing
		// while vo is still null.
		ivPhone.setOnClickListener(this);
		ivMsg.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		ivSub.setOnClickListener(this);
		tvRefuse.setOnClickListener(this);
		btOK.setOnClickListener(this);
		rlFirstTime.setOnClickListener(this);

		// Keeps classNum inside 2..999 and refreshes the per-hour reward tip. Calling setText from
		// inside onTextChanged runs this watcher again with the new text: typing "1000" calls
		// setText("999"), whose own pass sets classNum to 999.
		et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An emptied box falls back to 2; the early return is safe because the nested pass
				// for "2" recomputes the tip.
				if (s == null || "".equals(s.toString().trim())) {
					et.setText("2");
					classNum = 2;
                    tvPro.setVisibility(View.GONE);
					return;
				} else {
                    int parseInt = Integer.parseInt(s.toString());
                    if (parseInt <= 1) {
                        et.setText("2");
                        classNum = 2;
                    } else if (parseInt >= 1000) {
                        et.setText("999");
                        classNum = 999;
                    } else {
                        classNum = parseInt;
                    }
                }

                tvPro.setVisibility(View.GONE);
                // Tiers are checked in list order and the first match wins. A tier whose ifbig is
                // "1" matches on its minimum alone; any other tier needs min <= classNum <= max.
                // For example, with a tier of min 10, max 19 and reward 5, classNum 12 shows
                // "每小时奖励5元".
                boolean b = false;
                if (ts!=null){
                    for (int i=0;i<ts.size();i++){
                        TSale tSale = ts.get(i);
                        String ifbig = tSale.getIfbig();
                        if ("1".equals(ifbig)) {
                            if (classNum >= Integer.parseInt(tSale.getMin_hours())) {
                                tvPro.setText("每小时奖励"+ tSale.getUnit_reward()+"元");
                                tvPro.setVisibility(View.VISIBLE);
                                b = true;
                                break;
                            }
                        } else {
                            if (classNum >= Integer.parseInt(tSale.getMin_hours())
                                            && classNum <= Integer.parseInt(tSale.getMax_hours())) {
                                tvPro.setText("每小时奖励"+ tSale.getUnit_reward()+"元");
                                tvPro.setVisibility(View.VISIBLE);
                                b = true;
                                break;
                            }
                        }
                    }
                    if (!b) {
						tvPro.setVisibility(View.GONE);
					}
                } else {
					tvPro.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// Only the first 16 cards get buttons; size is the card count capped at 16.
		CourseCardTempVO ccto = vo.getList();
		int size = 16;
		if (ccto.getList().size() < 16) {
			size = ccto.getList().size();
		}

		// Hides the buttons past the last card; with 16 or more cards nothing is hidden.
		for (int i = ccto.getList().size(); i < 16; i++) {
			rbList.get(i).setVisibility(View.GONE);
		}

		for (int i = 0; i < size; i++) {
			final CourseCardVO cardVO = ccto.getList().get(i);
			RadioButton rb = rbList.get(i);
			// The reward is rounded half-up to whole yuan, and the reward line is added only when
			// that rounded value is above zero; 0.4 rounds to 0 and shows no reward line.
			if (cardVO.getReward_money().setScale(0,
					BigDecimal.ROUND_HALF_UP).intValue() > 0)
				rb.setText(Html
						.fromHtml(cardVO.getTotal_hours()
								+ "小时 "
								+ "<font color=\"black\">"
								+ (cardVO.getTag() == null ? "" : cardVO
										.getTag())
								+ "</font><br><font color=\"#666667\"><small>每小时奖励"
								+ cardVO.getReward_money().setScale(0,
										BigDecimal.ROUND_HALF_UP)
								+ "元</small></font>"));
			else
				rb.setText(Html.fromHtml(cardVO.getTotal_hours()
						+ "小时 "
						+ "<font color=\"black\">"
						+ (cardVO.getTag() == null ? "" : cardVO.getTag())
						+ "</font>"));

			// Checking a preset writes its hours into the box, which sends the value through the
			// text watcher's clamping and reward lookup.
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						classNum = Integer.parseInt(cardVO.getTotal_hours());
						et.setText(cardVO.getTotal_hours());
					}
				}
			});

			// The first card seeds classNum. The last button is then checked, and because its
			// listener is already set, classNum normally ends as the last card's hours.
			if (i == 0) {
				classNum = Integer.parseInt(cardVO.getTotal_hours());
				et.setText(cardVO.getTotal_hours());
			}

			if (i == size - 1) {
				rb.setChecked(true);
			}
		}

		tvName.setText(vo.getStudent_nick_name());
		tvAddr.setText(vo.getAddress());
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// View ids must match set_class_view; the order of the rb_ lookups fixes rbList indexes.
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

	/**
	 * 初始化值
	 */
	private void initValue() {
		// Only the action bar's left area is bound here, so leaving works even before the order
		// loads.
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("设置课时");
		mcustab.getleftlay().setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back leaves through thisFinish, so the caller gets the same result code as after saving.
		thisFinish(false);
		return;
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
            case R.id.ab_standard_leftlay:
                thisFinish(false);
                break;
            case R.id.withDrawConfirmButton:
                // dateStr is null until a picker result arrives, so sending is blocked until a
                // first visit time is chosen.
                if (dateStr == null) {
                    Toast.makeText(SetClassActivity.this, "请选择上门时间", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    MobclickAgent.onEvent(SetClassActivity.this,
                            "setCourse_sendCourse_true");
                    showDialogOk();
                }
                break;
            case R.id.tv_refuse:
                MobclickAgent.onEvent(SetClassActivity.this, "setCourse_Refuse");
                // The dialog receives the loaded order and this activity.
                new bu54Dialog(SetClassActivity.this).showRefuseDialog(vo,
                        SetClassActivity.this);
                break;
            case R.id.iv_phone:
                MobclickAgent.onEvent(SetClassActivity.this, "setCourse_call");
                // ACTION_DIAL only opens the dialer with the student's number filled in; no call
                // is placed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + vo.getStudent_mobile()));
                startActivity(intent);
                break;
            case R.id.iv_msg:
                if (GlobalCache.getInstance().isLogin()) {
                    MobclickAgent.onEvent(SetClassActivity.this, "setCourse_chat");
                    Intent i = new Intent(SetClassActivity.this, ChatActivity.class);
                    i.putExtra("userId", vo.getStudent_id());
                    i.putExtra("nick_name", vo.getStudent_nick_name());
                    // The newer avatar field is preferred; the older one is used only when it is
                    // null.
                    if (vo.getStudent_avatar_new() != null) {
                        i.putExtra("avatar", vo.getStudent_avatar_new());
                    } else {
                        i.putExtra("avatar", vo.getStudent_avatar());
                    }
                    i.putExtra("gender", vo.getStudent_gender());
                    i.putExtra("role", 1);
                    startActivity(i);
                } else {
                    Intent i = new Intent(SetClassActivity.this, LoginActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.iv_subtract:
                MobclickAgent.onEvent(SetClassActivity.this, "setcourse_cutCourse");
                // Decrement stops at 2, the same floor the text watcher keeps.
                if (classNum > 2) {
                    classNum--;
                    et.setText("" + classNum);
                }
                break;
            case R.id.iv_add:
                MobclickAgent.onEvent(SetClassActivity.this, "setCourse_addCourse");
                // No upper check here; at 999 the new text "1000" is reset to 999 by the text
                // watcher.
                classNum++;
                et.setText("" + classNum);
                break;
            case R.id.rl_first_time:
				// 选择首次上门时间
                MobclickAgent.onEvent(SetClassActivity.this,"setCourse_dropinTime");
                // The date labels are rebuilt on every open, so "今天" reflects the current date
                // each time.
                getCurruntMonth();
                // The picker gets the 31 date labels and 16 time labels; its chosen indexes come
                // back in onActivityResult under request code 1004.
                startActivityForResult(new Intent(SetClassActivity.this,
                                    SearchPickerDialog.class)
                                    .putExtra("value1", dates).putExtra("count", 3)
                                    .putExtra("title", "首次上门时间")
                                    .putExtra("value2", time),
                                    1004);
                break;
            default:
                break;
		}
	}

	/**
	 * Every exit path sets result code 60006 before finishing, whether saving succeeded or the
	 * user left.
	 */
	private void thisFinish(boolean isOk) {
		setResult(60006);
		finish();
	}

	/**
	 * Shows the confirmation with the current classNum; only the send button posts the order.
	 */
	public void showDialogOk() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("设置成功");
		builder.setMessage("您设置了" + classNum + "小时课时是否立即发送");
		builder.setPositiveButton("发送",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MobclickAgent.onEvent(SetClassActivity.this,
								"setCourse_sendCourse");
						saveYuyueInfo();
						dialog.cancel();
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	private void saveYuyueInfo() {
		// The request is a new object: hours, city and visit time come from this screen, and the
		// other fields are copied from the loaded order.
		CourseCardRegisTrationOrderForTeacherVO vo1 = new CourseCardRegisTrationOrderForTeacherVO();
		vo1.setTotal_hours(classNum + "");
		vo1.setArea_id(GlobalCache.getInstance().getCurrentCityCode());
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
		// A missing unit hour count is sent as "1".
		vo1.setUnit_hours(vo.getUnit_hours()==null?"1":vo.getUnit_hours());
		
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(vo1);
		showProgressDialog();
		HttpUtils_2.httpPost(SetClassActivity.this,
				"/api/registrationOrders/saveCourseCardInfo", zJsonRequest,
				saveInfoCallBack);
	}

	/**
	 * Filled by getCurruntMonth; onActivityResult indexes it with the picker's first result.
	 */
	private final String[] dates = new String[31];
	/**
	 * Sixteen hourly slots from 8:00 to 23:00; the picker's second result indexes this array.
	 */
	private final String[] time = { "8:00", "9:00", "10:00", "11:00", "12:00",
			"13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00",
			"20:00", "21:00", "22:00", "23:00" };
	/**
	 * Display text of the chosen first visit, such as a formatted date, weekday suffix and "
	 * 9:00".
	 */
	private String dateStr;

	/**
	 * 生成可选的上门日期列表
	 */
	private void getCurruntMonth() {
		// 初始Calendar类对象
		Calendar c = Calendar.getInstance();
		// The list starts from the application's current date. onActivityResult turns "今天"/"明天"
		// into dates from the application's current date when the result arrives.
		c.setTime(Bu54Application.getInstance().getCurrentDate());
		// Builds the 31 labels one day apart. Before 23:00 the list reads "今天", "明天", then
		// formatted dates. From 23:00 today is dropped: the first label is "明天" and the calendar
		// jumps two days. At 23:30 on day D, the second label is therefore D+2 formatted.
		SimpleDateFormat format = new SimpleDateFormat("M月d日");
		for (int i = 0; i < dates.length; i++) {
			Date date = new Date(c.getTimeInMillis());
			String week = getWeek(date);
			// The hour is taken from the application's current date, not the device clock.
			if (i == 0 && date.getHours() < 23) {
				dates[i] = "今天";
				c.add(Calendar.DAY_OF_MONTH, 1);
			} else if (i == 0 && date.getHours() >= 23) {
				dates[i] = "明天";
				c.add(Calendar.DAY_OF_MONTH, 2);
			} else if (i == 1 && "今天".equals(dates[0])) {
				dates[i] = "明天";
				c.add(Calendar.DAY_OF_MONTH, 1);
			} else {
				dates[i] = format.format(date) + week;
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK to a weekday label with two leading spaces, or an empty string for
	 * any value outside 1..7.
	 */
	private String getWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// 获得某个日期是星期几
		// int一周的第一天是从SUNDAY - 周日开始，周三是4
		int week = c.get(Calendar.DAY_OF_WEEK);
		// Calendar.SUNDAY is 1, so each label is offset by one from the weekday count; 4 is
		// Wednesday.
		if (week == 1) {// 周日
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
		} else {
			return "";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1004:
			if (data != null) {
				// Both indexes default to -1 when the extra is absent.
				int postion = data.getIntExtra("value1", -1);
				int postion2 = data.getIntExtra("value2", -1);
				// 转换时间
				Calendar c = Calendar.getInstance();
				c.setTime(Bu54Application.getInstance().getCurrentDate());
				SimpleDateFormat format = new SimpleDateFormat("M月d日");
				
				// "今天" and "明天" are stored as words, so they are turned into real dates here, the
				// same way the non-relative labels are formatted.
				if ("今天".equals(dates[postion])) {
					Date date = new Date(c.getTimeInMillis());
					String week = getWeek(date);
					dateStr = format.format(date) + week + " "
							+ time[postion2];
				} else if ("明天".equals(dates[postion])) {
					c.add(Calendar.DAY_OF_MONTH, 1);
					Date date = new Date(c.getTimeInMillis());
					String week = getWeek(date);
					dateStr = format.format(date) + week + " "
							+ time[postion2];
				} else {
					// Other labels already carry the date and weekday, so only the time is
					// appended.
					dateStr = dates[postion] + " "
							+ time[postion2];
				}
				// Shows the choice; dateStr being set is what lets the confirm button proceed.
				tvFirstTime.setText(dateStr);
			}
			break;

		default:
			break;
		}
	}
}
