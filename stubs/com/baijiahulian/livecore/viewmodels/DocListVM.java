// Stand-in for the live SDK's courseware list view model interface: interface as its callers use it.
package com.baijiahulian.livecore.viewmodels;

public interface DocListVM {
    void destroy();
}
