/*
 * Builds a live-room search panel with three filter tabs (grade, price, sort) above a paged
 * pull-to-refresh list, and fetches results from the CMS search endpoint. Tapping a tab highlights
 * it and opens a full-screen dropdown popup. Picking an item stores that filter's id, updates the
 * tab label, and reloads from page 1. Dismissing the popup restores the tab's normal look. The
 * fields page and refreshing are shared by pull-to-refresh, load-more, filter changes and
 * doRequest, and the response handler reads them to decide whether to replace or append results.
 */
package com.bu54.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.adapter.ExpertTypeSquareAdapter;
import com.bu54.adapter.SearchLiveAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.GradeVO;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.SearchItemVO;
import com.bu54.net.vo.SearchResultVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;

import java.util.ArrayList;
import java.util.List;

public class SearchLiveView implements View.OnClickListener {

    private BaseActivity activity;
    private View rootView;

    /**
     * Tabs that open the filter popups. DropdownPopup and showPopup compare these references with
     * the popup's anchor to tell which filter a popup belongs to.
     */
    private DefectRectLineView gradeLayout;
    private DefectRectLineView priceLayout;
    private DefectRectLineView sortLayout;

    private TextView gradeText;
    private TextView priceText;
    private TextView sortText;

    /**
     * Selected filter ids, copied into every request. An empty or null priceOrder or sortId means
     * that filter is not set. gradeId may be restored from shared preferences in initView.
     */
    private String gradeId;
    private String priceOrder;
    private String sortId;

    /**
     * Reassigned by each showPopup call to the newest popup's dimming view. DropdownPopup.dismiss
     * hides whatever view is stored here at that moment.
     */
    private View searchBackground;

    private XListView listView;
    private List<SearchItemVO> gradeItems;
    private List<SearchItemVO> priceItems;
    private List<SearchItemVO> sortItems;
    /**
     * Passed unchanged into every search request as the live status filter.
     */
    private String liveStatus;

    private int selectedColor;
    private int unselectedColor;
    private int activeBackgroundColor;
    private int normalBackgroundColor;

    /**
     * Popup that remembers which tab opened it, so that closing it, by any route, resets only that
     * tab's colour, background and arrow.
     */
    class DropdownPopup extends Bu54PopupWindow {

        private RelativeLayout anchorLayout;

        public DropdownPopup(View contentView, RelativeLayout anchorLayout) {
            super(contentView);
            this.anchorLayout = anchorLayout;
        }

        @Override
        public void dismiss() {
            super.dismiss();
            // Compares by reference. An anchor that matches none of the three tabs changes no tab,
            // but the dimming view is still hidden.
            if (gradeLayout == anchorLayout) {
                gradeLayout.setClick(false);
                gradeText.setTextColor(unselectedColor);
                gradeLayout.setBackgroundColor(normalBackgroundColor);
                gradeText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.search_arrow_d), null);
            } else if (priceLayout == anchorLayout) {
                priceLayout.setClick(false);
                priceText.setTextColor(unselectedColor);
                priceLayout.setBackgroundColor(normalBackgroundColor);
                priceText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.search_arrow_d), null);
            } else if (sortLayout == anchorLayout) {
                sortLayout.setClick(false);
                sortText.setTextColor(unselectedColor);
                sortLayout.setBackgroundColor(normalBackgroundColor);
                sortText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.search_arrow_d), null);
            }
            searchBackground.setVisibility(View.GONE);

        }
    }

    private String keyword;

    /**
     * The adapter holds this same list instance. Results are cleared and appended in place, never
     * replaced, so notifyDataSetChanged sees them.
     */
    private List<LiveOnlineVO> liveList = new ArrayList<LiveOnlineVO>();
    private SearchLiveAdapter adapter;
    /**
     * Number of the next page to request. It is reset to 1 for a fresh search and advanced only
     * after a full page arrives.
     */
    private int page = 1;
    /**
     * True while the pending request should replace the list instead of appending to it. It is
     * cleared in onSuccess or onError.
     */
    private boolean refreshing;

    private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // Ignores a pull-to-refresh while a replacing request is already pending.
            if (!refreshing) {
                page = 1;
                refreshing = true;
                loadData();
            }
        }

        @Override
        public void onLoadMore() {
            // Requests the current value of page, which onSuccess has already moved past the last
            // full page. Load-more is only enabled after such a page.
            loadData();
        }
    };
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row 0 opens nothing. Every other row is offset by one from its index in liveList.
            if (position == 0) {
                return;
            }
            LiveOnlineVO liveOnlineVO = liveList.get(position - 1);
            // Status "3" goes straight to the player. Otherwise, a try-see flag of "1" or any room
            // type other than "2" joins directly, and only the remaining case asks for a password.
            if ("3".equals(liveOnlineVO.getStatus())) {
                LiveUtil.startLivePlayer(activity, liveOnlineVO);
            } else if ("1".equals(liveOnlineVO.getIs_try_see()) || !"2".equals(liveOnlineVO.getRoom_type())) {
                LiveUtil.judgeCanJoinLiveNew(activity, liveOnlineVO.getRoom_id(), false);
            } else {
                showPasswordDialog();
            }
        }
    };

    public SearchLiveView(BaseActivity context, String liveStatus) {
        this.activity = context;
        this.liveStatus = liveStatus;
        // Colours are parsed once here and reused for the active and normal tab states.
        selectedColor = Color.parseColor("#50d8c0");
        unselectedColor = Color.parseColor("#999999");
        activeBackgroundColor = Color.parseColor("#F8F8F8");
        normalBackgroundColor = Color.parseColor("#FFFFFF");
        initFilterItems();
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_search_live, null);
        gradeLayout = (DefectRectLineView) rootView.findViewById(R.id.layout_grade);
        priceLayout = (DefectRectLineView) rootView.findViewById(R.id.layout_price);
        sortLayout = (DefectRectLineView) rootView.findViewById(R.id.layout_sort);
        gradeLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);

        gradeText = (TextView) rootView.findViewById(R.id.spinner_grade);
        priceText = (TextView) rootView.findViewById(R.id.spinner_price);
        sortText = (TextView) rootView.findViewById(R.id.spinner_sort);

        // The stored display name is shown on the grade tab unless it equals "不限", in which case
        // the layout's own label stays. The stored code is still loaded as the active grade
        // filter.
        String gradeCode = UtilSharedPreference.getStringValue(activity, "selectGradeName");
        if (!TextUtils.isEmpty(gradeCode)) {
            if (!"不限".equalsIgnoreCase(gradeCode)) {
                gradeText.setText(gradeCode);
            }
            gradeId = UtilSharedPreference.getStringValue(activity, "selectGradeCode");
        }

        listView = (XListView) rootView.findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response brings a full page of 10 items.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new SearchLiveAdapter(activity, liveList);
        listView.setAdapter(adapter);
    }

    private void showPopup(final RelativeLayout anchor, List<SearchItemVO> list) {

        // An empty list opens no popup. The tab was already highlighted by onClick, and no dismiss
        // will reset it.
        if (Util.isNullOrEmpty(list)) {
            return;
        }

        View contentView = View.inflate(activity, R.layout.homepage_search_list_square, null);
        final ListView listView = (ListView) contentView.findViewById(R.id.lv_list);
        // A fresh content view is inflated for each popup, so the field now points at this popup's
        // dimming view.
        searchBackground = contentView.findViewById(R.id.v_search_bg);
        searchBackground.setVisibility(View.VISIBLE);

        final DropdownPopup popup = new DropdownPopup(contentView, anchor);

        // Tapping the dimmed area outside the list closes the popup, which triggers
        // DropdownPopup's tab reset.
        searchBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();

        // A non-null background drawable together with outside-touchable lets touches outside the
        // popup dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        final ExpertTypeSquareAdapter adapter = new ExpertTypeSquareAdapter(activity, list);
        listView.setAdapter(adapter);
        // Marks the currently stored id for this tab in the dropdown.
        if (gradeLayout == anchor) {
            adapter.setSelectId(gradeId);
        } else if (priceLayout == anchor) {
            adapter.setSelectId(priceOrder);
        } else if (sortLayout == anchor) {
            adapter.setSelectId(sortId);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = adapter.getItem(position);
                // The filter is changed only when the clicked item is a SearchItemVO. The popup is
                // closed after any click.
                if (obj != null && obj instanceof SearchItemVO) {
                    SearchItemVO vo = (SearchItemVO) obj;
                    if (gradeLayout == anchor) {
                        gradeId = vo.getSearchId();
                        gradeText.setText(vo.getSearchName());
                    } else if (priceLayout == anchor) {
                        priceOrder = vo.getSearchId();
                        priceText.setText(vo.getSearchName());
                        // Price order and sort are mutually exclusive. Choosing a price clears the
                        // sort id, so loadData falls back to sort "5", and the sort label is
                        // reset.
                        sortId = "";
                        sortText.setText("智能排序");
                    } else if (sortLayout == anchor) {
                        sortId = vo.getSearchId();
                        sortText.setText(vo.getSearchName());
                        // Choosing a sort clears the price order and resets the price label to its
                        // default text.
                        priceOrder = "";
                        priceText.setText("价格");
                    }
                    // Any filter change starts a new search from page 1, with a progress dialog,
                    // and replaces the current list.
                    page = 1;
                    refreshing = true;
                    activity.showProgressDialog();
                    loadData();
                }
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        // The sort popup is shifted left by the edge_distance_longer dimension. The other tabs
        // drop down aligned with their anchor.
        if (sortLayout == anchor) {
            int width = activity.getResources().getDimensionPixelOffset(R.dimen.edge_distance_longer);
            popup.showAsDropDown(anchor, 0 - width, 0);
        } else {
            popup.showAsDropDown(anchor);
        }
    }

    /**
     * Asks for a room password and leaves the dialog open with a toast while the field is empty.
     */
    private void showPasswordDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_password_room, null);
        builder.setContentView(view);
        builder.setTitle("提示");
        builder.setShowXX(true);
        final EditText passwordEdit = (EditText) view.findViewById(R.id.et_password);
        passwordEdit.requestFocus();

        builder.setPositiveButton("进入", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(activity, "请输入房间密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                LiveUtil.judgeCanJoinLiveNew(activity, password, true);
            }
        });
        builder.create().show();
        // Toggles the soft keyboard 100 ms after the dialog is shown, so that it opens for the
        // focused password field.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    /**
     * Appends the filter choices to their lists and creates the lists only if they are null.
     * Grades come from the local metadata database and may be empty, which makes the grade tab
     * inert. Price and sort always get fixed entries.
     */
    private void initFilterItems() {
        if (gradeItems == null) {
            gradeItems = new ArrayList<SearchItemVO>();
        }
        List<GradeVO> grades = MetaDbManager.getInstance(activity).getLiveGrade();
        if (!Util.isNullOrEmpty(grades)) {
            for (GradeVO grade : grades) {
                gradeItems.add(new SearchItemVO(grade.getCode(), grade.getName()));
            }
        }

        if (priceItems == null) {
            priceItems = new ArrayList<SearchItemVO>();
        }
        priceItems.add(new SearchItemVO("0", "不限"));
        priceItems.add(new SearchItemVO("1", "由低到高"));
        priceItems.add(new SearchItemVO("2", "由高到低"));

        if (sortItems == null) {
            sortItems = new ArrayList<SearchItemVO>();
        }

        sortItems.add(new SearchItemVO("5", "智能排序"));
        sortItems.add(new SearchItemVO("6", "最新发布"));
    }

    /**
     * Builds the search request from the current keyword, filters and page, and posts it. The
     * response updates liveList according to refreshing and page.
     */
    private void loadData() {
        SearchVO searchVO = new SearchVO();
        KeyDicVO dicVO = new KeyDicVO();
        dicVO.setAreaCode(GlobalCache.getInstance().getLiveSelectCityCode());
        dicVO.setKeyword(keyword);
        dicVO.setLiveStatus(liveStatus);
        // Sell status and room type are fixed values in every request.
        dicVO.setSellStatus("1");
        dicVO.setRoom_type("1");

        dicVO.setSortType(sortId);
        // An empty sort id falls back to "5", the id of the first sort item.
        if (TextUtils.isEmpty(sortId)) {
            dicVO.setSortType("5");
        }
        dicVO.setPrice_order(priceOrder);
        dicVO.setTopic_grade(gradeId);

        searchVO.setPage(page);
        // The page size of 10 matches the full-page check in onSuccess.
        searchVO.setPageSize(10);
        searchVO.setTag("9");
        searchVO.setParams(dicVO);

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(searchVO);

        HttpUtils_2.httpPost(activity, "search/data/second", HttpUtils_2.SERVER_ADDRESS_CMS, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int what, Object msg) {
                // A replacing request drops the old results before the new ones are added. A
                // load-more request keeps them and appends.
                if (refreshing) {
                    liveList.clear();
                }

                // Load-more is turned off first and re-enabled only when a full page arrives.
                listView.setPullLoadEnable(false);
                if (msg != null && msg instanceof SearchResultVO) {
                    SearchResultVO searchResultVO = (SearchResultVO) msg;
                    List<LiveOnlineVO> result = searchResultVO.getResultList();
                    if (!Util.isNullOrEmpty(result)) {
                        liveList.addAll(result);
                        // Example: page 1 returns 10 items, so load-more is enabled and page
                        // becomes 2. If page 2 then returns 4 items, they are appended, load-more
                        // stays off, and page stays 2.
                        if (result.size() >= 10) {
                            listView.setPullLoadEnable(true);
                            page++;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // After a replacing load, the list scrolls back to the top and the flag is cleared
                // so that later loads append.
                if (refreshing) {
                    listView.setSelection(0);
                    refreshing = false;
                }
            }

            @Override
            public void onError(int what, String msg) {
                super.onError(what, msg);
                // On failure the current list is kept, and only the flag is cleared so that
                // pull-to-refresh works again.
                refreshing = false;
            }

            @Override
            public void onFinshed(int what, Object obj) {
                // Stops both the refresh and load-more indicators and shows the empty layout only
                // when liveList has no items.
                super.onFinshed(what, obj);
                activity.dismissProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                rootView.findViewById(R.id.layout_null).setVisibility(View.GONE);
                if (Util.isNullOrEmpty(liveList)) {
                    rootView.findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static SearchLiveView newInstance(BaseActivity context, String liveStatus) {
        return new SearchLiveView(context, liveStatus);
    }

    /**
     * With loadData false, a reload still happens when the keyword differs (compared ignoring
     * case) or no results are loaded. For example, repeating "math" over a filled list skips the
     * request, while "Math" over an empty list reloads. When loadData is false the keyword is
     * dereferenced, so it must be non-null.
     */
    public void doRequest(String keyword, boolean loadData) {
        if (!loadData) {
            if (keyword.equalsIgnoreCase(this.keyword) && !Util.isNullOrEmpty(liveList)) {
                loadData = false;
            } else {
                loadData = true;
            }
        }
        if (loadData) {
            // The keyword is stored only when a reload actually starts, so later requests and
            // comparisons use it.
            this.keyword = keyword;
            activity.showProgressDialog();
            page = 1;
            refreshing = true;
            loadData();
        }
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_grade:
                // Only the grade tab checks for an empty list before highlighting, because its
                // items come from the database. Price and sort always have entries.
                if (Util.isNullOrEmpty(gradeItems)) {
                    break;
                }
                gradeLayout.setClick(true);
                gradeText.setTextColor(selectedColor);
                gradeLayout.setBackgroundColor(activeBackgroundColor);
                gradeText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.search_arrow_up), null);
                showPopup(gradeLayout, gradeItems);
                break;
            case R.id.layout_price:
                priceLayout.setClick(true);
                priceText.setTextColor(selectedColor);
                priceLayout.setBackgroundColor(activeBackgroundColor);
                priceText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.search_arrow_up), null);
                showPopup(priceLayout, priceItems);
                break;
            case R.id.layout_sort:
                sortLayout.setClick(true);
                sortText.setTextColor(selectedColor);
                sortLayout.setBackgroundColor(activeBackgroundColor);
                sortText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.search_arrow_up), null);
                showPopup(sortLayout, sortItems);
                break;
        }
    }
}
