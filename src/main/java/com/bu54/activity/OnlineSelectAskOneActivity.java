/*
 * First level of a three-level type picker. It posts to "auth/good/list" with GoodListCallback,
 * and OneItemClickListener handles taps; both are package-level helpers built with this activity.
 * The package-visible listView, adapter, goodList and selectedGood are left for them to fill. The
 * EXTRA_ASK constants name the extras that carry each level's choice. When a deeper level returns
 * RESULT_OK with data for request 1001, this level adds its own choice and passes the intent back
 * to its caller.
 */
package com.bu54.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bu54.R;
import com.bu54.adapter.OnlineSelectAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.CustomTitle;

import java.util.List;

public class OnlineSelectAskOneActivity extends BaseActivity {
	
	private CustomTitle title;

	/**
	 * Package-visible so the helpers can set the adapter and record the tapped item.
	 */
	ListView listView;
	OnlineSelectAdapter adapter;

	List<GoodVO> goodList;
	
	GoodVO selectedGood;

	public static final String EXTRA_ASK_1 = "ask1";
	public static final String EXTRA_ASK_2 = "ask2";
	public static final String EXTRA_ASK_3 = "ask3";

	private final AdapterView.OnItemClickListener itemClickListener = new OneItemClickListener(this);
	
	private final BaseRequestCallback goodListCallback = new GoodListCallback(this);
	
	private void initTitle() {
		title.setTitleText("选择类型");
		title.getleftlay().setOnClickListener(new OneBackClickListener(this));
	}
	
	private void initListView() {
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	private void loadGoodList() {
		// The progress dialog is shown before the request, and closing it is left to the callback.
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setObjId("String");
		HttpUtils_2.httpPost(this, "auth/good/list",HttpUtils_2.SERVER_ADDRESS_CMS,  request, goodListCallback);
	}
	@Override
	public void finish() {
		super.finish();
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each level adds its own selection to the same result intent: the second level puts
		// "ask2" and this one adds "ask1". The first caller therefore receives the whole path in
		// one intent.
		if(requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null){
			data.putExtra(EXTRA_ASK_1, selectedGood);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = new CustomTitle(this, 5);
		title.setContentLayout(R.layout.activity_online_select);
		setContentView(title.getMViewGroup());
		initTitle();
		initListView();
		loadGoodList();
	}
}
