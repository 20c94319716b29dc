// Stand-in base for the live SDK's view models: small working replacement that keeps the context and the
// subscriptions to release on destroy.
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPSDKContext;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LPBaseViewModel {
    private final LPSDKContext sdkContext;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public LPBaseViewModel(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    protected LPSDKContext getLPSdkContext() {
        return sdkContext;
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    protected void clearSubscriptions() {
        subscriptions.unsubscribe();
        subscriptions = new CompositeSubscription();
    }
}
