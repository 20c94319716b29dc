// Stand-in for the live SDK's roll-call listener: interface as its callers use it.
package com.baijiahulian.livecore.listener;

public interface OnPhoneRollCallListener {
    void onRollCall(int timeOut, RollCall rollCall);

    interface RollCall {
        void call();
    }
}
