package com.bu54.view;

import com.bu54.service.SosWebSocketClientService;

/**
 * Hands the room's socket data to LiveWebView's page; a fresh socket session clears the page's
 * drawing.
 */
public class SosClientListener implements SosWebSocketClientService.SosWebSocketClientListener {
	private final LiveWebView webView;

	public SosClientListener(LiveWebView webView) {
		this.webView = webView;
	}

	@Override
	public void receiveData(String data) {
		webView.receivedData(data);
	}

	@Override
	public void sessionReInit() {
		webView.clearContext();
	}
}
