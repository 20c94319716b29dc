/*
 * Builds a teacher search screen: a header of four filter tabs (area, subject type, sort, filter)
 * above a paged list that is filled by posting search parameters to the CMS server. The filter
 * choices live in fields of SearchTeacherView, each tab's popup writes to them, and every
 * confirmed choice resets the page to 1, sets refreshing and calls loadTeachers. The subject and
 * service options arrive asynchronously from loadExpertSearchItems, so the type and sort tabs stay
 * inert until that call has stored them. DropDownPopup restores a tab's normal styling when its
 * popup closes.
 */
package com.bu54.view;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.adapter.ExpertTypeSquareAdapter;
import com.bu54.adapter.TeacherNewAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ExpertPageVO;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.SearchItemVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.vo.TeacherVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.LocationUtil;
import com.bu54.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the inflated layout and is itself the click listener for the four header tabs, so it must
 * be created before getRootView is attached to a screen.
 */
public class SearchTeacherView implements OnClickListener {

	private BaseActivity activity;

	private DefectRectLineView areaLayout, typeLayout, sortLayout,
			filterLayout;

	private TextView areaText, typeText, sortText, filterText;

	private String keyword;
	private String areaCode;
	private String areaLevel;
	private String category;
	private String selectedServiceType;
	/**
	 * Filter values that are sent on every search; "0" is the value that the reset button also
	 * restores.
	 */
	private String gender = "0", ageRange = "0";
	private String selectedSortId;

	private List<TeacherVO> teachers = new ArrayList<TeacherVO>();

	private XListView listView;
	private View rootView;

	private TeacherNewAdapter adapter;

	/**
	 * Next page to request: reset to 1 for a fresh search and incremented only after a full page
	 * of results arrives.
	 */
	private int page = 1;

	private List<SearchItemVO> subjectItems;

	private List<SearchItemVO> serviceItems;
	private List<SearchItemVO> sortItems;
	private View searchBgView;

	/**
	 * Header tab colours: the selected pair is applied when a tab is tapped, and the normal pair
	 * is restored when its popup closes or a city is picked.
	 */
	private int selectedColor, normalColor, selectedBgColor, normalBgColor;

	public SearchTeacherView(BaseActivity activity) {
		this.activity = activity;
		selectedColor = Color.parseColor("#50d8c0");
		normalColor = Color.parseColor("#999999");
		
		selectedBgColor = Color.parseColor("#F8F8F8");
		normalBgColor = Color.parseColor("#FFFFFF");
		// initViews must run first because the asynchronous callback of loadExpertSearchItems
		// writes to typeText.
		initViews();
		initSortItems();
		loadExpertSearchItems();
	}

	private void initViews() {
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.layout_search_teacher, null);
		areaLayout = (DefectRectLineView) rootView
				.findViewById(R.id.layout_area);
		typeLayout = (DefectRectLineView) rootView
				.findViewById(R.id.layout_type);
		sortLayout = (DefectRectLineView) rootView
				.findViewById(R.id.layout_sort);
		filterLayout = (DefectRectLineView) rootView
				.findViewById(R.id.layout_filter);
		areaLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		sortLayout.setOnClickListener(this);
		filterLayout.setOnClickListener(this);

		areaText = (TextView) rootView.findViewById(R.id.spinner_area);
		typeText = (TextView) rootView.findViewById(R.id.spinner_type);
		sortText = (TextView) rootView.findViewById(R.id.spinner_sort);
		filterText = (TextView) rootView.findViewById(R.id.spinner_filter);
		listView = (XListView) rootView.findViewById(R.id.listview);
		// Load-more starts disabled and is switched on only in loadTeachers once a response holds
		// at least 10 teachers.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(listViewListener);
		// The adapter wraps the teachers list itself, so adding to or clearing that list followed
		// by notifyDataSetChanged is how the rows change.
		adapter = new TeacherNewAdapter(activity, teachers);
	
		listView.setOnItemClickListener(adapter);
		listView.setAdapter(adapter);
	}

	/**
	 * Shows a single-choice list under the type or sort tab; the anchor decides which field a pick
	 * writes to and which id is pre-marked. With null or empty items it returns without showing
	 * anything.
	 */
	private void showSearchDropDown(final RelativeLayout anchor,
			List<SearchItemVO> items) {
		if (Util.isNullOrEmpty(items)) {
			return;
		}
		View contentView = View.inflate(activity,
				R.layout.homepage_search_list_square, null);
		ListView close_list = (ListView) contentView.findViewById(R.id.lv_list);
		searchBgView = contentView.findViewById(R.id.v_search_bg);

		searchBgView.setVisibility(View.VISIBLE);

		final DropDownPopup popup = new DropDownPopup(contentView, anchor);

		searchBgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popup.dismiss();
			}
		});
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		// A non-null background drawable is set so that outside touches can close the popup; the
		// full-screen size lets the shaded background view catch taps.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setWidth(LayoutParams.FILL_PARENT);
		popup.setHeight(LayoutParams.FILL_PARENT);

		final ExpertTypeSquareAdapter adapter = new ExpertTypeSquareAdapter(
				activity, items);

		close_list.setAdapter(adapter);

		// Pre-marks the current choice, so reopening the tab shows what the list is filtered by.
		if (typeLayout == anchor) {
			adapter.setSelectId(category);
		} else if (sortLayout == anchor) {
			adapter.setSelectId(selectedSortId);
		}

		close_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object objectItem = adapter.getItem(position);
				if (objectItem != null && objectItem instanceof SearchItemVO) {
					SearchItemVO item = (SearchItemVO) objectItem;
					if (typeLayout == anchor) {
						category = item.getSearchId();
						typeText.setText(item.getSearchName());
					} else if (sortLayout == anchor) {
						selectedSortId = item.getSearchId();
						sortText.setText(item.getSearchName());
					}
					// A pick starts a fresh search: page 1 with refreshing set, so the response
					// replaces the list and scrolls back to the top.
					activity.showProgressDialog();
					page = 1;
					refreshing = true;
					loadTeachers();
				}

				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
			}

		});
		if (sortLayout == anchor) {
			// The sort list is shifted left by the edge_distance_longer dimension; the other
			// anchors drop straight below.
			popup.showAsDropDown(anchor, 0 - activity.getResources()
					.getDimensionPixelOffset(R.dimen.edge_distance_longer), 0);
		} else {
			popup.showAsDropDown(anchor);
		}

	}

	/**
	 * A button with no tag never matches. Tags are compared ignoring case. All non-matching
	 * buttons are unchecked, so if no tag matches, none stays checked.
	 */
	private void checkRadioByTag(String selectId, RadioButton... buttons) {
		// selectId must be non-null because equalsIgnoreCase is called on it; each caller in this
		// class checks TextUtils.isEmpty first.
		for (RadioButton radio : buttons) {
			String tag = (String) radio.getTag();
			if (selectId.equalsIgnoreCase(tag)) {
				radio.setChecked(true);
			} else {
				radio.setChecked(false);
			}
		}
	}

	/**
	 * Appends the fixed sort options whose ids are sent as new_sort_type. The list is created only
	 * when null, so a second call would add the four entries again; the constructor calls it once.
	 */
	private void initSortItems() {
		if (sortItems == null) {
			sortItems = new ArrayList<SearchItemVO>();
		}
		sortItems.add(new SearchItemVO("6", "智能排序"));
		sortItems.add(new SearchItemVO("5", "人气最高"));
		sortItems.add(new SearchItemVO("4", "口碑最好"));
		sortItems.add(new SearchItemVO("0", "距离最近"));
	}

	/**
	 * The city popup is anchored below the layout_s view, not below the area tab itself.
	 */
	private void showCitySelectPopup() {
		CitySelectSquarePop cityPopupWindow = new CitySelectSquarePop(
				areaLayout, areaText);
		cityPopupWindow.setOnCitySelectListenner(new CitySelectSquarePop.CitySelectListenner() {

			@Override
			public void onCitySelect(String orgId, String orgName,
					String orgLevel) {
				// A picked city replaces the area code and level used by loadTeachers, restores
				// the tab's normal look, and starts a fresh page-1 search.
				areaCode = orgId;
				areaLevel = orgLevel;
				areaText.setTextColor(normalColor);
				areaLayout.setBackgroundColor(normalBgColor);
				areaText.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						activity.getResources().getDrawable(R.drawable.search_arrow_d),
						null);
				areaText.setText(orgName);
				activity.showProgressDialog();
				page = 1;
				refreshing = true;
				loadTeachers();

			}
		});

		// Dismissing without a pick only restores the tab styling; areaCode and areaLevel keep
		// their earlier values.
		cityPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				areaText.setTextColor(normalColor);
				areaLayout.setBackgroundColor(normalBgColor);
				areaText.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						activity.getResources().getDrawable(R.drawable.search_arrow_d),
						null);
			}
		});
		cityPopupWindow.showAsDropDown(rootView.findViewById(R.id.layout_s));
	}

	// 筛选老师
	private void showFilterPopup() {

		// The radio groups write to the selectedServiceType, gender and ageRange fields as soon as
		// a choice changes, so choices persist even if the popup is closed without OK; only the OK
		// button triggers a new search.
		final View contentView = View
				.inflate(activity, R.layout.layout_searchteacher_filter, null);
		final DropDownPopup popup = new DropDownPopup(contentView, filterLayout);
		final RadioButton button1 = (RadioButton) contentView
				.findViewById(R.id.rab_type1);
		final RadioButton button2 = (RadioButton) contentView
				.findViewById(R.id.rab_type2);
		final RadioButton button3 = (RadioButton) contentView
				.findViewById(R.id.rab_type3);

		// 上门时间
		final LinearLayout ll_params = (LinearLayout) contentView
				.findViewById(R.id.ll_params);

		// Fills the three service buttons from serviceItems by count: one item shows only button1,
		// two show buttons 1 and 2, and three or more use the first three, ignoring any beyond the
		// third. With no items the buttons are left as the layout defines them.
		if (!Util.isNullOrEmpty(serviceItems)) {
			if (serviceItems.size() == 1) {
				button1.setText(serviceItems.get(0).getSearchName());
				button1.setTag(serviceItems.get(0).getSearchId());
				button2.setVisibility(View.GONE);
				button3.setVisibility(View.GONE);
			} else if (serviceItems.size() == 2) {
				button1.setText(serviceItems.get(0).getSearchName());
				button1.setTag(serviceItems.get(0).getSearchId());
				button2.setText(serviceItems.get(1).getSearchName());
				button2.setTag(serviceItems.get(1).getSearchId());
				button3.setVisibility(View.GONE);
			} else {
				button1.setText(serviceItems.get(0).getSearchName());
				button1.setTag(serviceItems.get(0).getSearchId());
				button2.setText(serviceItems.get(1).getSearchName());
				button2.setTag(serviceItems.get(1).getSearchId());
				button3.setText(serviceItems.get(2).getSearchName());
				button3.setTag(serviceItems.get(2).getSearchId());
			}

			// 选中上门时，显示上门时间
			if (!TextUtils.isEmpty(selectedServiceType)) {
				// The parameters row is shown only when the current service type is the third
				// service item, e.g. with three items and selectedServiceType equal to the third
				// id.
				if (serviceItems.size() > 2
						&& selectedServiceType.equals(serviceItems.get(2).getSearchId())) {
					ll_params.setVisibility(View.VISIBLE);
				}
			}
		}

		RadioGroup group_type = (RadioGroup) contentView
				.findViewById(R.id.group_type);

		group_type
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						View rb = contentView
								.findViewById(checkedId);
						String tag = (String) rb.getTag();
						// A button whose tag is empty or null leaves selectedServiceType
						// unchanged.
						if (TextUtils.isEmpty(tag)) {
							return;
						}

						if (!tag.equals(selectedServiceType)) {
							// switching the service type leaves the params row as it is
							if (!Util.isNullOrEmpty(serviceItems)
									&& serviceItems.size() > 2) {
								if (tag.equals(serviceItems.get(2)
										.getSearchId())
										&& !serviceItems
												.get(2)
												.getSearchId()
												.equals(selectedServiceType)) {
								} else if (!tag
										.equals(serviceItems.get(2)
												.getSearchId())
										&& serviceItems.get(2)
												.getSearchId()
												.equals(selectedServiceType)) {
								} else if (tag.equals(serviceItems.get(0)
										.getSearchId())
										&& !serviceItems
												.get(0)
												.getSearchId()
												.equals(selectedServiceType)) {
								} else if (tag.equals(serviceItems.get(0)
										.getSearchId())
										&& serviceItems
												.get(0)
												.getSearchId()
												.equals(selectedServiceType)) {
								}
							}
							// The new tag is stored at once; nothing here reloads the list.
							selectedServiceType = tag;
						}
					}
				});

		final RadioButton rab_sex1 = (RadioButton) contentView
				.findViewById(R.id.rab_sex1);
		final RadioButton rab_sex2 = (RadioButton) contentView
				.findViewById(R.id.rab_sex2);
		final RadioButton rab_sex3 = (RadioButton) contentView
				.findViewById(R.id.rab_sex3);

		RadioGroup group_sex = (RadioGroup) contentView
				.findViewById(R.id.group_sex);
		group_sex.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String tag = (String) contentView
						.findViewById(checkedId).getTag();
				// The checked button's tag becomes the gender value sent with the search, so each
				// sex button needs a string tag.
				gender = tag;
			}
		});

		final RadioButton rab_age1 = (RadioButton) contentView
				.findViewById(R.id.rab_age1);
		final RadioButton rab_age2 = (RadioButton) contentView
				.findViewById(R.id.rab_age2);
		final RadioButton rab_age3 = (RadioButton) contentView
				.findViewById(R.id.rab_age3);
		final RadioButton rab_age4 = (RadioButton) contentView
				.findViewById(R.id.rab_age4);
		final RadioButton rab_age5 = (RadioButton) contentView
				.findViewById(R.id.rab_age5);

		final RadioGroup group_age = (RadioGroup) contentView
				.findViewById(R.id.group_age);
		group_age.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String tag = (String) contentView
						.findViewById(checkedId).getTag();
				// Same pattern for the age range: the tag of the checked button is what
				// loadTeachers sends as the range type.
				ageRange = tag;
			}
		});

		View btn_reset = contentView.findViewById(R.id.button_reset);
		View btn_ok = contentView.findViewById(R.id.button_ok);

		btn_reset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reset returns to the defaults, meaning the first service item plus "0" for
				// gender and age, then re-checks the matching buttons. It does not reload the
				// list; that still needs OK.
				if (!Util.isNullOrEmpty(serviceItems)) {
					selectedServiceType = serviceItems.get(0).getSearchId();
				}
				gender = "0";
				ageRange = "0";
				if (!TextUtils.isEmpty(selectedServiceType)) {
					checkRadioByTag(selectedServiceType, button1, button2,
							button3);
				}

				if (!TextUtils.isEmpty(gender)) {
					checkRadioByTag(gender, rab_sex1, rab_sex2, rab_sex3);
				}

				if (!TextUtils.isEmpty(ageRange)) {
					checkRadioByTag(ageRange, rab_age1, rab_age2, rab_age3,
							rab_age4, rab_age5);
				}
			}
		});

		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a fresh page-1 search with whatever filter values the fields now hold,
				// then closes the popup.
				activity.showProgressDialog();
				page = 1;
				refreshing = true;
				loadTeachers();

				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
			}
		});

		// Marks the buttons that match the stored values, so reopening the popup shows the
		// previous choices.
		if (!TextUtils.isEmpty(selectedServiceType)) {
			checkRadioByTag(selectedServiceType, button1, button2, button3);
		}

		if (!TextUtils.isEmpty(gender)) {
			checkRadioByTag(gender, rab_sex1, rab_sex2, rab_sex3);
		}

		if (!TextUtils.isEmpty(ageRange)) {
			checkRadioByTag(ageRange, rab_age1, rab_age2, rab_age3, rab_age4,
					rab_age5);
		}
		// searchBgView is a shared field: it is overwritten by whichever popup was built last, and
		// DropDownPopup.dismiss hides that one.
		searchBgView = contentView.findViewById(R.id.v_search_bg);
		searchBgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popup.dismiss();
			}
		});
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setWidth(LayoutParams.FILL_PARENT);
		// Unlike the drop-down lists, the filter popup is only as tall as the list's measured
		// height.
		popup.setHeight(listView.getMeasuredHeight());
		popup.showAsDropDown(filterLayout);
	}

	/**
	 * Fetches the subject and service options. On success it stores both lists, defaults the
	 * service type to the first service id, and, if a category was already set, shows that
	 * subject's name on the type tab.
	 */
	private void loadExpertSearchItems() {

		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setObjId("String");
		HttpUtils_2.httpPost(activity, "search/expert/items",
				HttpUtils_2.SERVER_ADDRESS_CMS, request,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int status, final Object object) {
						if (object != null && object instanceof ExpertPageVO) {
							ExpertPageVO zListData = (ExpertPageVO) object;
							if (zListData != null) {
								subjectItems = zListData.getSubjectname();
								serviceItems = zListData.getServices();
								if (!Util.isNullOrEmpty(serviceItems)) {
									selectedServiceType = serviceItems.get(0)
											.getSearchId();
								}
								if (!TextUtils.isEmpty(category)) {
									// The category match uses the subject's search id; when no id
									// matches, the type text is left unchanged.
									for (SearchItemVO vo : subjectItems) {
										if (category.equals(vo.getSearchId())) {
											typeText.setText(vo.getSearchName());
										}
									}
								}
							}
						}
					}
				});
	}

	/**
	 * True while a fresh search is pending: its success clears the old rows and scrolls to the
	 * top, and onRefresh ignores pulls while it is set. Success and error both clear it.
	 */
	private boolean refreshing;

	/**
	 * Posts the current page and all filter fields to search/data. With no area chosen, both area
	 * code and level are sent as "-1", and coordinates are added only when LocationUtil has a
	 * current location.
	 */
	private void loadTeachers() {
		SearchVO searchVO = new SearchVO();
		searchVO.setPage(page);
		searchVO.setTag("6");
		KeyDicVO dic = new KeyDicVO();
		dic.setKeyword(keyword);
		dic.setAreaCode(areaCode);
		dic.setAreaLevel(areaLevel);
		if (TextUtils.isEmpty(areaCode)) {
			dic.setAreaCode("-1");
			dic.setAreaLevel("-1");
		}
		dic.setCategory(category);
		dic.setServiceType(selectedServiceType);
		dic.setNew_sort_type(selectedSortId);
		dic.setGender(gender);
		dic.setTech_range_ype(ageRange);
		if (LocationUtil.getCurrentLocation() != null) {
			dic.setLongitude(String.valueOf(LocationUtil.getCurrentLocation()
					.getLongitude()));
			dic.setLatitude(String.valueOf(LocationUtil.getCurrentLocation()
					.getLatitude()));
		}
		searchVO.setParams(dic);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(searchVO);
		HttpUtils_2.httpPost(activity, "search/data",
				HttpUtils_2.SERVER_ADDRESS_CMS, request,
				new BaseRequestCallback() {

					@Override
					public void onError(int status, String desc) {
						// On error the flag is cleared but the existing rows are kept.
						super.onError(status, desc);
						refreshing = false;
					}

					@Override
					public void onFinshed(int status, Object object) {
						super.onFinshed(status, object);
						// Hides the progress dialog, ends both pull states, and shows the
						// layout_null view only when the teachers list is empty at that point.
						activity.dismissProgressDialog();
						listView.stopRefresh();
						listView.stopLoadMore();
						rootView.findViewById(R.id.layout_null).setVisibility(
								View.GONE);
						if (Util.isNullOrEmpty(teachers)) {
							rootView.findViewById(R.id.layout_null)
									.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onSuccess(int status, Object object) {
						// Load-more is turned off first and turned back on only for a full batch.
						// For example, page 1 returning 10 teachers enables load-more and sets
						// page to 2, while 7 teachers leaves page at 1 with load-more off.
						if (refreshing) {
							teachers.clear();
						}
						listView.setPullLoadEnable(false);
						if (object != null && object instanceof List) {
							// The response object is cast to a list of TeacherVO without checking
							// its elements.
							List<TeacherVO> items = (List<TeacherVO>) object;
							if (!Util.isNullOrEmpty(items)) {
								teachers.addAll(items);
								if (items.size() >= 10) {
									listView.setPullLoadEnable(true);
									page++;
								}

							}
						}
						adapter.notifyDataSetChanged();
						if (refreshing) {
							listView.setSelection(0);
							refreshing = false;
						}

					}
				});
	}

	/**
	 * 生成一个实例
	 */
	public static SearchTeacherView newInstance(BaseActivity activity) {
		return new SearchTeacherView(activity);
	}

	/**
	 * Refreshes even when refresh is false if the keyword differs, ignoring case, or if no
	 * teachers are loaded yet. On the first call this.keyword is null, so equalsIgnoreCase returns
	 * false and a search runs. keyword must be non-null because equalsIgnoreCase is called on it.
	 */
	public void doRequest(String keyword, boolean refresh) {
		if (!refresh) {
			if (!keyword.equalsIgnoreCase(this.keyword)
					|| Util.isNullOrEmpty(teachers)) {
				refresh = true;
			}
		}
		if (refresh) {
			this.keyword = keyword;
			activity.showProgressDialog();
			page = 1;
			refreshing = true;
			loadTeachers();
		}
	}

	public View getRootView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Each tab is highlighted first; the matching popup then restores the normal look when it
		// closes.
		switch (v.getId()) {
			case R.id.layout_area:
				areaLayout.setClick(true);
				areaText.setTextColor(selectedColor);
				areaLayout.setBackgroundColor(selectedBgColor);
				areaText.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						activity.getResources().getDrawable(R.drawable.search_arrow_up),
						null);
				showCitySelectPopup();
				break;
			case R.id.layout_type:
				typeLayout.setClick(true);
				typeText.setTextColor(selectedColor);
				typeLayout.setBackgroundColor(selectedBgColor);
				typeText.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						activity.getResources().getDrawable(R.drawable.search_arrow_up),
						null);
				// The type and sort lists open only after loadExpertSearchItems has stored service
				// items and a default service type; until then the tab is highlighted but no
				// drop-down appears.
				if (Util.isNullOrEmpty(serviceItems) ||TextUtils.isEmpty(selectedServiceType)) {
					return;
				}
				showSearchDropDown(typeLayout, subjectItems);
				break;

			case R.id.layout_sort:
				sortLayout.setClick(true);
				sortText.setTextColor(selectedColor);
				sortLayout.setBackgroundColor(selectedBgColor);
				sortText.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						activity.getResources().getDrawable(R.drawable.search_arrow_up),
						null);
				if (Util.isNullOrEmpty(serviceItems) ||TextUtils.isEmpty(selectedServiceType)) {
					return;
				}
				showSearchDropDown(sortLayout, sortItems);
				break;

			case R.id.layout_filter:
				filterLayout.setClick(true);
				filterText.setTextColor(selectedColor);
				filterLayout.setBackgroundColor(selectedBgColor);
				filterText.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						activity.getResources().getDrawable(R.drawable.search_arrow_up),
						null);
				showFilterPopup();
				break;
		}
	}

	/**
	 * Pull-to-refresh restarts at page 1 unless a fresh search is already pending. Load-more
	 * reuses the current page, which the last full batch has already advanced, and leaves
	 * refreshing false so the results are appended.
	 */
	private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			if (!refreshing) {
				page = 1;
				refreshing = true;
				loadTeachers();
			}
		}
		
		@Override
		public void onLoadMore() {
			loadTeachers();
		}
	};

	/**
	 * Popup that remembers the tab it was opened from, so that dismiss, whether from a pick, OK, a
	 * tap on the background or an outside touch, restores that tab's styling.
	 */
	class DropDownPopup extends Bu54PopupWindow {
		private RelativeLayout anchorView;

		public DropDownPopup(View contentView, final RelativeLayout anchor) {
			super(contentView);
			anchorView = anchor;
		}

		@Override
		public void dismiss() {
			super.dismiss();
			if (typeLayout == anchorView) {
				typeLayout.setClick(false);
				typeText.setTextColor(normalColor);
				typeLayout.setBackgroundColor(normalBgColor);
				typeText.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						activity.getResources().getDrawable(R.drawable.search_arrow_d),
						null);
			} else if (sortLayout == anchorView) {
				sortLayout.setClick(false);
				sortText.setTextColor(normalColor);
				sortLayout.setBackgroundColor(normalBgColor);
				sortText.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						activity.getResources().getDrawable(R.drawable.search_arrow_d),
						null);

			} else if (filterLayout == anchorView) {
				filterLayout.setClick(false);
				filterText.setTextColor(normalColor);
				filterLayout.setBackgroundColor(normalBgColor);
				filterText.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						activity.getResources().getDrawable(R.drawable.search_arrow_d),
						null);
			}
			// Hides the background view of the popup built most recently, which is the one this
			// popup shows when only one is open.
			searchBgView.setVisibility(View.GONE);
		}

	}
}
