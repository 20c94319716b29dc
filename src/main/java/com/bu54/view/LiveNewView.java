/*
 * Builds and runs a live-session list page for one GoodVO category. It inflates an XListView,
 * fetches rows from "square/reset" and topics from "pulltopics/query/topics", and feeds both into
 * a LiveNewAdapter that shares the topics list and the searchResult object. requestLiveList takes
 * a reset code: "0" reloads from page 0, "1" loads the next block starting at luboCount, and "2"
 * re-fetches the first luboCount rows into pendingList. Two daemon timers post handler messages:
 * what=1 starts a "2" fetch, and what=2 swaps pendingList into the visible list. The scroll
 * listener pauses the swap timer while the user drags or flings.
 */
package com.bu54.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.adapter.LiveNewAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.vo.ItemVO;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.LiveTopicVo;
import com.bu54.net.vo.SearchResultVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LogUtil;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LiveNewView {
	private GoodVO good;
	private BaseActivity activity;
	private View rootView;
	private LiveNewAdapter adapter;
	private XListView listView;
	/**
	 * Request body reused by every list request; requestLiveList overwrites its params, page and
	 * page size each time, and resetFragmentData replaces it.
	 */
	private SearchVO searchParams = new SearchVO(6);
	/**
	 * The same object is handed to the adapter in initView, so edits to its result list show up
	 * after notifyDataSetChanged.
	 */
	private SearchResultVO searchResult;
	// 标识数据源 是否发生了改变
	private boolean dataReset = false;
	/**
	 * Set by a "2" request so that onSuccess stores the response in pendingList instead of the
	 * visible list; cleared again in onSuccess and onError.
	 */
	private boolean appendMode = false;
	private boolean pendingRefresh = false;
	/**
	 * Rows fetched by a "2" request, held until the scroll timer's what=2 message copies them into
	 * the visible list and empties this list.
	 */
	private List<LiveOnlineVO> pendingList = new ArrayList<LiveOnlineVO>();
	/**
	 * Used for "0" and "1" requests; at this size, offsets 50 and 100 in trackPageEvent are the
	 * second and third blocks.
	 */
	private final int pageSize = 50;
	private List<LiveTopicVo> topics = new ArrayList<LiveTopicVo>();
	// 刷新间隔，单位是秒s
	private int refreshInterval;
	// 当前请求是否为整页刷新
	private boolean isRefresh;
	private Timer refreshTimer;
	private Timer scrollTimer;
	/**
	 * Number of lubo rows received so far, passed as the page value for "1" and as the page size
	 * for "2"; e.g. a refresh with 50 lubo rows sets 50, and a following "1" load adding 30 raises
	 * it to 80.
	 */
	private int luboCount;
	/**
	 * Makes startTimer and stopTimer act once per pair, and lets the scroll listener touch the
	 * swap timer only while timers run.
	 */
	private boolean timerStarted;

    /**
     * Pull-down reloads from page 0 with "0"; pulling past the footer appends with "1".
     */
    private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            requestLiveList("0");
        }

        @Override
        public void onLoadMore() {
            requestLiveList("1");
        }
    };
	
    
    /**
     * Given to the adapter; it asks for a background "2" re-fetch only when rows are already
     * shown, so an empty page is not filled with a size-0 request.
     */
    private LiveUtil.LiveRefreshListener refreshListener = new LiveUtil.LiveRefreshListener() {

        @Override
        public void refresh() {
            if(searchResult.getResultList().size() > 0){
                requestLiveList("2");
            }
        }
    };

	private boolean topicLoading = false;

	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Swapping rows while the finger is on the list would move items under it, so the swap
			// timer stops on touch scroll or fling and restarts when idle.
			if (timerStarted) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					startScrollTimer();
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
				case SCROLL_STATE_FLING:
					stopScrollTimer();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * The timers fire on their own background threads; this handler moves the work onto its
	 * looper's thread so the list and adapter are changed there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("leike",
					"neddAllRefresh + " + good.getGoodName());
			if (msg.what == 1) {
				if (searchResult.getResultList().size() > 0) {
					pendingRefresh = true;
					requestLiveList("2");
				}
			} else if (msg.what == 2) {
				if (!Util.isNullOrEmpty(pendingList)) {
					searchResult.getResultList().clear();
					searchResult.getResultList().addAll(pendingList);
					adapter.notifyDataSetChanged();
					pendingList.clear();
				}
			}
		}
	};

    /**
     * initView must run before loadSettings because loadSettings reads this.activity, which
     * initView assigns.
     */
    public LiveNewView(GoodVO good, BaseActivity activity) { 
		this.good = good;

        // Gives the adapter and listeners a non-null, empty result list from the start.
        if (searchResult == null) {
			searchResult = new SearchResultVO();
			searchResult.setResultList(new ArrayList<LiveOnlineVO>());
		}

		initView(activity);
		loadSettings();
	}

	/**
	 * Reads the "square_stop_time" setting as the refresh interval in seconds; the first match
	 * ends the search, and a missing or empty value leaves 0, which disables the refresh timer. A
	 * non-numeric value makes Integer.valueOf throw NumberFormatException.
	 */
	private void loadSettings() {
		List<ItemVO> settingList = MetaDbManager
				.getInstance(activity).getSetting();
		if (!Util.isNullOrEmpty(settingList)) {
			for (ItemVO item : settingList) {
				if ("square_stop_time".equalsIgnoreCase(item
						.getItemName())) {
					if (!TextUtils.isEmpty(item.getItemValue())) {
						refreshInterval = Integer.valueOf((item.getItemValue()));
					}
					break;
				}
			}
		}
	}

	/**
	 * Logs analytics events only for the "推荐" category, and only when a load-more starts at offset
	 * 50 or 100.
	 */
	private void trackPageEvent(int offset) {
		if ("推荐".equals(good.getGoodName())) {
			if (offset == 50) {
				LogUtil.d("wangfan", "第二屏");
				MobclickAgent.onEvent(activity, "guangchangshouyetuijianyedierping_jiazai"); 
			} else if (offset == 100) {
				LogUtil.d("wangfan", "第三屏");
				MobclickAgent.onEvent(activity, "guangchangshouyetuijianyedisanping_jiazai"); 
			}
		}
	}

	/**
	 * Load-more starts disabled; a refresh response turns it on only when fewer rows than the
	 * reported total have arrived.
	 */
	private void initView(BaseActivity activity) {
		this.activity = activity;
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.live_list_view_new, null);
		listView = (XListView) rootView.findViewById(R.id.listview);
		adapter = new LiveNewAdapter(activity,topics, searchResult, refreshListener);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(listViewListener);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(adapter);
	}

	private void requestLiveList(String isReset) {
		if (requesting) {
			return;
		}
		isRefresh = false;
		appendMode = false;
		KeyDicVO keyDicVO = new KeyDicVO();
		keyDicVO.setSellStatus("1");
		// The "推荐" category sends no subject filter; every other category filters by its good id.
		if (!("推荐").equals(good.getGoodName())) {
			keyDicVO.setTopic_subject(good.getGoodId() + "");
		}
		keyDicVO.setTopic_grade(UtilSharedPreference.getStringValue(activity,
				"selectGradeCode"));// 传年级编码
		keyDicVO.setRoom_type("1");
		keyDicVO
				.setLiveStatus("2,3");
		keyDicVO.setAreaCode(GlobalCache.getInstance().getLiveSelectCityCode());
		keyDicVO.setSortType("2");

        keyDicVO.setReset_type(isReset);
		searchParams.setParams(keyDicVO);
		// For example, with luboCount 50: "0" asks page 0 size 50, "1" asks page 50 size 50, and
		// "2" asks page 0 size 50 to re-fetch what is shown.
		if ("0".equals(isReset)) {
			searchParams.setPage(0);
			searchParams.setPageSize(pageSize);
			isRefresh = true;
		} else if ("1".equals(isReset)) {
			searchParams.setPage(luboCount);
			searchParams.setPageSize(pageSize);
			trackPageEvent(luboCount);
		} else if ("2".equals(isReset)) {
			searchParams.setPage(0);
			searchParams.setPageSize(luboCount);
			appendMode = true;
		}

		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(searchParams);
		// Set just before posting and cleared in onFinshed, so a second call while this one is
		// pending is dropped.
		requesting = true;
		HttpUtils_2.httpPost(activity, "square/reset", HttpUtils_2.SERVER_ADDRESS_CMS,
				request, requestCallback);
	}

	/**
	 * Keeps shown rows whose O_id is absent from the new list, then appends the whole new list;
	 * e.g. shown [A,B,C] and new [B,D] give [A,C,B,D].
	 */
	private void mergeLuboList(List<LiveOnlineVO> newLuboList) {
		Map<String, LiveOnlineVO> nMap = new HashMap<String, LiveOnlineVO>();
		for (LiveOnlineVO vo : newLuboList) {
			nMap.put(vo.getO_id(), vo);
		}

		List<LiveOnlineVO> tmp = new ArrayList<LiveOnlineVO>();
		LiveOnlineVO findVo;
		if (!Util.isNullOrEmpty(searchResult.getResultList())) {
			for (LiveOnlineVO vo : searchResult.getResultList()) {
				findVo = nMap.get(vo.getO_id());
				if (findVo == null) {
					tmp.add(vo);
				}
			}
		}
		tmp.addAll(newLuboList);
		searchResult.getResultList().clear();
		searchResult.getResultList().addAll(tmp);
	}

	boolean requesting = false;
	private BaseRequestCallback requestCallback = new BaseRequestCallback() {

		@Override
        public void onSuccess(int statusCode, Object resultObject) {
			if (resultObject != null
					&& resultObject instanceof SearchResultVO) {
				SearchResultVO vo = (SearchResultVO) resultObject;
				if (vo == null) {
					return;
				}
				// The visible list and adapter are left untouched; luboCount is set, not added,
				// because a "2" request re-fetches from page 0.
				if (appendMode) {
					appendMode = false;
					pendingRefresh = false;
					pendingList.clear();
					if (!Util.isNullOrEmpty(vo.getResultList())) {
						pendingList.addAll(vo.getResultList());
					}
					if (!Util.isNullOrEmpty(vo.getLuboList())) {
						pendingList.addAll(vo.getLuboList());
						luboCount = vo.getLuboList().size();
					}
				} else {
					// Full reload: result rows go first, then lubo rows, and luboCount restarts at
					// the lubo count; e.g. a total of 120 with 50 received enables load-more.
					if (isRefresh) {
						searchResult.getResultList().clear();
						luboCount = 0;
						if (Util.isNullOrEmpty(vo.getResultList()) && Util.isNullOrEmpty(vo.getLuboList())) {
							// 没有负责数据
						}else {
							if (!Util.isNullOrEmpty(vo.getResultList())) {
								searchResult.getResultList().addAll(vo.getResultList());
							}
							if (!Util.isNullOrEmpty(vo.getLuboList())) {
								searchResult.getResultList().addAll(vo.getLuboList());
								luboCount = vo.getLuboList().size();
							}
							if (searchResult.getResultList().size() >= vo.getPageInfo().getTotal()) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
						}
						if (Util.isNullOrEmpty(searchResult.getResultList())) {
							listView.setPullLoadEnable(false);
						}
					} else {
						// On load-more, only the lubo rows of the response are merged in;
						// load-more is turned off once the shown count reaches the total.
						if (!Util.isNullOrEmpty(vo.getLuboList())) {
							luboCount += vo.getLuboList().size();
							mergeLuboList(vo.getLuboList());
						}
						if (searchResult.getResultList().size() >= vo
								.getPageInfo().getTotal()) {
							listView.setPullLoadEnable(false);
						}
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				// On an unexpected result type, rows are cleared only for a full reload or when
				// nothing is shown, and load-more is disabled.
				if (isRefresh || searchResult.getResultList().size() <= 0) {
					searchResult.getResultList().clear();
					adapter.notifyDataSetChanged();
				}
				listView.setPullLoadEnable(false);
			}
		}

		@Override
        public void onError(int errorCode, String failReason) {
			super.onError(errorCode, failReason);
			appendMode = false;
			adapter.notifyDataSetChanged();
			listView.setPullLoadEnable(false);
		}

		@Override
        public void onFinshed(int statusCode, Object resultObject) {
			super.onFinshed(statusCode, resultObject);
			listView.stopRefresh();
			listView.stopLoadMore();
			requesting = false;
            if(!topicLoading){
                rootView.findViewById(R.id.layout_null).setVisibility(View.GONE);
                if (Util.isNullOrEmpty(searchResult.getResultList()) && Util.isNullOrEmpty(topics)) {
                    rootView.findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
                }
            }
		}

	};

	private void cancelRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	/**
	 * First tick after 2 s, then every 2 s. A cancelled Timer cannot be reused, so stopScrollTimer
	 * drops it and this creates a new one.
	 */
	private void startScrollTimer() {
		if (scrollTimer == null) {
			scrollTimer = new Timer(true);
		}
		scrollTimer.schedule(new TimerTask() {
			@Override
            public void run() {
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
		}, 2000, 2000);
	}

	private void stopScrollTimer() {
		if (scrollTimer != null) {
			scrollTimer.cancel();
			scrollTimer = null;
		}
	}

	public static LiveNewView newInstance(GoodVO good, BaseActivity activity) {
		return new LiveNewView(good, activity);
	}

	public View getChangeAreaAfterRootView(BaseActivity activity) {
		initView(activity);
		return rootView;
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * Re-fetches the shown rows into pendingList; they appear only when the swap timer delivers
	 * its next message.
	 */
	public void onStart() {
		if(searchResult.getResultList().size() > 0){
            requestLiveList("2");
		}
	}

    public void requestLiveTop(){
        if(!topicLoading){
            topicLoading = true;
        }

        LiveTopicVo vo = new LiveTopicVo();
        String areaCode = GlobalCache.getInstance().getLiveSelectCityCode();
        // An empty city code falls back to "86"; a non-numeric code makes parseInt throw
        // NumberFormatException.
        vo.setArea_id(Integer.parseInt(TextUtils.isEmpty(areaCode) ? "86" : areaCode));
        vo.setChannel_id(good.getGoodId());

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(activity, "pulltopics/query/topics", HttpUtils_2.SERVER_ADDRESS_CMS,
                request, new BaseRequestCallback(){
            @Override
            public void onSuccess(int statusCode, Object resultObject) {
                if (resultObject != null
                        && resultObject instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<LiveTopicVo> vo = (List<LiveTopicVo>) resultObject;

                    topics.clear();
                    topics.addAll(vo);
                } else {
                    topics.clear();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String failReason) {
                super.onError(errorCode, failReason);
                topics.clear();
                adapter.notifyDataSetChanged();
            }

            // The empty layout is decided here only when the list request is idle; otherwise the
            // list callback's onFinshed decides it.
            @Override
            public void onFinshed(int statusCode, Object resultObject) {
                super.onFinshed(statusCode, resultObject);
                topicLoading = false;
                if(!requesting){
                    rootView.findViewById(R.id.layout_null).setVisibility(View.GONE);
                    if (Util.isNullOrEmpty(searchResult.getResultList()) && Util.isNullOrEmpty(topics)) {
                        rootView.findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

	/**
	 * The list is loaded only when nothing is shown, but topics are requested on every call.
	 */
	public void requestSquare() {
		if (searchResult.getResultList().size() == 0) {
            requestLiveList("0");
        }
        requestLiveTop();
	}

	/**
	 * Clears local state without issuing a request; a later requestSquare sees the empty list and
	 * reloads from page 0.
	 */
	public void resetFragmentData() {
		searchResult = new SearchResultVO();
		searchResult.setResultList(new ArrayList<LiveOnlineVO>());
		topics.clear();
		dataReset = true;
		searchParams = new SearchVO(6);
	}

	/**
	 * The interval is in seconds; e.g. 30 schedules the first tick after 30000 ms and repeats
	 * every 30000 ms.
	 */
	public void startRefreshDataTimer() {
		if (refreshInterval <= 0) {
			return;
		}
		if (refreshTimer == null) {
			refreshTimer = new Timer(true);
		}
		refreshTimer.schedule(new TimerTask() {
			@Override
            public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}, refreshInterval * 1000, refreshInterval * 1000);
	}

	/**
	 * Ignores repeat calls until stopTimer runs, so the same tasks are not scheduled twice.
	 */
	public void startTimer() {
		if (timerStarted) {
			return;
		}
		timerStarted = true;
		startRefreshDataTimer();
		startScrollTimer();
	}

	/**
	 * Cancels and drops both timers, so the next startTimer creates fresh ones.
	 */
	public void stopTimer() {
		if (!timerStarted) {
			return;
		}
		timerStarted = false;
		cancelRefreshTimer();
		stopScrollTimer();
	}

}
