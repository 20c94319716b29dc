/*
 * Lists the signed-in user's coupons page by page in an XListView and lets the user redeem a code
 * typed into the edit box. onCreate builds the title bar and views, then calls getCouponList,
 * which posts the current page and appends the returned coupons to couponList for the adapter to
 * show. A redeem goes out through getCouponChengeByCode, and its callback reloads the list from
 * page 1. The loading flag lets only one list request run at a time. A reload asked for during a
 * request is recorded in reloadPending and runs when that request finishes.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.MyCouponAdapter;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity implements
		View.OnClickListener {
	private List<UserCouponVO> couponList = new ArrayList<UserCouponVO>();
	private CustomTitle customTitle;
	/**
	 * Next page to request. It is reset to 1 for a reload and incremented after each non-empty
	 * page.
	 */
	private int page = 1;
	/**
	 * When true, the next non-empty response replaces couponList instead of appending to it.
	 */
	private boolean refreshing;
	/**
	 * Checked in onStart to reload from page 1 once, then cleared.
	 */
	private boolean needRefresh = false;
	private MyCouponAdapter adapter;
private EditText couponCodeEdit;

	private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// A reload starts at page 1 and marks the list to be cleared when the first page
			// arrives.
			page = 1;
			refreshing = true;
			getCouponList();
		}

		@Override
		public void onLoadMore() {
			// Skips the request while one is running; a load-more appends, so the clear-on-arrival
			// flag is turned off.
			if (loading) {
				return;
			}
			refreshing = false;
			getCouponList();
		}

	};

	/**
	 * Stops both the pull-refresh and load-more indicators, since the same callback ends either
	 * kind of load. The header is stamped with the current time only when refresh is true.
	 */
	private void finishLoad(XListView view, boolean refresh) {
		view.stopRefresh();
		view.stopLoadMore();
		if (refresh) {
			view.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
		}
	}


	// 初始化标题栏
	private void initTitleBar() {
		customTitle.setTitleText("我的代金券");
		customTitle.getleftlay().setOnClickListener(this);
		customTitle.setRightText("使用规则");
		customTitle.setRightTextSize(14);
		customTitle.setRightTextColor(Color.parseColor("#333333"));
		// The rules link opens H5MainActivity on the rules page under the cached WAP address.
		customTitle.getrightlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent learnClassIntent = new Intent(
						MyCouponActivity.this, H5MainActivity.class);
				learnClassIntent.putExtra(H5MainActivity.FLAG_TITLE_FILED,
						"使用规则");
				learnClassIntent.putExtra("isOneActivity",true);
				String url = GlobalCache.getWAP_ADDRESS()+"userule.html";
				learnClassIntent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
				startActivity(learnClassIntent);
			}
		});
	}

	private XListView listView;

	// 初始化输入框和列表
	private void initViews() {
		
		couponCodeEdit = (EditText) findViewById(R.id.edittext_couponcode);
		
		listView = (XListView) findViewById(R.id.listview);
		// Both pull gestures start off; load-more is turned on only after a full page arrives.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(listViewListener);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		findViewById(R.id.button_exchange).setOnClickListener(this);
		adapter = new MyCouponAdapter(this, couponList);
		listView.setAdapter(adapter);

	}

	@Override
	public void finish() {
		// Logs the leave event on every path that closes the screen through finish, including the
		// title bar's back button.
		MobclickAgent.onEvent(this,"wodedaijinquan_back");
		super.finish();
	}

	

	/**
	 * Sends the typed code as coupon_id, together with the user id and an android source tag. The
	 * result goes to couponCallBack, which also dismisses the dialog shown by onClick.
	 */
	public void getCouponChengeByCode(String couponId ) {
		UserCouponVO vo = new UserCouponVO();
		vo.setCoupon_id(couponId);
		vo.setFrom_id("android");
		
		vo.setUser_id(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
		ZJsonRequest data = ZJsonRequest.getDefault();
		data.setData(vo);
		if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
			data.setToken(GlobalCache.getInstance().getToken());
		}
		data.setObjId("UserCouponVO");
		HttpUtils_2.httpPost(MyCouponActivity.this, "/api/user/coupon/save",
				data, couponCallBack);
	}

	public void getCouponList() {
		// Returns at once while a list request is in flight, so a second call is dropped rather
		// than queued. Callers that need a reload set reloadPending instead.
		if(loading){
			return;
		}
		PageVO vo = new PageVO();
		vo.setPage(page);
		// Without an account the request goes out with no user id.
		if (GlobalCache.getInstance().getAccount() != null) {
			vo.setUserId(String.valueOf(GlobalCache.getInstance().getAccount()
					.getUserId()));

		}
		ZJsonRequest data = ZJsonRequest.getDefault();
		data.setData(vo);
		if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
			data.setToken(GlobalCache.getInstance().getToken());
		}
		data.setObjId("PageVO");
		loading = true;
		HttpUtils_2.httpPost(MyCouponActivity.this, "/api/user/coupon/list",
				data, new BaseRequestCallback(){

					@Override
					public void onFinshed(int callbackId, Object result) {

						super.onFinshed(callbackId, result);
						dismissProgressDialog();
						// The indicators stop here for either kind of load. loading must be
						// cleared before the pending reload below, or getCouponList would return
						// at once.
						finishLoad(listView, true);
						loading = false;
						// A redeem that succeeded during this request asked for a reload, and it
						// runs now from page 1.
						if (reloadPending) {
							reloadPending = false;
							page = 1;
							refreshing = true;
							getCouponList();
						}
					}

					@Override
					public void onSuccess(int callbackId, Object result) {
						// A null result leaves existing items in place and only shows the empty
						// view if nothing was loaded before.
						if (null == result) {
							if (couponList.size() <= 0) {
								// 没有数据
								findViewById(R.id.layout_not).setVisibility(
										View.VISIBLE);
							}

							listView.setPullLoadEnable(false);
							return;
						}
						List<UserCouponVO> list = (List<UserCouponVO>) result;
						if (list != null && list.size() > 0) {
							findViewById(R.id.layout_not).setVisibility(View.GONE);
							// refreshing is cleared only here, so an empty response after a reload
							// keeps the old items and leaves the clear pending.
							if (refreshing) {
								couponList.clear();
								refreshing = false;
							}
							couponList.addAll(list);
							adapter.setmList(couponList);
							// Example: page 1 returns a full page, so page becomes 2 and load-more
							// is enabled; the next load-more asks for page 2.
							page++;
							// 返回满一页时才开启加载更多
							if (list.size() >= vo.getPageSize()) {
								listView.setPullLoadEnable(true);
							}
							
						} else {

							if (couponList.size() == 0) {
								// 没有数据
								findViewById(R.id.layout_not).setVisibility(
										View.VISIBLE);
							}

							// Only a null or empty response turns load-more off; a short non-empty
							// page leaves it as it was.
							listView.setPullLoadEnable(false);

						}
					}
					
			});

	}

	private boolean loading = false;
	private boolean reloadPending = false;

	private BaseRequestCallback couponCallBack = new BaseRequestCallback() {
		@Override
		public void onError(int arg0, String arg1) {
			super.onError(arg0, arg1);
		}

		@Override
		public void onFinshed(int arg0, Object arg1) {
			super.onFinshed(arg0, arg1);
			dismissProgressDialog();
		}

		@Override
		public void onSuccess(int arg0, Object arg1) {
			// The server's message, when present, is shown as a toast.
			if (arg1 != null){
				String str = (String) arg1;
				ToastUtils.show(MyCouponActivity.this, str);
			}

			// While a list request runs, getCouponList would drop the call, so the reload is
			// deferred to that request's onFinshed.
			if (loading) {
				reloadPending = true;
				return;
			}
			page = 1;
			refreshing = true;
			getCouponList();
		}
	};

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_exchange:
			// Surrounding spaces are trimmed, so a blank entry counts as empty and sends nothing.
			String code = couponCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this, "输入兑换码", 0).show();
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
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		MobclickAgent.onEvent(this,"wodedaijinquan_enter");
		customTitle = new CustomTitle(this, 5);
		customTitle.setContentLayout(R.layout.activity_coupon_list);
		setContentView(customTitle.getMViewGroup());
		initTitleBar();
		initViews();
		// The list callback's onFinshed dismisses this dialog.
		showProgressDialog();
		getCouponList();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (needRefresh) {
			page = 1;
			refreshing = true;
			needRefresh = false;
			getCouponList();
		}
	}

}
