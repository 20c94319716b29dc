// Stand-in for the live SDK's room statistics reporter (com.baijiahulian.livecore.manager.LPHubbleManager): small
// working replacement. It collects the enter-room timings and logs the enter and exit records on the device.
package com.baijiahulian.livecore.manager;

import android.content.Context;

import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.utils.LPJsonUtils;
import com.baijiahulian.livecore.utils.LPLogger;

import java.util.LinkedHashMap;
import java.util.Map;

public class LPHubbleManager {
    private final LPSDKContext sdkContext;
    private final Map<String, String> enterRoomPayload = new LinkedHashMap<>();
    private boolean entered;

    public LPHubbleManager(Context context, LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    public void enterRoomPayloadPut(String key, String value) {
        enterRoomPayload.put(key, value);
    }

    public void enterRoom() {
        entered = true;
        if (sdkContext.getRoomInfo() != null) {
            enterRoomPayload.put("room_id", String.valueOf(sdkContext.getRoomInfo().roomId));
        }
        LPLogger.i("hubble enter_room " + LPJsonUtils.toString(enterRoomPayload));
    }

    public void exitRoom() {
        if (!entered) {
            return;
        }
        entered = false;
        LPLogger.i("hubble exit_room time=" + System.currentTimeMillis());
    }

    public void onDestroy() {
        enterRoomPayload.clear();
    }
}
