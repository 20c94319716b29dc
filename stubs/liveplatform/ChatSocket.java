// Stand-in for the live platform's chat server (the LPChatServer socket): plain. login_req answers login_res
// (code 0) and joins the class; message_send goes out as message_receive (stamped with the time) to everyone in
// the class, or, when "to" names a user, to that user and the sender; heart_beat is only recorded.
package liveplatform;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;

import java.util.Map;

class ChatSocket extends PlatformSocket {

    ChatSocket(LivePlatformServer platform) {
        super(LivePlatformServer.CHAT, platform);
    }

    @Override
    protected void handle(WebSocket conn, String messageType, JsonObject message) {
        if ("login_req".equals(messageType)) {
            sessions.put(conn, new Session(LivePlatformServer.string(message, "class_id"),
                    message.has("user") && message.get("user").isJsonObject() ? message.getAsJsonObject("user") : null));
            JsonObject res = new JsonObject();
            res.addProperty("message_type", "login_res");
            res.addProperty("code", 0);
            send(conn, res);
        } else if ("message_send".equals(messageType)) {
            JsonObject receive = LivePlatformServer.copy(message, "message_receive");
            receive.addProperty("time", System.currentTimeMillis());
            String classId = classOf(conn, message);
            String to = LivePlatformServer.string(message, "to");
            if (to == null || "-1".equals(to)) {
                sendToClass(classId, receive, null);
                return;
            }
            for (Map.Entry<WebSocket, Session> entry : sessions.entrySet()) {
                if (entry.getKey() == conn || (classId != null && classId.equals(entry.getValue().classId)
                        && to.equals(entry.getValue().userId()))) {
                    send(entry.getKey(), receive);
                }
            }
        }
    }
}
