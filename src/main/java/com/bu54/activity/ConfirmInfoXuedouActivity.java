/*
 * Confirms a payment made in 学豆 and sends it. onCreate binds the views, and showOrderInfo reads
 * the amount, teacher id and order number from the intent; an optional DashangModel overrides
 * those values and the info rows. Each onStart fetches the account, shows the 学豆 balance and keeps
 * accountInfo for payWithBalance. The OK button runs payReward when a DashangModel is present and
 * payWithBalance otherwise. On success, both call finishWithResult, which returns result code
 * 11002 with the teacher id to the caller.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.DashangModel;
import com.bu54.manager.LoginManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.BalancePayRequest;
import com.bu54.net.vo.OrderPushPayRequest;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomTitle;

import java.util.HashMap;
import java.util.Map;

public class ConfirmInfoXuedouActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomTitle titleBar;

	private LinearLayout baseInfoLayout;
	private TextView balanceView;

	private TextView totalPriceView;

	private Button okButton;

	private View getXuedouButton;

	private String amount;

	private String teacherId;

	private String orderNum;

	/**
	 * Set by requestAccountInfo on every onStart; payWithBalance refuses to pay and shows a toast
	 * while this is null.
	 */
	private UserAccountInfoResponse accountInfo;

	/**
	 * When non-null, its values replace the intent's amount, teacher id and info rows, and the OK
	 * button pays through payReward.
	 */
	private DashangModel dashangModel;

	/**
	 * Adds one horizontal row per map entry: the key as a grey label, then the value in darker
	 * text. Rows follow HashMap iteration order, which need not match insertion order. The
	 * vertical padding is half of edge_distance_short on each side, so a 20px dimension gives 10px
	 * above and 10px below.
	 */
	private void addBaseInfoRows(HashMap<String, String> baseInfo) {
		for (Map.Entry<String, String> entry : baseInfo.entrySet()) {
			String desc = entry.getKey();
			String info = entry.getValue();
			LinearLayout itemRow = new LinearLayout(this);
			itemRow.setPadding(0, (int) (getResources().getDimension(
					R.dimen.edge_distance_short) / 2), 0, (int) (getResources()
					.getDimension(R.dimen.edge_distance_short) / 2));
			itemRow.setOrientation(LinearLayout.HORIZONTAL);
			itemRow.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			TextView descView = new TextView(this);
			descView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			descView.setTextColor(Color.parseColor("#646464"));
			// getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
			// avoid scaling it a second time.
			descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.textsize_normal));
			descView.setText(desc);

			TextView infoView = new TextView(this);
			infoView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			infoView.setTextColor(Color.parseColor("#333333"));
			infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.textsize_normal));
			infoView.setText(info);

			itemRow.addView(descView);
			itemRow.addView(infoView);

			baseInfoLayout.addView(itemRow);
		}
	}

	private void showOrderInfo() {
		Intent dialogIntent = getIntent();
		HashMap<String, String> baseInfo = (HashMap<String, String>) dialogIntent
				.getSerializableExtra("BaseInfo");

		amount = dialogIntent.getStringExtra("amount");
		teacherId = dialogIntent.getStringExtra("teacherId");
		orderNum = dialogIntent.getStringExtra("orderNum");
		dashangModel = (DashangModel) dialogIntent
				.getSerializableExtra("dashangMode");
		// The model replaces all three values, so any "BaseInfo" rows from the intent are dropped,
		// not merged.
		if (dashangModel != null) {
			teacherId = dashangModel.teacherId;
			amount = dashangModel.money;
			baseInfo = dashangModel.baseInfo;
		}

		// The amount keeps the view's default colour, and "学豆" is appended with its own colour
		// span; an amount of "50" displays as "50学豆".
		SpannableStringBuilder totalPriceBuilder = new SpannableStringBuilder(
				amount + "");
		SpannableString ss = new SpannableString("学豆");
		ForegroundColorSpan numberSpan = new ForegroundColorSpan(
				Color.parseColor("#333333"));
		ss.setSpan(numberSpan, 0, ss.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		totalPriceView.setText(totalPriceBuilder.append(ss));

		// Rows are added only for a non-empty map; otherwise baseInfoLayout stays as the layout
		// defines it.
		if (baseInfo != null && baseInfo.size() > 0) {
			addBaseInfoRows(baseInfo);
		}

	}

	/**
	 * Must run before showOrderInfo, which writes into totalPriceView and
	 * baseInfoLayout.
	 */
	private void initViews() {
		baseInfoLayout = (LinearLayout) findViewById(R.id.layout_baseinfo);
		balanceView = (TextView) findViewById(R.id.textview_yue);

		totalPriceView = (TextView) findViewById(R.id.textview_total_price);
		getXuedouButton = findViewById(R.id.button_get_xuedou);
		okButton = (Button) findViewById(R.id.button_ok);

		getXuedouButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

	}

	/**
	 * Reads the user id from GlobalCache's account, so that account must already be set when
	 * onStart calls this.
	 */
	private void requestAccountInfo() {
		showProgressDialog();// 显示进度对话框

		UserInfoRequest re = new UserInfoRequest();
		re.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(re);

		HttpUtils_2.httpPost(this,
				"api/user/pay/accountInfo/", request,
				new BaseRequestCallback() {
					public void onSuccess(int code, Object data) {
						accountInfo = (UserAccountInfoResponse) data;
						// The balance label is updated only when the reply holds data; otherwise
						// it keeps its previous text.
						if (accountInfo != null) {
							balanceView.setText(accountInfo.getXuedou_amount()
									+ "学豆");
						}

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
	 * Pays an existing order from the account balance. It sends the account's balance and bursary
	 * taken from accountInfo, the amount as balanceMoney, the order number and the teacher id.
	 * Without accountInfo it only shows a toast, and without a login it opens LoginActivity
	 * instead.
	 */
	private void payWithBalance() {
		BalancePayRequest rl = new BalancePayRequest();
		if (accountInfo != null) {
			showProgressDialog();// 显示进度对话框
			rl.setBalance(accountInfo.getAmount());

			rl.setBalanceMoney(amount + "");
			rl.setBursary(accountInfo.getBursary());
			rl.setOrderid(orderNum);
			rl.setTeacherId(teacherId);

			// Login is checked through LoginManager, while the user id is read from GlobalCache's
			// account.
			if (LoginManager.getInstance().isLogin()) {
				rl.setUserId(GlobalCache.getInstance().getAccount()
						.getUserId() + "");
				ZJsonRequest request = ZJsonRequest.getDefault();
				request.setData(rl);

				HttpUtils_2.httpPost(this,
						"api/user/pay/balancePay/xuedou/",
						request, new BaseRequestCallback() {
							public void onSuccess(int code, Object data) {

								Toast.makeText(ConfirmInfoXuedouActivity.this,
										"支付成功", Toast.LENGTH_SHORT).show();
								finishWithResult();

							}

							public void onError(int errorCode, String m) {
								super.onError(errorCode, m);
							}

							public void onFinshed(int code, Object data) {
								super.onFinshed(code, data);
								dismissProgressDialog();
							};
						});
			} else {
				// 点击去登陆
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		} else {
			Toast.makeText(this, "获取用户信息为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only reached when dashangModel is non-null, since it reads dashang_type and askId from that
	 * model. It sends the teacher id, amount and user id in an OrderPushPayRequest.
	 */
	private void payReward() {
		showProgressDialog();
		OrderPushPayRequest orderPushPayRequest = new OrderPushPayRequest();
		orderPushPayRequest.setTeacheraId(teacherId);
		orderPushPayRequest.setBalance(amount);
		orderPushPayRequest.setType(dashangModel.dashang_type);
		orderPushPayRequest.setReward_id(dashangModel.askId);
		orderPushPayRequest.setPay_method("5");// 学豆支付
		orderPushPayRequest.setUserid(GlobalCache.getInstance().getAccount()
				.getUserId() + "");
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(orderPushPayRequest);

		HttpUtils_2
				.httpPost(this,
						"api/user/pay/balancePay/excepitonal/xuedou",
						request, new BaseRequestCallback() {
							@Override
							public void onSuccess(int code, Object data) {

								finishWithResult();
							}

							@Override
							public void onError(int errorCode, String m) {
								super.onError(errorCode, m);
							}

							@Override
							public void onFinshed(int code, Object data) {
								dismissProgressDialog();
							}
						});
	}

	/**
	 * Passes back a PayOrderResponseVO holding only the teacher id under "PayInfo", with result
	 * code 11002, for the launching activity's onActivityResult.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		PayOrderResponseVO payOrderResponseVO = new PayOrderResponseVO();
		payOrderResponseVO.setTeacherId(teacherId);
		intent.putExtra("PayInfo", payOrderResponseVO);
		setResult(11002, intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ab_standard_rightlay:

			break;

		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_ok:
			// The presence of a DashangModel, set in showOrderInfo, decides which payment endpoint
			// is used.
			if (dashangModel != null) {
				payReward();
			} else {
				payWithBalance();
			}

			break;
		case R.id.button_get_xuedou:
			startActivity(new Intent(this, BuyXuedouActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new CustomTitle(this, 5);
		titleBar.setTitleText("信息确认");
		titleBar.getleftlay().setOnClickListener(this);
		titleBar.setContentLayout(R.layout.activity_confirm_xuedou_info);
		setContentView(titleBar.getMViewGroup());
		initViews();
		showOrderInfo();
	}

	/**
	 * Runs on every start, so the balance and accountInfo are fetched again after returning from
	 * BuyXuedouActivity or LoginActivity.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		requestAccountInfo();
	}
}
