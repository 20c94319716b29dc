/*
 * Builds and drives one square tab's live-stream list: it inflates a pull-to-refresh list, posts
 * searches to "square/reset" and merges the replies into a SearchResultVO that the adapter
 * renders. Each request has a reset type: "0" reloads from page 0, "1" pages on using luboCount as
 * the page, and "2" re-fetches the whole shown count into pendingResults without touching the
 * list. Two timers post to a Handler: one starts the "2" re-fetch every refreshIntervalSeconds,
 * the other swaps pendingResults into the list every two seconds while scrolling is idle.
 * startTimer and stopTimer gate both timers, and the "推荐" tab also loads a banner header.
 */
package com.bu54.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.H5MainActivity;
import com.bu54.adapter.SquareLiveListAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AdImgVO;
import com.bu54.net.vo.AdVo;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.vo.ItemVO;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.SearchResultVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.TimeUtil;
import com.bu54.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广场的页面
 */
public class SquareView {
    private ArrayList<AdVo> banners;
    private XListView listView;
    private BannerView bannerView;
    private BaseActivity activity;
    /**
     * Reused for every list request; requestList overwrites its params, page and page size before
     * each post, and resetFragmentData replaces it.
     */
    private SearchVO searchParams = new SearchVO(6);
    private SearchResultVO resultVO;
    private GoodVO good;
    private boolean isDataReset = false;
    /**
     * True while a "2" re-fetch is outstanding; onSuccess reads it to store the reply in
     * pendingResults instead of the visible list.
     */
    private boolean isAppending = false;
    private boolean isPendingReload = false;
    /**
     * Holds the latest "2" re-fetch until the scroll timer's message copies it into the visible
     * list; empty means there is nothing to swap.
     */
    private List<LiveOnlineVO> pendingResults = new ArrayList<LiveOnlineVO>();
    private final int pageSize = 50;
    private SquareLiveListAdapter adapter;
    private View rootView;
    private LinearLayout emptyLayout;
    private TextView retryButton;
    private TextView emptyText;
    /**
     * Count of lubo entries in the list; used as the page number for reset type "1" and as the
     * page size for reset type "2", and lowered by one when an odd trailing item is dropped.
     */
    private int luboCount;
    /**
     * Seconds between automatic re-fetches, read from the "square_stop_time" setting; the default
     * of zero leaves the refresh timer off.
     */
    private int refreshIntervalSeconds;
    private Timer refreshTimer;
    private Timer scrollTimer;
    /**
     * Stops startTimer and stopTimer from repeating and makes the scroll listener ignore state
     * changes while timers are stopped.
     */
    private boolean timerRunning;
    /**
     * Set only for reset type "0"; onSuccess then rebuilds the list instead of merging into it.
     */
    private boolean isRefreshing;

    /**
     * The result list is created before initView so the adapter receives a non-null list;
     * loadSetting runs first so the refresh interval is known before any timer starts.
     */
    public SquareView(GoodVO good, BaseActivity activity) {
        super();
        this.good = good;
        if (resultVO == null) {
            resultVO = new SearchResultVO();
            resultVO.setResultList(new ArrayList<LiveOnlineVO>());
        }
        loadSetting();
        initView(activity);
    }

    /**
     * Scans the stored settings for "square_stop_time" and stops at the first match; an empty
     * value leaves the interval at zero, and a non-numeric one makes Integer.valueOf throw
     * NumberFormatException.
     */
    private void loadSetting() {
        List<ItemVO> itemList = MetaDbManager
                .getInstance(this.activity).getSetting();
        if (Util.isNullOrEmpty(itemList))
            return;
        for (ItemVO itemVO : itemList)
            if ("square_stop_time".equalsIgnoreCase(itemVO
                    .getItemName())) {
                if (!TextUtils.isEmpty(itemVO.getItemValue()))
                    refreshIntervalSeconds = Integer.valueOf(itemVO
                            .getItemValue());
                break;
            }
    }

    /**
     * Can run more than once, since getChangeAreaAfterRootView calls it again; each call inflates
     * a fresh root, wires the listeners and starts a refresh, and only the "推荐" tab gets the
     * banner header and passes true to the adapter.
     */
    private void initView(BaseActivity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(this.activity).inflate(
                R.layout.square_list_view, null);
        listView = (XListView) rootView.findViewById(R.id.lv);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_noarticle);
        retryButton = (TextView) rootView.findViewById(R.id.tv_again);
        emptyText = (TextView) rootView.findViewById(R.id.tv_null);
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-triggers pull-to-refresh, the same path as a pull-down.
                listView.startRefresh();
            }
        });
        listView.setOnScrollListener(scrollListener);
        listView.setXListViewListener(listViewListener);
        listView.setPullRefreshEnable(true);
        // Loading more stays off until a refresh reply shows fewer rows loaded than the server
        // total.
        listView.setPullLoadEnable(false);
        listView.startRefresh();
        if ("推荐".equals(good.getGoodName())) {
            bannerView = new BannerView(this.activity);
            listView.addHeaderView(bannerView);
            requestBannerList();
            adapter = new SquareLiveListAdapter(this.activity, resultVO, true,liveRefreshListener);
        }else{
            adapter = new SquareLiveListAdapter(this.activity, resultVO, false,liveRefreshListener);
        }
        listView.setAdapter(adapter);
    }

    /**
     * Drops the call while a request is in flight; isRequesting is cleared in onFinshed. Example:
     * with luboCount 12, type "1" asks for page 12 with size 50, and type "2" asks for page 0 with
     * size 12.
     */
    private void requestList(String resetType) {
        if (!isRequesting) {
            // Both mode flags are reset here so the reply is handled only by the branch for this
            // request's type.
            isRefreshing = false;
            isAppending = false;
            {
                KeyDicVO searchKey = new KeyDicVO();
                searchKey.setSellStatus("1");
                // 如果属性非推荐,需根据选中属性拼接tag
                if (!"推荐".equals(good.getGoodName())) {
                    searchKey.setKeyword(good.getGoodName());
                }
                searchKey.setRoom_type("1");
                searchKey.setLiveStatus("2,3");
                searchKey.setAreaCode(GlobalCache.getInstance()
                        .getLiveSelectCityCode());
                searchKey.setSortType("2");
                searchKey.setReset_type(resetType);
                searchParams.setParams(searchKey);
            }
            if ("0".equals(resetType)) {
                searchParams.setPage(0);
                searchParams.setPageSize(pageSize);
                isRefreshing = true;
            } else if ("1".equals(resetType)) {
                searchParams.setPage(luboCount);
                searchParams.setPageSize(pageSize);
            } else if ("2".equals(resetType)) {
                searchParams.setPage(0);
                // 此处需加载足量的数据
                searchParams.setPageSize(luboCount);
                isAppending = true;
            }
            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setData(searchParams);
            // Set just before posting so a second call made before the reply is ignored.
            isRequesting = true;
            HttpUtils_2.httpPost(activity, "square/reset",
                    HttpUtils_2.SERVER_ADDRESS_CMS, request, requestCallback);
        }
    }

    /**
     * 合并直播列表，把oid与新数据相同的旧item移除掉，再追加新数据
     */
    private void mergeLiveList(List<LiveOnlineVO> newList) {
        // Keys incoming items by o_id; a repeated id in newList keeps the later item in the map,
        // but every incoming item is still appended below.
        Map<String, LiveOnlineVO> sets = new HashMap<String, LiveOnlineVO>();
        for (LiveOnlineVO incomingObj : newList)
            sets.put(incomingObj.getO_id(), incomingObj);
        List<LiveOnlineVO> origin = new ArrayList<LiveOnlineVO>();
        if (!Util.isNullOrEmpty(resultVO.getResultList())) {
            for (LiveOnlineVO live : resultVO.getResultList()) {
                LiveOnlineVO temp = sets.get(live.getO_id());
                if (temp == null) {
                    origin.add(live);
                }
            }
        }
        // Old items that survive keep their order ahead of the new ones; for example old [A,B,C]
        // and new [B,D] give [A,C,B,D].
        origin.addAll(newList);
        // Edited in place because the adapter was built with this same resultVO.
        resultVO.getResultList().clear();
        resultVO.getResultList().addAll(origin);
    }

    /**
     * Runs on the looper of the thread that created the view, so the timer threads post messages
     * here instead of touching the list or adapter themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Log.e("leike", "neddAllRefresh + " + good.getGoodName());
            // Message 1 comes from the refresh timer and starts a full re-fetch only when
            // something is already shown.
            if (msg.what == 1) {
                if (resultVO.getResultList().size() > 0) {
                    isPendingReload = true;
                    requestList("2");
                }
            } else if (msg.what == 2) {
                if (!Util.isNullOrEmpty(pendingResults)) {
                    resultVO.getResultList().clear();
                    resultVO.getResultList().addAll(pendingResults);
                    // Keeps the row count even by dropping the last item; for example 13 entries
                    // become 12 and luboCount drops by one.
                    if ((resultVO.getResultList().size() & 1) != 0) {
                        resultVO.getResultList().remove(
                                resultVO.getResultList().size() - 1);
                        luboCount = luboCount-1;
                    }
                    adapter.notifyDataSetChanged();
                    // Cleared after a swap. onSuccess also clears it before storing a re-fetch
                    // result.
                    pendingResults.clear();
                }
            }
        };
    };

    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            // A cancelled Timer cannot schedule again, so the field is cleared and
            // startRefreshDataTimer builds a new one.
            refreshTimer = null;
        }

    }

    /**
     * Reuses the existing timer or makes a daemon one, then schedules a task that posts message 2
     * every two seconds after a two-second delay; each call adds another task to a reused timer.
     */
    private void startScrollTimer() {
        if (scrollTimer == null) {
            scrollTimer = new Timer(true);
        }
        scrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }, 2000, 2000);
    }

    private void cancelScrollTimer() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

    public static SquareView newInstance(GoodVO good, BaseActivity activity) {
        return new SquareView(good, activity);
    }

    /**
     * Rebuilds the view tree for the given activity and returns it; the new adapter is built on
     * the current resultVO.
     */
    public View getChangeAreaAfterRootView(BaseActivity activity) {
        initView(activity);
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Single-flight flag for requestList, cleared in onFinshed.
     */
    boolean isRequesting = false;
    /**
     * Handed to the adapter; its refresh starts a "2" re-fetch only when the list is not empty.
     */
    private LiveUtil.LiveRefreshListener liveRefreshListener=new LiveUtil.LiveRefreshListener() {
        
        @Override
        public void refresh() {
            if (resultVO.getResultList().size() > 0) {
                requestList("2");
            }
        }
    };
    /**
     * Pull-down sends "0" and, on the "推荐" tab, also retries the banners if none have loaded;
     * pull-up sends "1".
     */
    private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            requestList("0");
            if ("推荐".equals(good.getGoodName())) {
                if (banners == null || banners.size() == 0) {
                    requestBannerList();
                }
            }
        }

        @Override
        public void onLoadMore() {
            requestList("1");
        }
    };

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Timers react to scrolling only while startTimer is in effect: idle restarts the swap
            // timer, and touch scrolling or a fling cancels it so the rows are not replaced while
            // the user scrolls.
            if (!timerRunning) {
                return;
            }
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                startScrollTimer();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                cancelScrollTimer();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                cancelScrollTimer();
                break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Shared by all list requests; which branch handles a reply depends on the isAppending and
     * isRefreshing flags set by requestList.
     */
    private BaseRequestCallback requestCallback = new BaseRequestCallback() {

        @Override
        public void onFinshed(int what, Object obj) {
            super.onFinshed(what, obj);
            listView.stopRefresh();
            listView.stopLoadMore();
            // Frees requestList for the next call after the indicators are stopped.
            isRequesting = false;
        }

        @Override
        public void onError(int errno, String errstr) {
            super.onError(errno, errstr);
            if(resultVO.getResultList().size()>0){
                //如果数据结果大于0，加载更多挂掉，重试按钮和空布局都隐藏
                retryButton.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }else{
              //如果没有数据，加载列表挂掉，重试按钮显示，空布局都显示
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("网络走丢啦，怪我喽~快重新加载吧！");
                retryButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(int responseCode, Object data) {
            // Anything other than a SearchResultVO, including null, falls to the final else and is
            // treated as an empty reply.
            if (data != null && data instanceof SearchResultVO) {
                SearchResultVO incomingObj = (SearchResultVO) data;
                if (incomingObj != null) {
                    // A "2" re-fetch replaces pendingResults with result rows followed by lubo
                    // rows and sets luboCount to the lubo size when any came back; the visible
                    // list and adapter stay untouched until message 2 swaps it in.
                    if (isAppending) {
                        isAppending = false;
                        isPendingReload = false;
                        // 仅仅记下数据，并不添加到列表
                        pendingResults.clear();
                        if (!Util.isNullOrEmpty(incomingObj.getResultList()))
                            pendingResults.addAll(incomingObj.getResultList());
                        if (!Util.isNullOrEmpty(incomingObj.getLuboList())) {
                            pendingResults.addAll(incomingObj.getLuboList());
                            luboCount = incomingObj.getLuboList().size();
                        }
                    } else {
                        // A "0" refresh rebuilds the list from scratch: result rows first, then
                        // lubo rows, with luboCount reset and then set to the lubo size.
                        if (isRefreshing) {
                            resultVO.getResultList().clear();
                            luboCount = 0;
                            if (!Util.isNullOrEmpty(incomingObj.getResultList())
                                    || !Util.isNullOrEmpty(incomingObj.getLuboList())) {
                                emptyLayout.setVisibility(View.GONE);
                                if (!Util.isNullOrEmpty(incomingObj
                                        .getResultList()))
                                    resultVO.getResultList().addAll(
                                            incomingObj.getResultList());
                                if (!Util.isNullOrEmpty(incomingObj
                                        .getLuboList())) {
                                    resultVO.getResultList().addAll(
                                            incomingObj.getLuboList());
                                    luboCount = incomingObj.getLuboList()
                                            .size();
                                }
                                
                                // 如果当前已经是最后一页，关闭上拉功能
                                if (resultVO.getResultList().size() >= incomingObj
                                        .getPageInfo().getTotal().intValue()) {
                                    listView.setPullLoadEnable(false);
                                } else {
                                    listView.setPullLoadEnable(true);
                                }
                                // 如果当前列表数据不成偶数，通过删除最后一个元素来保证偶数
                                if ((resultVO.getResultList().size() & 1) != 0) {
                                    resultVO.getResultList().remove(
                                            resultVO.getResultList().size() - 1);
                                    if (luboCount > 0)
                                        luboCount = luboCount - 1; 
                                }
                            } 
                            // Covers both an empty reply and a single row that the even rule just
                            // trimmed to zero.
                            if(Util.isNullOrEmpty(resultVO.getResultList())){
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyText.setText("真抱歉！\n暂时没能找到您感兴趣的内容哦~");
                                retryButton.setVisibility(View.GONE);
                                listView.setPullLoadEnable(false);
                            }
                            listView.setRefreshTime(TimeUtil
                                    .getChatTime(System.currentTimeMillis()));
                        } else {
                            // A "1" page merges only the lubo rows and adds their count to
                            // luboCount so the next page number advances, e.g. 12 plus 10 new
                            // gives 22.
                            if (!Util.isNullOrEmpty(incomingObj.getLuboList())) {
                                luboCount = luboCount
                                        + incomingObj.getLuboList().size();
                                mergeLiveList(incomingObj.getLuboList());
                            }
                            // 如果当前已经是最后一页，关闭上拉功能
                            if (resultVO.getResultList().size() >= incomingObj
                                    .getPageInfo().getTotal().intValue())
                                listView.setPullLoadEnable(false);
                            // 如果当前列表数据不成偶数，通过删除最后一个元素来保证偶数
                            if ((resultVO.getResultList().size() & 1) != 0) {
                                resultVO.getResultList().remove(
                                        resultVO.getResultList().size() - 1);
                                luboCount = luboCount - 1; 
                            }
                        }
                        // 列表数据有更新，更新界面。在加载预备数据的情况下不需要更新界面
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // An empty reply clears the list only on a refresh or when it was already empty;
                // otherwise the shown rows stay and only pull-up is turned off.
                if (isRefreshing || resultVO.getResultList().size()<=0) {
                    resultVO.getResultList().clear();
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText("真抱歉！\n暂时没能找到您感兴趣的内容哦~");
                    retryButton.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
                listView.setPullLoadEnable(false);
            }
        }
    };
    
    /**
     * Prevents overlapping banner requests; cleared in the banner callback's onFinshed.
     */
    private boolean isBannerRequesting;
    public void requestBannerList() {
        if (isBannerRequesting)
            return;
        isBannerRequesting = true;

        AdImgVO vo = new AdImgVO();
        vo.setType("1");
        vo.setCode("guangchang");
        String cityCode = GlobalCache.getInstance().getSelectCityCode();
        vo.setArea_id(cityCode);

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(activity, "api/teacherindex/banners/",
                request, new BaseRequestCallback() {
                    @Override
                    public void onFinshed(int responseCode, Object data) {
                        isBannerRequesting = false;
                    }

                    @Override
                    public void onSuccess(int responseCode, Object data) {
                        // The reply is cast unchecked to a list of AdVo; showBanner does nothing
                        // when it is null or empty.
                        banners = (ArrayList<AdVo>) data;
                        showBanner();
                    }
                });
    }

    /**
     * Swaps in an empty result holder and fresh search params; the adapter built earlier was given
     * the previous holder, and getChangeAreaAfterRootView builds one on the new holder.
     */
    public void resetFragmentData() {
        resultVO = new SearchResultVO();
        resultVO.setResultList(new ArrayList<LiveOnlineVO>());
        isDataReset = true;
        searchParams = new SearchVO(6);
    }

    public void showBanner() {
        if (!Util.isNullOrEmpty(banners)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
            // Moves the empty-state layout down by a quarter of the screen width to leave room for
            // the banner header, e.g. a 1080-pixel-wide screen gives a 270-pixel top margin.
            layoutParams.topMargin = Util.getScreenWidth(activity)/4;
            emptyLayout.setLayoutParams(layoutParams);
            
            ArrayList<String> urls = new ArrayList<String>();
            for (AdVo vo : banners) {
                urls.add(vo.image_new);
            }
            bannerView.setImageUrl(urls);

            bannerView
                    .setOnBannerItemClickListenner(new BannerView.BannerViewItemClickListener() {

                        @Override
                        public void onBannerItemClickListenner(int position) {
                            // Maps the clicked position back to banners by index, matching the
                            // order of the urls passed to setImageUrl.
                            AdVo advo = banners.get(position);
                            // Click reporting is separate from navigation, so a banner with an id
                            // but no url is reported without opening a page.
                            if(!TextUtils.isEmpty(advo.id))
                                uploadAdClick(advo.id);
                            if (!TextUtils.isEmpty(advo.url)) {
                                Intent intent = new Intent(activity,
                                        H5MainActivity.class);
                                intent.putExtra("banner", true);
                                intent.putExtra(
                                        H5MainActivity.FLAG_RIGTH_BUTTON,
                                        H5MainActivity.SHARE);
                                intent.putExtra(H5MainActivity.FLAG_URL_FILED,
                                        advo.url);
                                intent.putExtra(
                                        H5MainActivity.FLAG_TITLE_FILED,
                                        advo.title);
                                intent.putExtra(
                                        H5MainActivity.FLAG_SHARE_CONTENT,
                                        advo.remark);
                                intent.putExtra(
                                        H5MainActivity.SHARE_IMAGE_URL,
                                        advo.thumbnail_img );
                                intent.putExtra("isOneActivity", true);
                                activity.startActivity(intent);
                            }
                        }
                    });
        }
    }

    /**
     * Posts the ad id and ignores the reply.
     */
    private void uploadAdClick(String id) {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(id);
        HttpUtils_2.httpPost(activity, "advertisement/save/adclickrate",
                HttpUtils_2.SERVER_ADDRESS_CMS, request,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int responseCode, Object data) {
                    }
                });
    }
    
    /**
     * For example a setting of 30 waits 30000 ms, then posts message 1 every 30000 ms; zero or a
     * negative value schedules nothing.
     */
    public void startRefreshDataTimer() {
        if (refreshIntervalSeconds > 0) {
            if (refreshTimer == null) {
                refreshTimer = new Timer(true);
            }
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }, refreshIntervalSeconds * 1000, refreshIntervalSeconds * 1000);
        }
    }

    /**
     * Does nothing while already running, so stopTimer must run before the timers can be started
     * again.
     */
    public void startTimer() {
        if (timerRunning)
            return;
        timerRunning = true;
        startRefreshDataTimer();
        startScrollTimer();
    }

    public void stopTimer() {
        if (!timerRunning)
            return;
        timerRunning = false;
        cancelRefreshTimer();
        cancelScrollTimer();
    }

    /**
     * Re-fetches into pendingResults when rows are already shown, so the scroll timer can swap
     * fresh data in.
     */
    public void onStart() {
        if (resultVO.getResultList().size() > 0) {
            requestList("2");
        }

    }
}
