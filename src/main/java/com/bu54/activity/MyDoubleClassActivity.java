/*
 * Shows the signed-in user's course list in a ListView, fetched once when the screen is created.
 * requestCourseList posts the user id only when an account exists. onLineCallBack puts a
 * successful list into a new adapter, which also handles item clicks. onFinshed shows the empty
 * view with a prompt whenever courseList is null or empty.
 */
package com.bu54.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.MyDoubleClassAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.DistrCourseVo;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.view.CustomTitle;

import java.util.ArrayList;
import java.util.List;

public class MyDoubleClassActivity extends BaseActivity implements View.OnClickListener {
	private CustomTitle customTitle;
	private ListView listView;
	private MyDoubleClassAdapter adapter;
	private ArrayList<DistrCourseVo> courseList = new ArrayList<DistrCourseVo>();

	// 初始化标题栏和列表
	private void initViews() {
		customTitle.setTitleText("课程列表");
		customTitle.getleftlay().setOnClickListener(this);

		listView = (ListView) findViewById(R.id.lv);
	}

	// 请求当前用户的课程列表
	private void requestCourseList() {

		ZJsonRequest data = ZJsonRequest.getDefault();
		if (GlobalCache.getInstance().getAccount() != null) {
			// With no account nothing is sent, so no dialog appears and the empty view is never
			// shown.
			data.setData(GlobalCache.getInstance().getAccount().getUserId());
			showProgressDialog();
			HttpUtils_2.httpPost(
					MyDoubleClassActivity.this,
					"api/distribution/get/student/course/list",
					data,
					onLineCallBack);
		}

	}

	@Override
	public void finish() {
		super.finish();
	}

	public BaseRequestCallback onLineCallBack = new BaseRequestCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void onError(int callbackId, String result) {
			super.onError(callbackId, result);

		}

		@Override
		public void onFinshed(int callbackId, Object result) {
			super.onFinshed(callbackId, result);
			dismissProgressDialog();
			// Both views are hidden first, so only the empty-list case below makes layout_null
			// visible again; tv_see_hot stays hidden.
			findViewById(R.id.layout_null).setVisibility(View.GONE);
			findViewById(R.id.tv_see_hot).setVisibility(View.GONE);
			if (Util.isNullOrEmpty(courseList)) {
				findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_null)).setText("咦，竟然什么都没有呢！\n赶快去观看精彩直播吧！");
			}
		}

		@Override
		public void onSuccess(int callbackId, Object result) {
			if (result != null && result instanceof List<?>) {
				// The response list replaces courseList, and a fresh adapter is set on each
				// success.
				courseList = (ArrayList<DistrCourseVo>) result;
				adapter = new MyDoubleClassAdapter(MyDoubleClassActivity.this);
				listView.setAdapter(adapter);
				adapter.setList(courseList);
				// The adapter serves as the click listener, so item clicks are handled with the
				// data it holds.
				listView.setOnItemClickListener(adapter);
			}
		}
	};

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		customTitle = new CustomTitle(this, 5);
		customTitle.setContentLayout(R.layout.activity_my_double_class_view);
		setContentView(customTitle.getMViewGroup());
		initViews();
		requestCourseList();

	}

}
