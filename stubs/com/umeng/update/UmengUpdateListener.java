// Stand-in for the Umeng update SDK's UmengUpdateListener (an update service; plain stand-in: there is never an
// update): hears the result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
