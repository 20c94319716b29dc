// Stand-in for the live SDK's whiteboard view model: small working replacement that links a whiteboard receiver to
// the room's document list.
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.viewmodels.DocListVM;
import com.baijiahulian.livecore.viewmodels.ShapeVM;

public class LPShapeViewModel extends LPBaseViewModel implements ShapeVM {
    private final DocListVM docListVM;
    private final LPShapeReceiverListener listener;

    public LPShapeViewModel(LPSDKContext sdkContext, DocListVM docListVM, LPShapeReceiverListener listener) {
        super(sdkContext);
        this.docListVM = docListVM;
        this.listener = listener;
    }
}
