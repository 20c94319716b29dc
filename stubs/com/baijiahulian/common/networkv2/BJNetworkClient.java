// Stand-in for com.baijiahulian.common.networkv2.BJNetworkClient: small working replacement that does HTTP with
// HttpURLConnection. A setting points a server at another address (e.g. a stand-in on this machine): the system
// property bu54.bjnetwork.<host> holds a base URL that replaces "<scheme>://<host>/" of the requests to that host.
package com.baijiahulian.common.networkv2;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class BJNetworkClient {
    private final boolean enableLog;
    private final int timeoutMillis;

    private BJNetworkClient(Builder builder) {
        this.enableLog = builder.enableLog;
        this.timeoutMillis = builder.timeoutMillis;
    }

    BJResponse execute(String method, String url, BJRequestBody body, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) route(new URL(url)).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", body.getContentType());
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.getContent());
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : read(in);
            if (enableLog) {
                Log.d("BJNetworkClient", method + " " + url + " -> " + code);
            }
            return new BJResponse(code, connection.getResponseMessage(), text);
        } finally {
            connection.disconnect();
        }
    }

    private static URL route(URL url) throws IOException {
        String base = System.getProperty("bu54.bjnetwork." + url.getHost());
        if (base == null) {
            return url;
        }
        return new URL(new URL(base), url.getFile().substring(1));
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static class Builder {
        private boolean enableLog;
        private int timeoutMillis = 15000;

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public BJNetworkClient build() {
            return new BJNetworkClient(this);
        }
    }
}
