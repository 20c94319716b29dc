/*
 * Sends a UTF-8 string body as an HTTP POST to url and hands the status and response text to
 * IHttpCallback. Timeouts come from HttpUtils_2, and the client is shut down after every attempt.
 * If the response is JSON whose code is 5555, the task posts a 40001 message carrying an
 * ImageVericodeCheck to the application, then calls back with 5555 and null. Other responses,
 * including non-200 and non-JSON ones, go to the callback with their status and body, and an
 * exception during the request gives HTTP_REQUEST_ERROR and null.
 */
package com.bu54.net;

import android.os.Message;
import android.util.Log;

import com.bu54.application.Bu54Application;
import com.bu54.bean.ImageVericodeCheck;
import com.bu54.handler.IHttpCallback;
import com.bu54.util.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

final class PostTask implements Runnable {
	final String url;
	final String data;
	final IHttpCallback callback;
	/**
	 * Assigned at the start of each run and used only within that run.
	 */
	private HttpPost httpPost;
	
	PostTask(String url_, String data_, IHttpCallback callback_) {
		url = url_;
		data = data_;
		callback = callback_;
	}

    @Override
    public void run() {
        HttpResponse httpResponse = null;
        int statusCode = HttpStatus.SC_OK;
        String str = null;
        httpPost = new HttpPost(url);
        httpPost.setHeader("contentType", "multipart/form-data");
        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = HttpUtils_2.HTTPCONNECTIONTIMEOUT; // 连接超时时间
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection); // 设置连接超时时间
        int timeoutSocket = HttpUtils_2.HTTPSOCKETTIMEOUT;// Socket超时
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
        try {
            StringEntity entity = new StringEntity(data, HTTP.UTF_8);
            httpPost.setEntity(entity);

            httpResponse = httpclient.execute(httpPost);
            httpResponse.getEntity();
            str = EntityUtils.toString(httpResponse.getEntity());
            LogUtil.d("fbb", "status" + ": " + httpResponse.getStatusLine().getStatusCode() + "====response===" + str);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                LogUtil.d("request " + " " + " url:" + url + " data:" + data);
            } else {
                statusCode = httpResponse.getStatusLine().getStatusCode();
                httpPost.abort();
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("HttpUtils", e.getMessage());
            // 2: 网络错误
            statusCode = HttpUtils_2.HTTP_REQUEST_ERROR;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        if (statusCode != HttpUtils_2.HTTP_REQUEST_ERROR) {
            try {
            	// A body that is not a JSON object throws JSONException here; it is printed and
            	// ignored, so the body still reaches the callback below.
            	JSONObject resultjson = new JSONObject(str);
            	// 5555: 需要图片验证码
            	if (resultjson.has("code") && resultjson.getInt("code") == 5555){
					statusCode = 5555;
					String result_str = resultjson.getString("data");

					Message message = new Message();
					message.what = 40001;
					// The check object bundles the response's data string with the url, the
					// callback and the original request body for whoever handles message 40001.
					ImageVericodeCheck obj = new ImageVericodeCheck(result_str, url, callback, data);
					message.obj = obj;
					Bu54Application.getInstance().sendGloalMessage(message);
					// On this path the callback sees 5555 with a null body, not the response text.
					callback.httpCallback(5555, null);
					return;
				}
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A callback that throws here is called once more with HTTP_PARSERESPONCE_ERROR and
            // null.
            try {
                callback.httpCallback(statusCode, str);
                return;
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
                statusCode = HttpUtils_2.HTTP_PARSERESPONCE_ERROR;
            }
        }
        callback.httpCallback(statusCode, null);
    }
}
