// Stand-in for the live SDK's courseware view model interface: interface as its callers use it.
package com.baijiahulian.livecore.viewmodels;

import com.baijiahulian.livecore.models.LPShapeModel;

public interface PPTVM {
    void destroy();

    // The courseware view told of the room's page changes and of shapes drawn on a page.
    interface LPPPTFragmentInterface {
        void onPageChange(int page);

        void onShapeAdd(int page, LPShapeModel shape);
    }
}
