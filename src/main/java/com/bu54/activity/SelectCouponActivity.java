/*
 * Lets the user pick coupons for one order, keeping a running remaining price as coupons are
 * toggled, and returns the chosen list to the caller. onCreate reads the order id, price, unit
 * price and already chosen coupons from the intent, subtracts those coupons from the price, then
 * requests page 1 of the coupon list. Each list response is appended, or replaces the list on a
 * refresh, and is matched against the chosen coupons by id before the adapter shows it. Redeeming
 * a code, or coming back from the coupon web page, triggers a refresh that the isLoading and
 * pendingRefresh flags hold back until any request in flight has finished.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.SelectCouponAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.UserCouponVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.TimeUtil;
import com.bu54.util.ToastUtils;
import com.bu54.view.CustomTitle;
import com.bu54.view.XListView;
import com.bu54.view.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SelectCouponActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private CustomTitle customTitle;
	private EditText couponCodeEditText;
	private XListView couponListView;
	private SelectCouponAdapter couponAdapter;
	/**
	 * Backs the adapter as the same list instance, so clearing or appending here and then
	 * notifying the adapter is enough to redraw.
	 */
	private List<UserCouponVO> couponList = new ArrayList<UserCouponVO>();
	/**
	 * Next page to request; reset to 1 on refresh and incremented after each non-empty response.
	 */
	private int page = 1;
	private String orderId;
	/**
	 * Remaining price after subtracting every selected coupon; item clicks move it down and up.
	 */
	private double orderPrice;
	private double unitPrice;
	/**
	 * Coupons returned to the caller; may be null when the intent carried none, until the first
	 * selection creates it.
	 */
	private ArrayList<UserCouponVO> selectedCoupons;
	/**
	 * Tells the list callback to clear couponList before appending, so a refresh replaces the list
	 * instead of extending it.
	 */
	private boolean isRefreshing;
	/**
	 * Set when the coupon web page is opened so onStart reloads the list on return.
	 */
	private boolean needsRefresh = false;

	/**
	 * Logs the leave event on every exit path, including onBackPressed and the title's confirm
	 * action.
	 */
	@Override
	public void finish() {
		MobclickAgent.onEvent(this, "daijinquan_back");
		super.finish();
	}

	/**
	 * Stops both the pull-down header and the load-more footer; the refresh time label is updated
	 * only when isNeedUpdate is true.
	 */
	private void finishListLoading(XListView loadingListView,
			boolean isNeedUpdate) {
		loadingListView.stopRefresh();
		loadingListView.stopLoadMore();
		if (isNeedUpdate) {
			loadingListView.setRefreshTime(TimeUtil.getChatTime(System
					.currentTimeMillis()));
		}
	}

	private void openShareH5(String ab_title, String url) {
		Intent intent = new Intent();
		intent.setClass(SelectCouponActivity.this, H5MainActivity.class);
		intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, ab_title);
		intent.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON, H5MainActivity.SHARE);
		// The relative url is appended to the cached WAP address prefix.
		intent.putExtra(H5MainActivity.FLAG_URL_FILED,
				GlobalCache.getWAP_ADDRESS() + url);
		startActivity(intent);
	}

	/**
	 * Subtracts the coupon's value from orderPrice: type "0" is hours times unitPrice, "1" is
	 * money, "2" is amount_limit, and anything else is 0. For example, with orderPrice 100 and
	 * unitPrice 40, a type "0" coupon with 2 hours leaves 20 and returns true.
	 */
	private boolean deductCoupon(UserCouponVO coupon) {
		BigDecimal orderPriceDecimal = new BigDecimal(orderPrice);
		BigDecimal couponDecimal;
		if (("0").equals(coupon.getCoupon_type())) {
			couponDecimal = new BigDecimal(coupon.getHours() * unitPrice);
		} else if (("1").equals(coupon.getCoupon_type())) {
			couponDecimal = new BigDecimal(
					Double.parseDouble(coupon.getMoney()));
		} else if (("2").equals(coupon.getCoupon_type())) {
			couponDecimal = new BigDecimal(Double.parseDouble(coupon
					.getAmount_limit()));
		} else {
			couponDecimal = new BigDecimal(0);
		}
		// The result is stored even when negative. For example, 20 minus a type "1" coupon of "30"
		// stores -10 and returns false.
		orderPrice = orderPriceDecimal.subtract(couponDecimal).doubleValue();
		if (orderPrice >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 初始化
	 */
	private void deductSelectedCoupons() {
		// Applies the same value rules as deductCoupon to each coupon passed in, so orderPrice
		// already excludes them before the list loads; a null or empty list leaves the price
		// unchanged.
		if (selectedCoupons != null && selectedCoupons.size() > 0) {
			for (int i = 0; i < selectedCoupons.size(); i++) {
				UserCouponVO coupon = selectedCoupons.get(i);
				BigDecimal orderPriceDecimal = new BigDecimal(orderPrice);
				BigDecimal couponDecimal;
				if (("0").equals(coupon.getCoupon_type())) {
					couponDecimal = new BigDecimal(coupon.getHours()
							* unitPrice);
				} else if (("1").equals(coupon.getCoupon_type())) {
					couponDecimal = new BigDecimal(
							Double.parseDouble(coupon.getMoney()));
				} else if (("2").equals(coupon.getCoupon_type())) {
					couponDecimal = new BigDecimal(Double.parseDouble(coupon
							.getAmount_limit()));
				} else {
					couponDecimal = new BigDecimal(0);
				}
				orderPrice = orderPriceDecimal.subtract(couponDecimal)
						.doubleValue();
			}
		}
	}

	/**
	 * Reverse of deductCoupon with the same value rules. For example, orderPrice -10 plus a
	 * refunded coupon worth 30 gives 20.
	 */
	private void refundCoupon(UserCouponVO coupon) {
		BigDecimal orderPriceDecimal = new BigDecimal(orderPrice);
		BigDecimal couponDecimal;
		if (("0").equals(coupon.getCoupon_type())) {
			couponDecimal = new BigDecimal(coupon.getHours() * unitPrice);
		} else if (("1").equals(coupon.getCoupon_type())) {
			couponDecimal = new BigDecimal(
					Double.parseDouble(coupon.getMoney()));
		} else if (("2").equals(coupon.getCoupon_type())) {
			couponDecimal = new BigDecimal(Double.parseDouble(coupon
					.getAmount_limit()));
		} else {
			couponDecimal = new BigDecimal(0);
		}
		orderPrice = orderPriceDecimal.add(couponDecimal).doubleValue();
	}

	private void initTitleBar() {
		customTitle.setTitleText("使用代金券");
		customTitle.getleftlay().setOnClickListener(this);
		customTitle.setRightText("确定");
		customTitle.setRightTextSize(14);
		// The confirm action goes through onBackPressed, so it returns the same result as the back
		// button.
		customTitle.getrightlay().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SelectCouponActivity.this,
						"daijinquan_queding_click");
				onBackPressed();
			}
		});
	}

	private void initViews() {
		couponCodeEditText = (EditText) findViewById(R.id.edittext_couponcode);
		couponListView = (XListView) findViewById(R.id.listview);
		// Both pull actions start disabled; the list callback enables load-more once a full page
		// arrives.
		couponListView.setPullRefreshEnable(false);
		couponListView.setPullLoadEnable(false);
		couponListView.setXListViewListener(listViewListener);
		findViewById(R.id.button_getcoupon).setOnClickListener(this);
		findViewById(R.id.button_exchange).setOnClickListener(this);
		couponAdapter = new SelectCouponAdapter(SelectCouponActivity.this,
				couponList);
		couponListView.setAdapter(couponAdapter);
		couponListView.setOnItemClickListener(this);
	}

	/**
	 * Swaps each selected entry for the list object with the same id, marked selected, so item
	 * clicks and selectedCoupons act on the same instances.
	 */
	private void syncSelectedCoupons() {
		if (selectedCoupons != null && selectedCoupons.size() > 0
				&& couponList != null && couponList.size() > 0) {
			UserCouponVO couponA, couponB;
			for (int i = 0; i < selectedCoupons.size(); i++) {
				couponA = selectedCoupons.get(i);
				for (int j = 0; j < couponList.size(); j++) {
					couponB = couponList.get(j);
					if (couponA.getId().equals(couponB.getId())) {
						// Removing and reinserting at i keeps the size and order, so the outer
						// index stays valid.
						selectedCoupons.remove(couponA);
						couponB.setSelected(true);
						selectedCoupons.add(i, couponB);
						break;
					}
				}
			}
		}
	}

	private IXListViewListener listViewListener = new IXListViewListener() {
		@Override
		public void onRefresh() {
			// A pull-down refresh restarts from page 1; load-more keeps the current page.
			page = 1;
			isRefreshing = true;
			getCouponList();
		}

		@Override
		public void onLoadMore() {
			isRefreshing = false;
			getCouponList();
		}
	};

	/**
	 * Posts the typed code together with the current user id to redeem a coupon; the reply goes to
	 * exchangeCallback.
	 */
	public void getCouponChengeByCode(final String code) {
		UserCouponVO couponChange = new UserCouponVO();
		couponChange.setCoupon_id(code);
		couponChange.setFrom_id("android");
		couponChange.setUser_id(String.valueOf(GlobalCache.getInstance()
				.getAccount().getUserId()));
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(couponChange);
		if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
			zJsonRequest.setToken(GlobalCache.getInstance().getToken());
		}
		zJsonRequest.setObjId("UserCouponVO");
		HttpUtils_2.httpPost(this, "/api/user/coupon/save", zJsonRequest,
				exchangeCallback);
	}

	private boolean isLoading = false;
	private boolean pendingRefresh = false;

	/**
	 * If a request is in flight, this only records the refresh so couponListCallback can run it
	 * when that request ends.
	 */
	private void refreshCouponList() {
		if (isLoading) {
			pendingRefresh = true;
			return;
		}
		page = 1;
		isRefreshing = true;
		getCouponList();
	}

	public void getCouponList() {
		// Calls made while a request is in flight are dropped. The user id is sent only when an
		// account is cached.
		if (!isLoading) {
			PageVO pageVO = new PageVO();
			pageVO.setPage(page);
			if (GlobalCache.getInstance().getAccount() != null) {
				pageVO.setUserId(String.valueOf(GlobalCache.getInstance()
						.getAccount().getUserId()));
			}
			pageVO.setOrderId(orderId);
			ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
			zJsonRequest.setData(pageVO);
			if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
				zJsonRequest.setToken(GlobalCache.getInstance().getToken());
			}
			zJsonRequest.setObjId("PageVO");
			// Set before posting and cleared in onFinshed, which guards against overlapping page
			// requests.
			isLoading = true;
			HttpUtils_2.httpPost(this, "/api/user/coupon/list", zJsonRequest,
					couponListCallback);
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Returns whatever is selected, possibly null, with result code 211 to the starting
		// activity.
		intent.putExtra("couponList", selectedCoupons);
		setResult(211, intent);
		finish();
	}

	private BaseRequestCallback couponListCallback = new BaseRequestCallback() {

		@Override
		public void onFinshed(int returnCode, Object obj) {
			super.onFinshed(returnCode, obj);
			dismissProgressDialog();
			// onFinshed runs after the request ends, so the list's loading indicators stop and the
			// busy flag clears even if no success handler ran.
			finishListLoading(couponListView, true);
			isLoading = false;
			// Runs the refresh that was deferred while this request was loading.
			if (pendingRefresh) {
				pendingRefresh = false;
				refreshCouponList();
			}
		}

		@Override
		public void onSuccess(int resultCode, Object obj) {
			// A null result shows the empty-state layout only when nothing is listed yet, and
			// turns off load-more.
			if (null == obj) {
				if (couponList.size() == 0) {
					findViewById(R.id.layout_not).setVisibility(View.VISIBLE);
				}
				couponListView.setPullLoadEnable(false);
				return;
			}
			@SuppressWarnings("unchecked")
			List<UserCouponVO> couponListArr = (List<UserCouponVO>) obj;
			if (couponListArr != null && couponListArr.size() > 0) {
				findViewById(R.id.layout_not).setVisibility(View.GONE);
				if (isRefreshing) {
					couponList.clear();
					isRefreshing = false;
				}
				couponList.addAll(couponListArr);
				syncSelectedCoupons();
				couponAdapter.setmList(couponList);
				// Twenty or more items are treated as a full page. For example, 20 items move page
				// from 1 to 2 and enable load-more.
				page++;
				if (couponListArr.size() >= 20) {
					couponListView.setPullLoadEnable(true);
				}
			} else {
				if (couponList.size() == 0) {
					findViewById(R.id.layout_not).setVisibility(View.VISIBLE);
				}
				couponListView.setPullLoadEnable(false);
			}
		}
	};
	private BaseRequestCallback exchangeCallback = new BaseRequestCallback() {
		@Override
		public void onError(int returnCode, String errorMsg) {
			super.onError(returnCode, errorMsg);
		}

		@Override
		public void onFinshed(int returnCode, Object obj) {
			super.onFinshed(returnCode, obj);
			dismissProgressDialog();
		}

		@Override
		public void onSuccess(int resultCode, Object obj) {
			// Any string in the reply is shown as a toast; the list is refreshed in every success
			// case so a redeemed coupon appears.
			if (obj != null) {
				String errorMsg = (String) obj;
				ToastUtils.show(SelectCouponActivity.this, errorMsg);
			}
			refreshCouponList();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			onBackPressed();
			break;
		case R.id.button_getcoupon:
			// The list reloads in onStart when the user returns from the web page.
			needsRefresh = true;
			openShareH5("代金券", GlobalCache.getInstance().getShareUrl());
			break;
		case R.id.button_exchange:
			String code = couponCodeEditText.getText().toString().trim();
			// An empty or whitespace-only code is rejected with a prompt before any progress
			// dialog or request starts.
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(SelectCouponActivity.this, "输入兑换码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			showProgressDialog();
			getCouponChengeByCode(code);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "daijinquan_enter");
		customTitle = new CustomTitle(this, 5);
		customTitle.setContentLayout(R.layout.activity_coupon_list);
		setContentView(customTitle.getMViewGroup());

		// The intent extras must be read and the selected coupons deducted before the views and
		// the first request, so the price and the later sync start from the caller's selection.
		selectedCoupons = (ArrayList<UserCouponVO>) getIntent()
				.getSerializableExtra("couponList");
		this.orderId = getIntent().getStringExtra("order_id");
		orderPrice = getIntent()
				.getDoubleExtra("order_price", (double) 0.00000);
		unitPrice = getIntent().getDoubleExtra("unit_price", (double) 0.00000);
		deductSelectedCoupons();
		initTitleBar();
		initViews();
		showProgressDialog();
		getCouponList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is ignored, and the rest are shifted down by one to index couponList.
		if (position <= 0) {
			return;
		}
		UserCouponVO coupon = couponList.get(position - 1);
		// Taps act only when the coupon's yy_num exceeds its zero-based index in the list.
		if (coupon.getYy_num() > position - 1) {
			if (coupon.isSelected()) {
				refundCoupon(coupon);
				coupon.setSelected(false);
				if (selectedCoupons != null) {
					for (int i = 0; i < selectedCoupons.size(); i++) {
						if (selectedCoupons.get(i).getId().equals(coupon.getId())) {
							selectedCoupons.remove(i);
						}
					}
				}
			} else {
				// A new coupon can't be added once the remaining price is zero or below, but a
				// selected one can still be removed.
				if (orderPrice <= 0) {
					return;
				}
				deductCoupon(coupon);
				coupon.setSelected(true);
				boolean isExist = false;
				if (selectedCoupons == null) {
					selectedCoupons = new ArrayList<UserCouponVO>();
				}
				// Any entry with the same id is replaced by this instance, so a coupon carried in
				// from the intent is not listed twice.
				for (int i = 0; i < selectedCoupons.size(); i++) {
					if (selectedCoupons.get(i).getId().equals(coupon.getId())) {
						selectedCoupons.remove(i);
						selectedCoupons.add(i, coupon);
						isExist = true;
					}
				}
				if (!isExist) {
					selectedCoupons.add(coupon);
				}
			}
			couponAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Clears the flag first so each trip to the web page causes only one reload.
		if (needsRefresh) {
			needsRefresh = false;
			refreshCouponList();
		}
	}
}
