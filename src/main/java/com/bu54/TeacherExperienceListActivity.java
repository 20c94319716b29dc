/*
 * Lists the signed-in teacher's teaching experiences from the list held in DataCenter, and lets
 * the user delete them or open a screen to add one. A delete goes from row tap to a confirmation
 * dialog, then a delete request by the record's id, then a fresh fetch of all experiences. Only
 * records of type "1" from that fetch are stored back into DataCenter and the adapter. A progress
 * dialog covers the delete-and-reload chain and is closed through dismissLoading. The header view
 * view_lin is shown while the list is non-empty, and onRestart re-reads DataCenter so changes
 * stored there show up on return.
 */
package com.bu54;

import com.bu54.activity.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.adapter.TeacherExperienceListAdapter;
import com.bu54.data.DataCenter;
import com.bu54.net.vo.TeacherExperienceVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.net.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.net.HttpUtils_2;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class TeacherExperienceListActivity extends BaseActivity implements View.OnClickListener {
	private CustomActionbar mcustab = new CustomActionbar();
	private TeacherExperienceListAdapter mAdapter;
	private ListView mListView;
	/**
	 * Progress dialog for the delete chain; null when none is showing.
	 */
	private BuProcessDialog pd;
	
	/**
	 * Row index saved between the tap and the dialog's confirm button. It indexes DataCenter's
	 * experience list, which is the list the adapter was built from.
	 */
	private int mPostion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_experience_list);
		initActionBar();
		initViews();
	}
	
	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("教学经历");
		mcustab.getleftlay().setOnClickListener(this);
		ViewGroup.LayoutParams layoutParams = mcustab.getrightlay().getLayoutParams();
		mcustab.getrightlay().setLayoutParams(layoutParams);
		mcustab.getrightlay().setVisibility(View.GONE);
	}
	
	private void initViews() {
		mListView = (ListView) findViewById(R.id.listview);
		// The header is only made visible here, never hidden; otherwise it keeps the layout's
		// initial state.
		if (DataCenter.getInstance().getExperiencList() != null && DataCenter.getInstance().getExperiencList().size() != 0) {
			findViewById(R.id.view_lin).setVisibility(View.VISIBLE);
		}
		mAdapter = new TeacherExperienceListAdapter(TeacherExperienceListActivity.this,DataCenter.getInstance().getExperiencList());
		mAdapter.setViewOnClick(deleteOnclick);
		mListView.setAdapter(mAdapter);
		findViewById(R.id.button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button:
			// Adding a record opens the edit screen with request code 1001.
			startActivityForResult(new Intent(this, TeacherJobInfoEditActivity.class), 1001);
			break;
		}
	}
	
	private AdapterView.OnItemClickListener deleteOnclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mPostion = position;
			showDeleteDialog();
		}
	};
	
	private void showDeleteDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定删除该记录？");
		builder.setTitle("提示");
		builder.setPositiveButton(getResources().getString(R.string.sure),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// mPostion is read only when the user confirms, so the row tapped last is the one
				// deleted.
				requestDeleteExperience(mPostion);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancle), null);
		builder.create().show();
	}

	private void dismissLoading() {
		// pd is cancelled and then set to null, so later calls from the success, error and finish
		// paths do nothing.
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
	}
	
	private BaseRequestCallback suCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			// A successful delete leaves the dialog open; the follow-up fetch closes it, so one
			// dialog spans both requests.
			requestResults();
		}

		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);
			Toast.makeText(TeacherExperienceListActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
			dismissLoading();
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
		}
	};
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes from DataCenter when the user returns from another activity; as in initViews,
		// the header is only shown here, not hidden.
		if(DataCenter.getInstance().getExperiencList() != null && DataCenter.getInstance().getExperiencList().size()!=0){
			findViewById(R.id.view_lin).setVisibility(View.VISIBLE);
		}
		mAdapter.setData(DataCenter.getInstance().getExperiencList());
	}

	private void requestDeleteExperience(int postion) {
		pd = BuProcessDialog.showDialog(this);
		TeacherExperienceVO request = new TeacherExperienceVO();
		// The id is taken from DataCenter's list at the saved position, not from the adapter.
		request.setId(DataCenter.getInstance().getExperiencList().get(postion).getId());
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		HttpUtils_2.httpPost(this, "api/teacher/experience/del/", zJsonRequest, suCallBack);
	}
	
	private void requestResults() {
		TeacherExperienceVO request = new TeacherExperienceVO();
		// Fetches every experience for the current account's user id, and resultsCallBack handles
		// the response.
		request.setUser_id(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		zJsonRequest.setObjId("TeacherExperienceVO");
		HttpUtils_2.httpPost(this, "api/teacher/experience/infoJson/", zJsonRequest, resultsCallBack);
	}
	
	private BaseRequestCallback resultsCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			@SuppressWarnings("unchecked")
			List<TeacherExperienceVO> list = (ArrayList<TeacherExperienceVO>)object;
			// An empty or null response empties DataCenter and the adapter, hides the header and
			// closes the dialog.
			if(list == null || list.size() == 0){
				findViewById(R.id.view_lin).setVisibility(View.GONE);
				List<TeacherExperienceVO> emptyList = new ArrayList<TeacherExperienceVO>();
				DataCenter.getInstance().setExperiencList(emptyList);
				mAdapter.setData(emptyList);
				dismissLoading();
				return;
			}
			List<TeacherExperienceVO> experList = new ArrayList<TeacherExperienceVO>();
			// Only records whose type is "1" are kept; for example, a response with types 1, 2, 1
			// stores two records.
			for(TeacherExperienceVO result : list){
				if(result.getType().equals("1")){
					experList.add(result);
				}
			}
			if(experList == null || experList.size()==0){
				findViewById(R.id.view_lin).setVisibility(View.GONE);
			}
			// The filtered list replaces DataCenter's copy, so positions used by later deletes
			// match the rows shown.
			DataCenter.getInstance().setExperiencList(experList);
			mAdapter.setData(experList);
			dismissLoading();
		}

		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);
			dismissLoading();
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			// This call does nothing if an earlier one already closed the dialog, because
			// dismissLoading sets pd to null.
			dismissLoading();
		}
	};
}
