/*
 * Shows one student's profile, fetched from the server by the "userid" intent extra. onCreate
 * builds the titled layout and closes at once if that extra is missing. It then wires the views
 * and calls loadProfile, which shows a progress dialog and posts the request. profileCallback
 * stores the returned object in profile, fills the views through bindProfile, and cancels the
 * dialog in onFinshed. The call and chat buttons read profile and first require a logged-in
 * account; without one they open LoginActivity instead.
 */
package com.bu54.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.data.DataCenter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomTitle;

public class StudentDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private CustomTitle title;

	/**
	 * Read from the "userid" extra. It must hold a decimal integer, since requestProfile parses it
	 * with Integer.valueOf.
	 */
	private String userId;
	/**
	 * Shared between loadProfile and the callback. It is set to null after cancel, so a second
	 * onFinshed does not cancel it again.
	 */
	private BuProcessDialog processDialog;
	
	private ImageView portraitBackground;

	private ImageView portrait;

	private TextView nameView;
	private TextView genderView;
	private TextView gradeView;
	private TextView birthdayView;
	private TextView subjectView;
	private TextView addressView;
	private TextView introductionView;

	/**
	 * Stays null until a successful response arrives, which is why dialPhone and the chat branch
	 * test it before use.
	 */
	private StudentProfileSVO profile;

	private BaseRequestCallback profileCallback = new BaseRequestCallback() {

		@Override
		public void onError(int stateCode, String responseString) {
			super.onError(stateCode, responseString);
		}

		@Override
		public void onFinshed(int stateCode, Object result) {
			super.onFinshed(stateCode, result);
			
			// Closes the dialog opened by loadProfile once the request is done.
			if (processDialog != null){
				processDialog.cancel();
				processDialog = null;
			}
		}

		@Override
		public void onSuccess(int stateCode, Object result) {
			// A null result leaves profile and the views as they were.
			if (result == null){
				return;
			}
			
			profile = (StudentProfileSVO)result;
			
			if (profile != null) {
				bindProfile();
			}
		}

	};

	/**
	 * Maps null and "" to "", so setText never receives null. For example, a null nickname shows
	 * as empty text and "Li" shows as "Li".
	 */
	private String emptyIfNull(String str) {
		if (!TextUtils.isEmpty(str)) {
			return str;
		} else {
			return "";
		}
	}

	private void initTitleBar() {

		title.setTitleText("学生详情");
		title.getleftlay().setOnClickListener(this);
		// The right layout is styled but then set GONE, so only the left layout's back action
		// takes effect.
		title.getrightlay().setPadding(0, 0, 30, 0);
		title.getrightlay().setBackgroundResource(R.color.transparent);
		title.getrightlay().setOnClickListener(this);
		title.getrightlay().setVisibility(View.GONE);
	}

	private void initViews() {
		portraitBackground = (ImageView)findViewById(R.id.imagev_portrait_bg);
		portrait = (ImageView) findViewById(R.id.imagev_portrait);
		nameView = (TextView) findViewById(R.id.tv_name);
		genderView = (TextView) findViewById(R.id.tv_gender);
		gradeView = (TextView) findViewById(R.id.tv_grade);
		birthdayView = (TextView) findViewById(R.id.tv_birthday);
		subjectView = (TextView) findViewById(R.id.tv_subject);
		addressView = (TextView) findViewById(R.id.tv_adress);
		introductionView = (TextView) findViewById(R.id.tv_comtent);

		// Both buttons route to onClick: button_call dials and button_tall opens chat.
		findViewById(R.id.button_call).setOnClickListener(this);

		findViewById(R.id.button_tall).setOnClickListener(this);
	}

	private void loadProfile() {
		// The dialog is stored before the request is sent, so the callback's onFinshed can find
		// and cancel it.
		processDialog = BuProcessDialog.showDialog(this);
		requestProfile();
	}

	private void bindProfile() {
		findViewById(R.id.button_call).setVisibility(View.VISIBLE);
		findViewById(R.id.button_tall).setVisibility(View.VISIBLE);
		// The background image is requested at the full width of the default display.
		ImageLoader.getInstance(this).DisplayImage(false, profile.getSource_uri_new(), portraitBackground, ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
		// A gender-based default head image is placed on the portrait before the avatar load is
		// requested.
		ImageUtil.setDefaultTeacherHeader(portrait, profile.getGender());
		ImageLoader.getInstance(this).DisplayHeadImage(true, profile.getAvatar_new(), portrait);

		nameView.setText(emptyIfNull(profile.getNickname()));

		// Both the lookup key and the looked-up label pass through emptyIfNull, so a
		// null on either side shows as empty text.
		genderView.setText(emptyIfNull(DataCenter.reGender
				.get(emptyIfNull(profile.getGender()))));

		gradeView.setText(emptyIfNull(profile.getGrade_name()));

		subjectView.setText(emptyIfNull(profile.getSubjectname()));

		addressView.setText(emptyIfNull(profile
				.getGeo_hash()));

		introductionView.setText(emptyIfNull(profile
				.getIntroduction()));

		birthdayView.setText(emptyIfNull(profile
				.getBirthdate()));
		
	}

	private void dialPhone() {
		// Dials only once a profile is loaded and it has a non-empty mobile number. ACTION_DIAL
		// opens the dialer with the number filled in and does not place the call.
		if (profile != null && !TextUtils.isEmpty(profile.getPri_mobile())){
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + profile.getPri_mobile()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This is the title bar's left layout, which initTitleBar registered with this listener.
		case R.id.ab_standard_leftlay:
			finish();
			break;

		case R.id.button_call:
			// If no account is cached, checkLoggedIn opens the login screen and nothing is
			// dialled.
			if (checkLoggedIn()){
				dialPhone();
			}
			break;
		case R.id.button_tall:
			// Passes the chat username, nickname, avatar and gender to ChatActivity, with role
			// fixed at 1.
			if (checkLoggedIn() && profile != null){
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("userId", profile.getChatUsername());
				intent.putExtra("nick_name", profile.getNickname());
				intent.putExtra("avatar", profile.getAvatar_new());
				intent.putExtra("gender", profile.getGender());
				intent.putExtra("role", 1);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// CustomTitle wraps the content layout, and its view group becomes the activity's content.
		title = new CustomTitle(this, 7);
		title.setContentLayout(R.layout.activity_student_detail);
		setContentView(title.getMViewGroup());
		userId = getIntent().getStringExtra("userid");
		// Without the extra, the activity finishes before any view is wired or any request is
		// sent.
		if (userId == null){
			finish();
			return;
		}
		initTitleBar();
		initViews();
		loadProfile();
	}
	
	/**
	 * Returns true when an account is cached. Otherwise it starts LoginActivity and returns false,
	 * so callers skip their action.
	 */
	private boolean checkLoggedIn(){
		if (!isLoggedIn()){
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}
		
		return true;
	}
	
	private boolean isLoggedIn(){
		return GlobalCache.getInstance().getAccount() != null;
	}
	
	private void requestProfile(){
		// This local object shadows the profile field and only carries user_id as the request
		// body. The field is filled by the callback.
		StudentProfileSVO profile = new StudentProfileSVO();
		profile.setUser_id(Integer.valueOf(userId));
		
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(profile);
		// The response is delivered to profileCallback, which fills the views and closes the
		// dialog.
		HttpUtils_2.httpPost(this, "api/student/profile/seconde/get/", request,
				profileCallback);
	}

}
