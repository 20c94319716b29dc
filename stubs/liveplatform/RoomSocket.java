// Stand-in for the live platform's room server (the LPRoomServer socket): plain. It keeps who is in each class,
// whether the class has started and its announcement. login_req answers login_res (code 0, started, the teacher
// in the room) and tells the others user_in; a closed connection tells them user_out; both send user_count_change.
// notice_req answers notice_res; user_more_req answers user_more_res (everyone in the class);
// media_active_users_req answers media_active_users_res (nobody publishes here); survey_previous_req answers
// survey_previous_res (no surveys). The changes notice_change, class_start, class_end, message_forbid,
// message_forbid_all_change, forbid_raise_hand_change and cloud_record_change go to everyone in the class as
// sent; gift_send goes to everyone as gift_receive. speak_apply_req, speak_invite_res, roll_call_res and
// survey_answer_req are meant for the teacher's side and are only recorded.
package liveplatform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RoomSocket extends PlatformSocket {
    private static final Set<String> CHANGES = new HashSet<String>(Arrays.asList("notice_change", "class_start",
            "class_end", "message_forbid", "message_forbid_all_change", "forbid_raise_hand_change",
            "cloud_record_change"));

    private final Set<String> startedClasses = new HashSet<String>();
    private final Map<String, JsonObject> notices = new HashMap<String, JsonObject>();

    RoomSocket(LivePlatformServer platform) {
        super(LivePlatformServer.ROOM, platform);
    }

    @Override
    protected void handle(WebSocket conn, String messageType, JsonObject message) {
        String classId = classOf(conn, message);
        if ("login_req".equals(messageType)) {
            String loginClassId = LivePlatformServer.string(message, "class_id");
            login(conn, loginClassId != null ? loginClassId : classId, message);
        } else if ("notice_req".equals(messageType)) {
            JsonObject notice = notices.get(classId);
            send(conn, LivePlatformServer.copy(notice == null ? new JsonObject() : notice, "notice_res"));
        } else if ("user_more_req".equals(messageType)) {
            JsonArray users = new JsonArray();
            for (Session session : sessionsOf(classId)) {
                users.add(session.user);
            }
            JsonObject res = new JsonObject();
            res.addProperty("message_type", "user_more_res");
            res.add("user_list", users);
            send(conn, res);
        } else if ("media_active_users_req".equals(messageType)) {
            JsonObject res = new JsonObject();
            res.addProperty("message_type", "media_active_users_res");
            res.add("user_list", new JsonArray());
            send(conn, res);
        } else if ("survey_previous_req".equals(messageType)) {
            JsonObject res = new JsonObject();
            res.addProperty("message_type", "survey_previous_res");
            res.add("survey_list", new JsonArray());
            send(conn, res);
        } else if ("gift_send".equals(messageType)) {
            sendToClass(classId, LivePlatformServer.copy(message, "gift_receive"), null);
        } else if (CHANGES.contains(messageType)) {
            if ("class_start".equals(messageType)) {
                startedClasses.add(classId);
            } else if ("class_end".equals(messageType)) {
                startedClasses.remove(classId);
            } else if ("notice_change".equals(messageType)) {
                notices.put(classId, message);
            }
            sendToClass(classId, message, null);
        }
    }

    private void login(WebSocket conn, String classId, JsonObject message) {
        JsonObject user = message.has("user") && message.get("user").isJsonObject() ? message.getAsJsonObject("user") : null;
        Session session = new Session(classId, user);
        // The same user logging in again replaces the earlier entry.
        for (Map.Entry<WebSocket, Session> entry : sessions.entrySet()) {
            String userId = entry.getValue().userId();
            if (entry.getKey() != conn && classId != null && classId.equals(entry.getValue().classId)
                    && userId != null && userId.equals(session.userId())) {
                sessions.remove(entry.getKey());
            }
        }
        sessions.put(conn, session);
        JsonObject res = new JsonObject();
        res.addProperty("message_type", "login_res");
        res.addProperty("code", 0);
        res.addProperty("started", startedClasses.contains(classId));
        for (Session other : sessionsOf(classId)) {
            if ("1".equals(LivePlatformServer.string(other.user, "type"))) {
                res.add("teacher", other.user);
            }
        }
        send(conn, res);
        JsonObject userIn = new JsonObject();
        userIn.addProperty("message_type", "user_in");
        userIn.add("user", session.user);
        sendToClass(classId, userIn, conn);
        sendCount(classId);
    }

    @Override
    protected void onLeave(WebSocket conn, Session session) {
        JsonObject userOut = new JsonObject();
        userOut.addProperty("message_type", "user_out");
        userOut.addProperty("user_id", session.userId());
        sendToClass(session.classId, userOut, null);
        sendCount(session.classId);
    }

    private void sendCount(String classId) {
        List<Session> list = sessionsOf(classId);
        JsonObject count = new JsonObject();
        count.addProperty("message_type", "user_count_change");
        count.addProperty("user_count", list.size());
        sendToClass(classId, count, null);
    }
}
