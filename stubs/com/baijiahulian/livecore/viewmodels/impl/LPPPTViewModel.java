// Stand-in for the live SDK's courseware view model: small working replacement that links a courseware view to
// the room's document list.
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.viewmodels.DocListVM;
import com.baijiahulian.livecore.viewmodels.PPTVM;

public class LPPPTViewModel extends LPBaseViewModel implements PPTVM {
    private final LPPPTFragmentInterface listener;
    private final DocListVM docListVM;

    public LPPPTViewModel(LPPPTFragmentInterface listener, LPSDKContext sdkContext, DocListVM docListVM) {
        super(sdkContext);
        this.listener = listener;
        this.docListVM = docListVM;
    }
}
