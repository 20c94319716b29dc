/*
 * Shows a paged list of teachers from a search endpoint and lets the user narrow it with a
 * grade/subject popup, a price-level popup, a sort-order popup, a city popup and a full-screen
 * filter panel whose rows open a picker activity. Filter choices go into fields and into one
 * shared SearchRequest. Each change resets page to 1 and posts again through requestTeachers, or
 * through searchNearby when the fragment was launched with a search argument. Responses pass
 * through per-request sequence wrappers into listCallback, which replaces or extends the list,
 * advances page and clears the loading flag. On first view creation the recommend and area
 * requests are fired, and the area callback triggers the first list load.
 */
package com.bu54.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bu54.R;
import com.bu54.activity.BaiduMapActivity;
import com.bu54.activity.SearchActivity;
import com.bu54.adapter.HomepageCitySearchOldAdapter;
import com.bu54.adapter.HomepageGradeSearchAdapter;
import com.bu54.adapter.HomepageOrderSearchAdapter;
import com.bu54.adapter.HomepagePriceSearchAdapter;
import com.bu54.adapter.HomepageSubjectSearchAdapter;
import com.bu54.adapter.TeacherAdapter;
import com.bu54.cache.SystemUtils;
import com.bu54.custom.SearchPickerDialog;
import com.bu54.data.DataCenter;
import com.bu54.db.Age;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.db.MetaSubject_type;
import com.bu54.db.MetaTeacherLevel;
import com.bu54.db.MetaTeacherModel;
import com.bu54.db.Order;
import com.bu54.db.Price;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.SearchRequest;
import com.bu54.net.vo.SearchResponse;
import com.bu54.net.vo.TeacherPriceVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.NetUtil;
import com.bu54.util.TimeUtil;
import com.bu54.util.Util;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.XListView;
import com.bu54.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for its own views, as the geocoder result listener and as the XListView
 * refresh/load-more listener.
 */
public class OldSearchFragment extends Fragment implements OnClickListener, OnGetGeoCoderResultListener,
		IXListViewListener {

	private XListView listView;
	private TeacherAdapter adapter;
	private TextView searchText;
	private ImageView emptyIcon;
	private ImageButton mapButton;

	private TextView priceLevelText;

	private TextView orderText;

	private LinearLayout backLayout;

	private List<MetaTeacherModel> teacherModels;
	private List<Age> ages;
	private TextView priceText;
	private TextView areaText;
	private TextView teachTypeText;
	private TextView teachTimeText;
	private TextView sduTimeText;
	private TextView levelText;
	private TextView ageText;
	private TextView genderText;
	private TextView sortText;
	private RelativeLayout subjectLayout;
	private RelativeLayout priceLayout;
	private LinearLayout distanceLayout;
	private BuProcessDialog processDialog;
	/**
	 * Records which picker row launched SearchPickerDialog (1 to 9), so onActivityResult knows how
	 * to read the returned indexes.
	 */
	private int pickerType;
	private List<Age> teachAges;
	private List<MetaTeacherLevel> teacherLevels;
	/**
	 * Popup references are null while nothing is shown; every dismissal in this class nulls them
	 * so the next tap builds fresh content. distancePopup is the exception: it is created once and
	 * reused.
	 */
	private PopupWindow cityPopup;
	private PopupWindow subjectPopup;
	private PopupWindow pricePopup;
	private PopupWindow distancePopup;
	/**
	 * Teachers currently handed to the adapter; replaced when page 1 arrives, extended by later
	 * pages.
	 */
	private ArrayList<SearchResponse> teachers;
	private List<Price> prices;
	/**
	 * Single request object mutated by every filter handler and reused for every post, so a value
	 * stays in effect until something overwrites it.
	 */
	private SearchRequest request = new SearchRequest();
	// 搜索关键字
	private String searchWord;
	// 搜索记录
	private String history;

	private TextView subjectText;
	private TextView cityText;
	private RelativeLayout cityLayout;
	/**
	 * Starts empty and is replaced by areaCallback only with a non-empty result; areaNames is this
	 * list shifted one place right behind a leading no-limit entry.
	 */
	private List<AreaResponse> areas = new ArrayList<AreaResponse>();
	/**
	 * Pending filter values; the picker results land here and fillRequest copies them into
	 * request, while some popup handlers also write request directly.
	 */
	private String cityCode;
	private String gradeCode;
	private String subjectCode;
	private String cityId;
	private String priceMin;
	private String priceMax;
	private String order;
	private String lat;
	private String lon;
	private String ageMin;
	private String ageMax;
	private String level;
	private String gender;
	private String stype;
	private String minJAge;
	private String maxJAge;
	private String week;
	private String startHour;
	private String endHour;
	/**
	 * Picker label arrays built by loadOptionData; each index matches its source list, except
	 * levelNames, which has an extra no-limit entry at index 0.
	 */
	String[] priceNames;
	String[] modelNames;
	String[] ageNames;
	String[] teachAgeNames;
	String[] levelNames;
	private String phone;
	private String address;
	private String doorTime;
	private Activity activity;
	private String tempLevel;
	/**
	 * True when the next response starts a new list; decides whether an empty result shows the
	 * empty icon (true) or a no-more-teachers toast (false).
	 */
	private boolean resetList = true;
	/**
	 * Set true only by areaCallback when a search argument exists; requestTeachers clears it, so
	 * after any filter change later loads go through requestTeachers.
	 */
	private boolean searchMode = false;
	/**
	 * Next 1-based page to fetch; reset to 1 for new searches and incremented in onSuccess
	 * whenever a list comes back.
	 */
	private int page = 1;
	/**
	 * Price-level options for the price popup, filled by suCallBack with a leading no-limit row.
	 */
	private List<TeacherPriceVO> teacherPrices = new ArrayList<TeacherPriceVO>();

	/**
	 * True from a post until the newest list request reports an error, finish or success; blocks
	 * load-more requests in between.
	 */
	private boolean loading = false;
	/**
	 * Counter tagging each list request; listCallbackFor compares against it to drop answers to
	 * superseded requests.
	 */
	private int listSeq = 0;
	String[] areaNames;
	String[] sortNames;
	private String subjectName;
	private String gradeName;

	/**
	 * The no-argument constructor delegates so both paths call setRetainInstance.
	 */
	public OldSearchFragment() {
		this(R.color.white);
	}

	@SuppressLint("ValidFragment")
	public OldSearchFragment(int color) {
		// Keeps this fragment instance, with all its fields, across activity recreation;
		// onCreateView relies on this by returning the cached root view.
		setRetainInstance(true);
	}

	/**
	 * Shared list handler; in this class it is reached only through listCallbackFor, so it only
	 * sees events of the most recent list request.
	 */
	private BaseRequestCallback listCallback = new BaseRequestCallback() {

		@Override
		public void onError(int taskId, String errorMsg) {
			// On failure the progress dialog closes, loading is released and both list indicators
			// stop, without updating the refresh time.
			dismissProgress();
			super.onError(taskId, errorMsg);
			loading = false;
			finishLoading(false);
		}

		@Override
		public void onFinshed(int taskId, Object result) {
			dismissProgress();
			super.onFinshed(taskId, result);
			// Any finished request with a keyword records that keyword in the stored search
			// history.
			if (!TextUtils.isEmpty(searchWord)) {
				saveSearchHistory();
			}
			loading = false;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int taskId, Object result) {
			dismissProgress();
			ArrayList<SearchResponse> temp = (ArrayList<SearchResponse>) result;
			if (temp != null) {
				int count = temp.size();
			}
			// The condition holds only for a non-null list of at least 10 items, the page size set
			// by setC(10). A full page enables pull-to-load; e.g. 10 results enable it, while 7
			// disable it and leave the list as is.
			if (temp != null && (temp == null || temp.size() >= 10)) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
				Activity activity = OldSearchFragment.this.activity;
				// An empty or null page shows the empty icon on a fresh list, or a toast when it
				// was a load-more.
				if (activity != null && (temp == null || temp.size() == 0)) {
					if (resetList) {
						emptyIcon.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(activity, "暂无更多老师", Toast.LENGTH_SHORT).show();
					}
				}
			}

			// Page 1 replaces the list; a null result becomes an empty list so the adapter always
			// gets a non-null list, and the refresh time is updated.
			if (page == 1) {
				teachers = temp;
				if (teachers == null) {
					teachers = new ArrayList<SearchResponse>();
				}
				finishLoading(true);
			} else {
				// Later pages append to the existing list; a null page leaves it unchanged.
				if (teachers == null) {
					teachers = temp;
				} else if (temp != null) {
					teachers.addAll(temp);
				}
				finishLoading(false);
			}

			adapter.setData(teachers, LocationUtil.getCurrentLocation());
			adapter.notifyDataSetChanged();

			// page advances whenever a list arrived, even a short one. Example: page 1 returns 10
			// items, so page becomes 2; a load-more then returns 4, which are appended, page
			// becomes 3 and pull-to-load is turned off.
			if (temp != null) {
				page++;
			}
			loading = false;
		}

	};

	/**
	 * Captures the sequence number given at send time; an event is forwarded only if no newer list
	 * request has been sent since. Example: requests tagged 3 and 4 are both pending; when 3
	 * answers, listSeq is 4, so its list, page and loading changes are all skipped.
	 */
	private BaseRequestCallback listCallbackFor(final int seq) {
		return new BaseRequestCallback() {
			@Override
			public void onError(int taskId, String errorMsg) {
				if (seq == listSeq) listCallback.onError(taskId, errorMsg);
			}

			@Override
			public void onFinshed(int taskId, Object result) {
				if (seq == listSeq) listCallback.onFinshed(taskId, result);
			}

			@Override
			public void onSuccess(int taskId, Object result) {
				if (seq == listSeq) listCallback.onSuccess(taskId, result);
			}
		};
	}

	private boolean firstLoad = true;

	/**
	 * The adapter itself handles item clicks and long clicks. The subject label is prefilled only
	 * when both grade and subject names came in the arguments.
	 */
	private void initListView() {
		adapter = new TeacherAdapter(this.activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		listView.setOnItemLongClickListener(adapter);
		mapButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);

		if ((!TextUtils.isEmpty(gradeName)) && (!TextUtils.isEmpty(subjectName))) {
			subjectText.setText(gradeName + subjectName);
		}

	}

	/**
	 * Code 1 is the grade/subject popup, 3 the price or sort popup (both held in pricePopup), 2
	 * the city popup, and other codes do nothing. A second tap on a showing popup closes it and
	 * nulls the field, so the caller's null check then skips showing it again.
	 */
	private void togglePopup(int subjects, boolean isPrices) {
		if (subjects == 1) {
			if (subjectPopup != null && subjectPopup.isShowing()) {
				subjectPopup.dismiss();
				subjectPopup = null;
				return;
			}
		} else if (subjects == 3) {
			if (pricePopup != null && pricePopup.isShowing()) {
				pricePopup.dismiss();
				pricePopup = null;
				return;
			}
		} else if (subjects != 2) {
			return;
		}
		showPopupList(subjects, isPrices);
	}

	/**
	 * Wires the filter panel: its labels are bound, every row opens a picker through
	 * pickerClickListener, and its finish button goes to onClick. Runs only when distancePopup is
	 * first built. The area label is preset when cityId matches an area id.
	 */
	private void bindViews(View root) {
		priceText = (TextView) root.findViewById(R.id.text_price);
		areaText = (TextView) root.findViewById(R.id.text_area);
		teachTypeText = (TextView) root
				.findViewById(R.id.text_teachtype);
		teachTimeText = (TextView) root
				.findViewById(R.id.text_teachtime);
		sduTimeText = (TextView) root
				.findViewById(R.id.text_sdutime);
		levelText = (TextView) root
				.findViewById(R.id.text_level);
		ageText = (TextView) root.findViewById(R.id.text_age);
		genderText = (TextView) root.findViewById(R.id.text_gender);
		sortText = (TextView) root.findViewById(R.id.text_sort);

		root.findViewById(R.id.buttonfinish)
				.setOnClickListener(this);
		root.findViewById(R.id.layout_price)
				.setOnClickListener(pickerClickListener);
		root.findViewById(R.id.layout_area)
				.setOnClickListener(pickerClickListener);
		root.findViewById(R.id.layout_teachtype)
				.setOnClickListener(pickerClickListener);
		root.findViewById(R.id.layout_teachtime)
				.setOnClickListener(pickerClickListener);
		root.findViewById(R.id.layout_time)
				.setOnClickListener(pickerClickListener);
		root.findViewById(R.id.layout_level)
				.setOnClickListener(pickerClickListener);
		root.findViewById(R.id.layout_age)
				.setOnClickListener(pickerClickListener);
		root.findViewById(R.id.layout_gender)
				.setOnClickListener(pickerClickListener);
		root.findViewById(R.id.layout_sort)
				.setOnClickListener(pickerClickListener);
		if (!TextUtils.isEmpty(cityId)) {
			for (AreaResponse area : areas) {
				if(cityId.equals(area.getId()+"")){
					areaText.setText(area.getCity());
				}
			}
		}
	}

	/**
	 * Both pull indicators are always stopped; the shown refresh time changes only for a refresh.
	 */
	private void finishLoading(boolean refresh) {
		listView.stopRefresh();
		listView.stopLoadMore();
		if (refresh)
			listView.setRefreshTime(TimeUtil.getChatTime(System
					.currentTimeMillis()));
	}

	/**
	 * Called only from the filter panel's finish button, right before a page-1 search. Grade and
	 * keyword are not set here: grade comes from hanldeParams or the subject popup, and the
	 * keyword from requestTeachers.
	 */
	private void fillRequest() {
		request.setArea(cityCode);
		request.setCity_id(cityId);
		request.setPrice_max(priceMax);
		request.setPrice_min(priceMin);
		request.setSubject(subjectCode);
		request.setLon(lon);
		request.setLat(lat);
		request.setOrder(order);
		request.setAge_max(ageMax);
		request.setAge_min(ageMin);
		request.setLevel(level);
		request.setGender(gender);
		request.setStype(stype);
		request.setMax_jage(maxJAge);
		request.setMin_jage(minJAge);
		request.setWeek(week);
		request.setStarthour(startHour);
		request.setEndhour(endHour);
		request.setAddress(address);
		request.setDoor_time(doorTime);
		request.setPhone(phone);
		request.setTemp_level(tempLevel);

	}

	@SuppressWarnings("deprecation")
	private void showPopupList(int subjects, boolean isPrices) {
		if (subjects == 1) {
			Display currentDisplay = ((WindowManager) activity
					.getApplicationContext().getSystemService(
							Context.WINDOW_SERVICE)).getDefaultDisplay();
			final int displayWidth = currentDisplay.getWidth();
			View listView = LayoutInflater.from(activity).inflate(
					R.layout.homepage_search_list_1, null);
			final TextView temImage = (TextView) listView.findViewById(R.id.lin_d);
			ListView lv = (ListView) listView.findViewById(R.id.lv_list);
			lv.getLayoutParams().width = subjectLayout.getWidth() - 1;
			ViewGroup.LayoutParams temParams = temImage.getLayoutParams();
			// Until a grade is picked, the side strip takes a third of the screen width minus 2
			// px; e.g. a 1080 px display gives (1080-2)/3 = 359 with integer division. Picking a
			// grade widens it to the full width.
			temParams.width = (displayWidth - 2) / 3;
			temImage.setLayoutParams(temParams);
			LinearLayout layoutLL = (LinearLayout) listView
					.findViewById(R.id.ll);

			// Tapping the popup's background container closes it.
			layoutLL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (subjectPopup != null && subjectPopup.isShowing()) {
						subjectPopup.dismiss();
						subjectPopup = null;
				}

				}
			});

			final ListView lsv = (ListView) listView
					.findViewById(R.id.lv_list_1);
			final TextView temImages = (TextView) listView
					.findViewById(R.id.tv_d);
			// The subject column stays hidden until a grade other than no-limit is picked.
			lsv.setVisibility(View.GONE);
			temImages.setVisibility(View.GONE);

			subjectPopup = new PopupWindow(listView);
			subjectPopup.setFocusable(true);
			subjectPopup.setOutsideTouchable(true);
			subjectPopup.update();
			// PopupWindow needs a background drawable for outside-touch dismissal to work on older
			// platform versions.
			subjectPopup.setBackgroundDrawable(new BitmapDrawable());
			subjectPopup.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			subjectPopup.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			final List<MetaGrade> Gradelist = buildGradeList();
			final HomepageGradeSearchAdapter gradaSearchadapter = new HomepageGradeSearchAdapter(
					activity, Gradelist);
			lv.setAdapter(gradaSearchadapter);
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {

					gradaSearchadapter.setPos(position);
					gradaSearchadapter.notifyDataSetChanged();
					// Position 0 is the no-limit grade: grade and subject are cleared and a page-1
					// search runs at once.
					if (0 == position) {
						subjectText.setText("不限");
						gradeCode = "";
						subjectCode = "";
						request.setSubject(subjectCode);
						request.setGrade(gradeCode);
						page = 1;
						resetList = true;
						requestTeachers(true);
						if (subjectPopup != null && subjectPopup.isShowing()) {
							subjectPopup.dismiss();
							subjectPopup = null;
						}

					} else {
						// Picking a real grade only reveals its subjects and writes the grade into
						// request; no search runs yet. The next search carries this grade with
						// whatever subject was last set.
						ViewGroup.LayoutParams params = temImage.getLayoutParams();
						params.width = displayWidth;
						temImage.setLayoutParams(params);
						lsv.setVisibility(View.VISIBLE);
						temImages.setVisibility(View.VISIBLE);

						final MetaGrade temGrade = Gradelist.get(position);
						gradeCode = "" + temGrade.getId();
						request.setGrade(gradeCode);

						final String gradeName = temGrade.getName();
						// Subjects come from the local metadata database, keyed by the grade id as
						// a string.
						final List<MetaSubject_type> subjectlist = MetaDbManager
								.getInstance(activity).getSubject_typeByGrade(
										"" + temGrade.getId());
						final HomepageSubjectSearchAdapter subjectSearchAdapter = new HomepageSubjectSearchAdapter(
								activity, subjectlist);
						lsv.setAdapter(subjectSearchAdapter);
						lsv.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, final int pos, long id) {
								// Choosing a subject completes the pair, updates the label as
								// grade name plus subject name, and runs a page-1 search.
								subjectText.setText(gradeName
										+ subjectlist.get(pos).getSubjectname());
								subjectCode = subjectlist.get(pos)
										.getSubjectcode();
								request.setSubject(subjectlist.get(pos)
										.getSubjectcode());
								page = 1;
								resetList = true;
								requestTeachers(true);

								if (subjectPopup != null
										&& subjectPopup.isShowing()) {
									subjectPopup.dismiss();
									subjectPopup = null;
								}
							}

						});

					}

				}

			});
		}
		else {
			// Lists teacherPrices, which is empty until suCallBack has received recommend data.
			if (subjects == 3 && isPrices) {
				View listView = LayoutInflater.from(activity).inflate(
						R.layout.homepage_search_list, null);
				final ListView lv = (ListView) listView
						.findViewById(R.id.lv_list);
				lv.getLayoutParams().width = priceLayout.getWidth() - 2;

				pricePopup = new PopupWindow(listView);
				pricePopup.setFocusable(true);
				pricePopup.setOutsideTouchable(true);
				pricePopup.update();
				pricePopup.setBackgroundDrawable(new BitmapDrawable());
				pricePopup.setWidth(priceLayout.getWidth());
				pricePopup
						.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

				lv.setAdapter(new HomepagePriceSearchAdapter(activity,
						teacherPrices));
				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The chosen row's level becomes the temporary level filter; the leading
						// no-limit row carries an empty level.
						TeacherPriceVO price = teacherPrices.get(position);
						tempLevel = price.getLevel();
						request.setTemp_level(tempLevel);
						page = 1;
						resetList = true;
						requestTeachers(true);
						priceLevelText.setText(price.getNewLevel());
						if (pricePopup != null && pricePopup.isShowing()) {
							pricePopup.dismiss();
							pricePopup = null;
						}
					}
				});

			} else {
				// The sort list reuses the pricePopup field, so a toggle with code 3 closes
				// whichever of the two is open.
				if (subjects == 3 && !isPrices) {
					View listView = LayoutInflater.from(activity).inflate(
							R.layout.homepage_search_list, null);

					final ListView lv = (ListView) listView
							.findViewById(R.id.lv_list);
					lv.getLayoutParams().width = distanceLayout.getWidth() - 1;

					pricePopup = new PopupWindow(listView);
					pricePopup.setFocusable(true);
					pricePopup.setOutsideTouchable(true);
					pricePopup.update();
					pricePopup.setBackgroundDrawable(new BitmapDrawable());
					pricePopup.setWidth(distanceLayout.getWidth());
					pricePopup
							.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

					final List<Order> orders = GlobalCache
							.getOtherValuePairList();
					lv.setAdapter(new HomepageOrderSearchAdapter(activity,
							orders));
					lv.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							Order or = orders.get(position);
							// 按距离排序时带上当前经纬度

							if (or.getId() == 1) {
								lat = "" + LocationUtil.getCurrentLocation().getLatitude();
								lon = "" + LocationUtil.getCurrentLocation().getLongitude();
								request.setLat(LocationUtil.getCurrentLocation()
										.getLatitude() + "");
								request.setLon(LocationUtil.getCurrentLocation()
										.getLongitude() + "");
							} else {
								// requestTeachers sets lat and lon again from the current location
								// before posting, whatever is chosen here.
								lat = "";
								lon = "";
								request.setLat("");
								request.setLon("");
							}
							order = "" + or.getId();
							request.setOrder(or.getId() + "");
							page = 1;
							resetList = true;
							requestTeachers(true);
							orderText.setText(orders.get(position).getName());
							if (pricePopup != null && pricePopup.isShowing()) {
								pricePopup.dismiss();
								pricePopup = null;
							}
						}
					});
				} else if (subjects == 2) {
					// The city list writes an area id into cityId and request and searches at
					// once, without the filter panel.
					View listView = LayoutInflater.from(activity).inflate(
							R.layout.homepage_search_list, null);

					final ListView lv = (ListView) listView.findViewById(R.id.lv_list);

					cityPopup = new PopupWindow(listView);
					cityPopup.setFocusable(true);
					cityPopup.setOutsideTouchable(true);
					cityPopup.update();
					cityPopup.setBackgroundDrawable(new BitmapDrawable());
					cityPopup.setWidth(cityText.getWidth() + searchText.getWidth());
					cityPopup
							.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					lv.setAdapter(new HomepageCitySearchOldAdapter(activity, areas));
					lv.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							cityId = "" + areas.get(position).getId();
							request.setArea("" + areas.get(position).getId());
							page = 1;
							resetList = true;
							requestTeachers(true);
							cityText.setText(areas.get(position).getCity());
							if (cityPopup != null && cityPopup.isShowing()) {
								cityPopup.dismiss();
								cityPopup = null;
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Hides the empty icon, then returns early with a toast when offline. Otherwise it stamps the
	 * current coordinates, uses order "5" when none is set, sends the keyword with a page size of
	 * 10 and the current page, and leaves searchMode off for later loads.
	 */
	private void requestTeachers(boolean showProgress) {
		emptyIcon.setVisibility(View.GONE);
		if (!NetUtil.isNetConnected(activity)) {
			Toast.makeText(activity, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
			finishLoading(false);
			return;
		}

		request.setLat(LocationUtil.getCurrentLocation().getLatitude() + "");
		request.setLon(LocationUtil.getCurrentLocation().getLongitude() + "");
		if (TextUtils.isEmpty(request.getOrder())) {
			request.setOrder("5");
		}
		searchMode = false;
		request.setWord(searchWord);
		request.setC(10);
		request.setP(page);
		ZJsonRequest zJson = ZJsonRequest.getDefault();
		zJson.setData(request);
		zJson.setObjId("SearchRequest");
		// The token is attached only when one is cached.
		if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
			zJson.setToken(GlobalCache.getInstance().getToken());
		}
		zJson.setYid("");
		// A load-more sends nothing while a search is in flight, but a page-1 search is always
		// sent and answers to older requests are then ignored. listCallback clears the flag in
		// onError, onFinshed and onSuccess.
		if (!loading || page == 1) {
			if (showProgress)
				showProgress();
			HttpUtils_2.httpPost(activity, "api/search/",
					zJson, listCallbackFor(++listSeq));
			loading = true;
		}
	}

	/**
	 * Marks the request as a continuation, so an empty page shows a toast instead of the empty
	 * icon, and follows the same path as the initial load.
	 */
	private void loadMore() {
		resetList = false;
		if (searchMode) {
			searchNearby(false);
		} else {
			requestTeachers(false);
		}
	}

	/**
	 * When a location exists, the area is cityCode if set; otherwise it is the area whose city
	 * name equals the located city. Either branch forces order "5". With no location, the previous
	 * request values stay.
	 */
	private void searchNearby(boolean showProgress) {
		emptyIcon.setVisibility(View.GONE);
		if (!NetUtil.isNetConnected(activity)) {
			Toast.makeText(activity, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
			finishLoading(false);
			return;
		}
		request.setWord(searchWord);
		LocationUtil.BuLocation bdLoc = LocationUtil.getCurrentLocation();
		if (bdLoc != null) {
			request.setLat(bdLoc.getLatitude() + "");
			request.setLon(bdLoc.getLongitude() + "");
			if (!TextUtils.isEmpty(cityId)) {
				request.setCity_id(cityId);
			}
			if (!TextUtils.isEmpty(cityCode)) {
				request.setArea(cityCode);
				order = 5 + "";
				request.setOrder(order);
			} else {
				// Without cityCode, every area is checked and the last match wins; if none
				// matches, the previous area stays.
				for (AreaResponse area : areas) {
					String city = bdLoc.getCity();
					if (city.equals(area.getCity())) {
						request.setArea(area.getId() + "");
						order = 5 + "";
						request.setOrder(order);
					}
				}
			}
		}

		request.setC(10);
		request.setP(page);
		ZJsonRequest zJson = ZJsonRequest.getDefault();
		zJson.setData(request);
		zJson.setObjId("SearchRequest");
		if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
			zJson.setToken(GlobalCache.getInstance().getToken());
		}
		zJson.setYid("");
		// Unlike requestTeachers, a page-1 request here is also skipped while any request is
		// loading.
		if (!loading) {
			if (showProgress)
				showProgress();
			HttpUtils_2.httpPost(activity, "api/search/",
					zJson, listCallbackFor(++listSeq));
			loading = true;
		}
	}

	/**
	 * The dialog reference is kept so dismissProgress can cancel it; dismissProgress then nulls
	 * it, so repeated dismiss calls do nothing.
	 */
	private void showProgress() {
		processDialog = BuProcessDialog.showDialog(activity);
	}

	private void dismissProgress() {
		if (processDialog != null) {
			processDialog.cancel();
			processDialog = null;
		}
	}

	/**
	 * The popup and its bound panel views are created once and reused, so the panel labels keep
	 * their text between openings. It fills the screen and is anchored below distanceLayout.
	 */
	private void showDistancePopup() {
		View contentView = View.inflate(activity,
				R.layout.search_popupwindow_layout, null);
		Display currentDisplay = activity.getWindowManager().getDefaultDisplay();
		int displayHeight = currentDisplay.getHeight();

		if (distancePopup == null) {
			bindViews(contentView);
			distancePopup = new PopupWindow(contentView);
		}
		int heights = SystemUtils.getScreenHeights(activity);
		int top = SystemUtils.getPositionYOnScreen(distanceLayout);

		distancePopup.setFocusable(true);
		distancePopup.setOutsideTouchable(true);
		distancePopup.update();
		distancePopup.setBackgroundDrawable(new BitmapDrawable());
		distancePopup.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		distancePopup.setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		distancePopup.showAsDropDown(distanceLayout);
		contentView.findViewById(R.id.buttonfinish).setFocusable(true);
	}

	/**
	 * Builds the label arrays the pickers display. Levels get a no-limit label first, e.g. 3
	 * levels give 4 names, so a picked index i above 0 refers to teacherLevels[i-1].
	 */
	private void loadOptionData() {
		prices = GlobalCache.getPriceValuePairList();
		priceNames = new String[prices.size()];
		for (int i = 0; i < prices.size(); i++) {
			priceNames[i] = prices.get(i).getName();
		}
		teacherModels = MetaDbManager.getInstance(activity).getTeacherModel();
		modelNames = new String[teacherModels.size()];
		for (int i = 0; i < teacherModels.size(); i++) {
			modelNames[i] = teacherModels.get(i).getModel();
		}
		ages = DataCenter.getInstance().getAgeValuePairList();
		ageNames = new String[ages.size()];
		for (int i = 0; i < ages.size(); i++) {
			ageNames[i] = ages.get(i).getName();
		}
		teachAges = DataCenter.getInstance().getTeachAgeValuePairList();
		teachAgeNames = new String[teachAges.size()];
		for (int i = 0; i < teachAges.size(); i++) {
			teachAgeNames[i] = teachAges.get(i).getName();
		}
		teacherLevels = MetaDbManager.getInstance(activity).getTeacherLevel();
		levelNames = new String[teacherLevels.size() + 1];
		levelNames[0] = "不限";
		for (int j = 0; j < teacherLevels.size(); j++) {
			levelNames[j + 1] = teacherLevels.get(j).getLevel_name();
		}
		List<Order> sorts = GlobalCache.getOtherValuePairList();
		sortNames = new String[sorts.size()];
		for (int k = 0; k < sorts.size(); k++) {
			sortNames[k] = sorts.get(k).getName();
		}
	}

	/** 获取用户账号 */
	private String getAccountName() {
		String accountName = null;
		if (GlobalCache.getInstance().getAccount() != null) {
			accountName = GlobalCache.getInstance().getAccount().getUserAccount();
		}
		return accountName;
	}

	/** 保存搜索记录 */
	private void saveSearchHistory() {
		if (!TextUtils.isEmpty(history) && history.split(",") != null) {
			String[] words = history.split(",");
			for (String word : words) {
				if (word.equals(searchWord)) {
					return;
				}
			}
		}
		if (!TextUtils.isEmpty(MetaDbManager.getInstance(activity).getSearchTag(getAccountName()))) {
			if (TextUtils.isEmpty(history)) {
				MetaDbManager.getInstance(activity).updateSearchTag(searchWord, getAccountName());
			} else {
				MetaDbManager.getInstance(activity).updateSearchTag(
						(searchWord + "," + history), getAccountName());
			}
		} else {
			if (TextUtils.isEmpty(history)) {
				MetaDbManager.getInstance(activity).insertSearchTag(searchWord, getAccountName());
			} else {
				MetaDbManager.getInstance(activity).insertSearchTag(
						(searchWord + "," + history), getAccountName());
			}
		}

	}

	private void checkAreaUnlimited() {
		String check_Area = areaText.getText().toString();
		if (check_Area.equals("不限")) {

		}
	}

	/**
	 * Requests the areas of cityCode; areaCallback stores them and then starts the first list
	 * load.
	 */
	private void requestAreas() {
		ZJsonRequest zJson = ZJsonRequest.getDefault();
		zJson.setData(cityCode);
		HttpUtils_2.httpPost(activity, "/api/user/app/getAreaqx/", zJson,
				areaCallback);
	}

	/**
	 * onSuccess keeps only a non-empty list. onFinshed builds areaNames with no-limit first, e.g.
	 * areas A and B give no-limit, A, B, and then loads page 1, using searchNearby when a search
	 * argument exists.
	 */
	private BaseRequestCallback areaCallback = new BaseRequestCallback() {

		@Override
		public void onFinshed(int taskId, Object result) {
			super.onFinshed(taskId, result);
			if (areas != null && areas.size() > 0) {
				areaNames = new String[areas.size() + 1];
				areaNames[0] = "不限";
				for (int i = 0; i < areas.size(); i++) {
					areaNames[i + 1] = areas.get(i).getCity();
				}
			} else {
				areaNames = new String[] { "不限" };
			}
			page = 1;
			// getArguments is used without a null check here and in onCreate, so the fragment must
			// be created with an arguments bundle.
			if (getArguments().containsKey("search")) {
				searchMode = true;
				searchNearby(false);
			} else {
				if (!TextUtils.isEmpty(cityCode)) {
					request.setArea(cityCode);
				}
				if (!TextUtils.isEmpty(cityId)) {
					request.setCity_id(cityId);
				}
				requestTeachers(false);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int taskId, Object result) {
			if (result != null && result instanceof List) {
				List<AreaResponse> temp = (List<AreaResponse>) result;
				if (temp != null && temp.size() > 0) {
					areas = temp;
				}
			}
		}
	};

	/**
	 * Fetches price levels for the globally selected city; suCallBack adds them to teacherPrices.
	 */
	private void requestRecommend() {
		TeacherPriceVO teach=new TeacherPriceVO();
		teach.setArea_id(GlobalCache.getInstance().getSelectCityCode());
		ZJsonRequest zJson = ZJsonRequest.getDefault();
		zJson.setData(teach);
		zJson.setObjId("TeacherPriceVO");
		HttpUtils_2.httpPost(activity, "/api/recommend/list",
				zJson, suCallBack);
	}
	/**
	 * Each non-empty answer appends a no-limit row plus the results without clearing, e.g. 3
	 * results add 4 rows. onCreateView calls requestRecommend only once per instance.
	 */
	public BaseRequestCallback suCallBack = new BaseRequestCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int taskId, Object result) {
			List<TeacherPriceVO> temp = (List<TeacherPriceVO>) result;
			if (temp == null || temp.size() < 1) {
				return;
			}
			TeacherPriceVO t = new TeacherPriceVO();
			t.setLevel("");
			t.setNewLevel("不限");
			t.setPrice("");
			teacherPrices.add(t);
			teacherPrices.addAll(temp);

		}
	};

	/**
	 * Fixed grade list whose first entry is the no-limit grade with id 0; the subject popup treats
	 * position 0 specially, so that entry must stay first.
	 */
	private List<MetaGrade> buildGradeList() {
		List<MetaGrade> list = new ArrayList<MetaGrade>();
		MetaGrade noLimit = new MetaGrade();
		noLimit.setName("不限");
		noLimit.setId(0);

		MetaGrade primary = new MetaGrade();
		primary.setName("小学");
		primary.setId(100606);

		MetaGrade middle = new MetaGrade();
		middle.setName("初中");
		middle.setId(200303);

		MetaGrade high = new MetaGrade();
		high.setName("高中");
		high.setId(300303);

		list.add(noLimit);
		list.add(primary);
		list.add(middle);
		list.add(high);
		return list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 1001 && intent != null) {
			int id = intent.getIntExtra("value1", -1);
			int id2 = intent.getIntExtra("value2", -1);
			if (pickerType == 1) {
				List<Price> prices = GlobalCache.getPriceValuePairList();
				priceMax = prices.get(id).getPrice_max();
				priceMin = prices.get(id).getPrice_min();
				priceText.setText(prices.get(id).getName());

			} else if (pickerType == 2) {
				// Because areaNames has no-limit at index 0, a picked index i above 0 refers to
				// areas[i-1]. Example: names no-limit, A, B with id 2 give areas[1], which is B.
				// No-limit clears cityId.
				if (areaNames[id].equals("不限")) {
					cityId = "";
				} else {
					for (AreaResponse area : areas) {
						if (areaNames[id].equals(area.getCity())) {
							cityId = areas.get(id-1).getId()+"";
						}
					}
				}
				areaText.setText(areaNames[id]);
			} else if (pickerType == 3) {
				teachTypeText.setText(DataCenter.teachtype[id]);
				stype = "" + DataCenter.getInstance().getTeacherModel().get(id)
						.getId();

			} else if (pickerType == 4) {
				teachTimeText.setText(teachAgeNames[id]);
				minJAge = teachAges.get(id).getAge_min();
				maxJAge = teachAges.get(id).getAge_max();

			} else if (pickerType == 5) {
				// The first time entry clears the weekday and hour filters. Any other day uses id2
				// to pick one of that day's slots, which getsdtTime splits into start and end
				// hours.
				String p = DataCenter.time1[id];
				if (p.equals(DataCenter.time1[0])) {
					sduTimeText.setText(p);
					week = "";
					startHour = "";
					endHour = "";
				} else {
					List<String> timelist = DataCenter.getInstance().getSduTime().get(p);
					String tim = timelist.get(id2);
					sduTimeText.setText(p + "  " + tim);
					week = DataCenter.sdtDate.get(p);
					String[] times = DataCenter.getInstance().getsdtTime(tim);
					startHour = times[0];
					endHour = times[1];
				}

			} else if (pickerType == 6) {
				// Uses the same one-place offset as areas: levelNames[0] is no-limit and clears
				// level, and index i maps to teacherLevels[i-1].
				level = levelNames[id].equals("不限") ? "" : ""
						+ teacherLevels.get(id-1).getId();
				levelText.setText(levelNames[id]);
			} else if (pickerType == 7) {
				ageText.setText(ageNames[id]);
				ageMin = ages.get(id).getAge_min();
				ageMax = ages.get(id).getAge_max();
			} else if (pickerType == 8) {
				genderText.setText(DataCenter.sex[id]);
				gender = DataCenter.reSex.get(DataCenter.sex[id]);
			} else if (pickerType == 9) {
				order = ""
						+ GlobalCache.getOtherValuePairList().get(id).getId();
				sortText.setText(sortNames[id]);
			}
		}
	}

	/**
	 * pickerType is set before launch so onActivityResult can interpret the result. count 1 asks
	 * for one column; the time row asks for two columns from the same array plus the time flag.
	 */
	private OnClickListener pickerClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, SearchPickerDialog.class);
			String title = null;
			switch (v.getId()) {
			case R.id.layout_price:
				pickerType = 1;
				intent.putExtra("value1", priceNames);
				intent.putExtra("count", 1);
				title = "选择价格";
				break;
			case R.id.layout_area:
				pickerType = 2;
				intent.putExtra("value1", areaNames);
				intent.putExtra("count", 1);
				title = "选择区域";
				break;
			case R.id.layout_teachtype:
				pickerType = 3;
				intent.putExtra("value1", DataCenter.teachtype);
				intent.putExtra("count", 1);
				title = "选择教学方式";
				break;
			case R.id.layout_teachtime:
				pickerType = 4;
				intent.putExtra("value1", teachAgeNames);
				intent.putExtra("count", 1);
				title = "选择教龄";
				break;
			case R.id.layout_time:
				pickerType = 5;
				intent.putExtra("value1", DataCenter.time1);
				intent.putExtra("value2", DataCenter.time1);
				intent.putExtra("count", 2);
				intent.putExtra("time", true);
				title = "选择上课时间";
				break;
			case R.id.layout_age:
				pickerType = 7;
				intent.putExtra("value1", ageNames);
				intent.putExtra("count", 1);
				title = "选择教师年龄";
				break;
			case R.id.layout_level:
				pickerType = 6;
				intent.putExtra("value1", levelNames);
				intent.putExtra("count", 1);
				title = "选择教师等级";
				break;
			case R.id.layout_gender:
				pickerType = 8;
				intent.putExtra("value1", DataCenter.sex);
				intent.putExtra("count", 1);
				title = "选择性别";
				break;
			case R.id.layout_sort:
				pickerType = 9;
				intent.putExtra("value1", sortNames);
				intent.putExtra("count", 1);
				title = "选择排序方式";
				break;
			default:
				break;
			}
			if (title != null) {
				intent.putExtra("title", title);
			}
			startActivityForResult(intent, 1001);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stores the host activity, which every request, dialog and inflater in this class uses as
		// its context.
		this.activity = activity;
	}

	/**
	 * Cases that finish their work return directly. Only actionbar_tv and actionbar_right2 break
	 * to the shared startActivity, and default returns, so intent is never null there.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.button_call:
			Util.call(activity);
			return;
		// Opens the search screen with the current keyword and saves that keyword to history.
		case R.id.layout_title:
			Intent i = new Intent(activity, SearchActivity.class);
			i.putExtra("search", searchWord);
			startActivity(i);
			if(!TextUtils.isEmpty(searchWord)){
				saveSearchHistory();
			}
			return;
		case R.id.actionbar_tv:
			intent = new Intent(activity, SearchActivity.class);
			intent.putExtra("search", searchWord);
			break;
		// Closes the price/sort popup first, so that at most one drop-down is open at a time.
		case R.id.linearLayout_subject:
			if (pricePopup != null && pricePopup.isShowing()) {
				pricePopup.dismiss();
				pricePopup = null;
			}
			togglePopup(1, false);
			if (subjectPopup != null) {
				subjectPopup.showAsDropDown(subjectLayout);
			}
			return;
		case R.id.linearLayout_price:
			if (subjectPopup != null && subjectPopup.isShowing()) {
				subjectPopup.dismiss();
				subjectPopup = null;
			}

			togglePopup(3, true);
			if (pricePopup != null) {
				pricePopup.showAsDropDown(priceLayout);
			}
			return;
		case R.id.linearLayout_distance:

			if (subjectPopup != null && subjectPopup.isShowing()) {
				subjectPopup.dismiss();
				subjectPopup = null;
			}
			showDistancePopup();
			return;
		case R.id.layout_back:
			activity.finish();
			return;
		// Closes the filter panel, copies every pending filter into the request and runs a page-1
		// search with progress.
		case R.id.buttonfinish:
			if (distancePopup != null && distancePopup.isShowing()) {
				distancePopup.dismiss();
			}
			// 判断地区是否限制
			checkAreaUnlimited();
			fillRequest();
			page = 1;
			resetList = true;
			requestTeachers(true);
			return;
		case R.id.actionbar_right2:
			intent = new Intent(activity, BaiduMapActivity.class);
			break;
		default:
			return;
		}

		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the optional launch arguments; the request is seeded from them in hanldeParams.
		super.onCreate(savedInstanceState);

		if (getArguments().containsKey("search")) {
			searchWord = getArguments().getString("search");
		}
		if (getArguments().containsKey("history")) {
			history = getArguments().getString("history");
		}
		if (getArguments().containsKey("subjectcode")) {
			subjectCode = getArguments().getString("subjectcode");
		}
		if (getArguments().containsKey("subjectname")) {
			subjectName = getArguments().getString("subjectname");
		}
		if (getArguments().containsKey("gradecode")) {
			gradeCode = getArguments().getString("gradecode");
		}
		if (getArguments().containsKey("gradename")) {
			gradeName = getArguments().getString("gradename");
		}
		if (getArguments().containsKey("cityCode")) {
			cityCode = getArguments().getString("cityCode");
		}
		hanldeParams();

	}

	/**
	 * Keys are read exactly as spelled, including "adress". When no cityCode was passed, it falls
	 * back to the city selected globally.
	 */
	private void hanldeParams() {
		if (getArguments().containsKey("mobile")) {
			phone = getArguments().getString("mobile");
		}
		if (getArguments().containsKey("adress")) {
			address = getArguments().getString("adress");
		}
		if (getArguments().containsKey("date")) {
			doorTime = getArguments().getString("date");
		}
		if (getArguments().containsKey("temp_level")) {
			tempLevel = getArguments().getString("temp_level");
		}

		if(TextUtils.isEmpty(cityCode)){
			cityCode = GlobalCache.getInstance().getSelectCityCode();
		}
		request.setGrade(gradeCode);
		request.setSubject(subjectCode);
		request.setAddress(address);
		request.setDoor_time(doorTime);
		request.setPhone(phone);
		request.setTemp_level(tempLevel);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once; later calls return the cached root, so listeners, requests and
		// adapter are not set up again.
		if(rootView==null){
		View view = inflater.inflate(R.layout.fragment_old_search, container, false);
		cityText = (TextView) view.findViewById(R.id.tv_city);

		cityLayout = (RelativeLayout) view.findViewById(R.id.rl_city);

		view.findViewById(R.id.layout_title).setOnClickListener(this);
		searchText = (TextView) view.findViewById(R.id.actionbar_tv);
		subjectText = (TextView) view.findViewById(R.id.spinner_subject);
		priceLevelText = (TextView) view.findViewById(R.id.spinner_level);
		orderText = (TextView) view.findViewById(R.id.spinner_distance);
		listView = (XListView) view.findViewById(R.id.listview_teachers);
		mapButton = (ImageButton) view.findViewById(R.id.actionbar_right2);
		backLayout = (LinearLayout) view.findViewById(R.id.layout_back);

		subjectLayout = (RelativeLayout) view
				.findViewById(R.id.linearLayout_subject);

		priceLayout = (RelativeLayout) view
				.findViewById(R.id.linearLayout_price);

		distanceLayout = (LinearLayout) view
				.findViewById(R.id.linearLayout_distance);
		if (!TextUtils.isEmpty(searchWord)) {
			searchText.setText(searchWord);
		}
		subjectLayout.setOnClickListener(this);
		priceLayout.setOnClickListener(this);
		distanceLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		searchText.setOnClickListener(this);
		view.findViewById(R.id.imageView1).setVisibility(View.GONE);

		emptyIcon = (ImageView) view.findViewById(R.id.search_icon);
		cityText.setVisibility(View.GONE);

		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);

		view.findViewById(R.id.button_call).setOnClickListener(this);
		// Starts location updates; the request methods later read
		// LocationUtil.getCurrentLocation().
		LocationUtil.start();
		initListView();

		// This dialog covers the first load: areaCallback later calls requestTeachers or
		// searchNearby without progress, and the list callback dismisses it.
		if (NetUtil.isNetConnected(activity)) {
			showProgress();
		}
		
		// The recommend and area requests are only posted here; the list load starts when
		// areaCallback finishes, while option labels are built right away.
		requestRecommend();
		requestAreas();
		loadOptionData();
		rootView=view;
		}
		return rootView;
	}
	
	private View rootView;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(rootView!=null && rootView.getParent()!=null){
			((ViewGroup)rootView.getParent()).removeView(rootView);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	/**
	 * The geocoded city is matched to an area by substring. A page-1 reload only happens while no
	 * teachers are listed, so results already shown stay. When no area matches, or geocoding
	 * fails, the first area's city code is used; only the failure branch picks between
	 * searchNearby and requestTeachers by searchMode.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			resetList = true;
			if (result != null
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				String city = result.getAddressDetail().city;
				boolean found = false;
				for (AreaResponse area : areas) {
					if (city.contains(area.getCity())) {
						if (teachers == null || teachers.size() <= 0) {

							cityCode = area.getId() + "";
							request.setArea(area.getId() + "");
							page = 1;
							requestTeachers(true);

							cityText.setText(area.getCity());
						}
						found = true;
						break;

					}

				}
				if (!found) {
					if (teachers == null || teachers.size() <= 0) {

						cityCode = areas.get(0).getCity_code().toString();
						request.setArea(areas.get(0).getCity_code().toString());
						cityText.setText(areas.get(0).getCity());
						page = 1;
						requestTeachers(true);
					}
				}
			} else {
				if (teachers == null || teachers.size() <= 0) {

				Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
				cityCode = areas.get(0).getCity_code().toString();
				request.setArea(areas.get(0).getCity_code().toString());
				cityText.setText(areas.get(0).getCity());
				page = 1;
				if (searchMode) {
					searchNearby(true);
				} else {
					requestTeachers(true);
				}
			}
		}
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	@Override
	public void onRefresh() {
		resetList = true;
		page = 1;
		if (searchMode) {
			searchNearby(false);
		} else {
			requestTeachers(false);
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
