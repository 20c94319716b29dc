/*
 * Lists the user's phone consult orders on three swipeable tabs, filtered by service status "1",
 * "0" and "2,3". Each tab has its own XListView, adapter and next-page counter. loadOrders posts
 * one page request per filter, appends the results, moves that tab's counter forward and turns
 * load-more on or off. The tab view and the pager follow each other. A shared empty-data view
 * reflects the current tab. reloadAll resets and refetches every tab after a RESULT_OK for
 * REQ_REFRESH_DATA or after a payment.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bu54.R;
import com.bu54.adapter.AskPhoneMyListAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.TproposeMobileList;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomTitle;
import com.bu54.view.TabView;
import com.bu54.view.XListView;
import com.umeng.analytics.MobclickAgent;

public class AskPhoneMyListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	private ViewPager viewPager;
	private XListView pendingList;
	private XListView unpaidList;
	private XListView finishedList;
	private TabView tabView;
	private AskPhoneMyListAdapter pendingAdapter;
	private AskPhoneMyListAdapter unpaidAdapter;
	private AskPhoneMyListAdapter finishedAdapter;
	private CustomTitle titleBar;
	private View emptyView;
	private int pendingPage = 1;
	private int unpaidPage = 1 ;
	private int finishedPage = 1;
	
	private int pageSize = 20;

	/**
	 * Serves three fixed pages backed by the list views built in initListViews. instantiateItem
	 * adds and returns the view itself, which is why isViewFromObject compares by identity.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (position == 0) {
				container.removeView(pendingList);
			} else if (position == 1) {
				container.removeView(unpaidList);
			} else if (position == 2) {
				container.removeView(finishedList);
			} else{
				// Not reached while getCount returns 3.
				super.destroyItem(container, position, object);
			}

		}

		@Override
		public int getCount() {

			return 3;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (position == 0) {
				container.addView(pendingList);
				return pendingList;
			} else if (position == 1) {
				container.addView(unpaidList);
				return unpaidList;
			} else if (position == 2) {
				container.addView(finishedList);
				return finishedList;
			}

			return super.instantiateItem(container, position);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

	};

	// Loads the next page of consult orders for the given service status filter
	private void loadOrders(final String type) {
		String userId = GlobalCache.getInstance().getAccount().getUserId();
				
		PageVO vo = new PageVO();
		// The page number comes from the counter that matches the filter string. Any other filter
		// leaves the page unset.
		if("1".equalsIgnoreCase(type)){
			vo.setPage(pendingPage);
		}else if("0".equalsIgnoreCase(type)){
			vo.setPage(unpaidPage);
		}else if("2,3".equalsIgnoreCase(type)){
			vo.setPage(finishedPage);
		}
		
		vo.setPageSize(pageSize);
		vo.setParam_name("service_status");
		vo.setParams(type);
		vo.setUserId(userId+"");
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);
		
		
		
		HttpUtils_2.httpPost(this,"/get/mobile_consult",request, new BaseRequestCallback() {

			@Override
			public void onSuccess(int code, Object data) {
				if (data != null) {
					TproposeMobileList list = (TproposeMobileList) data;
					if (list.getList() != null) {
						if("1".equalsIgnoreCase(type)){
							// The counter moves forward only after a non-null list arrives, so a
							// failed request is retried at the same page.
							pendingPage ++;
							pendingAdapter.addData(list.getList());
							// A full page turns load-more on. With pageSize 20, a reply of 20
							// items moves page 1 to 2 and enables load-more, while a reply of 7
							// disables it.
							if(list.getList().size()>=pageSize)
								pendingList.setPullLoadEnable(true);
							else
								pendingList.setPullLoadEnable(false);
						}else if("0".equalsIgnoreCase(type)){
							unpaidPage ++;
							unpaidAdapter.addData(list.getList());
							if(list.getList().size()>=pageSize)
								unpaidList.setPullLoadEnable(true);
							else
								unpaidList.setPullLoadEnable(false);
						}else if("2,3".equalsIgnoreCase(type)){
							finishedPage ++;
							finishedAdapter.addData(list.getList());
							if(list.getList().size()>=pageSize)
								finishedList.setPullLoadEnable(true);
							else
								finishedList.setPullLoadEnable(false);
						}
						
					} 
				}
				// Runs on every success, even with null data, refreshing all three lists and the
				// empty view.
				notifyAdapters();
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				super.onError(errorCode, errorMsg);
			}

			@Override
			public void onFinshed(int resultCode, Object data) {
				dismissProgressDialog();
			}
		});
	}

	// Builds the tab view, pager and the three order lists
	private void initListViews() {
		// Needs the content view from initTitleBar. Pull-to-refresh stays off, and
		// load-more starts off until a full page arrives.
		tabView = (TabView) findViewById(R.id.tabview);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		
		pendingList = new XListView(this);
		unpaidList = new XListView(this);
		finishedList = new XListView(this);
		
		// A single empty view is shared by all tabs, and updateEmptyView switches it for whichever
		// tab is current.
		emptyView = findViewById(R.id.layout_empty_data);
		
		pendingList.setPullRefreshEnable(false);
		unpaidList.setPullRefreshEnable(false);
		finishedList.setPullRefreshEnable(false);
		pendingList.setPullLoadEnable(false);
		unpaidList.setPullLoadEnable(false);
		finishedList.setPullLoadEnable(false);
		
		pendingList.setXListViewListener(this);
		pendingList.setXListViewListener(this);
		unpaidList.setXListViewListener(this);
		finishedList.setXListViewListener(this);

		tabView = (TabView) findViewById(R.id.tabview);
		tabView.setTitles(new String[] { "待回拨", "待支付", "已结束" });
		// A tab tap moves the pager and rechecks the empty view. A swipe updates the tab index
		// through onPageSelected below.
		tabView.setOnTabChangeListenner(new TabView.OnTabChangeListener() {

			@Override
			public void onTabChange(int index) {
				viewPager.setCurrentItem(index, true);
				
				updateEmptyView();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				tabView.setCurrentIndex(position);
			}
		});
	}

	private void notifyAdapters() {
		pendingAdapter.notifyDataSetChanged();
		unpaidAdapter.notifyDataSetChanged();
		finishedAdapter.notifyDataSetChanged();
		
		updateEmptyView();

	}

	// Sets up the title bar and content layout
	private void initTitleBar() {
		titleBar.setTitleText("电话咨询");
		titleBar.getleftlay().setOnClickListener(this);
		titleBar.setContentLayout(R.layout.activity_ask_phone_my_list);
		setContentView(titleBar.getMViewGroup());

	}
	
	/**
	 * Resets the counters to 1 and clears and notifies the adapters before refetching. Without
	 * this the new first pages would be appended to the old rows.
	 */
	private void reloadAll(){
		pendingPage=1;
		unpaidPage=1;
		finishedPage=1;
		
		pendingAdapter.clearData();
		unpaidAdapter.clearData();
		finishedAdapter.clearData();
		
		pendingAdapter.notifyDataSetChanged();
		unpaidAdapter.notifyDataSetChanged();
		finishedAdapter.notifyDataSetChanged();
		
		this.loadOrders("1");
		this.loadOrders("0");
		this.loadOrders("2,3");
		
	}
	
	/**
	 * Shows the empty view when the current tab's adapter holds no rows. An index outside 0 to 2
	 * leaves it unchanged.
	 */
	private void updateEmptyView(){
		int curIndex = tabView.getCurrentIndex();
		if(curIndex==0){
			if (pendingAdapter.getData().size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}else if(curIndex==1){
			if (unpaidAdapter.getData().size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}else if(curIndex==2){
			if (finishedAdapter.getData().size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
		
	}
	
	@Override
	public void finish() {
		MobclickAgent.onEvent(this, "wodedianhuazixun_back");
		super.finish();
	}
	
	/**
	 * Only this request code together with RESULT_OK triggers a full reload. The detail screen
	 * sets RESULT_OK after it pays, cancels, refuses or deletes.
	 */
	public static final int REQ_REFRESH_DATA = 1001;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQ_REFRESH_DATA&&resultCode==RESULT_OK){
			this.reloadAll();
		}
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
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

		MobclickAgent.onEvent(this, "wodedianhuazixun_enter");
		titleBar = new CustomTitle(this, 5);
		// initTitleBar must run first because it sets the content view that initListViews
		// searches.
		initTitleBar();
		initListViews();
		// The adapters are created and attached before the first loadOrders calls, because the
		// response callbacks add data to them.
		pendingAdapter = new AskPhoneMyListAdapter(this);
		unpaidAdapter = new AskPhoneMyListAdapter(this);
		finishedAdapter = new AskPhoneMyListAdapter(this);

		pendingList.setAdapter(pendingAdapter);
		unpaidList.setAdapter(unpaidAdapter);
		finishedList.setAdapter(finishedAdapter);

		pendingList.setOnItemClickListener(pendingAdapter);
		unpaidList.setOnItemClickListener(unpaidAdapter);
		finishedList.setOnItemClickListener(finishedAdapter);
		
		loadOrders("1");
		this.loadOrders("0");
		this.loadOrders("2,3");

	}



	@Override
	protected void onPaySuccess(PayOrderResponseVO payOrderResponseVO) {
		if (payOrderResponseVO != null) {
			Intent intent = new Intent(AskPhoneMyListActivity.this, AskPhonePaySuccessActivity.class);
			intent.putExtra("teacherId", payOrderResponseVO.getTeacherId());
			startActivity(intent);
			// Clears the pending and unpaid data and resets their counters, then reloadAll resets
			// and refetches all three tabs.
			pendingAdapter.getData().clear();
			unpaidAdapter.getData().clear();
			pendingPage = 1;
			unpaidPage = 1;
			this.reloadAll();
		}
	}
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		int index = tabView.getCurrentIndex(); 
		if(index==0){
			this.loadOrders("1");
		}else if(index==1){
			this.loadOrders("0");
		}else if(index==2){
			this.loadOrders("2,3");
		}
		
	}

}
