/*
 * Loads pages of teacher search results from the "search/data" endpoint and feeds them into a
 * SquareRecyclerView that shares the same teachers list. Pull-to-refresh, the list's own
 * scroll-to-end listener and requestSquare all go through loadData. Its action "0" restarts at
 * page 1 and clears the list on success; any other action requests the current page and appends to
 * the list. The loading flag keeps one request in flight at a time. The success callback decides
 * whether load-more stays enabled and whether the page counter advances, and callers attach the
 * view from getRootView or getChangeAreaAfterRootView.
 */
package com.bu54.view;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.SearchItemVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.vo.TeacherVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SquareNewView implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private BaseActivity activity;
    private SearchItemVO searchItem;
    private SquareRecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    /**
     * Handed by reference to the adapter in initView, so adding to or clearing this list changes
     * what the recycler shows once notifyData runs.
     */
    private List<TeacherVO> teachers = new ArrayList<TeacherVO>();
    private View rootView;
    /**
     * Next page to request; reset to 1 by action "0" and advanced only after a full page arrives.
     */
    private int page = 1;
    private final int pageSize = 10;

    /**
     * Reloads with action "2" only when something is already listed; that action takes the
     * non-reset branch in loadData, so it requests the current page and appends.
     */
    private LiveUtil.LiveRefreshListener liveRefreshListener = new LiveUtil.LiveRefreshListener() {
        @Override
        public void refresh() {
            if (teachers.size() > 0) {
                loadData("2");
            }
        }
    };

    /**
     * Set when a request restarts at page 1, so that its success handler clears the old rows
     * before adding the new ones; cleared after success or on error.
     */
    private boolean refreshing;
    public SquareNewView(SearchItemVO searchItem, BaseActivity activity) {
        this.searchItem = searchItem;
        if (teachers == null) {
            teachers = new ArrayList();
        }
        initView(activity);
    }

    private void initView(BaseActivity activity) {
        this.activity = activity;
        // Inflated without a parent, so the caller attaches rootView itself; a second call
        // replaces rootView and recyclerView with fresh ones bound to the same teachers list.
        rootView = LayoutInflater.from(this.activity).inflate(R.layout.square_list_view_new, null);
        recyclerView = (SquareRecyclerView) rootView.findViewById(R.id.rc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        recyclerView.setLoadMoreEnable(true);
        recyclerView.setAdapter(this.activity, teachers);

        recyclerView.setOnLoadMoreListener(new SquareRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                loadData("1");
            }
        });
    }

    /**
     * Guards against overlapping requests: set just before the post and cleared in onFinshed, so
     * calls made while a request is pending are dropped, not queued.
     */
    boolean loading = false;

    private void loadData(final String action) {
        if (loading) {
            return;
        }

        SearchVO searchVO = new SearchVO();
        searchVO.setTag("6");

        KeyDicVO keyDicVO = new KeyDicVO();
        // City code and level are read from the global cache on each call, so a changed city takes
        // effect on the next request.
        String areaCode = GlobalCache.getInstance().getSelectTeacherCityCode();
        keyDicVO.setAreaCode(areaCode);
        keyDicVO.setAreaLevel(GlobalCache.getInstance()
                .getSelectTeacherCityLevel());
        // areaCode为空时，区域编码和级别都传-1
        if (TextUtils.isEmpty(areaCode)) {
            keyDicVO.setAreaCode("-1");
            keyDicVO.setAreaLevel("-1");
        }

        keyDicVO.setServiceType("1");
        keyDicVO.setCategory(searchItem.getSearchId());

        if ("0".equals(action)) {
            page = 1;
            searchVO.setPage(page);
            refreshing = true;
        } else {
            searchVO.setPage(page);
        }
        // Coordinates are sent only when a current location exists; otherwise those fields stay
        // unset.
        if (LocationUtil.getCurrentLocation() != null) {
            keyDicVO.setLongitude(String.valueOf(LocationUtil.getCurrentLocation()
                    .getLongitude()));
            keyDicVO.setLatitude(String.valueOf(LocationUtil.getCurrentLocation()
                    .getLatitude()));
        }
        searchVO.setParams(keyDicVO);

        ZJsonRequest zMessage = ZJsonRequest.getDefault();
        zMessage.setData(searchVO);

        loading = true;
        HttpUtils_2.httpPost(activity, "search/data",
                HttpUtils_2.SERVER_ADDRESS_CMS, zMessage, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int actionId, Object bean) {
                        if (refreshing) {
                            teachers.clear();
                        }
                        // Load-more is switched off first and re-enabled only for a full page:
                        // with pageSize 10, a reply of 10 rows re-enables it and moves page from 2
                        // to 3, while 7 rows leave it off and page unchanged, so a later load-more
                        // request asks for the same page again.
                        recyclerView.setLoadMoreEnable(false);
                        if (bean != null && bean instanceof List) {
                            List<TeacherVO> teahers = (List<TeacherVO>) bean;
                            if (!Util.isNullOrEmpty(teahers)) {
                                teachers.addAll(teahers);
                                if (teahers.size() >= pageSize) {
                                    recyclerView.setLoadMoreEnable(true);
                                    //只有当返回的数据个数大于等于pageSize的时候才会累加页数
                                    page++;
                                }
                            }
                        }
                        // Besides redrawing, this clears the recycler's loadingMore flag, which
                        // lets the next scroll to the end trigger another load.
                        recyclerView.notifyData();
                        if (refreshing) { // 刷新
                            refreshing = false;
                        }
                    }

                    @Override
                    public void onError(int actionId, String msg) {
                        super.onError(actionId, msg);
                        // Only refreshing is reset here; loading and the refresh layout's
                        // animations are reset in onFinshed.
                        refreshing = false;
                    }

                    @Override
                    public void onFinshed(int actionId, Object bean) {
                        super.onFinshed(actionId, bean);
                        activity.dismissProgressDialog();
                        // refreshLayout is only known after one of the BGARefreshLayout delegate
                        // callbacks has run; requests from requestSquare or the recycler's own
                        // listener can happen before that.
                        if (refreshLayout != null) {
                            refreshLayout.endRefreshing();
                            refreshLayout.endLoadingMore();
                        }
                        loading = false;
                    }
                });
    }

    public static SquareNewView newInstance(SearchItemVO searchItem, BaseActivity activity) {
        return new SquareNewView(searchItem, activity);
    }

    /**
     * 城市改变之后调用
     */
    public View getChangeAreaAfterRootView(BaseActivity activity) {
        // Rebuilds the views after the area changes; the teachers list and paging state are kept,
        // and no request is made here, so fetching data for the new area is up to the caller.
        initView(activity);
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The layout is stored so that onFinshed can end its refreshing and loading-more
        // animations.
        this.refreshLayout = refreshLayout;
        loadData("1");
        return true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        loadData("0");
    }

    /**
     * 列表为空时加载第一页数据
     */
    public void requestSquare() {
        if (teachers.size() == 0) {
            loadData("0");
        }
    }
}
