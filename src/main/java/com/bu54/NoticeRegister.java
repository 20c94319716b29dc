/*
 * Shows a notice after registration with two choices, and each choice is logged as an analytics
 * event. initDate keeps the phone number and sex from the launching intent in fields. The
 * authenticate button forwards them to the teacher-registration screen. The other choice opens the
 * main screen with "isShow" set. Pressing back also starts the main screen, in a cleared task.
 */
package com.bu54;

import com.bu54.activity.*;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

public class NoticeRegister extends BaseActivity implements View.OnClickListener {
	private LinearLayout getAround;
	private Button mbtn_authenticate;
	private String mPhoneNum;
	private String msex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "enter_zhuceChenggong");
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// The action bar is hidden only when one exists, because getSupportActionBar can
			// return null.
			actionBar.hide();
		}
		setContentView(R.layout.notice_register);
		initView();
		// initDate runs after the views exist but before any tap can read mPhoneNum or msex.
		initDate();
	}

	private void initDate() {
		Intent intent = getIntent();
		// Either extra may be absent, and then null is forwarded as it is.
		mPhoneNum = intent.getStringExtra("phone_num");
		msex = intent.getStringExtra("sex");
	}

	private void initView() {
		getAround = (LinearLayout) findViewById(R.id.getAround);
		mbtn_authenticate = (Button) findViewById(R.id.btn_authenticate);
		getAround.setOnClickListener(this);
		mbtn_authenticate.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_authenticate:
			MobclickAgent.onEvent(this, "zhuceChenggong_pushToRenzheng");
			Intent intent = new Intent(this, RegisterTeacherActivity.class);
			intent.putExtra("phone_num", mPhoneNum);
			intent.putExtra("sex", msex);
			startActivity(intent);
			break;
		case R.id.getAround:
			MobclickAgent.onEvent(this, "zhuceChenggong_quGuangguang");
			Intent intents = new Intent(this, MainActivity.class);
			intents.putExtra("isShow", true);
			startActivity(intents);
			break;
		}
	}

	/**
	 * 返回键处理 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回时以新任务重新打开首页
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(NoticeRegister.this, MainActivity.class);
			// NEW_TASK together with CLEAR_TASK drops every activity in the task before the main
			// screen starts.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		// The super call still runs for back, so the default back handling follows the restart.
		return super.onKeyDown(keyCode, event);
	}

}
