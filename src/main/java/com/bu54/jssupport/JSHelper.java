/*
 * Prepares a WebView for the app's pages: it enables JavaScript, installs a default chrome client,
 * exposes a JSContacts bridge to page script under the name jscontact, and sets BuWebClient as the
 * page client.
 */
package com.bu54.jssupport;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JSHelper {

	@SuppressLint("SetJavaScriptEnabled")
	public static void setContacts(WebView mWebView) {
		// 启用javascript
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.addJavascriptInterface(new JSContacts(mWebView), "jscontact");
		mWebView.setWebViewClient(new BuWebClient());
	}
}
