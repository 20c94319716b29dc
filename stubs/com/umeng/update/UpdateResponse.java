// Stand-in for the Umeng update SDK's UpdateResponse (an update service; plain stand-in: there is never an update): the
// answer of an update check.
package com.umeng.update;

public class UpdateResponse {

    public boolean hasUpdate;

    UpdateResponse(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
