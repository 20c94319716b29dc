/*
 * Lists the signed-in user's reward records ten per page in an XListView with pull-to-refresh and
 * load-more. loadRewardRecords posts the current page and user id, and requestCallback appends
 * each page to exceptionalList, which the adapter shows. A refresh resets page to 1 and sets
 * refreshing, so the next success clears the list before appending. onFinshed stops both
 * indicators and shows the empty view when no records are held.
 */
package com.bu54.activity;

import android.os.Bundle;
import android.view.View;

import com.bu54.R;
import com.bu54.adapter.MyExceptionalAdapter;
import com.bu54.bean.Account;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ExceptionalVO;
import com.bu54.net.vo.ExceptionalVOList;
import com.bu54.net.vo.PageVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.view.CustomTitle;
import com.bu54.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyExceptionalActivity extends BaseActivity {
	private CustomTitle customTitle;
	private List<ExceptionalVO> exceptionalList = new ArrayList<ExceptionalVO>();
	private XListView listView;
	private MyExceptionalAdapter adapter;

	/**
	 * Set by a refresh, and cleared by the next success or error.
	 */
	private boolean refreshing;
	private int page = 1;

	private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// If a refresh is already running, the new pull only stops its own indicator instead
			// of sending a second request.
			if (refreshing) {
				listView.stopRefresh();
				return;
			}
			page = 1;
			refreshing = true;
			loadRewardRecords();
		}

		@Override
		public void onLoadMore() {
			// Requests the current page, which already points past the last full page received.
			loadRewardRecords();
		}

	};

	// 初始化标题栏
	private void initTitleBar() {
		customTitle.setTitleText("我的打赏");
		customTitle.getleftlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyExceptionalActivity.this.finish();
			}
		});
	}

	// 初始化列表
	private void initListView() {
		listView = (XListView) findViewById(R.id.listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(listViewListener);

		adapter = new MyExceptionalAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		customTitle = new CustomTitle(this, 7);
		customTitle.setContentLayout(R.layout.activity_myexceptional);
		setContentView(customTitle.getMViewGroup());
		initTitleBar();
		initListView();
		showProgressDialog();
		loadRewardRecords();
	}

	// 分页请求打赏记录
	private void loadRewardRecords() {
		Account account = GlobalCache.getInstance().getAccount();
		// Without an account nothing is sent.
		if (account == null) {
			return;
		}
		PageVO vo = new PageVO();
		vo.setPage(page);
		// Fixed at 10, matching the full-page test in onSuccess.
		vo.setPageSize(10);
		vo.setUserId(String.valueOf(account.getUserId()));

		ZJsonRequest data = ZJsonRequest.getDefault();
		data.setData(vo);
		HttpUtils_2.httpPost(getApplicationContext(), "get/exceptional", data, requestCallback);

	}

	private BaseRequestCallback requestCallback = new BaseRequestCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onError(int arg0, String arg1) {
			super.onError(arg0, arg1);
			// Cleared so a later pull can start a new refresh.
			refreshing = false;
		}

		@Override
		public void onFinshed(int arg0, Object arg1) {
			super.onFinshed(arg0, arg1);
			dismissProgressDialog();
			listView.stopRefresh();
			listView.stopLoadMore();
			findViewById(R.id.layout_null).setVisibility(View.GONE);
			if (Util.isNullOrEmpty(exceptionalList)) {
				findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onSuccess(int arg0, Object arg1) {
			// The clear happens before the result is checked, so a refresh that returns no records
			// empties the list.
			if (refreshing) {
				exceptionalList.clear();
				refreshing = false;
			}
			if (arg1 != null && arg1 instanceof ExceptionalVOList) {
				List<ExceptionalVO> list = ((ExceptionalVOList) arg1).getList();
				if (!Util.isNullOrEmpty(list)) {
					exceptionalList.addAll(list);
					adapter.setmList(exceptionalList);
					// Example: page 1 returns 10 records, so page becomes 2 and load-more stays
					// on. Page 2 then returns 4, which are appended; page stays 2 and load-more
					// turns off.
					if (list.size() >= 10) {
						listView.setPullLoadEnable(true);
						page++;
					} else {
						listView.setPullLoadEnable(false);
					}
				} else {
					listView.setPullLoadEnable(false);
				}
			}
		}
	};
}
