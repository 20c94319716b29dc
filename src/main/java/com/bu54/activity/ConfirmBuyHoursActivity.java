/*
 * Shows an order confirmation for buying teaching hours and submits the order. onCreate binds the
 * views and then reads the intent extras. If a TeacherDetail arrived in the intent, the views are
 * filled at once; otherwise the detail is fetched by teacher id and the views are filled in
 * detailCallback. Tapping OK validates the phone number, stores it in shared preferences and posts
 * the order. A successful reply's order id and the hour count go to ECardManager.getECardList.
 * finish is overridden, so leaving the screen first asks for confirmation in a dialog.
 */
package com.bu54.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.db.MetaDbManager;
import com.bu54.manager.ECardManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.PayOrderInfoResponse;
import com.bu54.net.vo.PayOrderRequest;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomTitle;

public class ConfirmBuyHoursActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomTitle titleBar;
	private TextView teacherNameView;
	private TextView priceView;
	private TextView subjectView;
	private TextView hoursView;
	private EditText phoneInput;
	private TextView totalPriceView;
	private Button okButton;
	/**
	 * Per-hour price as received in the "price" extra; it is only displayed, never parsed or used
	 * to compute the total.
	 */
	private String price;

	private String desc;
	private TextView orderCardNameView;
	private TextView orderCardView;
	private TextView orderPriceView;
	private TextView hoursAllPriceView;
	private int teacherId;
	/**
	 * Sent to the server as teacher_card_id when the order is submitted.
	 */
	private String packageId;

	/**
	 * Comes from the intent or from detailCallback; submitOrder falls back to teacherId while this
	 * is still null.
	 */
	TeacherDetail teacherDetail;

	String totalPrice;
	/**
	 * Whole hours only: readIntentExtras truncates the float extra, and this value is both
	 * displayed and sent as total_hours.
	 */
	int totalHours;

	/**
	 * Shows the progress dialog here; detailCallback's onFinshed closes it again.
	 */
	private void requestTeacherDetail(String userId) {
		showProgressDialog();
		DetailRequest re = new DetailRequest();
		re.setUserId(userId);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(re);
		HttpUtils_2.httpPost(this,
				"api/teacher/profile/detail/filterPrivacy",
				request, detailCallback);
	}

	private BaseRequestCallback detailCallback = new BaseRequestCallback() {
		public void onSuccess(int code, Object data) {
			// The views are already bound by onCreate before this request is sent, so
			// showOrderInfo can write to them here.
			teacherDetail = (TeacherDetail) data;
			showOrderInfo();

		}

		public void onError(int errorCode, String m) {
			super.onError(errorCode, m);
		}

		public void onFinshed(int code, Object data) {
			super.onFinshed(code, data);
			dismissProgressDialog();
		};
	};

	private void readIntentExtras() {
		Intent dialogIntent = getIntent();
		totalPrice = dialogIntent.getStringExtra("totalPrice");
		// The float extra is cast to int, which truncates toward zero, so 2.5 hours becomes 2. A
		// missing extra gives 0.
		totalHours = (int) dialogIntent.getFloatExtra("totalHours", 0);
		desc = dialogIntent.getStringExtra("desc");
		price = dialogIntent.getStringExtra("price");
		// A missing extra gives 0, which onCreate would then send to requestTeacherDetail as "0"
		// when no teacherDetail is present.
		teacherId = dialogIntent.getIntExtra("teacherId", 0);
		teacherDetail = (TeacherDetail) dialogIntent.getSerializableExtra(
				"teacherDetail");
		packageId = dialogIntent.getStringExtra("packageId");
	}

	/**
	 * Requires initViews to have run and teacherDetail to be non-null. The subject name is looked
	 * up through MetaDbManager twice: once for the name line and once for the subject line.
	 */
	private void showOrderInfo() {
		teacherNameView.setText(teacherDetail.getNickname() + "(" +
				MetaDbManager.getInstance(this).getSubjectName(
						teacherDetail.getSubject()) + ")");
		// The price and total strings are shown exactly as received, with no number formatting.
		priceView.setText(price + "元/小时");
		subjectView.setText(MetaDbManager.getInstance(this).getSubjectName(
				teacherDetail.getSubject()));
		hoursView.setText(totalHours + "小时");
		totalPriceView.setText("￥" + totalPrice);
		orderPriceView.setText("￥" + totalPrice);

		// For a logged-in user, the field is filled with the account's mobile number and disabled,
		// so the account number is the one validated and submitted.
		if (GlobalCache.getInstance().isLogin()) {
			phoneInput.setText(GlobalCache.getInstance().getAccount()
					.getMobileNum());
			phoneInput.setEnabled(false);
		}

		orderCardView.setText(desc);

		orderCardNameView.setText(totalHours + "小时");
		hoursAllPriceView.setText("　￥" + price + "\nx " + totalHours);

	}

	private void initViews() {

		teacherNameView = (TextView) findViewById(R.id.textview_teacher_name);
		priceView = (TextView) findViewById(R.id.textview_price);
		subjectView = (TextView) findViewById(R.id.textview_subject);
		hoursView = (TextView) findViewById(R.id.textview_hours);
		phoneInput = (EditText) findViewById(R.id.edittext_phonenum_input);
		totalPriceView = (TextView) findViewById(R.id.textview_total_price);

		okButton = (Button) findViewById(R.id.button_ok);
		okButton.setOnClickListener(this);

		orderCardNameView = (TextView) findViewById(R.id.textview_order_cardname);
		orderCardView = (TextView) findViewById(R.id.textview_order_card);
		orderPriceView = (TextView) findViewById(R.id.textview_order_price);
		hoursAllPriceView = (TextView) findViewById(R.id.textview_hours_allprice);

	}

	/**
	 * The teacher id sent is taken from teacherDetail, or from the teacherId extra when no detail
	 * is loaded. The progress
	 * dialog is shown by onClick before this call and dismissed in onFinshed.
	 */
	private void submitOrder() {
		ZJsonRequest request = ZJsonRequest.getDefault();
		PayOrderRequest entity = new PayOrderRequest();
		// The teacher id is turned into a string by appending it to an empty string, whichever of
		// the two sources is used.
		entity.setTeacher_id((teacherDetail != null ? teacherDetail.getUserId()
				: teacherId) + "");
		// This is the same trimmed text that onClick has already checked for length and format.
		entity.setMobile(this.phoneInput.getText().toString().trim());
		entity.setTeacher_card_id(packageId);
		entity.setTotal_hours(totalHours + "");
		entity.setFromid("android");
		request.setData(entity);
		HttpUtils_2.httpPost(this,
				"/api/user/coursecard/saveorder/", request,
				new BaseRequestCallback() {
					public void onSuccess(int code, Object data) {
						// The reply is cast to PayOrderInfoResponse; its order id goes to
						// ECardManager along with the whole-hour count sent in the order.
						PayOrderInfoResponse orderInfoResponse = (PayOrderInfoResponse) data;
						// 成功了才去抓取网课包
						ECardManager.getECardList(
								ConfirmBuyHoursActivity.this, orderInfoResponse
										.getOrderId(), totalHours);

					}

					public void onError(int errorCode, String m) {
						super.onError(errorCode, m);
					}

					public void onFinshed(int code, Object data) {
						super.onFinshed(code, data);
						dismissProgressDialog();
					};
				});
	}

	/**
	 * Every call to finish, including the title bar's back area, shows this dialog instead of
	 * closing. Only the "确定放弃" button calls super.finish; "再想想" has a null listener and just
	 * closes the dialog.
	 */
	@Override
	public void finish() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("无机构加价，个性化辅导，确定要放弃？");
		builder.setPositiveButton("再想想", null).setNegativeButton(
				"确定放弃", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ConfirmBuyHoursActivity.super.finish();
					}
				});
		builder.create().show();
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The right title area is matched here but does nothing.
		case R.id.ab_standard_rightlay:

			break;

		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_ok:

			// The empty check runs on the untrimmed text. The format check and the
			// exactly-11-characters check then run on the trimmed text, so a 12-digit entry gets
			// the "请输入正确的手机号" toast.
			if (TextUtils.isEmpty(phoneInput.getText().toString())) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
			} else {
				if (!Util.isValidMobileNo(phoneInput.getText().toString()
						.trim())
						|| phoneInput.getText().toString().trim().length() != 11) {

					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
				} else {

					// 提交请购
					showProgressDialog();
					// The number is saved under "login_account" before submitOrder runs, so it
					// stays stored even if the order request then fails.
					UtilSharedPreference.saveString(this,
							"login_account", phoneInput
									.getText().toString().trim());

					submitOrder();

				}
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new CustomTitle(this, 5);
		titleBar.setTitleText("订单确认");
		titleBar.getleftlay().setOnClickListener(this);
		titleBar.setContentLayout(R.layout.activity_confirm_buy_hours);
		setContentView(titleBar.getMViewGroup());
		initViews();
		// Extras are read after the views are bound, because either branch below ends up calling
		// showOrderInfo, which needs both.
		readIntentExtras();
		if (teacherDetail != null) {
			showOrderInfo();
		} else {
			requestTeacherDetail("" + teacherId);
		}
	}

}
