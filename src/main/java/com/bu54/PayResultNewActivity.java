/*
 * Shows an order or payment success page and offers to share a coupon. onCreate fires an
 * asynchronous request to /api/share/info. When the request succeeds, the response is stored in
 * result and setValue fills the coupon text and the share button label. The "type" extra chooses
 * between the order-placed (0) and paid (1) titles, and it decides the extras sent when the course
 * button opens MainActivity. finish is overridden so that closing the screen also brings
 * MainActivity forward, while the course button bypasses that override.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.util.ShareUtil;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ShareResponseVO;
import com.bu54.net.vo.SharerRequestVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomActionbar;
import com.umeng.analytics.MobclickAgent;

public class PayResultNewActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomActionbar mcustab = new CustomActionbar();
	private TextView mTextViewCouponMoney;
	private TextView mTextViewSu;
	private TextView mTextViewP;
	private TextView mTextViewCouponDes;
	private TextView mTextViewDes;
	private Button mButtonShare;
	private int type;
	private ShareResponseVO result;
	private RelativeLayout rlCon;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_teachers_result);
		/*********** 页面进入， 支付成功 **********/
		MobclickAgent.onEvent(this, "enter_payCCSuccess");
		getShareContent();
		// A missing extra defaults to 0, the order-placed case; values other than 0 and 1 set no
		// title and make the course button do nothing once the user is logged in.
		type = getIntent().getIntExtra("type", 0);
		initActionBar();
		initViews();
	}

	/**
	 * 初始化标题跳
	 */
	private void initActionBar() {
		// 设置标题和左上角按钮
		mcustab.init(PayResultNewActivity.this, getSupportActionBar(), 5);
		if (type == 0) {
			mcustab.setTitleText("下单成功");
		} else if (1 == type) {
			mcustab.setTitleText("支付成功");
		}

		// The left image's height is taken from the login_back drawable's minimum height and
		// reapplied after the image is swapped for the cancel icon, so the new icon keeps that
		// height.
		ViewGroup.LayoutParams lp = mcustab.mImgLeft.getLayoutParams();
		lp.height = getResources().getDrawable(R.drawable.login_back)
				.getMinimumHeight();
		mcustab.setLeftImg(R.drawable.icon_pop_cancel);
		mcustab.mImgLeft.setLayoutParams(lp);
		// The left area routes to onClick, where finish() goes through the override below and so
		// also starts MainActivity.
		mcustab.getleftlay().setOnClickListener(this);
	}

	private void initViews() {

		mTextViewP = (TextView) findViewById(R.id.tv_p);
		mTextViewP.setText("希望您在【老师好】有个愉快的学习旅程！");

		mTextViewSu = (TextView) findViewById(R.id.tv_su);
		if (type == 0) {
			mTextViewSu.setText("下单成功！");
		} else if (1 == type) {
			mTextViewSu.setText("支付成功！");
		}

		rlCon = (RelativeLayout) findViewById(R.id.layout_coupon);
		mTextViewCouponMoney = (TextView) findViewById(R.id.textview_couponmoney);
		mTextViewCouponDes = (TextView) findViewById(R.id.textview_coupondes);
		mTextViewDes = (TextView) findViewById(R.id.textview_des);
		mButtonShare = (Button) findViewById(R.id.buttonshare);
		mButtonShare.setOnClickListener(this);

		Button buttonAll = (Button) findViewById(R.id.buttonorder);
		buttonAll.setText("我的课程");
		buttonAll.setOnClickListener(this);

	}

	private void setValue() {
		String content = result.getContent();
		// Blank or whitespace-only content leaves the coupon description with its layout
		// visibility.
		if (content != null && !"".equals(content.trim())) {
			mTextViewCouponDes.setText(content);
			mTextViewCouponDes.setVisibility(View.VISIBLE);
		}
		// The extra description line is hidden but still takes space, since INVISIBLE is used
		// rather than GONE.
		mTextViewDes.setVisibility(View.INVISIBLE);

		mButtonShare.setText(result.getButton());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.buttonorder:
			// Logged-out users are sent to the login screen with request code 1 instead of
			// navigating.
			if (!GlobalCache.getInstance().isLogin()) {
				Intent intent = new Intent(PayResultNewActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 1);
			} else {
				/*********** 按钮点击， 我的课程 **********/
				MobclickAgent.onEvent(this, "payCCSuccess_myCourse");
				
				if (1 == type) {
					Intent i = new Intent(this, MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra(MainActivity.MOVE_FLAG, 1);
					i.putExtra("flag", 2);
					startActivity(i);
					setResult(4611);
					// super.finish skips the overridden finish, so MainActivity is started only
					// once, with these extras.
					super.finish();
				} else if (type == 0) {
					Intent i = new Intent(this, MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra(MainActivity.MOVE_FLAG, 1);
					i.putExtra("flag", 2);
					i.putExtra("orderList", true);
					startActivity(i);
					setResult(4611);
					super.finish();
				}
			}

			break;
		case R.id.buttonshare:
			// Sharing needs both a loaded response and a logged-in account; otherwise the tap does
			// nothing.
			if (result != null && GlobalCache.getInstance().getAccount() != null) {
				/*********** 按钮点击， 分享代金券 **********/
				MobclickAgent.onEvent(this, "payCCSuccess_share");
				new ShareUtil().share(PayResultNewActivity.this, result.getShare_title(), result.getShare_info(), result.getAvater(), result.getShare_url());
			}
			break;
		}

	}

	private void getShareContent() {
		Account account = GlobalCache.getInstance().getAccount();
		// Without an account, or with user id 0, no request is made, so result stays null and the
		// share button does nothing.
		if (account == null) {
			return;
		}
		long uid = account.getUserId();
		if (uid == 0) {
			return;
		}
		showProgressDialog();
		// This local type is the share-request category string and shadows the type field.
		String type = "6";
		requestShareContent(type, String.valueOf(uid),
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int status, Object object) {
						result = (ShareResponseVO) object;
						setValue();
					}

					@Override
					public void onError(int status, String msg) {
						Toast.makeText(PayResultNewActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinshed(int status, Object object) {
						super.onFinshed(status, object);
						// The dialog shown before the request is dismissed here rather than in
						// onSuccess or onError.
						dismissProgressDialog();
					}
				});

	}

	private void requestShareContent(String type, String uid,
			BaseRequestCallback baseRequestCallback) {
		SharerRequestVO sharerRequestVO = new SharerRequestVO();
		sharerRequestVO.setType(type);
		sharerRequestVO.setUser_id(uid);
		sharerRequestVO
				.setArea_id(GlobalCache.getInstance().getCurrentCityCode() == null ? "86"
						: GlobalCache.getInstance().getCurrentCityCode());
		sharerRequestVO.setFrom_id("android");
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(sharerRequestVO);
		HttpUtils_2
				.httpPost(this, "/api/share/info", request, baseRequestCallback);
	}
	
	/**
	 * Brings MainActivity forward with CLEAR_TOP and closes this activity. The course button
	 * starts MainActivity with its own extras and calls super.finish() instead.
	 */
	@Override
	public void finish() {
		Intent i = new Intent(this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		super.finish();
	}
}
