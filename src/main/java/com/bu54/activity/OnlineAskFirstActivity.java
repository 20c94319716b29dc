/*
 * Collects the first half of a consultation request into onlineVO: the child's age, picked in
 * MyCChooseDialog, and the consultation type, picked in MyChooseSubjectDialog. Both dialogs report
 * back through the MyDialogListener callbacks changeStudentBirthday and changeSubject. An optional
 * teacherId and teacherName in the launching intent show the teacher row and extend the title.
 * "Next" checks both fields, then starts OnlineAskSecondActivity for request 1002 with onlineVO.
 * When that screen returns result 1002, this one closes too.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.Area;
import com.bu54.custom.MyCChooseDialog;
import com.bu54.custom.MyChooseSubjectDialog;
import com.bu54.custom.MyDialogListener;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.vo.OnlineVO;
import com.bu54.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

public class OnlineAskFirstActivity extends BaseActivity implements
		OnClickListener, MyDialogListener {

	private CustomTitle title;
	private OnlineVO onlineVO = new OnlineVO();
	private TextView birthdayText;
	private TextView subjectText;
	private LinearLayout ageLayout;
	private LinearLayout subjectLayout;
	/**
	 * Hidden unless a teacherId was passed. teacherCheckBox is only read in that same case.
	 */
	private RelativeLayout teacherLayout;
	private CheckBox teacherCheckBox;
	private String teacherName;

	private void initViews() {
		teacherLayout = (RelativeLayout) findViewById(R.id.teacher_layout);
		// onCreate copies teacherId into onlineVO before calling initViews, so this check sees it.
		// Reordering those calls would hide the row.
		if (onlineVO.getTeacherId() != null) {
			teacherLayout.setVisibility(View.VISIBLE);
		}
		teacherCheckBox = (CheckBox) findViewById(R.id.btn_check);
		ageLayout = (LinearLayout) findViewById(R.id.age_layout);
		subjectLayout = (LinearLayout) findViewById(R.id.subject_layout);
		birthdayText = (TextView) findViewById(R.id.age_age_text);
		subjectText = (TextView) findViewById(R.id.good);
		ageLayout.setOnClickListener(this);
		subjectLayout.setOnClickListener(this);
	}

	private void initTitle() {
		title.getleftlay().setOnClickListener(this);
		title.setTitleText("在线咨询"
				+ (teacherName == null ? "" : teacherName));
		title.setRightText("下一步");
		title.getrightlay().setOnClickListener(this);
	}

	@Override
	public void changeStudentBirthday(String birthday) {
		// A null or empty value is ignored and the earlier choice stays.
		if (!TextUtils.isEmpty(birthday)) {
			onlineVO.setChildBirthday(birthday);
			// Assumes at least two dash-separated parts. For example, "2010-05-01" is shown as
			// "2010年05月". A value with no dash would throw ArrayIndexOutOfBoundsException.
			String[] split = onlineVO.getChildBirthday().split("-");
			birthdayText.setText(split[0] + "年" + split[1] + "月");
		}
	}

	@Override
	public void finish() {
		MobclickAgent.onEvent(this, "zaixianzixun_back");
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 1002. OnlineAskSecondActivity sets result 1002 only when its answered
		// flag is set, so the flow closes back past this screen.
		if (requestCode == 1002
				&& resultCode == 1002) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.ab_standard_rightlay:
			MobclickAgent.onEvent(this, "zaixianzixun_xiayibu_click");
			// Age is checked before type, so only the first missing field is reported.
			if (onlineVO.getChildBirthday() == null) {
				Toast.makeText(this, "请选择孩子的年龄段", Toast.LENGTH_SHORT).show();
				return;
			}
			if (onlineVO.getAnswerType() == null) {
				Toast.makeText(this, "请选择咨询类型", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, OnlineAskSecondActivity.class);
			if (onlineVO.getTeacherId() != null) {
				intent.putExtra("teacherName", teacherName);
				// Set or cleared on every press, so unticking the box after returning from the
				// next screen removes the earlier "24".
				if (teacherCheckBox.isChecked()) {
					onlineVO.setChangeAging(24 + "");
				} else {
					onlineVO.setChangeAging(null);
				}
			}
			intent.putExtra("onlineVO", onlineVO);
			startActivityForResult(intent,
					1002);
			break;

		case R.id.age_layout:
			MobclickAgent.onEvent(this, "zaixianzixun_nianlingduan_click");
			// The second argument makes this activity the listener, so the picked value arrives in
			// changeStudentBirthday.
			new MyCChooseDialog(this, this,
					3,
					"OnlineAskFirstActivity");
			break;
		case R.id.subject_layout:
			MobclickAgent.onEvent(this, "zaixianzixun_leixing_click");
			new MyChooseSubjectDialog(
					this, this);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "zaixianzixun_enter");
		title = new CustomTitle(this, 5);
		title.setContentLayout(R.layout.activity_online_ask_first);
		setContentView(title.getMViewGroup());
		Intent intent = getIntent();
		// Either extra may be absent. Without teacherId, onlineVO has no teacher and the teacher
		// row stays hidden.
		String teacherId = intent.getStringExtra("teacherId");
		teacherName = intent.getStringExtra("teacherName");
		if (teacherId != null) {
			onlineVO.setTeacherId(teacherId);
		}
		initViews();
		initTitle();
	}

	@Override
	public void changeSubject(GoodVO good) {
		subjectText.setText(good.getGoodName());
		// The numeric good id is stored as a string in answerType. OnlineOkActivity later sends it
		// as "goodId_" plus this value.
		onlineVO.setAnswerType(good.getGoodId() + "");
	}

	/**
	 * This screen asks only for birthday and subject, so the remaining MyDialogListener callbacks
	 * have empty bodies.
	 */
	@Override
	public void changeStudentArea(Area area, Area subArea, Area districtArea) {

	}

	@Override
	public void changeStudentGender(String gender) {

	}

	@Override
	public void changeStudentAge(String str) {

	}

}
