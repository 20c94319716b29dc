// Stand-in for the live platform's servers that the live SDK path talks to: the web API (room entry), the master
// server and the room and chat web sockets. A plain stand-in on this machine: a JDK HttpServer and three
// Java-WebSocket servers, all on 127.0.0.1 and free ports, answering each request with a plain answer built from
// what it carries, and recording every request and message they receive.
package liveplatform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The web API answers POST appapi/room/enter, appapi/room/quickenter and appapi/room/checkrecordstatus with
 * {"code":0,"msg":"","data":{...}}; the room it enters names this master server (partner_config.ms), and the
 * master server names this room and chat server, so the web API's address is the one setting the app needs.
 */
public class LivePlatformServer {

    public static final String WEB = "web";
    public static final String MASTER = "master";
    public static final String ROOM = "room";
    public static final String CHAT = "chat";

    /** One request or message as received: the server (WEB, MASTER, ROOM, CHAT), its path or message_type, its text
     *  and that text parsed (a web request's form as a JSON object of strings; null if it was not JSON). */
    public static class Message {
        public final String server;
        public final String type;
        public final String text;
        public final JsonObject body;

        Message(String server, String type, String text, JsonObject body) {
            this.server = server;
            this.type = type;
            this.text = text;
            this.body = body;
        }

        @Override
        public String toString() {
            return server + " " + type + " " + text;
        }
    }

    private final HttpServer web;
    final MasterSocket master;
    final RoomSocket room;
    final ChatSocket chat;
    private final List<Message> messages = new ArrayList<Message>();

    private LivePlatformServer() throws IOException {
        web = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        master = new MasterSocket(this);
        room = new RoomSocket(this);
        chat = new ChatSocket(this);
    }

    /** Starts the four servers; see the get*Url methods for their addresses. */
    public static LivePlatformServer start() throws IOException {
        final LivePlatformServer platform = new LivePlatformServer();
        platform.web.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                platform.answer(exchange);
            }
        });
        platform.web.start();
        platform.master.startAndWait();
        platform.room.startAndWait();
        platform.chat.startAndWait();
        return platform;
    }

    public void stop() {
        web.stop(0);
        for (PlatformSocket socket : new PlatformSocket[]{master, room, chat}) {
            try {
                socket.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** "http://127.0.0.1:<port>/": the web API host (LPConstants.HOSTS_WEB). */
    public String getWebUrl() {
        return "http://127.0.0.1:" + web.getAddress().getPort() + "/";
    }

    /** "ws://127.0.0.1:<port>": the master server (LPConstants.HOSTS_MASTER). */
    public String getMasterUrl() {
        return master.getUrl();
    }

    /** Everything received so far, oldest first. */
    public List<Message> messages() {
        synchronized (messages) {
            return new ArrayList<Message>(messages);
        }
    }

    /** The latest message of server with this path or message_type, or null. */
    public Message lastMessage(String server, String type) {
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message message = messages.get(i);
                if (message.server.equals(server) && type.equals(message.type)) {
                    return message;
                }
            }
        }
        return null;
    }

    /** Sends message, as the room server would, to every room-server connection logged in to the class. */
    public void sendToRoom(String classId, JsonObject message) {
        room.sendToClass(classId, message, null);
    }

    /** Sends message, as the chat server would, to every chat-server connection logged in to the class. */
    public void sendToChat(String classId, JsonObject message) {
        chat.sendToClass(classId, message, null);
    }

    // Records a web-socket text; returns it parsed, or null if it is no JSON object.
    JsonObject record(String server, String text) {
        JsonObject json = null;
        try {
            JsonElement element = new JsonParser().parse(text);
            if (element.isJsonObject()) {
                json = element.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            json = null;
        }
        add(new Message(server, json == null ? null : string(json, "message_type"), text, json));
        return json;
    }

    private void add(Message message) {
        synchronized (messages) {
            messages.add(message);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String text = new String(readAll(exchange.getRequestBody()), "UTF-8");
        JsonObject form = new JsonObject();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        add(new Message(WEB, path, text, form));

        JsonObject data;
        if ("appapi/room/enter".equals(path)) {
            String roomId = string(form, "room_id");
            if (roomId == null || !roomId.matches("\\d+")) {
                send(exchange, 200, result(1, "room_id required", null));
                return;
            }
            data = enterAnswer(Long.parseLong(roomId), string(form, "user_number"), string(form, "user_name"),
                    string(form, "user_avatar"), string(form, "user_role"));
        } else if ("appapi/room/quickenter".equals(path)) {
            // A join code names no room id: a numeric code is the room id, any other code maps to one.
            String code = string(form, "code") == null ? "" : string(form, "code");
            long roomId = code.matches("\\d{1,18}") ? Long.parseLong(code) : code.hashCode() & 0x7fffffffL;
            // No number: the app makes one up; the role of a join code is a student's.
            data = enterAnswer(roomId, "", string(form, "user_name"), "", "0");
        } else if ("appapi/room/checkrecordstatus".equals(path)) {
            data = new JsonObject();
            data.addProperty("status", 1);
            data.addProperty("reason", "");
        } else {
            send(exchange, 404, "not found: " + path);
            return;
        }
        send(exchange, 200, result(0, "", data));
    }

    private JsonObject enterAnswer(long roomId, String number, String name, String avatar, String role) {
        JsonObject room = new JsonObject();
        room.addProperty("room_id", roomId);
        room.addProperty("title", "Room " + roomId);
        room.addProperty("room_type", "1");
        JsonObject user = new JsonObject();
        user.addProperty("number", number == null ? "" : number);
        user.addProperty("name", name == null ? "" : name);
        user.addProperty("avatar", avatar == null ? "" : avatar);
        user.addProperty("type", role == null || role.isEmpty() ? "0" : role);
        JsonObject ms = MasterSocket.address(master.getPort());
        ms.add("proxy", new JsonArray());
        JsonObject partnerConfig = new JsonObject();
        partnerConfig.add("ms", ms);
        JsonObject data = new JsonObject();
        data.add("room", room);
        data.add("user", user);
        data.addProperty("token", "token-" + roomId + "-" + user.get("number").getAsString());
        data.add("partner_config", partnerConfig);
        return data;
    }

    private static String result(int code, String msg, JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data == null ? new JsonObject() : data);
        return result.toString();
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type",
                status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // The value of key as a string (numbers included), or null.
    static String string(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    // A copy of message under another message_type.
    static JsonObject copy(JsonObject message, String messageType) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : message.entrySet()) {
            copy.add(entry.getKey(), entry.getValue());
        }
        copy.addProperty("message_type", messageType);
        return copy;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
