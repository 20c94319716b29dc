/*
 * Shows a paged, pull-to-refresh list of articles for one category, taken from the goods item's
 * id. Refresh resets the shared search request to page 1 and load-more advances it, and both go
 * through loadArticles. Replies reach requestCallback only while the same search request object is
 * still current. refreshMode then decides whether a reply replaces or extends articleList, and the
 * loading flag blocks a second request until onFinshed clears it. Tapping a row opens the detail
 * screen, and the view and comment counts it returns are copied back into the matching row.
 * resetFragmentData switches category and forces the next onCreateView to rebuild the view.
 */
package com.bu54.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bu54.R;
import com.bu54.activity.ArticleDetailActivity;
import com.bu54.adapter.ArticleListAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ArticleVO;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.TimeUtil;
import com.bu54.view.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ArticleListItemFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private Activity activity;
    private GoodVO goodItem;
    private View fragmentView;

    private XListView listView;
    private ArticleListAdapter articleAdapter;
    private ArrayList<ArticleVO> articleList = new ArrayList<ArticleVO>();
    /**
     * Shared request whose page number is moved by load-more, refresh and error rollback;
     * resetFragmentData replaces the whole object, which also cuts off replies to requests sent
     * before the swap.
     */
    private SearchVO searchRequest = new SearchVO(2);

    /**
     * Set by resetFragmentData so the next onCreateView inflates a new view and adapter instead of
     * returning the cached one.
     */
    private boolean needReload = false;
    private LinearLayout noArticleLayout;
    private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

	@Override
	public void onLoadMore() {
	    // The page is only advanced when no request is in flight, so one load-more moves it by
	    // exactly one; onError undoes the step if the load fails.
	    if (loading) return;
	    searchRequest.setPage(searchRequest.getPage() + 1);
	    loadArticles(false);
	}

	@Override
	public void onRefresh() {
	    // Page 1 with refresh mode makes the reply replace the list instead of being appended.
	    searchRequest.setPage(1);
	    loadArticles(true);
	}
    };

    /**
     * The goods item travels in the arguments under "ChannelItem", which onCreate reads back;
     * onCreate needs these arguments to be set.
     */
    public static ArticleListItemFragment newInstance(GoodVO goods) {
	ArticleListItemFragment newFragment = new ArticleListItemFragment();
	Bundle bundle = new Bundle();
	bundle.putSerializable("ChannelItem", goods);
	newFragment.setArguments(bundle);
	return newFragment;
    }

    /**
     * Fixed per request in loadArticles; onSuccess uses it to choose replace or append, and
     * onError to decide whether to roll the page back.
     */
    private boolean refreshMode;
    boolean loading = false;
    private void loadArticles(boolean isRefreshMode) {

	ZJsonRequest zreq = ZJsonRequest.getDefault();
	KeyDicVO req = new KeyDicVO();
	req.setCategory(""+goodItem.getGoodId());
	searchRequest.setParams(req);
	zreq.setData(searchRequest);
	zreq.setToken(GlobalCache.getInstance().getToken());
    	// A call made while a request is pending is dropped and leaves refreshMode as it was.
    	if(!loading){
    		refreshMode = isRefreshMode;
    	loading = true;
    	// Example: if resetFragmentData swaps in a new SearchVO while page 2 of the old category
    	// is loading, sent no longer equals searchRequest, so the old reply never reaches the new
    	// list.
    	final SearchVO sent = searchRequest;
    	HttpUtils_2.httpPost(activity, "search/data", HttpUtils_2.SERVER_ADDRESS_CMS, zreq, new BaseRequestCallback() {
    		@Override
    		public void onError(int error, String msg) {
    			if (sent == searchRequest) requestCallback.onError(error, msg);
    		}

    		@Override
    		public void onSuccess(int method, Object data) {
    			if (sent == searchRequest) requestCallback.onSuccess(method, data);
    		}

    		@Override
    		public void onFinshed(int method, Object data) {
    			if (sent == searchRequest) requestCallback.onFinshed(method, data);
    		}
    	});
    	}
    }

    private BaseRequestCallback requestCallback = new BaseRequestCallback(){

	@Override
	public void onError(int error, String msg) {
	    super.onError(error, msg);
	    // Load-more has already raised the page before sending, so a failed page 3 drops back to
	    // 2, and the next load-more asks for page 3 again.
	    if (!refreshMode) searchRequest.setPage(searchRequest.getPage() - 1);
	}

	@Override
	public void onSuccess(int method, Object data) {
		// Null or non-list data counts as "no results".
		if (data != null && data instanceof List) {
			List<ArticleVO> list = (ArrayList<ArticleVO>) data;
			if (refreshMode) {
				articleList.clear();
				noArticleLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				articleList.addAll(list);
				listView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
				refreshMode = false;
				// The page size is taken to be 20, so a first page of 12 items disables load-more
				// and a full page of 20 enables it; appended pages leave the setting unchanged.
				if (list.size() < 20)//一次加载20
					listView.setPullLoadEnable(false);
				else
					listView.setPullLoadEnable(true);
			} else {
				articleList.addAll(list);
			}
			articleAdapter.setData(articleList);
			articleAdapter.notifyDataSetChanged();

		} else {
			// The empty-state layout is shown only for a refresh, and further paging is switched
			// off in both modes.
			if (refreshMode) {
				noArticleLayout.setVisibility(View.VISIBLE);
			}
			listView.setPullLoadEnable(false);
		}
	}

	@Override
	public void onFinshed(int method, Object data) {
	    super.onFinshed(method, data);
	    listView.stopRefresh();
	    listView.stopLoadMore();
	    // Clearing the flag here is what lets the next refresh or load-more send.
	    loading = false;
	}
    };

    /**
     * @category 点击标题
     */
    public void clickEvent(ArticleVO articleVO) {
	Intent intent = new Intent(activity, ArticleDetailActivity.class);
	intent.putExtra("isOneActivity", true);
	intent.putExtra("ArticleVO", articleVO);
	// Started from the parent fragment with request code 222, the code that onActivityResult
	// matches.
	getParentFragment().startActivityForResult(intent, 222);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	if (requestCode == 222) {
	    if (data != null) {
		ArticleVO artcleVO = (ArticleVO) data.getSerializableExtra("article");
		if (artcleVO != null) {
		    for (int i = 0; i < articleList.size(); i++) {
			ArticleVO item = articleList.get(i);
			// Only the first row with the same articleId is updated, and only its view and comment
			// counts are copied.
			if (item.getArticleId().equals(artcleVO.getArticleId())) {
			    item.setArticleLook(artcleVO.getArticleLook());
			    item.setArticleComment(artcleVO.getArticleComment());
			    articleAdapter.notifyDataSetChanged();
			    break;
			}
		    }
		}
	    }
	}
    }

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	this.activity = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	goodItem = (GoodVO) getArguments().getSerializable("ChannelItem");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// The inflated view is kept across view recreation; when it is reused it is first detached
	// from its old parent, because a View can have only one parent.
	if (fragmentView == null || needReload){
		needReload = false;
	    View view = inflater.inflate(R.layout.article_list_view, null);
	    listView = (XListView)view.findViewById(R.id.lv);
	    noArticleLayout = (LinearLayout)view.findViewById(R.id.layout_noarticle);
	    listView.setXListViewListener(listViewListener);
	    listView.setPullRefreshEnable(true);
	    listView.setPullLoadEnable(false);
	    listView.startRefresh();

	    fragmentView = view;
	    // The adapter wraps the current articleList, which resetFragmentData replaces, so a reset
	    // needs this rebuild.
	    articleAdapter = new ArticleListAdapter(articleList, activity);
	    listView.setAdapter(articleAdapter);
	    listView.setOnItemClickListener(this);
	} else if (fragmentView != null) {
	    if (fragmentView.getParent() != null) {
		ViewGroup parent = (ViewGroup) fragmentView.getParent();
		parent.removeView(fragmentView);
	    }
	}
	return fragmentView;
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
    }

    @Override
    public void onDestroyView() {
	super.onDestroyView();
    }

    @Override
    public void onDetach() {
	super.onDetach();

	try {
	    // Nulls the support Fragment's private mChildFragmentManager field by reflection; if the
	    // field is missing or not accessible, the stack trace is only printed.
	    Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	    childFragmentManager.setAccessible(true);
	    childFragmentManager.set(this, null);

	} catch (NoSuchFieldException e) {
	    e.printStackTrace();
	} catch (IllegalAccessException e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// The list reports one leading row before the articles, so position 3 opens articleList.get(2)
	// and position 0 does nothing.
	if(position > 0)
	clickEvent(articleList.get(position-1));
    }

    @Override
    public void onPause() {
	super.onPause();
    }

    @Override
    public void onResume() {
	super.onResume();
    }

    /**
     * // 状态发生变化后，重置界面数据.
     */
    public void resetFragmentData(GoodVO goodsVO) {
	// Calling again with the same goods id does nothing, so the loaded list and page are kept;
	// goodsVO must not be null.
	if (goodItem == null || goodItem.getGoodId() != goodsVO.getGoodId()) {
	    goodItem = goodsVO;
	    articleList = new ArrayList<ArticleVO>();
	    needReload = true;
	    searchRequest = new SearchVO(2);
	    loading = false;
	}
    }
}
