// Stand-in for the live SDK's courseware list view model: small working replacement; it holds no documents
// until a courseware view asks for them.
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.viewmodels.DocListVM;

public class LPDocListViewModel extends LPBaseViewModel implements DocListVM {

    public LPDocListViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    @Override
    public void destroy() {
        clearSubscriptions();
    }
}
