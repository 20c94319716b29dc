/*
 * Runs the checkout screen for one pay order. It reads the order number and price from the
 * launching intent and fetches the order detail, which in turn loads the user's coupons and
 * account (bursary and balance) and pre-selects payment check boxes. Check box changes recompute
 * the amount left to pay through calculateRemainPrice, while the confirm button goes through
 * confirmPay, which splits the price into coupon discount, bursary, balance and a remainder and
 * routes it to balance, WeChat, UnionPay, Alipay or offline payment. When bursary or balance is
 * used, AddCardActivity is opened first and onActivityResult resumes the matching payment on
 * result code 111. The fields orderAmount, bursaryMoney, balanceMoney and couponIds are shared
 * state written by calculateCouponAndBursary and read by every payBy method, so that calculation
 * must run before any payment request is built.
 */
package com.bu54.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AlipayOrderRequest;
import com.bu54.net.vo.BalancePayRequest;
import com.bu54.net.vo.InvoicesVO;
import com.bu54.net.vo.OfflinePayPayRequest;
import com.bu54.net.vo.OrderPushPayRequest;
import com.bu54.net.vo.OrderPushPayResponse;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.PayOrderInvoicesVO;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserCouponVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.vo.WxOrderPushPayResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.pay.PayHelper;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomTitle;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderPaySelectPayChannel extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {
	public static final int RESULT_CODE_PAY_SUCCESS = 12;

	private Account account;
	private TextView tvOrderPrice;
	private TextView tvOrderDetail;
	private TextView tvPrice;
	private TextView tvAllPrice;
	/**
	 * Set only by the offline-payment dialog's confirm button and cleared whenever an online
	 * channel box is checked; getPayChannelType ranks it after Alipay and UnionPay but before
	 * WeChat and the account boxes.
	 */
	private boolean useOfflinePay;
	private CheckBox cbBursary;
	private CheckBox cbBalance;
	private IWXAPI wxApi;
	/**
	 * Bursary exactly as the account service returned it, kept as text for the check box label.
	 */
	private String bursary;
	/**
	 * Usable balance: account amount minus preamount, rounded to two decimals; set only in
	 * showAccountInfo and zero until the account info arrives.
	 */
	private double balanceAmount;
	/**
	 * Full order price before any discount; first parsed from the tradePrice extra, then replaced
	 * by the amount in the order detail.
	 */
	private double orderPrice;
	private UserAccountInfoResponse accountInfo;
	private RelativeLayout layoutPayType;
	private TextView tvPayType;
	/**
	 * Part of the balance assigned to this payment by calculateCouponAndBursary, capped at what
	 * was still owed after coupons and bursary.
	 */
	private double balanceMoney;
	/**
	 * Part of the bursary assigned to this payment by calculateCouponAndBursary, capped at what
	 * was still owed after coupons.
	 */
	private double bursaryMoney;
	/**
	 * Working amount: reset to orderPrice and reduced step by step by the calculation methods;
	 * after calculateCouponAndBursary it holds what an external channel must collect, and the
	 * payBy methods send it as the order amount. calculateRemainPrice overwrites it too.
	 */
	private double orderAmount;
	private String teacherId;
	private String studentUserId;
	private String orderNum;
	private TextView tvPrompt;
	private CheckBox cbAlipay;
	private TextView tvOrderNum;
	private CheckBox cbUnionpay;
	private TextView tvPayTotal;

	private LinearLayout layoutInvoiceDetail;
	private TextView tvInvoiceType;
	private TextView tvInvoiceHead;
	private TextView tvInvoiceContent;
	private TextView tvInvoiceAddress;
	private TextView tvInvoiceCode;
	/**
	 * Formats to at most two fraction digits with a '.' separator whatever the device locale, so
	 * the text parses back with Double.parseDouble; the calculations format and reparse after each
	 * subtraction, e.g. 0.3 minus 0.1 comes back as 0.2 instead of a long binary tail.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
	private LinearLayout layoutInvoice;
	int payType = 2;
	CustomDialog dialog = null;
	private CheckBox cbInvoice;
	/**
	 * Sum of the chosen coupons' values, rebuilt on each calculateCouponAndBursary call;
	 * confirmPay subtracts it from orderPrice to get the price after coupons.
	 */
	private double couponDiscount;
	private ArrayList<UserCouponVO> couponList;
	/**
	 * Comma-separated ids of the chosen coupons with no trailing comma, sent with every payment
	 * request; empty when no coupon is chosen.
	 */
	private String couponIds = "";
	/**
	 * Text from the coupon list call, a count of usable coupons or the no-coupon text, shown when
	 * the chosen coupons add up to zero.
	 */
	private String couponsText;
	private PayOrderResponseVO payOrderResponse;
	private LinearLayout layoutSaleCoupon;
	private TextView tvCouponsNum;
	private Button confirmPayButton;
	/**
	 * True when the order detail's type is "4"; passed on to the failure result page.
	 */
	private boolean yuyueOrder;
	private CustomTitle title;
	private CheckBox cbWeixin;
	private CheckBox cbAgreement;
	private TextView tvAgreement;
	/**
	 * Invoice record id returned by the invoice settings screen and sent by requestInvoices(1);
	 * zero until that screen returns one.
	 */
	private int invoicePid;
	private TextView tvTitle;

	/**
	 * Receives the result that PayHelper.payByAlipay reports; only messages with what equal to 1
	 * are handled.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				try {
					String result = (String) msg.obj;
					// The status is read from between "resultStatus={" and "};memo="; for
					// "resultStatus={9000};memo={};result={}" the index lands just after the brace
					// and resultCode is "9000".
					int index = result.indexOf("resultStatus=") + "resultStatus={".length();
					String resultCode = result.substring(index,
							result.indexOf("};memo="));
					// 9000 shows a success toast and opens the success page; 4000 leaves the
					// screen as it is; any other code opens the failure page with type 2. The
					// isDeleteSuccess flag is set only on success.
					if (resultCode.equals("9000")) {
						Toast.makeText(OrderPaySelectPayChannel.this, "支付成功",
								Toast.LENGTH_LONG).show();
						goToPayResult();
						UtilSharedPreference.saveBoolean(OrderPaySelectPayChannel.this, "isDeleteSuccess", true);
					} else if (!resultCode.equals("4000")) {
						Intent intent = new Intent(OrderPaySelectPayChannel.this, PayResultActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("isYuyueOrder", yuyueOrder);
						startActivity(intent);
					}

				} catch (Exception e) {
					// A result without the expected markers makes substring throw; the exception
					// is swallowed and nothing is shown.
					return;
				}

			}
		};
	};

	@Override
	public void finish() {
		// Logs the back event on every finish, including the finish calls after a successful
		// payment.
		MobclickAgent.onEvent(this, "xinxiqueren_back");
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "xinxiqueren_enter");
		title = new CustomTitle(this, 5);
		title.setContentLayout(R.layout.orderpay_select_paychannle);
		setContentView(title.getMViewGroup());
		// Clears the weixin flag so onStart does not jump to the result page for a value left from
		// earlier.
		UtilSharedPreference.saveBoolean(this, "weixin", false);

		account = GlobalCache.getInstance().getAccount();
		// 微信支付 api注册 第二个参数：微信开放平台审核通过的AppId
		wxApi = WXAPIFactory.createWXAPI(OrderPaySelectPayChannel.this, null);
		Intent intent = this.getIntent();
		if (intent != null) {
			// tadeNum carries the order number; tradePrice must parse as a number when present or
			// parseDouble throws, and a missing price leaves orderPrice at zero until the detail
			// arrives.
			orderNum = intent.getStringExtra("tadeNum");
			String price = intent.getStringExtra("tradePrice");
			if (null != price) {
				orderPrice = Double.parseDouble(price);
			}
			teacherId = intent.getStringExtra("teacherId");
			studentUserId = intent.getStringExtra("userId");
			yuyueOrder = intent.getBooleanExtra("isYuyueOrder", false);
		}

		// Views must be bound before showOrderInfo and applyPayChannelSettings touch them;
		// showOrderInfo runs again once the detail arrives.
		initViews();
		showOrderInfo();
		applyPayChannelSettings();

		// Everything else hangs off this response: its callback fills the order info, then loads
		// coupons and the account.
		requestOrderDetail(orderNum);
	}

	/**
	 * 请求订单详情
	 * 
	 * @param actionId 订单号
	 */
	private void requestOrderDetail(String actionId) {
		// The progress dialog is dismissed by orderDetailCallback on both success and error.
		showProgressDialog();

		ZJsonRequest request = ZJsonRequest.getDefault();
		UserInfoRequest vo = new UserInfoRequest();
		vo.setPayOrderId(actionId);
		request.setData(vo);

		HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
				"api/second/payorder/detail", request, orderDetailCallback);

	}

	/**
	 * 设置标题栏和订单信息
	 */
	private void showOrderInfo() {

		// Called before and after the detail loads: the first call only fills the title, order
		// number and intent price, the second overwrites price, teacher, student, order type and
		// totals from payOrderResponse.
		title.setTitleText("老师好收银台");

		title.getleftlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置支付信息
		tvOrderNum.setText("订单号：" + orderNum);
		tvOrderPrice.setText("金额： ￥" + orderPrice);

		if (payOrderResponse != null) {
			tvTitle.setText(payOrderResponse.getTeacherName() + "("
					+ payOrderResponse.getNewgrade()
					+ payOrderResponse.getSubjectName() + ")");
			tvPrice.setText("￥" + payOrderResponse.getUnit_price() + "/小时");
			tvOrderDetail.setText(Html
					.fromHtml("共"
							+ "<strong><font color='#50d8c0'>"
							+ payOrderResponse.getTotal_hours()
							+ "小时</font></strong>课时数，合计"
							+ "<strong><font color='#50d8c0'>"
							+ payOrderResponse.getAmount()
							+ "</font></strong>元"));
			tvPayTotal.setText(payOrderResponse.getAmount());
			tvAllPrice.setText(payOrderResponse.getAmount());
			teacherId = payOrderResponse.getTeacherId();
			// From here orderPrice follows the server amount, which every later calculation starts
			// from; a non-numeric amount throws.
			orderPrice = Double.valueOf(payOrderResponse.getAmount());

			// yuyueOrder becomes true only for order type "4", compared ignoring case.
			yuyueOrder = "4".equalsIgnoreCase(payOrderResponse.getType());
			studentUserId = payOrderResponse.getStudentUserId();
		}

	}

	/**
	 * 根据配置显示或隐藏各支付方式
	 */
	private void applyPayChannelSettings() {
		// PAY_TYPE1 holds one character per channel: position 0 WeChat, 1 UnionPay, 2 Alipay, 3
		// balance, 4 the offline-payment row. '0' hides and any other character shows; characters
		// past position 4 are ignored, and a missing or empty value keeps the visibility from
		// initViews, where WeChat depends on isWeixinOk. For "10101" WeChat, Alipay and the
		// offline row show while UnionPay and balance hide.
		String value = UtilSharedPreference.getStringValue(this, "PAY_TYPE1");
		if (value != null && !value.equals("")) {
			char[] payType = value.toCharArray();
			for (int i = 0; i < payType.length; i++) {
				String type = String.valueOf(payType[i]);
				if (i == 0) {
					if ("0".equals(type)) {
						cbWeixin.setVisibility(View.GONE);
					} else {
						cbWeixin.setVisibility(View.VISIBLE);
					}
				} else if (i == 1) {
					if ("0".equals(type)) {
						cbUnionpay.setVisibility(View.GONE);
					} else {
						cbUnionpay.setVisibility(View.VISIBLE);
					}
				} else if (i == 2) {
					if ("0".equals(type)) {
						cbAlipay.setVisibility(View.GONE);
					} else {
						cbAlipay.setVisibility(View.VISIBLE);
					}
				} else if (i == 3) {
					if ("0".equals(type)) {
						cbBalance.setVisibility(View.GONE);
					} else {
						cbBalance.setVisibility(View.VISIBLE);
					}
				} else if (i == 4) {
					if ("0".equals(type)) {
						layoutPayType.setVisibility(View.GONE);
					} else {
						layoutPayType.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * 初始化控件和点击事件
	 */
	private void initViews() {
		// Opens coupon selection with request code 100, passing the current selection and unit
		// price; the chosen list comes back with result code 211 in onActivityResult.
		layoutSaleCoupon = (LinearLayout) findViewById(R.id.ll_sale_quan);
		layoutSaleCoupon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 优惠劵选择页面
				Intent intent = new Intent(OrderPaySelectPayChannel.this,
						SelectCouponActivity.class);
				intent.putExtra("order_id", orderNum);
				intent.putExtra("order_price", orderPrice);
				if (couponList != null) {
					intent.putExtra("couponList", couponList);
				}
				// The unit price goes as the string "0" when the detail is missing but as a double
				// otherwise; a null unit price counts as 0.
				if (payOrderResponse == null)
					intent.putExtra("unit_price", "0");
				else
					intent.putExtra(
							"unit_price",
							Double.parseDouble(payOrderResponse
									.getUnit_price() == null ? "0"
									: payOrderResponse.getUnit_price()));
				startActivityForResult(intent, 100);
			}
		});

		layoutPayType = (RelativeLayout) findViewById(R.id.rl_type);
		// Confirming the offline choice sets useOfflinePay, labels the row and unchecks the three
		// online channels; the bursary and balance boxes stay as they are.
		layoutPayType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						OrderPaySelectPayChannel.this);
				builder.setTitle("其他支付方式");
				builder.setMessage("线下支付");
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								dialog.dismiss();
							}
						});

				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								useOfflinePay = true;
								tvPayType.setText("线下支付");
								cbUnionpay.setChecked(false);
								cbAlipay.setChecked(false);
								cbWeixin.setChecked(false);
								dialog.cancel();
								dialog.dismiss();
							}
						});
				dialog = builder.create();
				dialog.show();
			}
		});

		tvPayType = (TextView) findViewById(R.id.tv_type);
		tvCouponsNum = (TextView) findViewById(R.id.tv_coupons_num);
		tvOrderNum = (TextView) findViewById(R.id.order_tradeNum);
		tvPayTotal = (TextView) findViewById(R.id.pay_total);

		tvOrderPrice = (TextView) findViewById(R.id.order_Price);

		// Bursary, balance, channel and invoice boxes all report to this activity's
		// onCheckedChanged.
		cbBursary = (CheckBox) findViewById(R.id.balancepay_zhuxue_checkBox);
		cbBursary.setOnCheckedChangeListener(this);

		cbBalance = (CheckBox) findViewById(R.id.balancepay_balance_checkBox);
		cbBalance.setOnCheckedChangeListener(this);

		tvPrompt = (TextView) findViewById(R.id.prompt);

		cbAlipay = (CheckBox) findViewById(R.id.paychannle_alipayRadio);
		cbAlipay.setOnCheckedChangeListener(this);

		tvAllPrice = (TextView) findViewById(R.id.textview_all_price);

		cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
		tvAgreement = (TextView) findViewById(R.id.textview_agreement);
		tvAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = OrderPaySelectPayChannel.this
						.getApplicationContext();
				Intent intent = new Intent(context, H5MainActivity.class);
				intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "安全支付协议");
				intent.putExtra("isOneActivity", true);
				// The agreement page address is built from the cached WAP base address.
				String url = GlobalCache.getWAP_ADDRESS() + "contract/pay.html";
				intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
				OrderPaySelectPayChannel.this.startActivity(intent);
			}
		});
		cbUnionpay = (CheckBox) findViewById(R.id.paychannle_yinlianRadio);
		cbUnionpay.setOnCheckedChangeListener(this);

		cbWeixin = (CheckBox) findViewById(R.id.paychannle_weixinRadio);
		// Initial WeChat visibility comes from isWeixinOk; applyPayChannelSettings may override it
		// right after.
		cbWeixin.setVisibility(UtilSharedPreference.getBooleanValue(
				OrderPaySelectPayChannel.this, "isWeixinOk") ? View.VISIBLE
				: View.GONE);
		cbWeixin.setOnCheckedChangeListener(this);

		cbInvoice = (CheckBox) findViewById(R.id.fapiaoCheckBox);
		cbInvoice.setOnCheckedChangeListener(this);

		layoutInvoice = (LinearLayout) findViewById(R.id.ll1);
		layoutInvoiceDetail = (LinearLayout) findViewById(R.id.invoiceDetailLayout);

		tvInvoiceType = (TextView) findViewById(com.bu54.R.id.invoiceResult_type);
		tvInvoiceHead = (TextView) findViewById(com.bu54.R.id.invoiceResult_head);
		tvInvoiceContent = (TextView) findViewById(com.bu54.R.id.invoiceResult_content);
		tvInvoiceAddress = (TextView) findViewById(com.bu54.R.id.invoiceResult_address);
		tvInvoiceCode = (TextView) findViewById(com.bu54.R.id.invoiceResult_code);

		confirmPayButton = (Button) findViewById(com.bu54.R.id.confirmPayButton);
		// The activity's onClick handles only this button.
		confirmPayButton.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.textview_title);
		tvPrice = (TextView) findViewById(R.id.textview_price);
		tvOrderDetail = (TextView) findViewById(R.id.textview_order_detail);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The account is re-read on every start, since the login prompt and the account boxes can
		// send the user to LoginActivity and back.
		account = GlobalCache.getInstance().getAccount();
		// The flag is reset before navigating, so a later onStart does not open the result page a
		// second time.
		if (UtilSharedPreference.getBooleanValue(this, "weixin")) {
			UtilSharedPreference.saveBoolean(this, "weixin", false);
			goToPayResult();
		}

		// Logged-out users see a login prompt in place of the invoice section.
		if (GlobalCache.getInstance().isLogin()) {
			tvPrompt.setVisibility(View.GONE);
			layoutInvoice.setVisibility(View.VISIBLE);

		} else {
			tvPrompt.setVisibility(View.VISIBLE);
			layoutInvoice.setVisibility(View.GONE);
			tvPrompt.setText(Html
					.fromHtml("您还没有登录，看不到助学金和余额哦\n点击这里"
							+ "<font color=\"#01BE6E\">马上登录</font>"));
			tvPrompt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderPaySelectPayChannel.this,
							LoginActivity.class);
					startActivity(intent);
				}
			});
		}
	}
	/*
	 * 请求订单详情
	 */
	private BaseRequestCallback orderDetailCallback = new BaseRequestCallback() {

		@Override
		public void onError(int errorCode, String errDesc) {
			// On error only a toast is shown; coupons and account are not loaded, so the price
			// stays as the intent gave it.
			dismissProgressDialog();
			Toast.makeText(OrderPaySelectPayChannel.this, errDesc,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int cmdCode, Object retObj) {
			// Order matters: showOrderInfo sets orderPrice and studentUserId, which loadCoupons
			// and the account defaults read afterwards.
			dismissProgressDialog();
			payOrderResponse = (PayOrderResponseVO) retObj;
			showOrderInfo();
			loadCoupons();
			loadAccountInfo();
		}

		@Override
		public void onFinshed(int cmdCode, Object retObj) {
		}
	};

	// 查询优惠券
	private void loadCoupons() {
		// Coupons are looked up for the logged-in user, else for the order's student; with
		// neither, no user id is set. Only page 1 is requested.
		PageVO mPageRequest = new PageVO();
		mPageRequest.setOrderId(orderNum);
		mPageRequest.setPage(1);
		if (null != account) {
			mPageRequest.setUserId(String.valueOf(account.getUserId()));
		} else {
			if (null != studentUserId) {
				mPageRequest.setUserId(studentUserId);
			}
		}

		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(mPageRequest);
		request.setObjId("PageVO");
		showProgressDialog();
		HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
				"/api/user/coupon/list", request, couponCallback);
	}

	private BaseRequestCallback couponCallback = new BaseRequestCallback() {
		public void onError(int errorCode, String errDesc) {
			dismissProgressDialog();
			// On failure the field shows zero yuan and couponsText keeps its previous value.
			tvCouponsNum.setText("0元");
		};

		public void onSuccess(int cmdCode, Object retObj) {
			dismissProgressDialog();
			if (null == retObj) {
				return;
			}
			List<UserCouponVO> vo = (List<UserCouponVO>) retObj;
			// Only the first element's yy_num is used as the count of usable coupons; an empty
			// list or a count of zero gives the no-coupon text.
			if (vo != null && vo.size() > 0 && vo.get(0).getYy_num() > 0) {
				tvCouponsNum.setText(vo.get(0).getYy_num() + "张可用");
				couponsText = vo.get(0).getYy_num() + "张可用";
			} else {
				tvCouponsNum.setText("无可用");
				couponsText = "无可用";
			}
			// refreshCouponText shows couponsText only while no chosen coupon adds value, and it
			// also refreshes the totals.
			refreshCouponText();
		};

		public void onFinshed(int cmdCode, Object retObj) {
			super.onFinshed(cmdCode, retObj);
			// The progress dialog is dismissed here again, after either outcome.
			dismissProgressDialog();
		}
	};

	/*
	 * 展示账户相关信息
	 */
	private void showAccountInfo(UserAccountInfoResponse accountInfo) {
		if (null != accountInfo) {
			// Reads this.accountInfo, which loadAccountInfo sets to the same object just before
			// calling. Example: amount "120.50" and preamount "20.25" give a balance of 100.25.
			this.bursary = this.accountInfo.getBursary();
			this.balanceAmount = Double
					.parseDouble(decimalFormat.format(Double
							.parseDouble(this.accountInfo.getAmount())
							- Double.parseDouble(this.accountInfo
									.getPreamount())));
			cbBursary.setText("助学金" + "(" + this.bursary + "元)");
			cbBalance.setText("账户余额 (" + this.balanceAmount + "元)");

			// Default selection: with no usable balance the first visible channel in the order
			// WeChat, UnionPay, Alipay is checked; with balance the balance box is checked, and if
			// it falls short of orderPrice the first visible channel is checked too. Each state
			// change fires onCheckedChanged, which refreshes the totals.
			if (balanceAmount <= 0) {
				if (cbWeixin.getVisibility() == View.VISIBLE) {
					cbWeixin.setChecked(true);
				} else if (cbUnionpay.getVisibility() == View.VISIBLE) {
					cbUnionpay.setChecked(true);
				} else if (cbAlipay.getVisibility() == View.VISIBLE) {
					cbAlipay.setChecked(true);
				}
			} else {
				if (balanceAmount >= orderPrice) {
					cbBalance.setChecked(true);
				} else if (balanceAmount < orderPrice) {
					cbBalance.setChecked(true);
					if (cbWeixin.getVisibility() == View.VISIBLE) {
						cbWeixin.setChecked(true);
					} else if (cbUnionpay.getVisibility() == View.VISIBLE) {
						cbUnionpay.setChecked(true);
					} else if (cbAlipay.getVisibility() == View.VISIBLE) {
						cbAlipay.setChecked(true);
					}
				}
			}
		}
	}

	/**
	 * 展示发票信息
	 * 
	 * @param vo
	 */
	private void showInvoiceDetail(InvoicesVO vo) {
		// A null invoice leaves the detail section untouched. Type "0" and content codes "0" and
		// "1" are mapped to text; other codes keep whatever text the views already had.
		if (null != vo) {
			layoutInvoiceDetail.setVisibility(View.VISIBLE);
			String invoiceType = vo.getInvoices_type();
			if (!TextUtils.isEmpty(invoiceType)
					&& "0".equalsIgnoreCase(invoiceType)) {
				tvInvoiceType.setText("发票类型：普通发票");
			}
			String invoiceHead = vo.getInvoices_head();
			if (!TextUtils.isEmpty(invoiceHead)) {
				tvInvoiceHead.setText("发票抬头：" + invoiceHead);
			}
			String invoiceContent = vo.getInvoices_content();
			if (!TextUtils.isEmpty(invoiceContent)
					&& "0".equalsIgnoreCase(invoiceContent)) {
				tvInvoiceContent.setText("发票内容：教育咨询费");
			} else if (!TextUtils.isEmpty(invoiceContent)
					&& "1".equalsIgnoreCase(invoiceContent)) {
				tvInvoiceContent.setText("发票内容：教育信息费");
			}
			String address = vo.getAddress();
			if (!TextUtils.isEmpty(address)) {
				tvInvoiceAddress.setText("邮寄地址：" + address);
			}
			String code = vo.getCode();
			if (!TextUtils.isEmpty(code)) {
				tvInvoiceCode.setText("邮     编：" + code);
			}
		}
	}

	/*
	 * 加载账户余额
	 */
	private void loadAccountInfo() {
		UserInfoRequest mAccountInfoRequst = new UserInfoRequest();
		// Runs only for a logged-in account; otherwise accountInfo stays null and the payBy
		// methods take their guest branch. Errors are ignored, leaving the account boxes without
		// amounts.
		if (account != null) {
			mAccountInfoRequst.setUserId(account.getUserId() + "");
		} else {
			return;
		}

		ZJsonRequest mAccountInfoZJsonRequest = ZJsonRequest.getDefault();
		mAccountInfoZJsonRequest.setData(mAccountInfoRequst);

		HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
				"api/user/pay/accountInfo/", mAccountInfoZJsonRequest,
				new BaseRequestCallback() {
					@Override
					public void onSuccess(int cmdCode, Object retObj) {
						accountInfo = (UserAccountInfoResponse) retObj;
						showAccountInfo(accountInfo);
					}

					@Override
					public void onError(int errorCode, String errDesc) {
					}
				});
	}

	/**
	 * 计算优惠券选择及助学金选择、余额选择的情况
	 */
	private double calculateCouponAndBursary() {
		// The caller must set orderAmount to orderPrice first, as confirmPay does. Coupons of type
		// "3" are worth hours times the order's unit price; every other type is worth its money
		// value.
		double couponsAndBursary = 0;
		couponIds = "";
		couponDiscount = 0;
		if (couponList != null) {
			for (int i = 0; i < couponList.size(); i++) {
				UserCouponVO vo = couponList.get(i);
				BigDecimal b1 = new BigDecimal(couponDiscount);
				if ("1".equals(vo.getVoucher_type())) {
					couponDiscount = new BigDecimal(Double.parseDouble(vo
							.getMoney())).add(b1).doubleValue();
				} else if ("3".equals(vo.getVoucher_type())) {
					double p1 = vo.getHours();
					double p2 = Double.parseDouble(payOrderResponse
							.getUnit_price());
					couponDiscount = new BigDecimal(p1 * p2).add(b1)
							.doubleValue();
				} else {
					couponDiscount = new BigDecimal(Double.parseDouble(vo
							.getMoney())).add(b1).doubleValue();
				}
				// Example: ids 7 and 9 build "7,9," and the trailing comma is cut just below.
				couponIds += vo.getId() + ",";
			}
			if (couponIds.length() > 0) {
				couponIds = couponIds.substring(0, couponIds.length() - 1);
			}
		} else {
			couponDiscount = 0;
		}

		// Example: a 300 order with a 20 coupon and a 3-hour coupon at 50 per hour gives a
		// discount of 170 and leaves 130 owed.
		BigDecimal m4 = new BigDecimal(orderAmount);
		BigDecimal m5 = new BigDecimal(couponDiscount);
		orderAmount = m4.subtract(m5).doubleValue();
		orderAmount = Double.parseDouble(decimalFormat.format(orderAmount));
		// When coupons exceed the price nothing is taken from bursary or balance and the method
		// returns 0.
		if (orderAmount < 0) {
			orderAmount = 0;
			bursaryMoney = 0;
			balanceMoney = 0;
			return couponsAndBursary;
		}
		if (cbBursary.isChecked()) {
			if (accountInfo != null) {
				bursaryMoney = Double.parseDouble(accountInfo.getBursary());
				// The full bursary is added to the return value even when only part of it is used;
				// bursaryMoney is capped at the amount still owed.
				couponsAndBursary += bursaryMoney;
				if (bursaryMoney >= orderAmount) {
					bursaryMoney = orderAmount;
					orderAmount = 0;
				} else {
					BigDecimal b1 = new BigDecimal(orderAmount);
					BigDecimal b2 = new BigDecimal(bursaryMoney);
					orderAmount = b1.subtract(b2).doubleValue();
					orderAmount = Double.parseDouble(decimalFormat
							.format(orderAmount));
				}
			}
		} else {
			bursaryMoney = 0;
		}

		if (cbBalance.isChecked()) {
			if (accountInfo != null) {
				// The full balance is added likewise. Example: 300 owed with bursary 50 and
				// balance 400 checked: bursaryMoney 50, balanceMoney 250, orderAmount 0, returned
				// value 450.
				couponsAndBursary += balanceAmount;
				if (balanceAmount >= orderAmount) {
					balanceMoney = orderAmount;
					orderAmount = 0;
				} else {
					balanceMoney = balanceAmount;
					BigDecimal b1 = new BigDecimal(orderAmount);
					BigDecimal b2 = new BigDecimal(balanceMoney);
					orderAmount = b1.subtract(b2).doubleValue();
					orderAmount = Double.parseDouble(decimalFormat
							.format(orderAmount));
				}
			}
		} else {
			balanceMoney = 0;
		}
		// The return value is bursary plus balance of the checked boxes, coupons excluded;
		// confirmPay compares it with the price after coupons.
		return couponsAndBursary;
	}

	/**
	 * 提交订单的发票信息
	 */
	private void requestInvoices(int requestObject) {
		// requestObject 1 attaches invoicePid; any other value sends only the order id.
		PayOrderInvoicesVO vo = new PayOrderInvoicesVO();
		vo.setOrder_id(orderNum);
		if (1 == requestObject) {
			vo.setPid(invoicePid);
		}
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setObjId("PayOrderInvoicesVO");
		request.setData(vo);
		HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
				"api/second/user/payorder/invoices", request, invoiceCallback);
	}

	BaseRequestCallback invoiceCallback = new BaseRequestCallback() {
		public void onSuccess(int cmdCode, Object retObj) {
			// The response is only printed to standard output.
			PayOrderInvoicesVO vo = (PayOrderInvoicesVO) retObj;
			System.out.println(vo);
		};
	};

	/**
	 * 发票设置
	 */
	private void showInvoiceSetting() {
		// On success the current invoice is handed to InvoiceSetting; on error that screen still
		// opens without it. Both use request code 11, handled in onActivityResult.
		showProgressDialog();
		InvoicesVO vo = new InvoicesVO();
		vo.setOrder_id(orderNum);
		if (account != null) {
			vo.setCreate_user_id(account.getUserId() + "");
		}
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);

		HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
				"api/user/invoices/show/", request, new BaseRequestCallback() {

					@Override
					public void onSuccess(int cmdCode, Object retObj) {
						dismissProgressDialog();
						InvoicesVO vo = (InvoicesVO) retObj;
						Intent intent = new Intent(
								OrderPaySelectPayChannel.this,
								InvoiceSetting.class);
						intent.putExtra("orderId", orderNum);
						intent.putExtra("invoiceDetail", vo);
						startActivityForResult(intent, 11);
					}

					@Override
					public void onError(int errorCode, String errDesc) {
						dismissProgressDialog();
						Intent intent = new Intent(
								OrderPaySelectPayChannel.this,
								InvoiceSetting.class);
						intent.putExtra("orderId", orderNum);
						startActivityForResult(intent, 11);
					}
				});
	}

	/**
	 * 展示线下支付确认dialog
	 * 
	 * @param needAddCard
	 */
	private void showOfflinePayConfirm(final boolean needAddCard) {
		// needAddCard true opens AddCardActivity with request code 96, and payOffline runs when it
		// returns result code 111; false calls payOffline directly.
		CustomDialog.Builder builder = new CustomDialog.Builder(
				OrderPaySelectPayChannel.this);
		builder.setMessage("您确认要进行线下支付吗？  \n如采用线下支付，我们的工作人员会电话联系您。");
		builder.setTitle("温馨提示");
		builder.setPositiveButton(
				getResources().getString(com.bu54.R.string.sure),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (needAddCard) {
							Intent intent = new Intent(
									OrderPaySelectPayChannel.this,
									AddCardActivity.class);
							intent.putExtra("type", 3);
							startActivityForResult(intent, 96);
						} else {
							payOffline();
						}
						dialog.dismiss();
						dialog.cancel();
					}
				}).setNegativeButton("取消", null);

		builder.create().show();

	}

	/**
	 * 确认支付，根据所选支付方式发起支付
	 */
	private void confirmPay() {
		// Resets the working amount so calculateCouponAndBursary starts from the full price.
		orderAmount = orderPrice;
		double couponsAndBursary = calculateCouponAndBursary();
		// 判断是否设置支付密码
		if (couponsAndBursary != 0
				&& accountInfo != null
				&& (accountInfo.getPay_pwd() == null || ""
						.equalsIgnoreCase(accountInfo.getPay_pwd()))) {
			showNoPwdDialog();
			return;
		}
		Intent intent = new Intent(this, AddCardActivity.class);
		intent.putExtra("type", 3);
		int requestCode;
		double real = 0;
		// real is the price after coupons, floored at 0: 200 with 50 of coupons gives 150.
		if (orderPrice < couponDiscount) {
			real = 0;
		} else {
			BigDecimal b1 = new BigDecimal(orderPrice);
			BigDecimal b2 = new BigDecimal(couponDiscount);
			real = b1.subtract(b2).doubleValue();
			real = Double.parseDouble(decimalFormat.format(real));
		}
		// 助学金和余额是否足够支付
		if (couponsAndBursary >= real) {
			requestCode = 99;
			if (couponsAndBursary == 0) {
				payByBalance();// 金额刚好为0
				return;
			}
		} else {
			// Otherwise an external channel is required: 0 (nothing chosen) and the account-only
			// choices 4, 5 and 6 are rejected with a toast, so only 1, 2, 3 and 7 reach the switch
			// from this branch.
			if (getPayChannelType() == 0) { // 其他支付方式不可用
				String text = getResources().getString(R.string.pay_notice);
				Toast.makeText(OrderPaySelectPayChannel.this, text,
						Toast.LENGTH_SHORT).show();
				MobclickAgent.onEvent(this, "qitayuanyinzhifushibai_enter");
				return;
			} else {
				if (6 == getPayChannelType()) { // 选择了助学金和账户余额支付的情况下
					String text = getResources().getString(
							R.string.addOtherChannleTip);
					Toast.makeText(OrderPaySelectPayChannel.this, text,
							Toast.LENGTH_SHORT).show();
					MobclickAgent.onEvent(this, "qitayuanyinzhifushibai_enter");
					return;
				} else if (4 == getPayChannelType()) { // 仅选择了账户余额支付
					String text = getResources().getString(R.string.yue_notice);
					Toast.makeText(OrderPaySelectPayChannel.this, text,
							Toast.LENGTH_SHORT).show();
					MobclickAgent.onEvent(this, "qitayuanyinzhifushibai_enter");
					return;
				} else if (5 == getPayChannelType()) { // 仅选择了助学金支付
					String text = getResources().getString(
							R.string.addOtherChannleTip);
					Toast.makeText(OrderPaySelectPayChannel.this, text,
							Toast.LENGTH_SHORT).show();
					MobclickAgent.onEvent(this, "qitayuanyinzhifushibai_enter");
					return;
				}

			}
			requestCode = getPayChannelType();
		}
		// For channels 1, 2 and 7 without account money the request goes straight out; with
		// account money AddCardActivity comes first, and request codes 98, 97 and 95 tell
		// onActivityResult which payment to resume. Example: price 200, coupons 50, balance 100
		// and Alipay checked gives 98 and later an Alipay order of 50 with balanceMoney 100.
		switch (requestCode) {
		case 0:
			break;
		case 1:
			if (couponsAndBursary <= 0) {
				payByAlipay();
			} else {
				requestCode = 98;
				startActivityForResult(intent, requestCode);
			}

			break;
		case 2:
			if (couponsAndBursary <= 0) {
				payByUnionpay();
			} else {
				requestCode = 97;
				startActivityForResult(intent, requestCode);
			}
			break;

		case 3: // 线下支付
			if (couponsAndBursary <= 0) {

				showOfflinePayConfirm(false);
			} else {
				showOfflinePayConfirm(true);
			}
			break;
		case 7:
			if (couponsAndBursary <= 0) {
				payByWeixin();
			} else {
				requestCode = 95;
				startActivityForResult(intent, requestCode);
			}
			break;
		case 99:
			startActivityForResult(intent, requestCode);
			break;
		}
	}

	/**
	 * 获取用户选择的支付方式
	 */
	private int getPayChannelType() {

		// Priority decides when several boxes are checked: Alipay, UnionPay, offline, WeChat, then
		// the account boxes; 6 means bursary and balance together, 4 balance only, 5 bursary only,
		// 0 nothing.
		if (cbAlipay.isChecked()) {
			return 1;
		} else if (cbUnionpay.isChecked()) {
			return 2;
		} else if (useOfflinePay) { // 线下支付
			return 3;
		} else if (cbWeixin.isChecked()) {
			return 7;
		} else if (cbBursary.isChecked() && cbBalance.isChecked()) {
			return 6; // 同时选择余额和助学金
		} else if (cbBalance.isChecked()) { // 仅选择余额
			return 4;
		} else if (cbBursary.isChecked()) { // 仅选择助学金
			return 5;
		} else {
			return 0;
		}
	}

	/**
	 * 走余额支付
	 */
	private void payByBalance() {
		// Uses couponIds, balanceMoney and bursaryMoney from the last calculateCouponAndBursary
		// and sends the account totals next to the amounts used; without account info only a toast
		// is shown.
		BalancePayRequest request = new BalancePayRequest();
		if (accountInfo != null) {
			showProgressDialog();
			request.setCouponIds(couponIds);
			request.setBalance(accountInfo.getAmount());
			request.setBalanceMoney(balanceMoney + "");
			request.setBursary(accountInfo.getBursary());
			request.setBursaryMoney(bursaryMoney + "");
			request.setOrderid(orderNum);
			request.setTeacherId(teacherId);
			if (null != account) {
				request.setUserId(account.getUserId() + "");
			} else {
				if (null != studentUserId) {
					request.setUserId(studentUserId);
				}
			}

			ZJsonRequest request2 = ZJsonRequest.getDefault();
			request2.setData(request);
			MobclickAgent.onEvent(this, "zhifu_xuanze_yuer");
			HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
					"api/user/pay/balancePay/", request2,
					new BaseRequestCallback() {

						@Override
						public void onSuccess(int cmdCode, Object retObj) {
							dismissProgressDialog();
							Toast.makeText(OrderPaySelectPayChannel.this,
									"支付成功", Toast.LENGTH_SHORT).show();
							goToPayResult();
							UtilSharedPreference.saveBoolean(OrderPaySelectPayChannel.this, "isDeleteSuccess", true);
						}

						@Override
						public void onError(int errorCode, String errDesc) {
							super.onError(errorCode, errDesc);
							dismissProgressDialog();
							MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "qitayuanyinzhifushibai_enter");
							Toast.makeText(OrderPaySelectPayChannel.this,
									"余额支付失败，" + errDesc, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} else {
			Toast.makeText(this, "获取用户信息为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 走微信支付
	 */
	private void payByWeixin() {
		// Stops before building any request when the WeChat app is not installed.
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(this, "检测到您未安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		OrderPushPayRequest request = new OrderPushPayRequest();
		// Three cases: with account info the computed account amounts are sent; without it a
		// logged-in user gets a toast and nothing is sent, while a guest pays the whole remaining
		// amount with balance and bursary sent as "0".
		if (accountInfo != null) {
			showProgressDialog();
			request.setBalance(balanceMoney + "");
			request.setCouponIds(couponIds);
			request.setBeforeorderNum("");
			request.setBursary(bursaryMoney + "");
			request.setOrderamount(orderAmount + "");
			request.setOrderdescription("来自老师好的订单");
			request.setOrderid(orderNum);
			request.setTeacheraId(teacherId);
			request.setTranstype("01");
			if (account != null) {
				request.setUserid(account.getUserId() + "");
			} else {
				if (null != studentUserId) {
					request.setUserid(studentUserId);
				}
			}

		} else {
			if (GlobalCache.getInstance().isLogin()) {
				Toast.makeText(this, "获取用户信息为空", Toast.LENGTH_SHORT).show();
				return;
			}
			showProgressDialog();
			if (null != studentUserId) {
				request.setUserid(studentUserId);
			}
			request.setCouponIds(couponIds);
			request.setBalance("0");
			request.setBeforeorderNum("");
			request.setBursary("0");
			request.setOrderamount(orderAmount + "");
			request.setOrderdescription("来自老师好的订单");
			request.setOrderid(orderNum);
			request.setTeacheraId(teacherId);
			request.setTranstype("01");
		}

		ZJsonRequest request_ = ZJsonRequest.getDefault();
		request_.setData(request);
		MobclickAgent.onEvent(this, "zhifu_xuanze_weixin");
		HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
				"api/user/pay/wxPayOrder/", request_,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int cmdCode, Object retObj) {
						dismissProgressDialog();
						WxOrderPushPayResponse response = (WxOrderPushPayResponse) retObj;
						if (response != null) {
							// Each field of the server response is copied into the SDK request,
							// and the app id is registered with the SDK just before sending.
							PayReq req = new PayReq();
							req.appId = response.getAppid();
							req.partnerId = response.getPartnerid();
							req.prepayId = response.getPrepayid();
							req.nonceStr = response.getNoncestr();
							req.timeStamp = response.getTimestamp();
							req.packageValue = response.getPackages();
							req.sign = response.getSign();
							wxApi.registerApp(req.appId);
							wxApi.sendReq(req);
						} else {
							// A null response only logs the failure event, with no message to the
							// user.
							MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "qitayuanyinzhifushibai_enter");
						}
					}

					@Override
					public void onError(int errorCode, String errDesc) {
						super.onError(errorCode, errDesc);
						
						dismissProgressDialog();
						MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "qitayuanyinzhifushibai_enter");
						Toast.makeText(OrderPaySelectPayChannel.this, "支付失败，" + errDesc,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 走银联支付
	 */
	private void payByUnionpay() {
		OrderPushPayRequest request = new OrderPushPayRequest();
		// The same three account cases as in payByWeixin decide which amounts are sent.
		if (accountInfo != null) {
			showProgressDialog();
			request.setCouponIds(couponIds);
			request.setBalance(balanceMoney + "");
			request.setBeforeorderNum("");
			request.setBursary(bursaryMoney + "");
			request.setOrderamount(orderAmount + "");
			request.setOrderdescription("来自老师好的订单");
			request.setOrderid(orderNum);
			request.setTeacheraId(teacherId);
			request.setTranstype("01");
			if (account != null) {
				request.setUserid(account.getUserId() + "");
			} else {
				if (null != studentUserId) {
					request.setUserid(studentUserId);
				}
			}
		} else {
			if (GlobalCache.getInstance().isLogin()) {
				Toast.makeText(this, "获取用户信息为空", Toast.LENGTH_SHORT).show();
				return;
			}
			showProgressDialog();
			if (null != studentUserId) {
				request.setUserid(studentUserId);
			}
			request.setCouponIds(couponIds);
			request.setBalance("0");
			request.setBeforeorderNum("");
			request.setBursary("0");
			request.setOrderamount(orderAmount + "");
			request.setOrderdescription("来自老师好的订单");
			request.setOrderid(orderNum);
			request.setTeacheraId(teacherId);
			request.setTranstype("01");
		}

		ZJsonRequest request_ = ZJsonRequest.getDefault();
		request_.setData(request);
		MobclickAgent.onEvent(this, "zhifu_xuanze_yinlian");
		HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
				"api/user/pay/newUnPayOrder/", request_,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int cmdCode, Object retObj) {
						dismissProgressDialog();
						OrderPushPayResponse response = (OrderPushPayResponse) retObj;
						if (response != null) {
							// The server's tn is passed to the UnionPay plugin with mode "00".
							UPPayAssistEx.startPayByJAR(
									OrderPaySelectPayChannel.this,
									PayActivity.class, null, null,
									response.getTn(), "00");
						} else {
							MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "qitayuanyinzhifushibai_enter");
						}
					}

					@Override
					public void onError(int errorCode, String errDesc) {
						super.onError(errorCode, errDesc);
						dismissProgressDialog();
						MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "qitayuanyinzhifushibai_enter");
						Toast.makeText(OrderPaySelectPayChannel.this, "支付失败，" + errDesc,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 走支付宝支付
	 */
	private void payByAlipay() {

		AlipayOrderRequest request = new AlipayOrderRequest();

		// The app name is read from resources and used in the order body text.
		String mAppName = Bu54Application.getInstance().getApplicationContext()
				.getResources().getString(R.string.app_name);

		if (accountInfo != null) {
			showProgressDialog();
			request.setCouponIds(couponIds);
			request.setBalance(balanceMoney + "");
			request.setBody(mAppName + "订单支付");
			request.setBursary(bursaryMoney + "");
			request.setTeacheraId(teacherId);
			request.setOrderamount(orderAmount + "");
			request.setOrderid(orderNum);
			request.setSubjectName("来自老师好的订单");
			if (account != null) {
				request.setUserid(account.getUserId() + "");
			} else {
				if (null != studentUserId) {
					request.setUserid(studentUserId);
				}
			}
		} else {
			if (GlobalCache.getInstance().isLogin()) {
				Toast.makeText(this, "获取用户信息为空", Toast.LENGTH_SHORT).show();
				return;
			}
			showProgressDialog();
			if (null != studentUserId) {
				request.setUserid(studentUserId);
			}
			request.setCouponIds(couponIds);
			request.setBalance("0");
			request.setBody(mAppName + "订单支付");
			request.setBursary("0");
			request.setTeacheraId(teacherId);
			request.setOrderamount(orderAmount + "");
			request.setOrderid(orderNum);
			request.setSubjectName(mAppName + "账户充值");
		}

		ZJsonRequest request_ = ZJsonRequest.getDefault();
		request_.setData(request);
		MobclickAgent.onEvent(this, "zhifu_xuanze_zhifubao");
		HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
				"api/user/pay/alipayOrderPushDD/", request_,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int cmdCode, Object retObj) {
						dismissProgressDialog();
						OrderPushPayResponse response = (OrderPushPayResponse) retObj;
						if (response != null) {
							// The Alipay outcome comes back to payHandler.
							PayHelper.payByAlipay(
									OrderPaySelectPayChannel.this, payHandler,
									response.getTn());
						} else {
							MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "qitayuanyinzhifushibai_enter");
						}
					}

					@Override
					public void onError(int errorCode, String errDesc) {
						super.onError(errorCode, errDesc);
						dismissProgressDialog();
						MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "qitayuanyinzhifushibai_enter");
						Toast.makeText(OrderPaySelectPayChannel.this, "支付失败，" + errDesc,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 线下支付
	 */
	private void payOffline() {
		OfflinePayPayRequest request = new OfflinePayPayRequest();
		// Like payByBalance it sends the account totals and the amounts used, plus orderAmount as
		// the money to settle offline; guests send zeros for all account values.
		if (accountInfo != null) {
			showProgressDialog();
			request.setCouponIds(couponIds);
			request.setBalance(accountInfo.getAmount());
			request.setBalanceMoney(balanceMoney + "");
			request.setBursary(accountInfo.getBursary());
			request.setBursaryMoney(bursaryMoney + "");
			request.setOrderid(orderNum);
			request.setTeacherId(teacherId);
			if (account != null) {
				request.setUserId(account.getUserId() + "");
			} else {
				if (null != studentUserId) {
					request.setUserId(studentUserId);
				}
			}
			request.setBeforeorderNum("");
			request.setMoney(orderAmount + "");
		} else {
			if (GlobalCache.getInstance().isLogin()) {
				Toast.makeText(this, "获取用户信息为空", Toast.LENGTH_SHORT).show();
				return;
			}
			showProgressDialog();
			if (null != studentUserId) {
				request.setUserId(studentUserId);
			}
			request.setCouponIds(couponIds);
			request.setBalance("0");
			request.setBalanceMoney("0");
			request.setBursary("0");
			request.setBursaryMoney("0");
			request.setOrderid(orderNum);
			request.setTeacherId(teacherId);
			request.setBeforeorderNum("");
			request.setMoney(orderAmount + "");
		}

		ZJsonRequest request_ = ZJsonRequest.getDefault();
		request_.setData(request);
		HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
				"api/user/pay/offlinePay/", request_,
				new BaseRequestCallback() {

					@Override
					public void onError(int errorCode, String errDesc) {
						dismissProgressDialog();
						Toast.makeText(OrderPaySelectPayChannel.this,
								"下单失败" + errDesc, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int cmdCode, Object retObj) {
						dismissProgressDialog();
						// Success opens the result page with type 0, passing subject and grade ids
						// derived from the order detail, and closes this screen.
						UtilSharedPreference.saveBoolean(OrderPaySelectPayChannel.this, "isDeleteSuccess", true);
						Intent intent = new Intent();
						intent.setClass(OrderPaySelectPayChannel.this,
								PayResultNewActivity.class);
						intent.putExtra("type", 0);

						intent.putExtra("subject", Util
								.getTeacherSubjectId(payOrderResponse
										.getSubjectName()));
						intent.putExtra("grade", Util
								.getTeacherGradeId(payOrderResponse
										.getNewgrade()));
						startActivity(intent);
						finish();
					}
				});
	}

	private void goToPayResult() {
		// Shared success path for Alipay, balance payment, the weixin flag and a success
		// pay_result: opens the result page with type 1 and subject and grade ids from
		// payOrderResponse, then finishes.
		Intent intent = new Intent();
		intent.setClass(OrderPaySelectPayChannel.this,
				PayResultNewActivity.class);
		intent.putExtra("type", 1);

		intent.putExtra("subject",
				Util.getTeacherSubjectId(payOrderResponse.getSubjectName()));
		intent.putExtra("grade",
				Util.getTeacherGradeId(payOrderResponse.getNewgrade()));
		startActivity(intent);
		finish();
	}

	/**
	 * 去设置 “付款密码”
	 */
	private void bindPayAccount() {
		// After Util.thirdBind succeeds the password screen opens with request code 1; a returned
		// result code 1 carrying pay_passwd updates accountInfo in onActivityResult, so confirmPay
		// no longer stops at the password prompt.
		Util.thirdBind(this, new BaseRequestCallback() {
			@Override
			public void onSuccess(int cmdCode, Object retObj) {
				Intent intent = new Intent(OrderPaySelectPayChannel.this,
						SettingPayWDActivity.class);
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * 没有设置“付款密码” 弹窗
	 */
	private void showNoPwdDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				OrderPaySelectPayChannel.this);
		builder.setMessage(getResources().getString(
				com.bu54.R.string.noPWDNotice));
		builder.setTitle("温馨提示");
		// These analytics keys are logged when the dialog shows and when it is dismissed, besides
		// the explicit button events.
		builder.setUmengDismissKey("shezhizhifumimaceng_dismiss");
		builder.setUmengEnterKey("shezhizhifumimaceng_show");
		builder.setPositiveButton(
				getResources().getString(com.bu54.R.string.openNow),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MobclickAgent.onEvent(OrderPaySelectPayChannel.this,
								"shezhizhifumimaceng_queding_click");
						bindPayAccount();
						dialog.dismiss();
						dialog.cancel();
					}
				});
		builder.setNegativeButton(
				getResources().getString(com.bu54.R.string.openLater),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MobclickAgent.onEvent(OrderPaySelectPayChannel.this,
								"shezhizhifumimaceng_quxiao_click");
						dialog.dismiss();
						dialog.cancel();
					}
				});
		builder.create().show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Several independent checks run in turn for one result; only the coupon result returns
		// early.
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 211: the returned selection replaces couponList, the labels refresh and the
		// coupon count is reloaded; the early return skips every later check.
		if (resultCode == 211) {
			// 返回最新选择的优惠券
			couponList = (ArrayList<UserCouponVO>) (data
					.getSerializableExtra("couponList"));
			refreshCouponText();
			loadCoupons();
			return;
		}

		// 111 resumes the payment chosen in confirmPay, identified by the request code it used.
		if (resultCode == 111) {
			if (requestCode == 99) {
				payByBalance();
			} else if (requestCode == 98) {
				payByAlipay();
			} else if (requestCode == 97) {
				payByUnionpay();
			} else if (requestCode == 96) {
				payOffline();
			} else if (requestCode == 95) { // 微信支付
				payByWeixin();
			}
		}
		if (data != null && data.getExtras() != null) {
			// Stores the payment password returned by the password screen; accountInfo must
			// already be loaded here.
			if (resultCode == 1) {
				String pay_passwd = data.getStringExtra("pay_passwd");
				accountInfo.setPay_pwd(pay_passwd);
			}
		}

		if (data != null && data.getExtras() != null) {
			// Compared with the three known values ignoring case; an unknown value also reaches
			// the toast further down with empty text.
			String result = data.getExtras().getString("pay_result");
			// Success, fail and cancel are handled by the result block below.
			if (null != result && !"success".equalsIgnoreCase(result)
					&& !"fail".equalsIgnoreCase(result) && !"cancel".equalsIgnoreCase(result)) {
				Intent intent = new Intent(this, PayResultActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}

		}

		switch (resultCode) {
		case RESULT_OK:
			// Invoice result: a returned detail is shown and saved with its pid (0 when absent);
			// no data, like a cancel, unchecks the invoice box, which makes onCheckedChanged send
			// requestInvoices(2) and hide the detail.
			if (requestCode == 11) {
				if (data != null) {
					InvoicesVO vo = (InvoicesVO) data
							.getSerializableExtra("invoiceDetail");
					invoicePid = data.getIntExtra("pid", 0);
					showInvoiceDetail(vo);
					requestInvoices(1);
				} else {
					cbInvoice.setChecked(false);
				}
			}
			break;
		case RESULT_CANCELED:
			if (requestCode == 11) {
				cbInvoice.setChecked(false);
			}
			break;
		}

		// 支付结果提示
		if (data != null && data.getExtras() != null
				&& data.getExtras().getString("pay_result") != null) {
			String str = "";
			String result = data.getExtras().getString("pay_result");
			// Success and fail open their result pages; cancel only shows the toast.
			if (result.equalsIgnoreCase("success")) {
				str = "支付成功！";
				goToPayResult();
				UtilSharedPreference.saveBoolean(this, "isDeleteSuccess", true);
			} else if (result.equalsIgnoreCase("fail")) {
				str = "支付失败！";
				Intent intent = new Intent(this, PayResultActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			} else if (result.equalsIgnoreCase("cancel")) {
				str = "用户取消了支付";
			}

			Toast.makeText(OrderPaySelectPayChannel.this, str, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Unchecks pass only for the invoice, balance and bursary boxes; unchecking a channel box,
		// including the ones unchecked below, does nothing here.
		if (isChecked || buttonView.getId() == R.id.fapiaoCheckBox
				|| buttonView.getId() == R.id.balancepay_balance_checkBox
				|| buttonView.getId() == R.id.balancepay_zhuxue_checkBox) {
			switch (buttonView.getId()) {

			// The channel boxes act like radio buttons: checking one unchecks the other two and
			// cancels the offline choice. If the checked account money already covers the price,
			// balance is unchecked so the chosen channel pays.
			case R.id.paychannle_alipayRadio:
				useOfflinePay = false;
				tvPayType.setText("");
				cbUnionpay.setChecked(false);
				cbWeixin.setChecked(false);

				if (isChecked) {
					if (Double.parseDouble(calculateRemainPrice()) <= 0) {
						cbBalance.setChecked(false);
					}
				}
				break;
			case R.id.paychannle_yinlianRadio:
				useOfflinePay = false;
				tvPayType.setText("");
				cbAlipay.setChecked(false);
				cbWeixin.setChecked(false);
				if (isChecked) {
					if (Double.parseDouble(calculateRemainPrice()) <= 0) {
						cbBalance.setChecked(false);
					}

				}
				break;
			case R.id.paychannle_weixinRadio:
				cbUnionpay.setChecked(false);
				useOfflinePay = false;
				tvPayType.setText("");
				cbAlipay.setChecked(false);
				if (isChecked) {
					if (Double.parseDouble(calculateRemainPrice()) <= 0) {
						cbBalance.setChecked(false);
					}
				}
				break;

			case R.id.fapiaoCheckBox:
				if (isChecked) {
					// 请求发票信息
					showInvoiceSetting();
					requestInvoices(1);
				} else {
					requestInvoices(2);
					layoutInvoiceDetail.setVisibility(View.GONE);
				}

				break;
			case R.id.balancepay_balance_checkBox:
				// A logged-out user is sent to login and the box is unchecked again, which
				// re-enters this method with isChecked false and refreshes the totals.
				if (!GlobalCache.getInstance().isLogin() && isChecked) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					cbBalance.setChecked(false);
				}
				refreshPayTotal();
				if (isChecked) {
					// 余额已足够支付时取消其他支付方式
					if (Double.parseDouble(calculateRemainPrice()) <= 0) {
						cbUnionpay.setChecked(false);
						cbWeixin.setChecked(false);
						cbAlipay.setChecked(false);
					}
				}
				break;
			case R.id.balancepay_zhuxue_checkBox:
				// Same login rule as the balance box; the bursary box does not clear the channels.
				if (!GlobalCache.getInstance().isLogin() && isChecked) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					cbBursary.setChecked(false);
				}
				refreshPayTotal();
				break;
			default:
				break;
			}
		}
	}

	private void refreshPayTotal() {
		// The remainder is computed once per label; each call also rewrites orderAmount.
		tvPayTotal.setText(calculateRemainPrice());
		tvAllPrice.setText(calculateRemainPrice());
	}

	/**
	 * 计算剩余支付金额，用于显示在金额上
	 */
	private String calculateRemainPrice() {
		// Same coupon, bursary and balance order as calculateCouponAndBursary without touching
		// couponIds, couponDiscount, bursaryMoney or balanceMoney; only orderAmount is
		// overwritten. Returns "0" once anything covers the rest, else the double's text. Example:
		// 300 with 100 of coupons, bursary 50 and balance 120 checked gives 200, then 150, then
		// "30.0".
		double couponDiscountTemp = 0;
		orderAmount = orderPrice;
		if (couponList != null) {
			for (int i = 0; i < couponList.size(); i++) {
				UserCouponVO vo = couponList.get(i);
				BigDecimal b1 = new BigDecimal(couponDiscountTemp);
				if ("1".equals(vo.getVoucher_type())) {
					BigDecimal b3 = new BigDecimal(Double.parseDouble(vo.getMoney()));
					couponDiscountTemp = (b3.add(b1)).doubleValue();
				} else if ("3".equals(vo.getVoucher_type())) {
					double p1 = vo.getHours();
					double p2 = Double.parseDouble(payOrderResponse
							.getUnit_price());
					couponDiscountTemp = new BigDecimal(p1 * p2).add(b1)
							.doubleValue();
				} else {
					couponDiscountTemp = new BigDecimal(Double.parseDouble(vo
							.getMoney())).add(b1).doubleValue();
				}
			}
		} else {
			couponDiscountTemp = 0;
		}

		BigDecimal m4 = new BigDecimal(orderAmount);
		BigDecimal m5 = new BigDecimal(couponDiscountTemp);
		orderAmount = m4.subtract(m5).doubleValue();
		orderAmount = Double.parseDouble(decimalFormat.format(orderAmount));
		if (orderAmount < 0) {
			return "0";
		}
		if (cbBursary.isChecked()) {
			if (accountInfo != null) {
				double bursaryTemp = Double
						.parseDouble(accountInfo.getBursary());

				if (bursaryTemp >= orderAmount) {
					return "0";
				} else {
					BigDecimal b1 = new BigDecimal(orderAmount);
					BigDecimal b2 = new BigDecimal(bursaryTemp);
					orderAmount = b1.subtract(b2).doubleValue();
					orderAmount = Double.parseDouble(decimalFormat
							.format(orderAmount));
				}
			}
		}

		if (cbBalance.isChecked()) {
			if (accountInfo != null) {
				if (balanceAmount >= orderAmount) {
					return "0";
				} else {
					BigDecimal b1 = new BigDecimal(orderAmount);
					BigDecimal b2 = new BigDecimal(balanceAmount);
					orderAmount = b1.subtract(b2).doubleValue();
					orderAmount = Double.parseDouble(decimalFormat
							.format(orderAmount));
				}
			}
		}
		return orderAmount + "";
	}

	@Override
	public void onClick(View v) {
		// Payment starts only with the agreement box checked; otherwise a toast asks for it.
		if (!cbAgreement.isChecked()) {
			Toast.makeText(this, "请您阅读并同意辅导协议后再支付",
					Toast.LENGTH_SHORT).show();
			return;
		}
		MobclickAgent.onEvent(this, "xinxiqueren_quzhifu_click");
		confirmPay();
	}

	/**
	 * 刷新优惠劵和剩余支付金额
	 */
	private void refreshCouponText() {
		// Shows the chosen coupons' total, e.g. "170元"; a total of zero or no selection falls back
		// to couponsText.
		if (couponList != null) {
			double couponDiscountTemp = 0;
			for (int i = 0; i < couponList.size(); i++) {
				UserCouponVO vo = couponList.get(i);
				BigDecimal b1 = new BigDecimal(couponDiscountTemp);
				if ("1".equals(vo.getVoucher_type())) {
					double p1 = Double.parseDouble(vo.getMoney());
					couponDiscountTemp = (new BigDecimal(p1)).add(b1)
							.doubleValue();
				} else if ("3".equals(vo.getVoucher_type())) {
					double p1 = vo.getHours();
					double p2 = Double.parseDouble(payOrderResponse
							.getUnit_price());
					couponDiscountTemp = new BigDecimal(p1 * p2).add(b1)
							.doubleValue();
				} else {
					couponDiscountTemp = new BigDecimal(Double.parseDouble(vo
							.getMoney())).add(b1).doubleValue();
				}
			}
			if (couponDiscountTemp == 0) {
				tvCouponsNum.setText(couponsText);
			} else {
				tvCouponsNum.setText(decimalFormat.format(couponDiscountTemp) + "元");
			}
		} else {
			tvCouponsNum.setText(couponsText);
		}
		// Totals are refreshed as well, so a coupon change reaches the payable amount.
		refreshPayTotal();
	}
}
