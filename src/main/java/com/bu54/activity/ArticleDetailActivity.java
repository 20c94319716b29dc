/*
 * Shows an article as a WebView header above a list that mixes related articles and comments. It
 * keeps the ArticleVO's look, like and comment counts in step with what the user does. onCreate
 * fires two independent requests; each stores its own list and then calls showList, which rebuilds
 * the combined list from both, so either request may finish first. Praise, comment deletion and
 * returning from the comment screens all update the same articleVO. finish sends it back with
 * result code 222.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.ArticleDetailListAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ArticleCommentVO;
import com.bu54.net.vo.ArticleVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * One article ("ArticleVO"): its page, then related articles and the first page of comments, with
 * praise and comment buttons. The article goes back to the caller as "article" with its read and
 * comment counts.
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared by the full comment list and the write-comment screen, because a return from either
	 * one reloads the comments.
	 */
	private static final int REQUEST_COMMENT = 1;

	private CustomTitle titleBar;
	private ArticleVO articleVO;
	private ListView listView;
	private TextView praiseText;
	private TextView commentCountText;
	private ArticleDetailListAdapter adapter;

	private List<ArticleVO> relatedArticles = new ArrayList<ArticleVO>();
	private List<ArticleCommentVO> comments = new ArrayList<ArticleCommentVO>();
	/**
	 * Starts false each time the screen opens, and becomes true after one successful praise, which
	 * blocks a second praise.
	 */
	private boolean praised;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read first because the title, the counts and every request depend on it.
		articleVO = (ArticleVO) getIntent().getSerializableExtra("ArticleVO");
		titleBar = new CustomTitle(this, 5);
		titleBar.setContentLayout(R.layout.activity_article_detail);
		setContentView(titleBar.getMViewGroup());
		titleBar.getleftlay().setOnClickListener(this);
		titleBar.setTitleText(articleVO.getTitle());

		// this reading counts as one more look
		articleVO.setArticleLook(articleVO.getArticleLook() + 1);

		WebView contentView = new WebView(this);
		contentView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.getSettings().setJavaScriptEnabled(true);
		contentView.setWebViewClient(new WebViewClient());
		// The body is the CMS page for this article id, loaded with JavaScript enabled. The plain
		// WebViewClient keeps link navigation inside the view.
		contentView.loadUrl(HttpUtils_2.SERVER_ADDRESS_CMS + HttpUtils_2.ARTICLE_VIEW_CONTENT + "?articleId="
				+ articleVO.getArticleId());

		listView = (ListView) findViewById(R.id.lv_article_detail);
		// Added as a non-selectable header, so the adapter's items come after it in the list.
		listView.addHeaderView(contentView, null, false);
		// Starts empty, and showList fills it once data arrives.
		adapter = new ArticleDetailListAdapter(new ArrayList<Object>(), this);
		listView.setAdapter(adapter);

		praiseText = (TextView) findViewById(R.id.tv_article_praise);
		commentCountText = (TextView) findViewById(R.id.tv_article_comment_count);
		praiseText.setOnClickListener(this);
		commentCountText.setOnClickListener(this);
		findViewById(R.id.tv_article_write_comment).setOnClickListener(this);
		showCounts();

		requestRelated();
		requestComments();
	}

	private void showCounts() {
		praiseText.setText("赞 " + articleVO.getArticleLike());
		commentCountText.setText("评论 " + articleVO.getArticleComment());
	}

	/** Related articles first, then the comments; the adapter heads each group. */
	private void showList() {
		// Rebuilt from both lists on every call, so a late response from either request never
		// drops the other request's items.
		List<Object> items = new ArrayList<Object>();
		items.addAll(relatedArticles);
		items.addAll(comments);
		adapter.setData(items);
		adapter.notifyDataSetChanged();
	}

	private void requestRelated() {
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(articleVO);
		HttpUtils_2.httpPost(this, HttpUtils_2.ARTICLE_RELATED_LIST, HttpUtils_2.SERVER_ADDRESS_CMS, request,
				new BaseRequestCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int status, Object object) {
						if (object instanceof List<?>) {
							// A response that is not a list leaves the related articles as they
							// were.
							relatedArticles = (List<ArticleVO>) object;
							showList();
						}
					}
				});
	}

	private void requestComments() {
		// Always page 1, so reloads after commenting also fetch the first page. The page is also
		// set on the article that finish returns to the caller.
		articleVO.setPage(1);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(articleVO);
		request.setToken(GlobalCache.getInstance().getToken());
		HttpUtils_2.httpPost(this, HttpUtils_2.ARTICLE_COMMENT_LIST, HttpUtils_2.SERVER_ADDRESS_CMS, request,
				new BaseRequestCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int status, Object object) {
						// Anything other than a list is treated as no comments and clears the
						// comments shown.
						comments = object instanceof List<?> ? (List<ArticleCommentVO>) object
								: new ArrayList<ArticleCommentVO>();
						// the first page alone may already hold more comments than the count says
						if (comments.size() > articleVO.getArticleComment()) {
							articleVO.setArticleComment(comments.size());
							showCounts();
						}
						showList();
					}
				});
	}

	private void praise() {
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(articleVO.getArticleId());
		request.setToken(GlobalCache.getInstance().getToken());
		HttpUtils_2.httpPost(this, HttpUtils_2.ARTICLE_PRAISE, HttpUtils_2.SERVER_ADDRESS_CMS, request,
				new BaseRequestCallback() {
					@Override
					public void onSuccess(int status, Object object) {
						// Only a successful praise sets the flag and adds one, so 12 likes become
						// 13. After a failed praise the user can try again.
						praised = true;
						articleVO.setArticleLike(articleVO.getArticleLike() + 1);
						showCounts();
					}

					@Override
					public void onFinshed(int status, Object object) {
						// Closes the dialog opened at the start of praise().
						dismissProgressDialog();
					}
				});
	}

	/** A comment of this article was deleted (by one of its list adapters). */
	public void setCommentCount() {
		// Clamped at 0, so a count that is already 0 stays 0 instead of going negative.
		articleVO.setArticleComment(Math.max(0, articleVO.getArticleComment() - 1));
		showCounts();
	}

	private boolean checkLogin() {
		if (GlobalCache.getInstance().getAccount() != null) {
			return true;
		}
		// Sends the user to log in and returns false. The tapped action is not resumed after
		// login.
		startActivity(new Intent(this, LoginActivity.class));
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_article_praise:
			// The flag is checked first, so a tap after a successful praise skips even the login
			// check.
			if (!praised && checkLogin()) {
				praise();
			}
			break;
		case R.id.tv_article_comment_count:
			Intent all = new Intent(this, ArticleCommentActivity.class);
			all.putExtra("ArticleVO", articleVO);
			startActivityForResult(all, REQUEST_COMMENT);
			break;
		case R.id.tv_article_write_comment:
			if (checkLogin()) {
				Intent write = new Intent(this, SendCommentActivity.class);
				write.putExtra("article_id", articleVO.getArticleId());
				startActivityForResult(write, REQUEST_COMMENT);
			}
			break;
		default:
			// Any other click, including the title bar's left area, closes the screen.
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_COMMENT) {
			// The comments are reloaded for any result code, so backing out of either comment
			// screen also refreshes the list.
			requestComments();
		}
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		// Overriding finish means every way of leaving, including the back button, returns the
		// updated article and its counts.
		data.putExtra("article", articleVO);
		// the articles tab hands result 222 on to the list that opened it (ArticleListFragment)
		setResult(222, data);
		super.finish();
	}
}
