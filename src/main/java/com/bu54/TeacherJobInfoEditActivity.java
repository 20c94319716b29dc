/*
 * Saving runs as a chain of two posts. First the experience is saved; on success the teacher's
 * full experience list is fetched again, filtered to type "1" and stored in DataCenter. The
 * progress dialog opened in requestSave stays up across both requests. It is closed either by
 * saveCallBack's onError or by resultsCallBack's onFinshed. Both requests read the account's user
 * id from GlobalCache, which onClick checks for null before starting.
 */
package com.bu54;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.activity.BaseActivity;
import com.bu54.data.DataCenter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TeacherExperienceVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomActionbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds one teaching experience (type "1") for the logged-in teacher. After the save it reloads the
 * teacher's experiences into DataCenter, which TeacherExperienceListActivity shows when it comes
 * back, and finishes with RESULT_OK.
 */
public class TeacherJobInfoEditActivity extends BaseActivity implements View.OnClickListener {
	private CustomActionbar mcustab = new CustomActionbar();
	private EditText mEditContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_job_info_edit);
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("添加教学经历");
		mcustab.getleftlay().setOnClickListener(this);
		mEditContent = (EditText) findViewById(R.id.edit_job_content);
		findViewById(R.id.buttonok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.buttonok:
			String content = mEditContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入教学经历", Toast.LENGTH_SHORT).show();
				return;
			}
			// With no logged-in account the button does nothing, because both requests below need
			// the account's user id.
			if (GlobalCache.getInstance().getAccount() == null) {
				return;
			}
			requestSave(content);
			break;
		default:
			break;
		}
	}

	private void requestSave(String content) {
		TeacherExperienceVO request = new TeacherExperienceVO();
		request.setUser_id(GlobalCache.getInstance().getAccount().getUserId());
		// This "1" is the same value the reload below filters on, so the new entry appears in the
		// stored list.
		request.setType("1");
		request.setContent(content);
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		showProgressDialog();
		HttpUtils_2.httpPost(this, HttpUtils_2.FUNCTION_EXPERIENCE_SAVE, zJsonRequest, saveCallBack);
	}

	private BaseRequestCallback saveCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			// The dialog stays open here, and resultsCallBack's onFinshed closes it after the
			// reload.
			requestResults();
		}

		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);
			// A failed save ends the chain: no reload is sent, and the screen stays open with its
			// text for another try.
			dismissProgressDialog();
			Toast.makeText(TeacherJobInfoEditActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
		}
	};

	private void requestResults() {
		TeacherExperienceVO request = new TeacherExperienceVO();
		request.setUser_id(GlobalCache.getInstance().getAccount().getUserId());
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		zJsonRequest.setObjId("TeacherExperienceVO");
		HttpUtils_2.httpPost(this, "api/teacher/experience/infoJson/", zJsonRequest, resultsCallBack);
	}

	private BaseRequestCallback resultsCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			@SuppressWarnings("unchecked")
			List<TeacherExperienceVO> list = (List<TeacherExperienceVO>) object;
			List<TeacherExperienceVO> experList = new ArrayList<TeacherExperienceVO>();
			if (list != null) {
				for (TeacherExperienceVO result : list) {
					// Entries of any other type are dropped. A null response stores an empty list.
					if ("1".equals(result.getType())) {
						experList.add(result);
					}
				}
			}
			// Replaces the whole cached list rather than adding to it.
			DataCenter.getInstance().setExperiencList(experList);
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			dismissProgressDialog();
			// The save has already succeeded when this runs. The toast and RESULT_OK come from
			// here rather than from onSuccess, so they do not depend on what list the reload
			// returned.
			Toast.makeText(TeacherJobInfoEditActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
	};
}
