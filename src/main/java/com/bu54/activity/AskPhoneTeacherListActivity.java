/*
 * Lists phone-consultation teachers from a paged server search, filtered by area, category and
 * sort order. onCreate wires the list and the city popup, requests the category and sort options,
 * and loads the first page. Every filter change goes through searchFirstPage, which resets paging
 * and increments searchSeq. loadNextPage appends further 20-item pages when the user pulls up, and
 * drops any response whose captured sequence no longer matches searchSeq. The teachers list is
 * shared with the adapter and changed in place, so every change ends with notifyDataSetChanged
 * through updateTeacherList.
 */
package com.bu54.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.AskPhoneExpertAdapter;
import com.bu54.adapter.ExpertTypeAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ExpertPageVO;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.SearchItemVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.vo.TeacherVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.CitySelectPopupWindow;
import com.bu54.view.CustomTitle;
import com.bu54.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话问答老师列表
 */
public class AskPhoneTeacherListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	
    private CustomTitle customTitle;

    private View areaLayout; // 选择地区
    private View typeLayout; // 课程类型
    private View sortLayout; // 排序

    private TextView areaText;
    private TextView typeText;
    private TextView sortText;

    private XListView listView; // 老师列表
    private CitySelectPopupWindow cityPopup;//选择地区弹框
    private List<SearchItemVO> categories;//课程类型
    private List<SearchItemVO> sorts;//排序

    protected String mCityLevel;
    private String areaCode;
    private String categoryId;
    private String sortId;

    private AskPhoneExpertAdapter expertAdapter;
    private View emptyView;

    private int pageNumber = 1;
    private int searchSeq;

    private List<TeacherVO> teachers = new ArrayList<TeacherVO>();
    
    /**
     * Fills categories and sorts from the search/expert/items response, and ignores any other
     * payload. Until that request succeeds both stay null, and the type or sort popup is then
     * given null items.
     */
    public BaseRequestCallback suCallBack=new BaseRequestCallback() {
        @Override
        public void onSuccess(int action, Object data) {
            if(data != null && data instanceof ExpertPageVO) {
                ExpertPageVO expertPageVO = (ExpertPageVO) data;
                if(expertPageVO != null) {
                    categories = expertPageVO.getCategories();
                    sorts = expertPageVO.getSorts();
                }
            }
        }

    };

    /**
     * 显示筛选框
     * 
     * @param view
     * @param data
     */
    private void showFilterPopup(final View view, final List<SearchItemVO> data) {
        View content = View.inflate(this, R.layout.homepage_search_list, null);
        ListView listView = (ListView) content.findViewById(R.id.lv_list);
        // The popup is always as wide as its anchor. The inner list is full width only under the
        // sort anchor and 2 pixels narrower under the others.
        if(sortLayout == view) {
            listView.getLayoutParams().width = view.getWidth();
        }else{
            listView.getLayoutParams().width = view.getWidth() - 2;
        }
        // Focusable, outside-touchable and a background drawable together let a tap outside close
        // the popup.
        final PopupWindow pop = new PopupWindow(content);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.update();
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setWidth(view.getWidth());
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        final ExpertTypeAdapter expertTypeAdapter = new ExpertTypeAdapter(this, data);
        listView.setAdapter(expertTypeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int index, long itemId) {
                Object object = expertTypeAdapter.getItem(index);
                if(object != null && object instanceof SearchItemVO) {
                    SearchItemVO searchItemVO = (SearchItemVO) object;
                    // The anchor view's identity decides which filter the chosen item sets. Either
                    // way the search restarts from page 1 with the current filters.
                    if(typeLayout == view) {
                        categoryId = searchItemVO.getSearchId();
                        typeText.setText(searchItemVO.getSearchName());
                    }else if(sortLayout == view) {
                        sortId = searchItemVO.getSearchId();
                        sortText.setText(searchItemVO.getSearchName());
                    }
                    teachers.clear();
                    pageNumber = 1;
                    searchFirstPage();
                }
                // The popup closes even when the clicked item is not a SearchItemVO.
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
        pop.showAsDropDown(view);
    }
    
    private void requestSearchItems() {
        ZJsonRequest req= ZJsonRequest.getDefault();
        String objId="String";
        req.setObjId(objId);
        HttpUtils_2.httpPost(this, "search/expert/items", HttpUtils_2.SERVER_ADDRESS_CMS, req, suCallBack);
    }
    
    /**
     * Incrementing searchSeq invalidates any next-page request still in flight. The progress
     * dialog shown here is closed in onFinshed.
     */
    private void searchFirstPage() {
        pageNumber = 1;
        teachers.clear();
        searchSeq++;
        showProgressDialog();
        ZJsonRequest req= ZJsonRequest.getDefault();
        SearchVO searchVO = new SearchVO();
        searchVO.setPage(pageNumber);
        searchVO.setPageSize(20);
        searchVO.setTag("1");
        searchVO.setParams(buildSearchParams());
        req.setData(searchVO);
        HttpUtils_2.httpPost(this, "search/data",HttpUtils_2.SERVER_ADDRESS_CMS, req, new BaseRequestCallback(){
            
            @Override
            public void onFinshed(int action, Object obj) {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(int action, Object data) {
                if(data != null) {
                    // A full page of 20 suggests more may exist, so pull-up loading is enabled.
                    // For example, 20 rows moves pageNumber from 1 to 2 and enables loading, while
                    // 13 rows disables it. Null data also disables loading, and the list still
                    // updates so the empty view can show.
                    ArrayList<TeacherVO> teacherArr = (ArrayList<TeacherVO>) data;
                    pageNumber++;
                    teachers.addAll(teacherArr);
                    if(teacherArr.size() >= 20) {
                        listView.setPullLoadEnable(true);
                    }else{
                        listView.setPullLoadEnable(false);
                    }
                }else {
                    listView.setPullLoadEnable(false);
                }
                updateTeacherList();
            }
        });
    }
    
    private void loadNextPage() {
        // Captures the search generation at request time so the callback can detect that the
        // filters changed meanwhile.
        final int seq = searchSeq;
        ZJsonRequest req= ZJsonRequest.getDefault();
        SearchVO searchVO = new SearchVO();
        searchVO.setPage(pageNumber);
        searchVO.setPageSize(20);
        searchVO.setTag("1");
        searchVO.setParams(buildSearchParams());
        req.setData(searchVO);
        HttpUtils_2.httpPost(this, "search/data",HttpUtils_2.SERVER_ADDRESS_CMS, req, new BaseRequestCallback(){
            
            @Override
            public void onFinshed(int action, Object obj) {
               
            }

            @Override
            public void onSuccess(int action, Object data) {
                // A filter change after this request incremented searchSeq, so these rows belong
                // to the old filters and are discarded.
                if(seq != searchSeq) {
                    return;
                }
                if(data != null) {
                    ArrayList<TeacherVO> teacherArr = (ArrayList<TeacherVO>) data;
                    pageNumber++;
                    teachers.addAll(teacherArr);
                    // On null data the list is left as is, and only further loading is turned off.
                    updateTeacherList();
                    if(teacherArr.size() >= 20) {
                        listView.setPullLoadEnable(true);
                        return;
                    }
                }
                listView.setPullLoadEnable(false);
            }
        });
    }


    /**
     * Pull-to-refresh is disabled in onCreate, so this is never expected to do work.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    private void updateTeacherList() {
        expertAdapter.notifyDataSetChanged();
        if (teachers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Only non-empty filters are sent, while serviceType is always "3". For example, with only an
     * area picked, the request carries areaCode, areaLevel and serviceType.
     */
    private KeyDicVO buildSearchParams() {
        KeyDicVO keyDicVO = new KeyDicVO();
        if (!TextUtils.isEmpty(areaCode)) {
            keyDicVO.setAreaCode(areaCode);
        }
        if (!TextUtils.isEmpty(mCityLevel)) {
            keyDicVO.setAreaLevel(mCityLevel);
        }
        if (!TextUtils.isEmpty(categoryId)) {
            keyDicVO.setCategory(categoryId);
        }
        keyDicVO.setServiceType("3");
        if (!TextUtils.isEmpty(sortId)) {
            keyDicVO.setSortType(sortId);
        }
        return keyDicVO;
    }

    private void initTitleBar() {
        customTitle = new CustomTitle(this, 5);
        customTitle.setTitleText("电话咨询");
        customTitle.getleftlay().setOnClickListener(this);
        customTitle.setContentLayout(R.layout.activity_ask_phone_teacher_list);
        setContentView(customTitle.getMViewGroup());
    }

    private void initViews() {
        areaLayout = findViewById(R.id.layout_area);
        typeLayout = findViewById(R.id.layout_type);
        sortLayout = findViewById(R.id.layout_sort);

        areaLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);

        areaText = (TextView) findViewById(R.id.spinner_area);
        typeText = (TextView) findViewById(R.id.spinner_type);
        sortText = (TextView) findViewById(R.id.spinner_sort);

        listView = (XListView) findViewById(R.id.listview);

        emptyView = findViewById(R.id.layout_empty_data);
    }

    @Override
    public void finish() {
        // The exit analytics event and the dialog dismissal run on every finish, including the
        // title-bar back button.
        MobclickAgent.onEvent(this, "dianhuazixun_back");
        dismissProgressDialog();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        View popView = null;
        List<SearchItemVO> items = null;
        switch (v.getId()) {
        case R.id.ab_standard_leftlay: {
            finish();
            break;
        }
        case R.id.layout_area: {
            // cityPopup is created in onCreate, before any click can arrive.
            cityPopup.showAsDropDown(areaLayout);
            break;
        }
        // This case deliberately falls through to the sort case. There the sortLayout check fails
        // for a type click, so popView stays typeLayout with the categories.
        case R.id.layout_type: {
            popView = typeLayout;
            items = categories;
        }
        case R.id.layout_sort: {
        	if(sortLayout == v) {
        		popView = sortLayout;
        		items = sorts;
        	}
            if(popView != null) {
                showFilterPopup(popView, items);
            }
            break;
        }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(this, "dianhuazixun_enter");

        initTitleBar();
        initViews();

        expertAdapter = new AskPhoneExpertAdapter(this, teachers);
        listView.setAdapter(expertAdapter);
        listView.setOnItemClickListener(expertAdapter);
        listView.setXListViewListener(this);
        // Pull-up stays off until a first page comes back full, and pull-refresh is never turned
        // on.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        // 选择地区
        cityPopup = new CitySelectPopupWindow();
        // Picking a city stores its id and level for buildSearchParams and restarts the search.
        // The category and sort choices are kept.
        cityPopup.setOnCitySelectListenner(new CitySelectPopupWindow.CitySelectListenner() {
            @Override
            public void onCitySelect(String cityId, String city, String cityLevel) {
                areaText.setText(city);
                areaCode = cityId;
                mCityLevel = cityLevel;
                pageNumber = 1;
                searchFirstPage();
            }
        });
        // The two requests are independent, so the teacher list may appear before the filter
        // options arrive.
        requestSearchItems();
        searchFirstPage();
    }
}
