/*
 * Shows one course passed in the starting intent, with its counts, status and a progress view.
 * Below it is a list of that course's details fetched from the server. onCreate looks up the
 * views, fills them from the intent's DistrCourseVo, then requests the details by the course's
 * c_id. A successful list result goes into a new MyDoubleClassDetailAdapter on the ListView.
 */
package com.bu54.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.MyDoubleClassDetailAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.DistrCourseDetailsVo;
import com.bu54.net.vo.DistrCourseVo;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CountDownProgressView1;
import com.bu54.view.CustomTitle;

import java.util.ArrayList;
import java.util.List;

public class MyDoubleClassDetailActivity extends BaseActivity implements View.OnClickListener {
	private CustomTitle customTitle;
	private ListView listView;
	private MyDoubleClassDetailAdapter adapter;
	private ArrayList<DistrCourseDetailsVo> detailList = new ArrayList<DistrCourseDetailsVo>();
	private TextView nameText,totalNumText,absentNumText,statusText;
	public CountDownProgressView1 countDownView;
	private DistrCourseVo course; 
	
	// 显示传入课程的信息
	private void showCourse() {
		// The course is read from the extra under the key distrCourseVo, and every field shown
		// below comes from it.
		course = (DistrCourseVo)getIntent().getSerializableExtra("distrCourseVo");
		nameText.setText(course.getTitle());
		totalNumText.setText(course.getTotal_num()+"");
		absentNumText.setText(course.getAbsent_class_num()+"");
		statusText.setText(course.getCourse_status());
		// Only the in-progress status gets the highlight color; every other status is grey.
		if("进行中".equals(course.getCourse_status())){
			statusText.setTextColor(Color.parseColor("#3ADBBB"));
		}else{
			statusText.setTextColor(Color.parseColor("#999999"));
		}
		// Progress shows absent classes against the total; for example, total 10 and absent 3 give
		// 3 of 10.
		countDownView.setMax(course.getTotal_num());
		countDownView.setProgress(course.getAbsent_class_num());
	}

	// 初始化标题栏和控件
	private void initViews() {
		customTitle.setTitleText("课程列表");
		customTitle.getleftlay().setOnClickListener(this);
		// These lookups must happen before showCourse writes into the views.
		listView = (ListView) findViewById(R.id.lv);
		nameText = (TextView) findViewById(R.id.tv_name);
		totalNumText = (TextView) findViewById(R.id.tv_1);
		absentNumText = (TextView) findViewById(R.id.tv_2);
		statusText = (TextView) findViewById(R.id.tv_status);
		countDownView = (CountDownProgressView1) findViewById(R.id.countDownView);
	}

	// 请求课程明细
	private void requestCourseDetail() {
		ZJsonRequest data = ZJsonRequest.getDefault();
		if (GlobalCache.getInstance().getAccount() != null) {
			// Without an account no request is sent and the list stays empty.
			data.setData(course.getC_id());
			showProgressDialog();
			HttpUtils_2.httpPost(
					MyDoubleClassDetailActivity.this,
					"api/distribution/get/student/course/list/mx",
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
		}

		@Override
		public void onSuccess(int callbackId, Object result) {
			if (result != null && result instanceof List<?>) {
				// Replaces detailList with the response and sets a new adapter on every success.
				detailList = (ArrayList<DistrCourseDetailsVo>) result;
				adapter = new MyDoubleClassDetailAdapter(MyDoubleClassDetailActivity.this);
				listView.setAdapter(adapter);
				adapter.setList(detailList);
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
		customTitle.setContentLayout(R.layout.activity_my_double_class_detail_view);
		setContentView(customTitle.getMViewGroup());
		initViews();
		// showCourse must run before requestCourseDetail, which reads the course's c_id.
		showCourse();
		requestCourseDetail();
	}
}
