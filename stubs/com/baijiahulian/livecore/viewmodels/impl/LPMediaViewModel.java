// Stand-in for the live SDK's local media view model: small working replacement that keeps the local media state.
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPSDKContext;

public class LPMediaViewModel extends LPBaseViewModel {

    public LPMediaViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    // Local media off when the room closes.
    public void stop() {
        clearSubscriptions();
        getLPSdkContext().getMediaInfo().audioOn = false;
        getLPSdkContext().getMediaInfo().videoOn = false;
    }
}
