// Stand-in for the call object of com.baijiahulian.common.networkv2: small working replacement. A call runs once,
// now (executeSync) or on a worker thread (executeAsync); calls are tagged so they can be cancelled.
package com.baijiahulian.common.networkv2;

import java.io.IOException;
import java.util.Map;

public class BJNetCall {
    private final BJNetRequestManager manager;
    private final String method;
    private final String url;
    private final BJRequestBody body;
    private final Map<String, String> headers;
    private volatile boolean canceled;
    private Object tag;

    BJNetCall(BJNetRequestManager manager, String method, String url, BJRequestBody body, Map<String, String> headers) {
        this.manager = manager;
        this.method = method;
        this.url = url;
        this.body = body;
        this.headers = headers;
    }

    Object getTag() {
        return tag;
    }

    void cancel() {
        canceled = true;
    }

    public BJResponse executeSync(Object tag) throws IOException {
        this.tag = tag;
        manager.register(this);
        try {
            return manager.getClient().execute(method, url, body, headers);
        } finally {
            manager.unregister(this);
        }
    }

    // The callback runs on the worker thread; nothing is delivered once the call is cancelled.
    public void executeAsync(final Object tag, final BJNetCallback callback) {
        this.tag = tag;
        manager.register(this);
        BJNetRequestManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BJResponse response = null;
                IOException error = null;
                try {
                    response = manager.getClient().execute(method, url, body, headers);
                } catch (IOException e) {
                    error = e;
                } finally {
                    manager.unregister(BJNetCall.this);
                }
                if (canceled || callback == null) {
                    return;
                }
                if (error != null) {
                    callback.onFailure(new HttpException(error));
                } else {
                    callback.onResponse(response);
                }
            }
        });
    }
}
