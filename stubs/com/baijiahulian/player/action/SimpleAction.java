// Stand-in for the player SDK's Rx subscriber (com.baijiahulian.player.action.SimpleAction): small working
// replacement; items go to call(), errors are printed.
package com.baijiahulian.player.action;

import rx.Subscriber;

public abstract class SimpleAction<T> extends Subscriber<T> {

    public abstract void call(T t);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(T t) {
        call(t);
    }
}
