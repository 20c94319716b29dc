// Stand-in for the live platform's web-socket servers (master, room and chat): the plain base they share. A
// Java-WebSocket server on 127.0.0.1 and a free port; every text received is recorded by the LivePlatformServer
// and handed, parsed, to handle() by its message_type; each connection that logged in keeps its class id and user.
package liveplatform;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

abstract class PlatformSocket extends WebSocketServer {

    // The class (room) id and the user a connection logged in with.
    static class Session {
        final String classId;
        final JsonObject user;

        Session(String classId, JsonObject user) {
            this.classId = classId;
            this.user = user == null ? new JsonObject() : user;
        }

        String userId() {
            return LivePlatformServer.string(user, "id");
        }
    }

    private final String name;
    protected final LivePlatformServer platform;
    protected final Map<WebSocket, Session> sessions = new ConcurrentHashMap<WebSocket, Session>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    PlatformSocket(String name, LivePlatformServer platform) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.name = name;
        this.platform = platform;
    }

    // Answers one message received on conn.
    protected abstract void handle(WebSocket conn, String messageType, JsonObject message);

    // A logged-in connection has closed.
    protected void onLeave(WebSocket conn, Session session) {
    }

    void startAndWait() throws IOException {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) {
                throw new IOException(name + " server did not start");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (startError != null) {
            throw new IOException(startError);
        }
    }

    String getUrl() {
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session session = sessions.remove(conn);
        if (session != null) {
            synchronized (this) {
                onLeave(conn, session);
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject json = platform.record(name, message);
        if (json != null) {
            synchronized (this) {
                handle(conn, LivePlatformServer.string(json, "message_type"), json);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        // Without a connection the server itself failed (e.g. it could not bind).
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    // The class id of conn's login, else the one the message carries.
    protected String classOf(WebSocket conn, JsonObject message) {
        Session session = sessions.get(conn);
        return session != null ? session.classId : LivePlatformServer.string(message, "class_id");
    }

    protected List<Session> sessionsOf(String classId) {
        List<Session> list = new ArrayList<Session>();
        for (Session session : sessions.values()) {
            if (session.classId != null && session.classId.equals(classId)) {
                list.add(session);
            }
        }
        return list;
    }

    protected void send(WebSocket conn, JsonObject message) {
        if (conn.isOpen()) {
            conn.send(message.toString());
        }
    }

    // Sends message to every connection logged in to classId, but except.
    void sendToClass(String classId, JsonObject message, WebSocket except) {
        for (Map.Entry<WebSocket, Session> entry : sessions.entrySet()) {
            if (entry.getKey() != except && entry.getValue().classId != null
                    && entry.getValue().classId.equals(classId)) {
                send(entry.getKey(), message);
            }
        }
    }
}
