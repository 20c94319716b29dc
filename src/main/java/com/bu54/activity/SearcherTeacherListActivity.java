/*
 * Shows a paged list of teachers that match a subject, grade, level and location, fetched from the
 * "api/search/" endpoint. onCreate reads the filters from the launching Intent, loads the grade's
 * subjects from the local metadata database and requests page 1. Pull-to-refresh, load-more and a
 * subject/level popup all call getTeacherList. That method fills a SearchRequest from the shared
 * filter fields, and requestCallback appends or replaces the shared teacherList that the adapter
 * displays. A sequence number drops every response except the one for the latest request. Tapping
 * a teacher or the recommend buttons forwards the current filters to the next screen.
 */
package com.bu54.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.SearchTeacherAdapter;
import com.bu54.adapter.TeachSearchLevelAdapter;
import com.bu54.adapter.TeachSearchSubjectAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaSubject_type;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.SearchRequest;
import com.bu54.net.vo.SearchResponse;
import com.bu54.net.vo.TeacherPriceVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.TimeUtil;
import com.bu54.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearcherTeacherListActivity extends BaseActivity implements
		View.OnClickListener {

	private Button confirmButton;
	// 科目和等级选择弹窗
	private PopupWindow levelPopupWindow;
	/**
	 * The adapter is built on this same list, so the callbacks change its contents in place rather
	 * than replacing it.
	 */
	private List<SearchResponse> teacherList = new ArrayList<SearchResponse>();
	private TextView titleView, emptyTipView;
	/**
	 * When set, the next successful response clears teacherList before appending. A failed request
	 * leaves it set, so the following success still clears the list.
	 */
	private boolean isRefreshing;

	// 数据列表
	private XListView teacherListView;
	// 老师列表适配
	private SearchTeacherAdapter teacherAdapter;
	// 等级列表
	private List<TeacherPriceVO> levelList;

	/**
	 * Each entry holds "name" (a two-character grade prefix plus the subject name) and "code",
	 * which the subject column of the popup reads by position.
	 */
	private List<Map<String, Object>> subjectMaps = new ArrayList<Map<String, Object>>();
	// 学科code，年级code，纬度，经度，地区，等级code，年级名称
	private String subjectCode, gradeCode, latitude, longitude, address,
			levelCode, gradeName;
	/**
	 * Holds the page to request next; it goes up only after a full page of 10 arrives.
	 */
	private int pageIndex = 1;
	// 最新请求的序号，早先请求的返回被忽略
	private int requestSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "laoshiliebiaoye_enter");
		setContentView(R.layout.activity_search_teacher_list);
		initViews();
		// Runs after initViews because it writes the title into titleView.
		readIntentExtras();

		// Needs gradeCode and gradeName, which readIntentExtras has just set.
		loadSubjectTypes();
		showProgressDialog();
		getTeacherList();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.actionbar_tv);
		emptyTipView = (TextView) findViewById(R.id.textview);
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.button_recom).setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.buttonok);
		confirmButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		teacherListView = (XListView) findViewById(R.id.listview);
		teacherListView.setPullRefreshEnable(true);
		// Load-more stays off until a response brings back a full page.
		teacherListView.setPullLoadEnable(false);

		teacherAdapter = new SearchTeacherAdapter(
				SearcherTeacherListActivity.this, teacherList);
		teacherListView.setAdapter(teacherAdapter);
		teacherListView.setXListViewListener(listViewListener);
		teacherListView.setOnItemClickListener(itemClickListener);
		teacherListView.setRefreshTime(TimeUtil.getChatTime(System
				.currentTimeMillis()));
	}

	@Override
	public void finish() {
		MobclickAgent.onEvent(this, "laoshiliebiaoye_back");
		super.finish();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent.hasExtra("subjectcode")) {
			subjectCode = intent
					.getStringExtra("subjectcode");
		}
		if (intent.hasExtra("gradecode")) {
			gradeCode = intent
					.getStringExtra("gradecode");
		}
		if (intent.hasExtra("gradeName")) {
			gradeName = intent
					.getStringExtra("gradeName");
		}
		if (intent.hasExtra("latitude")) {
			latitude = intent.getStringExtra("latitude");
		}
		if (intent.hasExtra("longitude")) {
			longitude = intent.getStringExtra("longitude");
		}
		if (intent.hasExtra("adress")) {
			address = intent.getStringExtra("adress");
		}
		if (intent.hasExtra("level")) {
			levelCode = intent.getStringExtra("level");
		}
		if (intent.hasExtra("level_list")) {
			levelList = (List) intent.getSerializableExtra("level_list");
		}
		// The title starts as grade name plus the "levelName" extra; choosing from the popup
		// replaces it with subject name plus level.
		titleView.setText(gradeName + "-"
				+ intent.getStringExtra("levelName"));
	}

	// 弹出科目和等级选择窗口
	private void showSubjectPopup() {
		// Builds a two-column popup: subjects on the left, with the level column hidden until a
		// subject is tapped. Only picking a level commits the new subjectCode and levelCode and
		// reloads from page 1.
		View levelView = LayoutInflater.from(this).inflate(
				R.layout.homepage_search_list_1, null);
		final TextView lineD = ((TextView) levelView.findViewById(R.id.lin_d));
		final ListView subjectListView = ((ListView) levelView
				.findViewById(R.id.lv_list));
		final int screenWidth = ((WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		// Each column takes half the screen less one pixel; on a 1080-pixel display that gives
		// 539.
		subjectListView.getLayoutParams().width = (screenWidth / 2 - 1);
		ViewGroup.LayoutParams params = lineD.getLayoutParams();
		params.width = (screenWidth / 2 - 1);
		lineD.setLayoutParams(params);

		((LinearLayout) levelView.findViewById(R.id.ll))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the popup's container dismisses it, and the field is nulled so
						// the next title tap builds a fresh popup.
						if (levelPopupWindow != null
								&& levelPopupWindow.isShowing()) {
							levelPopupWindow.dismiss();
							levelPopupWindow = null;
						}
					}
				});
		final ListView levelListView = (ListView) levelView.findViewById(R.id.lv_list_1);
		final TextView levelEmpty = (TextView) levelView.findViewById(R.id.tv_d);
		levelListView.setVisibility(View.GONE);
		levelEmpty.setVisibility(View.GONE);
		levelPopupWindow = new PopupWindow(levelView);
		levelPopupWindow.setFocusable(true);
		levelPopupWindow.setOutsideTouchable(true);
		levelPopupWindow.update();
		// PopupWindow needs a background drawable for outside touches to dismiss it.
		levelPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		levelPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		levelPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		final TeachSearchSubjectAdapter subjectAdapter = new TeachSearchSubjectAdapter(
				this, subjectMaps);
		subjectListView.setAdapter(subjectAdapter);
		subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				subjectAdapter.setPos(position);
				subjectAdapter.notifyDataSetChanged();

				ViewGroup.LayoutParams params = lineD.getLayoutParams();
				// Once the level column appears, lineD widens to the full screen width.
				params.width = (screenWidth);
				lineD.setLayoutParams(params);
				levelListView.setVisibility(View.VISIBLE);
				levelEmpty.setVisibility(View.VISIBLE);
				// The tapped subject's name and code are captured for the level listener;
				// subjectCode is not changed until a level is chosen.
				final String subjectName = (String) subjectMaps.get(position).get("name");
				final String selectedSubjectCode = (String) subjectMaps.get(position).get("code");

				// 等级
				TeachSearchLevelAdapter levelAdapter = new TeachSearchLevelAdapter(
						SearcherTeacherListActivity.this, levelList);
				levelListView.setAdapter(levelAdapter);

				levelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						titleView
								.setText(subjectName
										+ "-"
										+ levelList.get(position)
												.getNewLevel());
						subjectCode = selectedSubjectCode;
						levelCode = levelList.get(position).getLevel();

						// Resets to page 1 and marks a refresh, so the response replaces the
						// current list instead of adding to it.
						pageIndex = 1;
						isRefreshing = true;
						showProgressDialog();
						getTeacherList();

						if (levelPopupWindow != null
								&& levelPopupWindow.isShowing()) {
							levelPopupWindow.dismiss();
							levelPopupWindow = null;
						}
					}
				});
			}
		});
		levelPopupWindow.showAsDropDown(findViewById(R.id.title));
	}

	// 加载学科类型
	private void loadSubjectTypes() {
		// Returns without adding anything when the database has no subjects for gradeCode.
		List<MetaSubject_type> subjectList = MetaDbManager.getInstance(this)
				.getSubject_typeByGrade(gradeCode);
		if (subjectList != null && subjectList.size() > 0) {
			Iterator<MetaSubject_type> it = subjectList.iterator();
			while (it.hasNext()) {
				MetaSubject_type subject = it.next();
				Map subjectMap = new HashMap();
				subjectMap.put("name",
						gradeName.subSequence(0, 2) + subject.getSubjectname());
				subjectMap.put("code", subject.getSubjectcode());
				subjectMaps.add(subjectMap);
			}
		}
	}

	private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// A pull-refresh restarts at page 1 and flags the list for clearing on success.
			pageIndex = 1;
			isRefreshing = true;
			teacherListView.setRefreshTime(TimeUtil.getChatTime(System
					.currentTimeMillis()));
			getTeacherList();
		}

		@Override
		public void onLoadMore() {
			// Load-more reuses pageIndex, which the last full page already advanced.
			getTeacherList();
		}
	};

	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is ignored; every other position maps to teacherList index position - 1.
			if (position == 0) {
				return;
			}
			MobclickAgent.onEvent(SearcherTeacherListActivity.this,
					"laoshiliebiaoye_laoshiliebiao_click");
			final String teacherId = teacherList.get(position - 1).getUser_id();
			Intent intent = new Intent(SearcherTeacherListActivity.this,
					TeacherDetailNew2Activity.class);
			intent.putExtra("teacherId", teacherId);
			putFilterExtras(intent);
			startActivityForResult(intent, 1001);
		}
	};

	private BaseRequestCallback requestCallback = new BaseRequestCallback() {

		@Override
		public void onError(int statusCode, String info) {
			super.onError(statusCode, info);
		}

		@Override
		public void onFinshed(int objId, Object obj) {
			super.onFinshed(objId, obj);
			dismissProgressDialog();
			teacherListView.stopRefresh();
			teacherListView.stopLoadMore();
		}

		@Override
		public void onSuccess(int objId, Object obj) {
			// Clearing happens only when data arrives, so the old rows stay visible while the
			// refresh is in progress.
			if (isRefreshing) {
				teacherList.clear();
				isRefreshing = false;
			}
			if (obj != null && obj instanceof List<?>) {
				List<SearchResponse> list = (List<SearchResponse>) obj;
				if (list != null && list.size() > 0) {
					teacherList.addAll(list);
					teacherAdapter.setmList(teacherList);
					// Ten matches the page size sent in getTeacherList. For example, page 1
					// returning 10 rows enables load-more and moves to page 2; page 2 returning 4
					// rows disables it and leaves pageIndex at 2.
					if (list != null && list.size() >= 10) {
						teacherListView.setPullLoadEnable(true);
						pageIndex++;
					} else {
						teacherListView.setPullLoadEnable(false);
					}
				} else if (list == null || list.size() == 0) {
					// An empty page turns load-more off and shows a toast, but earlier rows stay
					// in the list.
					teacherListView.setPullLoadEnable(false);
					Toast.makeText(SearcherTeacherListActivity.this,
							"暂无更多老师", Toast.LENGTH_SHORT).show();
				}
			}
			// The empty layout appears only when no rows have been collected at all, not merely
			// when the last page was empty.
			if (teacherList.size() == 0) {
				showEmptyView();
			} else {
				confirmButton.setVisibility(View.VISIBLE);
				teacherListView.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_null).setVisibility(View.GONE);
			}

		}

	};

	private void showEmptyView() {
		confirmButton.setVisibility(View.GONE);
		teacherListView.setVisibility(View.GONE);
		findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
		// The tip reuses the current title text, so it names the subject and level being searched.
		emptyTipView.setText("您附近暂无" + titleView.getText().toString());
	}

	/**
	 * Sends one page request that uses the current filter fields, the page size, pageIndex and the
	 * selected city code. It attaches the token only when one is cached.
	 */
	public void getTeacherList() {
		SearchRequest request = new SearchRequest();
		request.setC(10);
		request.setP(pageIndex);
		request.setStyle("1");
		request.setArea(GlobalCache.getInstance().getSelectCityCode());
		applyFilters(request);
		ZJsonRequest jsonObject = ZJsonRequest.getDefault();
		jsonObject.setData(request);
		if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
			jsonObject.setToken(GlobalCache.getInstance().getToken());
		}
		jsonObject.setObjId("SearchRequest");
		// The counter increases on every call, so each wrapper callback below compares its own
		// number with the newest one. For example, a refresh sends request 3 and a popup choice
		// then sends request 4; when request 3's reply arrives it is dropped completely, including
		// onFinshed, and request 4's reply dismisses the progress dialog and stops the list
		// animations.
		final int seq = ++requestSeq;
		HttpUtils_2.httpPost(SearcherTeacherListActivity.this,
				"api/search/", jsonObject, new BaseRequestCallback() {

					@Override
					public void onError(int statusCode, String info) {
						if (seq == requestSeq) {
							requestCallback.onError(statusCode, info);
						}
					}

					@Override
					public void onSuccess(int objId, Object obj) {
						if (seq == requestSeq) {
							requestCallback.onSuccess(objId, obj);
						}
					}

					@Override
					public void onFinshed(int objId, Object obj) {
						if (seq == requestSeq) {
							requestCallback.onFinshed(objId, obj);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		// Both buttons open the recommendation screen with the same filter extras.
		case R.id.button_recom:
		case R.id.buttonok:
			Intent intent = new Intent(SearcherTeacherListActivity.this,
					RecomTeacherActivity.class);
			putFilterExtras(intent);
			startActivity(intent);
			break;
		case R.id.actionbar_tv:
			showSubjectPopup();
			break;
		default:
			break;
		}
	}

	/**
	 * 把筛选的条件放进Intent
	 * */
	private void putFilterExtras(Intent intent) {
		// The grade is sent under the lowercase key "gradename" and cut to its first two
		// characters, while readIntentExtras reads "gradeName".
		intent.putExtra("subjectcode",
				subjectCode);
		intent.putExtra("gradecode", gradeCode);
		intent.putExtra("gradename",
				gradeName.subSequence(0, 2));
		intent.putExtra("level", levelCode);
	}

	/**
	 * 配置筛选条件
	 * 
	 * @param request
	 */
	private void applyFilters(SearchRequest request) {
		if (!TextUtils.isEmpty(subjectCode)) {
			request.setSubject(subjectCode);
		}
		if (!TextUtils.isEmpty(gradeCode)) {
			request.setGrade(gradeCode);
		}
		if (!TextUtils.isEmpty(address)) {
			request.setAddress(address);
		}
		if (!TextUtils.isEmpty(levelCode)) {
			request.setTemp_level(levelCode);
		}
		// If either coordinate is missing from the Intent, both come from LocationUtil's current
		// location instead.
		if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
			request.setLat(LocationUtil.getCurrentLocation().getLatitude() + "");
			request.setLon(LocationUtil.getCurrentLocation().getLongitude() + "");
		} else {
			request.setLat(latitude);
			request.setLon(longitude);
		}
	}

}
