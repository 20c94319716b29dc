// Stand-in for com.baijiahulian.common.networkv2.BJNetRequestManager: small working replacement that builds calls
// on a BJNetworkClient and cancels them by tag.
package com.baijiahulian.common.networkv2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BJNetRequestManager {
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final BJNetworkClient client;
    private final List<BJNetCall> running = new ArrayList<>();

    public BJNetRequestManager(BJNetworkClient client) {
        this.client = client;
    }

    BJNetworkClient getClient() {
        return client;
    }

    public BJNetCall newPostCall(String url, BJRequestBody body, Map<String, String> headers) {
        return new BJNetCall(this, "POST", url, body, headers);
    }

    public void cancelCalls(Object tag) {
        synchronized (running) {
            for (BJNetCall call : running) {
                if (call.getTag() == tag) {
                    call.cancel();
                }
            }
        }
    }

    void register(BJNetCall call) {
        synchronized (running) {
            running.add(call);
        }
    }

    void unregister(BJNetCall call) {
        synchronized (running) {
            running.remove(call);
        }
    }
}
