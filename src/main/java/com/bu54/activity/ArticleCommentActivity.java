/*
 * Shows an article's comments in a pull-to-refresh list, fetched page by page from the CMS
 * "article/comment/list" endpoint with the intent's ArticleVO as the request body. onStart and
 * pull-to-refresh reset the page to 1 and set isRefresh, so the callback replaces the list;
 * load-more increments the page, and the callback appends. The page number lives on the shared
 * ArticleVO, so a failed load-more rolls it back. Writing a comment needs a logged-in account;
 * otherwise LoginActivity opens.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.ArticleCommentListAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ArticleCommentVO;
import com.bu54.net.vo.ArticleVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.TimeUtil;
import com.bu54.view.CustomActionbar;
import com.bu54.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ArticleCommentActivity extends BaseActivity implements View.OnClickListener{

	private CustomActionbar mcustab=new CustomActionbar();
	private XListView lv ;
	private ArticleCommentListAdapter adapter;
	private ArticleVO articleVO;

	private LinearLayout llNoComment;
	private TextView tvSendComment;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_comment);
		// The caller must supply an ArticleVO under "ArticleVO"; onStart, onClick and every
		// request read it without a null check.
		articleVO = (ArticleVO) getIntent().getSerializableExtra("ArticleVO");
		initView();
		initValue();
	}

	
	private void initView(){
		tvSendComment = (TextView) findViewById(R.id.tv_send_comment);
		tvSendComment.setOnClickListener(this);
		lv = (XListView)findViewById(R.id.lv);
		lv.setPullRefreshEnable(true);
		// Load-more starts disabled; the callback turns it on only after a refresh returns a full
		// page.
		lv.setPullLoadEnable(false);
		lv.setXListViewListener(listViewListener);
		
		llNoComment = (LinearLayout) findViewById(R.id.layout_nocomment);
		adapter = new ArticleCommentListAdapter(comments, this);
		lv.setAdapter(adapter);
		isRefresh = true;
		// The dialog is dismissed in onFinshed of whichever request ends first.
		showProgressDialog();
	}
	
	private void initValue(){
		mcustab.init(this, getSupportActionBar(), 5);
	    mcustab.getleftlay().setOnClickListener(this);
	    mcustab.setTitleText("评论");
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ab_standard_leftlay:
			this.finish();
			break;
			
		case R.id.tv_send_comment://写评论
			// isLogin opens the login screen itself when it returns false.
			if (isLogin()) {
			Intent i = new Intent(this, SendCommentActivity.class);
			i.putExtra("article_id", articleVO.getArticleId());
			startActivity(i);}
			break;
		}
	}
	
	private ArrayList<ArticleCommentVO> comments = new ArrayList<ArticleCommentVO>();

	/** Called by the adapter after a comment is deleted. */
	public void setCommentCount() {
		if (comments.isEmpty()) {
			llNoComment.setVisibility(View.VISIBLE);
		}
	}
	

	private boolean isRefresh;

	@Override
	protected void onStart() {
	super.onStart();
	// onStart also runs on return from SendCommentActivity, so reloading from page 1 picks up a
	// newly posted comment.
	articleVO.setPage(1);
	isRefresh = true;
	requestData();
	}
	
	private boolean isLogin() {
		if (GlobalCache.getInstance().getAccount() != null) {
			return true;
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return false;
		}
	}

	private void requestData() {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(articleVO);
		zJsonRequest.setToken(GlobalCache.getInstance().getToken());
		HttpUtils_2.httpPost(this, "article/comment/list", HttpUtils_2.SERVER_ADDRESS_CMS,
				zJsonRequest, myStudentListCallBack);
	}

	private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			articleVO.setPage(1);
			isRefresh = true;
			requestData();
		}

		@Override
		public void onLoadMore() {
			// The page is advanced before the request; onError subtracts it again if this load
			// fails.
			articleVO.setPage(articleVO.getPage() + 1);
			requestData();
		}
	};

	private BaseRequestCallback myStudentListCallBack = new BaseRequestCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int status, Object object) {
			// A null or non-list result is treated as having no further data.
			if (object != null && object instanceof List<?>) {
				ArrayList<ArticleCommentVO> comments1 = (ArrayList<ArticleCommentVO>) object;
				if (isRefresh) {
					// A refresh replaces the list; the empty view shows only when the new page
					// is empty.
					comments.clear();

					llNoComment.setVisibility(comments1.isEmpty() ? View.VISIBLE : View.GONE);
					lv.setVisibility(comments1.isEmpty() ? View.GONE : View.VISIBLE);
					comments.addAll(comments1);
					lv.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
					isRefresh = false;
					// A page under 20 items is taken as the last: 12 results disable load-more,
					// while exactly 20 enable it even if the next page is empty.
					if (comments1.size() < 20) {
						lv.setPullLoadEnable(false);
					} else {
						lv.setPullLoadEnable(true);
					}
				} else {
					comments.addAll(comments1);
				}
				adapter.setData(comments);
				adapter.notifyDataSetChanged();
			} else {
				// After a load-more, the comments already shown stay visible; only further loading
				// stops.
				if (isRefresh) {
					llNoComment.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}
				lv.setPullLoadEnable(false);
			}
		}

		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);
			// A refresh already uses page 1, so only a load-more needs its page undone.
			if (!isRefresh) {
				articleVO.setPage(articleVO.getPage() - 1);
			}
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			dismissProgressDialog();
			// Both indicators are stopped, since either gesture may have started this request.
			lv.stopRefresh();
			lv.stopLoadMore();
		}

	};
}
