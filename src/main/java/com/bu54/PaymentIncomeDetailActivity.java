/*
 * Lists the user's payment and income records page by page, with pull-to-refresh and load-more.
 * getAllPaymentAndIncome posts the current page and page size. A non-empty reply is appended to
 * mList, which the adapter shares, and advances page; an empty reply turns load-more off. Refresh
 * resets page to 1 and marks isRefresh, so the old rows are dropped only when new rows arrive.
 * Tapping a row opens its detail screen by record id.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bu54.adapter.PaymenIncomeDetailAdapter;
import com.bu54.bean.Account;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.DetailPayAccountsResponse;
import com.bu54.net.vo.PageVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.util.TimeUtil;
import com.bu54.view.CustomActionbar;

import java.util.ArrayList;
import java.util.List;

public class PaymentIncomeDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private XListView mListView;
	private CustomActionbar mcustab = new CustomActionbar();
	private PaymenIncomeDetailAdapter mPaymenIncomeDetailAdapter;
	/**
	 * isRefresh stays set until a non-empty page arrives, so an empty refresh keeps the old rows.
	 */
	private boolean isRefresh;
	private List<DetailPayAccountsResponse> mList = new ArrayList<DetailPayAccountsResponse>();
	/**查询的页码*/
	private int page = 1;
	/**每一页条数*/
	private int pageSize = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_income_detail);
		initView();
		initValue();
	}
	
	private void initView(){
		mListView = (XListView)findViewById(R.id.listview);
		mListView.setPullRefreshEnable(true);
		// Load-more starts off and is enabled only after a page with rows comes back.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(listViewListener);
	}
	
	private void initValue(){
		mcustab.init(PaymentIncomeDetailActivity.this,getSupportActionBar(), 7);
		mcustab.setTitleText(getResources().getString(R.string.paymentDetails));
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mPaymenIncomeDetailAdapter = new PaymenIncomeDetailAdapter(this,mList);
		mListView.setAdapter(mPaymenIncomeDetailAdapter);
		mListView.setOnItemClickListener(this);
		showProgressDialog();
		mListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
		getAllPaymentAndIncome();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// List positions are one ahead of mList indices, so position 0 is ignored and position n
		// maps to mList.get(n - 1).
		if(arg2!=0){
			Intent intent  = new Intent(PaymentIncomeDetailActivity.this,PaymentIncomeItemDetailActivity.class);
			intent.putExtra("id", String.valueOf(mList.get(arg2-1).getId()));
			startActivity(intent);
		}
	}
	
	private void getAllPaymentAndIncome(){
		Account account = GlobalCache.getInstance().getAccount();
		// Without an account, or with user id 0, the dialog is closed and no request is sent,
		// which leaves the list empty.
		if(account == null){
			dismissProgressDialog();
			return;
		}
		long uid = account.getUserId();
		if(uid==0){
			dismissProgressDialog();
			return;
		}
		PageVO detailRequest = new PageVO();
		detailRequest.setUserId(""+uid);
		detailRequest.setPage(page);
		detailRequest.setPageSize(pageSize);
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(detailRequest);
		HttpUtils_2.httpPost(PaymentIncomeDetailActivity.this, "api/userPay/detailPay/", zJsonRequest, new BaseRequestCallback(){

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int status, Object object) {
				// Any reply that is not a List is ignored, apart from the cleanup in onFinshed.
				if(object!=null&&object instanceof List){
					 List<DetailPayAccountsResponse> mDetailPayResponseList = (List<DetailPayAccountsResponse>) object;
					 if(mDetailPayResponseList!=null&&mDetailPayResponseList.size()>0){
						 // Clearing here rather than in onRefresh keeps the current rows on screen
						 // until replacement rows are in hand.
						 if(isRefresh){
							 mList.clear();
							 isRefresh = false;
						 }
						 mListView.setPullLoadEnable(true);
						 mList.addAll(mDetailPayResponseList);
						 mPaymenIncomeDetailAdapter.setData(mList);
						 // page advances only on a page with rows: after pages 1 and 2 it is 3,
						 // and the next load-more asks for page 3.
						 page++;
					 }else{
						 mListView.setPullLoadEnable(false);
						 // The empty-history toast shows only when nothing has been loaded at all.
						 if(mList==null||mList.size()==0){
							 Toast.makeText(PaymentIncomeDetailActivity.this, "您还没有交易记录", Toast.LENGTH_SHORT).show();
						 }
					 }					 
				}

			}

			@Override
			public void onError(int status, String msg) {
				Toast.makeText(PaymentIncomeDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onFinshed(int status, Object object) {
				super.onFinshed(status, object);
				dismissProgressDialog();
				// Both the refresh and the load-more indicators are stopped, whichever one
				// triggered the request.
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
			
		});
	}
	
	private final XListView.IXListViewListener listViewListener=new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Resetting page before fetching makes the refresh ask for the first page again.
			page = 1;
			isRefresh = true;
			mListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
			getAllPaymentAndIncome();
		}

		@Override
		public void onLoadMore() {
			getAllPaymentAndIncome();
		}
	};
}
