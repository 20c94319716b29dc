/*
 * Shows the result of a successful reservation from the YuYueTeacherVO passed in the Intent. It
 * offers three actions: share for a coupon, view the order, or cancel the reservation. The
 * "yynstatus" field picks between a coupon card layout and different share-button labels. Sharing
 * makes two server calls, one to fetch the share content and another to record a share once
 * ShareUtil reports success. Cancelling asks for confirmation, then posts a cancel request. Every
 * exit goes through the overridden finish, which brings MainActivity to the front.
 */
package com.bu54;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.util.ShareUtil;
import com.bu54.interfaces.Bu54ShareListener;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PayOrderVO;
import com.bu54.net.vo.ShareResponseVO;
import com.bu54.net.vo.ShareVO;
import com.bu54.net.vo.SharerRequestVO;
import com.bu54.net.vo.YuYueTeacherVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

public class SearchTeacherResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Header whose left area closes the screen and whose right area asks to cancel the
	 * reservation.
	 */
	private CustomActionbar mcustab = new CustomActionbar();// header
	private Button mButtonShare;
	/**
	 * Read from the "yuyueVo" Intent extra in setValue. The order, share and cancel actions all
	 * take their order id from it.
	 */
	private YuYueTeacherVO yuyueVo;
	private TextView mTextViewDes;
	private TextView mTextViewCouponMoney;
	private TextView mTextViewCouponDes;
	private RelativeLayout mRelativeLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_teachers_result);
		MobclickAgent.onEvent(this, "enter_reservationSuccess");

		initActionBar();
		initViews();

		setValue();
	}

	/**
	 * Swaps the left icon for a cancel icon but sets its height to the minimum height of the
	 * login_back drawable. This keeps the header icon the same height as the usual back arrow.
	 */
	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("预约成功"); // 设置中间标题
		mcustab.setRightText("取消预约");


		ViewGroup.LayoutParams params = mcustab.mImgLeft.getLayoutParams();
		params.height = this.getResources().getDrawable(R.drawable.login_back).getMinimumHeight();

		mcustab.setLeftImg(R.drawable.icon_pop_cancel);
		mcustab.mImgLeft.setLayoutParams(params);

		mcustab.getleftlay().setOnClickListener(this);
		mcustab.getrightlay().setOnClickListener(this);
	}

	private void initViews() {

		mRelativeLayout = (RelativeLayout) findViewById(R.id.layout_coupon);
		mTextViewCouponMoney = (TextView) findViewById(R.id.textview_couponmoney);
		mTextViewCouponDes = (TextView) findViewById(R.id.textview_coupondes);
		mTextViewDes = (TextView) findViewById(R.id.textview_des);
		mButtonShare = (Button) findViewById(R.id.buttonshare);
		mButtonShare.setOnClickListener(this);
		findViewById(R.id.buttonorder).setOnClickListener(this);

	}

	/**
	 * Takes the button label and description from the reservation object first. An empty or
	 * missing yynstatus leaves those values as they are.
	 */
	private void setValue() {
		yuyueVo = (YuYueTeacherVO) getIntent().getSerializableExtra("yuyueVo");
		mButtonShare.setText(yuyueVo.getButton());
		mTextViewDes.setText(yuyueVo.getContent());

		String yynstatus = yuyueVo.getYynstatus();
		if (!TextUtils.isEmpty(yynstatus)) {
			// Status "0" shows the coupon amount, name and title. The coupon panel's top margin
			// becomes minus half of its background's height. For example, a 200px background gives
			// -100, which shifts the panel up by half its height.
			if (yynstatus.equals("0")) {
				mTextViewCouponDes.setVisibility(View.VISIBLE);
				mTextViewCouponMoney.setText(yuyueVo.getMoney());
				mTextViewCouponDes.setText(yuyueVo.getCouponname());
				((TextView) findViewById(R.id.textview_title))
						.setVisibility(View.VISIBLE);
				mRelativeLayout
						.setBackgroundResource(R.drawable.search_djq_bg);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRelativeLayout
						.getLayoutParams();
				params.topMargin = (-getResources().getDrawable(
						R.drawable.search_djq_bg).getMinimumHeight()) / 2;

				mRelativeLayout.setLayoutParams(params);
			} else if (yynstatus.equals("1")) {
				mButtonShare.setText("再领50元");
			} else if (yynstatus.equals("2")) {
				mButtonShare.setText("分享");
			} else {
				mButtonShare.setText("分享");
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ab_standard_rightlay:
				showDialogCancle();
				break;

			case R.id.ab_standard_leftlay:
				finish();
				break;

			// Only a logged-in user can open the order detail, which is marked with yuyue=true.
			// Anyone else is sent to login with request code 1.
			case R.id.buttonorder:
				if (GlobalCache.getInstance().isLogin()) {
					MobclickAgent.onEvent(this, "reservationSuccess_checkOrder");
					startActivity(new Intent(this,
							MyOrderdDetailYuyueCard.class).putExtra("orderId",
							yuyueVo.getOrder_id()).putExtra("yuyue", true));
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.buttonshare:
				// 判断用户ID和userId是否为空，
				Account account = GlobalCache.getInstance().getAccount();
				// Sharing needs a logged-in account with a non-zero user id. Otherwise the tap
				// does nothing.
				if (account == null) {
					return;
				}
				long userId = account.getUserId();
				if (userId == 0) {
					return;
				}

				// The analytics event depends on the button's current label. The exact fixed label
				// sent by the plain-share branch is logged as a normal share, and any other label
				// is logged as a coupon share.
				if (("立即分享").equals(mButtonShare.getText().toString())) { // 普通分享
					MobclickAgent.onEvent(this, "reservationSuccess_share");
				} else {
					MobclickAgent.onEvent(this, "reservationSuccess_share_deQuan");
				}

				// The progress dialog shown here is dismissed in onFinshed of the callback below.
				showProgressDialog();
				//获取分享内容-标题、分享文字信息、头像、来源url
				requestShareContent("5", String.valueOf(userId), new BaseRequestCallback() {

					@Override
					public void onSuccess(int status, Object object) {
						ShareResponseVO result = (ShareResponseVO) object;
						new ShareUtil().share(SearchTeacherResultActivity.this, result.getShare_title(), result.getShare_info(), result.getAvater(), result.getShare_url(), new Bu54ShareListener() {

							// Runs only after ShareUtil reports success. It then tells the server
							// about the share, including the user id if one is still logged in.
							// The reply is not handled because no callback is passed.
							@Override
							public void onShareSuccess() {
								ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
								ShareVO request = new ShareVO();
								Account account = GlobalCache.getInstance().getAccount();
								if (account != null && account.getUserId() != 0) {
									request.setUser_id(String.valueOf(account.getUserId()));
								}
								zJsonRequest.setData(request);
								HttpUtils_2.httpPost(SearchTeacherResultActivity.this, "/api/coupon/share", zJsonRequest, null);
							}

						});
					}

					@Override
					public void onError(int status, String msg) {
						// Shows the server's error text from the failed share-content request.
						Toast.makeText(SearchTeacherResultActivity.this, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinshed(int status, Object object) {
						super.onFinshed(status, object);
						dismissProgressDialog();
					}

				});

				break;
		}
	}

	/**
	 * Builds the confirm-cancel dialog. The negative button only closes the dialog. The positive
	 * button logs an analytics event, sends the cancel request, then closes the dialog.
	 */
	public void showDialogCancle() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定要取消预约吗？");
		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
		builder.setNegativeButton(getResources()
						.getString(R.string.not_cancle),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
					}
				});
		builder.setPositiveButton(getResources().getString(R.string.sure_cancle),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						MobclickAgent.onEvent(SearchTeacherResultActivity.this, "reservationSuccess_cancelOrder");
						requestCancleOrder();
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
					}
				});
		builder.create().show();
	}


	/**
	 * Sends the share type and user id to /api/share/info. The callback receives the parsed
	 * result, which the share handler casts to ShareResponseVO.
	 */
	private void requestShareContent(String shareType, String userId,
			BaseRequestCallback callback) {
		SharerRequestVO vo = new SharerRequestVO();
		vo.setType(shareType);
		vo.setUser_id(userId);

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(vo);
		HttpUtils_2.httpPost(this, "/api/share/info",
				zJsonRequest, callback);
	}


	/**
	 * On a successful cancel it shows a toast and calls finish, which returns to MainActivity. On
	 * failure the screen stays open. In both cases the progress dialog from requestCancleOrder is
	 * dismissed in onFinshed.
	 */
	private BaseRequestCallback onRequestCancleOrderCallback = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			Toast.makeText(SearchTeacherResultActivity.this, "取消成功", Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);
			Toast.makeText(SearchTeacherResultActivity.this, "取消失败", Toast.LENGTH_SHORT)
					.show();

		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			dismissProgressDialog();
		}

	};

	/**
	 * Status "1" is sent with the order id to the delete-order endpoint. The user id is added only
	 * when an account with a non-zero id is logged in.
	 */
	private void requestCancleOrder() {
		showProgressDialog();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		PayOrderVO request = new PayOrderVO();
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null && account.getUserId() != 0) {
			request.setUser_id(String.valueOf(account.getUserId()));
		}
		request.setOrder_id(yuyueVo.getOrder_id());
		request.setStatus("1");
		zJsonRequest.setData(request);
		HttpUtils_2.httpPost(this,
				"/api/second/user/del/payorder", zJsonRequest,
				onRequestCancleOrderCallback);
	}

	@Override
	public void finish() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		super.finish();
	}

}
