package com.bu54.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bu54.service.SosWebSocketClientService;

/**
 * LiveWebView's connection to SosWebSocketClientService: once bound, the view keeps the binder and
 * its listener receives the room's socket data.
 */
public class SosServiceConnection implements ServiceConnection {
	private final LiveWebView webView;

	public SosServiceConnection(LiveWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		webView.sosBinder = (SosWebSocketClientService.SosWebSocketClientBinder) service;
		webView.sosBinder.setListener(webView.sosListener);
		if (webView.pageLoaded) {
			webView.sosBinder.loadFinish();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		webView.sosBinder = null;
	}
}
