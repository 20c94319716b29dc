/*
 * Runs a search screen with two modes, live rooms and experts, switched from a popup under the
 * title; only the matching list layout is visible at a time. A typed search, the search button or
 * a filter choice calls doSearch, which posts the keyword to "search/data/second" for live rooms
 * or to "search/data" with area, category, service and sort filters for experts. Each list has a
 * first-search callback and a paging callback that share loading flags, so paging results that
 * arrive during a new search are dropped. Results build up in teachers and liveResult, and a
 * refresh flag decides whether a response replaces the list or extends it.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.ExpertAdapter;
import com.bu54.adapter.ExpertTypeSquareAdapter;
import com.bu54.adapter.SquareLiveListAdapter;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ExpertPageVO;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.SearchItemVO;
import com.bu54.net.vo.SearchResultVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.vo.TeacherVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.TimeUtil;
import com.bu54.util.Util;
import com.bu54.view.CitySelectSquarePop;
import com.bu54.view.DefectRectLineView;
import com.bu54.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchNewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filter tabs above the expert list. setClick(true) is called when a tab's popup opens and
	 * setClick(false) when SpinnerPopup.dismiss resets it.
	 */
	private DefectRectLineView areaLayout;
	private DefectRectLineView typeLayout;
	private DefectRectLineView serviceLayout;
	private DefectRectLineView sortLayout;

	private TextView areaText;
	private TextView typeText;
	private TextView serviceText;
	private TextView sortText;

	private XListView expertList;
	private View emptyView;
	private View liveEmptyView;
	private XListView liveList;
	private EditText searchEditText;
	private TextView selectedText;
	/**
	 * Mode-selector popup. showSelectPop builds a new one on each tap of the mode label, and
	 * dismissSelectPop sets it back to null.
	 */
	BackgroundPopup searchPopup;
	private RelativeLayout teacherLayout;
	private RelativeLayout liveLayout;
	private TextView searchButton;

	/**
	 * Expert rows gathered across pages. applyExpertResult clears this list only when
	 * expertRefresh is set, so load-more responses are appended.
	 */
	private List<TeacherVO> teachers = new ArrayList<>();
	/**
	 * Expert filter values. Null or empty values are left out of the request by buildExpertParams;
	 * category may be preset from the launching intent.
	 */
	private String areaCode;
	private String areaLevel;
	private String serviceType;
	private String sortType;
	private String category;

	/**
	 * Starts as "" because applyLiveResult calls keyword.length() on it. doSearch replaces it with
	 * the trimmed text of the field.
	 */
	private String keyword = "";

	private SquareLiveListAdapter liveAdapter;
	/**
	 * Shared result object behind liveAdapter. onCreate gives it an empty list before the adapter
	 * is built, so clear and addAll in applyLiveResult have a list to work on.
	 */
	private SearchResultVO liveResult = new SearchResultVO();

	private CitySelectSquarePop citySelectPop;

	private ExpertAdapter expertAdapter;

	private int selectedColor;
	private int normalColor;

	private View background;
	private View backgroundSecond;
	/**
	 * Dim backdrop of the most recently built spinner popup. showSearchPopup reassigns it and
	 * SpinnerPopup.dismiss hides it.
	 */
	private View searchBgView;

	/**
	 * Filter options from the "search/expert/items" response. They stay null until suCallBack
	 * receives it, and are handed to the popup adapter as they stand.
	 */
	private List<SearchItemVO> categories;
	private List<SearchItemVO> services;
	private List<SearchItemVO> sorts;
	/**
	 * Request objects reused for every call, so the current page number lives in them and
	 * load-more can add one to it.
	 */
	private SearchVO expertSearchVO = new SearchVO(4);
	private SearchVO liveSearchVO = new SearchVO(6);

	/**
	 * Set by the load methods to say whether the pending response is a first page that should
	 * replace the current rows.
	 */
	private boolean liveRefresh;
	private boolean expertRefresh;
	/**
	 * Starts in live mode. It picks which search doSearch runs and whether onStart refreshes view
	 * counts.
	 */
	boolean liveMode = true;
	/**
	 * Passed to SquareLiveListAdapter so the adapter can ask for a reload of the first live page.
	 */
	private LiveUtil.LiveRefreshListener liveRefreshListener = new LiveUtil.LiveRefreshListener() {
		@Override
		public void refresh() {
			loadLive(true);
		}
	};
	/**
	 * 直播列表下拉刷新与加载更多回调
	 */
	private final XListView.IXListViewListener liveListListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			loadLive(true);
		}

		@Override
		public void onLoadMore() {
			loadLive(false);
		}
	};
	/**
	 * Pull-to-refresh updates the shown refresh time and reloads page 1. Pull-up asks for the next
	 * page. Both go through the expertLoading guard in loadExpert.
	 */
	private final XListView.IXListViewListener expertListListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			expertList.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
			loadExpert(true);
		}

		@Override
		public void onLoadMore() {
			loadExpert(false);
		}
	};

	/**
	 * Opens a full-screen dropdown under a filter tab. A pick stores the item's search id in the
	 * field that belongs to that tab, shows its name on the tab and reruns the search. Tabs are
	 * matched by reference against the anchor.
	 */
	private void showSearchPopup(final RelativeLayout anchor, List<SearchItemVO> items) {
		final View menuView = View.inflate(SearchNewActivity.this, R.layout.homepage_search_list_square, null);
		ListView listView = (ListView) menuView.findViewById(R.id.lv_list);
		searchBgView = menuView.findViewById(R.id.v_search_bg);
		searchBgView.setVisibility(View.VISIBLE);
		// SpinnerPopup keeps the anchor so that its dismiss can reset that tab's highlight and
		// arrow.
		final SpinnerPopup popupWindow = new SpinnerPopup(menuView, anchor);
		// A tap on the dim area outside the list closes the popup without changing any filter.
		searchBgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// A non-null background drawable lets PopupWindow close on outside touches and the back
		// key on older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		final ExpertTypeSquareAdapter adapter = new ExpertTypeSquareAdapter(SearchNewActivity.this, items);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object object = adapter.getItem(position);
				// Anything that is not a SearchItemVO changes no filter, but the popup is still
				// dismissed below.
				if (object != null && object instanceof SearchItemVO) {
					SearchItemVO vo = (SearchItemVO) object;
					if (typeLayout == anchor) {
						category = vo.getSearchId();
						typeText.setText(vo.getSearchName());
					} else if (serviceLayout == anchor) {
						serviceType = vo.getSearchId();
						serviceText.setText(vo.getSearchName());
					} else if (sortLayout == anchor) {
						sortType = vo.getSearchId();
						sortText.setText(vo.getSearchName());
					}
					// doSearch runs searchExpert, and so reads the new filter through
					// buildExpertParams, only when not in live mode.
					doSearch();
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		// The sort tab's popup is moved left by the edge_distance_longer dimension. The other tabs
		// drop straight below their anchor.
		if (sortLayout == anchor) {
			int w = 0;
			w = getResources().getDimensionPixelOffset(R.dimen.edge_distance_longer);
			popupWindow.showAsDropDown(anchor, 0 - w, 0);
		} else {
			popupWindow.showAsDropDown(anchor);
		}
	}

	/**
	 * Takes in the filter options fetched once by loadExpertItems. If a category came from the
	 * intent, its display name is looked up and shown on the type tab; the loop does not break, so
	 * the last matching item wins.
	 */
	public BaseRequestCallback suCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int useId, Object result) {
			if (result == null) {
				return;
			}
			if (result instanceof ExpertPageVO) {
				ExpertPageVO pageVo = (ExpertPageVO) result;
				if (pageVo != null) {
					categories = pageVo.getCategories();
					services = pageVo.getServices();
					sorts = pageVo.getSorts();
					if (!TextUtils.isEmpty(category)) {
						for (SearchItemVO item : categories) {
							if (category.equals(item.getSearchId())) {
								typeText.setText(item.getSearchName());
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Merges an expert page into teachers. A refresh clears the list first, so a page-1 response
	 * that is empty or not a list still empties it. Load-more turns on only when a page holds at
	 * least getPageSize() rows: if that is 10, a page of 10 turns it on and a page of 7 turns it
	 * off. An empty page leaves the flag as it was.
	 */
	private void applyExpertResult(Object result) {
		if (expertRefresh) {
			teachers.clear();
			expertRefresh = false;
		}
		if (result != null && result instanceof List) {
			List<TeacherVO> resultTeachers = (List<TeacherVO>) result;
			if (!Util.isNullOrEmpty(resultTeachers)) {
				teachers.addAll(resultTeachers);
				if (resultTeachers.size() >= expertSearchVO.getPageSize()) {
					expertList.setPullLoadEnable(true);
				} else {
					expertList.setPullLoadEnable(false);
				}
			}
		}

		expertAdapter.setList(teachers);
		// The empty view is hidden and then shown again only when no rows are left.
		emptyView.setVisibility(View.GONE);
		if (Util.isNullOrEmpty(teachers)) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Guards against overlapping paging requests. The load methods set them and the paging
	 * callbacks' onFinshed clears them.
	 */
	boolean liveLoading = false;
	boolean expertLoading = false;

	/**
	 * Requests page 1 on refresh or the next page otherwise. It returns at once while an earlier
	 * paging request is in flight.
	 */
	private void loadExpert(boolean isRefresh) {
		if (expertLoading) {
			return;
		}
		ZJsonRequest request = ZJsonRequest.getDefault();
		expertSearchVO.setPage(isRefresh ? 1 : expertSearchVO.getPage() + 1);
		expertRefresh = isRefresh;
		expertSearchVO.setTag("1");
		KeyDicVO param = buildExpertParams();
		expertSearchVO.setParams(param);
		request.setData(expertSearchVO);
		expertLoading = true;
		HttpUtils_2.httpPost(this, "search/data", HttpUtils_2.SERVER_ADDRESS_CMS, request, seachCallBack);
	}

	/**
	 * Set by searchExpert and searchLive and cleared in the first-search callbacks' onFinshed.
	 * While set, paging callbacks drop their successes so an older page cannot mix into a new
	 * search's rows.
	 */
	private boolean liveFirstLoading = false;
	private boolean expertFirstLoading = false;

	/**
	 * Fetches the category, service and sort options. It is called once from onCreate, and
	 * suCallBack handles the answer.
	 */
	private void loadExpertItems() {
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setObjId("String");
		HttpUtils_2.httpPost(this, "search/expert/items", HttpUtils_2.SERVER_ADDRESS_CMS, request, suCallBack);
	}

	/**
	 * A first-page expert search. Unlike loadExpert it skips the expertLoading guard and uses
	 * seachFirstCallBack, which also closes the progress dialog opened by doSearch.
	 */
	private void searchExpert() {

		ZJsonRequest request = ZJsonRequest.getDefault();
		expertSearchVO.setPage(1);
		expertRefresh = true;
		expertSearchVO.setTag("1");
		KeyDicVO param = buildExpertParams();
		expertSearchVO.setParams(param);
		request.setData(expertSearchVO);
		expertFirstLoading = true;
		HttpUtils_2.httpPost(this, "search/data", HttpUtils_2.SERVER_ADDRESS_CMS, request, seachFirstCallBack);
	}

	/**
	 * Copies only non-empty filters into the request. areaLevel is sent only together with
	 * areaCode, so a level with no code is dropped.
	 */
	private KeyDicVO buildExpertParams() {
		KeyDicVO param = new KeyDicVO();
		if (!TextUtils.isEmpty(keyword)) {
			param.setKeyword(keyword);
		}
		if (!TextUtils.isEmpty(areaCode)) {
			param.setAreaCode(areaCode);
			if (!TextUtils.isEmpty(areaLevel)) {
				param.setAreaLevel(areaLevel);
			}
		}
		if (!TextUtils.isEmpty(category)) {
			param.setCategory(category);
		}
		if (!TextUtils.isEmpty(serviceType)) {
			param.setServiceType(serviceType);
		}
		if (!TextUtils.isEmpty(sortType)) {
			param.setSortType(sortType);
		}
		return param;
	}

	/**
	 * Callback for expert pull-to-refresh and load-more requests.
	 */
	public BaseRequestCallback seachCallBack = new BaseRequestCallback() {
		@Override
		public void onError(int useId, String msg) {
			super.onError(useId, msg);
			// After a failed request the empty view appears only when no rows are listed, so rows
			// already loaded stay in view.
			emptyView.setVisibility(View.GONE);
			if (Util.isNullOrEmpty(teachers)) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFinshed(int useId, Object result) {
			// Stops both pull indicators and releases the expertLoading guard so the next refresh
			// or page can start.
			super.onFinshed(useId, result);
			expertList.stopRefresh();
			expertList.stopLoadMore();
			expertLoading = false;
		}

		@Override
		public void onSuccess(int useId, Object result) {
			// Drops this page while a first search is pending, because that search's answer will
			// rebuild the list.
			if (expertFirstLoading == false) {
				applyExpertResult(result);
			}
		}
	};

	/**
	 * Callback for searchExpert. It applies its result with no flag check, because it belongs to
	 * the latest search.
	 */
	public BaseRequestCallback seachFirstCallBack = new BaseRequestCallback() {

		@Override
		public void onError(int useId, String msg) {
			super.onError(useId, msg);
			emptyView.setVisibility(View.GONE);
			if (Util.isNullOrEmpty(teachers)) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFinshed(int useId, Object result) {
			super.onFinshed(useId, result);
			dismissProgressDialog();
			expertList.stopRefresh();
			expertList.stopLoadMore();
			expertFirstLoading = false;
		}

		@Override
		public void onSuccess(int useId, Object result) {
			applyExpertResult(result);
		}
	};

	/**
	 * Binds the views and listeners. Both lists start with load-more off until a response shows
	 * that more rows exist.
	 */
	private void initViews() {
		teacherLayout = (RelativeLayout) findViewById(R.id.rl_search_teacher);
		liveLayout = (RelativeLayout) findViewById(R.id.rl_search_live);
		searchEditText = (EditText) findViewById(R.id.edittext_search);
		selectedText = (TextView) findViewById(R.id.tv_selected);
		emptyView = findViewById(R.id.layout_null);
		liveEmptyView = findViewById(R.id.layout_null_live);
		areaText = (TextView) findViewById(R.id.spinner_area);
		typeText = (TextView) findViewById(R.id.spinner_type);
		serviceText = (TextView) findViewById(R.id.spinner_service);
		sortText = (TextView) findViewById(R.id.spinner_sort);

		areaLayout = (DefectRectLineView) findViewById(R.id.layout_area);
		typeLayout = (DefectRectLineView) findViewById(R.id.layout_type);
		serviceLayout = (DefectRectLineView) findViewById(R.id.layout_service);
		sortLayout = (DefectRectLineView) findViewById(R.id.layout_sort);

		findViewById(R.id.view_back).setOnClickListener(this);
		searchButton = (TextView) findViewById(R.id.textview_search);
		searchButton.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		sortLayout.setOnClickListener(this);
		selectedText.setOnClickListener(this);
		// selectedColor marks an open tab and the search button while the field has text;
		// normalColor is used otherwise.
		selectedColor = Color.parseColor("#50d8c0");
		normalColor = Color.parseColor("#333333");
		liveList = (XListView) findViewById(R.id.listview_live);
		liveList.setPullRefreshEnable(true);
		liveList.setPullLoadEnable(false);
		liveList.setXListViewListener(liveListListener);
		liveList.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
		liveAdapter = new SquareLiveListAdapter(this, liveResult, false, liveRefreshListener);
		liveList.setAdapter(liveAdapter);

		expertList = (XListView) findViewById(R.id.listview);
		expertList.setPullRefreshEnable(true);
		expertList.setPullLoadEnable(false);
		expertList.setXListViewListener(expertListListener);
		expertList.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
		expertAdapter = new ExpertAdapter(this);
		expertList.setOnItemClickListener(expertAdapter);
		expertList.setAdapter(expertAdapter);
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Switches the button between the cancel and search labels. onClick uses the same
			// emptiness test to choose between searching and finishing.
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					searchButton.setText("取消");
					searchButton.setTextColor(normalColor);
				} else {
					searchButton.setText("搜索");
					searchButton.setTextColor(selectedColor);
				}
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard search key runs doSearch even with an empty field, which searches
				// with an empty keyword.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
					return true;
				}
				return false;
			}
		});
		background = findViewById(R.id.view_background);
		backgroundSecond = findViewById(R.id.view_background0);
	}

	/**
	 * Callback for searchLive. It closes the progress dialog and clears liveFirstLoading when
	 * done.
	 */
	private BaseRequestCallback liveFirstCallBack = new BaseRequestCallback() {

		@Override
		public void onError(int useId, String msg) {
			super.onError(useId, msg);
			// On failure the empty view appears and load-more turns off only when no live rows are
			// listed.
			if (liveResult.getResultList() == null || liveResult.getResultList().size() <= 0) {
				liveEmptyView.setVisibility(View.VISIBLE);
				liveList.setPullLoadEnable(false);
			}
		}

		@Override
		public void onFinshed(int useId, Object result) {
			super.onFinshed(useId, result);
			dismissProgressDialog();
			liveList.stopRefresh();
			liveList.stopLoadMore();
			liveFirstLoading = false;
		}

		@Override
		public void onSuccess(int useId, Object result) {
			applyLiveResult(result);

		}
	};
	/**
	 * Callback for live pull-to-refresh and load-more. An error only goes to the base handling.
	 */
	private BaseRequestCallback liveCallBack = new BaseRequestCallback() {
		@Override
		public void onError(int useId, String msg) {
			super.onError(useId, msg);
		}

		@Override
		public void onFinshed(int useId, Object result) {
			super.onFinshed(useId, result);
			liveList.stopRefresh();
			liveList.stopLoadMore();
			liveLoading = false;
		}

		@Override
		public void onSuccess(int useId, Object result) {
			if (liveFirstLoading == false) {
				applyLiveResult(result);

			}
		}
	};

	/**
	 * Merges a live response into liveResult. On refresh the rows are replaced and load-more stays
	 * on while fewer rows are held than the server total: with a total of 25 and pages of 10, it
	 * is on after page 1 (10) and page 2 (20) and off after page 3 (25). A null response on
	 * refresh empties the list and shows the empty view.
	 */
	private void applyLiveResult(Object result) {
		if (result != null) {
			SearchResultVO tempLiveResult = (SearchResultVO) result;
			if (tempLiveResult == null) {
				tempLiveResult = new SearchResultVO();
			}
			if (tempLiveResult.getResultList() == null) {
				tempLiveResult.setResultList(new ArrayList<LiveOnlineVO>());
			}
			if (liveRefresh) {
				liveResult.getResultList().clear();
				liveList.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
				if (tempLiveResult.getResultList() != null && tempLiveResult.getResultList().size() > 0) {
					liveEmptyView.setVisibility(View.GONE);
					liveResult.getResultList().addAll(tempLiveResult.getResultList());
					// On a non-empty refresh the response must carry page info, because its total
					// decides whether load-more is offered.
					if (liveResult.getResultList().size() < tempLiveResult.getPageInfo().getTotal()) {
						liveList.setPullLoadEnable(true);
					} else {
						liveList.setPullLoadEnable(false);
					}
				} else {
					// An empty first page shows the empty view only after a keyword search, so the
					// initial load with no keyword leaves it hidden.
					if (keyword.length() >= 1) {
						liveEmptyView.setVisibility(View.VISIBLE);
					}
					liveList.setPullLoadEnable(false);
				}
			} else {
				// Load-more appends and turns further loading off once the server total is
				// reached; this branch never turns it back on.
				liveResult.getResultList().addAll(tempLiveResult.getResultList());
				if (liveResult.getResultList().size() >= tempLiveResult.getPageInfo().getTotal()) {
					liveList.setPullLoadEnable(false);
				}
			}
			liveAdapter.notifyDataSetChanged();
		} else {
			if (liveRefresh) {
				liveResult.getResultList().clear();
				liveEmptyView.setVisibility(View.VISIBLE);
				liveAdapter.notifyDataSetChanged();
			}
			liveList.setPullLoadEnable(false);
		}
	}

	/**
	 * Builds the live query from fixed filter values and the keyword. The area comes from the city
	 * cached in GlobalCache, not from the expert area filter. It requests page 1 or the next page,
	 * and is skipped while liveLoading is set.
	 */
	private void loadLive(boolean refresh) {
		if (liveLoading) {
			return;
		}
		KeyDicVO param = new KeyDicVO();
		param.setSellStatus("1");
		param.setKeyword(keyword);
		param.setRoom_type("1");
		param.setLiveStatus("1,2,3");
		param.setSortType("2");
		param.setAreaCode(GlobalCache.getInstance().getLiveSelectCityCode());
		liveSearchVO.setParams(param);
		if (refresh) {
			liveSearchVO.setPage(1);
		} else {
			liveSearchVO.setPage(liveSearchVO.getPage() + 1);
		}
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(liveSearchVO);
		liveRefresh = refresh;
		liveLoading = true;
		HttpUtils_2.httpPost(this, "search/data/second", HttpUtils_2.SERVER_ADDRESS_CMS, request, liveCallBack);
	}

	/**
	 * Must run after initViews because it writes into searchEditText. The cursor is placed after
	 * the preset keyword.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent.hasExtra("category")) {
			category = intent.getStringExtra("category");
		}
		if (intent.hasExtra("keyword")) {
			keyword = intent.getStringExtra("keyword");
			searchEditText.setText(keyword);
			searchEditText.setSelection(keyword.length());
		}
	}

	/**
	 * Reads and trims the field, opens the progress dialog and starts a first-page search for the
	 * current mode. The matching first-search callback closes the dialog.
	 */
	private void doSearch() {
		keyword = searchEditText.getText().toString().trim();
		resetSearch();
		showProgressDialog();
		if (liveMode) {
			searchLive();
		} else {
			searchExpert();
		}
	}

	private void resetSearch() {
	}

	/**
	 * Builds a new city popup on each tap. A chosen city sets areaCode and areaLevel, labels the
	 * area tab and reruns the search.
	 */
	private void showCityPop() {
		citySelectPop = new CitySelectSquarePop(areaLayout, areaText);
		citySelectPop.setOnCitySelectListenner(new CitySelectSquarePop.CitySelectListenner() {
			@Override
			public void onCitySelect(String cityCode, String cityName, String introduceLevel) {
				areaCode = cityCode;
				areaLevel = introduceLevel;
				areaText.setText(cityName);
				doSearch();
			}
		});
		citySelectPop.showAsDropDown(findViewById(R.id.layout_s));
	}

	/**
	 * First-page live search with the same fixed filters as loadLive. It sets liveFirstLoading so
	 * paging answers that arrive meanwhile are dropped, and it does not check liveLoading.
	 */
	private void searchLive() {
		KeyDicVO param = new KeyDicVO();
		param.setSellStatus("1");
		param.setKeyword(keyword);
		param.setRoom_type("1");
		param.setLiveStatus("1,2,3");
		param.setSortType("2");
		param.setAreaCode(GlobalCache.getInstance().getLiveSelectCityCode());
		liveSearchVO.setParams(param);
		liveSearchVO.setPage(1);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(liveSearchVO);
		liveRefresh = true;
		liveFirstLoading = true;
		HttpUtils_2.httpPost(this, "search/data/second", HttpUtils_2.SERVER_ADDRESS_CMS, request, liveFirstCallBack);
	}

	/**
	 * The order matters: liveResult gets its list before initViews builds the adapter, and the
	 * views exist before readIntentExtras fills the field. Filter options and the first live page
	 * are then requested, with the refresh indicator showing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "sousuo_enter");
		setContentView(R.layout.activity_search_new);
		liveResult.setResultList(new ArrayList<LiveOnlineVO>());
		initViews();
		readIntentExtras();
		loadExpertItems();
		liveList.startRefresh();
		loadLive(true);

	}

	/**
	 * Each time the screen becomes visible in live mode, the view counts of the listed rooms are
	 * refreshed.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (liveMode) {
			updateShowNum();
		}
	}

	@Override
	public void finish() {
		MobclickAgent.onEvent(this, "sousuo_back");
		super.finish();
	}

	/**
	 * Routes taps. The mode label opens the mode popup, the area tab opens the city popup, and the
	 * three other tabs are highlighted and then share showSearchPopup after the switch.
	 */
	@Override
	public void onClick(View view) {
		DefectRectLineView layout = null;
		List<SearchItemVO> list = null;
		switch (view.getId()) {
		case R.id.tv_selected:
			showSelectPop();
			// Horizontal offset of 40/360 of the screen width: on a 1080-pixel screen this is 1080
			// * 40 / 360 = 120 pixels.
			int offest = Util.getScreenWidth(this) * 40 / 360;
			selectedText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.search_teacher_top), null);
			searchPopup.showAsDropDown(findViewById(R.id.title), offest, 0);
			return;
		case R.id.layout_area:
			areaLayout.setClick(true);
			areaText.setTextColor(selectedColor);
			areaText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.search_teacher_top), null);
			showCityPop();
			return;
		case R.id.layout_sort:
			sortLayout.setClick(true);
			sortText.setTextColor(selectedColor);
			sortText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.search_teacher_top), null);
			layout = sortLayout;
			list = sorts;
			break;
		case R.id.layout_service:
			serviceLayout.setClick(true);
			serviceText.setTextColor(selectedColor);
			serviceText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.search_teacher_top), null);
			layout = serviceLayout;
			list = services;
			break;
		case R.id.layout_type:
			typeLayout.setClick(true);
			typeText.setTextColor(selectedColor);
			typeText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.search_teacher_top), null);
			layout = typeLayout;
			list = categories;
			break;
		case R.id.textview_search:
			// With an empty field this case has no break and falls through to the back case, so
			// the button finishes the screen, as its cancel label shows.
			if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
				doSearch();
				return;
			}
		case R.id.view_back:
			finish();
			return;
		default:
			return;
		}
		showSearchPopup(layout, list);
	}

	/**
	 * Filter dropdown whose dismiss restores the anchored tab's normal color and down arrow and
	 * hides the shared dim backdrop.
	 */
	class SpinnerPopup extends PopupWindow {
		private RelativeLayout anchor;

		public SpinnerPopup(View contentView, RelativeLayout anchor) {
			super(contentView);
			this.anchor = anchor;
		}

		@Override
		public void dismiss() {
			super.dismiss();
			TextView textView;
			if (typeLayout == anchor) {
				typeLayout.setClick(false);
				typeText.setTextColor(normalColor);
				textView = typeText;
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.search_teacher_bottom), null);
			} else if (serviceLayout == anchor) {
				serviceLayout.setClick(false);
				serviceText.setTextColor(normalColor);
				textView = serviceText;
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.search_teacher_bottom), null);
			} else if (sortLayout == anchor) {
				sortLayout.setClick(false);
				sortText.setTextColor(normalColor);
				textView = sortText;
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.search_teacher_bottom), null);
			}
			searchBgView.setVisibility(View.GONE);
		}

	}

	/**
	 * Mode-selector popup that shows two dim overlay views while it is open and restores the
	 * label's down arrow when it closes. Only the three-argument showAsDropDown is overridden,
	 * which is the form onClick uses.
	 */
	class BackgroundPopup extends PopupWindow {

		public BackgroundPopup(View contentView, int width, int height, boolean focusable) {
			super(contentView, width, height, focusable);
		}

		@Override
		public void dismiss() {
			super.dismiss();
			selectedText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.search_teacher_bottom), null);
			background.setVisibility(View.INVISIBLE);
			backgroundSecond.setVisibility(View.INVISIBLE);
		}

		@Override
		public void showAsDropDown(View anchor, int xoff, int yoff) {
			super.showAsDropDown(anchor, xoff, yoff);
			background.setVisibility(View.VISIBLE);
			backgroundSecond.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Builds the mode selector. Choosing live or teacher clears the field, swaps the visible list
	 * layout and closes the popup. Any key or touch on its content also closes it.
	 */
	private void showSelectPop() {
		LinearLayout contarinerView = (LinearLayout) View.inflate(this, R.layout.search_pop_layout, null);
		contarinerView.setFocusable(true);
		contarinerView.setFocusableInTouchMode(true);
		contarinerView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				dismissSelectPop();
				return false;
			}
		});
		((FrameLayout) contarinerView.findViewById(R.id.s_live)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SearchNewActivity.this, "sousuo_quxiao_click");
				liveMode = true;
				selectedText.setText("直播");
				// Clearing the field fires the text watcher, which sets the button back to its
				// cancel label.
				searchEditText.setText("");
				liveLayout.setVisibility(View.VISIBLE);
				teacherLayout.setVisibility(View.GONE);
				updateShowNum();
				dismissSelectPop();
			}
		});
		((FrameLayout) contarinerView.findViewById(R.id.s_teacher)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SearchNewActivity.this, "sousuo_laoshi_click");
				liveMode = false;
				selectedText.setText("老师");
				searchEditText.setText("");
				liveLayout.setVisibility(View.GONE);
				teacherLayout.setVisibility(View.VISIBLE);
				// The expert list loads only the first time teacher mode is opened, while no rows
				// are held.
				if (teachers.size() <= 0) {
					expertList.startRefresh();
					loadExpert(true);
				}
				dismissSelectPop();
			}
		});
		// Built here but shown by onClick right after this method returns.
		searchPopup = new BackgroundPopup(contarinerView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		searchPopup.setBackgroundDrawable(new BitmapDrawable());
		searchPopup.setFocusable(true);
		searchPopup.setAnimationStyle(R.style.animation_searNewActivity_selected);
		contarinerView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissSelectPop();
				return false;
			}
		});
	}

	/**
	 * Sets the field to null after closing, so the next tap on the mode label builds a fresh
	 * popup.
	 */
	private void dismissSelectPop() {
		if (searchPopup != null && searchPopup.isShowing()) {
			searchPopup.dismiss();
			searchPopup = null;
		}
	}

	/**
	 * Sends the o_id of every listed live room and copies the returned view counts onto the
	 * matching rows. Missing, "0" and "null" counts are skipped so existing values stay. For
	 * example, with rooms a and b and a reply of a→"57" and b→"0", only a is updated. Nothing is
	 * sent when the list is empty, and exceptions are swallowed.
	 */
	private void updateShowNum() {
		try {
			List<String> params = new ArrayList<>();
			if (liveResult != null && liveResult.getResultList() != null && liveResult.getResultList().size() > 0) {
				for (int i = 0; i < liveResult.getResultList().size(); i++) {
					LiveOnlineVO vo = liveResult.getResultList().get(i);
					params.add(vo.getO_id());
				}
				ZJsonRequest request = ZJsonRequest.getDefault();
				request.setData(params);
				HttpUtils_2.httpPost(this, "search/update/show_num", HttpUtils_2.SERVER_ADDRESS_CMS, request,
						new BaseRequestCallback() {
							@Override
							public void onSuccess(int useId, Object result) {
								if (result != null && result instanceof List) {
									List<LiveOnlineVO> resultVOs = (ArrayList<LiveOnlineVO>) result;
									Map<String, String> params = new HashMap<>();
									for (int i = 0; i < resultVOs.size(); i++) {
										LiveOnlineVO vo = resultVOs.get(i);
										params.put(vo.getO_id(), vo.getViews_num());
									}
									if (liveResult != null && liveResult.getResultList() != null
											&& liveResult.getResultList().size() > 0) {
										for (int i = 0; i < liveResult.getResultList().size(); i++) {
											LiveOnlineVO vo = liveResult.getResultList().get(i);
											String views_num = params.get(vo.getO_id());
											if (views_num != null && !"0".equals(views_num)
													&& !"null".equals(views_num)) {
												vo.setViews_num(views_num);
											}
										}
										if (liveAdapter != null) {
											liveAdapter.notifyDataSetChanged();
										}
									}
								}
							}

							@Override
							public void onError(int useId, String msg) {

							}
						});
			}
		} catch (Exception e) {

		}
	}

}
