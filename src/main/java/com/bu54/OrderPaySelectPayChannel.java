/*
 * Lets the user pay one order by combining a coupon, the account bursary, the account balance and
 * one outside channel: Alipay, UnionPay, WeChat or offline payment. On create, the order detail is
 * requested, and its callback fills the header and then loads the coupon list; each onStart
 * reloads the account info (bursary, balance, pay password). goPay first runs getSelectBalance,
 * which splits the order into coupon, bursaryMoney, balanceMoney and the remainder mTradePriceTmp,
 * and then calls one pay method directly or after the password screen. A password result of 111 in
 * onActivityResult resumes the method that matches the request code. Payment results come back by
 * three routes: mHandler for Alipay, the "pay_result" extra for UnionPay, and the "weixin"
 * shared-preference flag read in onStart for WeChat.
 */
package com.bu54;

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
import com.bu54.net.vo.UserCouponListVO;
import com.bu54.net.vo.UserCouponVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.vo.WxOrderPushPayResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.bu54.pay.PayHelper;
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
import java.util.Locale;

public class OrderPaySelectPayChannel extends BaseActivity implements OnClickListener,
OnCheckedChangeListener
{
	
    public static final int RESULT_CODE_PAY_SUCCESS = 12;// 支付成功
    private static final int REQUEST_CODE_GO_INVOIVESETTING = 11; // 去发票设置。
    /**
     * Channel codes that getPayChannleType returns and goPay branches on; the codes 1, 2, 3 and 7
     * are outside channels, and 4, 5 and 6 are account deductions alone.
     */
    private static final int PAY_CHANNLE_ALIPAY = 1; //支付宝支付
    private static final int PAY_CHANNLE_YINLIAN = 2;//银联支付
    private static final int PAY_CHANNLE_OFFLINE = 3;//线下支付
    private static final int PAY_CHANNLE_YUE = 4;//余额支付
    private static final int PAY_CHANNLE_ZHUXUEJIN = 5;//助学金支付
    private static final int PAY_CHANNLE_TOTAL = 6;//余额和助学金一起支付
    /**
     * Returned when no channel and no deduction is checked; goPay then shows the pay_notice string
     * and stops.
     */
    private static final int PAY_CHANNLE_NO = 0;
    private static final int PAY_CHANNLE_WINXIN = 7;
    
	/**
	 * Row that opens the "other payment" dialog, which is the only way to pick offline payment.
	 */
	private RelativeLayout rlOtherType;
    private TextView mTradeNumTextView;
    private TextView mpay_total;
    private CheckBox mFaPiaoCheckBox;

    /**
     * Balance-deduction box and UnionPay box; the UnionPay box is one of three channel boxes that
     * onCheckedChanged keeps mutually exclusive.
     */
    private CheckBox mBalancepayBalanceCheckBox,mPaychannleYinlianRadio;// 余额
    private Button mConfirmPayButton;
    private TextView mInvoiceResultType;
    private TextView mInvoiceResultHead;
    private TextView mInvoiceResultAddress;
    private TextView mInvoiceResultCode;
    private TextView mInvoiceResultContent;
    private LinearLayout mInvoiceDetailLayout;
    /**
     * Full order amount: parsed from the "tradePrice" extra first, then replaced by the order
     * detail amount in initValue.
     */
    private double mTradePrice;  
    /**
     * Coupon value in whole units, because the coupon money is cast to int before it is stored, so
     * "12.8" becomes 12.
     */
    private double mSaleMoney; 
   
    private String mTradeNum; // 交易号
   
    private TextView mTextViewTitle;
    private TextView mTextViewPrice;
    // banner 下面的描述
    private TextView mTextViewOrderDetail;

    private CheckBox mBalancepayZhuxueCheckBox;// 助学金
    private TextView mPriceTextView;// 实际价格
    private TextView tvCouponNum;
    private TextView tvCouponsNum;
    /**
     * Stays null until the detail request succeeds; initValue fills the header only when it is
     * set.
     */
    private PayOrderResponseVO mOrderDetail;
    private CheckBox mPaychannleWinxinRadio;
    private TextView tvOtherType;
    private LinearLayout llCoupon;
    /**
     * Part of the order taken from the bursary, set by getSelectBalance and sent in every pay
     * request that has account info.
     */
    private double bursaryMoney;
    /**
     * Part of the order taken from the balance, set by getSelectBalance next to bursaryMoney.
     */
    private double balanceMoney;
    private String stipend;
    private CheckBox mPaychannleAlipayRadio;// 选择支付
    /**
     * WeChat API created in onCreate with no app id; weixinPay registers the app id that the
     * server response returns before it sends the request.
     */
    private IWXAPI api;
    /**
     * Spendable balance, computed as amount minus preamount and rounded to two decimals in
     * proceessUserAccountInfoResponse.
     */
    private double account_balance;
    private String mTeacherId;
    private String userId;
    /**
     * Working remainder: reset from mTradePrice, then reduced by the coupon, the bursary and the
     * balance in that order; the outside-channel requests send it as the order amount.
     */
    private double mTradePriceTmp;
    private TextView tvPrompt;
    /**
     * True only after offline is chosen in the dialog; checking any online channel clears it, and
     * getPayChannleType reads it ahead of WeChat.
     */
    private boolean isOtherType;
    
    /**
     * Logged-in account, read again in each onStart; when it is null, the pay requests fall back
     * to userId.
     */
    Account mAccount;
    /**
     * Page number handed to SelectCouponActivity and taken back from its result; it starts at 2.
     */
    int  page=2;    
    /**
     * The "other payment" dialog, kept so that its item click can close it.
     */
    CustomDialog create = null;
	/**
	 * Set from the intent flag, or true when the order detail type is "4"; it is passed to
	 * PayResultActivity on an Alipay failure.
	 */
	private boolean isYuyueOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// initView must run before initValue, because initValue writes into the views that
		// initView looks up.
		setContentView(R.layout.orderpay_select_paychannle);
		
		//微信支付成功标志，置为true后在onStart()里处理并重置为false。
        UtilSharedPreference.saveBoolean(this, "weixin", false);
        
		// The account is read here and again in onStart, so that a login done from this screen
		// takes effect when the user returns.
		GlobalCache instance = GlobalCache.getInstance();
		mAccount = instance.getAccount();
		
		MobclickAgent.onEvent(this, "enter_payOrder");
		MobclickAgent.onEvent(this, "enter_order_pay");

		
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this,null);
		
		Intent intent = getIntent();
		if (intent !=null) {
			// The extra key is spelled "tadeNum"; callers must use that exact key.
			mTradeNum = intent.getStringExtra("tadeNum");
			String money = intent.getStringExtra("tradePrice");
			if (money !=null) {
				// A missing price leaves mTradePrice at 0 until the detail arrives; a non-numeric
				// string throws NumberFormatException here.
				mTradePrice = Double.parseDouble(money);
			}
			mTeacherId = intent.getStringExtra("teacherId");
			userId = intent.getStringExtra("userId");
			isYuyueOrder = intent.getBooleanExtra("isYuyueOrder", false);
		}
		initView();
		// On this first call mOrderDetail is still null, so only the trade number and the intent
		// price are shown.
		initValue();
		// The detail callback runs initValue again and then requests the coupons, so the coupon
		// list always loads after the order detail.
		RequestOrderDetail(mTradeNum);
	}

	private void initView() {
		llCoupon = (LinearLayout) findViewById(R.id.ll_sale_quan);
		llCoupon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The coupon picker opens only when at least one coupon exists; its result comes
				// back with result code 211.
				if (userCouponList != null && userCouponList.getList() != null && userCouponList.getList().size() > 0) {
					//如果优惠券列表不为空
            		MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "payOrder_choseCoupon");
					Intent intent = new Intent(OrderPaySelectPayChannel.this, SelectCouponActivity.class);
	            	intent.putExtra("order_id", mTradeNum);
	            	intent.putExtra("couponList", userCouponList.getList());
	            	// The user id comes from the logged-in account first, then from userId; with
	            	// neither, no "user_id" extra is sent.
	            	if (mAccount != null) {
	            		intent.putExtra("user_id", mAccount.getUserId()+"");
	            	} else if (userId != null) {
	            		intent.putExtra("user_id", userId);
	            	}
	            	intent.putExtra("page", page);
	            	startActivityForResult(intent, 100);
				}
				
			}
		});
		
		rlOtherType = (RelativeLayout) findViewById(R.id.rl_type);
		// The dialog's only item chooses offline payment: it sets isOtherType and unchecks all
		// three online channels.
		rlOtherType.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final CustomDialog.Builder builder = new CustomDialog.Builder(OrderPaySelectPayChannel.this);
                final View view = View.inflate(OrderPaySelectPayChannel.this, R.layout.other_type_item, null);

                builder.setContentView(view);
                builder.setTitle("其他支付方式");
                TextView tvContent = (TextView) view.findViewById(R.id.tv);
                tvContent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// create is assigned right after builder.create(), before show, so it is
						// set before the item can be clicked.
						if (create != null) {
							isOtherType = true;
							tvOtherType.setText("线下支付");
							mPaychannleYinlianRadio.setChecked(false);
							mPaychannleAlipayRadio.setChecked(false);
							mPaychannleWinxinRadio.setChecked(false);
							create.cancel();
							create.dismiss();
						}
					}
				});
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
               create = builder.create();
               create.show();
			}
		});
		tvOtherType= (TextView) findViewById(R.id.tv_type);
		tvCouponsNum = (TextView) findViewById(R.id.tv_coupons_num);
		tvCouponNum= (TextView) findViewById(R.id.tv_sale_num);
		mTradeNumTextView = (TextView) findViewById(R.id.order_tradeNum);
		mpay_total= (TextView) findViewById(R.id.pay_total);
		
		mPriceTextView = (TextView) findViewById(R.id.order_Price);
		
		mBalancepayZhuxueCheckBox = (CheckBox) findViewById(R.id.balancepay_zhuxue_checkBox);
		mBalancepayZhuxueCheckBox.setOnCheckedChangeListener(this);

		mBalancepayBalanceCheckBox = (CheckBox) findViewById(R.id.balancepay_balance_checkBox);
		mBalancepayBalanceCheckBox.setOnCheckedChangeListener(this);
		tvPrompt = (TextView) findViewById(R.id.prompt);

		mPaychannleAlipayRadio = (CheckBox) findViewById(R.id.paychannle_alipayRadio);
		mPaychannleAlipayRadio.setOnCheckedChangeListener(this);
		mPaychannleYinlianRadio =(CheckBox) findViewById(R.id.paychannle_yinlianRadio);
		mPaychannleYinlianRadio.setOnCheckedChangeListener(this);
		mPaychannleWinxinRadio = (CheckBox) findViewById(R.id.paychannle_weixinRadio);
		 // The WeChat box is shown only when the "isWeixinOk" preference is true; its listener is
		 // attached either way.
		 boolean booleanValue2 = UtilSharedPreference.getBooleanValue(this, "isWeixinOk");
		if (booleanValue2) {
			mPaychannleWinxinRadio.setVisibility(View.VISIBLE);
		} else {
			mPaychannleWinxinRadio.setVisibility(View.GONE);
		}
		mPaychannleWinxinRadio.setOnCheckedChangeListener(this);
		
		mFaPiaoCheckBox = (CheckBox) findViewById(R.id.fapiaoCheckBox);
		mFaPiaoCheckBox.setOnCheckedChangeListener(this);

		mInvoiceDetailLayout = (LinearLayout) findViewById(R.id.invoiceDetailLayout);
		mInvoiceResultType = (TextView) findViewById(R.id.invoiceResult_type);
		mInvoiceResultHead = (TextView) findViewById(R.id.invoiceResult_head);
		mInvoiceResultContent = (TextView) findViewById(R.id.invoiceResult_content);
		mInvoiceResultAddress = (TextView) findViewById(R.id.invoiceResult_address);
		mInvoiceResultCode = (TextView) findViewById(R.id.invoiceResult_code);
		mConfirmPayButton = (Button) findViewById(R.id.confirmPayButton);
		mConfirmPayButton.setOnClickListener(this);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewPrice = (TextView) findViewById(R.id.textview_price);
		mTextViewOrderDetail = (TextView) findViewById(R.id.textview_order_detail);
	}

	/**
	 * Invoice id returned by InvoiceSetting as the "pid" extra and sent by sendInvoices(1); it
	 * stays 0 until an invoice is set.
	 */
	private int pid;
	
	@Override
	protected void onStart() {
		// Runs on every return to this screen: from login, from the password screens and from the
		// WeChat client.
		super.onStart();
		GlobalCache instance = GlobalCache.getInstance();
		mAccount = instance.getAccount();
		// 微信支付是否成功
		boolean booleanValue = UtilSharedPreference.getBooleanValue(this, "weixin");
		// The WeChat success flag is cleared before paySuccess, so the success screen opens only
		// once per payment.
		if (booleanValue) {
		   // 变为false
		    UtilSharedPreference.saveBoolean(this, "weixin", false);
			paySuccess();
		}

		//如果没有登录
		if (GlobalCache.getInstance().isLogin()) {
			// The login prompt appears only when logged out; tapping it opens LoginActivity, and
			// the next onStart reloads the account.
			tvPrompt.setVisibility(View.GONE);
		} else {
			tvPrompt.setVisibility(View.VISIBLE);
			tvPrompt.setText(Html.fromHtml("您还没有登录，看不到助学金和余额哦\n<font color=\"#F39700\">点击这里马上登录</font>"));
			tvPrompt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(OrderPaySelectPayChannel.this, LoginActivity.class);
					startActivity(i);
				}
			});
		}
		// Reloads the bursary and balance each time; it does nothing when no account is logged in.
		getUserInfor();
	}
	
	private void initValue()
	{
		// The left area of the action bar just closes this screen.
		mcustab.init(this,getSupportActionBar(), 5);
		mcustab.setTitleText("信息确认");

		mcustab.getleftlay().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		
		// Runs twice: once with the intent values and once after the order detail loads.
		mTradeNumTextView.setText("订单号："+mTradeNum);
		mPriceTextView.setText("金额： ￥" + mTradePrice);
		if (mOrderDetail != null) {
			mTextViewTitle.setText(mOrderDetail.getTeacherName() + "(" + mOrderDetail.getNewgrade() + mOrderDetail.getSubjectName() + ")");
			mTextViewPrice.setText("￥" + mOrderDetail.getUnit_price() + "/小时");
			mTextViewOrderDetail.setText(Html.fromHtml("共<font color='#F39700'>" + mOrderDetail.getTotal_hours() + "小时</font>课时数，合计<font color='#F39700'>" + mOrderDetail.getAmount() + "</font>元"));
			mTeacherId = mOrderDetail.getTeacherId();
			// The detail amount replaces the intent price; Double.valueOf throws if the amount
			// string is not numeric.
			mTradePrice= Double.valueOf(mOrderDetail.getAmount());
			isYuyueOrder = "4".equalsIgnoreCase(mOrderDetail.getType());
			// The student id from the detail becomes the fallback user id for requests made while
			// logged out.
			userId = mOrderDetail.getStudentUserId();
		}

	}

	private CustomActionbar mcustab = new CustomActionbar();
	/**
	 * Receives the Alipay result that PayHelper.payByAlipay posts; only what == 1 is handled.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 检查是否成功
			switch (msg.what) {
			case 1: {
				try {
					String strRet = (String) msg.obj;
					// Takes the text between "resultStatus={" and "};memo=". For example
					// "resultStatus={9000};memo={}" gives "9000"; if a marker is missing,
					// substring throws and the catch below drops the result.
					String tradeStatus = "resultStatus={";
					int imemoStart = strRet.indexOf("resultStatus=");
					imemoStart += tradeStatus.length();
					int imemoEnd = strRet.indexOf("};memo=");
					tradeStatus = strRet.substring(imemoStart, imemoEnd);
					// "9000" opens the success screen and sets "isDeleteSuccess"; "4000" does
					// nothing; any other status opens PayResultActivity with type 2.
					if (tradeStatus.equals("9000")) {
						Toast.makeText(OrderPaySelectPayChannel.this, "支付成功", Toast.LENGTH_LONG).show();
                        paySuccess();
                        UtilSharedPreference.saveBoolean(OrderPaySelectPayChannel.this, "isDeleteSuccess", true);
					} else if (tradeStatus.equals("4000")) {
						// 4000 不做处理
					} else {
						Intent i = new Intent(OrderPaySelectPayChannel.this, PayResultActivity.class);
						i.putExtra("type", 2);
						i.putExtra("isYuyueOrder", isYuyueOrder);
						startActivity(i);
					}
				} catch (Exception ex) {

				}
			}
				break;

			}
		}
	};
	
	@Override
	public void onClick(View arg0) {
        MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "qrzfbtn");

		goPay();
	}
	
	/**
	 * Callback for sendInvoices; on success it only prints the response.
	 */
	BaseRequestCallback mCallback = new BaseRequestCallback() {
		
		@Override
		public void onSuccess(int status, Object object) {
			PayOrderInvoicesVO response = (PayOrderInvoicesVO) object;
			System.out.println(response);
		}
		
	};

	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean checked) {
	    
		// This local pid is the id of the changed view and is separate from the invoice pid field.
		int pid = arg0.getId();

		// 支付渠道只处理选中；发票、余额和助学金选中和取消都处理
		if (!checked && pid != R.id.fapiaoCheckBox && pid != R.id.balancepay_balance_checkBox
				&& pid != R.id.balancepay_zhuxue_checkBox) {
			// Unchecks of channel boxes stop here, so each setChecked(false) made in the branches
			// below re-enters this method and ends at once.
			return;
		}

		if (pid == R.id.paychannle_alipayRadio) {
			// Checking Alipay clears the offline choice and unchecks the other two channels, so at
			// most one channel stays selected.
			isOtherType = false;
			tvOtherType.setText("");
			mPaychannleYinlianRadio.setChecked(false);
			mPaychannleWinxinRadio.setChecked(false);
			if (checked) {
		        MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "payOrder_otherPay");
			}
		} else if (pid == R.id.paychannle_yinlianRadio) {
			isOtherType = false;
			tvOtherType.setText("");
			mPaychannleAlipayRadio.setChecked(false);
			mPaychannleWinxinRadio.setChecked(false);
			if (checked) {
		        MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "payOrder_otherPay");
			}
		}else if (pid == R.id.paychannle_weixinRadio) {
			// The WeChat branch clears the same state as the other two channels; its two
			// setChecked(false) calls are ordered differently but end in the same state.
			mPaychannleYinlianRadio.setChecked(false);
			isOtherType = false;
			tvOtherType.setText("");
			mPaychannleAlipayRadio.setChecked(false);
			if (checked) {
		        MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "payOrder_otherPay");
			}
		}
		else if (pid == R.id.fapiaoCheckBox) {
			// Checking opens invoice settings and posts status 1 with the current pid; unchecking
			// posts status 2 and hides the invoice details.
			if (checked) {
				geInvoiceInfor();
				sendInvoices(1);
			} else {
				sendInvoices(2);
				mInvoiceDetailLayout.setVisibility(View.GONE);
			}

		}else if (pid == R.id.balancepay_balance_checkBox || pid == R.id.balancepay_zhuxue_checkBox) {
			// While logged out, checking a deduction box opens login and unchecks the box; the
			// uncheck re-enters this method, and the total is recomputed there too.
			if (pid == R.id.balancepay_zhuxue_checkBox) {
				if (!GlobalCache.getInstance().isLogin() && checked) {
					Intent i = new Intent(OrderPaySelectPayChannel.this, LoginActivity.class);
					startActivity(i);
					mBalancepayZhuxueCheckBox.setChecked(false);
				}
				if(checked){
					MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "payOrder_stipendAndAccountBalance");
			        MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "payOrder_zhuXueJinPayPass");
				}
				setPirceText();
			}else if (pid == R.id.balancepay_balance_checkBox) {
				if (!GlobalCache.getInstance().isLogin() && checked) {
					Intent i = new Intent(OrderPaySelectPayChannel.this, LoginActivity.class);
					startActivity(i);
					mBalancepayBalanceCheckBox.setChecked(false);
				}
				setPirceText();
				if(checked){
					MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "payOrder_stipendAndAccountBalance");
		        MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "payOrder_yuEPayPass");
		    	}
			}

		}
		
	}

	/**
	 * 提交订单发票状态，1 为开发票
	 */
	private void sendInvoices(int statue) {
		// Posts the invoice state for this order; only status 1 carries pid, any other status
		// sends the order id alone.
		String httpUrl = "api/second/user/payorder/invoices";
	
		PayOrderInvoicesVO zrequest = new PayOrderInvoicesVO();
		zrequest.setOrder_id(mTradeNum);
		
		if(1==statue){
			zrequest.setPid(pid);
		}
		
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setObjId("PayOrderInvoicesVO");
		zJsonRequest.setData(zrequest);

		HttpUtils_2.httpPost(this, httpUrl, zJsonRequest, mCallback);
		
	}

	private void goPay() {
		// Resets the remainder first, because getSelectBalance subtracts the coupon and the
		// deductions from it.
		mTradePriceTmp = mTradePrice;
		// Sum of the full selected bursary and balance, not capped at the order; it also sets
		// bursaryMoney, balanceMoney and mTradePriceTmp.
		double tatal = getSelectBalance();
		
		// Any deduction needs a pay password; with account info present but no password set, the
		// user is asked to create one and the payment stops.
		if (tatal != 0 ) {//是否选个人账户余额
			if (mUserAccountInfoResponse != null && (mUserAccountInfoResponse.getPay_pwd() == null || "".equalsIgnoreCase(mUserAccountInfoResponse.getPay_pwd()))) {
				noticeUserSettingPWD();
				return;
			}
		}
		// Password-check screen shared by every branch; the request code tells onActivityResult
		// which payment to resume.
		Intent intent = new Intent(this, AddCardActivity.class);
		intent.putExtra("type", 3);
		// d is the price left after the coupon, rounded to two decimals and never below 0; for
		// example 150.5 minus a coupon of 20 gives 130.5.
		double d  = 0;
		if (mTradePrice < mSaleMoney) {
			d = 0;
		} else {
			BigDecimal d1 = new BigDecimal(mTradePrice);
			BigDecimal d2 = new BigDecimal(mSaleMoney);
			d = d1.subtract(d2).doubleValue();
			DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
			String format = df.format(d);
			d = Double.parseDouble(format);
		}
		// When the deductions cannot cover d, a channel must pay the rest. For example, price 100
		// with balance 30 checked gives tatal 30 < 100, balanceMoney 30 and a remainder of 70.
		if (tatal < d) {//用户余额支付不足时，让用户选择在线支付的方式
			int channel = this.getPayChannleType();
			// Each deduction-only code means no channel was picked, so a notice is shown and
			// nothing is sent.
			if (getPayChannleType() == PAY_CHANNLE_NO) {
				Toast.makeText(this, getResources().getString(R.string.pay_notice), Toast.LENGTH_SHORT).show();
				return;
			}else if (PAY_CHANNLE_TOTAL == getPayChannleType()) {
				Toast.makeText(this, getResources().getString(R.string.addOtherChannleTip), Toast.LENGTH_SHORT).show();
				return;
			}else if (PAY_CHANNLE_YUE == getPayChannleType()){
				Toast.makeText(this, getResources().getString(R.string.yue_notice), Toast.LENGTH_SHORT).show();
				return;
			}else if (PAY_CHANNLE_ZHUXUEJIN == getPayChannleType()){
				Toast.makeText(this, getResources().getString(R.string.addOtherChannleTip), Toast.LENGTH_SHORT).show();
				return;
			}else{
				switch(channel){
				case PAY_CHANNLE_ALIPAY: {
					MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "alipayBtn");
					// With no deduction the channel is called directly; otherwise the password
					// screen comes first, with request code 98.
					if (tatal <= 0) {//直接支付
						alipay();	
					} else {
				        MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "payOrder_verifyPayPass");
						startActivityForResult(intent, 98);
					}
				}
				break;
				//银联支付
				case PAY_CHANNLE_YINLIAN: {
					MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "upayBtn");
					if (tatal <= 0) {//直接支付
						yinlianPay();
					} else {
				        MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "payOrder_verifyPayPass");
						startActivityForResult(intent, 97);
					}
				}
				break;
				//线下支付
				case PAY_CHANNLE_OFFLINE: {
					MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "offlinePay");
					if (tatal <= 0) {//直接支付
						// Offline payment always goes through a confirmation dialog, which opens
						// the password screen (request 96) only when deductions are used.
						this.showOfflinePayRemind(false);
					} else {
						this.showOfflinePayRemind(true);
					}
				}
				break;
				//微信支付
				case PAY_CHANNLE_WINXIN: {
					if (tatal <= 0) {//直接支付
						weixinPay();
					} else {
				        MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "payOrder_verifyPayPass");
						startActivityForResult(intent, 95);
					}
				}
				break;
				}
			}
		} else {
			// Reached when the deductions cover the rest; tatal is 0 here only when d is 0, for
			// example when a coupon covers the whole price, so no password is asked.
			if (tatal == 0) {//0、 直接支付
				balancePay();
			} else {//验证密码支付
		        MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "payOrder_verifyPayPass");
				startActivityForResult(intent, 99);
			}
		}
	}
	
	private int getPayChannleType(){
		// Priority order: Alipay, UnionPay, offline, WeChat, then both deductions, balance only,
		// bursary only, none. For example, with the balance and WeChat both checked, the result is
		// WeChat.
		return mPaychannleAlipayRadio.isChecked() ? PAY_CHANNLE_ALIPAY : mPaychannleYinlianRadio.isChecked() ? PAY_CHANNLE_YINLIAN : isOtherType ? PAY_CHANNLE_OFFLINE : mPaychannleWinxinRadio.isChecked() ? PAY_CHANNLE_WINXIN : mBalancepayZhuxueCheckBox.isChecked() && mBalancepayBalanceCheckBox.isChecked() ? PAY_CHANNLE_TOTAL : mBalancepayBalanceCheckBox.isChecked() ? PAY_CHANNLE_YUE : mBalancepayZhuxueCheckBox.isChecked() ?  PAY_CHANNLE_ZHUXUEJIN : PAY_CHANNLE_NO;
	}
	
	// 余额支付
	private void balancePay() {
		// A balance payment needs the account info; without it, a toast is shown and no request is
		// sent.
		BalancePayRequest balancePayRequest = new BalancePayRequest();
		if (mUserAccountInfoResponse != null) {
			showProgressDialog();
			balancePayRequest.setCouponIds(saleList);
			// Sends the raw balance and bursary strings along with the deducted parts that
			// getSelectBalance computed.
			balancePayRequest.setBalance(mUserAccountInfoResponse.getAmount());
			balancePayRequest.setBalanceMoney("" + balanceMoney);
			balancePayRequest.setBursary(mUserAccountInfoResponse.getBursary());
			balancePayRequest.setBursaryMoney("" + bursaryMoney);
			balancePayRequest.setOrderid(mTradeNum);
			balancePayRequest.setTeacherId(mTeacherId);
			if (mAccount != null) {
				balancePayRequest.setUserId(mAccount.getUserId()+"");
			} else if (userId != null) {
				balancePayRequest.setUserId(userId);
			}
		}else {
			Toast.makeText(this, "获取用户信息为空", Toast.LENGTH_SHORT).show();
			return;
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(balancePayRequest);
		HttpUtils_2.httpPost(this, "api/user/pay/balancePay/", zJsonRequest,
				new BaseRequestCallback() {
					@Override
					public void onSuccess(int status, Object object) {
						dismissProgressDialog();
						Toast.makeText(OrderPaySelectPayChannel.this, "余额支付成功", Toast.LENGTH_SHORT).show();
                        // Success opens the result screen and finishes; "isDeleteSuccess" is set
                        // after that call but still runs in this callback.
                        paySuccess();
                        UtilSharedPreference.saveBoolean(OrderPaySelectPayChannel.this, "isDeleteSuccess", true);
					}
					
					@Override
					public void onError(int status, String msg) {
						super.onError(status, msg);
						dismissProgressDialog();
						Toast.makeText(OrderPaySelectPayChannel.this, "余额支付失败，" + msg, Toast.LENGTH_SHORT).show();
					}
		});
	}
	
	private void weixinPay() {
        // The amounts sent here are the ones left by goPay's getSelectBalance, so this method must
        // run after goPay, either directly or through the password result.
        MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "payOrder_chatPayPass");

		OrderPushPayRequest orderPushPayRequest = new OrderPushPayRequest();
		// With account info, the computed deductions are sent; without it, the deductions are "0"
		// and the user id comes only from userId.
		if (mUserAccountInfoResponse != null) {
			showProgressDialog();
			orderPushPayRequest.setCouponIds(saleList);
			orderPushPayRequest.setBalance(""+balanceMoney);
			orderPushPayRequest.setCouponIds(saleList);
			orderPushPayRequest.setBeforeorderNum("");
			orderPushPayRequest.setBursary(bursaryMoney+"");
			orderPushPayRequest.setOrderamount(""+ mTradePriceTmp);
			orderPushPayRequest.setOrderdescription("订单描述文案");
			orderPushPayRequest.setOrderid(mTradeNum);
			orderPushPayRequest.setTeacheraId(mTeacherId);
			orderPushPayRequest.setTranstype("01");
			if (mAccount != null) {
				orderPushPayRequest.setUserid(mAccount.getUserId()+"");
			} else if (userId != null) {
				orderPushPayRequest.setUserid(userId);
			}
		}else {
			// Logged in but with no account info yet loaded, nothing is sent, so the logged-in
			// user's deductions are not dropped.
			if (GlobalCache.getInstance().isLogin()) {
				Toast.makeText(this, "获取用户信息为空", Toast.LENGTH_SHORT).show();
				return;
			}
			 showProgressDialog();
				if (userId != null) {
					orderPushPayRequest.setUserid(userId);
				}
			orderPushPayRequest.setCouponIds(saleList);
			orderPushPayRequest.setBalance("0");
			orderPushPayRequest.setBeforeorderNum("");
			orderPushPayRequest.setBursary("0");
			orderPushPayRequest.setOrderamount(mTradePriceTmp+"");
			orderPushPayRequest.setOrderdescription("订单描述文案");
			orderPushPayRequest.setOrderid(mTradeNum);
			orderPushPayRequest.setTeacheraId(mTeacherId);
			orderPushPayRequest.setTranstype("01");
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(orderPushPayRequest);
		HttpUtils_2.httpPost(this, "api/user/pay/wxPayOrder/", zJsonRequest,
				new BaseRequestCallback() {
			
			@Override
			public void onSuccess(int status, Object object) {
				dismissProgressDialog();
				// Copies the server's signed fields into a PayReq and registers the returned app
				// id before sendReq; the result comes back through the "weixin" flag read in
				// onStart.
				WxOrderPushPayResponse orderPushPayResponse = (WxOrderPushPayResponse) object;
				if (orderPushPayResponse != null) {
					PayReq req = new PayReq();
		            req.appId = orderPushPayResponse.getAppid();
		            req.partnerId = orderPushPayResponse.getPartnerid();
		            req.prepayId = orderPushPayResponse.getPrepayid();
		            req.nonceStr = orderPushPayResponse.getNoncestr();
		            req.timeStamp = orderPushPayResponse.getTimestamp();
		            req.packageValue = orderPushPayResponse.getPackages();
		            req.sign = orderPushPayResponse.getSign();
		            api.registerApp(req.appId);
		            api.sendReq(req);
		            
				}
			}
			
			@Override
			public void onError(int status, String msg) {
				super.onError(status, msg);
				dismissProgressDialog();
				Toast.makeText(OrderPaySelectPayChannel.this, "支付失败，" + msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 银联支付创建订单
	 */
	private void yinlianPay(){
		// Builds the same request shape as weixinPay, but posts it to the UnionPay order endpoint.
		OrderPushPayRequest orderPushPayRequest = new OrderPushPayRequest();
		if (mUserAccountInfoResponse != null) {
			showProgressDialog();
			orderPushPayRequest.setCouponIds(saleList);
			orderPushPayRequest.setBalance(""+balanceMoney);
			orderPushPayRequest.setBeforeorderNum("");
			orderPushPayRequest.setBursary(bursaryMoney+"");
			orderPushPayRequest.setOrderamount(""+ mTradePriceTmp);
			orderPushPayRequest.setOrderdescription("订单描述文案");
			orderPushPayRequest.setOrderid(mTradeNum);
			orderPushPayRequest.setTeacheraId(mTeacherId);
			orderPushPayRequest.setTranstype("01");
			if (mAccount != null) {
				orderPushPayRequest.setUserid(mAccount.getUserId()+"");
			} else if (userId != null) {
				orderPushPayRequest.setUserid(userId);
			}
		}else {
			if (GlobalCache.getInstance().isLogin()) {
				Toast.makeText(this, "获取用户信息为空", Toast.LENGTH_SHORT).show();
				return;
			}
			 showProgressDialog();
				if (userId != null) {
					orderPushPayRequest.setUserid(userId);
				}
			orderPushPayRequest.setCouponIds(saleList);
			orderPushPayRequest.setBalance("0");
			orderPushPayRequest.setBeforeorderNum("");
			orderPushPayRequest.setBursary("0");
			orderPushPayRequest.setOrderamount(mTradePriceTmp+"");
			orderPushPayRequest.setOrderdescription("订单描述文案");
			orderPushPayRequest.setOrderid(mTradeNum);
			orderPushPayRequest.setTeacheraId(mTeacherId);
			orderPushPayRequest.setTranstype("01");
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(orderPushPayRequest);
		HttpUtils_2.httpPost(this, "api/user/pay/newUnPayOrder/", zJsonRequest,
				new BaseRequestCallback() {
					
					@Override
					public void onSuccess(int status, Object object) {
						dismissProgressDialog();
						OrderPushPayResponse orderPushPayResponse = (OrderPushPayResponse) object;
						// The returned tn starts the UnionPay plugin; its outcome arrives in
						// onActivityResult as the "pay_result" extra.
						if (orderPushPayResponse != null) {
							// 通过银联工具类启动支付插件
							UPPayAssistEx.startPayByJAR(OrderPaySelectPayChannel.this, PayActivity.class, null, null,
									orderPushPayResponse.getTn(), "00");
						}
					}
					
					@Override
					public void onError(int status, String msg) {
						super.onError(status, msg);
						dismissProgressDialog();
						Toast.makeText(OrderPaySelectPayChannel.this, "支付失败，" + msg, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * 支付宝付款创建订单
	 */
	private void alipay(){
		// The application name is used as a prefix for both the body and the subject of the order.
		AlipayOrderRequest alipayOrderRequest = new AlipayOrderRequest();
		String appName = Bu54Application.getInstance()
				.getApplicationContext().getResources()
				.getString(R.string.app_name);
		if (mUserAccountInfoResponse != null) {
			showProgressDialog();
			alipayOrderRequest.setCouponIds(saleList);
			alipayOrderRequest.setBalance(""+balanceMoney);
			alipayOrderRequest.setBody(appName + "订单支付");
			alipayOrderRequest.setBursary(bursaryMoney+"");
			alipayOrderRequest.setTeacheraId(mTeacherId);
			alipayOrderRequest.setOrderamount(""+ mTradePriceTmp);
			alipayOrderRequest.setOrderid(mTradeNum);
			alipayOrderRequest.setSubjectName(appName + "账户充值");
			if (mAccount != null) {
				alipayOrderRequest.setUserid(mAccount.getUserId()+"");
			} else if (userId != null) {
				alipayOrderRequest.setUserid(userId);
			}
		}else {
			if (GlobalCache.getInstance().isLogin()) {
				Toast.makeText(this, "获取用户信息为空", Toast.LENGTH_SHORT).show();
				return;
			}
			 showProgressDialog();
				if (userId != null) {
					alipayOrderRequest.setUserid(userId);
				}
			alipayOrderRequest.setCouponIds(saleList);
			alipayOrderRequest.setBalance("0");
			alipayOrderRequest.setBody(appName + "订单支付");
			alipayOrderRequest.setBursary("0");
			alipayOrderRequest.setTeacheraId(mTeacherId);
			alipayOrderRequest.setOrderamount(mTradePriceTmp+"");
			alipayOrderRequest.setOrderid(mTradeNum);
			alipayOrderRequest.setSubjectName(appName + "账户充值");
			
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(alipayOrderRequest);
		HttpUtils_2.httpPost(OrderPaySelectPayChannel.this, "api/user/pay/alipayOrderPushDD/", zJsonRequest,
				new BaseRequestCallback() {
					@Override
					public void onSuccess(int status, Object object) {
						dismissProgressDialog();
						OrderPushPayResponse orderPushPayResponse = (OrderPushPayResponse) object;
						// The returned tn is handed to PayHelper together with mHandler, which
						// receives the outcome as message 1.
						if (orderPushPayResponse != null) {
							
							PayHelper.payByAlipay(OrderPaySelectPayChannel.this, mHandler, orderPushPayResponse.getTn());
						}
					}
					
					@Override
					public void onError(int status, String msg) {
						super.onError(status, msg);
						dismissProgressDialog();
						Toast.makeText(OrderPaySelectPayChannel.this, "支付失败，" + msg, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	// 线下支付
	private void offLinePay() {
		// Offline orders send the raw balance and bursary strings, the deducted parts, and the
		// remainder as the money.
		OfflinePayPayRequest offlinePayPayRequest = new OfflinePayPayRequest();
		if (mUserAccountInfoResponse != null) {
			showProgressDialog();
			offlinePayPayRequest.setCouponIds(saleList);
			offlinePayPayRequest.setBalance(mUserAccountInfoResponse.getAmount());
			offlinePayPayRequest.setBalanceMoney("" + balanceMoney);
			offlinePayPayRequest.setBursary(mUserAccountInfoResponse.getBursary());
			offlinePayPayRequest.setBursaryMoney("" + bursaryMoney);
			offlinePayPayRequest.setOrderid(mTradeNum);
			offlinePayPayRequest.setTeacherId(mTeacherId);
			if (mAccount != null) {
				offlinePayPayRequest.setUserId(mAccount.getUserId()+"");
			} else if (userId != null) {
				offlinePayPayRequest.setUserId(userId);
			}

			offlinePayPayRequest.setBeforeorderNum("");
			offlinePayPayRequest.setMoney(""+ mTradePriceTmp);
		}else {
			if (GlobalCache.getInstance().isLogin()) {
				Toast.makeText(this, "获取用户信息为空", Toast.LENGTH_SHORT).show();
				return;
			}
			 showProgressDialog();
				if (userId != null) {
					offlinePayPayRequest.setUserId(userId);
				}
			offlinePayPayRequest.setCouponIds(saleList);
			offlinePayPayRequest.setBalance("0");
			offlinePayPayRequest.setBalanceMoney("0");
			offlinePayPayRequest.setBursary("0");
			offlinePayPayRequest.setBursaryMoney("0");
			offlinePayPayRequest.setOrderid(mTradeNum);
			offlinePayPayRequest.setTeacherId(mTeacherId);
			offlinePayPayRequest.setBeforeorderNum("");
			offlinePayPayRequest.setMoney(""+ mTradePriceTmp);
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(offlinePayPayRequest);
		HttpUtils_2.httpPost(OrderPaySelectPayChannel.this, "api/user/pay/offlinePay/", zJsonRequest,
				new BaseRequestCallback() {
					@Override
					public void onSuccess(int status, Object object) {
                        dismissProgressDialog();
                        UtilSharedPreference.saveBoolean(OrderPaySelectPayChannel.this, "isDeleteSuccess", true);
                        // Success opens PayResultNewActivity with type 0 and finishes this screen.
                        Intent i = new Intent(OrderPaySelectPayChannel.this,PayResultNewActivity.class);
						i.putExtra("type", 0);
						startActivity(i);
						finish();
					}
					
					@Override
					public void onError(int status, String msg) {
						dismissProgressDialog();
						Toast.makeText(OrderPaySelectPayChannel.this, "下单失败" + msg, Toast.LENGTH_SHORT).show();
					}
		});
	}
	
	/**
	 * 线下支付订单提交后的提示，可跳转到我的订单
	 */
	private void unlinePaySuccess(){
		// Shows the dialog only when logged in; it cannot be cancelled, and "my orders" sets
		// result 4611, opens the order list and finishes.
		Account account = GlobalCache.getInstance().getAccount();
		if (account !=null) {
	        CustomDialog.Builder builder = new CustomDialog.Builder(this);
	        builder.setMessage("恭喜，您的订单已经提交。");
	        builder.setTitle("温馨提示");
	        builder.setPositiveButton("我的订单", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int arg1) {
	                dialog.cancel();
	                dialog.dismiss();
	                setResult(4611);
	                Intent intent = new Intent(OrderPaySelectPayChannel.this, MyOrderListActivity.class);
					startActivity(intent);
	                finish();
	            }
	        });
	        final CustomDialog create = builder.create();
	        create.setCancelable(false);
	        create.setCanceledOnTouchOutside(false);
	        create.show();
		}
		
	}
	
	private void paySuccess() {
		// Type 1 on the result screen; finishing means the user does not come back to this payment
		// screen.
		Intent i = new Intent(this, PayResultNewActivity.class);
		i.putExtra("type", 1);
		startActivity(i);
		finish();
	}

	private void showOfflinePayRemind(final boolean isStartPasswd) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确认要进行线下支付吗？  \n如采用线下支付，我们的工作人员会电话联系您。");
		builder.setTitle("温馨提示");
		builder.setPositiveButton(getResources().getString(R.string.sure)
				, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// With deductions, the password screen opens with request 96, and
						// onActivityResult then calls offLinePay; without deductions, offLinePay
						// runs at once.
						if (isStartPasswd) {
							Intent intent = new Intent(OrderPaySelectPayChannel.this, AddCardActivity.class);
							intent.putExtra("type", 3);
							startActivityForResult(intent, 96);
						} else {
							offLinePay();
						}
						arg0.dismiss();
						arg0.cancel();
					}
				})
				.setNegativeButton("取消", null);
		CustomDialog dialog = builder.create();
		dialog.show();
	}
	// 获取用户助学金
	private void getUserInfor() {
		// Requests the account info only when logged in; errors are ignored, so the previous
		// response stays in place.
		UserInfoRequest userInfoRequest = new UserInfoRequest();
		if (mAccount != null) {
			userInfoRequest.setUserId(mAccount.getUserId()+"");
			ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
			zJsonRequest.setData(userInfoRequest);
			HttpUtils_2.httpPost(this, "api/user/pay/accountInfo/", zJsonRequest,
					new BaseRequestCallback() {
						@Override
						public void onSuccess(int status, Object object) {
							mUserAccountInfoResponse = (UserAccountInfoResponse) object;
							proceessUserAccountInfoResponse(mUserAccountInfoResponse);
						}
						
						@Override
						public void onError(int status, String msg) {
						}
					});
		}
	}
	
	/**
	 * Stays null until the account info arrives; the pay methods, goPay and the price code branch
	 * on it.
	 */
	private UserAccountInfoResponse mUserAccountInfoResponse;
	
	private void proceessUserAccountInfoResponse(UserAccountInfoResponse userAccountInfoResponse) {
		if (userAccountInfoResponse != null) {
			// Reads the field, which is the same object the caller passes in.
			stipend = mUserAccountInfoResponse.getBursary();
			DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
			// For example, amount "200.5" and preamount "50" give a spendable balance of 150.5;
			// Locale.US keeps the decimal point parseable on any device locale.
			account_balance = Double.parseDouble(df.format(Double.parseDouble(mUserAccountInfoResponse.getAmount()) - Double.parseDouble(mUserAccountInfoResponse.getPreamount())));
			
			mBalancepayZhuxueCheckBox.setText("助学金(" + stipend + "元)");
			mBalancepayBalanceCheckBox.setText("账户余额 (" + account_balance + "元)");
		}
		
	}
	
	/**
	 * For example: price 100 and coupon 10 leave 90; a bursary of 50 gives bursaryMoney 50 and
	 * leaves 40; a balance of 60 gives balanceMoney 40 and leaves 0; the method returns 110.
	 */
	private double getSelectBalance() {
		double total = 0;
		DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		if (selectedSale != null) {
			mSaleMoney = (int)Double.parseDouble(selectedSale.getMoney());
			saleList = selectedSale.getId();
		}
		BigDecimal d3 = new BigDecimal(mTradePriceTmp);
		BigDecimal d4 = new BigDecimal(mSaleMoney);
		mTradePriceTmp = d3.subtract(d4).doubleValue();
		String dd = df.format(mTradePriceTmp);
		mTradePriceTmp = Double.parseDouble(dd);
		// When the coupon exceeds the price, everything is zeroed and 0 is returned, so goPay
		// sends it through balancePay with no password.
		if(mTradePriceTmp<0){
			mTradePriceTmp= 0;
			bursaryMoney = 0;
			balanceMoney = 0;
			return 0;
		}
		
		if (mBalancepayZhuxueCheckBox.isChecked()) {
			if (mUserAccountInfoResponse != null) {
				// The bursary string is parsed on each call; a non-numeric value throws
				// NumberFormatException.
				double parseDouble = Double.parseDouble(mUserAccountInfoResponse.getBursary());
				total = total + parseDouble;
				if (parseDouble >= mTradePriceTmp) {
					bursaryMoney = mTradePriceTmp;
					mTradePriceTmp = 0;
				}else {
					bursaryMoney = parseDouble;
					BigDecimal d1 = new BigDecimal(mTradePriceTmp);
					BigDecimal d2 = new BigDecimal(parseDouble);
					mTradePriceTmp = d1.subtract(d2).doubleValue();
					String format = df.format(mTradePriceTmp);
					mTradePriceTmp = Double.parseDouble(format);
				}
			}
		}else {
			// Unchecked sources are reset to 0, so earlier attempts leave no stale amounts in the
			// requests.
			bursaryMoney = 0;
		}
		if (mBalancepayBalanceCheckBox.isChecked()) {
			if (mUserAccountInfoResponse != null) {
				double parseDouble = account_balance;
				total = total + parseDouble ;
				if (parseDouble >= mTradePriceTmp) {
					balanceMoney = mTradePriceTmp;
					mTradePriceTmp = 0;
				}else {
					balanceMoney = parseDouble;
					BigDecimal d1 = new BigDecimal(mTradePriceTmp);
					BigDecimal d2 = new BigDecimal(parseDouble);
					mTradePriceTmp = d1.subtract(d2).doubleValue();
					String format = df.format(mTradePriceTmp);
					mTradePriceTmp = Double.parseDouble(format);
				}
			}
		}else {
			balanceMoney = 0;
		}
		return total;
	}
	
	private void geInvoiceInfor() {
		// Existing invoice data is fetched first; success or failure, InvoiceSetting then opens
		// with request code 11, carrying the data only on success.
		showProgressDialog();
		InvoicesVO invoicesVO = new InvoicesVO();
		invoicesVO.setOrder_id(mTradeNum);
		if (mAccount != null) {
			invoicesVO.setCreate_user_id(mAccount.getUserId()+"");
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(invoicesVO);
		HttpUtils_2.httpPost(this, "api/user/invoices/show/", zJsonRequest,
				new BaseRequestCallback() {
			@Override
			public void onSuccess(int status, Object object) {
				dismissProgressDialog();
				InvoicesVO response = (InvoicesVO) object;
				Intent i = new Intent(OrderPaySelectPayChannel.this, InvoiceSetting.class);
				i.putExtra("orderId", mTradeNum);
				i.putExtra("invoiceDetail", response);
				startActivityForResult(i, REQUEST_CODE_GO_INVOIVESETTING);
				
			}
			@Override
			public void onError(int status, String msg) {
				dismissProgressDialog();
				Intent i = new Intent(OrderPaySelectPayChannel.this, InvoiceSetting.class);
				i.putExtra("orderId", mTradeNum);
				startActivityForResult(i, REQUEST_CODE_GO_INVOIVESETTING);
			}
		});
		
	}
	
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Coupon picker result: a null coupon means none is chosen, the updated list replaces the
        // current one, and page is stored for the next open.
        if (arg1 == 211) {//优惠券回调
        	//优惠券使用
        	selectedSale = (UserCouponVO) arg2.getSerializableExtra("couponList");
        	if(userCouponList!=null){
        		userCouponList.setList( (ArrayList<UserCouponVO>) arg2.getSerializableExtra("couponTotalList"));
        	}
        	if (selectedSale == null) {
        		userCouponList.setNum(0);
			}
        	page = arg2.getIntExtra("page", 2);
        	//优惠券处理
        	setPriceText();
        } else {
        	// 111 is the password screen's success code; the original request code chooses which
        	// payment to continue.
        	if (arg1 == 111) {//验证支付密码后继续支付
        		if (arg0 == 99) {//余额支付
        			balancePay();
        		}else if (arg0 == 98) {//支付宝支付
        			alipay();
        		}else if (arg0 == 97) {//银联
        			yinlianPay();
        		}else if (arg0 == 96) {//线下
        			offLinePay();
        		}else if (arg0 == 95) {//weixin
        			weixinPay();
        		}
        	}
        	// Result code 1 with extras comes from SettingPayWDActivity; storing the new password
        	// lets the next goPay pass the password check.
        	if (arg2!=null&&arg2.getExtras()!=null && arg1 == 1) {
        		String payPasswd = arg2.getStringExtra("pay_passwd");
        		mUserAccountInfoResponse.setPay_pwd(payPasswd);
			}
        	
        	// The "pay_result" extra is the UnionPay plugin's string result.
        	if(arg2!=null&&arg2.getExtras()!=null){
        		String str = arg2.getExtras().getString("pay_result");
        		// success and fail are handled once, below; any other result opens the failure screen here.
        		if (str!=null&&!"success".equalsIgnoreCase(str)&&!"fail".equalsIgnoreCase(str)) {
            		Intent i = new Intent(this, PayResultActivity.class);
            		i.putExtra("type", 2);
            		startActivity(i);
				}
        	}

        	if (arg1 == RESULT_OK) {
        		// A confirmed invoice is shown, its pid is stored, and status 1 is posted again
        		// with that pid.
        		if (arg0 == REQUEST_CODE_GO_INVOIVESETTING) {
        			if (arg2 != null) {
        				InvoicesVO invoiceDetai = (InvoicesVO) arg2
        						.getSerializableExtra("invoiceDetail");
        				setInvoiceInfo(invoiceDetai);
        				pid = arg2.getIntExtra("pid", 0);

        				sendInvoices(1);
        			}else {
        				// Unchecking here fires onCheckedChanged, which posts status 2 and hides
        				// the details.
        				mFaPiaoCheckBox.setChecked(false);
        			}
        		}
        	}else if (arg1 == RESULT_CANCELED && arg0 == REQUEST_CODE_GO_INVOIVESETTING) {
        		// Cancelling invoice settings unchecks the box the same way, with the same
        		// effects.
        		mFaPiaoCheckBox.setChecked(false);
        	}

        	// 支付控件返回字符串:success、fail、cancel
        	if (arg2 != null && arg2.getExtras() != null
        			&& arg2.getExtras().getString("pay_result") != null) {
        		// "success" opens the success screen and finishes, "fail" opens PayResultActivity,
        		// and "cancel" only shows a toast; any other string shows an empty toast.
        		String msg = "";
        		String str = arg2.getExtras().getString("pay_result");
        		if (str.equalsIgnoreCase("success")) {
        			msg = "支付成功！";
        			paySuccess();
        			UtilSharedPreference.saveBoolean(OrderPaySelectPayChannel.this, "isDeleteSuccess", true);
        		}else if (str.equalsIgnoreCase("fail")) {
        			msg = "支付失败！";
        			Intent i = new Intent(this, PayResultActivity.class);
        			i.putExtra("type", 2);
        			startActivity(i);
        		}else if (str.equalsIgnoreCase("cancel")) {
        			msg = "用户取消了支付";
        		}
        		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        	}
        }
	}

    private void setInvoiceInfo(InvoicesVO invoiceDetai) {
        // Each field is written only when it is non-empty and, for type and content, only when it
        // is a known code; otherwise the earlier text stays.
        if (invoiceDetai != null) {
            mInvoiceDetailLayout.setVisibility(View.VISIBLE);
            String type = invoiceDetai.getInvoices_type();
            // Type "0" is shown as an ordinary invoice; no other type code changes the text.
            if (!TextUtils.isEmpty(type) && "0".equalsIgnoreCase(type)) {
                mInvoiceResultType.setText("发票类型：" + "普通发票");
            }
            String head = invoiceDetai.getInvoices_head();
            if (!TextUtils.isEmpty(head)) {
                mInvoiceResultHead.setText("发票抬头：" + head);
            }
            String content = invoiceDetai.getInvoices_content();
            // Content code "0" maps to an education consulting fee and "1" to an education
            // information fee.
            if (!TextUtils.isEmpty(content) && "0".equalsIgnoreCase(content)) {
                mInvoiceResultContent.setText("发票内容：" + "教育咨询费");
            } else if (!TextUtils.isEmpty(content)
                    && "1".equalsIgnoreCase(content)) {
                mInvoiceResultContent.setText("发票内容：" + "教育信息费");
            }
            String address = invoiceDetai.getAddress();
            if (!TextUtils.isEmpty(address)) {
                mInvoiceResultAddress.setText("邮寄地址：" + address);
            }
            String code = invoiceDetai.getCode();
            if (!TextUtils.isEmpty(code)) {
                mInvoiceResultCode.setText("邮     编：" + code);
            }
            
        }

    }
    
    private void noticeUserSettingPWD(){
        // "Open now" goes to the password setup screen; "later" only logs an event and closes the
        // dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.noPWDNotice));
        builder.setTitle("温馨提示");
        builder.setPositiveButton(getResources().getString(R.string.openNow),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        goSettingPWD();
                        arg0.dismiss();
                        arg0.cancel();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.openLater),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                            	MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "payOrder_noOpenPayPass");
                                arg0.dismiss();
                                arg0.cancel();
                            }
                        });
        CustomDialog noShuDialog = builder.create();
        noShuDialog.show();
    }
    
    private void goSettingPWD(){
    	MobclickAgent.onEvent(OrderPaySelectPayChannel.this, "payOrder_openPayPass");
    	// Request code 1; the new password returns through the result-code-1 branch of
    	// onActivityResult.
    	Intent intent = new Intent(this, SettingPayWDActivity.class);
		startActivityForResult(intent, 1);
    }
    
    /**
     * The chosen coupon; null means none, and it is cleared whenever the coupon list is reloaded.
     */
    private UserCouponVO selectedSale;
	/**
	 * Coupon id sent as couponIds in every pay request; getPrice resets it when no coupon is
	 * chosen.
	 */
	private String saleList = "";
	/**
	 * Starts as an empty instance, so the coupon row's checks run on an object even before the
	 * request returns.
	 */
	private UserCouponListVO userCouponList = new UserCouponListVO();
    /**
     * 优惠券请求
     * 
     */
    private void requestCouponInfo() {
    	// Always asks for page 1 of the coupons valid for this order; the user id falls back to
    	// userId when logged out.
    	PageVO vo = new PageVO();
    	vo.setOrderId(mTradeNum);
    	vo.setPage(1);
    	if (mAccount != null) {
    		vo.setUserId(mAccount.getUserId()+"");
		} else if (userId != null) {
			vo.setUserId(userId);
		}
    	
    	ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
    	zJsonRequest.setData(vo);
    	zJsonRequest.setObjId("PageVO");
    	showProgressDialog();
		HttpUtils_2.httpPost(this, "/api/user/coupon/vallist",
				zJsonRequest, couponCallBack);
    }
	
	private BaseRequestCallback couponCallBack = new BaseRequestCallback() {
			
		@Override
		public void onSuccess(int status, Object object) {
			dismissProgressDialog();
			if (object != null) {
				userCouponList = (UserCouponListVO) object;
				
				if (userCouponList != null&&userCouponList.getList() != null&&userCouponList.getList().size()>0) {
					// The count covers all returned coupons; the selection is then cleared and the
					// total recomputed without a coupon.
					tvCouponsNum.setText(userCouponList.getList().size()+"张可用");
				} else {
					tvCouponsNum.setText("0张可用");
				}
				selectedSale = null;
				setPriceText();
			}
		}
		
		@Override
		public void onError(int status, String msg) {
			dismissProgressDialog();
			// On error the coupon amount label shows 0 and the list keeps its previous contents.
			tvCouponNum.setText("0元");
		}
		
		// Also dismisses the progress dialog when the request finishes.
		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			dismissProgressDialog();
		}
	};
	
	private void setPirceText() {

		// Shows the amount still owed to an outside channel after the coupon and the checked
		// deductions.
		mpay_total.setText(getPrice()); 

	}
	
	/**
	 * Uses the same deduction order as getSelectBalance but returns "0" as soon as one source
	 * covers the rest. For example: price 100, coupon 10 and bursary 30 give "60.0", and adding a
	 * balance of 80 gives "0".
	 */
	private String getPrice() {
		// Starts from the full price each time, because the checks below reduce mTradePriceTmp.
		mTradePriceTmp = mTradePrice;
		DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		if (selectedSale != null) {
			mSaleMoney = (int)Double.parseDouble(selectedSale.getMoney());
			saleList = selectedSale.getId();
        } else {
        	mSaleMoney = 0;
        	saleList = "";
        }
		BigDecimal d3 = new BigDecimal(mTradePriceTmp);
		BigDecimal d4 = new BigDecimal(mSaleMoney);
		mTradePriceTmp = d3.subtract(d4).doubleValue();
		String dd = df.format(mTradePriceTmp);
		mTradePriceTmp = Double.parseDouble(dd);
		
		// A coupon larger than the price shows a total of 0.
		if (mTradePriceTmp<0) {
			return "0";
		}
		
		if (mBalancepayZhuxueCheckBox.isChecked()) {
			if (mUserAccountInfoResponse != null) {
				double parseDouble = Double.parseDouble(mUserAccountInfoResponse.getBursary());
				if (parseDouble >= mTradePriceTmp) {//可用助学金大于支付价格
					return "0";
				}else {
					BigDecimal d1 = new BigDecimal(mTradePriceTmp);
					BigDecimal d2 = new BigDecimal(parseDouble);
					mTradePriceTmp = d1.subtract(d2).doubleValue();
					String format = df.format(mTradePriceTmp);
					mTradePriceTmp = Double.parseDouble(format);
				}
			}
		}
		if (mBalancepayBalanceCheckBox.isChecked()) {
			if (mUserAccountInfoResponse != null) {
				double parseDouble = account_balance;
				
				if (parseDouble >= mTradePriceTmp) {
					return "0";
				}else {
					BigDecimal d1 = new BigDecimal(mTradePriceTmp);
					BigDecimal d2 = new BigDecimal(parseDouble);
					mTradePriceTmp = d1.subtract(d2).doubleValue();
					String format = df.format(mTradePriceTmp);
					mTradePriceTmp = Double.parseDouble(format);
				}
			}
		}
		return mTradePriceTmp+"";
	
		
	}
	
	private void setPriceText() {
		// With no coupon, the amount label is hidden and the available count is shown; with a
		// coupon, its money is shown. The total is refreshed in both cases.
		if (selectedSale == null) {
			tvCouponNum.setVisibility(View.GONE);
			if (userCouponList != null&&userCouponList.getList() != null&&userCouponList.getList().size()>0) {
				tvCouponsNum.setText(userCouponList.getList().size()+"张可用");
			} else {
				tvCouponsNum.setText("0张可用");
			}
			
		} else {
			tvCouponNum.setVisibility(View.VISIBLE);
			tvCouponNum.setText(selectedSale.getMoney()+"元");
		}
		//优惠券处理
		setPirceText();

	}
	private BaseRequestCallback onRequestOrderDetailCallback = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            dismissProgressDialog();
            // Stores the detail, reruns initValue to fill the header, price and ids, and then
            // loads coupons, which can use the userId from the detail.
            mOrderDetail = (PayOrderResponseVO) object;
            initValue();
            requestCouponInfo();
        }

        @Override
        public void onError(int status, String msg) {
            dismissProgressDialog();
            Toast.makeText(OrderPaySelectPayChannel.this, msg, Toast.LENGTH_SHORT).show();
        }

        // Empty on purpose: the progress dialog is already dismissed in onSuccess and onError.
        @Override
		public void onFinshed(int status, Object object) {
        }
    };
    private void RequestOrderDetail(String orderId) {
    	// The order id is sent through UserInfoRequest's payOrderId field.
    	showProgressDialog();
    	ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
    	UserInfoRequest request = new UserInfoRequest();
    	request.setPayOrderId(orderId);
    	zJsonRequest.setData(request);
    	HttpUtils_2.httpPost(this, "api/second/payorder/detail", zJsonRequest, onRequestOrderDetailCallback);
    }
}
