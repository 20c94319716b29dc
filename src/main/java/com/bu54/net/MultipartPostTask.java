/*
 * Uploads one file plus text fields as a multipart POST to host + url and reports the outcome
 * through IHttpCallback.httpCallback. The request runs on the calling thread with the shared
 * connect timeout from HttpUtils_2 and its own socket timeout. The text fields from params and the
 * file go into one entity, and the response body is read whatever the status is. A thrown
 * exception maps to HTTP_REQUEST_ERROR with a null body; otherwise the HTTP status and the body
 * are passed on.
 */
package com.bu54.net;

import android.content.Context;
import android.util.Log;

import com.bu54.handler.IHttpCallback;
import com.bu54.util.LogUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class MultipartPostTask implements Runnable {
	final String url;
	final Context context;
	final String host;
	final Map params;
	final String filePath;
	final IHttpCallback callback;

	MultipartPostTask(String inurl,Context incontext, String inhost, Map inparams,String infilePath, IHttpCallback incallback) {
		url = inurl;
		context = incontext;
		host = inhost;
		params = inparams;
		filePath = infilePath;
		callback = incallback;
	}

    @Override
    public void run() {
        LogUtil.d("request: " + url);
        HttpResponse httpResponse = null;
        int statusCode = HttpStatus.SC_OK;
        context.getSharedPreferences("ipset", 0);
        HttpPost httpPost = new HttpPost(host + url);
        httpPost.setHeader("contentType", "multipart/form-data");
        //设置参数
        HttpParams httpParameters = new BasicHttpParams();

        int timeoutConnection = HttpUtils_2.HTTPCONNECTIONTIMEOUT; // 连接超时时间
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection); // 设置连接超时时间
        // 60 * 1000 ms is 60 seconds of read inactivity before the socket read fails; this value
        // is fixed here rather than taken from HttpUtils_2.
        int timeoutSocket = 60 * 1000;// Socket超时
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
        String str = null;
        try {
            MultipartEntity mpEntity = new MultipartEntity();
            LogUtil.d(" params: ");
            if (params != null && !params.isEmpty()) {
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> i = iterator.next();
                    LogUtil.d(i.getKey() + " : " + i.getValue());
                    // Entries whose value is null or only whitespace are left out, and kept values
                    // are trimmed, so " a " is sent as "a".
                    if (i.getValue() != null && i.getValue().trim().length() > 0) {
                        mpEntity.addPart(i.getKey(), new StringBody(
                                i.getValue().trim(), Charset.forName("UTF-8")));
                        LogUtil.d(i.getKey() + " : " + i.getValue());
                    }
                }
            }
            LogUtil.d("upfile : " + filePath);
            File file = new File(filePath);
            // The file part is always added under the name "upfile", whether or not any text
            // fields were sent.
            mpEntity.addPart("upfile", new FileBody(file));
            httpPost.setEntity(mpEntity);
            httpResponse = httpclient.execute(httpPost);
            // The body is read before the status check, so an error response still delivers its
            // body to the callback along with its status code.
            str = EntityUtils.toString(httpResponse.getEntity());
            LogUtil.d("result:" + str);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                statusCode = HttpStatus.SC_OK;
            } else {
                LogUtil.d("status" + "====" + httpResponse.getStatusLine().getStatusCode() + "====response===" + httpResponse);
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

        // Any outcome other than an exception, including a non-200 status, reaches the callback
        // with the body; if the callback itself throws, it is called a second time with
        // HTTP_PARSERESPONCE_ERROR and null.
        if (statusCode != HttpUtils_2.HTTP_REQUEST_ERROR) {
            try {
                httpResponse.getEntity();
                callback.httpCallback(statusCode, str);
                return;
            } catch (Exception e) {
                if (e.getMessage() != null)
                    Log.e("HttpUtils", e.getMessage());
                statusCode = HttpUtils_2.HTTP_PARSERESPONCE_ERROR;
            }
        }
        // Reached after a request error or after the callback threw; the payload here is always
        // null.
        callback.httpCallback(statusCode, null);
    }
}
