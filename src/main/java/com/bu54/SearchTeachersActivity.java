/*
 * Lets a student choose a class address, a grade with a subject, and a teacher level, then opens
 * SearcherTeacherListActivity with those choices. onCreate closes the screen for teacher accounts
 * and restores the last address from shared preferences or the current location. It then fills the
 * subject grid with grade rows and posts a price request whose callback fills the level grid. Grid
 * clicks change the grade/subject fields and request prices again. Address clicks go through the
 * saved-address list or a map search, and results come back in onActivityResult. The OK button
 * validates, saves the address and coordinates, and passes the choices as intent extras.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.adapter.PriceAdapter;
import com.bu54.adapter.SubjectNewAdapter;
import com.bu54.bean.Account;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaSubject_type;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TAddressVO;
import com.bu54.net.vo.TeacherPriceVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;
import com.bu54.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTeachersActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mEditTextAdress;
	private MyGridView mGridViewSubject;
	private MyGridView mGridViewLevel;
	private SubjectNewAdapter mSubjectNewAdapter;
	private PriceAdapter mPriceAdapter;
	private TextView mTextViewCount;

	private CustomActionbar mcustab = new CustomActionbar();

	/**
	 * Rows shown by the subject grid: always the three grade rows first, followed by the subjects
	 * of the current grade only when resetData(true) built it.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	/**
	 * Fixed grade rows built once by initGrade, each with the keys name, code, groupCode and
	 * status.
	 */
	private List<Map<String, Object>> gradeList = new ArrayList<Map<String, Object>>();

	/**
	 * 0 stands for an unknown coordinate and is sent to the server as "0.0" in that case.
	 */
	private double latitude = 0;

	private double longitude = 0;

	private String adress;

	/**
	 * These defaults match the first grade row in initGrade, so the first price request uses group
	 * "1" and subject code "YW".
	 */
	private String gradeCode = "100606";

	private String gradeGroup = "1";

	private String gradeName = "小学";

	private String subjectName = "语文";

	private String subjectCode = "YW";

	/**
	 * Subjects of the current gradeCode from the local database; grid position p >= 3 maps to
	 * index p - 3 here.
	 */
	private List<MetaSubject_type> subjectList;

	/**
	 * Stays null until the first successful price response, so PriceAdapter starts with a null
	 * list.
	 */
	private List<TeacherPriceVO> priceList;

	/**
	 * Index into priceList of the selected level, read by setIntentData; each new price list
	 * resets it to 0.
	 */
	private int mPostion = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "enter_finaTeacher");
		checkIdentity();
		setContentView(R.layout.activity_search_teachers);
		initActionBar();
		initViews();
		setValue();
		initGrade();
		getSubject(gradeCode);
		// Shows only the three grade rows, with the default grade row checked and labelled grade
		// plus subject.
		resetData(false);
		// The dialog is dismissed in suCallBack.onFinshed when this request ends.
		showProgressDialog();
		requestTeacherPrice(gradeGroup);
	}

	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("找老师");
		mcustab.getleftlay().setOnClickListener(this);
	}

	private void initViews() {
		mEditTextAdress = (EditText) findViewById(R.id.edittext_adress);
		mTextViewCount = (TextView) findViewById(R.id.textview_teachercount);
		mEditTextAdress.setOnClickListener(this);
		findViewById(R.id.layout_adress).setOnClickListener(this);
		findViewById(R.id.buttonok).setOnClickListener(this);
		mGridViewSubject = (MyGridView) findViewById(R.id.gridview_subject);
		mGridViewLevel = (MyGridView) findViewById(R.id.gridview_level);
		mSubjectNewAdapter = new SubjectNewAdapter(this, mList);
		mGridViewSubject.setAdapter(mSubjectNewAdapter);
		mPriceAdapter = new PriceAdapter(this, priceList);
		mGridViewLevel.setAdapter(mPriceAdapter);
		mGridViewLevel.setOnItemClickListener(itemClick);
		mGridViewSubject.setOnItemClickListener(itemClick);
	}

	private void checkIdentity() {
		if (GlobalCache.getInstance().isLogin()) {
			Account account = GlobalCache.getInstance().getAccount();
			if (account != null && account.isTeacher()) {
				Toast.makeText(this,
						"您现在已经是老师，不能约课哦！如需约课请重新注册学生账户！",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	private void setValue() {
		String sadress = UtilSharedPreference.getStringValue(this,
				"student_search_adress");
		// A saved address wins over the current location; its coordinates are only taken when the
		// saved latitude is non-empty and non-zero, otherwise they stay 0.
		if (!TextUtils.isEmpty(sadress)) {
			adress = sadress;
			mEditTextAdress.setText(adress);
			String la = UtilSharedPreference.getStringValue(this,
					"student_search_latitude");
			String ln = UtilSharedPreference.getStringValue(this,
					"student_search_longitude");
			if (!TextUtils.isEmpty(la) && Double.valueOf(la) != 0) {
				latitude = Double.valueOf(la);
				longitude = Double.valueOf(ln);
			}
		} else if (LocationUtil.getCurrentLocation() != null) {
			String ladress = LocationUtil.getCurrentLocation().getAddrStr();
			if (!TextUtils.isEmpty(ladress)) {
				adress = ladress;
				mEditTextAdress.setText(adress);
				latitude = LocationUtil.getCurrentLocation().getLatitude();
				longitude = LocationUtil.getCurrentLocation().getLongitude();
			}
		}
	}

	/**
	 * The parameter shadows the field, so any grade code can be looked up without changing the
	 * selected grade.
	 */
	private void getSubject(String gradeCode) {
		subjectList = MetaDbManager.getInstance(this).getSubject_typeByGrade(
				gradeCode);
	}

	private void initGrade() {
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", "小学");
		map1.put("code", "100606");
		map1.put("groupCode", "1");
		map1.put("status", false);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "初中");
		map2.put("code", "200303");
		map2.put("groupCode", "2");
		map2.put("status", false);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "高中");
		map3.put("code", "300303");
		map3.put("groupCode", "3");
		map3.put("status", false);
		gradeList.add(map1);
		gradeList.add(map2);
		gradeList.add(map3);
	}

	/**
	 * Rebuilds mList from gradeList. The row whose code equals gradeCode becomes a new checked map
	 * named grade plus subject, e.g. 小学 + 语文 gives 小学语文. Other grade rows reuse the gradeList maps
	 * themselves.
	 */
	private void resetData(boolean isAll) {
		mList.clear();
		if (gradeList != null && gradeList.size() > 0) {
			for (Map<String, Object> gmap : gradeList) {
				if (gmap.get("code").equals(gradeCode)) {
					Map<String, Object> newmap = new HashMap<String, Object>();
					String name = gradeName;
					if (!TextUtils.isEmpty(subjectName)) {
						name += subjectName;
					}
					newmap.put("name", name);
					newmap.put("code", gmap.get("code"));
					newmap.put("groupCode", gmap.get("groupCode"));
					newmap.put("status", true);
					mList.add(newmap);
				} else {
					mList.add(gmap);
				}
			}
		}

		// With isAll, subjects of the current grade are appended, and only the one whose name
		// equals subjectName is checked.
		if (isAll && subjectList != null && subjectList.size() > 0) {
			for (MetaSubject_type vo : subjectList) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", vo.getSubjectname());
				map.put("code", vo.getSubjectcode());
				map.put("status", false);
				if (!TextUtils.isEmpty(subjectName)
						&& subjectName.equals(vo.getSubjectname())) {
					map.put("status", true);
				}
				mList.add(map);
			}
		}
		mSubjectNewAdapter.setData(mList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;

		case R.id.buttonok:
			// The address and coordinates are saved only after validation passes, so setValue
			// restores them on the next visit.
			if (nextCheck()) {
				MobclickAgent.onEvent(this, "findTeacher_goFindTeacher");
				MobclickAgent.onEvent(this, "searchTeacher");
				UtilSharedPreference.saveString(this,
						"student_search_adress", adress);
				UtilSharedPreference.saveString(this,
						"student_search_latitude",
						String.valueOf(latitude));
				UtilSharedPreference.saveString(this,
						"student_search_longitude",
						String.valueOf(longitude));
				Intent intent = new Intent(this,
						SearcherTeacherListActivity.class);
				setIntentData(intent);
				startActivity(intent);
			}
			break;

		case R.id.layout_adress:
		case R.id.edittext_adress:
			MobclickAgent.onEvent(this, "findTeacher_selectAddress");
			// Logged-in users with a non-zero user id go through their saved addresses first; the
			// break skips the direct map search below.
			if (GlobalCache.getInstance().isLogin()) {
				Account account = GlobalCache.getInstance().getAccount();
				if (account != null && account.getUserId() != 0) {
					requestAdressList(account.getUserId() + "");
					break;
				}
			}
			// Everyone else opens the map search with the current address, and the result returns
			// under request code 1001.
			startActivityForResult(
					new Intent(this, BaiduAreaSearchActivity.class).putExtra(
							"adress", adress),
					1001);
			break;

		default:
			break;
		}
	}

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clicking the already selected level does nothing. Otherwise the count text, e.g.
			// 附近有12名 plus the level name, is shown and the 3-second timer hides it again.
			if (parent == mGridViewLevel) {
				if (mPostion != position) {
					mPostion = position;
					mPriceAdapter.setSelect(true);
					mPriceAdapter.setIndex(position);
					mTextViewCount.setVisibility(View.VISIBLE);
					mTextViewCount.setText("附近有"
							+ priceList.get(position).getTeacherCount() + "名"
							+ priceList.get(position).getNewLevel());
					startCountFive();
				}
			} else {
				// The checkbox is toggled first because its new state decides whether a grade
				// click resets the subject.
				SubjectNewAdapter.ViewHolder holder = (SubjectNewAdapter.ViewHolder) view.getTag();
				holder.checkbox.toggle();
				// the first three entries are the grades, the rest are subjects
				if (position < 3) {
					Map<String, Object> gmap = gradeList.get(position);
					gradeName = (String) gmap.get("name");
					gradeCode = (String) gmap.get("code");
					gradeGroup = (String) gmap.get("groupCode");
					// Checking a grade clears the subject, requests prices for the grade's group
					// and loads its subjects. In both cases the grid is rebuilt with grades plus
					// subjects.
					if (holder.checkbox.isChecked()) {
						subjectName = "";
						subjectCode = "";
						requestTeacherPrice(gradeGroup);
						getSubject(gradeCode);
					}
					resetData(true);
				} else {
					// Choosing a subject collapses the grid back to the three grade rows, and the
					// selected row then reads, e.g., 初中数学.
					MetaSubject_type vo = subjectList.get(position - 3);
					subjectName = vo.getSubjectname();
					subjectCode = vo.getSubjectcode();
					requestTeacherPrice(gradeGroup);
					resetData(false);
				}
			}
		}
	};

	/**
	 * Reads the address from the text field and checks, in order, address, subject and a non-empty
	 * price list. Only the first missing item gets a toast, and the method returns true only when
	 * all three are present.
	 */
	private boolean nextCheck() {
		boolean bcheck = false;
		adress = mEditTextAdress.getText().toString();
		if (TextUtils.isEmpty(adress)) {
			Toast.makeText(this, "请选择上课地址", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(subjectName)
				|| TextUtils.isEmpty(subjectCode)) {
			Toast.makeText(this, "请选择科目", Toast.LENGTH_SHORT).show();
		} else if (priceList == null || priceList.size() == 0) {
			Toast.makeText(this, "请选择教师等级", Toast.LENGTH_SHORT).show();
		} else {
			bcheck = true;
		}
		return bcheck;
	}

	private void setIntentData(Intent intent) {
		intent.putExtra("subjectcode", subjectCode);
		intent.putExtra("gradecode", gradeCode);
		// Concatenates the two names, e.g. 高中 + 物理 gives 高中物理.
		intent.putExtra("gradeName", gradeName + subjectName);
		intent.putExtra("adress", mEditTextAdress.getText().toString()
				.trim());
		intent.putExtra("latitude", String.valueOf(latitude));
		intent.putExtra("longitude", String.valueOf(longitude));
		// Level extras, including the whole price list, are added only when a price list with
		// entries exists.
		if (mPostion != -1 && priceList != null && priceList.size() > 0) {
			TeacherPriceVO vo = priceList.get(mPostion);
			intent.putExtra("level", vo.getLevel());
			intent.putExtra("levelName", vo.getNewLevel());
			intent.putExtra("level_list", (Serializable) priceList);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1001 comes from the map search; for a logged-in user with a user id the picked
		// address is also saved to the server.
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK && data != null) {
				adress = data.getStringExtra("adress");
				latitude = data.getDoubleExtra("latitude", 0);
				longitude = data.getDoubleExtra("longitude", 0);
				mEditTextAdress.setText(adress);
				if (GlobalCache.getInstance().isLogin()) {
					Account account = GlobalCache.getInstance().getAccount();
					if (account != null && account.getUserId() != 0) {
						requestSaveAdress(account.getUserId() + "");
					}
				}
			}
		} else if (requestCode == 1002) {
			if (resultCode == RESULT_OK && data != null) {
				adressId = data.getStringExtra("adressid");
				adress = data.getStringExtra("adress");
				// Missing coordinate extras default to 0, the unknown-coordinate value.
				latitude = data.getDoubleExtra("latitude", 0);
				longitude = data.getDoubleExtra("longitude", 0);
				mEditTextAdress.setText(adress);
				if (data.hasExtra("new") && data.getBooleanExtra("new", false)) {
					Account account = GlobalCache.getInstance().getAccount();
					if (account != null && account.getUserId() != 0) {
						requestSaveAdress(account.getUserId() + "");
					}
				}
			}
		}
	}

	public BaseRequestCallback suCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			// Each new price list resets the selection to its first level. An empty list is still
			// stored and shown, so nextCheck then blocks the search.
			if (object != null && object instanceof List<?>) {
				mPostion = 0;
				priceList = (List<TeacherPriceVO>) object;
				mPriceAdapter.setmList(priceList);
				// With a non-empty list the first level is preselected and its teacher count is
				// shown briefly.
				if (mList != null && priceList.size() > 0) {
					mPriceAdapter.setSelect(true);
					mPriceAdapter.setIndex(0);
					mTextViewCount.setVisibility(View.VISIBLE);
					mTextViewCount.setText("附近有" + priceList.get(0).getTeacherCount()
							+ "名" + priceList.get(0).getNewLevel());
					startCountFive();
				}
			}
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			// Runs after every price request, including the ones from grid clicks.
			dismissProgressDialog();
		};
	};

	private String adressId;

	/**
	 * Any running timer is cancelled first, so only the newest one hides the count text: 3000 ms
	 * in total, 1000 ms ticks.
	 */
	private void startCountFive() {
		stopCountFive();
		countFive = new CountDown(3000, 1000);
		countFive.start();
	}

	private void stopCountFive() {
		if (countFive != null) {
			countFive.cancel();
			countFive = null;
		}
	}

	/**
	 * gradeGroup must parse as an integer; the grade rows only supply "1", "2" or "3". The request
	 * carries the current coordinates and subjectCode, which is empty right after a grade is
	 * checked.
	 */
	private void requestTeacherPrice(String gradeGroup) {
		TeacherPriceVO request = new TeacherPriceVO();
		request.setArea_id(GlobalCache.getInstance().getCurrentCityCode());
		request.setLat(String.valueOf(latitude));
		request.setLon(String.valueOf(longitude));
		request.setGrade(Integer.valueOf(gradeGroup));
		request.setSubject_code(subjectCode);
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		zJsonRequest.setObjId("TeacherPriceVO");
		HttpUtils_2.httpPost(SearchTeachersActivity.this,
				"/api/recommend/list", zJsonRequest, suCallBack);
	}

	/**
	 * A non-empty address list is cached in GlobalCache and MyAdressActivity opens on the last
	 * chosen id. An empty or non-list result falls back to the map search.
	 */
	public BaseRequestCallback adressCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			if (object != null && object instanceof List<?>) {
				List<TAddressVO> list = ((List<TAddressVO>) object);
				if (list != null && list.size() != 0) {
					GlobalCache.getInstance().setMyAdressList(list);
					startActivityForResult(new Intent(
							SearchTeachersActivity.this,
							MyAdressActivity.class).putExtra("adressid",
							adressId), 1002);
				} else {
					startActivityForResult(new Intent(
							SearchTeachersActivity.this,
							BaiduAreaSearchActivity.class).putExtra(
							"adress", adress),
							1001);
				}
			} else {
				startActivityForResult(
						new Intent(SearchTeachersActivity.this,
								BaiduAreaSearchActivity.class).putExtra(
								"adress", adress),
						1001);
			}
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			// Closes the dialog opened by requestAdressList.
			dismissProgressDialog();
		};
	};

	/**
	 * Shows a progress dialog; adressCallBack opens the next screen once the list arrives.
	 */
	private void requestAdressList(String userId) {
		showProgressDialog();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(userId);
		zJsonRequest.setObjId("String");
		HttpUtils_2.httpPost(SearchTeachersActivity.this,
				"api/taddress/findListByUserId/", zJsonRequest,
				adressCallBack);
	}

	/**
	 * Sends the current address and coordinates for the user; the response is ignored.
	 */
	private void requestSaveAdress(String userId) {
		TAddressVO request = new TAddressVO();
		request.setUser_id(userId);
		request.setAddress_desc(adress);
		request.setLatitude(String.valueOf(latitude));
		request.setLongitude(String.valueOf(longitude));
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		HttpUtils_2.httpPost(SearchTeachersActivity.this,
				"api/taddress/saveObject/", zJsonRequest,
				new BaseRequestCallback() {
					@Override
					public void onSuccess(int status, Object object) {

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer so its onFinish does not reach the view after the screen is gone.
		stopCountFive();
	};

	private CountDown countFive;

	/**
	 * Only onFinish does anything: it hides the teacher count text once the time is up.
	 */
	class CountDown extends CountDownTimer {
		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mTextViewCount.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

}
