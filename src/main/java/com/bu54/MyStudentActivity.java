/*
 * Lists the students of the logged-in account. onCreate binds the list, then initValue sets up the
 * action bar and adapter and posts to api/user/student/list/. myStudentListCallBack stores the
 * returned list, hands it to StudentListAdapter and only then attaches the adapter, so the list
 * stays blank until the first successful response. Tapping a row opens StudentDetailActivity with
 * that student's user id.
 */
package com.bu54;

import com.bu54.activity.StudentDetailActivity;
import com.bu54.activity.*;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.adapter.StudentListAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.StudentProfileVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomActionbar;

import java.util.List;

public class MyStudentActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private ListView lvStudent;
	
	private StudentListAdapter adapter;
	private CustomActionbar mcustab = new CustomActionbar();
	private int pageNum = 1;
	/**
	 * Last list received; onItemClick indexes it by row position, so it has to match the data the
	 * adapter was given.
	 */
	private List<StudentProfileVO> students;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout and list id as MyTeacherActivity.
		setContentView(R.layout.activity_my_teacher_view);
		
		initView();
		setListener();
		initValue();
		
	}

	private void setListener() {
	}

	private void initView() {
		lvStudent = (ListView)findViewById(R.id.lv_my_teacher);
		lvStudent.setOnItemClickListener(this);
	}
	
	private void requestData(){
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		// The user id goes into the request only when a cached account has a non-empty id. The
		// token is always added, and the device id is added whenever an account exists.
		if(GlobalCache.getInstance().getAccount() != null && !android.text.TextUtils.isEmpty(GlobalCache.getInstance().getAccount().getUserId())){
			zJsonRequest.setData(GlobalCache.getInstance().getAccount().getUserId());
		}
		zJsonRequest.setObjId("Integer");
		zJsonRequest.setToken(GlobalCache.getInstance().getToken());
		if(GlobalCache.getInstance().getAccount() != null){
			zJsonRequest.setYid(GlobalCache.getInstance().getAccount().getDeviceId());
		}
		HttpUtils_2.httpPost(this, "api/user/student/list/", zJsonRequest, myStudentListCallBack);
	}
	
	
	private void initValue() {

		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("我的学生");
		mcustab.getleftlay().setOnClickListener(this);

		adapter = new StudentListAdapter(this);
		
		requestData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ab_standard_leftlay:
				finish();
				break;
		}
	}

	private void loadNext() {
	}
	
	@Override
	public void onRefresh() {
		loadNext();
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Reads the user id from the stored list at the tapped position and passes it under
		// "userid".
		startActivity(new Intent(this,StudentDetailActivity.class).putExtra("userid",students.get(position).getUser_id()));
		
	}
	
	private BaseRequestCallback myStudentListCallBack = new BaseRequestCallback() {

		@SuppressWarnings("unchecked")
		public void onSuccess(int requestId, Object result) {
			if(result != null && result instanceof List){
				students = (List<StudentProfileVO>)result;
				
				
				// An empty list still replaces the adapter data, so the view clears, and the toast
				// tells the user there are no students.
				if(students.isEmpty()){
					Toast.makeText(getApplicationContext(), "您还没有学生", Toast.LENGTH_LONG).show();
				}	
				adapter.setData(students);
				adapter.notifyDataSetChanged();
				lvStudent.setAdapter(adapter);
			}
		}

		// Runs the base handler first, then shows the server's message.
		public void onError(int errcode, String errmsg) {
			super.onError(errcode, errmsg);
			Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_LONG).show();
		}
		
	};


}
