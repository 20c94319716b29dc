// Stand-in for the live SDK's back-pressure aware subscriber: small working replacement on RxJava 1
// (asks for one item at a time, so a fast source is buffered upstream).
package com.baijiahulian.livecore.utils;

import rx.Subscriber;

public abstract class LPBackPressureBufferedSubscriber<T> extends Subscriber<T> {

    public abstract void call(T t);

    @Override
    public void onStart() {
        request(1);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(T t) {
        try {
            call(t);
        } finally {
            request(1);
        }
    }
}
