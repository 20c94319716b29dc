/*
 * Lists the teachers of the logged-in account. onCreate logs an "enter_myteacher" event through
 * Umeng's MobclickAgent and binds the list; initValue then sets up the action bar and adapter and
 * posts the user id to api/user/teacher/list/. The callback loads the result into
 * MyTeacherAdapter, which also serves as the row click listener, so row taps are handled there and
 * not in this activity.
 */
package com.bu54;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.adapter.MyTeacherAdapter;
import com.bu54.bean.Account;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyTeacherActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private ListView lvTeachers;
	private MyTeacherAdapter adapter;
	private CustomActionbar mcustab = new CustomActionbar();
	private int pageNum = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_teacher_view);
		
		MobclickAgent.onEvent(this, "enter_myteacher");
	
		initView();
		setListener();
		initValue();
		
	}

	private void setListener() {
	}

	private void initView() {
		lvTeachers = (ListView)findViewById(R.id.lv_my_teacher);
	}
	
	private void requestData(){
		Account account = GlobalCache.getInstance().getAccount();
		// No request is sent without a cached account or when the user id is 0; the screen then
		// keeps an empty list and shows no message.
		if(account == null || account.getUserId() == 0){
			return;
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(account.getUserId());
		zJsonRequest.setObjId("Integer");
		zJsonRequest.setToken(GlobalCache.getInstance().getToken());
		// The device id comes from the same cached account, which the check above guarantees
		// exists.
		zJsonRequest.setYid(GlobalCache.getInstance().getAccount().getDeviceId());		
		HttpUtils_2.httpPost(this, "api/user/teacher/list/", zJsonRequest, myTeacherListCallBack);
	}
	
	
	private void initValue() {

		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("我的老师");
		mcustab.getleftlay().setOnClickListener(this);

		adapter = new MyTeacherAdapter(this);
	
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

	
	private BaseRequestCallback myTeacherListCallBack = new BaseRequestCallback() {

		@SuppressWarnings("unchecked")
		public void onSuccess(int requestId, Object result) {
			// A result that is not a List is ignored, and the list stays as it was.
			if(result != null && result instanceof List){
				List<TeacherProfileVO> teachers = (List<TeacherProfileVO>)result;
				if(teachers == null || teachers.size() == 0){
					Toast.makeText(getApplicationContext(), "您还没有老师", Toast.LENGTH_LONG).show();
				}	
				// The adapter is attached, and set as the item-click listener, only after a list
				// arrives. An empty list is still loaded, and the toast above says there are no
				// teachers.
				adapter.setData(teachers);
				adapter.notifyDataSetChanged();
				lvTeachers.setAdapter(adapter);
				lvTeachers.setOnItemClickListener(adapter);
			}
		}

		// Runs the base handler first, then shows the server's message.
		public void onError(int errcode, String errmsg) {
			super.onError(errcode, errmsg);
			Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_LONG).show();
		}
		
	};


}
