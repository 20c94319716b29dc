package com.bu54.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside LiveWebView and, when a page has loaded, tells it the view's size.
 */
public class LiveWebViewClient extends WebViewClient {
	private final LiveWebView webView;

	public LiveWebViewClient(LiveWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webView.resize_window(webView.getWidth(), webView.getHeight());
	}
}
