/*
 * Lets the user pick a class address, a school stage, a subject and a teacher level, then opens
 * the teacher list with those choices. onCreate wires the views, restores the last address from
 * preferences or the current location, builds the three stage entries, loads the default stage's
 * subjects from the local metadata database and posts a recommend request. That request's callback
 * fills the level grid and shows a nearby-teacher count, which a 3-second timer hides. Stage
 * buttons, the subject grid and the level grid all change shared fields that putSearchExtras later
 * copies into the Intent. Address changes go through a confirm dialog and a picker screen, whose
 * result onActivityResult writes back.
 */
package com.bu54.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.SubjectNewAdapter;
import com.bu54.bean.Account;
import com.bu54.util.GlobalCache;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomTitle;
import com.bu54.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTeachersActivity extends com.bu54.activity.BaseActivity implements
		View.OnClickListener {

	private EditText edittext_adress;

	/**
	 * Subjects for the current gradeCode. Positions in the subject grid index into this list, so
	 * it has to stay in the same order as subjectlistdata, which refreshSubjects rebuilds from it.
	 */
	private List<com.bu54.db.MetaSubject_type> subjectList;

	/**
	 * Adapter rows built from subjectList. Each map has "name", "code" and "status" keys, and
	 * status is true only for the row whose name equals subjectName.
	 */
	private List<Map<String, Object>> subjectlistdata = new ArrayList<Map<String, Object>>();

	/**
	 * The three stage entries from initLevelData. Index 0, 1 and 2 match the primary, middle and
	 * high buttons in levelClickListener.
	 */
	private List<Map<String, Object>> levellist = new ArrayList<Map<String, Object>>();

	/**
	 * Current address state. restoreSearchAddress or onActivityResult sets it; saveAddress and the
	 * search button's preference writes read it.
	 */
	private String address;
	private String province;
	private String city;
	private String district;
	/**
	 * Id returned by the saved-address screen. It is passed back to that screen as "adressid" the
	 * next time it opens.
	 */
	private String addressId;

	/**
	 * Stays 0.0 until an address with coordinates is restored or picked. restoreSearchAddress
	 * ignores a stored latitude of exactly 0.0.
	 */
	private double latitude = 0.0;

	private double longitude = 0.0;

	private MyGridView gridview_subject;

	private MyGridView gridview_level;

	private SubjectNewAdapter subjectAdapter;

	private com.bu54.adapter.PriceAdapter priceAdapter;

	private TextView textview_teachercount;

	/**
	 * These defaults match the first levellist entry, so the screen opens on that stage. groupCode
	 * "1", "2" or "3" decides which button updateLevelButtons highlights.
	 */
	private String gradeCode = "100606";
	private String groupCode = "1";

	private String gradeName = "小学";

	private String subjectName = "语文";
	private String subjectCode = "YW";

	private String umengEventKey = "search_teacher_xiaoxue";

	private Button rabtn_primary; // 小学
	private Button rabtn_middle; // 中学
	private Button rabtn_high; // 高中

	/**
	 * Levels from the last successful recommend response; null until then. The whole list also
	 * goes out as the "level_list" extra, hence the Serializable cast in putSearchExtras.
	 */
	private List<com.bu54.net.vo.TeacherPriceVO> list;

	/**
	 * Position of the chosen level in list. suCallBack resets it to 0 on every list response.
	 */
	private int selectIndex = 0;

	private CustomTitle customTitle;

	/**
	 * These three flags mirror which stage button is highlighted and are set only by
	 * updateLevelButtons. levelClickListener reads them to tell a switch to a new stage from a
	 * repeat tap.
	 */
	private boolean primarySelect = true;

	private boolean middleSelect = false;

	private boolean highSelect = false;

	/**
	 * The running hide timer, kept so the next startCountdown or onDestroy can cancel it.
	 */
	private TeacherCountdownTimer countDownTimer;

	@Override
	public void finish() {
		// The event is logged on every finish, including the title back arrow, which reaches here
		// through onClick.
		com.umeng.analytics.MobclickAgent.onEvent(this,
				"zhaolaoshi_back");
		super.finish();
	}

	/**
	 * Writes the search choices into the Intent. Coordinates go as strings, and "gradeName" joins
	 * the stage and subject names. The level extras are added only when a non-empty level list
	 * exists, using the entry at selectIndex.
	 */
	private void putSearchExtras(Intent i) {
		i.putExtra("subjectcode", subjectCode);
		i.putExtra("gradecode", gradeCode);
		i.putExtra("gradeName", gradeName + subjectName);
		i.putExtra("adress", edittext_adress.getText().toString().trim());
		i.putExtra("latitude", String.valueOf(latitude));
		i.putExtra("longitude", String.valueOf(longitude));

		if (selectIndex != -1 && list != null && list.size() > 0) {

			com.bu54.net.vo.TeacherPriceVO price = list.get(selectIndex);
			i.putExtra("level", price.getLevel());
			i.putExtra("levelName", price.getNewLevel());
			i.putExtra("level_list", (java.io.Serializable) list);

		}
	}

	/**
	 * Replaces subjectList only. The grid does not change until refreshSubjects runs, so callers
	 * call the two in that order.
	 */
	private void loadSubjects(String gradeCode) {
		com.bu54.db.MetaDbManager dbm = com.bu54.db.MetaDbManager
				.getInstance(SearchTeachersActivity.this);
		subjectList = dbm.getSubject_typeByGrade(gradeCode);

	}

	/**
	 * subjectlistdata is emptied and rebuilt from subjectList, so the adapter always receives the
	 * current grade's subjects.
	 */
	private void refreshSubjects() {

		subjectlistdata.clear();

		// When subjectList is null or empty, the adapter still gets the cleared list, so the grid
		// empties.
		if (subjectList != null && subjectList.size() > 0) {

			for (int i = 0; i < subjectList.size(); i++) {
				com.bu54.db.MetaSubject_type subject = subjectList.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", subject.getSubjectname());
				map.put("code", subject.getSubjectcode());
				map.put("status", false);

				// After a stage change subjectName is "", so no row is marked until the user taps
				// a subject.
				if (!android.text.TextUtils.isEmpty(subjectName)
						&& subjectName.equals(subject.getSubjectname()))
					map.put("status", true);

				subjectlistdata.add(map);
			}

		}
		subjectAdapter.setData(subjectlistdata);
	}

	private void initTitleBar() {
		customTitle.setTitleText("找老师");
		customTitle.getleftlay().setOnClickListener(this);
	}

	/**
	 * Handles the recommend response. A null or non-List reply is ignored and keeps the previous
	 * list and selection.
	 */
	public com.bu54.net.BaseRequestCallback suCallBack = new com.bu54.net.BaseRequestCallback() {

		@Override
		public void onSuccess(int what, Object data) {
			if (data != null && data instanceof List) {

				// The index is reset before the list is swapped, so it never points past the end
				// of a shorter new list.
				selectIndex = 0;

				list = (List<com.bu54.net.vo.TeacherPriceVO>) data;

				// The grid always shows the new list; an empty result leaves the count text
				// unchanged.
				priceAdapter.setmList(list);
				// A non-empty result preselects the first level and shows its count. For example,
				// a first entry with count 12 builds the text from 12 and that entry's level name.
				// The hide timer then restarts.
				if (subjectlistdata != null && list.size() > 0) {

					priceAdapter.setSelect(true);
					priceAdapter.setIndex(0);
					textview_teachercount.setVisibility(View.VISIBLE);
					textview_teachercount.setText("附近有"
							+ list.get(0).getTeacherCount() + "名"
							+ list.get(0).getNewLevel());
					startCountdown();
				}

			}
		};

		// Dismisses the progress dialog that onCreate opens before the first request. Later
		// requests from stage and subject taps open none.
		public void onFinshed(int what, Object data) {
			super.onFinshed(what, data);
			dismissProgressDialog();
		};

	};

	/**
	 * The code is the groupCode ("1" to "3") and is parsed with Integer.valueOf, so a non-numeric
	 * code throws NumberFormatException. The city comes from GlobalCache, which onActivityResult
	 * can change when a picked city matches a known area. The reply goes to suCallBack.
	 */
	private void requestRecommendTeachers(String code) {

		com.bu54.net.vo.TeacherPriceVO price = new com.bu54.net.vo.TeacherPriceVO();
		price.setArea_id(GlobalCache.getInstance().getSelectCityCode());
		price.setLat(String.valueOf(latitude));
		price.setLon(String.valueOf(longitude));
		price.setGrade(Integer.valueOf(code));
		price.setSubject_code(subjectCode);
		com.bu54.net.zjson.ZJsonRequest request = com.bu54.net.zjson.ZJsonRequest
				.getDefault();
		request.setData(price);
		request.setObjId("TeacherPriceVO");
		com.bu54.net.HttpUtils_2.httpPost(SearchTeachersActivity.this,
				"/api/recommend/list", request, suCallBack);

	}

	/**
	 * Both grids share itemClickListener, which tells them apart by the parent view. The price
	 * adapter is built while list is still null.
	 */
	private void initViews() {
		edittext_adress = (EditText) findViewById(R.id.edittext_adress);
		textview_teachercount = (TextView) findViewById(R.id.textview_teachercount);
		edittext_adress.setOnClickListener(this);

		findViewById(R.id.layout_adress).setOnClickListener(this);
		findViewById(R.id.buttonok).setOnClickListener(this);

		gridview_subject = (MyGridView) findViewById(R.id.gridview_subject);
		gridview_level = (MyGridView) findViewById(R.id.gridview_level);

		// The adapter gets subjectlistdata itself, which refreshSubjects clears and refills in
		// place.
		subjectAdapter = new SubjectNewAdapter(this, subjectlistdata);
		gridview_subject.setAdapter(subjectAdapter);

		priceAdapter = new com.bu54.adapter.PriceAdapter(this, list);
		gridview_level.setAdapter(priceAdapter);

		gridview_level.setOnItemClickListener(itemClickListener);

		gridview_subject.setOnItemClickListener(itemClickListener);

		rabtn_primary = (Button) findViewById(R.id.rabtn_primary);
		rabtn_middle = (Button) findViewById(R.id.rabtn_middle);
		rabtn_high = (Button) findViewById(R.id.rabtn_high);

		rabtn_middle.setOnClickListener(levelClickListener);
		rabtn_primary.setOnClickListener(levelClickListener);
		rabtn_high.setOnClickListener(levelClickListener);

	}
	
	/**
	 * Shows the progress dialog and posts the user id. adressCallBack then decides which address
	 * screen opens.
	 */
	private void requestAddressList(String userId) {
		showProgressDialog();
		com.bu54.net.zjson.ZJsonRequest request = com.bu54.net.zjson.ZJsonRequest
				.getDefault();
		request.setData(userId);
		request.setObjId("String");
		com.bu54.net.HttpUtils_2.httpPost(SearchTeachersActivity.this,
				"api/taddress/findListByUserId/", request, adressCallBack);
	}

	/**
	 * A non-List reply or an empty list opens map search with request code 1001. Otherwise the
	 * list is stored in GlobalCache and the saved-address screen opens with code 1002.
	 */
	public com.bu54.net.BaseRequestCallback adressCallBack = new com.bu54.net.BaseRequestCallback() {

		@Override
		public void onSuccess(int what, Object data) {

			if (data == null || !(data instanceof List)) {
				
				Intent i = new Intent(SearchTeachersActivity.this,
						BaiduAreaSearchActivity.class).putExtra("adress",address);
				startActivityForResult(i, 1001);
				
			}
			else{
				// This local list hides the field of the same name, so the level list is untouched
				// here.
				List<com.bu54.net.vo.TAddressVO> list = (List<com.bu54.net.vo.TAddressVO>) data;
				if (list == null || list.size() == 0) {
	 
					Intent i = new Intent(SearchTeachersActivity.this,
							BaiduAreaSearchActivity.class).putExtra("adress",address);
					startActivityForResult(i, 1001);
					
				}else {
					GlobalCache.getInstance().setMyAdressList(list);
					Intent i = new Intent(SearchTeachersActivity.this,
							MyAdressActivity.class).putExtra("adressid", addressId);
					startActivityForResult(i, 1002);	 
				} 
				
			} 
		};

		public void onFinshed(int what, Object data) {
			super.onFinshed(what, data);
			dismissProgressDialog();
		};

	};

	/**
	 * Handles taps on both grids; the parent decides which grid was tapped.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (parent == gridview_level) {

				// A repeat tap on the current level does nothing, so the count text and timer are
				// not restarted.
				if (selectIndex == position)
					return;

				selectIndex = position;

				priceAdapter.setSelect(true);
				priceAdapter.setIndex(position);

				textview_teachercount.setVisibility(View.VISIBLE);
				// Tapping position 2, for example, shows the count and level name of list.get(2).
				textview_teachercount.setText("附近有"
						+ list.get(position).getTeacherCount() + "名"
						+ list.get(position).getNewLevel());
				startCountdown();
			} else {
				// Toggles the tapped row's checkbox through its view holder. The subject fields
				// change whether the tap checked or unchecked it, but a request goes out only when
				// the box ends up checked.
				com.bu54.adapter.SubjectNewAdapter.ViewHolder holder = (com.bu54.adapter.SubjectNewAdapter.ViewHolder) view
						.getTag();
				holder.checkbox.toggle();

				com.bu54.db.MetaSubject_type subject = subjectList
						.get(position);

				subjectName = subject.getSubjectname();
				subjectCode = subject.getSubjectcode();
				if (holder.checkbox.isChecked()) {
					requestRecommendTeachers(groupCode);
				}
				// Rebuilds the rows so status is true only for the subject just tapped. The
				// highlighted stage button then shows stage plus subject name.
				refreshSubjects();
				updateLevelButtons();
			}

		}
	};

	/**
	 * Prefers the address saved in preferences. If none is saved, it falls back to the current
	 * location when that has a non-empty address. With neither source the fields stay null and the
	 * text empty, so validateInput blocks the search.
	 */
	private void restoreSearchAddress() {

		String adress = com.bu54.util.UtilSharedPreference.getStringValue(
				SearchTeachersActivity.this, "student_search_adress");
		if (!TextUtils.isEmpty(adress)) {
			address = adress;

			edittext_adress.setText(address);
			String _latitude = com.bu54.util.UtilSharedPreference
					.getStringValue(SearchTeachersActivity.this,
							"student_search_latitude");
			String _longitude = com.bu54.util.UtilSharedPreference
					.getStringValue(SearchTeachersActivity.this,
							"student_search_longitude");
			province = com.bu54.util.UtilSharedPreference.getStringValue(
					SearchTeachersActivity.this, "student_search_province");
			city = com.bu54.util.UtilSharedPreference.getStringValue(
					SearchTeachersActivity.this, "student_search_city");

			district = com.bu54.util.UtilSharedPreference.getStringValue(
					SearchTeachersActivity.this, "student_search_district");

			// Saved coordinates are used only when latitude is non-empty and not 0.0. Longitude is
			// parsed without its own check.
			if (!TextUtils.isEmpty(_latitude)
					&& Double.valueOf(_latitude) != 0.0) {
				latitude = Double.valueOf(_latitude);
				longitude = Double.valueOf(_longitude);

			}

		} else if (com.bu54.util.LocationUtil.getCurrentLocation() != null) {
			String adr = com.bu54.util.LocationUtil.getCurrentLocation()
					.getAddrStr();
			if (!android.text.TextUtils.isEmpty(adr)) {
				address = adr;
				edittext_adress.setText(address);
				latitude = com.bu54.util.LocationUtil.getCurrentLocation()
						.getLatitude();
				longitude = com.bu54.util.LocationUtil.getCurrentLocation()
						.getLongitude();
				province = com.bu54.util.LocationUtil.getCurrentLocation()
						.getProvice();
				city = com.bu54.util.LocationUtil.getCurrentLocation()
						.getCity();
				district = com.bu54.util.LocationUtil.getCurrentLocation()
						.getDistrice();
			}

		}

	}

	/**
	 * Posts the current address fields for this user, with district sent as the area. The callback
	 * ignores the reply.
	 */
	private void saveAddress(String userId) {

		com.bu54.net.vo.TAddressVO addressVo = new com.bu54.net.vo.TAddressVO();
		addressVo.setUser_id(userId);
		addressVo.setAddress_desc(address);
		addressVo.setLatitude(String.valueOf(latitude));
		addressVo.setLongitude(String.valueOf(longitude));
		addressVo.setProvince(province);
		addressVo.setCity(city);

		addressVo.setArea(district);

		com.bu54.net.zjson.ZJsonRequest request = com.bu54.net.zjson.ZJsonRequest
				.getDefault();
		request.setData(addressVo);
		com.bu54.net.HttpUtils_2.httpPost(SearchTeachersActivity.this,
				"api/taddress/saveObject/", request,
				new com.bu54.net.BaseRequestCallback() {

					@Override
					public void onSuccess(int what, Object data) {

					};
				});

	}

	/**
	 * Appends three fixed entries each time it is called. onCreate calls it once, so levellist
	 * holds exactly three.
	 */
	private void initLevelData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "小学");
		map.put("code", "100606");
		map.put("groupCode", "1");
		map.put("status", false);
		map.put("umeng", "search_teacher_xiaoxue");

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", "初中");
		map1.put("code", "200303");
		map1.put("groupCode", "2");
		map1.put("status", false);
		map1.put("umeng", "search_teacher_chuzhong");

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "高中");
		map2.put("code", "300303");
		map2.put("groupCode", "3");
		map2.put("status", false);
		map2.put("umeng", "search_teacher_gaozhong");

		levellist.add(map);
		levellist.add(map1);
		levellist.add(map2);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.layout_adress:
		// Both the address row and its text field open the confirm dialog. On OK, address is
		// cleared before chooseAddress, so map search receives a null "adress" extra.
		case R.id.edittext_adress: {

			new android.app.AlertDialog.Builder(SearchTeachersActivity.this)
					.setMessage("是否确定要修改地址?")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									address = null;
									chooseAddress();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							}).setCancelable(false).show();

			break;
		}

		case R.id.buttonok:
		
			com.umeng.analytics.MobclickAgent.onEvent(
					SearchTeachersActivity.this,
					"zhaolaoshi_quzhaolaoshi_click");

			// Preferences are written only after validation passes, so a blocked search leaves the
			// saved address as it was.
			if (validateInput()) {

				UtilSharedPreference.saveString(SearchTeachersActivity.this,
						"student_search_adress", address);
				UtilSharedPreference.saveString(SearchTeachersActivity.this,
						"student_search_latitude", String.valueOf(latitude));
				UtilSharedPreference.saveString(SearchTeachersActivity.this,
						"student_search_longitude", String.valueOf(longitude));

				UtilSharedPreference.saveString(SearchTeachersActivity.this,
						"student_search_province", province);
				UtilSharedPreference.saveString(SearchTeachersActivity.this,
						"student_search_city", city);
				UtilSharedPreference.saveString(SearchTeachersActivity.this,
						"student_search_district", district);
				

				Intent i = new Intent(this,
						SearcherTeacherListActivity.class);

				putSearchExtras(i);

				startActivity(i);

			}

			break;
		}

	};

	/**
	 * Copies the field text into address, then checks address, subject and a non-empty level list
	 * in that order. The first failing check shows its toast and returns false. For example, right
	 * after a stage change the subject is "", so the subject toast shows.
	 */
	private boolean validateInput() {
		String str = null;
		address = edittext_adress.getText().toString();

		if (android.text.TextUtils.isEmpty(address)) {
			str = "请选择上课地址";
		} else if (android.text.TextUtils.isEmpty(subjectName)
				|| android.text.TextUtils.isEmpty(subjectCode)) {
			str = "请选择科目";
		} else if (list == null || list.size() == 0) {
			str = "请选择教师等级";
		}

		else
			return true;

		Toast.makeText(SearchTeachersActivity.this, str,
				Toast.LENGTH_SHORT).show();

		return false;
	}

	/**
	 * Cancelling the timer here keeps its onFinish from touching the view after the activity is
	 * gone.
	 */
	protected void onDestroy() {
		super.onDestroy();
		cancelCountdown();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customTitle = new CustomTitle(this, 5);
		customTitle.setContentLayout(R.layout.activity_search_teachers);
		setContentView(customTitle.getMViewGroup());

		com.umeng.analytics.MobclickAgent.onEvent(SearchTeachersActivity.this,
				"zhaolaoshi_enter");
		initTitleBar();

		// initViews must run before restoreSearchAddress, which writes the text field, and before
		// refreshSubjects, which needs subjectAdapter.
		initViews();

		restoreSearchAddress();

		initLevelData();

		loadSubjects(gradeCode);

		refreshSubjects();

		updateLevelButtons();

		// suCallBack's onFinshed dismisses this dialog.
		showProgressDialog();
		requestRecommendTeachers(groupCode);

	};

	private void cancelCountdown() {// 取消
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * Cancelling first keeps only one timer alive, so each call hides the text a full 3 seconds
	 * later.
	 */
	private void startCountdown() {// 设置
		cancelCountdown();
		// 总时长3000毫秒，每1000毫秒一次
		countDownTimer = new TeacherCountdownTimer(3000, 1000);
		countDownTimer.start();
	}

	/**
	 * check is true only when the tapped stage is not already highlighted. For example, on
	 * primary, tapping middle gives index 1 and check true: gradeCode becomes "200303" and
	 * groupCode "2", the subject is cleared, a request goes out with code 2 and an empty
	 * subjectCode, and that stage's subjects load. A repeat tap only refreshes.
	 */
	private View.OnClickListener levelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			boolean check = false;

			int index = 0;

			switch (v.getId()) {
			case R.id.rabtn_primary: {
				index = 0;
				if (primarySelect == false) {
					check = true;
				}

				break;
			}
			case R.id.rabtn_middle: {
				index = 1;
				if (middleSelect == false) {
					check = true;
				}

				break;
			}
			case R.id.rabtn_high: {
				index = 2;
				if (highSelect == false) {
					check = true;
				}

				break;
			}
			}
			Map<String, Object> map = levellist.get(index);
			gradeName = (String) map.get("name");
			gradeCode = (String) map.get("code");
			groupCode = (String) map.get("groupCode");
			umengEventKey = (String) map.get("umeng");

			if (check) {
				subjectName = "";
				subjectCode = "";
				requestRecommendTeachers(groupCode);
				loadSubjects(gradeCode);
			}

			refreshSubjects();
			updateLevelButtons();

		}
	};

	/**
	 * Driven by groupCode. The highlighted button shows stage plus subject name, and the others
	 * get fixed labels and the normal style. Any groupCode other than "1", "2" or "3" leaves the
	 * buttons and flags untouched.
	 */
	private void updateLevelButtons() {

		if (groupCode.equals("1")) {
			primarySelect = true;
			middleSelect = false;
			highSelect = false;

			rabtn_primary.setText(gradeName + subjectName);
			rabtn_middle.setText("初中");
			rabtn_high.setText("高中");

			rabtn_primary.setTextColor(getResources().getColor(
					R.color.color_square_tag_background));
			rabtn_middle.setTextColor(getResources().getColor(
					R.color.text_color_black));
			rabtn_high.setTextColor(getResources().getColor(
					R.color.text_color_black));
			rabtn_primary
					.setBackgroundResource(R.drawable.shape_background_press_subject);

			rabtn_middle
					.setBackgroundResource(R.drawable.shape_background_normal_subject);

			rabtn_high
					.setBackgroundResource(R.drawable.shape_background_normal_subject);

		} else if (groupCode.equals("2")) {
			primarySelect = false;
			middleSelect = true;
			highSelect = false;

			rabtn_primary.setText("小学");
			rabtn_middle.setText(gradeName + subjectName);
			rabtn_high.setText("高中");

			rabtn_primary.setTextColor(getResources().getColor(
					R.color.text_color_black));
			rabtn_middle.setTextColor(getResources().getColor(
					R.color.color_square_tag_background));
			rabtn_high.setTextColor(getResources().getColor(
					R.color.text_color_black));

			rabtn_middle
					.setBackgroundResource(R.drawable.shape_background_press_subject);

			rabtn_primary
					.setBackgroundResource(R.drawable.shape_background_normal_subject);

			rabtn_high
					.setBackgroundResource(R.drawable.shape_background_normal_subject);

		} else if (groupCode.equals("3")) {
			primarySelect = false;
			middleSelect = false;
			highSelect = true;

			rabtn_primary.setText("小学");
			rabtn_middle.setText("初中");
			rabtn_high.setText(gradeName + subjectName);

			rabtn_primary.setTextColor(getResources().getColor(
					R.color.text_color_black));
			rabtn_middle.setTextColor(getResources().getColor(
					R.color.text_color_black));
			rabtn_high.setTextColor(getResources().getColor(
					R.color.color_square_tag_background));
			rabtn_high
					.setBackgroundResource(R.drawable.shape_background_press_subject);

			rabtn_middle
					.setBackgroundResource(R.drawable.shape_background_normal_subject);

			rabtn_primary
					.setBackgroundResource(R.drawable.shape_background_normal_subject);

		}

	}

	/**
	 * Code 1001 comes from map search and 1002 from the saved-address screen. Non-OK or data-less
	 * results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Account account = null;
		
		if (requestCode == 1001) {

			if (resultCode != RESULT_OK)
				return;

			if (data == null)
				return;

			address = data.getStringExtra("adress");
			latitude = data.getDoubleExtra("latitude", 0.0);
			longitude = data.getDoubleExtra("longitude", 0.0);

			province = data.getStringExtra("province");
			city = data.getStringExtra("city");
			district = data.getStringExtra("district");

			// The city is looked up by name. Only on a match are the global city selection and
			// preferences updated; otherwise just the fields and the text field change.
			com.bu54.bean.Area areaByName = com.bu54.db.AreaDbHelper
					.getInstance().getAreaByName(city);

			if (areaByName != null) {
				GlobalCache.getInstance().setSelectTeacherCity(
						areaByName.getCityName(), areaByName.getCityCode(),
						areaByName.getCityLevel());

				GlobalCache.getInstance().setSelectCity(
						areaByName.getCityName(), areaByName.getCityCode());

				GlobalCache.getInstance().saveLiveCurrentCityCode(
						areaByName.getCityName(), areaByName.getCityCode());

				UtilSharedPreference.saveString(SearchTeachersActivity.this,
						"student_search_adress", address);
				UtilSharedPreference.saveString(SearchTeachersActivity.this,
						"student_search_latitude", String.valueOf(latitude));
				UtilSharedPreference.saveString(SearchTeachersActivity.this,
						"student_search_longitude", String.valueOf(longitude));

				UtilSharedPreference.saveString(SearchTeachersActivity.this,
						"student_search_province", province);
				UtilSharedPreference.saveString(SearchTeachersActivity.this,
						"student_search_city", city);

			}

			edittext_adress.setText(address);
			// Only a logged-in user with a non-null account gets the picked address saved to the
			// server.
			if (!GlobalCache.getInstance().isLogin())
				return;
			account = GlobalCache.getInstance().getAccount();
			if (account == null)
				return;
			
			saveAddress(String.valueOf(account.getUserId()));

		}else if (requestCode == 1002) {
			
			
			if (resultCode != RESULT_OK)
				return;

			if (data == null)
				return;

			addressId = data.getStringExtra("adressid");
			address = data.getStringExtra("adress");
			latitude = data.getDoubleExtra("latitude", 0.0);
			longitude = data.getDoubleExtra("longitude", 0.0);

			province = data.getStringExtra("province");
			city = data.getStringExtra("city");
			district = data.getStringExtra("district");

			com.bu54.bean.Area areaByName = com.bu54.db.AreaDbHelper
					.getInstance().getAreaByName(city);

			if (areaByName != null) {
				GlobalCache.getInstance().setSelectTeacherCity(
						areaByName.getCityName(), areaByName.getCityCode(),
						areaByName.getCityLevel());

				GlobalCache.getInstance().setSelectCity(
						areaByName.getCityName(), areaByName.getCityCode());

				GlobalCache.getInstance().saveLiveCurrentCityCode(
						areaByName.getCityName(), areaByName.getCityCode());

				UtilSharedPreference.saveString(SearchTeachersActivity.this,
						"student_search_adress", address);
				UtilSharedPreference.saveString(SearchTeachersActivity.this,
						"student_search_latitude", String.valueOf(latitude));
				UtilSharedPreference.saveString(SearchTeachersActivity.this,
						"student_search_longitude", String.valueOf(longitude));

				UtilSharedPreference.saveString(SearchTeachersActivity.this,
						"student_search_province", province);
				UtilSharedPreference.saveString(SearchTeachersActivity.this,
						"student_search_city", city);

			}

			edittext_adress.setText(address);

			// An address from the saved list goes to the server only when the result flags it
			// "new". Here just the account is checked for null, not the login state.
			if(data.hasExtra("new")
			&&
			data.getBooleanExtra("new",false)==true){
				
				account = GlobalCache.getInstance().getAccount();
				if (account == null)
					return;
				
				saveAddress(String.valueOf(account.getUserId()));
				
			} 

		} 

	}

	/**
	 * A logged-in user with an account gets their saved addresses fetched first. Everyone else
	 * goes straight to map search with code 1001.
	 */
	private void chooseAddress() {
		Account account = null;
		if (GlobalCache.getInstance().isLogin()
			) {
		
			account = GlobalCache.getInstance().getAccount();
			
			if(account!=null){
				requestAddressList(String.valueOf(account.getUserId())); 
			}else{
				Intent i = new Intent(SearchTeachersActivity.this,
						BaiduAreaSearchActivity.class).putExtra("adress",address);
				startActivityForResult(i, 1001);
			}
		} else {
			Intent i = new Intent(SearchTeachersActivity.this,
					BaiduAreaSearchActivity.class).putExtra("adress",
					address);
			startActivityForResult(i, 1001);
		}
	}

	/**
	 * 计时结束后隐藏附近教师数量提示
	 */
	class TeacherCountdownTimer extends CountDownTimer {

		/**
		 * Takes the total and the tick interval in milliseconds; startCountdown passes 3000 and
		 * 1000.
		 */
		public TeacherCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			textview_teachercount.setVisibility(View.INVISIBLE);
		}

		/**
		 * Ticks do no work; only onFinish has an effect, hiding the count text.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

}
