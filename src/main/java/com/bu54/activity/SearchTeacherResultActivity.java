/*
 * Shows the result of a booking passed in as the "yuyueVo" extra and offers three actions: opening
 * the order detail, sharing, and cancelling the booking. onCreate builds the title bar and views,
 * then fills them from the booking, which is stored in yuyueTeacher and read later by the click
 * and cancel paths. Sharing first fetches the share content from the server, hands it to the share
 * utility, and on a successful share posts a report to the coupon endpoint. Cancelling asks for
 * confirmation, posts the cancel request, and on success returns to MainActivity through the
 * overridden finish.
 */
package com.bu54.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.Account;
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
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomTitle;

/**
 * 搜索后预约成功界面
 * @title SearchTeacherResultActivity
 */
public class SearchTeacherResultActivity extends BaseActivity implements View.OnClickListener {

	private CustomTitle titleBar;

	private RelativeLayout couponLayout;
	private TextView couponMoneyText;

	private TextView desText;
	private Button shareButton;

	private YuYueTeacherVO yuyueTeacher;

	/**
	 * 取消预约的回调
	 **/
	private BaseRequestCallback cancelCallback = new BaseRequestCallback() {

		@Override
		public void onError(int error, String msg) {
			super.onError(error, msg);
		}

		// Hides the progress dialog that cancelOrder showed before posting.
		@Override
		public void onFinshed(int what, Object response) {
			super.onFinshed(what, response);
			dismissProgressDialog();
		}

		@Override
		public void onSuccess(int what, Object response) {
			// Leaves via the overridden finish, so the user lands back on MainActivity.
			Toast.makeText(SearchTeacherResultActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
			SearchTeacherResultActivity.this.finish();
		}
	};

	/**
	 * Despite the parameter names, course_id is sent as the request's type and play_id as its
	 * user_id; the server response goes to the caller's callback.
	 */
	private void requestShareInfo(String course_id, String play_id, BaseRequestCallback callback) {
		SharerRequestVO sharerRequestVO = new SharerRequestVO();
		sharerRequestVO.setType(course_id);
		sharerRequestVO.setUser_id(play_id);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(sharerRequestVO);
		HttpUtils_2.httpPost(this, "/api/share/info", request, callback);
	}

	private void initTitleBar() {

		titleBar.setTitleText("预约成功");
		titleBar.setRightText("取消预约");
		// The left area goes back through finish, and the right area ("取消预约") opens the cancel
		// confirmation; both are dispatched in onClick by view id.
		titleBar.getleftlay().setOnClickListener(this);
		titleBar.getrightlay().setOnClickListener(this);

	}

	private void initViews() {
		findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
		couponLayout = (RelativeLayout) findViewById(R.id.layout_coupon);
		couponMoneyText = (TextView) findViewById(R.id.textview_couponmoney);

		desText = (TextView) findViewById(R.id.textview_des);

		shareButton = (Button) findViewById(R.id.buttonshare);
		shareButton.setOnClickListener(this);
		findViewById(R.id.buttonorder).setOnClickListener(this);
	}

	/**
	 * Needs the "yuyueVo" extra and must run after initViews, because it writes to the
	 * views found there. It also sets yuyueTeacher, which cancelOrder and onClick read.
	 */
	private void showYuyueResult() {
		yuyueTeacher = (YuYueTeacherVO) getIntent().getSerializableExtra("yuyueVo");
		// The booking's own button text is only a default, and the status checks below may
		// overwrite it.
		shareButton.setText(yuyueTeacher.getButton());
		String content = yuyueTeacher.getContent();
		String status = yuyueTeacher.getYynstatus();
		// Status "0" shows the coupon amount and uses the coupon name as the description. Status
		// "1" sets the button to "再领50元", and any other non-empty status sets it to "分享". An empty
		// status keeps the defaults.
		if (!TextUtils.isEmpty(status)) {
			if (status.equals("0")) {
				couponMoneyText.setText(yuyueTeacher.getMoney());
				content = yuyueTeacher.getCouponname();
				couponLayout.setVisibility(View.VISIBLE);
			} else {
				if (status.equals("1")) {
					shareButton.setText("再领50元");
				} else {
					shareButton.setText("分享");
				}
			}
		}
		// Checked last, so a share status of "1" overrides any button text chosen above and also
		// hides layout_text.
		if ("1".equals(yuyueTeacher.getSharestatus())) {
			shareButton.setText("分享");
			findViewById(R.id.layout_text).setVisibility(View.GONE);
		}
		// This is the booking content, or the coupon name when the status was "0".
		desText.setText(content);
	}

	/**
	 * 取消预约
	 */
	private void cancelOrder() {
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		PayOrderVO orderReq = new PayOrderVO();
		Account a = GlobalCache.getInstance().getAccount();
		// With no cached account the request goes out without a user id.
		if (a != null) {
			orderReq.setUser_id(String.valueOf(a.getUserId()));
		}
		orderReq.setOrder_id(yuyueTeacher.getOrder_id());
		// The order id comes from the booking loaded in showYuyueResult, so that must have run
		// first.
		orderReq.setStatus("1");;
		request.setData(orderReq);
		HttpUtils_2.httpPost(this, "/api/second/user/del/payorder", request, cancelCallback);
	}

	/**
	 * Starts MainActivity with CLEAR_TOP, which closes every activity above an existing
	 * MainActivity, and finishes this screen too. Every exit path here (back button, successful
	 * cancel) goes through this.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		super.finish();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonorder:
				// A guest is sent to LoginActivity with request code 1 instead of the order
				// detail.
				if (!GlobalCache.getInstance().isLogin()) {
					Intent i = new Intent(this, LoginActivity.class);
					startActivityForResult(i, 1);
				} else {
					startActivity(new Intent(this, MyOrderdDetailYuyueCard.class).putExtra("orderId", yuyueTeacher.getOrder_id())
															.putExtra("yuyue", true));
				}
				break;
			case R.id.buttonshare:
				Account account = GlobalCache.getInstance().getAccount();

				// With no cached account the share button does nothing.
				if (account != null) {
					String userId = account.getUserId();

					String text = shareButton.getText().toString();
					if ("立即分享".equals(text)) {

					}

					showProgressDialog();
					// The constant "5" is sent as the share type, along with the current user's
					// id.
					requestShareInfo("5", String.valueOf(userId), new BaseRequestCallback() {

						@Override
						public void onFinshed(int what, Object response) {
							super.onFinshed(what, response);
							dismissProgressDialog();
						}

						@Override
						public void onSuccess(int what, Object response) {
							ShareResponseVO rvo = (ShareResponseVO) response;
							// The title, text, avatar and link from the share response feed the
							// share utility; the listener fires only when sharing succeeds.
							getmShareUtil().share(SearchTeacherResultActivity.this, rvo.getShare_title(), rvo.getShare_info(), rvo.getAvater(), rvo.getShare_url(), new Bu54ShareListener() {

								@Override
								public void onShareSuccess() {
									// Reports the share with the current user's id; no callback is
									// passed, so the result is not handled here.
									ZJsonRequest request = ZJsonRequest.getDefault();
									ShareVO orderReq = new ShareVO();
									Account a = GlobalCache.getInstance().getAccount();
									if (a != null) {
										orderReq.setUser_id(String.valueOf(a.getUserId()));
									}
									request.setData(orderReq);
									HttpUtils_2.httpPost(SearchTeacherResultActivity.this, "/api/coupon/share", request, null);
								}
							});
						}
					});
				}

				break;
			case R.id.ab_standard_leftlay:
				finish();
				break;
			case R.id.ab_standard_rightlay:
				showDialogCancle();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new CustomTitle(this, 5);// 初始化自定义标题
		titleBar.setContentLayout(R.layout.activity_search_teachers_result);
		setContentView(titleBar.getMViewGroup());

		initTitleBar();
		initViews();
		showYuyueResult();
	}

	public void showDialogCancle() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定要取消预约吗？");
		builder.setUmengDismissKey("quxiaoyuyuedingdanceng_dismiss");
		builder.setUmengEnterKey("quxiaoyuyuedingdanceng_show");
		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
		builder.setNegativeButton(getResources().getString(R.string.not_cancle), new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// "Not cancel" only closes the dialog and leaves the booking unchanged.
				if (dialog != null) {
					dialog.cancel();
					dialog.dismiss();
				}

			}
		});
		builder.setPositiveButton(getResources().getString(R.string.sure_cancle), new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The cancel request starts before the dialog closes; its progress dialog and the
				// result are handled by cancelOrder and cancelCallback.
				cancelOrder();
				if (dialog != null) {
					dialog.cancel();
					dialog.dismiss();
				}

			}
		});
		builder.create().show();
	}
}
