// Stand-in for the live SDK's web-socket response source: small working replacement. Each subscriber gets
// every message of one message_type from the server, parsed into the given class.
package com.baijiahulian.livecore.utils;

import com.baijiahulian.livecore.network.LPWSServer;
import com.google.gson.JsonObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class LPWSResponseOnSubscribe<T> implements Observable.OnSubscribe<T> {
    private final LPWSServer server;
    private final Class<T> clazz;
    private final String messageType;

    public LPWSResponseOnSubscribe(LPWSServer server, Class<T> clazz, String messageType) {
        this.server = server;
        this.clazz = clazz;
        this.messageType = messageType;
    }

    @Override
    public void call(final Subscriber<? super T> subscriber) {
        final LPWSServer.OnResponseListener listener = new LPWSServer.OnResponseListener() {
            @Override
            public void onResponse(JsonObject response) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                try {
                    subscriber.onNext(LPJsonUtils.parseJsonObject(response, clazz));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        };
        server.addResponseListener(messageType, listener);
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                server.removeResponseListener(messageType, listener);
            }
        }));
    }
}
