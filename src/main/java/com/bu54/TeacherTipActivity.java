package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bu54.activity.BaseActivity;
import com.bu54.activity.MainActivity;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.view.CustomActionbar;

/**
 * Last page of the teacher sign-up: the material is submitted and waits for review. Reads the
 * optional TeacherDetail "detail" to greet the teacher by name; the button goes back to the home
 * screen.
 */
public class TeacherTipActivity extends BaseActivity implements View.OnClickListener {
	private CustomActionbar mcustab = new CustomActionbar();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_tip);
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("认证教师");
		mcustab.getleftlay().setOnClickListener(this);
		TeacherDetail detail = (TeacherDetail) getIntent().getSerializableExtra("detail");
		if (detail != null && !TextUtils.isEmpty(detail.getcName())) {
			((TextView) findViewById(R.id.text_teacher_tip_name)).setText(detail.getcName() + "老师，感谢您的申请");
		}
		findViewById(R.id.button_teacher_tip_home).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_teacher_tip_home:
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
