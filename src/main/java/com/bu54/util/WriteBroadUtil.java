package com.bu54.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages the app sends on the whiteboard web socket of a live room.
 */
public class WriteBroadUtil {

    /**
     * The keep-alive sent every 10 s: {"type":"heart","userId":...,"groupId":...,"time":millis}.
     */
    public static String createHeartJson(String userId, String roomId) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "heart");
            json.put("userId", userId);
            json.put("groupId", roomId);
            json.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        return json.toString();
    }
}
