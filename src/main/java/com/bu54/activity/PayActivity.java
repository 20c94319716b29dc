/*
 * Checkout screen that charges one order through account balance, WeChat, UnionPay or Alipay,
 * either alone or as balance plus one of those channels. onCreate binds the views, reads the order
 * from the launching Intent and hides channels according to a stored flag string. onStart checks
 * login and fetches account info, and the reply preselects checkboxes. Checkbox changes recompute
 * the amount left after balance. The confirm button runs pay(), which splits the price between
 * balance and remainder, opens AddCardActivity first when balance is used (its result code 111
 * resumes payment), and then calls one payByX method. Each payByX posts to the server and passes
 * the reply to the channel SDK; results come back through payHandler, onActivityResult or a
 * "weixin" preference, and end in returnPaySuccess or finishWithResult.
 */
package com.bu54.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.manager.LoginManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AlipayOrderRequest;
import com.bu54.net.vo.BalancePayRequest;
import com.bu54.net.vo.CouponMoneyVO;
import com.bu54.net.vo.OrderPushPayRequest;
import com.bu54.net.vo.OrderPushPayResponse;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.UserAccountInfoResponse;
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

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 支付页
 */
public class PayActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private CustomTitle titleView;

	private CheckBox weixinCheckBox;

	private CheckBox unionpayCheckBox;

	private CheckBox alipayCheckBox;

	private CheckBox balanceCheckBox;

	private TextView tradeInfoText;

	private TextView priceText;

	private TextView balanceText;

	private Button confirmButton;

	private TextView agreementText;

	private LinearLayout balanceLayout;

	/**
	 * Order object from the launching Intent, only passed back to the caller under "PayInfo" in
	 * result Intents.
	 */
	private PayOrderResponseVO orderDetail;

	private TextView totalText;

	/**
	 * Rounds to at most two decimals with a '.' separator whatever the device locale, so its
	 * output can go back through Double.parseDouble; e.g. 33.3333 formats as "33.33" and 5.0 as
	 * "5".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

	/** 保留的小数点位数 */
	int decimalDigits = 2;
	/** 账户信息 */
	private UserAccountInfoResponse accountInfo;
	/**
	 * Cached login account; its user id is preferred over userId in requests, and onStart reloads
	 * it.
	 */
	private Account account;
	private String orderNum;
	/**
	 * Full order price parsed from the "tradePrice" extra; stays 0.0 when that extra is absent.
	 */
	private double tradePrice;
	private String tradeInfo;
	private String teacherId;
	/**
	 * Share of the price left for a third-party channel; computeBalanceUse and
	 * computePayAmountText both overwrite it, so its value depends on which ran last.
	 */
	private double payAmount;
	/**
	 * Balance share sent to the server; set only by computeBalanceUse.
	 */
	private double usedBalance;
	/** 可用余额 */
	private double availableBalance;
	/** 微信支付api */
	private IWXAPI wxApi;
	/**
	 * Fallback user id from the Intent, used in requests only when no cached Account exists.
	 */
	private String userId;
	private CouponMoneyVO couponMoney;
	/**
	 * Lets refreshPayAmount auto-select WeChat only on its first call; cleared at the end of that
	 * call.
	 */
	private boolean firstCheck = true;

	/**
	 * 支付成功
	 */
	public static final int RESULT_CODE_PAY_SUCCESS = 12;

	/** 支付宝支付 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// payByAlipay hands this handler to PayHelper.payByAlipay; only what == 1 is handled,
			// with msg.obj cast to the result string.
			switch (msg.what) {
			case 1:
				try {
					String result = (String) msg.obj;
					// 得到结果
					int start = result.indexOf("resultStatus=");
					// Moves past "resultStatus={" so the substring up to "};memo=" is just the
					// status; e.g. "resultStatus={9000};memo=..." yields "9000". Exceptions from
					// the cast or substring are swallowed by the catch below, leaving the screen
					// as it is.
					start += "resultStatus={".length();

					String resultStatus = result.substring(start,
							result.indexOf("};memo="));

					if (resultStatus.equals("9000")) { // 支付成功
						Toast.makeText(PayActivity.this, "支付成功",
								Toast.LENGTH_LONG).show();
						returnPaySuccess();
						// Sets the "isDeleteSuccess" preference to true, as the UnionPay success
						// path in onActivityResult also does.
						UtilSharedPreference.saveBoolean(PayActivity.this,
								"isDeleteSuccess", true);
					} else if (!resultStatus.equals("4000")) {
						// Any status other than 9000 and 4000 opens PayResultActivity with type 2,
						// the same screen a UnionPay "fail" opens; 4000 does nothing.
						Intent intent = new Intent(PayActivity.this,
								PayResultActivity.class);
						intent.putExtra("type", 2);
						startActivity(intent);
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Logs an analytics event on every finish, including those from returnPaySuccess and
	 * finishWithResult, before closing.
	 */
	public void finish() {
		MobclickAgent.onEvent(this, "xinxiqueren_back");
		super.finish();
	}

	/** 支付失败后的处理：7501 时把订单信息返回调用方，7502 时回到主页，其余返回支付失败 */
	private void finishWithResult(int type) {
		// type is the tag from the failing request callback, so every payByX error goes through
		// here.
		Intent intent ;
		if(type == 7501){
			intent = new Intent();
			intent.putExtra("PayInfo", orderDetail);
			setResult(11004, intent);
		}else if(type == 7502){
			// This branch opens MainActivity with CLEAR_TOP and MOVE_FLAG 0 and sets no result
			// code before the screen closes.
			intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(MainActivity.MOVE_FLAG, 0);
			startActivity(intent);
		}else
			setResult(11003);
		PayActivity.this.finish();
	}

	/**
	 * Computes available balance as amount minus preamount and preselects checkboxes: balance
	 * alone when it covers the price, balance plus the first visible channel (WeChat, then
	 * UnionPay, then Alipay) when it covers part, or that channel alone when the balance is zero
	 * or less. Values are read from this.accountInfo, which requestAccountInfo sets before calling
	 * this.
	 */
	private void showAccountInfo(UserAccountInfoResponse accountInfo) {
		if (null != accountInfo) {
			// Amounts are parsed with Double.parseDouble, so a null or non-numeric value throws;
			// e.g. amount "50" and preamount "20" leave 30 available.
			BigDecimal balanceBig = new BigDecimal(
					Double.parseDouble(this.accountInfo.getAmount()));
			BigDecimal preBig = new BigDecimal(
					Double.parseDouble(this.accountInfo.getPreamount()));
			availableBalance = balanceBig.subtract(preBig).doubleValue();// 可用余额=实际余额-冻结余额
			// Shown with at most two decimals, e.g. 30.0 displays as "30".
			String s = new DecimalFormat("#.##").format(availableBalance);
			balanceText.setText("(可用余额" + s + "元)");

			if (availableBalance > 0) {
				if (availableBalance >= tradePrice) {
					// When this changes the box's state, onCheckedChanged runs refreshPayAmount
					// and the shown totals update.
					balanceCheckBox.setChecked(true);
				} else if (availableBalance < tradePrice) {
					balanceCheckBox.setChecked(true);
					if (weixinCheckBox.getVisibility() == View.VISIBLE) {
						// Checking a channel runs onCheckedChanged, which unchecks the other
						// channels; balance stays checked because the remainder here is above
						// zero.
						weixinCheckBox.setChecked(true);
					} else if (unionpayCheckBox.getVisibility() == View.VISIBLE) {
						unionpayCheckBox.setChecked(true);
					} else if (alipayCheckBox.getVisibility() == View.VISIBLE) {
						alipayCheckBox.setChecked(true);
					}
				}
			} else {
				if (weixinCheckBox.getVisibility() == View.VISIBLE) {
					weixinCheckBox.setChecked(true);
				} else if (unionpayCheckBox.getVisibility() == View.VISIBLE) {
					unionpayCheckBox.setChecked(true);
				} else if (alipayCheckBox.getVisibility() == View.VISIBLE) {
					alipayCheckBox.setChecked(true);
				}
			}

		}
	}

	/**
	 * Reads the "PAY_TYPE1" preference as per-channel flags: character 0 is WeChat, 1 UnionPay, 2
	 * Alipay and 3 the balance row. "0" hides the entry, any other character shows it, and
	 * characters past index 3 are ignored; e.g. "1011" hides only UnionPay. A null or empty value
	 * keeps the layout's own visibility. It runs in onCreate, before the account reply arrives, so
	 * showAccountInfo's visibility checks see these settings.
	 */
	private void applyPayChannelSettings() {
		String settingPaytype = UtilSharedPreference.getStringValue(this,
				"PAY_TYPE1");

		if (settingPaytype != null && !settingPaytype.equals("")) {
			char[] c = settingPaytype.toCharArray();
			for (int i = 0; i < c.length; i++) {
				String s = String.valueOf(c[i]);
				if (i == 0) {
					if ("0".equals(s)) {
						weixinCheckBox.setVisibility(View.GONE);
					} else {
						weixinCheckBox.setVisibility(View.VISIBLE);
					}
				} else if (i == 1) {
					if ("0".equals(s)) {
						unionpayCheckBox.setVisibility(View.GONE);
					} else {
						unionpayCheckBox.setVisibility(View.VISIBLE);
					}
				} else if (i == 2) {
					if ("0".equals(s)) {
						alipayCheckBox.setVisibility(View.GONE);
					} else {
						alipayCheckBox.setVisibility(View.VISIBLE);
					}
				} else if (i == 3) {
					if ("0".equals(s)) {
						balanceLayout.setVisibility(View.GONE);
					} else {
						balanceLayout.setVisibility(View.VISIBLE);
					}
				}

			}
		}
	}

	/**
	 * All four checkboxes share this activity as listener, so setChecked calls elsewhere in the
	 * class also pass through onCheckedChanged.
	 */
	private void initViews() {
		totalText = (TextView) findViewById(R.id.pay_total);
		balanceCheckBox = (CheckBox) findViewById(R.id.balancepay_balance_checkBox);
		alipayCheckBox = (CheckBox) findViewById(R.id.paychannle_alipayRadio);
		agreementText = (TextView) findViewById(R.id.textview_agreement);
		unionpayCheckBox = (CheckBox) findViewById(R.id.paychannle_yinlianRadio);
		weixinCheckBox = (CheckBox) findViewById(R.id.paychannle_weixinRadio);
		balanceLayout = (LinearLayout) findViewById(R.id.layout_account_balance);
		confirmButton = (Button) findViewById(R.id.confirmPayButton);
		tradeInfoText = (TextView) findViewById(R.id.textview_trade_info);
		priceText = (TextView) findViewById(R.id.textview_price);
		balanceText = (TextView) findViewById(R.id.tv_available_balance);

		agreementText.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		weixinCheckBox.setOnCheckedChangeListener(this);
		unionpayCheckBox.setOnCheckedChangeListener(this);
		alipayCheckBox.setOnCheckedChangeListener(this);
		balanceCheckBox.setOnCheckedChangeListener(this);
	}

	/**
	 * The order number is read from the extra key "tadeNum" as spelled. A missing "tradePrice"
	 * leaves tradePrice at 0.0, and a non-numeric one throws from parseDouble. This must run after
	 * initViews because it writes to the bound text views.
	 */
	private void readIntentExtras() {
		account = GlobalCache.getInstance().getAccount();
		Intent intent = getIntent();
		if (intent != null) {
			orderDetail = (PayOrderResponseVO) intent
					.getSerializableExtra("orderDetail");
			couponMoney = (CouponMoneyVO) intent
					.getSerializableExtra("couponMoneyVO");

			orderNum = intent.getStringExtra("tadeNum");
			String tradePriceS = intent.getStringExtra("tradePrice");
			tradeInfo = intent.getStringExtra("tradeInfo");
			if (tradePriceS != null) {
				tradePrice = Double.parseDouble(tradePriceS);
			}
			if (intent.hasExtra("teacherId")) {
				teacherId = intent.getStringExtra("teacherId");
			}
			if (intent.hasExtra("userId")) {
				userId = intent.getStringExtra("userId");
			}

		}
		if (!TextUtils.isEmpty(tradeInfo)) {

			// tradeInfo is converted from HTML and then flattened to a plain string by the
			// concatenation.
			tradeInfoText.setText(Html.fromHtml(tradeInfo) + ": ");
		}
		// Shows the full price as a double string, e.g. 50 displays as "50.0"; refreshPayAmount
		// later replaces it with the remainder.
		totalText.setText(tradePrice + "");
		priceText.setText(tradePrice + "");
	}

	private void initTitleBar() {
		titleView.setTitleText("收银台");
		titleView.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Resets payAmount to the full price so computeBalanceUse can split it into usedBalance and
	 * the remainder. If any balance is used and the loaded account has no payment password, the
	 * password dialog appears and nothing is paid.
	 */
	private void pay() {
		payAmount = tradePrice;
		double tradeUse = computeBalanceUse();
		if (tradeUse != 0.0) {
			if (accountInfo != null) {
				if (accountInfo.getPay_pwd() == null
						|| "".equalsIgnoreCase(accountInfo.getPay_pwd())) {
					showSetPayPasswordDialog();

					return;
				}
			}
		}
		// Every path that uses balance opens AddCardActivity first; onActivityResult resumes by
		// request code (99 balance, 98 Alipay, 97 UnionPay, 95 WeChat) when it gets result code
		// 111.
		Intent intent = new Intent(this, AddCardActivity.class);
		intent.putExtra("type", 3);
		intent.putExtra("isPay", true);
		// tradeUse is the whole available balance, or 0 when balance is unchecked. It is 0 in this
		// branch only when the price is 0 or less, which calls payByBalance directly; otherwise,
		// e.g. balance 80 for a price of 50, AddCardActivity opens with code 99.
		if (tradeUse >= tradePrice) {
			if (tradeUse == 0.0) {// 全额用账户支付
				payByBalance();
			} else {
				startActivityForResult(intent, 99);
			}

		} else {
			// The remainder needs a channel: 0 (nothing checked) and 4 (only balance, which cannot
			// cover the price here) stop with a toast.
			int checkedChannel = getCheckedChannel();
			if (getCheckedChannel() == 0) {
				Toast.makeText(this,
						getResources().getString(R.string.pay_notice),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (6 == getCheckedChannel()) {
				Toast.makeText(this,
						getResources().getString(R.string.addOtherChannleTip),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (4 == getCheckedChannel()) {
				Toast.makeText(this,
						getResources().getString(R.string.yue_notice),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (5 == getCheckedChannel()) {
				Toast.makeText(this,
						getResources().getString(R.string.addOtherChannleTip),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				switch (checkedChannel) {
				case 1: // 支付宝
					// With no balance used the channel pays at once; otherwise AddCardActivity
					// runs first under this channel's request code, so onActivityResult can call
					// the same payByX afterwards.
					if (tradeUse <= 0) {// 全额用第三方支付
						payByAlipay();
					} else {// 第三方+账户支付
						startActivityForResult(intent, 98);
					}
					break;
				case 2:// 银联
					if (tradeUse <= 0) {// 全额用银联支付
						payByUnionpay();
					} else {// 账户+银联支付
						startActivityForResult(intent, 97);
					}
					break;
				case 7:// 微信
					if (tradeUse <= 0) {// 全额用微信支付
						payByWeixin();
					} else {// 账户+微信支付
						startActivityForResult(intent, 95);
					}
					break;

				default:
					break;
				}
			}
		}
	}
	/**
	 * Returns the first checked box in the order Alipay 1, UnionPay 2, WeChat 7, balance 4, else
	 * 0; balance is reported only when no channel is checked.
	 */
	private int getCheckedChannel(){
		if (alipayCheckBox.isChecked()) {
			return 1;
		} else if (unionpayCheckBox.isChecked()) {
			return 2;
		} 
		else if (weixinCheckBox.isChecked()) {
			return 7;
		} 
		else if (balanceCheckBox.isChecked()) {
			return 4;
		} else {
			return 0;
		}
	}
	/**
	 * Posts a balance payment using usedBalance from the preceding computeBalanceUse. Without
	 * accountInfo it only shows a toast. The user id comes from the cached Account, falling back
	 * to the Intent's userId.
	 */
	private void payByBalance() {
		BalancePayRequest balancePayVO = new BalancePayRequest();
		if (accountInfo != null) {
			showProgressDialog(false, false);
			balancePayVO.setBalance(accountInfo.getAmount());
			balancePayVO.setBalanceMoney(usedBalance + "");
			balancePayVO.setBursary(accountInfo.getBursary());
			balancePayVO.setOrderid(orderNum);
			balancePayVO.setTeacherId(teacherId);
			if (account != null) {
				balancePayVO.setUserId(account.getUserId() + "");
			} else if (userId != null) {
				balancePayVO.setUserId(userId);
			}
			ZJsonRequest cvo = ZJsonRequest.getDefault();
			cvo.setData(balancePayVO);

			// Success returns result 11002 through returnPaySuccess; on error the callback tag
			// goes to finishWithResult, so 7501 and 7502 get their own handling and any other tag
			// returns 11003.
			HttpUtils_2.httpPost(this, "api/user/pay/balancePay/", cvo,
					new BaseRequestCallback() {

						@Override
						public void onSuccess(int tag, Object response) {
							dismissProgressDialog();
							Toast.makeText(PayActivity.this, "支付成功",
									Toast.LENGTH_SHORT).show();
							returnPaySuccess();
						}

						@Override
						public void onError(int tag, String tip) {
							dismissProgressDialog();
							Toast.makeText(PayActivity.this, tip,
									Toast.LENGTH_SHORT).show();
							finishWithResult(tag);
						}
					});

		} else {
			Toast.makeText(PayActivity.this, "获取用户信息为空", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Needs the WeChat app installed. The request carries the balance share and remainder from the
	 * last computeBalanceUse. Without accountInfo it continues only when GlobalCache reports no
	 * login, sending balance and bursary as "0" with the Intent's userId.
	 */
	private void payByWeixin() {
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(this, "检测到您未安装微信，请先安装微信", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		OrderPushPayRequest orderPayVO = new OrderPushPayRequest();
		if (accountInfo != null) {
			showProgressDialog(false, false);
			orderPayVO.setBalance(usedBalance + "");
			orderPayVO.setBeforeorderNum("");
			orderPayVO.setOrderamount(payAmount + "");
			orderPayVO.setOrderdescription("来自老师好的订单");
			orderPayVO.setOrderid(orderNum);
			orderPayVO.setTeacheraId(teacherId);
			orderPayVO.setTranstype("01");
			if (account != null) {
				orderPayVO.setUserid(account.getUserId() + "");
			} else if (userId != null) {
				orderPayVO.setUserid(userId);
			}
		} else {
			if (GlobalCache.getInstance().isLogin()) {
				Toast.makeText(PayActivity.this, "获取用户信息为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			showProgressDialog();
			if (userId != null) {
				orderPayVO.setUserid(userId);
			}
			orderPayVO.setBalance("0");
			orderPayVO.setBeforeorderNum("");
			orderPayVO.setBursary("0");
			orderPayVO.setOrderamount(payAmount + "");
			orderPayVO.setOrderdescription("来自老师好的订单");
			orderPayVO.setOrderid(orderNum);
			orderPayVO.setTeacheraId(teacherId);
			orderPayVO.setTranstype("01");
		}
		ZJsonRequest cvo = ZJsonRequest.getDefault();
		cvo.setData(orderPayVO);

		// The reply's signed prepay fields are copied one-to-one into a PayReq and sent through
		// the WeChat SDK after registering the returned app id. The outcome does not return to
		// this callback; onStart treats a true "weixin" preference as success. A null reply only
		// dismisses the progress dialog.
		HttpUtils_2.httpPost(this, "api/user/pay/wxPayOrder/", cvo,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int tag, Object response) {
						dismissProgressDialog();

						WxOrderPushPayResponse orderPayResponseVO = (WxOrderPushPayResponse) response;
						if (null != orderPayResponseVO) {
							PayReq req = new PayReq();
							req.appId = orderPayResponseVO.getAppid();
							req.partnerId = orderPayResponseVO.getPartnerid();
							req.prepayId = orderPayResponseVO.getPrepayid();
							req.nonceStr = orderPayResponseVO.getNoncestr();
							req.timeStamp = orderPayResponseVO.getTimestamp();
							req.packageValue = orderPayResponseVO.getPackages();
							req.sign = orderPayResponseVO.getSign();
							wxApi.registerApp(req.appId);
							wxApi.sendReq(req);

						}
					}

					@Override
					public void onError(int tag, String tip) {
						dismissProgressDialog();
						MobclickAgent.onEvent(PayActivity.this,"qitayuanyinzhifushibai_enter");
						Toast.makeText(PayActivity.this, tip,
								Toast.LENGTH_SHORT).show();
						finishWithResult(tag);
					}
				});

	}

	/**
	 * Builds the same request as payByWeixin but posts it to the UnionPay endpoint.
	 */
	private void payByUnionpay() {
		OrderPushPayRequest orderPayVO = new OrderPushPayRequest();
		if (accountInfo != null) {
			showProgressDialog(false, false);
			orderPayVO.setBalance(usedBalance + "");
			orderPayVO.setBeforeorderNum("");
			orderPayVO.setOrderamount(payAmount + "");
			orderPayVO.setOrderdescription("来自老师好的订单");
			orderPayVO.setOrderid(orderNum);
			orderPayVO.setTeacheraId(teacherId);
			orderPayVO.setTranstype("01");
			if (account != null) {
				orderPayVO.setUserid(account.getUserId() + "");
			} else if (userId != null) {
				orderPayVO.setUserid(userId);
			}
		} else {
			if (GlobalCache.getInstance().isLogin()) {
				Toast.makeText(PayActivity.this, "获取用户信息为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			showProgressDialog();
			if (userId != null) {
				orderPayVO.setUserid(userId);
			}
			orderPayVO.setBalance("0");
			orderPayVO.setBeforeorderNum("");
			orderPayVO.setBursary("0");
			orderPayVO.setOrderamount(payAmount + "");
			orderPayVO.setOrderdescription("来自老师好的订单");
			orderPayVO.setOrderid(orderNum);
			orderPayVO.setTeacheraId(teacherId);
			orderPayVO.setTranstype("01");
		}
		ZJsonRequest cvo = ZJsonRequest.getDefault();
		cvo.setData(orderPayVO);

		HttpUtils_2.httpPost(this, "api/user/pay/newUnPayOrder/", cvo,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int tag, Object response) {
						dismissProgressDialog();

						OrderPushPayResponse orderPayResponseVO = (OrderPushPayResponse) response;
						if (null != orderPayResponseVO) {
							// Starts the UnionPay plugin with the returned tn and mode "00"; its
							// outcome arrives in onActivityResult as the "pay_result" extra.
							UPPayAssistEx.startPayByJAR(PayActivity.this,
									com.unionpay.uppay.PayActivity.class,
									null,
									null,
									orderPayResponseVO.getTn(),
									"00");
						}else{
							// A null reply only logs the failure analytics event; the screen stays
							// open.
							MobclickAgent.onEvent(PayActivity.this,"qitayuanyinzhifushibai_enter");
						}
					}

					@Override
					public void onError(int tag, String tip) {
						dismissProgressDialog();
						MobclickAgent.onEvent(PayActivity.this,"qitayuanyinzhifushibai_enter");
						Toast.makeText(PayActivity.this, tip,
								Toast.LENGTH_SHORT).show();
						finishWithResult(tag);
					}
				});

	}

	/**
	 * Same pattern as the other channels with an Alipay request. The body is the app name plus a
	 * fixed suffix, and the subject text differs for a user without accountInfo. The returned tn
	 * and payHandler go to PayHelper.payByAlipay, and payHandler parses the resulting status.
	 */
	private void payByAlipay() {
		AlipayOrderRequest orderPayVO = new AlipayOrderRequest();
		String appName = Bu54Application.getInstance()
				.getApplicationContext().getResources()
				.getString(R.string.app_name);
		if (accountInfo != null) {
			showProgressDialog(false, false);
			orderPayVO.setBalance(usedBalance + "");
			orderPayVO.setBody(appName + "订单支付");
			orderPayVO.setTeacheraId(teacherId);
			orderPayVO.setOrderamount(payAmount + "");
			orderPayVO.setOrderid(orderNum);
			orderPayVO.setSubjectName("来自老师好的订单");
			if (account != null) {
				orderPayVO.setUserid(account.getUserId() + "");
			} else if (userId != null) {
				orderPayVO.setUserid(userId);
			}
		} else {
			if (GlobalCache.getInstance().isLogin()) {
				Toast.makeText(PayActivity.this, "获取用户信息为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			showProgressDialog();
			if (userId != null) {
				orderPayVO.setUserid(userId);
			}
			orderPayVO.setBalance("0");
			orderPayVO.setBody(appName + "订单支付");
			orderPayVO.setBursary("0");
			orderPayVO.setTeacheraId(teacherId);
			orderPayVO.setOrderamount(payAmount + "");
			orderPayVO.setOrderid(orderNum);
			orderPayVO.setSubjectName(appName + "账户充值");
		}
		ZJsonRequest cvo = ZJsonRequest.getDefault();
		cvo.setData(orderPayVO);

		MobclickAgent.onEvent(this,"zhifu_xuanze_zhifubao");
		HttpUtils_2.httpPost(this, "api/user/pay/alipayOrderPushDD/", cvo,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int tag, Object response) {
						dismissProgressDialog();

						OrderPushPayResponse orderPayResponseVO = (OrderPushPayResponse) response;
						if (null != orderPayResponseVO) {
							PayHelper.payByAlipay(PayActivity.this, payHandler,
									orderPayResponseVO.getTn());
						}
					}

					@Override
					public void onError(int tag, String tip) {
						dismissProgressDialog();
						Toast.makeText(PayActivity.this, tip,
								Toast.LENGTH_SHORT).show();
						finishWithResult(tag);
					}
				});

	}

	/**
	 * Returns result 11002 with orderDetail under "PayInfo" and closes; every success path in this
	 * class ends here.
	 */
	private void returnPaySuccess() {
		Intent intent = new Intent();
		intent.putExtra("PayInfo", orderDetail);
		setResult(11002, intent);
		finish();
	}

	/**
	 * Loads the user's account (balance, frozen amount and payment password) into accountInfo,
	 * then showAccountInfo preselects boxes. The user id is read from GlobalCache's account, so
	 * this is called only after login: from onStart past its login check, or from loginCallBack.
	 * The progress dialog is dismissed in onFinshed, not in onSuccess.
	 */
	private void requestAccountInfo() {
		showProgressDialog();
		UserInfoRequest vo = new UserInfoRequest();
		vo.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
		ZJsonRequest cvo = ZJsonRequest.getDefault();
		cvo.setData(vo);

		HttpUtils_2.httpPost(this, "api/user/pay/accountInfo/", cvo,
				new BaseRequestCallback() {
					@Override
					public void onFinshed(int tag, Object response) {
						super.onFinshed(tag, response);
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(int tag, Object response) {
						accountInfo = (UserAccountInfoResponse) response;
						showAccountInfo(accountInfo);
					}

					@Override
					public void onError(int tag, String tip) {
						super.onError(tag, tip);
					}
				});
	}

	/**
	 * Returns the available balance when the balance box is checked and account info is loaded,
	 * else 0. As a side effect usedBalance becomes the smaller of balance and payAmount, and
	 * payAmount becomes the rest, rounded to two decimals; e.g. price 50 with balance 30.5 gives
	 * usedBalance 30.5 and payAmount 19.5, and balance 80 gives 50 and 0. It relies on pay()
	 * having reset payAmount to tradePrice.
	 */
	private double computeBalanceUse() {
		double balanceUse = 0.0;
		if (balanceCheckBox.isChecked()) {

			if (accountInfo != null) {
				balanceUse = availableBalance;
				if (balanceUse >= payAmount) {
					usedBalance = payAmount;
					payAmount = 0;
				} else {
					usedBalance = balanceUse;

					BigDecimal paymentBig = new BigDecimal(payAmount);
					BigDecimal useBig = new BigDecimal(balanceUse);
					payAmount = paymentBig.subtract(useBig).doubleValue();

					payAmount = Double.parseDouble(decimalFormat
							.format(payAmount));
				}
			}
		} else {
			usedBalance = 0.0;
			balanceUse = 0.0;
		}
		return balanceUse;
	}

	/**
	 * The positive button runs Util.thirdBind and opens the password settings only when that
	 * reports success; the Umeng keys name the analytics events for showing and dismissing the
	 * dialog.
	 */
	private void showSetPayPasswordDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.noPWDNotice));
		builder.setTitle("温馨提示");
		builder.setUmengDismissKey("shezhizhifumimaceng_dismiss");
		builder.setUmengEnterKey("shezhizhifumimaceng_show");
		builder.setPositiveButton(
				getResources().getString(R.string.openNow),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						MobclickAgent.onEvent(PayActivity.this,"shezhizhifumimaceng_queding_click");
						Util.thirdBind(PayActivity.this,
								new BaseRequestCallback() {

									@Override
									public void onSuccess(int tag,
											Object response) {
										openPaySettings();
									}

								});
						arg0.dismiss();
						arg0.cancel();
					}
				});

		builder.setNegativeButton(
				getResources().getString(R.string.openLater),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MobclickAgent.onEvent(PayActivity.this,"shezhizhifumimaceng_quxiao_click");
						dialog.dismiss();
						dialog.cancel();
					}
				});

		builder.create().show();
	}

	/**
	 * Uses request code 1; a reply with result code 1 brings "pay_passwd", which onActivityResult
	 * stores in accountInfo so the next pay() skips the password dialog.
	 */
	private void openPaySettings() {
		Intent intent = new Intent(this, SettingPayWDActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Shows the remainder from computePayAmountText in both price views. A positive remainder
	 * auto-checks WeChat only on the first call and only when it is visible; a zero remainder
	 * unchecks every channel because the balance covers the price.
	 */
	private void refreshPayAmount() {
		String payAmountS = computePayAmountText();

		totalText.setText(payAmountS);
		priceText.setText(payAmountS);

		if (Double.parseDouble(payAmountS) > 0.0) {
			if(firstCheck &&  weixinCheckBox.getVisibility() == View.VISIBLE){
				weixinCheckBox.setChecked(true);
			}
		} else {
			// These unchecked events do not reach the switch in onCheckedChanged, which lets
			// unchecked events through only for the balance-related ids.
			weixinCheckBox.setChecked(false);
			alipayCheckBox.setChecked(false);
			unionpayCheckBox.setChecked(false);
		}
		firstCheck = false;
	}

	/**
	 * Returns the price left after the available balance as text, without touching usedBalance.
	 * With price 50 it returns "19.5" for a checked balance of 30.5, "0" for a balance of 80, and
	 * "50.0" when balance is unchecked. payAmount is overwritten along the way.
	 */
	private String computePayAmountText() {
		payAmount = tradePrice;

		BigDecimal tradeBigPrice = new BigDecimal(payAmount);
		BigDecimal usedBigPrice = new BigDecimal(0.0);

		payAmount = tradeBigPrice.subtract(usedBigPrice).doubleValue();
		payAmount = Double.parseDouble(decimalFormat.format(payAmount));
		// A negative price displays as 0.
		if (payAmount < 0) {
			return "0";
		} else {
			if (balanceCheckBox.isChecked()) {// 有使用账户金额
				if (accountInfo != null) {
					double balanceAmount = availableBalance;
					if (balanceAmount >= payAmount) {// 账户金额够用
						return "0";
					} else {
						BigDecimal paymentBig = new BigDecimal(payAmount);
						BigDecimal useBig = new BigDecimal(balanceAmount);
						payAmount = paymentBig.subtract(useBig).doubleValue();

						payAmount = Double.parseDouble(decimalFormat
								.format(payAmount));
						return payAmount + "";
					}
				}
				return payAmount + "";
			} else {
				return payAmount + "";
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 111 from AddCardActivity resumes the payment chosen in pay(), using the payAmount and
		// usedBalance it left.
		if (resultCode == 111) {
			if (requestCode == 99) {
				payByBalance();
			} else if (requestCode == 98) {
				payByAlipay();
			} else if (requestCode == 97) {
				payByUnionpay();
			} else if (requestCode == 95) {
				payByWeixin();
			}
		}
		if (data != null && data.getExtras() != null) {

			// Result code 1 with a "pay_passwd" extra updates the loaded account's password.
			if (resultCode == 1) {
				String pay_pwd = data.getStringExtra("pay_passwd");
				accountInfo.setPay_pwd(pay_pwd);
			} 
		}
		if (data != null && data.getExtras() != null) {
			String type = data.getExtras().getString("pay_result");
			// Success, fail and cancel are handled by the result block below.
			if (type != null && !"success".equalsIgnoreCase(type)
					&& !"fail".equalsIgnoreCase(type) && !"cancel".equalsIgnoreCase(type)) {
				Intent intent = new Intent(this, PayResultActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		}
		// For "pay_result", success returns 11002 and sets "isDeleteSuccess", fail opens
		// PayResultActivity with type 2, and cancel only shows its toast; any other value leaves
		// str empty and shows an empty toast.
		if (data != null && data.getExtras() != null
				&& data.getExtras().getString("pay_result") != null) {
			String str = "";
			String result = data.getExtras().getString("pay_result");
			if (result.equalsIgnoreCase("success")) {
				str = "支付成功！";

				returnPaySuccess();
				UtilSharedPreference.saveBoolean(this,
						"isDeleteSuccess", true);
			} else if (result.equalsIgnoreCase("fail")) {
				str = "支付失败！";

				Intent intent = new Intent(this, PayResultActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			} else if (result.equalsIgnoreCase("cancel")) {
				str = "用户取消了支付";
			}

			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
		}

		// Request code 10001 with RESULT_OK opens the payment password settings.
		if (requestCode == 10001) {
			if (resultCode == RESULT_OK) {
				openPaySettings();
			}
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton checkedView, boolean checked) {
		// Unchecked events are ignored except for the balance box and two other ids, so only
		// checking a channel or toggling balance acts. Channels behave like radio buttons:
		// checking one unchecks the other two. If balance alone already covers the price, checking
		// a channel unchecks balance; e.g. with balance 80 for price 50, tapping Alipay leaves
		// only Alipay checked.
		if (checked || checkedView.getId() == R.id.fapiaoCheckBox 
				||checkedView.getId() == R.id.balancepay_balance_checkBox
				|| checkedView.getId() == R.id.balancepay_zhuxue_checkBox) {
			switch (checkedView.getId()) {
			
			case R.id.balancepay_balance_checkBox:
				// Runs on both checking and unchecking balance.
				refreshPayAmount();
				break;
			case R.id.paychannle_weixinRadio:
				unionpayCheckBox.setChecked(false);
				alipayCheckBox.setChecked(false);
				// Unchecking balance re-enters this method through refreshPayAmount, which then
				// shows the full price.
				if(checked && Double.parseDouble(computePayAmountText()) <= 0.0){
					balanceCheckBox.setChecked(false);
				}
				break;
			case R.id.paychannle_yinlianRadio:
				alipayCheckBox.setChecked(false);
				weixinCheckBox.setChecked(false);
				if(checked && Double.parseDouble(computePayAmountText()) <= 0.0){
					balanceCheckBox.setChecked(false);
				}
				break;
			case R.id.paychannle_alipayRadio:
				unionpayCheckBox.setChecked(false);
				weixinCheckBox.setChecked(false);
				if(checked && Double.parseDouble(computePayAmountText()) <= 0.0)
					balanceCheckBox.setChecked(false);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.textview_agreement:// 安全协议
			// Opens the payment agreement page at the WAP address plus "contract/pay.html".
			Intent intent = new Intent(this, H5MainActivity.class);
			intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "安全支付协议");
			intent.putExtra("isOneActivity", true);
			String h5Path = GlobalCache.getWAP_ADDRESS()
					+ "contract/pay.html";
			intent.putExtra(H5MainActivity.FLAG_URL_FILED, h5Path);
			startActivity(intent);
			break;

		case R.id.confirmPayButton:
			MobclickAgent.onEvent(PayActivity.this,"zhifuye_quzhifu_click");
			pay();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(PayActivity.this,"xinxiqueren_enter");
		titleView = new CustomTitle(this, 5);

		titleView.setContentLayout(R.layout.activity_pay);
		setContentView(titleView.getMViewGroup());

		// Views must be bound before readIntentExtras and applyPayChannelSettings write to them,
		// and the "weixin" flag is reset so a stale true is not taken as success in onStart.
		initTitleBar();
		initViews();
		// 保存微信
		UtilSharedPreference.saveBoolean(this, "weixin", false);
		// Created without an app id; payByWeixin registers the id returned by the server before
		// sending.
		wxApi = WXAPIFactory.createWXAPI(this, null);

		readIntentExtras();
		applyPayChannelSettings();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Without login, LoginActivity opens and loginCallBack is registered; its success loads
		// the account info in place of the call below.
		if (!LoginManager.getInstance().isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			LoginManager.getInstance().addLoginCallBack(loginCallBack);
			return;
		}
		account = GlobalCache.getInstance().getAccount();
		// A true "weixin" preference is treated as a completed payment: it is cleared so it counts
		// only once, and returnPaySuccess closes the screen.
		if(UtilSharedPreference.getBooleanValue(this, "weixin")){
			UtilSharedPreference.saveBoolean(this, "weixin", false);
			returnPaySuccess();
		}
		// Runs on every start, so balance and preselection are refreshed when returning from
		// another screen.
		requestAccountInfo();
	}

	/**
	 * Only login success acts, by loading account info; the other events are ignored.
	 */
	private LoginManager.OnLoginCallBack loginCallBack = new LoginManager.OnLoginCallBack() {

		@Override
		public void onLoginSuccess(Account account) {
			requestAccountInfo();
		}

		@Override
		public void onLoginFail(String errorMsg) {

		}

		@Override
		public void onLoginByOther() {

		}

		@Override
		public void onLogOutSuccess(String errorMsg) {

		}

		@Override
		public void onLogOutError(String errorMsg) {

		}
	};
}
