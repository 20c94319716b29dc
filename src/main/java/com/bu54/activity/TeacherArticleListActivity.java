/*
 * Lists a teacher's articles from the CMS server in a pull-to-refresh XListView, a page at a time.
 * articleQuery keeps the current page: refresh resets it to 1, and load-more increments it before
 * the request is sent. loadArticles sends only while isLoading is false. articleCallback replaces
 * the list on refresh or appends to it on load-more, and enables load-more only after a full page
 * of 20. onStart loads when the list is empty, and a child returning result code 999 triggers a
 * refresh.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.ArticleListAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ArticleVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.TimeUtil;
import com.bu54.view.CustomTitle;
import com.bu54.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherArticleListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The same list is handed to the adapter and used to look up clicked items, so its order must
	 * match the rows.
	 */
	private ArrayList<ArticleVO> articles = new ArrayList<ArticleVO>();
	/**
	 * Holds the page number across requests. Load-more increments it before sending, and a failed
	 * load-more decrements it again.
	 */
	private ArticleVO articleQuery = new ArticleVO();
	private XListView listView;
	private ArticleListAdapter adapter;
	/**
	 * Recorded when a request is sent. The callback uses it to choose between replacing and
	 * appending, and to decide whether a failure rolls the page back.
	 */
	private boolean isRefreshing;
	private CustomTitle title;
	private LinearLayout emptyLayout;
	private TextView actionText;
	private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Ignored while a request is in flight, so the page number is not changed under it.
			if (isLoading) {
				return;
			}
			articleQuery.setPage(1);
			loadArticles(true);
		}

		@Override
		public void onLoadMore() {
			if (isLoading) {
				return;
			}
			articleQuery.setPage(articleQuery.getPage() + 1);
			loadArticles(false);
		}

	};

	private void loadArticles(boolean isRefrsh) {
		ZJsonRequest request = ZJsonRequest.getDefault();
		// The "teacherId" extra is sent both as userId and as teacherId on every request.
		articleQuery.setUserId(getIntent().getStringExtra("teacherId"));
		articleQuery.setTeacherId(getIntent().getStringExtra("teacherId"));

		request.setData(articleQuery);
		// If a request is already running, this call sends nothing and leaves isRefreshing
		// unchanged.
		if (!isLoading) {
			isRefreshing = isRefrsh;
			isLoading = true;
			HttpUtils_2.httpPost(this, "article/list",
					HttpUtils_2.SERVER_ADDRESS_CMS, request, articleCallback);
		}
	}

	/**
	 * True from sending until onFinshed, and shared by the listener, onStart and onActivityResult.
	 */
	boolean isLoading = false;
	private BaseRequestCallback articleCallback = new BaseRequestCallback() {

		@Override
		public void onError(int stateCode, String responseString) {
			super.onError(stateCode, responseString);
			// A failed load-more steps the page back. For example, if page 3 fails, the page
			// returns to 2 and the next load-more asks for 3 again.
			if (!isRefreshing) {
				articleQuery.setPage(articleQuery.getPage() - 1);
			}
			dismissProgressDialog();
		}

		@Override
		public void onFinshed(int stateCode, Object result) {
			super.onFinshed(stateCode, result);
			// Stops both indicators and clears isLoading, which allows the next request.
			listView.stopRefresh();
			listView.stopLoadMore();
			isLoading = false;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int stateCode, Object result) {
			dismissProgressDialog();
			// A null or non-list result counts as "no articles".
			if (result != null && result instanceof List<?>) {
				ArrayList<ArticleVO> resultList = (ArrayList<ArticleVO>) result;
				if (isRefreshing) {
					articles.clear();
					emptyLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					articles.addAll(resultList);
					listView.setRefreshTime(TimeUtil.getChatTime(System
							.currentTimeMillis()));
					isRefreshing = false;
					// Fewer than 20 items is treated as the last page. For example, 12 items
					// disable load-more and exactly 20 enable it.
					if (resultList.size() < 20) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
				} else {
					// On load-more, items are appended and the pull-load setting is left
					// unchanged.
					articles.addAll(resultList);
				}
				adapter.setData(articles);
				adapter.notifyDataSetChanged();
			} else {
				// The empty layout replaces the list only when a refresh finds nothing. An empty
				// load-more just stops further paging.
				if (isRefreshing) {
					emptyLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}

				listView.setPullLoadEnable(false);
			}
		}

	};

	private void initViews() {
		listView = (XListView) findViewById(R.id.lv);
		listView.setXListViewListener(listViewListener);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		actionText = (TextView) findViewById(R.id.tv_p);
		actionText.setOnClickListener(this);
		emptyLayout = (LinearLayout) findViewById(R.id.layout_noarticle);
		adapter = new ArticleListAdapter(articles, this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent intent = new Intent(TeacherArticleListActivity.this,
						ArticleDetailActivity.class);
				intent.putExtra("isOneActivity", true);
				// the list has a header row, so positions start at 1
				intent.putExtra("ArticleVO", (Serializable) articles.get(pos - 1));
				// onActivityResult ignores this request code and reacts only to the result code.
				startActivityForResult(intent, 122);
			}
		});
		listView.setAdapter(adapter);
	}

	private void initTitleBar() {
		title.getleftlay().setOnClickListener(this);
		title.setTitleText("文章");
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loads only while no articles are held, so returning to a filled list does not reload it.
		// articles is created with the activity and is never null here.
		if (articles == null || articles.size() <= 0) {
			showProgressDialog();
			loadArticles(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resCode, Intent data) {
		super.onActivityResult(requestCode, resCode, data);
		// Result code 999 from a child screen reloads from page 1, unless a request is already
		// running.
		if (resCode == 999 && !isLoading) {
			articleQuery.setPage(1);
			loadArticles(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = new CustomTitle(this, 5);
		title.setContentLayout(R.layout.my_article);
		setContentView(title.getMViewGroup());
		initViews();
		initTitleBar();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ab_standard_leftlay:
			finish();
			break;
		}
	}
}
