/*
 * Lets the user pick a city or a grade and returns the choice to the caller. A city can come from
 * four places: a hot-city grid loaded from the server, level-2 areas from the local database
 * listed alphabetically, the header's location button, or a search screen. onCreate builds the
 * title bar and header, indexes the first row of each initial letter for the side letter bar,
 * fills the list, and then posts the hot-city request, whose callback fills the grid. Each city
 * choice returns an AreaResponse under "selectAreaData" with RESULT_OK and finishes. List, grid
 * and search choices also write to GlobalCache, but only when the launching intent carries
 * changeCurrentArea set to true. A grade choice is saved in shared preferences and finishes with
 * RESULT_OK and no data, and a floating overlay window shows the touched letter for 1.5 seconds.
 */
package com.bu54.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.AreaHeaderAdapter;
import com.bu54.adapter.SortAreaAdapter;
import com.bu54.bean.Area;
import com.bu54.bean.City;
import com.bu54.db.AreaDbHelper;
import com.bu54.db.MetaDbManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.GradeVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.LocationUtil.BuLocation;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomTitle;
import com.bu54.view.LetterAlistView;
import com.bu54.view.LetterAlistView.OnTouchingLetterChangedListener;
import com.bu54.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class AreaSelectActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
		OnCheckedChangeListener {

	/**
	 * Posted to handler with a 1.5 s delay after each letter touch to hide the overlay. Any
	 * pending post is removed before reposting, so rapid touches keep the overlay visible.
	 */
	private HideOverlayTask hideOverlayTask;
	private Handler handler;
	private View overlayView;

	// 本地数据库查询的城市
	ArrayList<Area> areas;

	// 服务端返回的热门城市
	List<AreaResponse> areaResponses;
	private ListView listView;
	private BuProcessDialog progressDialog;
	private CustomTitle titleBar;
	private LetterAlistView letterListView;
	private SortAreaAdapter sortAdapter;
	/**
	 * Maps the first letter of cityJP, in its stored case, to the index in areas of the first row
	 * with that letter. Lookups lowercase the touched letter, so only lowercase keys are ever
	 * found.
	 */
	private HashMap<String, Integer> letterPositions;
	MyGridView gridView;
	String currentCityName;
	String currentCityCode;
	View headerView;
	AreaHeaderAdapter headerAdapter;
	WindowManager windowManager;
	private int gridItemWidth;
	private int edgeDistanceNormal;
	private RadioGroup gradeRadioGroup;
	private int edgeDistanceLonger;
	private RadioButton grade2Button;
	private RadioButton grade3Button;
	private RadioButton grade4Button;
	private RadioButton grade1Button;
	TextView locationCityView;
	private List<GradeVO> grades;

	/**
	 * Callback for the hot-city request. onFinshed dismisses the progress dialog and clears the
	 * reference.
	 */
	private BaseRequestCallback requestCallback = new BaseRequestCallback() {
		@Override
		public void onFinshed(int tag, Object vo) {
			super.onFinshed(tag, vo);
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int tag, Object vo) {
			// A null result still becomes an empty list, so the nationwide entry added below is
			// always present and the grid never reads a null list.
			areaResponses = (List<AreaResponse>) vo;
			if (areaResponses == null) {
				areaResponses = new ArrayList<AreaResponse>();
			} else if (!areaResponses.isEmpty()) {
				// The last entry of a non-empty server list is dropped, so a one-entry list ends
				// up empty before the nationwide entry is added.
				areaResponses.remove(areaResponses.size() - 1);
			}
			AreaResponse ares = new AreaResponse();
			ares.setCity_code(86);
			ares.setCity("全国");
			// Index 0 holds the nationwide entry with code 86, which the grid click handler
			// recognises by that code.
			areaResponses.add(0, ares);
			refreshAreaList();
		}

	};

	/**
	 * Builds the title bar and makes it the content view. This must run before
	 * initViews, because the list views it looks up live in the layout set here.
	 */
	private void initTitleBar() {
		titleBar.getleftlay().setOnClickListener(this);
		titleBar.setTitleText("选择城市和年级");
		titleBar.setContentLayout(R.layout.activity_area_select);
		titleBar.setRighImg(R.drawable.iv_square_seacher_icon);
		titleBar.getrightlay().setOnClickListener(this);
		setContentView(titleBar.getMViewGroup());
	}

	private void initViews() {
		addLetterOverlay();
		handler = new Handler();
		hideOverlayTask = new HideOverlayTask();
		listView = (ListView) findViewById(R.id.listview_areas);
		letterListView = (LetterAlistView) findViewById(R.id.cityLetterListView);
		headerView = getLayoutInflater().inflate(R.layout.layout_area_select_listview_header, null);
		locationCityView = (TextView) headerView.findViewById(R.id.button_mylocation_city);
		gridView = (MyGridView) headerView.findViewById(R.id.gridview);
		gradeRadioGroup = (RadioGroup) headerView.findViewById(R.id.rg_group);
		grade1Button = (RadioButton) headerView.findViewById(R.id.rb1);
		grade2Button = (RadioButton) headerView.findViewById(R.id.rb2);
		grade3Button = (RadioButton) headerView.findViewById(R.id.rb3);
		grade4Button = (RadioButton) headerView.findViewById(R.id.rb4);
		headerAdapter = new AreaHeaderAdapter(this);
		gridView.setAdapter(headerAdapter);

		// Grade labels come from the database only when it returns exactly four grades. Otherwise
		// the buttons keep their layout text, and onCheckedChanged guards against indexes past the
		// list size.
		grades = MetaDbManager.getInstance().getLiveGrade();

		if (grades != null && grades.size() == 4) {
			grade1Button.setText(grades.get(0).getName());
			grade2Button.setText(grades.get(1).getName());
			grade3Button.setText(grades.get(2).getName());
			grade4Button.setText(grades.get(3).getName());
		}

		String gradeName = UtilSharedPreference.getStringValue(AreaSelectActivity.this, "selectGradeName");
		String gradeName1 = grade1Button.getText().toString();
		String gradeName2 = grade2Button.getText().toString();
		String gradeName3 = grade3Button.getText().toString();
		String gradeName4 = grade4Button.getText().toString();
		// The saved grade name is matched against the button labels. With no match, including when
		// no name was saved, the first button is checked.
		RadioButton rb = grade1Button;
		if (gradeName1.equals(gradeName)) {
			rb = grade1Button;
		} else if (gradeName2.equals(gradeName)) {
			rb = grade2Button;
		} else if (gradeName3.equals(gradeName)) {
			rb = grade3Button;
		} else if (gradeName4.equals(gradeName)) {
			rb = grade4Button;
		}
		rb.setChecked(true);
		// The listener is attached after the initial check. Otherwise restoring the saved grade
		// would fire onCheckedChanged, which stores the grade and closes the screen at once.
		gradeRadioGroup.setOnCheckedChangeListener(this);

		String currentAreaNAme = getIntent().getStringExtra("currentAreaName");
		locationCityView.setText(currentAreaNAme);
		listView.setOnItemClickListener(this);
		locationCityView.setOnClickListener(this);
	}

	private void addLetterOverlay() {
		// 获取WindowManager
		overlayView = LayoutInflater.from(this).inflate(R.layout.layout_sort_city_overlay, null);
		overlayLetterView = (TextView) overlayView.findViewById(R.id.textview_letter);
		overlayView.setVisibility(View.INVISIBLE);
		// The overlay is a separate application window that cannot take focus or touches, so it
		// never blocks the list beneath it. It starts invisible and is shown only while a letter
		// is touched.
		android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.addView(overlayView, params);
	}

	private void requestAreas() {
		// The dialog shown here is dismissed in requestCallback.onFinshed.
		progressDialog = BuProcessDialog.showDialog(this);
		HttpUtils_2
				.httpPost(this, "api/user/app/getArea/", ZJsonRequest.getDefault(), requestCallback);
	}

	/**
	 * 刷新热门城市列表
	 */
	private void refreshAreaList() {
		// The city list adapter was created with null data and is filled in onCreate. It is filled
		// again here together with the hot cities.
		headerAdapter.setData(areaResponses);
		sortAdapter.updateListView(areas);
		// The listener is set again on each refresh and reads areaResponses at click time. Grid
		// positions index that list directly because the grid has no header row.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AreaResponse area = areaResponses.get(position);
				// hasExtra together with a default of true means GlobalCache is updated only when
				// the extra is present and true. A missing extra leaves it untouched.
				if ((AreaSelectActivity.this.getIntent().hasExtra("changeCurrentArea") && AreaSelectActivity.this
						.getIntent().getBooleanExtra("changeCurrentArea", true))) {// 判断是否需要改变直播环境
					// For the nationwide entry, the selected city is taken from the current
					// location when both its name and code are known, and is otherwise left
					// unchanged. The live current city below is saved from the picked entry in
					// every case, so nationwide is saved with code 86.
					if (86 != area.getCity_code().intValue()) {// 热门城市选则86表示选择的是全国
						GlobalCache.getInstance().setSelectCity(area.getCity(), "" + area.getCity_code());
					} else {
						if (TextUtils.isEmpty(LocationUtil.getCurrentLocation().getCity())
								|| TextUtils.isEmpty(LocationUtil.getCurrentLocation().getCityCode())) {
						} else {
							GlobalCache.getInstance().setSelectCity(LocationUtil.getCurrentLocation().getCity(),
									LocationUtil.getCurrentLocation().getCityCode());
						}
					}
					GlobalCache.getInstance().saveLiveCurrentCityCode(area.getCity(), "" + area.getCity_code());

				}
				Intent data = new Intent();
				data.putExtra("selectAreaData", area);
				AreaSelectActivity.this.setResult(Activity.RESULT_OK, data);

				AreaSelectActivity.this.finish();

			}
		});
	}

	private TextView overlayLetterView;

	@Override
	public void finish() {
		// Every exit path, including a successful selection, goes through this override, so this
		// event is logged on each finish.
		MobclickAgent.onEvent(this, "xuanzechengshi_back");
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 10001 is the request code onClick uses to start SearchCityActivity. A null city is
		// ignored and the screen stays open.
		if (requestCode == 10001 && resultCode == RESULT_OK) {
			City city = (City) data.getSerializableExtra("city");
			if (city != null) {
				AreaResponse area = new AreaResponse();
				area.setCity(city.areaName);
				// The String constructor of Integer parses areaCode, so it must be a decimal
				// number or a NumberFormatException is thrown.
				area.setCity_code(new Integer(city.areaCode));

				if (AreaSelectActivity.this.getIntent().hasExtra("changeCurrentArea")
						&& getIntent().getBooleanExtra("changeCurrentArea", true)) {// 判断是否需要改变直播环境
					GlobalCache.getInstance().setSelectCity(city.areaName, city.areaCode);
					GlobalCache.getInstance().saveLiveCurrentCityCode(city.areaName, city.areaCode);
				}
				Intent intent = new Intent();
				intent.putExtra("selectAreaData", area);
				setResult(Activity.RESULT_OK, intent);

				finish();
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		// Unknown ids keep index 0, the first grade. Example: rb3 gives index 2, which reads
		// grades.get(2).
		int index = 0;
		switch (id) {
		case R.id.rb1:
			index = 0;
			break;
		case R.id.rb2:
			index = 1;
			break;
		case R.id.rb3:
			index = 2;
			break;
		case R.id.rb4:
			index = 3;
			break;
		default:
			break;
		}
		if (grades == null || index >= grades.size()) {
			return;
		}
		GradeVO grade = grades.get(index);
		UtilSharedPreference.saveString(AreaSelectActivity.this, "selectGradeCode", grade.getCode());
		UtilSharedPreference.saveString(AreaSelectActivity.this, "selectGradeName", grade.getName());
		// No data intent is attached, so the grade is passed only through the two preference keys
		// saved above.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_rightlay:
			Intent i = new Intent(this, SearchCityActivity.class);
			startActivityForResult(i, 10001);
			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_mylocation_city:
			Intent data = new Intent();
			AreaResponse area = new AreaResponse();
			String code = "";
			// Prefers the city stored in GlobalCache and falls back to the current location. If
			// neither yields a code, the click does nothing and the screen stays open.
			if (!TextUtils.isEmpty(GlobalCache.getInstance().getSelectCityCode())) {
				area.setCity(GlobalCache.getInstance().getLiveSelectCityName());
				code = GlobalCache.getInstance().getSelectCityCode();
			} else {
				area.setCity(LocationUtil.getCurrentLocation().getCity());
				code = LocationUtil.getCurrentLocation().getCityCode();
			}
			if (TextUtils.isEmpty(code)) {
				break;
			}
			area.setCity_code(Integer.valueOf(code));
			// Unlike the other choices, this updates the selected city regardless of
			// changeCurrentArea. Integer.valueOf above requires a decimal code.
			GlobalCache.getInstance().setSelectCity(area.getCity(), String.valueOf(area.getCity_code()));
			data.putExtra("selectAreaData", area);
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	private class HideOverlayTask implements Runnable {

		@Override
		public void run() {
			overlayView.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new CustomTitle(this, 5);
		initTitleBar();

		MobclickAgent.onEvent(this, "xuanzechengshi_enter");
		BuLocation bl = LocationUtil.getCurrentLocation();

		currentCityName = LocationUtil.getCurrentLocation().getCity();
		currentCityCode = bl.getCityCode();
		edgeDistanceNormal = (int) getResources().getDimension(R.dimen.edge_distance_normal);
		edgeDistanceLonger = (int) getResources().getDimension(R.dimen.edge_distance_longer_40dp);
		int edgeDistanceLonger2 = (int) getResources().getDimension(R.dimen.edge_distance_long);
		int edgeDistanceLongerMore = (int) getResources().getDimension(R.dimen.edge_distance_longer_more);
		int screenWidth = Util.getScreenWidth(this);
		// Splits the screen width, minus two normal, two long and one longer-more edge distances,
		// three ways. Example: a width of 1080 with distances 30, 45 and 60 gives (1080 - 60 - 90
		// - 60) / 3 = 290.
		gridItemWidth = (screenWidth - edgeDistanceNormal * 2 - edgeDistanceLonger2 * 2 - edgeDistanceLongerMore) / 3;
		initViews();
		// Example of the loop below: cityJP values bj, bd, cq give b→0 and c→2, and bd is skipped
		// because its letter equals the last one. Rows with an empty cityJP are skipped. If a
		// letter reappears after another letter, put overwrites its index with the later row.
		areas = AreaDbHelper.getInstance().getAllAreaByLevel(2);
		letterPositions = new HashMap<String, Integer>();
		String last = "";
		for (int i = 0; i < areas.size(); i++) {
			Area area = areas.get(i);
			if (TextUtils.isEmpty(area.getCityJP())
					|| last.equalsIgnoreCase(area.getCityJP().substring(0, 1))) {
				continue;
			}
			letterPositions.put(area.getCityJP().substring(0, 1), i);
			last = area.getCityJP().substring(0, 1);
		}
		Collection<Integer> letterPos = letterPositions.values();
		// The adapter starts with null data and is filled by updateListView. letterPos holds the
		// first-row index of each letter.
		sortAdapter = new SortAreaAdapter(this, null, letterPos);
		// The header is added before setAdapter, as ListView requires on older platform versions.
		// It occupies list position 0, which is why onItemClick subtracts 1.
		listView.addHeaderView(headerView);
		listView.setAdapter(sortAdapter);
		sortAdapter.updateListView(areas);
		listView.setDividerHeight(1);
		letterListView.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (TextUtils.isEmpty(s)) {
					return;
				}
				// The two non-letter entries of the side bar jump to position 0, the header
				// holding the location, hot cities and grades.
				if (s.equals("热") || s.equals("选")) {
					listView.setSelection(0);
					overlayLetterView.setText(s);
					overlayView.setVisibility(View.VISIBLE);
					handler.removeCallbacks(hideOverlayTask);
					handler.postDelayed(hideOverlayTask, 1500);
					return;
				}
				// The touched letter is lowercased to match the keys. A letter with no cities
				// finds no entry and is ignored.
				Integer integer = letterPositions.get(s.toLowerCase());
				if (integer != null && integer != -1) {
					listView.setSelection(integer);
					overlayLetterView.setText(s);
					overlayView.setVisibility(View.VISIBLE);
					handler.removeCallbacks(hideOverlayTask);
					handler.postDelayed(hideOverlayTask, 1500);
				}
			}
		});

		// The request is sent last, so headerAdapter and sortAdapter already exist when the
		// callback calls refreshAreaList.
		requestAreas();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the overlay window added in addLetterOverlay, which the window manager
		// would otherwise keep after the activity is gone.
		if (windowManager != null && overlayView != null) {
			windowManager.removeViewImmediate(overlayView);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, so a city row sits at position - 1. Example: position 3 reads
		// areas.get(2), and a click on the header is ignored.
		if (position - 1 >= 0) {
			Area area = areas.get(position - 1);
			Intent data = new Intent();
			AreaResponse ares = new AreaResponse();
			ares.setCity(area.getCityName());
			// cityCode must be a decimal string, or the Integer constructor throws a
			// NumberFormatException.
			ares.setCity_code(new Integer(area.getCityCode()));

			if (getIntent().hasExtra("changeCurrentArea") && getIntent().getBooleanExtra("changeCurrentArea", true)) {// 判断是否需要改变直播环境
				GlobalCache.getInstance().setSelectCity(area.getCityName(), area.getCityCode());
				GlobalCache.getInstance().saveLiveCurrentCityCode(area.getCityName(), area.getCityCode());
				// Only this path also updates the teacher city, passing the area's level.
				GlobalCache.getInstance().setSelectTeacherCity(area.getCityName(), area.getCityCode(),
						area.getCityLevel());
			}
			data.putExtra("selectAreaData", ares);
			AreaSelectActivity.this.setResult(Activity.RESULT_OK, data);

			AreaSelectActivity.this.finish();
		}
	}

}
