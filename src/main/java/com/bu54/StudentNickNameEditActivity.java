/*
 * Edits one text value, chosen by intent flags: a student's nickname, a student's introduction, or
 * a teacher's nickname. Teacher mode just returns the trimmed text through setResult and finish,
 * with no network call. The two student modes change the profile passed in the "b" bundle and post
 * it. On success they return the same text and, for a nickname, update the cached account. The
 * field content is set by nextCheck and then read by the teacher branch, requestStudentBasicEdit
 * and the success callback.
 */
package com.bu54;

import com.bu54.activity.*;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.umeng.analytics.MobclickAgent;

public class StudentNickNameEditActivity extends BaseActivity implements
		View.OnClickListener {
	private CustomActionbar mcustab = new CustomActionbar();
	private BuProcessDialog pd;
	private StudentProfileSVO studentDetail;
	private EditText mEditText;
	private String content;
	private String nickName;
	/**
	 * Defaults to true when the extra is absent, so nickname mode is the default.
	 */
	private boolean isnickname;// 是否是昵称 true 为昵称 false 为简介
	private String introduction;
	/**
	 * When true, it takes precedence over isnickname for both the title and the save path.
	 */
	private boolean isTeacherNickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentinfo_edit_new);
		getIntentData();
		initViews();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		isnickname = intent.getBooleanExtra("isnickname", true);
		isTeacherNickname = intent.getBooleanExtra("isTeacherNickname", false);
		// Teacher mode returns early and leaves studentDetail null, which is fine because the
		// teacher save path never reads it.
		if(isTeacherNickname){
			nickName = intent.getStringExtra("teacherNickName");
			return;
		}
		Bundle b = intent.getBundleExtra("b");
		if (b != null) {
			studentDetail = (StudentProfileSVO) b.getSerializable("vo");
		}
		// Student modes need the "b" bundle holding the serialized profile under "vo", because its
		// fields are read here.
		if (isnickname) {
			nickName = studentDetail.getNickname();
		} else {
			introduction = studentDetail.getIntroduction();
			MobclickAgent.onEvent(this, "enter_studentDescribe");
		}
	}

	private void initViews() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setRightText("完成");
		mcustab.getrightlay().setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.edit_teacher_inroduction);
		// Introduction mode needs both flags false; every other combination uses the nickname
		// layout.
		if (!isnickname&&!isTeacherNickname) {
			mcustab.setTitleText("简介");
			mEditText.setHint("请输入简介");
			mEditText.setText(introduction);
		} else {
			mcustab.setTitleText("昵称");
			// Filters also apply to setText, so a 20-character saved nickname appears cut to 16
			// characters.
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					16) });
			mEditText.setHint("请输入昵称");
			mEditText.setText(nickName);
		}

	}

	@Override
	public void onClick(View v) {
		Intent data;
		
		switch (v.getId()) {
		case R.id.ab_standard_rightlay:
			// nextCheck also stores the trimmed text in content, which both branches below then
			// use.
			if (nextCheck()) {
				if(isTeacherNickname){
					//老师昵称
					data = new Intent();
					data.putExtra("content", content);
					setResult(RESULT_OK, data);
					finish();
				}else{
				pd = BuProcessDialog.showDialog(this);
				requestStudentBasicEdit();
				MobclickAgent.onEvent(this, "enter_studentDescribe");
				}
			}
			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;

		default:
			break;
		}
	}

	private boolean nextCheck() {
		// Trimming means "  Tom " is saved as "Tom", and input made only of spaces is rejected as
		// empty.
		content = mEditText.getText().toString().trim();
		if (!isnickname&&!isTeacherNickname) {
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入简介", Toast.LENGTH_SHORT).show();
			} else {
				return true;
			}
		} else {
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			} else {
				return true;
			}
		}

		return false;
	}

	private BaseRequestCallback suCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			Toast.makeText(StudentNickNameEditActivity.this, "修改成功",
					Toast.LENGTH_SHORT).show();
			// The cached nickname changes only in nickname mode and only if an account is cached.
			if (GlobalCache.getInstance().getAccount() != null && isnickname) {
				GlobalCache.getInstance().getAccount().setNickName(content);
			}
			Intent data = new Intent();
			data.putExtra("content", content);
			setResult(RESULT_OK, data);
			finish();
		}

		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);
			Toast.makeText(StudentNickNameEditActivity.this, msg,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);

			if (pd != null) {
				pd.cancel();
				pd = null;
			}
		}
	};

	/**
	 * 学生信息基础信息修改
	 */
	private void requestStudentBasicEdit() {
		// Needs a logged-in account whose id parses as an integer, since the id is read without a
		// null check.
		studentDetail.setUser_id(Integer.parseInt(GlobalCache.getInstance().getAccount().getUserId()));
		// Only one field of the received profile is replaced; all other fields are posted back as
		// they arrived.
		if (isnickname) {
			studentDetail.setNickname(content);
		} else {
			studentDetail.setIntroduction(content);
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(studentDetail);
		HttpUtils_2.httpPost(this, "api/student/profile/seconde/edit/",
				zJsonRequest, suCallBack);
	}

}
