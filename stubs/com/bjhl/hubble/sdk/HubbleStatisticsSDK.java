// Stand-in for the Hubble statistics SDK (com.bjhl.hubble.sdk.HubbleStatisticsSDK): small working replacement. Events
// are kept on the device (the latest ones, in memory) and logged; nothing is sent anywhere.
package com.bjhl.hubble.sdk;

import android.content.Context;
import android.util.Log;

import com.bjhl.hubble.sdk.model.AppInfo;
import com.bjhl.hubble.sdk.model.ReportMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HubbleStatisticsSDK {
    private static final int MAX_EVENTS = 500;
    private static final Map<String, AppInfo> APPS = new HashMap<>();
    private static final LinkedList<Map<String, String>> EVENTS = new LinkedList<>();

    public static synchronized void initSDK(Context context, String productType, AppInfo appInfo, ReportMode mode) {
        APPS.put(productType, appInfo);
    }

    public static synchronized void onEvent(Context context, String productType, String eventType, String eventId,
                                            String page, HashMap<String, String> data) {
        Map<String, String> event = new HashMap<>();
        if (data != null) {
            event.putAll(data);
        }
        event.put("product", productType);
        event.put("event_type", eventType);
        event.put("event_id", eventId);
        if (page != null) {
            event.put("page", page);
        }
        EVENTS.add(event);
        while (EVENTS.size() > MAX_EVENTS) {
            EVENTS.removeFirst();
        }
        Log.d("Hubble", event.toString());
    }

    // The events kept so far, oldest first.
    public static synchronized List<Map<String, String>> getEvents() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized void release() {
        APPS.clear();
    }
}
