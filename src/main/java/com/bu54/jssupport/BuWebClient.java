package com.bu54.jssupport;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the app's web pages inside their WebView, so their script keeps talking to the app. */
public class BuWebClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
