/*
 * Shows one channel's square list of live and recorded rooms, loaded from "square/reset" with a
 * reset type. Type "0" rebuilds the list, "1" appends recorded rooms, and "2" silently reloads
 * everything already held. Every response goes through requestCallback, and the `loading` flag
 * keeps at most one request in flight. A type "2" result is staged in pendingList rather than
 * shown. The handler's what=2 tick copies it in only after scrolling has been idle for 2 seconds.
 * A refresh timer, running every stopTime seconds from local settings, triggers the "2" reload.
 * Both timers run only while the page is resumed and visible.
 */
package com.bu54.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bu54.view.BannerView;
import com.bu54.view.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class SquareListItemFragment extends BaseFragment {

	/**
	 * Set in onAttach. It is the context for database reads, requests, the adapter and banner
	 * clicks.
	 */
	private BaseActivity activity;
	private ArrayList<AdVo> banners;
	/**
	 * Kept across onCreateView calls so the same list view and adapter are reused. It is rebuilt
	 * only when needReload is set.
	 */
	private View rootView;// 缓存Fragment view
	private XListView listView;
	private BannerView bannerView;

	/**
	 * One object is reused for every list request. loadData overwrites its params, page and page
	 * size each time.
	 */
	private SearchVO searchVO = new SearchVO(2);
	/**
	 * Shared with the adapter, which is built from this object. Its result list is therefore
	 * changed in place (clear and addAll) and then followed by notifyDataSetChanged.
	 */
	private SearchResultVO searchResult;
	private GoodVO good;

	private SquareLiveListAdapter adapter;

	private boolean needReload = false;
	protected boolean isCreated = false;

	private final int pageSize = 50;
	private LinearLayout noArticleLayout;
	private Timer refreshTimer;
	private Timer scrollTimer;
	/**
	 * Auto-refresh interval in seconds. It stays 0 when the setting is missing or empty, and 0
	 * means no refresh timer is started.
	 */
	private int stopTime;
	private TextView retryButton;
	private TextView nullText;
	/**
	 * Marks the in-flight request as a type "2" reload, so onSuccess stages its result instead of
	 * showing it.
	 */
	private boolean reloadAllPending = false;
	private boolean reloadPending = false;
	/**
	 * Holds a reload's live entries followed by its recorded entries until the handler's what=2
	 * message swaps them into the list.
	 */
	private List<LiveOnlineVO> pendingList = new ArrayList<LiveOnlineVO>();
	/**
	 * Number of recorded entries held. It is sent as the page for load-more and as the page size
	 * for a full reload.
	 */
	private int luboCount; //录播总数
	/**
	 * True only while a type "0" request is in flight, so onSuccess replaces the list instead of
	 * merging.
	 */
	private boolean refreshing;
	boolean loading = false;

	/**
	 * Passed to the adapter. When called, it starts a full reload, but only if something is
	 * already listed.
	 */
	private LiveUtil.LiveRefreshListener refreshListener = new LiveUtil.LiveRefreshListener() {
		@Override
		public void refresh() {
			if (searchResult.getResultList().size() > 0) {
				loadData("2");
			}
		}
	};

	// 从本地设置中读取广场自动刷新间隔(秒)
	private void loadStopTime() {
		// Takes the first setting whose name matches case-insensitively and stops searching there.
		List<ItemVO> itemList = MetaDbManager
				.getInstance(activity).getSetting();
		if (!Util.isNullOrEmpty(itemList)) {
			for (ItemVO item : itemList) {
				if ("square_stop_time".equalsIgnoreCase(item.getItemName())) {
					if (!TextUtils.isEmpty(item.getItemValue())) {
						stopTime = Integer.valueOf(item.getItemValue());
					}
					break;
				}
			}
		}
	}

	private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			loadData("0");
		}

		@Override
		public void onLoadMore() {
			loadData("1");
		}
	};

	/**
	 * A call made while a request is pending is dropped, not queued. The keyword filter is applied
	 * to every channel except "推荐".
	 */
	private void loadData(String reset_type) {
		if (loading) {
			return;
		}
		refreshing = false;
		KeyDicVO params = new KeyDicVO();
		params.setSellStatus("1");
		if (!"推荐".equals(good.getGoodName())) {
			params.setKeyword(good.getGoodName());
		}
		params.setRoom_type("1");
		params.setLiveStatus("2" + "," + "3");
		params.setAreaCode(GlobalCache.getInstance().getLiveSelectCityCode());
		params.setSortType("2");
		params.setReset_type(reset_type);

		searchVO.setParams(params);
		// Example with luboCount 6: type "1" sends page 6 with size 50, and type "2" sends page 0
		// with size 6. Other types keep the previous page settings.
		if("0".equals(reset_type)) {
			searchVO.setPage(0);
			searchVO.setPageSize(pageSize);
			refreshing = true;
		}else if("1".equals(reset_type)) {
			searchVO.setPage(luboCount);
			searchVO.setPageSize(pageSize);
		}else if("2".equals(reset_type)) {
			searchVO.setPage(0);
		    searchVO.setPageSize(luboCount);			
			reloadAllPending = true;
		}
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(searchVO);
		// Cleared only in onFinshed, which also unblocks later calls.
		loading = true;
		HttpUtils_2.httpPost(activity, "square/reset",
				HttpUtils_2.SERVER_ADDRESS_CMS, request, requestCallback);
	}

	/**
	 * Entries whose getO_id matches one in newList are removed, and newList is appended at the
	 * end, so updated items move to the tail. For example, [A,B,C] merged with [B,D] becomes
	 * [A,C,B,D]. The same list object is refilled, so the adapter keeps its reference.
	 */
	private void mergeLiveList(List<LiveOnlineVO> newList) {
		Map<String, LiveOnlineVO> tempList = new HashMap<String, LiveOnlineVO>();		
	    for(LiveOnlineVO vo: newList) {
	    	tempList.put(vo.getO_id(), vo);
	    }
	    List<LiveOnlineVO> list = new ArrayList<LiveOnlineVO>();
	    if(!Util.isNullOrEmpty(searchResult.getResultList())) {
		    for(LiveOnlineVO vo: searchResult.getResultList()) {
		    	if(tempList.get(vo.getO_id()) == null) {
		    		list.add(vo);
		    	}
		    }
	    }		
	    list.addAll(newList);
	    searchResult.getResultList().clear();
	    searchResult.getResultList().addAll(list);
	}
	
	private BaseRequestCallback requestCallback = new BaseRequestCallback() {
		@Override
		public void onSuccess(int code, Object result) {
			// An unusable result keeps the current list unless this was a type "0" refresh or the
			// list is empty. Load-more is disabled either way.
			if (result == null || !(result instanceof SearchResultVO)) {
				if(!refreshing && searchResult.getResultList().size() > 0) {
					//保持原始队列不动
				} else {
					searchResult.getResultList().clear();
					noArticleLayout.setVisibility(View.VISIBLE);
					nullText.setText("真抱歉！\n暂时没能找到您感兴趣的内容哦~");
					retryButton.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
				listView.setPullLoadEnable(false);
				return;
			}

			SearchResultVO vo = (SearchResultVO) result;
			if (vo == null) {
				return;
			}
			//先取pending值,覆写给adapter,使页面平滑移动
			if(reloadAllPending) {
				// The adapter is not notified here. luboCount changes only when the reload
				// returned recorded entries.
				reloadAllPending = false;
				reloadPending = false;
				pendingList.clear();
        				
				if(!Util.isNullOrEmpty(vo.getResultList()))
					pendingList.addAll(vo.getResultList());	
				if(!Util.isNullOrEmpty(vo.getLuboList()))  {
					pendingList.addAll(vo.getLuboList());
					luboCount = vo.getLuboList().size();
				}
			} else {
				
				if(refreshing) {
					// A refresh replaces the whole list and restarts the recorded count before the
					// new live and recorded lists are appended.
					searchResult.getResultList().clear();
					luboCount = 0;
						
					if(Util.isNullOrEmpty(vo.getResultList()) && Util.isNullOrEmpty(vo.getLuboList())) {
						noArticleLayout.setVisibility(View.VISIBLE);
						nullText.setText("真抱歉！\n暂时没能找到您感兴趣的内容哦~");
						retryButton.setVisibility(View.GONE);
						listView.setPullLoadEnable(false);
					} else {
						noArticleLayout.setVisibility(View.GONE);						
						if(!Util.isNullOrEmpty(vo.getResultList())) {
							searchResult.getResultList().addAll(vo.getResultList());
						}
						if(!Util.isNullOrEmpty(vo.getLuboList())) {
							searchResult.getResultList().addAll(vo.getLuboList());							
							luboCount = vo.getLuboList().size();
						}
						// Load-more stays enabled only while the held count is below the server's
						// total.
						if(searchResult.getResultList().size() >= vo.getPageInfo().getTotal()) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
						//直播列表保持双数,否则要丢掉一个
						if((searchResult.getResultList().size() & 1) != 0) {
							// Recorded entries are appended last, so the dropped entry is normally
							// a recorded one. For example, 10 live plus 7 recorded gives 17, which
							// is trimmed to 16 with luboCount 6.
							searchResult.getResultList().remove(searchResult.getResultList().size() - 1);
							if(luboCount > 0) {
								luboCount --;
							}
						}	
					} 
					listView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis( )));
					
				} else {
					//录播
					if(!Util.isNullOrEmpty(vo.getLuboList())) {
						// Load-more uses only the recorded list of the response. The count grows
						// by the full batch before merging, even when merged entries replace
						// existing ones.
						luboCount += vo.getLuboList().size();
						mergeLiveList(vo.getLuboList());
					}
					if (searchResult.getResultList().size() >= vo.getPageInfo().getTotal()) {
						listView.setPullLoadEnable(false);
					}
					//直播列表保持双数,否则要丢掉一个
					if((searchResult.getResultList().size() & 1) != 0) {
						searchResult.getResultList().remove(searchResult.getResultList().size() - 1);
						// Unlike the refresh branch, this decrement has no zero check.
						luboCount --;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFinshed(int code, Object result) {
			super.onFinshed(code, result);
			listView.stopRefresh();
			listView.stopLoadMore();
			// Reset here so the retry below, and any later call, is not dropped by the guard in
			// loadData.
			loading = false;
			reloadAllPending = false;
			// reloadPending is set by the refresh timer and cleared when the full reload's
			// response arrives or when it is retried here, so a failed or skipped timer reload is
			// retried once. loading is already false at this point, so the call is not dropped.
			if(reloadPending) {
				reloadPending = false;
                loadData("2");
			}
		}

		@Override
		public void onError(int errorCode, String desc) {
			super.onError(errorCode, desc);
			// The retry button is shown only when nothing is listed. Otherwise the error leaves
			// the current list visible.
			if(! (searchResult.getResultList().size() > 0)) {
				noArticleLayout.setVisibility(View.VISIBLE);
				nullText.setText("网络走丢啦，怪我喽~快重新加载吧！");
				retryButton.setVisibility(View.VISIBLE);
			} else {
				retryButton.setVisibility(View.GONE);
				noArticleLayout.setVisibility(View.GONE);
			}
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only the visible page reacts. Scrolling cancels the scroll timer so a staged reload
			// cannot replace the list mid-scroll, and idle restarts the 2-second countdown.
			if (getUserVisibleHint()) {
				switch (scrollState) {
				case SCROLL_STATE_FLING: // 惯性滚动
				case SCROLL_STATE_TOUCH_SCROLL: // 手指接触到屏幕的滚动
					stopScrollTimer();
					break;
				case SCROLL_STATE_IDLE: // 滚动停止
					startScrollTimer();
					break;
				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	public static SquareListItemFragment newInstance(GoodVO item) {
		// The channel is stored under "ChannelItem", and onCreate reads it back. This requires the
		// fragment to be created through this method.
		SquareListItemFragment f = new SquareListItemFragment();

		Bundle args = new Bundle();
		args.putSerializable("ChannelItem", item);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a BaseActivity.
		this.activity = (BaseActivity) activity;

		// Created once per instance, before any view exists, so callbacks and onStart can read the
		// list size without a null check.
		if (searchResult == null) {
			searchResult = new SearchResultVO();
			searchResult.setResultList(new ArrayList<LiveOnlineVO>());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		good = (GoodVO) getArguments().getSerializable("ChannelItem");
		isCreated = true;
		// Runs after onAttach, so activity is already set for the database lookup.
		loadStopTime();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null || needReload) {
			needReload = false;
			rootView = inflater.inflate(R.layout.square_list_view, null);
			listView = (XListView) rootView.findViewById(R.id.lv);
			noArticleLayout = (LinearLayout) rootView.findViewById(R.id.layout_noarticle);
			retryButton = (TextView) rootView.findViewById(R.id.tv_again);
			nullText = (TextView) rootView.findViewById(R.id.tv_null);
			retryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.startRefresh();
				}
			});
			listView.setOnScrollListener(scrollListener);
			listView.setXListViewListener(listViewListener);
			listView.setPullRefreshEnable(true);
			// Load-more starts disabled. The first refresh response enables it when the server
			// total exceeds the rows held.
			listView.setPullLoadEnable(false);
			listView.startRefresh();

			
			// Only the "推荐" channel gets a banner header and requests banners, and its adapter is
			// built with the flag true.
			if ("推荐".equals(good.getGoodName())) {
				bannerView = new BannerView(activity);
				listView.addHeaderView(bannerView);
				requestBannerList();
				adapter = new SquareLiveListAdapter(activity, searchResult, true, refreshListener);
			} else {
				adapter = new SquareLiveListAdapter(activity, searchResult, false, refreshListener);
			}

			listView.setAdapter(adapter);
		} 
		// A reused view can still be attached to the previous container, and adding a view that
		// has a parent throws IllegalStateException.
		if (rootView != null && rootView.getParent() != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child-manager field by reflection. If the
			// field is missing or inaccessible, the exception is only printed.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both timers are cancelled and nulled, so the next start creates fresh Timer instances.
		stopRefreshTimer();
		stopScrollTimer();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			startRefreshDataTimer();
			startScrollTimer();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// When data is already listed, coming back to the page triggers a silent full reload
		// rather than a visible refresh.
		if (searchResult.getResultList().size() > 0) {
			loadData("2");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Uses the general city code, while the list request uses the live-list city code. The result
	 * is cast straight to a list of AdVo.
	 */
	public void requestBannerList() {
		AdImgVO vo = new AdImgVO();
		vo.setType("1");
		vo.setCode("guangchang");
		vo.setArea_id(GlobalCache.getInstance().getSelectCityCode());
		
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);
		HttpUtils_2.httpPost(activity, "api/teacherindex/banners/",
				request, new BaseRequestCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int code, Object result) {
						banners = (ArrayList<AdVo>) result;
						showBanner();
					}
				});
	}

	public void resetFragmentData() {
		// Replaces the list and search objects and sets needReload. The next onCreateView then
		// builds a new view and an adapter bound to the new searchResult.
		searchResult = new SearchResultVO();
		searchResult.setResultList(new ArrayList<LiveOnlineVO>());
		needReload = true;
		searchVO = new SearchVO(6);
	}

	public void resetFragmentData(GoodVO pos) {
		// Does nothing when the same channel id is passed again, so the loaded list and view are
		// kept.
		if (good == null || good.getGoodId() != pos.getGoodId()) {
			good = pos;
			searchResult = new SearchResultVO();
			searchResult.setResultList(new ArrayList<LiveOnlineVO>());
			needReload = true;
			searchVO = new SearchVO(6);
		}
	}

	public void showBanner() {
		if (!Util.isNullOrEmpty(banners)) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noArticleLayout
					.getLayoutParams();

			// Pushes the empty-state layout down by a quarter of the screen width, for example 270
			// px on a 1080 px screen. This requires its parent to use RelativeLayout params.
			layoutParams.topMargin = Util.getScreenWidth(activity) / 4;
			noArticleLayout.setLayoutParams(layoutParams);

			ArrayList<String> imageUrls = new ArrayList<String>();
			for (AdVo vo : banners) {
				imageUrls.add(vo.image_new);
			}
			bannerView.setImageUrl(imageUrls);

			bannerView
					.setOnBannerItemClickListenner(new BannerView.BannerViewItemClickListener() {
						@Override
						public void onBannerItemClickListenner(int index) {
							AdVo vo = banners.get(index);
							// The click is reported whenever the id is set. A page opens only when
							// the banner has a URL.
							if (!TextUtils.isEmpty(vo.id)) {
								reportAdClick(vo.id);
							}
							if (!TextUtils.isEmpty(vo.url)) {
								Intent intent = new Intent(activity,
										H5MainActivity.class);
								intent.putExtra("banner", true);
								intent.putExtra(
										H5MainActivity.FLAG_RIGTH_BUTTON,
										H5MainActivity.SHARE);
								intent.putExtra(H5MainActivity.FLAG_URL_FILED,
										vo.url);

								intent.putExtra(
										H5MainActivity.FLAG_TITLE_FILED,
										vo.title);
								intent.putExtra(
										H5MainActivity.FLAG_SHARE_CONTENT,
										vo.remark);
								intent.putExtra(
										H5MainActivity.SHARE_IMAGE_URL,
										vo.thumbnail_img);
								intent.putExtra("isOneActivity", true);
								activity.startActivity(intent);
							}
						}
					});
		}
	}

	/**
	 * The click report ignores the response body.
	 */
	private void reportAdClick(String adid) {
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(adid);
		HttpUtils_2.httpPost(activity, "advertisement/save/adclickrate",
				HttpUtils_2.SERVER_ADDRESS_CMS, request,
				new BaseRequestCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int code, Object result) {
					}
				});
	}

	/**
	 * Timer tasks run on timer threads, so they post messages here and all list changes happen on
	 * the handler's thread. what=1 starts a full reload, and what=2 applies the staged one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (searchResult.getResultList().size() > 0) {
					// Set before loadData, so if that call is dropped because a request is
					// pending, onFinshed retries it once.
					reloadPending = true;
					loadData("2");
				}
			} else if(msg.what == 2) {
				if(!Util.isNullOrEmpty(pendingList)) {
					searchResult.getResultList().clear();
					searchResult.getResultList().addAll(pendingList); 
					
					// Keeps the row count even, as the response path does. For example, 13 staged
					// entries become 12 shown, and luboCount drops by one.
					if((searchResult.getResultList().size() & 1) != 0) {
						searchResult.getResultList().remove(searchResult.getResultList().size() - 1);
						luboCount --;
					}
					adapter.notifyDataSetChanged();;
					// Cleared once applied, so later ticks do nothing until the next reload stages
					// data.
					pendingList.clear();
				}
			}
		}

	};

	public void startRefreshDataTimer() {
		if (stopTime <= 0) {
			return;
		}
		if (refreshTimer == null) {
			refreshTimer = new Timer(true);
		}
		// Both the first delay and the period are stopTime seconds in milliseconds, for example 30
		// becomes 30000. The Timer is a daemon.
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, stopTime * 1000, stopTime * 1000);
	}

	private void stopRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	private void startScrollTimer() {
		if (scrollTimer == null) {
			scrollTimer = new Timer(true);
		}
		// Fires every 2 seconds while scrolling is idle, starting 2 seconds after the call, and
		// keeps firing until stopScrollTimer cancels it.
		scrollTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}, 2 * 1000, 2 * 1000);
	}

	private void stopScrollTimer() {
		if (scrollTimer != null) {
			scrollTimer.cancel();
			scrollTimer = null;
		}
	}
}
