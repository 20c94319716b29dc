/*
 * Shows a paged list of live rooms for one tab, chosen by the "position" argument, and fetches
 * each page with an HTTP search post. Pull-to-refresh, load-more and the retry button all lead to
 * loadData, which sets the page and the flags before posting. requestCallback merges the response
 * into the shared searchResult, switches the empty or error view and load-more, and clears the
 * loading flag when finished. On every start, view counts for the listed rooms are fetched and
 * written into the existing items.
 */
package com.bu54.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.adapter.SquareLiveListAdapter;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.ClientError;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.SearchResultVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.TimeUtil;
import com.bu54.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class LiveLookItemFragment extends BaseFragment implements
		View.OnClickListener {

	private XListView listView;
	private TextView retryButton;
	private TextView emptyText;
	private LinearLayout noArticleLayout;

	/**
	 * Kept across requests: loadData moves its page counter forward and onError moves it back
	 * after a failed load-more.
	 */
	private SearchVO searchParams = new SearchVO(6);
	/**
	 * The adapter is built over this same object, so the callbacks change its list in place and
	 * then notify the adapter.
	 */
	private SearchResultVO searchResult;

	/**
	 * Records whether the pending request is a refresh; the callback uses it to choose between
	 * clearing and appending, and whether to roll back the page.
	 */
	private boolean refreshing;
	private SquareLiveListAdapter liveListAdapter;

	protected boolean isCreated = false;
	private BaseActivity activity;
	private View rootView;
	/**
	 * Tab index from the arguments; loadData maps 0 to live status "1", 1 to "2" and any other
	 * value to "3".
	 */
	private int position;

	private final String emptyMessage = "好尴尬!\n暂时没有您想要的内容哦～";
	private final String errorMessage = "网络走丢啦，怪我喽~快重新加载吧！";

	private LiveUtil.LiveRefreshListener refreshListener = new LiveUtil.LiveRefreshListener() {

		@Override
		public void refresh() {
			loadData(true);
		}
	};

	private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			loadData(true);
		}

		@Override
		public void onLoadMore() {
			loadData(false);
		}

	};

	/**
	 * Set just before a search is posted and cleared in onFinshed, so a pull while a search is
	 * pending is dropped.
	 */
	boolean loading = false;

	/**
	 * Sends the o_ids of the current items, builds an o_id to views map from the reply, and writes
	 * each count into the matching item. If the list is empty, no request is made. Errors and
	 * exceptions are ignored.
	 */
	private void updateViewsNum() {
		try {
			List<String> oids = new ArrayList<String>();

			if (searchResult != null && searchResult.getResultList() != null
					&& searchResult.getResultList().size() > 0) {

				for (int i = 0; i < searchResult.getResultList().size(); i++) {
					LiveOnlineVO liveVo = searchResult.getResultList().get(i);
					oids.add(liveVo.getO_id());
				}
				ZJsonRequest request = ZJsonRequest.getDefault();
				request.setData(oids);
				HttpUtils_2.httpPost(activity, "search/update/show_num",
						HttpUtils_2.SERVER_ADDRESS_CMS, request, new BaseRequestCallback() {

							@Override
							public void onError(int errorCode, String errorMsg) {
							}

							@Override
							public void onSuccess(int code, Object data) {

								if (data != null && data instanceof List<?>) {

									List<LiveOnlineVO> oids = (ArrayList<LiveOnlineVO>) data;


									Map<String, String> viewsNums = new HashMap<String, String>();

									for (int i = 0; i < oids.size(); i++) {
										LiveOnlineVO oid = oids.get(i);
										viewsNums.put(oid.getO_id(),
												oid.getViews_num());
									}

									if (searchResult != null
											&& searchResult.getResultList() != null
											&& searchResult.getResultList()
													.size() > 0) {
										for (int i = 0; i < searchResult
												.getResultList().size(); i++) {
											LiveOnlineVO liveVo = searchResult
													.getResultList().get(i);
											String viewsNum = viewsNums
													.get(liveVo.getO_id());

											// A returned "0" or "null" keeps the old value: an
											// item showing "120" stays at "120".
											if (viewsNum != null
													&& !"0".equals(viewsNum)
													&& !"null".equals(viewsNum)) {
												liveVo.setViews_num(viewsNum);
											}

										}

										if (liveListAdapter != null) {
											liveListAdapter
													.notifyDataSetChanged();
										}
									}
								}
							}
						});

			}

		} catch (Exception e) {
		}

	}

	private void loadData(boolean isRefresh) {
		if (loading)
			return;

		KeyDicVO keyDic = new KeyDicVO();
		keyDic.setSellStatus("1");
		keyDic.setLiveStatus(position == 0 ? "1" : (position == 1 ? "2" : "3"));
		keyDic.setRoom_type("1");
		keyDic.setSortType("4");
		keyDic.setAreaCode(GlobalCache.getInstance().getLiveSelectCityCode());
		searchParams.setParams(keyDic);
		// A refresh always asks for page 1; a load-more asks for the next page, for example 2
		// becomes 3.
		searchParams.setPage(isRefresh ? 1 : searchParams.getPage() + 1);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(searchParams);

		refreshing = isRefresh;
		loading = true;
		HttpUtils_2.httpPost(activity, "search/data/second", HttpUtils_2.SERVER_ADDRESS_CMS, request,
				requestCallback);
	}

	/**
	 * onCreate reads the "position" argument from the bundle set here.
	 */
	public static LiveLookItemFragment newInstance(int i) {
		LiveLookItemFragment fragment = new LiveLookItemFragment();
		Bundle args = new Bundle();
		args.putInt("position", i);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity, or this cast throws.
		this.activity = (BaseActivity) activity;

		// Created only once, with an empty list, so the adapter and the callbacks start with a
		// non-null list.
		if (searchResult == null) {
			searchResult = new SearchResultVO();
			searchResult.setResultList(new ArrayList<LiveOnlineVO>());
		}
	}

	@Override
	public void onClick(View v) {
		// Retry uses the same startRefresh call that onCreateView uses for the first load.
		listView.startRefresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		position = bundle.getInt("position");
		isCreated = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only once; later calls reuse rootView and first detach it from its old
		// parent so it can be added again.
		if (rootView == null) {
			View view = inflater.inflate(R.layout.square_list_view, null);
			listView = (XListView) view.findViewById(R.id.lv);
			noArticleLayout = (LinearLayout) view
					.findViewById(R.id.layout_noarticle);
			retryButton = (TextView) view.findViewById(R.id.tv_again);
			emptyText = (TextView) view.findViewById(R.id.tv_null);

			listView.setXListViewListener(listViewListener);
			retryButton.setOnClickListener(this);

			listView.setPullRefreshEnable(true);
			// Load-more stays off until a refresh shows that the server has more items than are
			// listed.
			listView.setPullLoadEnable(false);

			liveListAdapter = new SquareLiveListAdapter(activity, searchResult,
					false, refreshListener);

			listView.startRefresh();

			rootView = view;

			listView.setAdapter(liveListAdapter);
		} else {
			// 移除layout，避免重复加载
			if (rootView != null && rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start; if the first page has not arrived yet, the list is empty and no
		// request is sent.
		updateViewsNum();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private BaseRequestCallback requestCallback = new BaseRequestCallback() {

		@Override
		public void onError(int errorCode, String errorMsg) {
			super.onError(errorCode, errorMsg);
			// Undoes the page step of a failed load-more: page 4 fails, goes back to 3, and the
			// next load-more asks for 4 again.
			if (!refreshing) {
				searchParams.setPage(searchParams.getPage() - 1);
			}
			// Only these three codes change the empty view: with no items it shows the error text
			// and retry; otherwise it is hidden.
			if ((errorCode == ClientError.neterror.getCode())
					|| (errorCode == ClientError.nettimeout.getCode())
					|| (errorCode == ClientError.normal.getCode())) {
				List<LiveOnlineVO> articleVOList = searchResult.getResultList();
				if (articleVOList != null && articleVOList.size() <= 0) {
					noArticleLayout.setVisibility(View.VISIBLE);
					emptyText.setText(errorMessage);

					retryButton.setVisibility(View.VISIBLE);
				} else {
					noArticleLayout.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onFinshed(int code, Object data) {
			super.onFinshed(code, data);
			// Ends both pull states and releases the loading guard so the next loadData can
			// proceed.
			listView.stopRefresh();
			listView.stopLoadMore();
			loading = false;
		}

		@Override
		public void onSuccess(int errorCode, Object data) {
			if (data != null) {
				SearchResultVO searchResultVO = (SearchResultVO) data;
				if (searchResultVO == null) {
					searchResultVO = new SearchResultVO();
				}
				if (searchResultVO.getResultList() == null) {
					searchResultVO
							.setResultList(new ArrayList<LiveOnlineVO>());
				}

				// 如果是刷新,清空原来的数据
				if (refreshing) {
					// A refresh replaces the old items instead of adding to them.
					searchResult.getResultList().clear();
					listView.setRefreshTime(TimeUtil
							.getChatTime(System.currentTimeMillis()));
					LiveOnlineVO articleVO;

					if (searchResultVO.getResultList() != null
							&& searchResultVO.getResultList().size() > 0) {
						for (int i = 0; i < searchResultVO.getResultList()
								.size(); i++) {
							articleVO = searchResultVO.getResultList()
									.get(i);
							noArticleLayout.setVisibility(View.GONE);
							searchResult.getResultList().add(articleVO);
						}

						// Load-more stays on while fewer items are held than the total: 10 held of
						// 25 keeps it on, 25 of 25 turns it off.
						if (searchResult.getResultList().size() < searchResultVO
								.getPageInfo().getTotal().intValue()) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
					} else {
						// An empty first page shows the empty text without retry, unlike the error
						// case.
						emptyText.setText(emptyMessage);

						retryButton.setVisibility(View.GONE);

						noArticleLayout.setVisibility(View.VISIBLE);
						listView.setPullLoadEnable(false);
					}
				} else {
					LiveOnlineVO articleVO;

					for (int i = 0; i < searchResultVO.getResultList()
							.size(); i++) {
						articleVO = searchResultVO.getResultList().get(i);
						searchResult.getResultList().add(articleVO);
					}

					// Appends the page and turns load-more off once the count reaches the total,
					// for example 20 plus 5 against a total of 25.
					if (searchResult.getResultList().size() >= searchResultVO
							.getPageInfo().getTotal().intValue()) {
						listView.setPullLoadEnable(false);
					}
				}

				liveListAdapter.notifyDataSetChanged();
			} else {
				// With no data, a refresh clears the list and shows the error view with retry;
				// load-more is turned off in both cases.
				if (refreshing) {
					searchResult.getResultList().clear();
					noArticleLayout.setVisibility(View.VISIBLE);
					emptyText.setText(errorMessage);

					retryButton.setVisibility(View.VISIBLE);

					liveListAdapter.notifyDataSetChanged();
				}
				listView.setPullLoadEnable(false);
			}
		}
	};

	/**
	 * Hides the empty layout when attached and holding items, and shows it otherwise; does nothing
	 * before the views exist.
	 */
	public void resetFragmentData() {
		if (activity != null && searchResult != null
				&& searchResult.getResultList() != null
				&& searchResult.getResultList().size() > 0) {
			if (noArticleLayout == null)
				return;
			noArticleLayout.setVisibility(View.GONE);
		} else {
			if (noArticleLayout == null)
				return;
			noArticleLayout.setVisibility(View.VISIBLE);
		}
	}
}
