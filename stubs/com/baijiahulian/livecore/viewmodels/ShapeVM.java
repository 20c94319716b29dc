// Stand-in for the live SDK's whiteboard view model interface: interface as its callers use it.
package com.baijiahulian.livecore.viewmodels;

public interface ShapeVM {
    interface LPShapeReceiverListener {
    }
}
