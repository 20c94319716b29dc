/*
 * A WebView that hosts a page script and bridges it to SosWebSocketClientService. Each constructor
 * enables JavaScript, registers JSContacts under the name "jscontact" so the page can send data
 * and report that it has loaded, and binds the service. Native code drives the page by loading
 * javascript: URLs. sosBinder, sosListener and pageLoaded are package-visible so the helper
 * objects given this view can share them, and unbindService releases the binding made at
 * construction.
 */
package com.bu54.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bu54.service.SosWebSocketClientService;

public class LiveWebView extends WebView {
	/**
	 * Initialized as a field, so it already exists when a constructor calls initWebView and binds
	 * with it.
	 */
	private final ServiceConnection serviceConnection = new SosServiceConnection(this);
	private Context context;

	/**
	 * Starts null and is not assigned in this class; JSContacts reads it on every call and skips
	 * the call while it is null.
	 */
	SosWebSocketClientService.SosWebSocketClientBinder sosBinder;

	// Set when page script reports loadFinish, so that SosServiceConnection passes it on if the
	// binding connects later.
	volatile boolean pageLoaded;

	SosWebSocketClientService.SosWebSocketClientListener sosListener = new SosClientListener(this);

	public LiveWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView(context);
	}

	public LiveWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWebView(context);
	}

	@SuppressLint("NewApi")
	public LiveWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initWebView(context);
	}

	public LiveWebView(Context context) {
		super(context);
		initWebView(context);
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running; unbindService later passes the
	 * same connection object to release this binding.
	 */
	private void initWebView(Context context) {
		this.context = context;
		getSettings().setJavaScriptEnabled(true);
		getSettings().setUseWideViewPort(true);
		getSettings().setLoadWithOverviewMode(true);
		setWebChromeClient(new WebChromeClient());
		// Methods on this object are called from page script on a WebView thread rather than the
		// UI thread, which is why pageLoaded is volatile.
		addJavascriptInterface(new JSContacts(this), "jscontact");
		setWebViewClient(new LiveWebViewClient(this));

		Intent intent = new Intent(context, SosWebSocketClientService.class); 
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

	}

	public class JSContacts {
		final LiveWebView webView;

		public JSContacts(LiveWebView webView) {
			this.webView = webView;
		}

		/**
		 * sendData JS调用此方法发送数据
		 */
		@JavascriptInterface
		public void sendData(String data) {
			// sosBinder starts null and is not set here, so data that page script sends before it
			// is assigned is dropped.
			SosWebSocketClientService.SosWebSocketClientBinder binder = webView.sosBinder;
			if (binder != null) {
				binder.sendData(data);
			}
		}

		/**
		 * loadFinish JS调用此方法,页面加载完毕后调用
		 */
		@JavascriptInterface
		public void loadFinish() {
			// The flag is set even when the binder is still null, so the load state is not lost.
			webView.pageLoaded = true;
			SosWebSocketClientService.SosWebSocketClientBinder binder = webView.sosBinder;
			if (binder != null) {
				binder.loadFinish();
			}
		}
	}

	/**
	 * draw_graph_open H5打开画图功能
	 */
	public void draw_graph_open() {
		loadUrl("javascript:draw_graph('pencil')");
	}

	/**
	 * draw_graph_close H5关闭画图功能
	 */
	public void draw_graph_close() {
		loadUrl("javascript:draw_graph('finger')");
	}

	/**
	 * receivedData native调用此方法向H5发送数据
	 */
	public void receivedData(String data) {
		// escape the text so it stays inside the single-quoted JS string literal
		String escaped = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		// For example, data a'b becomes 'a\'b' inside the call, while null data passes the word
		// null to the page.
		loadUrl("javascript:receivedData('" + escaped + "')");
	}

	/**
	 * cancel H5取消正在进行的动作
	 */
	public void cancel() {
		loadUrl("javascript:cancel()");
	}

	/**
	 * clearContext H5清空画面
	 */
	public void clearContext() {
		loadUrl("javascript:clearContext('1')");
	}

	/**
	 * resize_window H5调整窗口大小
	 */
	public void resize_window(int width, int height) {
		// The numbers reach the page as strings, so 800 by 600 loads resize_window('800','600').
		loadUrl("javascript:resize_window('" + width + "','" + height + "')");
	}

	public void unbindService() {
		context.unbindService(serviceConnection);
	}
}
