/*
 * Performs a blocking HTTP GET on the given URL with a fresh client and passes the outcome to
 * HttpUtils_2.processGetResult. A 200 response has its body read as UTF-8 and forwarded. Any other
 * status, a protocol error or an I/O error forwards the literal string "error" instead. The
 * client's connection manager is shut down in every case, so each run opens and releases its own
 * connections.
 */
package com.bu54.net;

import android.content.Context;

import com.bu54.interfaces.HttpGetCallBack;
import com.bu54.util.LogUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class HttpGetTask implements Runnable {
	final String url;
	final Context context;
	final HttpGetCallBack callback;

	HttpGetTask(String url, Context context, HttpGetCallBack callback) {
		this.url = url;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run() {
		HttpGet get = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(get);
			// Only status 200 counts as a body to forward; a 404 or 500 takes the else branch
			// without reading the entity.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity(), "UTF-8");
				LogUtil.d("fbb", "httpGet" + " status" + ": "
						+ response.getStatusLine().getStatusCode() + "====response===" + result);
				HttpUtils_2.processGetResult(context, callback, result, true);
			} else{
				HttpUtils_2.processGetResult(context, callback, "error", true);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			HttpUtils_2.processGetResult(context, callback, "error", true);
		} catch (IOException e) {
			e.printStackTrace();
			HttpUtils_2.processGetResult(context, callback, "error", true);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

}
