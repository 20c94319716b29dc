// Stand-in for the live SDK's Rx helper: small working replacement.
package com.baijiahulian.livecore.utils;

import rx.Subscription;

public class LPRxUtils {
    public static void unSubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
