/*
 * A wallet top-up screen where the user types an amount, picks WeChat, UnionPay or Alipay, and
 * confirms. The confirm click posts an order request to a server endpoint for that channel, and
 * the reply is handed to the WeChat SDK, the UnionPay plugin or the Alipay helper. onCreate builds
 * the title bar, then initViews looks up the views and the account, then initPayChannels hides and
 * pre-selects channels from a saved preference string. UnionPay results return through
 * onActivityResult and Alipay results through payHandler, and the screen closes itself when either
 * reports success.
 */
package com.bu54.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AlipayOrderRequest;
import com.bu54.net.vo.OrderPushPayRequest;
import com.bu54.net.vo.OrderPushPayResponse;
import com.bu54.net.vo.WxOrderPushPayResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.pay.PayHelper;
import com.bu54.util.GlobalCache;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomTitle;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

@SuppressLint("HandlerLeak")
/**
 * 账户里充值页面
 */
public class ChargeWalletActivity extends BaseActivity implements View.OnClickListener {
	RadioButton alipayRadio;
	RadioButton unionPayRadio;
	RadioButton weixinRadio;
	EditText amountEdit;
	private TextView okButton;
	private CustomTitle titleBar;
	/**
	 * Holds the text last read from the amount field on confirm, before any trimming.
	 */
	private String amount;

	/**
	 * Set to this in onCreate and used as the context inside the network callbacks.
	 */
	private Activity activity;
	private Account account;
	/**
	 * Created in initViews without an app id; the id is registered only when a WeChat order reply
	 * arrives.
	 */
	private IWXAPI wxApi;

	/**
	 * 发起微信支付充值
	 */
	private void requestWeixinCharge(String amount) {
		Context context = Bu54Application.getInstance().getApplicationContext();
		String target = context.getResources().getString(R.string.app_name);

		// The check only chooses which toast to show; the order request below is sent whether or
		// not WeChat is detected.
		if (Util.isInstallQQAndWX().contains("2")) {
			ToastUtils.show("微信充值");
		} else {
			ToastUtils.show("检测到您未安装微信，请先安装微信");
		}
		showProgressDialog();
		OrderPushPayRequest reqVo = new OrderPushPayRequest();
		reqVo.setOrderamount(amount);
		reqVo.setOrderdescription("来自"+target+"充值");
		reqVo.setTranstype("01");
		reqVo.setUserid("" + account.getUserId());
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(reqVo);
		HttpUtils_2.httpPost(activity, "/api/user/pay/wxPayRecharge/", zJsonRequest, new BaseRequestCallback() {
			@Override
			public void onError(int statuscode, String desc) {
				dismissProgressDialog();
				Toast.makeText(activity, "充值失败，" + desc, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int successGrade, Object content) {
				dismissProgressDialog();
				WxOrderPushPayResponse response = (WxOrderPushPayResponse) content;
				// With a null reply the dialog is dismissed and nothing else happens.
				if (response != null) {
					PayReq request = new PayReq();
					request.appId = response.getAppid();
					request.partnerId = response.getPartnerid();
					request.prepayId = response.getPrepayid();
					request.nonceStr = response.getNoncestr();
					request.timeStamp = response.getTimestamp();
					request.packageValue = response.getPackages();
					request.sign = response.getSign();
					// The app id comes from the server reply, so the API is registered with it
					// just before the request is sent.
					wxApi.registerApp(request.appId);
					wxApi.sendReq(request);
				}
			}

		});

	}

	/**
	 * 标题栏处理，并按保存的配置显示和选中充值方式
	 */
	private void initPayChannels() {
		titleBar.setTitleText("充值");
		// UnionPay's layout params get a bottom margin only when WeChat is hidden.
		RadioGroup.LayoutParams unionPayParams = (RadioGroup.LayoutParams) unionPayRadio.getLayoutParams();
		// Each character position stands for one channel: 0 is WeChat, 1 is UnionPay, 2 is Alipay.
		// A "0" hides that channel and any other character shows it, and characters past the third
		// are ignored. A null or empty value leaves the layout as inflated, with nothing checked
		// here.
		String payType = UtilSharedPreference.getStringValue(activity, "PAY_TYPE0");

		if (null != payType && !payType.equals("")) {
			// k picks the button to check: 1 WeChat, 2 UnionPay, 3 Alipay, 0 none. WeChat wins if
			// visible, then UnionPay, then Alipay. For "101": WeChat is shown (k=1), UnionPay is
			// hidden with WeChat visible (k stays 1), so WeChat is checked. For "001": k ends 3
			// and Alipay is checked. For "011": k is 2 and stays 2, so UnionPay is checked. For
			// "0": k stays 0.
			int v = 0,k = 0;
			char[] c = payType.toCharArray();

			for (int i = 0; i < c.length; i++) {
				// 每一位为"0"表示隐藏对应的充值方式
				v = "0".equals(String.valueOf(c[i])) ? 0 : 1;

				switch (i) {
					case 0:

						if (v == 0) {
							unionPayParams.bottomMargin = (int) getResources().getDimension(R.dimen.edge_distance_normal);
							weixinRadio.setVisibility(View.GONE);

						} else {
							unionPayParams.bottomMargin = 0;
							weixinRadio.setVisibility(View.VISIBLE);
							k = 1;
						}

						break;
					case 1:

						// These branches read the WeChat visibility set by position 0, so the
						// positions must be handled in this order.
						if (v == 0) {
							unionPayRadio.setVisibility(View.GONE);

							if (weixinRadio.getVisibility() == View.VISIBLE) {
								k = 1;
							} else {
								k = 0;
							}

						} else {
							unionPayRadio.setVisibility(View.VISIBLE);
							if (weixinRadio.getVisibility() == View.VISIBLE) {
								k = 1;
							} else {
								k = 2;
							}
						}

						break;
					case 2:

						if (v == 0) {
							alipayRadio.setVisibility(View.GONE);
						} else {
							alipayRadio.setVisibility(View.VISIBLE);
							if (weixinRadio.getVisibility() == View.GONE && unionPayRadio.getVisibility() == View.GONE) {
								k = 3;
							}
						}

						break;
					default:
						break;
				}
			}

			switch (k){
				case 1:
					weixinRadio.setChecked(true);
					break;
				case 2:
					unionPayRadio.setChecked(true);
					break;
				case 3:
					alipayRadio.setChecked(true);
					break;
				default:
					break;
			}
		}

		// The params are set back after the loop so the margin change from position 0 takes
		// effect.
		unionPayRadio.setLayoutParams(unionPayParams);
	}


	private void startUnionPay(String amount) {
		Context context = Bu54Application.getInstance().getApplicationContext();
		String target = context.getResources().getString(R.string.app_name);

		// onClick has already rejected unparseable or non-positive text, so parsing cannot fail on
		// that path. For example, 999999.99 passes and 1000000 stops here before any request is
		// sent.
		if (Double.parseDouble(amount)>=1000000) {

			Toast.makeText(activity,"银联充值每次必须小于100万", Toast.LENGTH_SHORT).show();
			return;

		}
		Toast.makeText(activity,"银联充值", Toast.LENGTH_SHORT).show();
		showProgressDialog();
		OrderPushPayRequest reqVo = new OrderPushPayRequest();
		reqVo.setOrderamount(amount);
		reqVo.setOrderdescription("来自"+target+"充值");
		reqVo.setTranstype("01");
		reqVo.setUserid("" + account.getUserId());
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(reqVo);
		HttpUtils_2.httpPost(activity, "/api/user/pay/newUnPayRecharge/", zJsonRequest, new BaseRequestCallback() {
			@Override
			public void onError(int statuscode, String desc) {
				dismissProgressDialog();
				Toast.makeText(activity, "获取银联tn失败，" + desc, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int successGrade, Object content) {
				dismissProgressDialog();
				OrderPushPayResponse response = (OrderPushPayResponse) content;
				if (response != null) {
					// The plugin reports its outcome back to this activity through
					// onActivityResult.
					UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, response.getTn(), "00");
				}
			}

		});
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		wxApi = WXAPIFactory.createWXAPI(this,null);

		account = GlobalCache.getInstance().getAccount();

		alipayRadio = (RadioButton) findViewById(R.id.dialog_alipayRadioButton);
		unionPayRadio = (RadioButton) findViewById(R.id.dialog_yinlianRadioButton);
		weixinRadio = (RadioButton) findViewById(R.id.dialog_weixinRadioButton);
		amountEdit = (EditText) findViewById(R.id.chargeMoneyEdite);

		okButton = (TextView) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);

		titleBar.getleftlay().setOnClickListener(this);

	}

	/**
	 * 发起支付宝支付
	 * 
	 */
	private void startAlipay(String amount) {
		Context context = Bu54Application.getInstance().getApplicationContext();
		String target = context.getResources().getString(R.string.app_name);

		AlipayOrderRequest req = new AlipayOrderRequest();
		req.setBody(target+"账户充值");
		req.setOrderamount(amount);
		req.setOrderid("");
		req.setSubjectName(target+"账户充值");
		req.setUserid("" + account.getUserId());
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(req);
		HttpUtils_2.httpPost(activity, "api/user/pay/alipayOrderPushCZ/", zJsonRequest, new BaseRequestCallback() {
					@Override
					public void onError(int statuscode, String desc) {
						dismissProgressDialog();
						Toast.makeText(activity, "请求签名失败，" + desc, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int successGrade, Object content) {
						dismissProgressDialog();
						OrderPushPayResponse response = (OrderPushPayResponse) content;
						if (response != null) {
							// The Alipay helper delivers its result as a message to payHandler.
							PayHelper.payByAlipay(activity, payHandler, response.getTn());
						}
					}
				});
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish call in this class logs this event, including the ones after a successful
		// payment.
		MobclickAgent.onEvent(ChargeWalletActivity.this, "chongzhiceng_quxiao_click");
	}

	/**
	 * 银联返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without extras, such as those from other screens, are ignored.
		if (data == null || data.getExtras() == null) {
			return;
		}

		/*************************************************
		 * 处理银联手机支付控件返回的支付结果
		 ************************************************/
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		if (TextUtils.isEmpty(str)) {
			return;
		}
		// The match ignores case, and a value other than the three listed is ignored without a
		// message.
		if (str.equalsIgnoreCase("success")) {
			Toast.makeText(activity, "银联充值成功", Toast.LENGTH_SHORT).show();
			finish();
		} else if (str.equalsIgnoreCase("fail")) {
			Toast.makeText(activity, "银联充值失败", Toast.LENGTH_SHORT).show();
		} else if (str.equalsIgnoreCase("cancel")) {
			Toast.makeText(activity, "取消银联充值", Toast.LENGTH_SHORT).show();
		}

	}

	// 在支付宝的回调handler中取出的支付信息PayInfo
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			// Only messages with what equal to 1 are handled; others are dropped.
			switch (msg.what) {
			case 1:
				try {
					String info = (String) msg.obj;
					// The status is the text between "resultStatus={" and "};memo=". For
					// "resultStatus={9000};memo={}" the start is 0+14 and the end is 18, giving
					// "9000".
					String status = info.substring(info.indexOf("resultStatus=") + "resultStatus={".length(),
							info.indexOf("};memo="));
					// A status other than 9000 leaves the screen open with no message.
					if (status.equals("9000")) {
						Toast.makeText(ChargeWalletActivity.this, "支付成功", Toast.LENGTH_LONG).show();
						finish();
					}
				} catch (Exception e) {
					finish();
				}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * Returns true for zero, negatives and text that does not parse. Leading and trailing spaces
	 * are trimmed first, so " 5 " is valid.
	 */
	private static boolean isInvalidAmount(String s) {
		try {
			return Double.parseDouble(s.trim()) <= 0;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			MobclickAgent.onEvent(this, "chongzhiceng_queding_click");
			amount = (String) amountEdit.getText().toString();
			// Every rejected case gets the same empty-amount toast. Null is checked first because
			// isInvalidAmount would fail on null.
			if (null == amount || "".equals(amount.trim()) || isInvalidAmount(amount)) {
				Toast.makeText(activity, "充值金额为空", Toast.LENGTH_SHORT).show();
			} else {
				// Channels are tested in the order Alipay, UnionPay, WeChat. If none is checked,
				// for example when initPayChannels left k at 0, the user is asked to choose one.
				if (alipayRadio.isChecked()) {
					startAlipay(amount);
				} else if (unionPayRadio.isChecked()) {
					startUnionPay(amount);
				} else if (weixinRadio.isChecked()) {
					requestWeixinCharge(amount);
				}else{
					ToastUtils.show("请选择充值方式");
				}

			}
			break;
		// This is the title bar's left area, whose listener initViews attaches.
		case R.id.ab_standard_leftlay:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must exist before initViews, which attaches the back listener to
		// it.
		titleBar = new CustomTitle(this,5);
		titleBar.setContentLayout(R.layout.activity_charge_wallet);
		this.setContentView(titleBar.getMViewGroup());
		activity = this;
		MobclickAgent.onEvent(ChargeWalletActivity.this, "chongzhiceng_show");

		// The views must be looked up before initPayChannels reads and changes the
		// radio buttons.
		this.initViews();
		this.initPayChannels();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onEvent(ChargeWalletActivity.this, "chongzhiceng_dismiss");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is cleared before finishing so that it closes the screen only once per time it
		// is set.
		if (UtilSharedPreference.getBooleanValue(this, "weixin")) {
			UtilSharedPreference.saveBoolean(this, "weixin", false);
			finish();
		}
	}

}
