/*
 * Shows one student's profile, looked up by the numeric id passed in the "userid" intent extra.
 * onCreate builds the action bar and views, then opens a progress dialog and posts the profile
 * request. The callback stores the returned profile in studentDetail and fills the views from it.
 * The dial and chat buttons read that same field, which stays null until a response succeeds. Both
 * buttons first require a cached account and open the login screen otherwise.
 */
package com.bu54;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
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
import com.bu54.view.CustomActionbar;

public class StudentDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Configured in initActionBar; its left slot closes the screen.
	 */
	private CustomActionbar mcustab = new CustomActionbar();
	private String userId;
	/**
	 * Null until studentDetailCallBack.onSuccess runs; the click handlers check it before use.
	 */
	private StudentProfileSVO studentDetail;
	/**
	 * Shown in requestDate and cancelled and cleared in onFinshed.
	 */
	private BuProcessDialog pd;

	private ImageView mImageViewBG;
	private ImageView mImageViewPortrait;
	private TextView mTextViewName;
	private TextView mTextViewGrade;
	private TextView mTextViewAdress;
	private TextView mTextViewGender;
	private TextView mTextViewSubject;
	private TextView mTextViewComtent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_detail);
		userId = getIntent().getStringExtra("userid");

		// Without the extra the screen closes at once, so no views are set up and no request is
		// sent.
		if (userId == null)
			finish();
		else {
			initActionBar();
			initViews();
			requestDate();
		}
	}

	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("学生详情");
		mcustab.getleftlay().setOnClickListener(this);

		// The right slot gets an image, padding and listener but is then hidden, so onClick never
		// receives it.
		mcustab.setRighImg(R.drawable.setting_press_bg);
		mcustab.getrightlay().setPadding(0, 0, 30, 0);
		mcustab.getrightlay().setBackgroundResource(R.color.transparent);

		mcustab.getrightlay().setOnClickListener(this);
		mcustab.getrightlay().setVisibility(View.GONE);
	}

	private void initViews() {
		mImageViewBG = (ImageView) findViewById(R.id.imagev_portrait_bg);
		// Sets a default background so the header is not empty before the remote image arrives.
		ImageUtil.setTopDefaultImage(mImageViewBG, 1);
		mImageViewPortrait = (ImageView) findViewById(R.id.imagev_portrait);
		mTextViewName = (TextView) findViewById(R.id.tv_name);
		mTextViewGender = (TextView) findViewById(R.id.tv_gender);
		mTextViewGrade = (TextView) findViewById(R.id.tv_grade);
		mTextViewSubject = (TextView) findViewById(R.id.tv_subject);
		mTextViewAdress = (TextView) findViewById(R.id.tv_adress);
		mTextViewComtent = (TextView) findViewById(R.id.tv_comtent);
		findViewById(R.id.button_call).setOnClickListener(this);
		findViewById(R.id.button_tall).setOnClickListener(this);
	}

	private void requestDate() {
		pd = BuProcessDialog.showDialog(this);
		requestStudentInfo();
	}

	private void setValues() {
		// The call and chat buttons are made visible here, only once profile data has arrived.
		findViewById(R.id.button_call).setVisibility(View.VISIBLE);
		findViewById(R.id.button_tall).setVisibility(View.VISIBLE);

		// The background image is requested with the current display width as the size argument.
		ImageLoader
				.getInstance(this)
				.DisplayImage(
						false,
						studentDetail.getSource_uri_new(),
						mImageViewBG,
						((WindowManager) getSystemService(Context.WINDOW_SERVICE))
								.getDefaultDisplay().getWidth());

		// Sets a gender-based placeholder first; the avatar load below then targets the same view.
		ImageUtil.setDefaultImage(mImageViewPortrait,
				studentDetail.getGender(), 1);
		ImageLoader.getInstance(this).DisplayImage(true,
				studentDetail.getAvatar_new(), mImageViewPortrait);
		mTextViewName.setText(setText(studentDetail.getNickname()));

		// The gender code is first normalised to "" and looked up in DataCenter.reGender; the
		// result is wrapped again, so a missing key shows "" instead of null.
		mTextViewGender.setText(setText(DataCenter.reGender.get(setText(studentDetail.getGender()))));

		mTextViewGrade.setText(setText(studentDetail.getGrade_name()));
		mTextViewSubject.setText(setText(studentDetail.getSubjectname()));
		// The address field shows the raw geo_hash value unchanged.
		mTextViewAdress.setText(setText(studentDetail.getGeo_hash()));
		mTextViewComtent.setText(setText(studentDetail.getIntroduction()));
	}
	/**
	 * Maps null or empty input to "", so every text view gets a non-null string.
	 */
	private String setText(String rqStr){
		return TextUtils.isEmpty(rqStr) ? "" : rqStr;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_call:
			// isLogined() opens the login screen when no account is cached, so a tap by a
			// logged-out user goes to login.
			if (isLogined())
				call();
			break;
		case R.id.button_tall:
			if (isLogined() && studentDetail != null) {
				Intent i = new Intent(this, ChatActivity.class);
				i.putExtra("userId", studentDetail.getChatUsername());
				i.putExtra("nick_name", studentDetail.getNickname());
				i.putExtra("avatar", studentDetail.getAvatar_new());
				i.putExtra("gender", studentDetail.getGender());
				// The chat screen is always opened with role 1 from this screen.
				i.putExtra("role", 1);
				startActivity(i);
			}

			break;
		default:
			break;
		}

	}

	private BaseRequestCallback studentDetailCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			if (object != null) {
				studentDetail = (StudentProfileSVO) object;
				// Only here is the profile stored and the views filled; an empty response leaves
				// the screen unchanged.
				if (studentDetail != null) {
					setValues();
				}
			}
		}

		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);
			Toast.makeText(StudentDetailActivity.this, msg, Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);

			// Clearing pd after cancelling keeps a later call from cancelling the same dialog
			// again.
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
		}
	};

	private void call() {
		if (studentDetail != null
				&& !TextUtils.isEmpty(studentDetail.getPri_mobile())) {
			// ACTION_DIAL only opens the dialer with the number filled in; nothing happens when
			// the profile or its mobile number is missing.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ studentDetail.getPri_mobile()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	private boolean isLogined() {
		boolean isLogined = false;
		if (!checkLoginState()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			isLogined = true;
		}
		return isLogined;
	}

	/**
	 * Login state means only that GlobalCache holds a non-null Account.
	 */
	private boolean  checkLoginState() {
		Account account = GlobalCache.getInstance().getAccount();
		if (account == null) {
			return false;
		} else {
			return true;
		}
	}

	private void requestStudentInfo() {
		StudentProfileSVO request = new StudentProfileSVO();
		// userId must be decimal text, for example "42" becomes user id 42.
		request.setUser_id(Integer.valueOf(userId));
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		HttpUtils_2.httpPost(this, "api/student/profile/seconde/get/",
				zJsonRequest, studentDetailCallBack);
	}
}
