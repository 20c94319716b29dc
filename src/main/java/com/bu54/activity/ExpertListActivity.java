/*
 * Searches experts by keyword, area, category, service and sort order and shows them in a
 * pull-to-refresh, paged list. onCreate binds the views and applies the optional "category" and
 * "keyword" extras. It then fetches the filter choices through suCallBack and loads the first
 * page. Every filter change resets paging and calls loadExperts, which sends one search/data
 * request at a time built from the current filter fields. seachCallBack appends each page to
 * teachers and hands the list to the adapter. The loading and staleResponse flags make a change
 * made during a pending request reload with the latest filters rather than show an outdated page.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.ExpertAdapter;
import com.bu54.adapter.ExpertTypeAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ExpertPageVO;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.SearchItemVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.vo.TeacherVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.TimeUtil;
import com.bu54.util.Util;
import com.bu54.view.CitySelectPopupWindow;
import com.bu54.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ExpertListActivity extends BaseActivity implements
        View.OnClickListener {

    private XListView listView;
    private ExpertAdapter adapter;
    private EditText keywordInput;
    private TextView areaView, typeView, serviceView, sortView;
    private RelativeLayout areaLayout, typeLayout, serviceLayout, sortLayout;
    /**
     * Accumulated results of all pages loaded so far; cleared by resetList or by a refresh
     * response, and handed to the adapter after each request.
     */
    private List<TeacherVO> teachers = new ArrayList<TeacherVO>();
    /**
     * Filter choices from search/expert/items; they stay null until suCallBack has run.
     */
    private List<SearchItemVO> categories, services, sorts;
    /**
     * Set by pull-to-refresh so the next successful response replaces the list instead of
     * appending to it; the old rows stay visible until then.
     */
    private boolean refreshing;
    /**
     * Next page to request, starting at 1; it only advances after a full page of 10 arrives.
     */
    private int page = 1;
    /**
     * Current filter values read by buildSearchParams; empty or null ones are left out of the
     * request.
     */
    private String areaLevel, areaCode, category, serviceType, sortType,
            keyword;
    /**
     * True while a search/data request is pending. Only one is sent at a time.
     */
    private boolean loading;
    /**
     * Set when a new load is asked for while one is pending. The pending response is then
     * dropped and the load runs again with the current filters.
     */
    private boolean staleResponse;
    private CitySelectPopupWindow citySelectPopup;

    private final XListView.IXListViewListener xListListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // Refresh restarts at page 1 but leaves teachers in place; onSuccess clears it when
            // the new first page arrives.
            page = 1;
            refreshing = true;
            listView.setRefreshTime(TimeUtil
                    .getChatTime(System.currentTimeMillis()));
            loadExperts();
        }

        @Override
        public void onLoadMore() {
            // Load-more reuses page, which onSuccess already advanced after the last full page.
            loadExperts();
        }

    };

    private void showPopup(final RelativeLayout anchorView,
                           List<SearchItemVO> dataList) {
        View v = View.inflate(this, R.layout.homepage_search_list, null);
        ListView listView = (ListView) v.findViewById(R.id.lv_list);
        final PopupWindow popupWindow = new PopupWindow(v);
        // The sort list is wider than its anchor by edge_distance_longer and is shifted left by
        // the same amount when shown, so it extends leftward. The other lists are 2 pixels
        // narrower than their anchor.
        if (sortLayout == anchorView) {
            listView.getLayoutParams().width = anchorView.getWidth()
                    + getResources().getDimensionPixelOffset(R.dimen.edge_distance_longer);
        } else {
            listView.getLayoutParams().width = anchorView.getWidth() - 2;
        }

        // Being focusable and outside-touchable with a background drawable lets a tap outside
        // close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(anchorView.getWidth()
                + getResources().getDimensionPixelOffset(R.dimen.edge_distance_longer));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        final ExpertTypeAdapter popAdapter = new ExpertTypeAdapter(
                ExpertListActivity.this, dataList);
        listView.setAdapter(popAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Object obj = popAdapter.getItem(position);
                if (obj != null && obj instanceof SearchItemVO) {
                    SearchItemVO vo = (SearchItemVO) obj;
                    // Which filter the chosen item sets is decided by which anchor layout opened
                    // the popup; the area filter goes through the city popup instead.
                    if (typeLayout == anchorView) {
                        category = vo.getSearchId();
                        typeView.setText(vo.getSearchName());
                    } else if (serviceLayout == anchorView) {
                        serviceType = vo.getSearchId();
                        serviceView.setText(vo.getSearchName());
                    } else if (sortLayout == anchorView) {
                        sortType = vo.getSearchId();
                        sortView.setText(vo.getSearchName());
                    }
                    // A new filter value clears the results and restarts at page 1 before
                    // reloading.
                    resetList();
                    showProgressDialog();
                    loadExperts();

                }
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        if (sortLayout == anchorView) {
            popupWindow.showAsDropDown(anchorView, 0 - getResources().getDimensionPixelOffset(R.dimen.edge_distance_longer), 0);

        } else {
            popupWindow.showAsDropDown(anchorView);
        }
    }

    private void initViews() {
        keywordInput = (EditText) findViewById(R.id.edittext_content);
        areaView = (TextView) findViewById(R.id.spinner_area);
        typeView = (TextView) findViewById(R.id.spinner_type);
        serviceView = (TextView) findViewById(R.id.spinner_service);
        sortView = (TextView) findViewById(R.id.spinner_sort);
        areaLayout = (RelativeLayout) findViewById(R.id.layout_area);
        typeLayout = (RelativeLayout) findViewById(R.id.layout_type);
        serviceLayout = (RelativeLayout) findViewById(R.id.layout_service);
        sortLayout = (RelativeLayout) findViewById(R.id.layout_sort);
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.buttonsearch).setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(xListListener);
        listView.setRefreshTime(TimeUtil
                .getChatTime(System.currentTimeMillis()));
        adapter = new ExpertAdapter(this);
        listView.setOnItemClickListener(adapter);
        listView.setAdapter(adapter);

        // Keyword follows every edit as typed, so refreshes and filter changes use the current
        // text even before search is pressed. An emptied field sends no keyword.
        keywordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString();
            }
        });

        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs the same search as the search button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchByKeyword();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Must run after initViews, since setting the keyword text needs keywordInput. That setText
     * also fires the watcher, which stores the same keyword again.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("category")) {
            category = intent.getStringExtra("category");
        }
        if (intent.hasExtra("keyword")) {
            keyword = intent.getStringExtra("keyword");
            keywordInput.setText(keyword);
            keywordInput.setSelection(keyword.length());
        }
    }

    private void searchByKeyword() {
        // Trimmed input replaces keyword; blank input only shows a toast and keeps the current
        // results.
        String input = keywordInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            Toast.makeText(this, "请输入关键字搜索", Toast.LENGTH_SHORT).show();
            return;
        }
        keyword = input;
        resetList();
        showProgressDialog();
        loadExperts();
    }

    private void resetList() {
        teachers.clear();
        page = 1;
    }

    private void showCitySelect() {
        // The city popup and its listener are created once and reused. Each selection stores the
        // code, level and name, then reloads from page 1.
        if (citySelectPopup == null) {
            citySelectPopup = new CitySelectPopupWindow();
            citySelectPopup
                    .setOnCitySelectListenner(new CitySelectPopupWindow.CitySelectListenner() {

                        @Override
                        public void onCitySelect(String cityCode,
                                                 String cityName, String level) {
                            areaCode = cityCode;
                            areaLevel = level;
                            areaView.setText(cityName);
                            resetList();
                            showProgressDialog();
                            loadExperts();
                        }
                    });
        }
        citySelectPopup.showAsDropDown(findViewById(R.id.layout_s));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expertlist);
        initViews();
        readIntentExtras();
        loadSearchItems();
        showProgressDialog();
        loadExperts();
    }

    private void loadSearchItems() {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setObjId("String");
        HttpUtils_2.httpPost(ExpertListActivity.this,
                "search/expert/items", HttpUtils_2.SERVER_ADDRESS_CMS,
                request, suCallBack);
    }

    private void loadExperts() {
        // A call made while a request is pending only marks that response as stale. onFinshed then
        // runs this load again with the filters current at that moment, so at most one request is
        // in flight.
        if (loading) {
            staleResponse = true;
            return;
        }
        loading = true;
        ZJsonRequest request = ZJsonRequest.getDefault();
        SearchVO vo = new SearchVO();
        vo.setPage(page);
        // Page size 10 matches the full-page check in seachCallBack.onSuccess, which decides
        // whether more pages exist.
        vo.setPageSize(10);
        vo.setTag("4");
        vo.setParams(buildSearchParams());
        request.setData(vo);
        HttpUtils_2.httpPost(ExpertListActivity.this,
                "search/data", HttpUtils_2.SERVER_ADDRESS_CMS,
                request,
                seachCallBack);
    }

    private KeyDicVO buildSearchParams() {
        KeyDicVO vo = new KeyDicVO();
        if (!TextUtils.isEmpty(keyword)) {
            vo.setKeyword(keyword);
        }
        if (!TextUtils.isEmpty(areaCode)) {
            vo.setAreaCode(areaCode);
            // The area level is sent only together with an area code. Example: category "3" with
            // every other field empty yields params with only the category set.
            if (!TextUtils.isEmpty(areaLevel)) {
                vo.setAreaLevel(areaLevel);
            }
        }
        if (!TextUtils.isEmpty(category)) {
            vo.setCategory(category);
        }
        if (!TextUtils.isEmpty(serviceType)) {
            vo.setServiceType(serviceType);
        }
        if (!TextUtils.isEmpty(sortType)) {
            vo.setSortType(sortType);
        }
        return vo;
    }

    public BaseRequestCallback suCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int code, Object result) {
            if (result != null && result instanceof ExpertPageVO) {
                ExpertPageVO vo = (ExpertPageVO) result;
                if (vo != null) {
                    categories = vo.getCategories();
                    services = vo.getServices();
                    sorts = vo.getSorts();
                    // A category from the launching intent gets its label only now, by matching
                    // its id against the fetched categories.
                    if (!TextUtils.isEmpty(category)) {
                        for (SearchItemVO vo2 : categories) {
                            if (category.equals(vo2.getSearchId())) {
                                typeView.setText(vo2.getSearchName());
                            }
                        }
                    }
                }
            }
        }
    };

    public BaseRequestCallback seachCallBack = new BaseRequestCallback() {

        @Override
        public void onError(int errcode, String errmsg) {
            super.onError(errcode, errmsg);
        }

        @Override
        public void onFinshed(int code, Object result) {
            super.onFinshed(code, result);
            // Clearing loading first lets the rerun below start a new request.
            loading = false;
            // When a newer load was asked for, this response is discarded and the load repeats
            // with the current filters. The progress dialog and refresh indicators stay up until
            // that rerun finishes.
            if (staleResponse) {
                staleResponse = false;
                loadExperts();
                return;
            }
            dismissProgressDialog();
            listView.stopRefresh();
            listView.stopLoadMore();
            adapter.setList(teachers);
            findViewById(R.id.layout_null).setVisibility(View.GONE);
            // The empty-state view is shown only when no experts have been collected at all.
            if (Util.isNullOrEmpty(teachers)) {
                findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(int code, Object result) {
            // A stale response is ignored, so the list never mixes results from old and new
            // filters.
            if (staleResponse) {
                return;
            }
            if (refreshing) {
                teachers.clear();
                refreshing = false;
            }
            if (result != null && result instanceof List) {
                List<TeacherVO> list = (List<TeacherVO>) result;
                if (!Util.isNullOrEmpty(list)) {
                    teachers.addAll(list);
                    // A full page of 10 enables pull-to-load and moves to the next page, while a
                    // shorter page disables it. Example: 10 items on page 1 set page to 2, then 4
                    // items leave page at 2 and stop further loading. An empty or missing list
                    // changes neither.
                    if (list.size() >= 10) {
                        listView.setPullLoadEnable(true);
                        page++;
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                }
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_area:
                showCitySelect();
                break;
            case R.id.layout_type:
                showPopup(typeLayout, categories);
                break;
            case R.id.layout_service:
                showPopup(serviceLayout, services);
                break;
            case R.id.layout_sort:
                showPopup(sortLayout, sorts);
                break;
            case R.id.layout_back:
                finish();
                break;
            case R.id.buttonsearch:
                searchByKeyword();
                break;
            default:
                break;
        }
    }

}
