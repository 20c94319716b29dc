// Stand-in for the live SDK's web-socket server base (com.baijiahulian.livecore.network.LPWSServer): small
// working replacement over BJWebSocketClient. Incoming JSON messages are handed to the listeners registered
// for their message_type; backup addresses are tried in turn when the connection is lost.
package com.baijiahulian.livecore.network;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiahulian.livecore.models.LPIpAddress;
import com.baijiahulian.livecore.utils.LPJsonUtils;
import com.baijiahulian.livecore.utils.LPLogger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LPWSServer implements BJWebSocketClient.BJWebSocketClientListener {

    public interface OnResponseListener {
        void onResponse(JsonObject response);
    }

    protected BJWebSocketClient wsClient;
    private final Map<String, List<OnResponseListener>> responseListeners = new HashMap<>();
    private final List<LPIpAddress> addresses = new ArrayList<>();
    private int addressIndex;
    private HashMap<String, Object> commonParams;

    public LPWSServer() {
        wsClient = new BJWebSocketClient(getClass().getSimpleName());
        wsClient.setListener(this);
    }

    public LPWSServer(String url, int port, List<LPIpAddress> backupAddresses) {
        this();
        setAddress(url, port);
        setBackupIpAddrs(backupAddresses);
    }

    public LPWSServer(String url, List<LPIpAddress> backupAddresses) {
        this(url, 0, backupAddresses);
    }

    public void setClientName(String name) {
        wsClient.setClientName(name);
    }

    // The main address; backup addresses set later follow it.
    public void setAddress(String url, int port) {
        if (addresses.isEmpty()) {
            addresses.add(new LPIpAddress(url, port));
        } else {
            addresses.set(0, new LPIpAddress(url, port));
        }
        addressIndex = 0;
        wsClient.setAddress(toUrl(addresses.get(0)));
    }

    public void setBackupIpAddrs(List<LPIpAddress> backupAddresses) {
        while (addresses.size() > 1) {
            addresses.remove(addresses.size() - 1);
        }
        if (backupAddresses != null) {
            addresses.addAll(backupAddresses);
        }
    }

    // Parameters added to every request sent through sendRequest(type, body).
    public void setInitCommonParams(HashMap<String, Object> params) {
        this.commonParams = params;
    }

    public void connect() {
        wsClient.connect();
    }

    public void disconnect() {
        wsClient.disconnect();
    }

    public BJWebSocketClient.State getWSConnectionState() {
        return wsClient.getState();
    }

    // host:port of the address in use, without the scheme.
    public String getCurrentIpAddress() {
        String url = wsClient.getAddress();
        if (url == null) {
            return null;
        }
        int scheme = url.indexOf("://");
        if (scheme >= 0) {
            url = url.substring(scheme + 3);
        }
        int slash = url.indexOf('/');
        return slash >= 0 ? url.substring(0, slash) : url;
    }

    // A login request is sent now and again after every reconnection.
    public void sendLoginRequest(String request) {
        wsClient.setLoginMessage(request);
    }

    protected void sendRequest(String messageType, JsonObject body) {
        wsClient.sendMessage(LPJsonUtils.toString(buildRequest(messageType, body)));
    }

    protected JsonObject buildRequest(String messageType, JsonObject body) {
        body.addProperty("message_type", messageType);
        if (commonParams != null) {
            for (Map.Entry<String, Object> entry : commonParams.entrySet()) {
                if (!body.has(entry.getKey())) {
                    body.add(entry.getKey(), LPJsonUtils.gson.toJsonTree(entry.getValue()));
                }
            }
        }
        return body;
    }

    public synchronized void addResponseListener(String messageType, OnResponseListener listener) {
        List<OnResponseListener> list = responseListeners.get(messageType);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            responseListeners.put(messageType, list);
        }
        list.add(listener);
    }

    public synchronized void removeResponseListener(String messageType, OnResponseListener listener) {
        List<OnResponseListener> list = responseListeners.get(messageType);
        if (list != null) {
            list.remove(listener);
        }
    }

    @Override
    public void onMessage(BJWebSocketClient client, String message) {
        JsonObject json;
        try {
            JsonElement element = LPJsonUtils.jsonParser.parse(message);
            if (!element.isJsonObject()) {
                return;
            }
            json = element.getAsJsonObject();
        } catch (RuntimeException e) {
            LPLogger.e(client.getClientName() + " bad message: " + message);
            return;
        }
        if (!json.has("message_type")) {
            return;
        }
        List<OnResponseListener> list;
        synchronized (this) {
            list = responseListeners.get(json.get("message_type").getAsString());
        }
        if (list != null) {
            for (OnResponseListener listener : list) {
                listener.onResponse(json);
            }
        }
    }

    @Override
    public void onStateChanged(BJWebSocketClient client, BJWebSocketClient.State state) {
    }

    @Override
    public void onSentMessageFailure(BJWebSocketClient client, BJMessageBody messageBody) {
        LPLogger.e(client.getClientName() + " send failed: " + messageBody.getContent());
    }

    // Moves on to the next address (main, then backups, round and round) before the client connects again.
    @Override
    public void onReconnect(BJWebSocketClient client) {
        if (addresses.size() > 1) {
            addressIndex = (addressIndex + 1) % addresses.size();
            client.setAddress(toUrl(addresses.get(addressIndex)));
        }
    }

    @Override
    public void onFailure(BJWebSocketClient client, Throwable err) {
    }

    private static String toUrl(LPIpAddress address) {
        String url = address.ipAddr;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.contains("://")) {
            url = "ws://" + url;
        }
        if (address.port > 0) {
            url = url + ":" + address.port;
        }
        return url;
    }
}
