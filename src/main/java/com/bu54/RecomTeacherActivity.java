/*
 * Lets the user pick a teacher trait, a student trait and a gender, then opens
 * RecomConfirmActivity with those choices plus the subject, grade and level passed in. The choices
 * are a list of three group maps, each with "title", "select_count" and a "list" of option maps
 * holding "name", "code" and "status". onCreate first builds RecomTeacherView from a copy cached
 * in shared preferences, then requests fresh tags. setValue builds the view from the fresh tags
 * only when no cache existed, and always overwrites the cache. With a cache present, fresh tags
 * therefore show on the next visit.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.StudentRecommendTagVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.LogUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;
import com.bu54.view.RecomTeacherView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RecomTeacherActivity extends BaseActivity  implements View.OnClickListener{
	private RecomTeacherView mRecomTeacherView;
	private CustomActionbar mcustab = new CustomActionbar();
	private String subjectCode;
	private String gradeCode;
	private String gradeName;
	private String level;

	/**
	 * Shared-preferences key holding the Base64 text of the serialized group list.
	 */
	private final String DATA_KEY = "seach_data_key";

	/**
	 * Splits the returned tags into teacher and student groups and hands the built groups to
	 * setValue.
	 */
	public BaseRequestCallback suCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object)
		{
			if (object != null) {
				if (object instanceof List) {
					List<StudentRecommendTagVO> result = (List<StudentRecommendTagVO>) object;
					if (result != null && result.size() > 0) {
						List<Map<String, Object>> teachersTags = new ArrayList<Map<String, Object>>();
						List<Map<String, Object>> studentsTags = new ArrayList<Map<String, Object>>();

						for (StudentRecommendTagVO vo : result) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("name", vo.getTag_name());
							// The code is also the tag name, so the confirm screen receives tag
							// names as codes.
							map.put("code", vo.getTag_name());
							map.put("status", false);

							// Any type other than exactly "teacher" goes to the student group.
							if (vo.getType().equals("teacher")) {
								teachersTags.add(map);
							} else {
								studentsTags.add(map);
							}
						}

						// The first option of each non-empty group starts selected; tags
						// A(teacher), B(student), C(teacher) give teachers [A selected, C] and
						// students [B selected].
						if (teachersTags.size() > 0) {
							teachersTags.get(0).put("status", true);
						}
						if (studentsTags.size() > 0) {
							studentsTags.get(0).put("status", true);
						}

						List<Map<String, Object>> mData = resetData(teachersTags, studentsTags);
						setValue(mData);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recom_teachers);

		MobclickAgent.onEvent(this, "enter_helpMeRecommend");

		// initView runs before requestData so cached tags show at once, before the network reply.
		initActionBar();
		init();
		initView();
		requestData();
	}

	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("帮我推荐");
		mcustab.getleftlay().setOnClickListener(this);
	}

	private void init() {
		View btn = findViewById(R.id.buttonok);
		btn.setOnClickListener(this);

		Intent starter = getIntent();
		// Absent extras stay null and are forwarded as null in setIntentData.
		if (starter.hasExtra("subjectcode")) {
			subjectCode = starter.getStringExtra("subjectcode");
		}

		if (starter.hasExtra("gradecode")) {
			gradeCode = starter.getStringExtra("gradecode");
		}

		if (starter.hasExtra("gradename")) {
			gradeName = starter.getStringExtra("gradename");
		}

		if (starter.hasExtra("level")) {
			level = starter.getStringExtra("level");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// initActionBar registers the action bar's left area with this listener; tapping it
			// closes the screen.
			case R.id.ab_standard_leftlay:
				finish();
				break;
			case R.id.buttonok:
				// The button does nothing until a RecomTeacherView has been built from cached or
				// fresh data.
				if(mRecomTeacherView!=null) {
					MobclickAgent.onEvent(this, "helpMeRecommend_true");
					Intent intent = new Intent(this, RecomConfirmActivity.class);
					setIntentData(intent);
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Reads the view's result by position: 0 is the teacher tag, 1 the student tag, 2 the gender,
	 * matching the group order resetData builds. An empty or null result forwards only the four
	 * passed-in values.
	 */
	private void setIntentData(Intent intent) {
		LinkedList<String> mList = mRecomTeacherView.getResult();

		intent.putExtra("subjectcode", subjectCode);
		intent.putExtra("gradecode", gradeCode);
		intent.putExtra("gradename", gradeName);
		intent.putExtra("level", level);
		if (mList != null && mList.size() != 0) {
			intent.putExtra("teacher_tag", mList.get(0));
			intent.putExtra("student_tag", mList.get(1));
			intent.putExtra("gender", mList.get(2));
		}
	}

	/**
	 * Sends an empty tag object as the request body; the tag list comes back in suCallBack.
	 */
	private void requestData() {
		StudentRecommendTagVO request = new StudentRecommendTagVO();
		ZJsonRequest request1 = ZJsonRequest.getDefault();
		request1.setData(request);
		request1.setObjId("StudentRecommendTagVO");
		HttpUtils_2.httpPost(this, "/api/recommend/showtag/", request1, suCallBack);
	}

	/**
	 * Wraps the two tag lists and a fixed gender group into three groups in a fixed order, each
	 * allowing one selection. The gender options are built here with "M" preselected.
	 */
	private List<Map<String, Object>> resetData(List<Map<String, Object>> teachersTags, List<Map<String, Object>> studentsTags) {
		List<Map<String, Object>> mTest = new ArrayList<Map<String, Object>>();

		//学生需要什么样的老师
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "学生需要什么样的老师");
		map1.put("select_count", 1);
		map1.put("list", teachersTags);

		//学生的特点
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "学生的特点");
		map2.put("select_count", 1);
		map2.put("list", studentsTags);

		//学生的性别
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("title", "学生的性别");
		map3.put("select_count", 1);
		List<Map<String, Object>> list3 = new ArrayList<Map<String, Object>>();
		Map<String, Object> map31 = new HashMap<String, Object>();
		map31.put("name", "男");
		map31.put("code", "M");
		map31.put("status", true);

		Map<String, Object> map32 = new HashMap<String, Object>();
		map32.put("name", "女");
		map32.put("code", "F");
		map32.put("status", false);
		list3.add(map31);
		list3.add(map32);
		map3.put("list", list3);

		mTest.add(map1);
		mTest.add(map2);
		mTest.add(map3);
		return mTest;
	}

	/**
	 * Builds the view only from cached data; with no cache or an unreadable one the layout stays
	 * unchanged until setValue runs.
	 */
	private void initView() {
		String teacherStr = UtilSharedPreference.getStringValue(RecomTeacherActivity.this, DATA_KEY);
		List<Map<String, Object>> mData = string2List(teacherStr);
		if (mData != null && mData.size() > 0) {
			LinearLayout mLayout = (LinearLayout) findViewById(R.id.main_layout);
			mRecomTeacherView = new RecomTeacherView(this, mData);

			mLayout.removeAllViews();
			mLayout.addView(mRecomTeacherView);
		}
	}

	/**
	 * Compares against the cache read before saving, so an existing cached view stays on screen
	 * and the fresh data only replaces the cache for the next visit.
	 */
	private void setValue(List<Map<String, Object>> data) {
		String teacherStr = UtilSharedPreference.getStringValue(RecomTeacherActivity.this, DATA_KEY);
		if (TextUtils.isEmpty(teacherStr)) {
			LinearLayout mLayout = (LinearLayout) findViewById(R.id.main_layout);
			mRecomTeacherView = new RecomTeacherView(this, data);

			mLayout.removeAllViews();
			mLayout.addView(mRecomTeacherView);
		}
		UtilSharedPreference.saveString(RecomTeacherActivity.this, DATA_KEY, list2String(data));
	}

	/**
	 * Reverses list2String by Base64-decoding, then reading the Java-serialized list; any failure
	 * is logged and gives null, which initView treats as no cache.
	 */
	private List<Map<String, Object>> string2List(String teacherStr) {
		List<Map<String, Object>> mData = null;
		if (!TextUtils.isEmpty(teacherStr)) {
			try {
				byte[] mByte = Base64.decode(teacherStr.getBytes(), Base64.DEFAULT);

				ByteArrayInputStream bis = new ByteArrayInputStream(mByte);
				ObjectInputStream ois = new ObjectInputStream(bis);
				mData = (List<Map<String, Object>>)ois.readObject();
				ois.close();
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
		}
		return mData;
	}

	/**
	 * Gives an empty string for null or empty data or on a serialization failure; setValue stores
	 * that empty string, which string2List later treats as no cache.
	 */
	private String list2String(List<Map<String, Object>> data) {
		String str = "";
		if (data != null && data.size() != 0) {
			try {
				// 序列化
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject(data);
				//对Byte[]进行Base64编码
				str = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));

				oos.close();
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
		}

		return str;
	}
}
