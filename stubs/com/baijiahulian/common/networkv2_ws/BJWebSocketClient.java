// Stand-in for com.baijiahulian.common.networkv2_ws.BJWebSocketClient: a small working web-socket client on
// org.java_websocket. Outgoing text is queued and sent in order while connected; a login message is sent
// first on every (re)connection; an unexpected close is reported to the listener and retried a few times.
package com.baijiahulian.common.networkv2_ws;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.List;
import java.util.Vector;

public class BJWebSocketClient {

    public enum State {
        Offline, Connecting, Connected
    }

    public interface BJWebSocketClientListener {
        void onMessage(BJWebSocketClient client, String message);

        void onStateChanged(BJWebSocketClient client, State state);

        void onSentMessageFailure(BJWebSocketClient client, BJMessageBody messageBody);

        void onReconnect(BJWebSocketClient client);

        void onFailure(BJWebSocketClient client, Throwable err);
    }

    private static final int MAX_RECONNECT = 3;

    private String clientName;
    private String address;
    private String loginMessage;
    private BJWebSocketClientListener listener;
    private final List<BJMessageBody> requestQueue = new Vector<>();
    private volatile State state = State.Offline;
    private WebSocketClient socket;
    private boolean closedByUser;
    private int reconnectCount;

    public BJWebSocketClient(String clientName) {
        this.clientName = clientName;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setListener(BJWebSocketClientListener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public List<BJMessageBody> getRequestQueue() {
        return requestQueue;
    }

    // Sent before the queue on every connection, so a reconnect logs in again.
    public void setLoginMessage(String loginMessage) {
        this.loginMessage = loginMessage;
        if (state == State.Connected && socket != null) {
            try {
                socket.send(loginMessage);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void connect() {
        closedByUser = false;
        if (state != State.Offline || address == null) {
            return;
        }
        setState(State.Connecting);
        try {
            socket = new Socket(new URI(address));
            socket.connect();
        } catch (Exception e) {
            setState(State.Offline);
            if (listener != null) {
                listener.onFailure(this, e);
            }
        }
    }

    public synchronized void disconnect() {
        closedByUser = true;
        reconnectCount = 0;
        WebSocketClient old = socket;
        socket = null;
        if (old != null) {
            old.close();
        }
        setState(State.Offline);
    }

    public void sendMessage(String message) {
        requestQueue.add(new BJMessageBody(message));
        flush();
    }

    private synchronized void flush() {
        if (state != State.Connected || socket == null) {
            return;
        }
        while (!requestQueue.isEmpty()) {
            BJMessageBody body = requestQueue.get(0);
            try {
                socket.send(body.getContent());
                requestQueue.remove(body);
            } catch (RuntimeException e) {
                if (listener != null) {
                    listener.onSentMessageFailure(this, body);
                }
                return;
            }
        }
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (listener != null) {
            listener.onStateChanged(this, newState);
        }
    }

    private class Socket extends WebSocketClient {
        Socket(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            if (socket != this) {
                return;
            }
            reconnectCount = 0;
            setState(State.Connected);
            if (loginMessage != null) {
                try {
                    send(loginMessage);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            flush();
        }

        @Override
        public void onMessage(String message) {
            if (socket == this && listener != null) {
                listener.onMessage(BJWebSocketClient.this, message);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            if (socket != this || closedByUser) {
                return;
            }
            socket = null;
            setState(State.Offline);
            if (reconnectCount < MAX_RECONNECT) {
                reconnectCount++;
                if (listener != null) {
                    listener.onReconnect(BJWebSocketClient.this);
                }
                // The listener may have disconnected (and will reconnect itself).
                if (!closedByUser) {
                    connect();
                }
            } else if (listener != null) {
                listener.onFailure(BJWebSocketClient.this, new Exception(clientName + " closed: " + reason));
            }
        }

        @Override
        public void onError(Exception ex) {
            ex.printStackTrace();
        }
    }
}
