/*
 * Shows the signed-in user's live-stream browsing history and purchased live courses as
 * pull-to-refresh lists in a pager, with an edit mode for deleting history entries. onCreate reads
 * typePage from the intent, then builds the title bar, views, lists, tab indicator and pager in
 * that order, and starts page-1 requests for both lists. Each list has its own page counter and
 * refreshing flag; its callback clears the list after a refresh, appends the results, and enables
 * load-more only when a full page of 20 came back. The selection for deletion lives in
 * selectedIds, shared by item clicks, select-all and the delete request. typePage decides which
 * list the pager, empty view, edit bar and refresh listener act on.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.LiveAdapterH;
import com.bu54.bean.Account;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.LiveOnlineVOList;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.SearchResultVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.view.CustomTitle;
import com.bu54.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so that a single onClick handles the two tabs, the two edit-bar
 * buttons and both sides of the title bar.
 */
public class MyHistoryLiveActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitle titleBar;
    private TextView recentTab, boughtTab;
    private ViewPager viewPager;

    private RelativeLayout tabLine;
    /**
     * tabTextWidth is the pixel width of the recent tab's text and screenWidth is the display
     * width in pixels, both set in measureTabLine; currentPage is the last selected pager page and
     * serves as the base for the indicator offset while scrolling.
     */
    private int tabTextWidth, currentPage, screenWidth;

    private XListView historyListView, purchasedListView;
    private LiveAdapterH historyAdapter, purchasedAdapter;

    /**
     * Holds LiveOnlineVO items; item clicks map a list view position to an index here by
     * subtracting one.
     */
    private List<Object> historyList = new ArrayList<Object>();
    private List<Object> purchasedList = new ArrayList<Object>();

    /**
     * Set when a pull-to-refresh starts so that the next successful response clears the old rows
     * before appending; while one is set, onRefresh does not start a second refresh of the same
     * list.
     */
    private boolean refreshingHistory, refreshingPurchased;
    /**
     * Next page to request: starts at 1, is reset to 1 on refresh, and advances only after a full
     * page of 20 arrives.
     */
    private int historyPage = 1, purchasedPage = 1;

    /**
     * Key and value are both the o_id, so toggling the same item twice cannot create duplicates;
     * the delete request joins the values.
     */
    private Map<String, String> selectedIds = new HashMap<String, String>();

    /**
     * Bar holding leftButton (select all / deselect all) and rightButton (delete, with the
     * selected count).
     */
    private View editLayout;
    private TextView leftButton, rightButton;

    public int typePage = 0; // 0是最近浏览，1是已购买
    /**
     * Toggled only from the title bar's right button, and only when typePage is 0.
     */
    private boolean editMode = false;

    private void openLiveRoom(LiveOnlineVO vo) {
        MobclickAgent.onEvent(this, "zhibolishi_zhiboshi_click");
        // A status of "3" goes straight to the player; any other status passes the room id to
        // LiveUtil.judgeCanJoinLiveNew instead.
        if ("3".equals(vo.getStatus())) {
            LiveUtil.startLivePlayer(MyHistoryLiveActivity.this, vo);
        } else {
            LiveUtil.judgeCanJoinLiveNew(MyHistoryLiveActivity.this, vo.getRoom_id(), false);
        }
    }

    private void initTitleBar() {
        // The title view wraps activity_myhistorylive and becomes the content view, so the
        // findViewById calls in initViews only work after this method has run.
        titleBar = new CustomTitle(this, 7);
        titleBar.setContentLayout(R.layout.activity_myhistorylive);
        setContentView(titleBar.getMViewGroup());
        titleBar.getleftlay().setOnClickListener(this);
        titleBar.getrightlay().setOnClickListener(this);
        titleBar.setTitleText("浏览历史");
        // Opened on the purchased page, the title reads "live courses" instead of "browsing
        // history".
        if (typePage == 1) {
            titleBar.setTitleText("直播课程");
        }
    }

    private void initViews() {
        recentTab = (TextView) findViewById(R.id.tv_zuijinfangwen);
        boughtTab = (TextView) findViewById(R.id.tv_yigoumai);
        // The recent tab starts highlighted; onPageSelected recolors both tabs after that.
        recentTab.setTextColor(getResources().getColor(R.color.color_square_tag_background));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLine = (RelativeLayout) findViewById(R.id.rl_tab_line);
        recentTab.setOnClickListener(this);
        boughtTab.setOnClickListener(this);

        editLayout = findViewById(R.id.layout_edit);
        leftButton = (TextView) findViewById(R.id.tv_left);
        rightButton = (TextView) findViewById(R.id.tv_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Returns to MainActivity with CLEAR_TOP, passing 4 under MOVE_FLAG.
        findViewById(R.id.tv_tolive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyHistoryLiveActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(MainActivity.MOVE_FLAG, 4);
                startActivity(intent);
            }
        });
    }

    /**
     * Three outcomes: history page with items in edit mode shows the bar with selection enabled
     * and returns early; history page with items outside edit mode shows "edit"; any other case
     * blanks the right text. The last two both fall through to hide the bar.
     */
    private void updateEditBar() {
        if (typePage == 0 && !Util.isNullOrEmpty(historyList)) {
            if (editMode) {
                titleBar.setRightText("取消");
                editLayout.setVisibility(View.VISIBLE);
                historyAdapter.setSelectMap(true, selectedIds);
                return;
            } else {
                titleBar.setRightText("编辑");
                // Button labels are reset only when the selection is empty; onClick clears
                // selectedIds before leaving edit mode, so this reset happens on every exit.
                if (Util.isNullOrEmpty(selectedIds)) {
                    rightButton.setText("删除");
                    leftButton.setText("全选");
                    rightButton.setTextColor(getResources().getColor(R.color.text_color_light));
                }
            }
        } else {
            titleBar.setRightText("");
        }
        // Hides the bar and passes false to the adapter while keeping the same map instance.
        editLayout.setVisibility(View.GONE);
        historyAdapter.setSelectMap(false, selectedIds);
    }

    private void initListViews() {

        // Both lists are built in code: pull-to-refresh on, load-more off until a callback sees a
        // full page.
        historyListView = new XListView(this);
        historyListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        historyListView.setDividerHeight(1);
        historyListView.setPullRefreshEnable(true);
        historyListView.setPullLoadEnable(false);
        // Both lists share one listener, which picks the list to load by typePage rather than by
        // which view fired.
        historyListView.setXListViewListener(listViewListener);
        historyAdapter = new LiveAdapterH(this, false);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions of 0 and below are ignored; data rows start at position 1, which is
                // why index position - 1 is used.
                if (position <= 0)
                    return;
                if (editMode) {
                    String o_id = ((LiveOnlineVO) historyList.get(position - 1))
                            .getO_id();
                    // Tapping a selected item again removes it, so each tap toggles membership.
                    if (selectedIds.containsKey(o_id)) {
                        selectedIds.remove(o_id);
                    } else {
                        selectedIds.put(o_id, o_id);
                    }
                    historyAdapter.setSelectMap(true, selectedIds);
                    if (Util.isNullOrEmpty(selectedIds)) {
                        rightButton.setText("删除");
                        rightButton.setTextColor(getResources().getColor(R.color.text_color_light));
                    } else {
                        // The label carries the count, e.g. three selected items give "删除 (3)".
                        rightButton.setText("删除 (" + selectedIds.size() + ")");
                        rightButton.setTextColor(getResources().getColor(R.color.text_color_black));
                    }
                } else {
                    openLiveRoom((LiveOnlineVO) historyList.get(position - 1));
                }
            }
        });

        purchasedListView = new XListView(this);
        purchasedListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        purchasedListView.setDividerHeight(1);
        purchasedListView.setPullRefreshEnable(true);
        purchasedListView.setPullLoadEnable(false);
        purchasedListView.setXListViewListener(listViewListener);
        // The boolean marks this adapter as the purchased one and matches the flag passed to
        // setmList in purchasedCallback.
        purchasedAdapter = new LiveAdapterH(this, true);
        purchasedListView.setAdapter(purchasedAdapter);
        purchasedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position <= 0)
                    return;
                openLiveRoom((LiveOnlineVO) purchasedList.get(position - 1));
            }
        });

    }

    private void initViewPager() {

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabLine
                        .getLayoutParams();
                int sub = 0;
                if ((screenWidth / 2 - tabTextWidth) > 0) {
                    sub = (screenWidth / 2 - tabTextWidth) / 2;
                }
                if (currentPage <= position) {
                    lp.leftMargin = (int) (currentPage * (screenWidth / 2) + positionOffset
                            * (screenWidth * 1.0 / 2.0)) + sub;
                } else {
                    // Scrolling back below currentPage: from page 1 at offset 0.5 this is 540 -
                    // 0.5 * 540 + 170 = 440, the same point reached from the other direction.
                    lp.leftMargin = (int) (currentPage * (screenWidth / 2) - (1 - positionOffset)
                            * (screenWidth * 1.0 / 2.0) + sub);
                }
                tabLine.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                recentTab.setTextColor(getResources().getColor(
                        position == 0 ? R.color.color_square_tag_background : R.color.text_color_grey));
                boughtTab.setTextColor(getResources().getColor(
                        position == 1 ? R.color.color_square_tag_background : R.color.text_color_grey));
                // currentPage changes only on selection, so during a drag the offsets above are
                // measured from the previously selected page.
                currentPage = position;
                updateEditBar();
                updateEmptyView();
            }
        });
        if (typePage == 0) {
            viewPager.setCurrentItem(0);
        } else {
            // Starting on page 1 sets the indicator directly, since no scroll callback fires for
            // the initial position.
            currentPage = 1;
            viewPager.setCurrentItem(1);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabLine.getLayoutParams();
            lp.leftMargin = screenWidth / 2;
            // leftMargin starts at half the screen and is replaced by sub whenever half the screen
            // is wider than the text; with 1080 and 200 it becomes 170.
            int sub = 0;
            if ((screenWidth / 2 - tabTextWidth) > 0) {
                sub = (screenWidth / 2 - tabTextWidth) / 2;
                lp.leftMargin = sub;
            }
            tabLine.setLayoutParams(lp);
        }

    }

    /**
     * Must run before initViewPager, which reads screenWidth and tabTextWidth. The indicator takes
     * the text width when that is narrower than half the screen, otherwise half the screen.
     */
    private void measureTabLine() {
        Paint paint = recentTab.getPaint();
        tabTextWidth = (int) paint.measureText(recentTab.getText().toString());
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabLine.getLayoutParams();
        lp.width = screenWidth / 2;
        if ((screenWidth / 2) > tabTextWidth) {
            lp.width = tabTextWidth;
        }
        tabLine.setLayoutParams(lp);
    }

    private void loadHistoryList() {
        Account account = GlobalCache.getInstance().getAccount();
        // With no signed-in account no request is sent, and the callback and progress-dialog
        // dismissal never run.
        if (account == null) {
            return;
        }
        // Asks the CMS server's search endpoint for 20 entries of the current page, filtered by
        // user id with tag "7"; the result arrives in historyCallback.
        SearchVO search = new SearchVO();
        KeyDicVO key = new KeyDicVO();
        key.setUserId(String.valueOf(account.getUserId()));
        search.setPage(historyPage);
        search.setPageSize(20);
        search.setTag("7");
        search.setParams(key);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(search);
        HttpUtils_2.httpPost(this, "search/data/second",
                HttpUtils_2.SERVER_ADDRESS_CMS, request, historyCallback);
    }

    private void loadPurchasedList() {
        Account account = GlobalCache.getInstance().getAccount();
        if (account == null) {
            return;
        }
        // Sent through the httpPost overload that takes no server address, with the same page size
        // of 20 that purchasedCallback compares against.
        PageVO pageSearch = new PageVO();
        pageSearch.setPage(purchasedPage);
        pageSearch.setPageSize(20);
        pageSearch.setUserId(String.valueOf(account.getUserId()));
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(pageSearch);
        HttpUtils_2.httpPost(this,
                "api/live/get/mypay/list", request, purchasedCallback);
    }

    private BaseRequestCallback historyCallback = new BaseRequestCallback() {
        @Override
        public void onSuccess(int requestId, Object data) {
            // Clearing on success rather than when the refresh starts keeps the old rows on screen
            // until new data has arrived.
            if (refreshingHistory) {
                historyList.clear();
                refreshingHistory = false;
            }
            if (data != null && data instanceof SearchResultVO) {
                List<LiveOnlineVO> historys = ((SearchResultVO) data).getResultList();
                if (!Util.isNullOrEmpty(historys)) {
                    historyList.addAll(historys);
                    historyAdapter.setmList(historyList, false);
                    // Exactly 20 rows mean more may follow, so load-more is enabled and the next
                    // page is queued; e.g. 20 rows move historyPage from 1 to 2, while 7 rows turn
                    // load-more off. An empty or null result changes nothing, including the
                    // load-more state.
                    if (historys.size() >= 20) {
                        historyListView.setPullLoadEnable(true);
                        historyPage++;
                    } else {
                        historyListView.setPullLoadEnable(false);
                    }
                }
            }
            // Runs after every success so that the "edit" action appears as soon as history holds
            // items.
            updateEditBar();
        }

        @Override
        public void onError(int requestId, String message) {
            super.onError(requestId, message);
        }

        @Override
        public void onFinshed(int requestId, Object data) {
            super.onFinshed(requestId, data);
            // The dialog shown once in onCreate is dismissed here when the history request
            // finishes, whatever the state of the purchased request.
            dismissProgressDialog();
            historyListView.stopRefresh();
            historyListView.stopLoadMore();
            // The empty view is touched only when this list is the one typePage selects.
            if (typePage == 0) {
                if (Util.isNullOrEmpty(historyList)) {
                    findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_null)).setText("咦，竟然什么都没有呢！\n赶快去观看精彩直播吧！");
                    updateEmptyView();
                } else {
                    findViewById(R.id.layout_null).setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Mirrors historyCallback for purchased items, but neither updates the edit bar nor dismisses
     * the progress dialog.
     */
    private BaseRequestCallback purchasedCallback = new BaseRequestCallback() {
        @Override
        public void onSuccess(int requestId, Object data) {
            if (refreshingPurchased) {
                purchasedList.clear();
                refreshingPurchased = false;
            }
            if (data != null && data instanceof LiveOnlineVOList) {
                List<LiveOnlineVO> historys = ((LiveOnlineVOList) data).getList();
                if (!Util.isNullOrEmpty(historys)) {
                    purchasedList.addAll(historys);
                    purchasedAdapter.setmList(purchasedList, true);
                    if (historys.size() >= 20) {
                        purchasedListView.setPullLoadEnable(true);
                        purchasedPage++;
                    } else {
                        purchasedListView.setPullLoadEnable(false);
                    }
                }
            }
        }

        @Override
        public void onError(int requestId, String message) {
            super.onError(requestId, message);
        }

        @Override
        public void onFinshed(int requestId, Object data) {
            super.onFinshed(requestId, data);
            purchasedListView.stopRefresh();
            purchasedListView.stopLoadMore();
            if (typePage == 1) {
                if (Util.isNullOrEmpty(purchasedList)) {
                    findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_null)).setText("咦，竟然什么都没有呢！\n赶快去购买精彩直播吧！");
                    updateEmptyView();
                } else {
                    findViewById(R.id.layout_null).setVisibility(View.GONE);
                }
            }
        }
    };

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // The list is chosen by typePage, not by the pager's current page.
            if (typePage == 0 && !refreshingHistory) {//判断是否在拉取最近访问数据
                historyPage = 1;
                refreshingHistory = true;
                loadHistoryList();
            } else if (typePage == 1 && !refreshingPurchased) {//判断是否在拉取已购买数据
                purchasedPage = 1;
                refreshingPurchased = true;
                loadPurchasedList();
            }
        }

        @Override
        public void onLoadMore() {
            if (typePage == 0) {
                loadHistoryList();
            } else if (typePage == 1) {
                loadPurchasedList();
            }
        }
    };

    /**
     * Hides the empty layout first, then shows it with a matching prompt only if the list that
     * typePage selects is empty.
     */
    private void updateEmptyView() {
        findViewById(R.id.layout_null).setVisibility(View.GONE);
        if (typePage == 0) {
            if (!Util.isNullOrEmpty(historyList)) return;
            findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_null)).setText("咦，竟然什么都没有呢！\n赶快去观看精彩直播吧！");
        } else if (typePage == 1) {
            if (!Util.isNullOrEmpty(purchasedList)) return;
            findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_null)).setText("咦，竟然什么都没有呢！\n赶快去购买精彩直播吧！");
        }
    }

    /**
     * Exposes exactly one page, whose view is whichever list typePage selects; destroyItem removes
     * that same view.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view;
            if (typePage == 0) {
                view = historyListView;
            } else if (typePage == 1) {
                view = purchasedListView;
            } else {
                super.destroyItem(container, position, object);
                return;
            }
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (typePage == 0) {
                container.addView(historyListView);
                return historyListView;
            } else if (typePage == 1) {
                container.addView(purchasedListView);
                return purchasedListView;
            } else {
                return super.instantiateItem(container, position);
            }
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the list view itself as the page object, so identity is the
            // match test.
            return view == object;
        }
    };

    @Override
    public void finish() {
        MobclickAgent.onEvent(this, "zhibolishi_back");
        super.finish();
    }

    /**
     * Joins each selected id in quotes with commas, e.g. ids a and b become "'a','b'" once the
     * trailing comma is cut. Relies on onClick having checked that selectedIds is not empty.
     */
    private void deleteSelectedHistory() {
        StringBuffer strbuf = new StringBuffer();
        for (String id : selectedIds.values()) {
            strbuf.append("'");
            strbuf.append(id);
            strbuf.append("'");
            strbuf.append(",");
        }
        Account account = GlobalCache.getInstance().getAccount();
        if (account == null) {
            return;
        }

        String ids = strbuf.toString();
        ids = ids.substring(0, ids.length() - 1);
        if (TextUtils.isEmpty(ids)) return;
        showProgressDialog();
        // The joined id string goes in the o_id field, alongside the user id.
        LiveOnlineVO vo = new LiveOnlineVO();
        vo.setO_id(ids);
        vo.setUser_id(String.valueOf(account.getUserId()));
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(this, "api/live/client/delete/view/history", request, new BaseRequestCallback() {
            @Override
            public void onError(int requestId, String message) {
                super.onError(requestId, message);
                dismissProgressDialog();
                Toast.makeText(MyHistoryLiveActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int requestId, Object data) {
                dismissProgressDialog();
                Toast.makeText(MyHistoryLiveActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                // Removes the deleted entries locally instead of reloading; iterator.remove avoids
                // a ConcurrentModificationException while walking the list.
                for (Iterator<Object> iterator = historyList.iterator(); iterator.hasNext(); ) {
                    Object object = iterator.next();
                    if (selectedIds.containsValue(((LiveOnlineVO) object).getO_id())) {
                        iterator.remove();
                    }
                }
                selectedIds.clear();
                historyAdapter.setmList(historyList, false);
                // Stays in edit mode with an empty selection, so the buttons go back to their
                // initial labels.
                historyAdapter.setSelectMap(true, selectedIds);
                rightButton.setText("删除");
                rightButton.setTextColor(getResources().getColor(R.color.text_color_light));
                if ("取消全选".equalsIgnoreCase(leftButton.getText().toString())) {
                    leftButton.setText("全选");
                }
                // If every entry was removed, page 1 is reloaded as a refresh so that the list
                // refills or the empty view appears.
                if (typePage == 0 && Util.isNullOrEmpty(historyList)) {
                    historyPage = 1;
                    refreshingHistory = true;
                    loadHistoryList();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zuijinfangwen:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_yigoumai:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_left:
                if (Util.isNullOrEmpty(historyList)) return;
                // The left button's label doubles as its state: "全选" selects every loaded item and
                // shows the total, e.g. "删除 (12)"; "取消全选" clears the selection.
                if ("全选".equalsIgnoreCase(leftButton.getText().toString())) {
                    for (Object vo : historyList) {
                        selectedIds.put(((LiveOnlineVO) vo).getO_id(), ((LiveOnlineVO) vo).getO_id());
                    }
                    leftButton.setText("取消全选");
                    rightButton.setText("删除 (" + historyList.size() + ")");
                    rightButton.setTextColor(getResources().getColor(R.color.text_color_black));
                } else if ("取消全选".equalsIgnoreCase(leftButton.getText().toString())) {
                    selectedIds.clear();
                    leftButton.setText("全选");
                    rightButton.setText("删除");
                    rightButton.setTextColor(getResources().getColor(R.color.text_color_light));
                }
                historyAdapter.setSelectMap(true, selectedIds);
                break;
            case R.id.tv_right:
                // Guards deleteSelectedHistory, which needs at least one id to build its request.
                if (Util.isNullOrEmpty(selectedIds)) {
                    Toast.makeText(this, "请选择要删除的记录", Toast.LENGTH_SHORT).show();
                    return;
                }
                deleteSelectedHistory();
                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.ab_standard_rightlay:
                // Edit mode toggles only on the history page; leaving it clears the selection so
                // that updateEditBar resets the button labels.
                if (typePage == 0) {
                    if (!editMode) {
                        editMode = true;
                    } else {
                        editMode = false;
                        selectedIds.clear();
                    }
                    updateEditBar();
                }
                break;
            default:
                break;
        }
    }

    public float getDensity() {
        // Returns the density factor of the default display.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "zhibolishi_enter");
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 (history) when no extra is given; later steps read typePage, so it
            // must be set before initTitleBar.
            typePage = intent.getIntExtra("typePage", 0);
        }
        initTitleBar();
        initViews();
        initListViews();
        measureTabLine();
        initViewPager();
        // Both lists are requested at start even though the pager shows only one; the dialog is
        // closed by the history callback.
        showProgressDialog();
        loadHistoryList();
        loadPurchasedList();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a dialog still open for a pending request from
        // outliving the window.
        dismissProgressDialog();
        super.onDestroy();
    }
}
