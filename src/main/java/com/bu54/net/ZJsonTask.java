/*
 * Sends a ZJsonRequest through HttpUtils_2.connection and routes the outcome to the callback
 * through HttpUtils_2 helpers. An empty host means the global server address is used as the base.
 * A response time above zero updates the application clock, and a code of 5555 also posts a 40001
 * message with an ImageVericodeCheck before the result is processed. Each exception type maps to a
 * ClientError code given to processException, and a null response ends the run with no callback at
 * all.
 */
package com.bu54.net;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.bu54.application.Bu54Application;
import com.bu54.bean.ImageVericodeCheck;
import com.bu54.exception.NetErrorException;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.net.zjson.ZJsonResponse;
import com.bu54.util.GlobalCache;
import com.bu54.util.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

final class ZJsonTask implements Runnable {
	final String host;
	final String url;
	final ZJsonRequest zJsonRequest;
	final BaseRequestCallback callback;
	final Context context;
	
	ZJsonTask(String host, String url, ZJsonRequest zJsonRequest,
			BaseRequestCallback callback, Context context) {
		super();
		this.host = host;
		this.url = url;
		this.zJsonRequest = zJsonRequest;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void run() {
		ZJsonResponse zJsonResponse = null;
		try {
			if (TextUtils.isEmpty(host)) {
				zJsonResponse = HttpUtils_2.connection(GlobalCache.getSERVER_ADDRESS() +url,
						zJsonRequest);
			} else {
				zJsonResponse = HttpUtils_2.connection(host + url, zJsonRequest);
			}
			
			if (null != zJsonResponse && zJsonResponse.getTime()>0) {
				Bu54Application.getInstance().setCurrentTime(zJsonResponse.getTime());
			}
			int code = 0;
			// A missing response or a missing code counts as 0, which skips the 5555 branch.
			if (null != zJsonResponse && null != zJsonResponse.getCode()) {
				code = zJsonResponse.getCode();
			}
			//图片验证码
			if (code == 5555){
				String result_str = (String) zJsonResponse.getData();
				Message message = new Message();
				message.what = 40001;
				ImageVericodeCheck obj = new ImageVericodeCheck(result_str, url, callback, zJsonRequest);
				message.obj = obj;
				Bu54Application.getInstance().sendGloalMessage(message);
				// The result still goes through processResult after the message is posted, and the
				// return keeps it from being processed a second time below.
				HttpUtils_2.processResult(host, url, zJsonRequest, zJsonResponse,
						callback);
				return;
			}
		} catch (NetErrorException e) {
			HttpUtils_2.processException(ClientError.neterror.getCode(),
					e.getMessage(), context, callback);
			LogUtil.e("httpNetError",e.getMessage());
			return;
		} catch (SocketTimeoutException e) {
			HttpUtils_2.processException(ClientError.nettimeout.getCode(),
					e.getMessage(), context, callback);
			return;
		} catch (ConnectTimeoutException e){
			HttpUtils_2.processException(ClientError.nettimeout.getCode(),
					e.getMessage(), context, callback);
			return;
		} catch (IOException e) {
			HttpUtils_2.processException(ClientError.normal.getCode(),
					ClientError.normal.getMsg(), context, callback);
			LogUtil.e("httpNetError",e.getMessage());
			return;
		} catch (Exception e) {
			HttpUtils_2.processException(ClientError.normal.getCode(),
					ClientError.normal.getMsg(), context, callback);
			return;
		}

		// Runs only when no step threw, so one request gets either processException or
		// processResult.
		if (null != zJsonResponse) {
			HttpUtils_2.processResult(host, url, zJsonRequest, zJsonResponse,
					callback);
		}
	}

}
