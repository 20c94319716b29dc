// Stand-in for the live SDK's quiz view model interface: interface as its callers use it.
package com.baijiahulian.livecore.viewmodels;

public interface QuizVM {
    void destroy();
}
