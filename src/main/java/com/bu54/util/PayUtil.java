/*
 * Opens the payment screens for an order. Each pay variant and payByXuedou posts the order id to
 * api/second/payorder/detail. From the PayOrderResponseVO returned on success, it builds an intent
 * for PayActivity, PayInfoConfirmActivity or ConfirmInfoXuedouActivity and starts it with request
 * code 11001. An empty or null order id sends no request and opens nothing. dashang skips the
 * network and goes straight to ConfirmInfoXuedouActivity.
 */
package com.bu54.util;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.bu54.activity.BaseActivity;
import com.bu54.activity.ConfirmInfoXuedouActivity;
import com.bu54.activity.PayActivity;
import com.bu54.activity.PayInfoConfirmActivity;
import com.bu54.bean.DashangModel;
import com.bu54.event.EventMessage;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.CouponMoneyVO;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class PayUtil {
	/**
	 * payType values for pay. Any other value, including the 0 used by the two-argument pay, leads
	 * to the confirmation page.
	 */
	public static final int PAY_TYPE_GETXUEDOU = 1;// 充值2学豆界面
	public static final int PAY_TYPE_LIVE = 2;// 充值2直播界面
	public static final String Pay_Type_ChargeMoney = "1";// 普通充值
	public static final String Pay_Type_TelphoneReward = "2";// 结束打赏
	public static final String Pay_Type_OnlineConsultReward = "3";// 中途打赏
	public static final String Pay_Type_telphoneConsult = "4";//电话咨询

	/**
	 * Intent extra keys shared by the payment and confirmation pages built below.
	 */
	public static final String ORDERID = "tadeNum";
	public static final String AMOUNT = "tradePrice";
	public static final String EXTRA = "extra";
	public static final String tradeinfo = "tradeInfo";
	public static final String TEACHERID = "teacherId";//老师id
	public static final String ORDER_DETAIL = "orderDetail";//订单详情

	public static void pay(final BaseActivity activity, final String orderId) {
		pay(activity, orderId, 0);
	}

	/**
	 * Amount and trade info come from the server response (getMoney and getPay_content). The
	 * finish callback dismisses the activity's progress dialog; a null response opens nothing.
	 */
	public static void pay(final BaseActivity activity, final String orderId,
			final int payType) {
		if (!TextUtils.isEmpty(orderId)) {
			ZJsonRequest request = ZJsonRequest.getDefault();
			UserInfoRequest data = new UserInfoRequest();
			data.setPayOrderId(orderId);
			request.setData(data);
			HttpUtils_2.httpPost(activity, "api/second/payorder/detail", request,
					new BaseRequestCallback() {
						@Override
						public void onSuccess(int statusCode, Object t) {
							PayOrderResponseVO data = (PayOrderResponseVO) t;
							if (data != null) {
								String orderNum = data.getPay_content();
								String totalAmount = data.getMoney();
								if (payType == PAY_TYPE_GETXUEDOU
										|| payType == PAY_TYPE_LIVE) {// 充值学豆(直播)界面打开，直接支付
									jump2PayPage(activity, data, orderNum,
											totalAmount, orderId, null);
								} else {// 支付确认界面
									jump2ConfirmPage(activity, data, orderNum,
											totalAmount, orderId);
								}
							}
						}

						@Override
						public void onFinshed(int statusCode, Object t) {
							activity.dismissProgressDialog();
						}
					});
		}
	}

	/**
	 * Unlike the overload above, the amount sent to PayActivity is the caller's money, not the
	 * server value, and the coupon is passed along. A payType other than 1 or 2 opens no page at
	 * all. The finish callback also posts EventMessage(6, null) on the default EventBus before
	 * dismissing the dialog.
	 */
	public static void pay(final BaseActivity activity, final String orderId,
			final int payType, final String money, final CouponMoneyVO couponMoneyVO) {
		if (!TextUtils.isEmpty(orderId)) {
			ZJsonRequest request = ZJsonRequest.getDefault();
			UserInfoRequest data = new UserInfoRequest();
			data.setPayOrderId(orderId);
			request.setData(data);
			HttpUtils_2.httpPost(activity, "api/second/payorder/detail", request,
					new BaseRequestCallback() {
						@Override
						public void onSuccess(int statusCode, Object t) {
							PayOrderResponseVO data = (PayOrderResponseVO) t;
							if (data != null) {
								String orderNum = data.getPay_content();
								if (payType == PAY_TYPE_GETXUEDOU
										|| payType == PAY_TYPE_LIVE) {// 充值学豆(直播)界面打开，直接支付
									jump2PayPage(activity, data, orderNum,
											money, orderId, couponMoneyVO);
								}
							}
						}

						@Override
						public void onFinshed(int statusCode, Object t) {
							EventBus.getDefault().post(new EventMessage(6, null));// 通知刷新界面
							activity.dismissProgressDialog();
						}
					});
		}
	}

	/**
	 * couponMoneyVO is null when reached from the three-argument pay.
	 */
	private static void jump2PayPage(final BaseActivity activity,
			PayOrderResponseVO data, String orderNum, String totalAmount,
			String orderId, CouponMoneyVO couponMoneyVO) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra(AMOUNT, totalAmount);
		intent.putExtra(tradeinfo, orderNum);
		intent.putExtra(ORDERID, orderId);
		intent.putExtra(ORDER_DETAIL, data);
		intent.putExtra("couponMoneyVO", couponMoneyVO);
		intent.putExtra(TEACHERID, data.getTeacherId());
		// Every page here uses request code 11001, so the caller's onActivityResult cannot tell
		// them apart by code.
		activity.startActivityForResult(intent, 11001);
	}

	/**
	 * The finish callback dismisses the progress dialog, and errors are shown to the user as a
	 * toast.
	 */
	public static void payByXuedou(final BaseActivity activity,
			final String orderId, HashMap<String, String> baseInfo) {
		// payType plays no part here: every successful response leads to ConfirmInfoXuedouActivity
		// with the server's money and the caller's baseInfo.
		if (!TextUtils.isEmpty(orderId)) {
			ZJsonRequest request = ZJsonRequest.getDefault();
			UserInfoRequest data = new UserInfoRequest();
			data.setPayOrderId(orderId);
			request.setData(data);
			HttpUtils_2.httpPost(activity, "api/second/payorder/detail",
					request, new BaseRequestCallback() {

						@Override
						public void onSuccess(int statusCode, Object t) {
							PayOrderResponseVO data = (PayOrderResponseVO) t;
							if (data != null) {
								String orderNum = data.getPay_content();
								String totalAmount = data.getMoney();
									jump2XueDouPayPage(activity,totalAmount,
											orderId, baseInfo);
							}
						}

						@Override
						public void onFinshed(int statusCode, Object t) {
							activity.dismissProgressDialog();
						}

						@Override
						public void onError(int statusCode, String error) {
							Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	private static void jump2ConfirmPage(final BaseActivity activity,
			PayOrderResponseVO data, String orderNum, String totalAmount,
			String orderId ) {
		// Besides the fields PayActivity gets, adds the EXTRA map of display rows from
		// buildOrderInfo.
		Intent intent = new Intent(activity, PayInfoConfirmActivity.class);
		intent.putExtra(AMOUNT, totalAmount);
		intent.putExtra(tradeinfo, orderNum);
		intent.putExtra(ORDERID, orderId);
		intent.putExtra(EXTRA, buildOrderInfo(data));
		intent.putExtra(ORDER_DETAIL, data);
		intent.putExtra(TEACHERID, data.getTeacherId());
		activity.startActivityForResult(intent, 11001);
	}

	/**
	 * Keeps the caller's extras and only retargets the intent to PayActivity.
	 */
	public static void jump2PayPage(final BaseActivity activity, Intent intent) {
		intent.setClass(activity, PayActivity.class);
		activity.startActivityForResult(intent, 11001);
	}

	/**
	 * Builds the reward model locally with two label rows; for amount "10" the second row reads
	 * 10学豆.
	 */
	public static void dashang(final BaseActivity activity, final String amount,
			String dashang_type, String teacherId,String teacherName,String askId) {
		DashangModel dashangModel = new DashangModel();
		dashangModel.dashang_type = dashang_type;
		dashangModel.money = amount;// 要打赏的学豆数
		dashangModel.teacherId = teacherId;
		dashangModel.askId = askId;
		Map<String, String> baseInfo = new HashMap<String, String>();
		
		baseInfo.put("老师姓名：", teacherName);
		baseInfo.put("打\u3000\u3000赏：", "" + amount + "学豆");
		dashangModel.baseInfo = (HashMap<String, String>) baseInfo;
		Intent intent = new Intent(activity, ConfirmInfoXuedouActivity.class);
		intent.putExtra("dashangMode", dashangModel);
		activity.startActivityForResult(intent, 11001);
	}
	/**
	 * 充值界面
	 * @param amount 学豆金额
	 */
	public static void chongzhi(String amount) {

	}
	/**
	 * 学豆支付页面
	 * @param activity
	 * @param fee 总待支付金额
	 * @param orderCode 订单编号
	 * @param baseInfo 订单基本信息
	 */
	protected static void jump2XueDouPayPage(BaseActivity activity,String fee,
			String orderCode,
			HashMap<String, String> baseInfo) {
		// The amount extra is left out when fee is null or empty; baseInfo is passed as given.
		Intent intent= new Intent(activity, ConfirmInfoXuedouActivity.class);
		intent.putExtra("BaseInfo", baseInfo);
		if(!TextUtils.isEmpty(fee)){
			intent.putExtra("amount", fee);	
		}
		intent.putExtra("orderNum", orderCode);
		activity.startActivityForResult(intent, 11001);
	
	}
	/**
	 * Label-to-value rows for the confirmation page. The fee uses getAmount, not the getMoney
	 * value sent as AMOUNT, so an amount of 50 shows as 50元. A HashMap keeps no row order.
	 */
	private static HashMap<String, String> buildOrderInfo(PayOrderResponseVO orderInfo) {// 加载值
		HashMap<String, String> mOrderInfo = new HashMap<String, String>();
		mOrderInfo.put("老师姓名：", orderInfo.getTeacherName());
		mOrderInfo.put("直        播：", orderInfo.getTitle());
		String fee = orderInfo.getAmount() + "元";
		mOrderInfo.put("需  支  付：", fee);
		return mOrderInfo;
	}

}
