/*
 * Shows a pageable teacher list fetched from the server, which the user narrows by area, subject,
 * sort order and a filter panel of service type, gender and age range. The filter choices live in
 * fields that each popup writes; a confirmed choice resets page to 1, sets refreshing and calls
 * loadTeachers, which builds one request from all of those fields. The response callback appends
 * to the shared teachers list that backs the adapter, clearing it first on a refresh. Filter
 * options load by a separate request when the view is first built, and the popups restore their
 * tab's look when dismissed.
 */
package com.bu54.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.SearchActivity;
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
import com.bu54.view.Bu54PopupWindow;
import com.bu54.view.CitySelectSquarePop;
import com.bu54.view.DefectRectLineView;
import com.bu54.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师列表
 * 
 */
public class TeacherListFragment extends BaseFragment implements
		View.OnClickListener {
	private ImageView clearButton;
	private TextView searchContent;
	private RelativeLayout editLayout;

	private DefectRectLineView areaLayout;
	private DefectRectLineView typeLayout;
	private DefectRectLineView sortLayout;
	private DefectRectLineView filterLayout;

	private TextView areaText;
	private TextView typeText;
	private TextView sortText;
	private TextView filterText;

	private View rootView;
	private BaseActivity baseActivity;
	private XListView listView;

	/**
	 * Text and background colors for a tab while its popup is open (selected) and closed (normal),
	 * parsed once in onCreate.
	 */
	private int colorSelected;// 被选中的颜色
	private int colorNormal;
	private int colorBgSelected;
	private int colorBgNormal;

	private TeacherNewAdapter adapter;

	/**
	 * Shared with TeacherNewAdapter and never reassigned, so it is changed in place and followed
	 * by notifyDataSetChanged for the list to show the change.
	 */
	private List<TeacherVO> teachers = new ArrayList<TeacherVO>();
	/**
	 * Next page to request, starting at 1; onSuccess advances it only after a full page of at
	 * least 10 items arrives.
	 */
	private int page = 1;

	private List<SearchItemVO> subjects;// 学科
	private List<SearchItemVO> services;// 服务
	private List<SearchItemVO> sortItems;// 排序

	private String keyword;// 关键字匹配老师时使用
	private String areaCode;// 区域编码
	private String areaLevel;// 区域级别
	private String categoryId;// 学科id
	private String serviceType;// 服务类型
	private String sortId;// 排序id
	/**
	 * Defaults of "0" for gender and age range; the reset button in the filter panel restores
	 * these same values.
	 */
	private String gender = "0";// 老师性别
	private String techRange = "0";// 老师年龄

	/**
	 * True while a reload from page 1 is pending; onSuccess then clears the list before adding and
	 * scrolls to the top. onRefresh ignores pull-to-refresh while it is set, and onSuccess or
	 * onError clears it.
	 */
	private boolean refreshing;// 是否刷新

	/**
	 * Holds the dim background of the popup opened last; TabPopupWindow.dismiss hides whatever
	 * this field points to at that moment.
	 */
	private View searchBackground;// 选择下拉框后的背景

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity or this cast throws ClassCastException; it supplies the
		// progress dialog, resources and the context for network calls.
		baseActivity = (BaseActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		colorSelected = Color.parseColor("#50d8c0");
		colorNormal = Color.parseColor("#999999");
		colorBgSelected = Color.parseColor("#F8F8F8");
		colorBgNormal = Color.parseColor("#FFFFFF");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is cached across view recreation, so the list, filter fields and loaded data
		// survive and only the first creation inflates and loads.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_teacher, container,
					false);
			initViews();
			// 初始化排序数据
			initSortItems();
			// 加载筛选选项
			loadFilterOptions();
			// The dialog opened here is closed in onFinshed of the loadTeachers callback.
			baseActivity.showProgressDialog();
			// 加载老师数据
			page = 1;
			// Marks the first load as a refresh so the response replaces the list and scrolls to
			// the top.
			refreshing = true;
			loadTeachers();
		} else {
			// A reused view may still be attached to its old container, and a View can have only
			// one parent, so it is detached before being returned; without this the framework's
			// addView would throw IllegalStateException.
			ViewParent vp = rootView.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// 初始化视图
	private void initViews() {
		editLayout = (RelativeLayout) rootView.findViewById(R.id.layout_edit);
		searchContent = (TextView) rootView.findViewById(R.id.edittext_content);
		clearButton = (ImageView) rootView.findViewById(R.id.imageview_clean);

		areaLayout = (DefectRectLineView) rootView.findViewById(R.id.layout_area);
		typeLayout = (DefectRectLineView) rootView.findViewById(R.id.layout_type);
		sortLayout = (DefectRectLineView) rootView.findViewById(R.id.layout_sort);
		filterLayout = (DefectRectLineView) rootView.findViewById(R.id.layout_filter);

		rootView.findViewById(R.id.layout_search).setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		sortLayout.setOnClickListener(this);
		filterLayout.setOnClickListener(this);

		areaText = (TextView) rootView.findViewById(R.id.spinner_area);
		typeText = (TextView) rootView.findViewById(R.id.spinner_type);
		sortText = (TextView) rootView.findViewById(R.id.spinner_sort);
		filterText = (TextView) rootView.findViewById(R.id.spinner_filter);

		listView = (XListView) rootView.findViewById(R.id.listview);
		// Load-more stays off until a response brings a full page, where onSuccess turns it on.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(xListViewListener);

		adapter = new TeacherNewAdapter(baseActivity, teachers);
		listView.setAdapter(adapter);
		// The adapter also serves as the item click listener, so row taps are handled there.
		listView.setOnItemClickListener(adapter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Only the type and sort cases set anchor and items and fall through to
		// showSearchListPopup; every other case returns inside the switch.
		RelativeLayout anchor = null;
		List<SearchItemVO> items = null;
		switch (v.getId()) {
		case R.id.layout_area:
			// Each tab on opening gets setClick(true), selected colors and an up arrow;
			// TabPopupWindow.dismiss or the city popup's dismiss listener puts back the normal
			// colors and down arrow.
			areaLayout.setClick(true);//点击时设置此标志
			
			areaText.setTextColor(colorSelected);
			areaLayout.setBackgroundColor(colorBgSelected);
			areaText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					baseActivity.getResources().getDrawable(R.drawable.search_arrow_up),
					null);
			
			showCityPopup();
			return;
		case R.id.layout_type:
			typeLayout.setClick(true);
			typeText.setTextColor(colorSelected);
			typeLayout.setBackgroundColor(colorBgSelected);
			typeText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					baseActivity.getResources().getDrawable(R.drawable.search_arrow_up),
					null);

			anchor = typeLayout;
			// The subject list opens only once services are loaded and serviceType is set, which
			// loadFilterOptions does together on success; before that the tap restyles the tab and
			// returns without a popup.
			if (!Util.isNullOrEmpty(services) && !TextUtils.isEmpty(serviceType)) {
				items = subjects;
			} else {
				return;
			}
			break;
		case R.id.layout_sort:
			sortLayout.setClick(true);
			sortText.setTextColor(colorSelected);
			sortLayout.setBackgroundColor(colorBgSelected);
			sortText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					baseActivity.getResources().getDrawable(R.drawable.search_arrow_up),
					null);
			
			anchor = sortLayout;
			// The sort list uses the same gate on services and serviceType, although sortItems is
			// filled locally in initSortItems.
			if (!Util.isNullOrEmpty(services) && !TextUtils.isEmpty(serviceType)) {
				items = sortItems;
			} else {
				return;
			}
			break;
		case R.id.layout_search:
			// Opens the search screen with extra "type" set to 3 rather than filtering here.
			Intent intent = new Intent(baseActivity, SearchActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			return;
		case R.id.layout_filter:
			filterLayout.setClick(true);
			filterText.setTextColor(colorSelected);
			filterLayout.setBackgroundColor(colorBgSelected);
			filterText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					baseActivity.getResources().getDrawable(R.drawable.search_arrow_up),
					null);
			
			showFilterPopup();
			return;
		default:
			return;
		}

		showSearchListPopup(anchor, items);
	}

	/**
	 * 下拉框
	 * 
	 * @param anchor
	 */
	private void showSearchListPopup(final RelativeLayout anchor,
			final List<SearchItemVO> items) {
		// A null or empty list shows nothing.
		if (Util.isNullOrEmpty(items)) {
			return;
		}

		View popLayout = View.inflate(baseActivity,
				R.layout.homepage_search_list_square, null);
		// This local listView shadows the field; this.listView (the teacher list) is used below
		// only for the popup height.
		final ListView listView = (ListView) popLayout.findViewById(R.id.lv_list);
		searchBackground = popLayout.findViewById(R.id.v_search_bg);
		// Made visible for this popup; TabPopupWindow.dismiss hides it again.
		searchBackground.setVisibility(View.VISIBLE);
		final TabPopupWindow popup = new TabPopupWindow(popLayout, anchor);
		// 点击背景，取消下拉框显示
		searchBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popup.dismiss();
			}
		});
		// Focusable and outside-touchable together with a non-null background drawable let the
		// PopupWindow close on an outside touch or the back key.
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		popup.setBackgroundDrawable(new BitmapDrawable());
		// A width of -1 is MATCH_PARENT; the height copies the teacher list's measured height so
		// the popup covers the list area.
		popup.setWidth(-1);
		popup.setHeight(this.listView.getMeasuredHeight());

		final ExpertTypeSquareAdapter adapter = new ExpertTypeSquareAdapter(
				baseActivity, items);
		listView.setAdapter(adapter);

		// 处理已选中的项
		String selectedId = null;
		// The anchor's identity decides which saved id the adapter marks as selected and which
		// field a choice writes to.
		if (typeLayout == anchor) {
			selectedId = categoryId;
			adapter.setSelectId(selectedId);
		} else if (sortLayout == anchor) {
			selectedId = sortId;
			adapter.setSelectId(selectedId);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A valid choice stores its id, shows its name on the tab and reloads from page 1;
				// the popup is dismissed after any click, even when the item is not a
				// SearchItemVO.
				Object object = adapter.getItem(position);
				if (object != null && object instanceof SearchItemVO) {
					SearchItemVO adapterView = (SearchItemVO) object;

					if (typeLayout == anchor) {
						categoryId = adapterView.getSearchId();

						typeText.setText(adapterView.getSearchName());
					} else if (sortLayout == anchor) {
						sortId = adapterView.getSearchId();
						
						sortText.setText(adapterView.getSearchName());
					}

					baseActivity.showProgressDialog();
					// 加载老师数据
					page = 1;
					refreshing = true;
					loadTeachers();
				}
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
			}
		});

		// The sort popup is shifted left by the edge_distance_longer dimension in pixels; other
		// tabs drop straight below.
		if (sortLayout == anchor) {
			popup.showAsDropDown(anchor, 0 - baseActivity.getResources().
					getDimensionPixelOffset(R.dimen.edge_distance_longer), 0);
		} else {
			popup.showAsDropDown(anchor);
		}
	}

	/**
	 * 下拉选择框
	 * 
	 */
	class TabPopupWindow extends Bu54PopupWindow {

		/**
		 * Identifies which tab dismiss restores; the area tab uses CitySelectSquarePop and its own
		 * dismiss listener instead.
		 */
		private RelativeLayout anchor;

		public TabPopupWindow(View contentView, RelativeLayout popupAnchor) {
			super(contentView);
			this.anchor = popupAnchor;
		}

		@Override
		public void dismiss() {
			// The window closes first, then the tab matching anchor gets setClick(false), normal
			// colors and the down arrow.
			super.dismiss();

			if (typeLayout == anchor) {
				typeLayout.setClick(false);
				typeText.setTextColor(colorNormal);
				typeLayout.setBackgroundColor(colorBgNormal);
				typeText.setCompoundDrawablesWithIntrinsicBounds(null, null,
						baseActivity.getResources().getDrawable(R.drawable.search_arrow_d),
						null);
			} else if (sortLayout == anchor) {
				sortLayout.setClick(false);
				sortText.setTextColor(colorNormal);
				sortLayout.setBackgroundColor(colorBgNormal);
				sortText.setCompoundDrawablesWithIntrinsicBounds(null, null,
						baseActivity.getResources().getDrawable(R.drawable.search_arrow_d),
						null);
			} else if (filterLayout == anchor) {
				filterLayout.setClick(false);
				filterText.setTextColor(colorNormal);
				filterLayout.setBackgroundColor(colorBgNormal);
				filterText.setCompoundDrawablesWithIntrinsicBounds(null, null,
						baseActivity.getResources().getDrawable(R.drawable.search_arrow_d),
						null);
			}
			searchBackground.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化排序数据
	 */
	private void initSortItems() {
		// Appends without clearing, so it relies on being called once; onCreateView calls it only
		// when rootView is first built. Calling it again would list each option twice.
		if (sortItems == null) {
			sortItems = new ArrayList<SearchItemVO>();
		}

		// The first field is the sort id sent as new_sort_type, the second the label shown on the
		// tab.
		sortItems.add(new SearchItemVO("6", "智能排序"));
		sortItems.add(new SearchItemVO("5", "人气最高"));
		sortItems.add(new SearchItemVO("4", "口碑最好"));
		sortItems.add(new SearchItemVO("0", "距离最近"));
	}

	/**
	 * 城市下拉框
	 */
	private void showCityPopup() {
		// The city popup reports code, name and level; a choice stores code and level, restyles
		// the area tab and reloads from page 1.
		CitySelectSquarePop citySelect = new CitySelectSquarePop(areaLayout, areaText);
		citySelect.setHeight(listView.getMeasuredHeight());
		citySelect.setOnCitySelectListenner(new CitySelectSquarePop.CitySelectListenner() {

			@Override
			public void onCitySelect(String areaCode, String areaName,
					String areaLevel) {

				TeacherListFragment.this.areaCode = areaCode;
				TeacherListFragment.this.areaLevel = areaLevel;
				areaText.setText(areaName);
				areaText.setTextColor(colorNormal);
				areaLayout.setBackgroundColor(colorBgNormal);
				
				areaText.setCompoundDrawablesWithIntrinsicBounds(null, null,
						baseActivity.getResources().getDrawable(R.drawable.search_arrow_d),
						null);
				
				areaLayout.setBackgroundColor(colorBgNormal);

				// 加载老师数据
				baseActivity.showProgressDialog();
				page = 1;
				refreshing = true;
				loadTeachers();
			}
		});
		// Restores the area tab's normal colors and down arrow however the city popup closes.
		citySelect.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				areaText.setTextColor(colorNormal);
				areaLayout.setBackgroundColor(colorBgNormal);
				
				areaText.setCompoundDrawablesWithIntrinsicBounds(null, null,
						baseActivity.getResources().getDrawable(R.drawable.search_arrow_d),
						null);
			}
		});
		// Dropped below the layout_s view rather than below the area tab itself.
		citySelect.showAsDropDown(rootView.findViewById(R.id.layout_s));
	}

	/**
	 * 显示筛选下拉框
	 */
	private void showFilterPopup() {
		// This local filterLayout is the inflated panel and shadows the field; this.filterLayout
		// is the tab used as the popup's anchor.
		final View filterLayout = View.inflate(baseActivity,
				R.layout.layout_searchteacher_filter, null);

		final TabPopupWindow popup = new TabPopupWindow(filterLayout, this.filterLayout);

		// 服务类型
		final RadioButton type1 = (RadioButton) filterLayout.findViewById(R.id.rab_type1);
		final RadioButton type2 = (RadioButton) filterLayout.findViewById(R.id.rab_type2);
		final RadioButton type3 = (RadioButton) filterLayout.findViewById(R.id.rab_type3);
		final LinearLayout paramsLayout = (LinearLayout) filterLayout
				.findViewById(R.id.ll_params);

		// Up to three service buttons are filled from the first three services and extra services
		// are ignored. With two services, type1 and type2 are labeled and type3 is hidden.
		if (!Util.isNullOrEmpty(services)) {
			if (services.size() == 1) {
				type1.setText(services.get(0).getSearchName());
				// Each button's tag holds the service id that the group listener and
				// checkRadioButtons read back.
				type1.setTag(services.get(0).getSearchId());
				type2.setVisibility(View.GONE);
				type3.setVisibility(View.GONE);
			} else if (services.size() == 2) {
				type1.setText(services.get(0).getSearchName());
				type1.setTag(services.get(0).getSearchId());
				type2.setText(services.get(1).getSearchName());
				type2.setTag(services.get(1).getSearchId());
				type3.setVisibility(View.GONE);
			} else {
				type1.setText(services.get(0).getSearchName());
				type1.setTag(services.get(0).getSearchId());
				type2.setText(services.get(1).getSearchName());
				type2.setTag(services.get(1).getSearchId());
				type3.setText(services.get(2).getSearchName());
				type3.setTag(services.get(2).getSearchId());
			}
			// The params panel appears only when the current serviceType equals the third
			// service's id.
			if (services.size() > 2 && !TextUtils.isEmpty(serviceType)
					&& serviceType.equals(services.get(2).getSearchId())) {
				paramsLayout.setVisibility(View.VISIBLE);
			}
		}

		RadioGroup groupType = (RadioGroup) filterLayout.findViewById(R.id.group_type);
		groupType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The service id comes from the checked button's tag; an empty or null tag
						// leaves serviceType unchanged.
						String id = (String) filterLayout.findViewById(checkedId)
								.getTag();
						if (TextUtils.isEmpty(id)) {
							return;
						}

						if (!id.equals(serviceType)) {
							if (!Util.isNullOrEmpty(services) && services.size() > 2) {
								// 这些比较不会改变筛选布局
								if (id.equals(services.get(2).getSearchId())
										&& !services.get(2).getSearchId()
												.equals(serviceType)) {
								} else if (!id
										.equals(services.get(2).getSearchId())
										&& services.get(2).getSearchId()
												.equals(serviceType)) {
								} else if (id.equals(services.get(0).getSearchId())
										&& !services.get(0).getSearchId()
												.equals(serviceType)) {
								} else if (!id
										.equals(services.get(0).getSearchId())
										&& services.get(0).getSearchId()
												.equals(serviceType)) {
								}

								// Whichever branch matches, a different id becomes the new
								// serviceType.
								serviceType = id;
							} else {
								serviceType = id;
							}
						}
					}
				});

		// 老师性别
		final RadioButton sex1 = (RadioButton) filterLayout.findViewById(R.id.rab_sex1);
		final RadioButton sex2 = (RadioButton) filterLayout.findViewById(R.id.rab_sex2);
		final RadioButton sex3 = (RadioButton) filterLayout.findViewById(R.id.rab_sex3);

		RadioGroup groupSex = (RadioGroup) filterLayout.findViewById(R.id.group_sex);
		groupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Gender and age range take the checked button's tag as their value.
				gender = (String) filterLayout.findViewById(checkedId).getTag();
			}
		});

		// 老师年龄段
		final RadioButton age1 = (RadioButton) filterLayout.findViewById(R.id.rab_age1);
		final RadioButton age2 = (RadioButton) filterLayout.findViewById(R.id.rab_age2);
		final RadioButton age3 = (RadioButton) filterLayout.findViewById(R.id.rab_age3);
		final RadioButton age4 = (RadioButton) filterLayout.findViewById(R.id.rab_age4);
		final RadioButton age5 = (RadioButton) filterLayout.findViewById(R.id.rab_age5);
		RadioGroup groupAge = (RadioGroup) filterLayout.findViewById(R.id.group_age);
		groupAge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				techRange = (String) filterLayout.findViewById(checkedId).getTag();
			}
		});

		// 重置按钮
		View reset = filterLayout.findViewById(R.id.button_reset);
		// Reset restores the first service, gender "0" and age "0" and re-checks the buttons to
		// match, without reloading; the OK button does the reload.
		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 恢复默认条件
				if (!Util.isNullOrEmpty(services)) {
					serviceType = services.get(0).getSearchId();
				}
				gender = "0";
				techRange = "0";
				
				if (!TextUtils.isEmpty(serviceType)) {
					checkRadioButtons(serviceType, type1, type2, type3);
				}
				if (!TextUtils.isEmpty(gender)) {
					checkRadioButtons(gender, sex1, sex2, sex3);
				}
				if (!TextUtils.isEmpty(techRange)) {
					checkRadioButtons(techRange, age1, age2, age3, age4, age5);
				}
			}
		});

		// 确定按钮
		View ok = filterLayout.findViewById(R.id.button_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The radio listeners write the fields as soon as a button changes, so OK only
				// reloads from page 1 with them. Choices made without OK stay in the fields and
				// apply on the next load.
				baseActivity.showProgressDialog();
				// 加载老师数据
				page = 1;
				refreshing = true;
				loadTeachers();

				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
			}
		});

		// 处理保存的选项数据
		if (!TextUtils.isEmpty(serviceType)) {
			checkRadioButtons(serviceType, type1, type2, type3);
		}
		if (!TextUtils.isEmpty(gender)) {
			checkRadioButtons(gender, sex1, sex2, sex3);
		}
		if (!TextUtils.isEmpty(techRange)) {
			checkRadioButtons(techRange, age1, age2, age3, age4, age5);
		}

		// Set after the radio setup so that dismiss hides this panel's background.
		searchBackground = filterLayout.findViewById(R.id.v_search_bg);

		searchBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popup.dismiss();
			}
		});
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setWidth(-1);
		popup.setHeight(listView.getMeasuredHeight());

		// Drops below the filter tab, which is also the anchor TabPopupWindow compares against on
		// dismiss.
		popup.showAsDropDown(this.filterLayout);
	}

	/**
	 * 切换单选按钮
	 * 
	 * @param tag
	 * @param radioButtons
	 */
	private void checkRadioButtons(String tag, RadioButton... radioButtons) {
		// A button with no tag never matches. The match ignores case. Non-matching buttons are
		// unchecked explicitly, and if nothing matches, all end up unchecked.
		for (RadioButton radioButton : radioButtons) {
			// Tags must be Strings or null, since a tag of another type throws ClassCastException
			// here.
			String rabTag = (String) radioButton.getTag();
			if (tag.equalsIgnoreCase(rabTag)) {
				radioButton.setChecked(true);
			} else {
				radioButton.setChecked(false);
			}
		}
	}

	/**
	 * 加载筛选选项
	 */
	private void loadFilterOptions() {
		// The callback accepts only an ExpertPageVO result; anything else is ignored and the
		// options stay unloaded.
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setObjId("String");
		HttpUtils_2.httpPost(baseActivity, "search/expert/items",
						HttpUtils_2.SERVER_ADDRESS_CMS, request, 
						new BaseRequestCallback() {
							@Override
							public void onSuccess(int what, Object obj) {
								if (obj != null && obj instanceof ExpertPageVO) {
									ExpertPageVO expertPageVO = (ExpertPageVO) obj;

									if (expertPageVO != null) {
										// Subjects and services are replaced wholesale, and
										// serviceType is reset to the first service's id,
										// overwriting any earlier choice.
										subjects = expertPageVO.getSubjectname();
										services = expertPageVO.getServices();
										if (!Util.isNullOrEmpty(services)) {
											serviceType = services.get(0).getSearchId();
										}

										// If a subject was already chosen, its name is shown on
										// the type tab; the loop does not stop, so the last
										// matching subject's name wins.
										if (!TextUtils.isEmpty(categoryId)) {
											for (SearchItemVO subject : subjects) {
												if (categoryId.equals(subject
														.getSearchId())) {
													typeText.setText(subject
															.getSearchName());
												}
											}
										}
									}
								}
							}
						});
	}

	/**
	 * 加载老师数据
	 */
	private void loadTeachers() {
		SearchVO searchVO = new SearchVO();
		searchVO.setPage(page);
		// Every teacher request sends the fixed tag "6".
		searchVO.setTag("6");

		KeyDicVO keyDicVO = new KeyDicVO();
		keyDicVO.setKeyword(keyword);// 关键字匹配老师

		keyDicVO.setAreaCode(areaCode);// 区域编码
		keyDicVO.setAreaLevel(areaLevel);// 区域级别

		// With no area chosen, both code and level are sent as "-1", overriding the null values
		// set just above.
		if (TextUtils.isEmpty(areaCode)) {
			keyDicVO.setAreaCode("-1");// 区域编码
			keyDicVO.setAreaLevel("-1");// 区域级别
		}

		keyDicVO.setCategory(categoryId);// 学科id
		keyDicVO.setServiceType(serviceType);// 服务类型
		keyDicVO.setNew_sort_type(sortId);// 排序id

		keyDicVO.setGender(gender);// 老师性别
		keyDicVO.setTech_range_ype(techRange);// 老师年龄

		// Longitude and latitude are sent only when a current location exists, otherwise they stay
		// unset.
		if (LocationUtil.getCurrentLocation() != null) {
			keyDicVO.setLongitude(String.valueOf(LocationUtil.getCurrentLocation()
					.getLongitude()));
			keyDicVO.setLatitude(String.valueOf(LocationUtil.getCurrentLocation()
					.getLatitude()));
		}

		searchVO.setParams(keyDicVO);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(searchVO);
		HttpUtils_2.httpPost(baseActivity, "search/data",
						HttpUtils_2.SERVER_ADDRESS_CMS, request, 
						new BaseRequestCallback() {

							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(int what, Object obj) {
								// A refresh clears the old rows before adding the new page;
								// load-more keeps them and appends.
								if (refreshing) {
									teachers.clear();
								}
								// Load-more is turned off first and turned on again only for a
								// page of at least 10 items, which also advances page. Example:
								// page 1 returns 10 rows, so page becomes 2; page 2 returns 7,
								// which are appended, page stays 2 and load-more turns off.
								listView.setPullLoadEnable(false);
								if (obj != null && obj instanceof List<?>) {
									List<TeacherVO> list = (List<TeacherVO>) obj;
									if (!Util.isNullOrEmpty(list)) {
										teachers.addAll(list);
										if (list.size() >= 10) {
											listView.setPullLoadEnable(true);
											page++;
										}
									}
								}

								adapter.notifyDataSetChanged();

								// After a refresh the list scrolls to the top and the flag is
								// cleared so later pulls are accepted.
								if (refreshing) {
									listView.setSelection(0);
									refreshing = false;
								}
							}

							@Override
							public void onFinshed(int what, Object obj) {
								super.onFinshed(what, obj);
								// Closes the dialog that reloads open and stops both list
								// indicators.
								baseActivity.dismissProgressDialog();
								listView.stopRefresh();
								listView.stopLoadMore();

								rootView.findViewById(R.id.layout_null)
										.setVisibility(View.GONE);
								// The empty-state view is hidden first and shown again only when
								// no teachers are held.
								if (Util.isNullOrEmpty(teachers)) {
									rootView.findViewById(R.id.layout_null)
											.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onError(int what, String obj) {
								super.onError(what, obj);
								// Clears the flag so a later pull-to-refresh is not blocked; the
								// rows already shown are kept.
								refreshing = false;
							}
						});
	}

	private final XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Pull-to-refresh is ignored while a reload from page 1 is still pending.
			if (!refreshing) {
				page = 1;
				refreshing = true;
				loadTeachers();
			}
		}

		@Override
		public void onLoadMore() {
			// Requests the page that onSuccess already advanced, and leaves refreshing unset so
			// the rows are appended.
			loadTeachers();
		}
	};
}
