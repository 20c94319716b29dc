package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bu54.R;
import com.bu54.jssupport.JSHelper;
import com.bu54.util.ShareUtil;
import com.bu54.view.CustomTitle;

/**
 * The app's web page screen: loads FLAG_URL_FILED with the page script bridge (JSHelper) attached,
 * under a title bar with an optional share or send-to-email button.
 */
public class H5MainActivity extends BaseActivity implements View.OnClickListener {

	public static final String FLAG_TITLE_FILED = "title";
	public static final String FLAG_URL_FILED = "url";
	/** Which right button the title bar shows: SHARE or SEND_TO_EMAIL. */
	public static final String FLAG_RIGTH_BUTTON = "right_button";
	public static final String FLAG_SHARE_CONTENT = "share_content";
	public static final String SHARE_IMAGE_URL = "share_image_url";
	/** false: no share button. */
	public static final String FLAG_IS_HAVE_SHARE_BUTTON = "is_have_share_button";

	public static final int SHARE = 1;
	public static final int SEND_TO_EMAIL = 2;

	private CustomTitle titleBar;
	private WebView webView;

	private String url;
	private String title;
	private String shareContent;
	private String shareImageUrl;
	private int rightButton;
	/** true: the page stands alone, so back closes the screen; false: back first steps back through the pages. */
	private boolean isOneActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		url = intent.getStringExtra(FLAG_URL_FILED);
		title = intent.getStringExtra(FLAG_TITLE_FILED);
		shareContent = intent.getStringExtra(FLAG_SHARE_CONTENT);
		shareImageUrl = intent.getStringExtra(SHARE_IMAGE_URL);
		rightButton = intent.getIntExtra(FLAG_RIGTH_BUTTON, 0);
		if (!intent.getBooleanExtra(FLAG_IS_HAVE_SHARE_BUTTON, true) && rightButton == SHARE) {
			rightButton = 0;
		}
		isOneActivity = intent.getBooleanExtra("isOneActivity", false);

		titleBar = new CustomTitle(this, 5);
		titleBar.setContentLayout(R.layout.activity_h5_main);
		setContentView(titleBar.getMViewGroup());
		titleBar.getleftlay().setOnClickListener(this);
		titleBar.getmImgLeftClose().setOnClickListener(this);
		if (!TextUtils.isEmpty(title)) {
			titleBar.setTitleText(title);
		}
		if (rightButton == SHARE) {
			titleBar.setRightText("分享");
			titleBar.getrightlay().setOnClickListener(this);
		} else if (rightButton == SEND_TO_EMAIL) {
			titleBar.setRightText("发送到邮箱");
			titleBar.getrightlay().setOnClickListener(this);
		}
		// Pages that draw their own title (is_use_title false) or lie under a transparent bar show no
		// native bar.
		if (!intent.getBooleanExtra("is_use_title", true) || intent.getBooleanExtra("isTransparentActionBar", false)) {
			titleBar.setVisibility(View.GONE);
		}

		webView = (WebView) findViewById(R.id.h5_webview);
		JSHelper.setContacts(webView);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				super.onReceivedTitle(view, pageTitle);
				// Without a title from the caller the page's own title is shown.
				if (TextUtils.isEmpty(title)) {
					titleBar.setTitleText(pageTitle);
				}
			}
		});
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	/**
	 * Page script shows (1) or hides (anything else) the close button next to back.
	 */
	public void setActionBarLeftCloseVisiable(final int visiable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				titleBar.getmImgLeftClose().setVisibility(visiable == 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == titleBar.getleftlay()) {
			goBack();
		} else if (v == titleBar.getmImgLeftClose()) {
			finish();
		} else if (v == titleBar.getrightlay()) {
			if (rightButton == SHARE) {
				new ShareUtil().share(this, TextUtils.isEmpty(title) ? webView.getTitle() : title, shareContent, shareImageUrl, webView.getUrl());
			} else if (rightButton == SEND_TO_EMAIL) {
				Intent intent = new Intent(this, EmailEditActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
	}

	private void goBack() {
		if (!isOneActivity && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
