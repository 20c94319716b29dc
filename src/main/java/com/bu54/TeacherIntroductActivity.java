/*
 * Edits two text fields, but only the introduction is sent to the server; the tag text is just
 * handed back to the caller in the result. onClick copies both trimmed values into the tag and
 * introduction fields before the request starts. editCallback reads those same fields when it
 * builds the result, so they must be set before requestIntroductionEdit runs.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.activity.BaseActivity;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TeacherAdContentRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomActionbar;

/**
 * Edits the teacher's personal tags (comma separated) and introduction. Reads "tag" and
 * "introduction"; saving posts the introduction to api/teacher/adContent/edit and, on success,
 * returns both under the same keys with RESULT_OK.
 */
public class TeacherIntroductActivity extends BaseActivity implements View.OnClickListener {
	private CustomActionbar mcustab = new CustomActionbar();
	private EditText mEditTag;
	private EditText mEditIntroduction;
	private String tag;
	private String introduction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_introduct);
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("个性标签");
		mcustab.getleftlay().setOnClickListener(this);
		mEditTag = (EditText) findViewById(R.id.edit_tag);
		mEditIntroduction = (EditText) findViewById(R.id.edit_introduction);
		mEditTag.setText(getIntent().getStringExtra("tag"));
		mEditIntroduction.setText(getIntent().getStringExtra("introduction"));
		findViewById(R.id.buttonok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.buttonok:
			// The values are kept in fields rather than passed as arguments because editCallback,
			// declared outside this method, needs them after the request returns.
			tag = mEditTag.getText().toString().trim();
			introduction = mEditIntroduction.getText().toString().trim();
			// Only the introduction is required. An empty tag is accepted and returned as an empty
			// string.
			if (TextUtils.isEmpty(introduction)) {
				Toast.makeText(this, "个人简介不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			requestIntroductionEdit();
			break;
		default:
			break;
		}
	}

	private void requestIntroductionEdit() {
		TeacherAdContentRequest request = new TeacherAdContentRequest();
		// Without a logged-in account the request is sent with no user id set.
		if (GlobalCache.getInstance().getAccount() != null) {
			request.setUserId(GlobalCache.getInstance().getAccount().getUserId());
		}
		request.setAdContent(introduction);
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		showProgressDialog();
		HttpUtils_2.httpPost(this, HttpUtils_2.FUNCTION_TEACHER_ADCONTENT_EDIT, zJsonRequest, editCallback);
	}

	/**
	 * Only onSuccess finishes the screen. With no onError override, a failed save leaves the
	 * screen open with its text intact.
	 */
	private BaseRequestCallback editCallback = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			Toast.makeText(TeacherIntroductActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
			Intent data = new Intent();
			data.putExtra("tag", tag);
			data.putExtra("introduction", introduction);
			setResult(RESULT_OK, data);
			finish();
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			dismissProgressDialog();
		}
	};
}
