// Stand-in for the live platform's master server (the LPMasterServer socket): plain. server_info_req answers
// server_info_res with the user's id in the class (one id per class and user number, kept) and the room and chat
// server addresses of this stand-in.
package liveplatform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;

import java.util.HashMap;
import java.util.Map;

class MasterSocket extends PlatformSocket {
    private final Map<String, Long> userIds = new HashMap<String, Long>();

    MasterSocket(LivePlatformServer platform) {
        super(LivePlatformServer.MASTER, platform);
    }

    @Override
    protected void handle(WebSocket conn, String messageType, JsonObject message) {
        if (!"server_info_req".equals(messageType)) {
            return;
        }
        String key = LivePlatformServer.string(message, "class_id") + "/" + LivePlatformServer.string(message, "teacher_number");
        Long userId = userIds.get(key);
        if (userId == null) {
            userId = 1001L + userIds.size();
            userIds.put(key, userId);
        }
        JsonObject config = new JsonObject();
        config.addProperty("downlink_type", 0);
        config.addProperty("uplink_type", 0);
        JsonObject res = new JsonObject();
        res.addProperty("message_type", "server_info_res");
        res.addProperty("user_id", userId);
        res.add("room_server", address(platform.room.getPort()));
        res.add("room_server_proxy_list", new JsonArray());
        res.add("chat_server", address(platform.chat.getPort()));
        res.add("chat_server_proxy_list", new JsonArray());
        res.add("cdn_domains", new JsonArray());
        res.add("downlink_server_list", new JsonArray());
        res.add("uplink_server_list", new JsonArray());
        res.add("config", config);
        send(conn, res);
    }

    static JsonObject address(int port) {
        JsonObject address = new JsonObject();
        address.addProperty("ip", "127.0.0.1");
        address.addProperty("port", port);
        return address;
    }
}
