/*
 * Confirms a submitted consultation and offers next steps. It reads the OnlineVO passed as
 * "onlineVO", then in onCreate posts "goodId_" plus its answerType to "search/interested", handled
 * by InterestedTeachersCallback. The question row opens ChatActivity for the record, and the
 * quick-contact row opens AskPhoneTeacherListActivity. The title's right button returns to
 * MainActivity, sets result 4611 and finishes.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.bu54.R;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.OnlineVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

public class OnlineOkActivity extends BaseActivity implements OnClickListener {

	private CustomTitle title;

	private LinearLayout questionDetailLayout;

	private LinearLayout quickContactLayout;

	/**
	 * The only layout field that is not private, so package-level helpers such as the request
	 * callback can reach it.
	 */
	LinearLayout hintLayout;

	private LinearLayout tipLayout;

	private OnlineVO onlineVO;

	private void initViews() {
		questionDetailLayout = (LinearLayout) findViewById(R.id.question_detail_layout);
		quickContactLayout = (LinearLayout) findViewById(R.id.quick_contact_layout);
		hintLayout = (LinearLayout) findViewById(R.id.show_message_layout);
		tipLayout = (LinearLayout) findViewById(R.id.hint_layout);
		questionDetailLayout.setOnClickListener(this);
		quickContactLayout.setOnClickListener(this);
	}

	private void initTitle() {
		title.getleftlay().setOnClickListener(this);
		title.setTitleText("在线咨询");
		title.setRightText("返回首页");
		title.setRightTextColor(Color.parseColor("#50d8c0"));
		title.getrightlay().setOnClickListener(this);
	}

	@Override
	public void finish() {
		MobclickAgent.onEvent(this, "zixuntijiaochenggong_back");
		super.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.ab_standard_rightlay:
			MobclickAgent.onEvent(this, "zixuntijiaochenggong_fanhuishouye_click");
			Intent intent = new Intent(this, com.bu54.activity.MainActivity.class);
			// If MainActivity is already in the task, CLEAR_TOP finishes every activity above it,
			// which closes the consultation screens in one step.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(com.bu54.activity.MainActivity.MOVE_FLAG, 0);
			intent.putExtra("flag", 2);
			startActivity(intent);
			// Set before finish so that a caller that started this screen for a result receives
			// 4611.
			setResult(4611);
			finish();
			break;
		case R.id.question_detail_layout:
			MobclickAgent.onEvent(this, "zixuntijiaochenggong_chakanwentixiangqing_click");
			Intent intent2 = new Intent(this, ChatActivity.class);
			// Type 20 matches the "type" attribute that OnlineAskSecondActivity puts on
			// consultation messages. askId picks out the record.
			intent2.putExtra("type", 20);
			intent2.putExtra("msg_type", 2);
			intent2.putExtra("askId",onlineVO.getRecordId());
			startActivity(intent2);
			break;
		case R.id.quick_contact_layout:
			MobclickAgent.onEvent(this, "zixuntijiaochenggong_jinkuailainxi_click");
			Intent intent3 = new Intent(this, AskPhoneTeacherListActivity.class);
			startActivity(intent3);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "zixuntijiaochenggong_enter");
		title = new CustomTitle(this, 5);
		title.setContentLayout(R.layout.activity_online_ok);
		setContentView(title.getMViewGroup());
		// Must be read before loadInterestedTeachers, which dereferences onlineVO.
		onlineVO = (OnlineVO) getIntent().getSerializableExtra("onlineVO");
		initViews();
		initTitle();
		loadInterestedTeachers();
	}

	private void loadInterestedTeachers() {
		ZJsonRequest request = ZJsonRequest.getDefault();
		// The payload is a plain string. For example, answerType "12" becomes "goodId_12".
		request.setData("goodId_" + onlineVO.getAnswerType());
		request.setToken(GlobalCache.getInstance().getToken());
		HttpUtils_2.httpPost(this, "search/interested",
				HttpUtils_2.SERVER_ADDRESS_CMS, request,
				new InterestedTeachersCallback(this));
	}
}
