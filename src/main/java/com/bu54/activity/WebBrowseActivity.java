/*
 * The title bar's back area and the hardware back key share goBack. The WebView walks back through
 * its own history and the screen closes only when no earlier page is left. The title follows
 * whatever the current page reports.
 */
package com.bu54.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bu54.R;
import com.bu54.view.CustomTitle;

/**
 * Shows the web page given as the intent's data (page script's openInWebActivity), titled with the
 * page's own title; back steps back through the pages it opened.
 */
public class WebBrowseActivity extends BaseActivity implements View.OnClickListener {

	private CustomTitle titleBar;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new CustomTitle(this, 5);
		// Reuses the H5 screen's layout for its h5_webview.
		titleBar.setContentLayout(R.layout.activity_h5_main);
		setContentView(titleBar.getMViewGroup());
		titleBar.getleftlay().setOnClickListener(this);

		webView = (WebView) findViewById(R.id.h5_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView, which builds the history
		// that canGoBack checks.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Every page title received replaces the bar's text, including titles of pages
				// reached later.
				titleBar.setTitleText(title);
			}
		});
		Uri data = getIntent().getData();
		// With no data URI nothing is loaded and the view stays blank.
		if (data != null) {
			webView.loadUrl(data.toString());
		}
	}

	@Override
	public void onClick(View v) {
		// The back area is the only view wired to this listener.
		goBack();
	}

	private void goBack() {
		if (webView.canGoBack()) {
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
		// Releases the WebView's resources before the screen is destroyed.
		webView.destroy();
		super.onDestroy();
	}
}
