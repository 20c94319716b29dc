/*
 * Edits an introduction for a teacher or a student, starting from a Bundle passed as the "b"
 * extra. A live counter shows the characters left, using a maximum read by reflection from the
 * EditText's length filter. On confirm, the trimmed text is posted either to the student profile
 * endpoint or to the teacher ad-content endpoint, depending on the "flag" entry. On success the
 * screen toasts, returns the text as a result and finishes. The teacher path returns it under
 * "introduction" and the student path under "content".
 */
package com.bu54.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.vo.TeacherAdContentRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LogUtil;
import com.bu54.util.ToastUtils;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomTitle;

import java.lang.reflect.Field;

public class TeacherIntroductionEditActivity extends BaseActivity {
	private CustomTitle title;
	private EditText editText;
	/**
	 * Holds the starting text at first. On confirm it is replaced by the trimmed input, which the
	 * success callbacks return.
	 */
	private String introduction;
	private TextView countView;

	/**
	 * Remains 0 if no LengthFilter is found. In that case the watcher hides the counter as soon as
	 * it runs.
	 */
	private int maxLength;

	private BuProcessDialog processDialog;
	private StudentProfileSVO studentProfile;
	/**
	 * Only the value "student" selects the student path. A missing or different value takes the
	 * teacher path.
	 */
	private String userRole;

	private BaseRequestCallback teacherEditCallback = new BaseRequestCallback() {

		@Override
		public void onError(int stateCode, String responseString) {
			super.onError(stateCode, responseString);
		}

		@Override
		public void onFinshed(int stateCode, Object result) {
			super.onFinshed(stateCode, result);

			if (processDialog != null) {
				processDialog.cancel();
				processDialog = null;
			}
		}

		@Override
		public void onSuccess(int stateCode, Object result) {
			ToastUtils.show("修改成功");
			// -1 is the value of Activity.RESULT_OK.
			setResult(-1,
					new Intent().putExtra("introduction", introduction));
			TeacherIntroductionEditActivity.this.finish();
		}

	};
	private BaseRequestCallback studentEditCallback = new BaseRequestCallback() {

		@Override
		public void onError(int stateCode, String responseString) {
			super.onError(stateCode, responseString);
		}

		@Override
		public void onFinshed(int stateCode, Object result) {
			super.onFinshed(stateCode, result);

			if (processDialog != null) {
				processDialog.cancel();
				processDialog = null;
			}
		}

		@Override
		public void onSuccess(int stateCode, Object result) {
			ToastUtils.show("修改成功");
			Intent intent = new Intent();
			intent.putExtra("content", introduction);
			setResult(Activity.RESULT_OK, intent);
			TeacherIntroductionEditActivity.this.finish();
		}

	};

	private void initViews() {
		// The "b" Bundle must be present, because its entries are read without a null check.
		Bundle conArg = getIntent().getBundleExtra("b");
		introduction = conArg.getString("introduction");
		if (conArg.containsKey("flag")) {
			userRole = conArg.getString("flag");
		}
		if (!TextUtils.isEmpty(userRole) && userRole.equals("student")) {
			// The student path reuses this profile object as the request body, so it must be
			// supplied when the flag is "student".
			studentProfile = (StudentProfileSVO) conArg.getSerializable("vo");
		}
		editText = (EditText) findViewById(R.id.edit_teacher_inroduction);
		countView = (TextView) findViewById(R.id.textview_couunt);
		// The watcher is attached before setText, so it fires while maxLength is still 0. The
		// counter is set again below, after readMaxLength.
		editText.addTextChangedListener(new EditTextWatcher());
		editText.setText(introduction);
		CharSequence text = editText.getText();
		// 将光标移到文本末尾
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

		// Must run before the counter is computed, since the remainder depends on maxLength.
		readMaxLength();
		countView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(introduction)) {
			// With a max of 200 and 150 trimmed characters this shows "50字". Like the watcher,
			// it counts the field's content and hides the counter when the remainder is 0 or less.
			int remaining = maxLength - editText.getText().toString().trim().length();
			countView.setText(remaining + "字");
			if (remaining <= 0) {
				countView.setVisibility(View.GONE);
			}
		} else {
			countView.setText(maxLength + "字");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fullScreen();
		super.onCreate(savedInstanceState);
		
		title = new CustomTitle(this, 21);
		title.setContentLayout(R.layout.teacher_introduction_edit);
		title.setFillStatusBar();
		setContentView(title.getMViewGroup());
		
		initTitleBar();
		initViews();

	}

	private void initTitleBar() {


		title.setTitleText("个人简介");
		title.getleftlay().setOnClickListener(clickListener);
		findViewById(R.id.buttonok).setOnClickListener(clickListener);

	}

	private void readMaxLength() {
		try {
			// 通过反射获取输入长度的最大值
			InputFilter[] filters = editText.getFilters();
			for (InputFilter filter : filters) {
				Class<?> c = filter.getClass();
				// The class name is matched exactly, so only the platform LengthFilter is read.
				if (c.getName().equals("android.text.InputFilter$LengthFilter")) {
					Field[] f = c.getDeclaredFields();
					for (Field field : f) {
						if (field.getName().equals("mMax")) {
							field.setAccessible(true);
							maxLength = (Integer) field.get(filter);
							// This break leaves only the field loop. A later LengthFilter in the
							// array would overwrite maxLength.
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ab_standard_leftlay:
				finish();
				break;

			case R.id.buttonok:
				// Trimming happens before the empty check, so input made only of spaces is
				// rejected with a toast and no request is sent.
				introduction = editText.getText().toString().trim();
				if (TextUtils.isEmpty(introduction)) {
					ToastUtils.show("个人简介不能为空");
					return;
				}

				// The dialog is shown before either request, and the matching callback's onFinshed
				// cancels it.
				processDialog = BuProcessDialog.showDialog(TeacherIntroductionEditActivity.this);
				if (!TextUtils.isEmpty(userRole)
						&& userRole.equals("student")) {
					submitStudentIntroduction();
				} else {
					submitTeacherIntroduction();
				}
				break;

			default:
				break;
			}
		}
	};

	private void submitTeacherIntroduction() {
		TeacherAdContentRequest request = new TeacherAdContentRequest();
		// The user id is set only when an account is cached. Otherwise the request goes out
		// without it.
		if (GlobalCache.getInstance().getAccount() != null){
			request.setUserId(String.valueOf(GlobalCache.getInstance()
					.getAccount().getUserId()));
			}
		request.setAdContent(introduction);
		ZJsonRequest zjsonRequest = ZJsonRequest.getDefault();
		zjsonRequest.setData(request);
		HttpUtils_2.httpPost(this,
				"api/teacher/adContent/edit",
				zjsonRequest, teacherEditCallback);
	}

	private void submitStudentIntroduction() {
		// Requires a cached account and the "vo" profile. The edited introduction is written into
		// that profile before posting.
		studentProfile.setUser_id(new Integer(GlobalCache.getInstance()
				.getAccount().getUserId()));
		studentProfile.setIntroduction(introduction);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(studentProfile);
		HttpUtils_2.httpPost(this,
				"api/student/profile/seconde/edit/", request,
				studentEditCallback);
	}

	public class EditTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Counts trimmed content. For example, with a maximum of 200 and text "  hi  ", the
			// counter shows "198字".
			String quota = editText.getText().toString().trim();
			int length = quota.length();
			if (maxLength - length > 0) {
				countView.setVisibility(View.VISIBLE);
				countView.setText(maxLength - length + "字");
			} else {
				countView.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}
}
