/*
 * Fires a GET request at a share URL, first making relative paths absolute. The response is
 * checked only for a 200 status, which is logged; the body is ignored and failures are just
 * logged. Nothing is reported back to a caller.
 */
package com.bu54.net;

import com.bu54.util.GlobalCache;
import com.bu54.util.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class ShareTask implements Runnable {
	final String surl;
	
	ShareTask(String insurl) {
		surl = insurl;
	}

	@Override
	public void run() {
		String url = surl;
		// Any url not starting with "http:" or "https:" gets the WAP address prefix, e.g. "a/b" becomes WAP
		// address + "a/b".
		if (!url.startsWith("http:") && !url.startsWith("https:")) {
			url = GlobalCache.getWAP_ADDRESS() + url;
		}

		HttpGet request = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();

		try {
			HttpResponse response = client.execute(request);

			// Any other status is silently ignored.
			if (response.getStatusLine().getStatusCode() == HttpUtils_2.HTTP_STATUS_OK) {
				LogUtil.d("分享回调成功！！");
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

}
