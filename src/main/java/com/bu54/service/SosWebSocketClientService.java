/*
 * Keeps a WebSocket to a live room's message server and relays its text messages to one listener,
 * usually a page bound through SosWebSocketClientBinder. The constructor reads the user id and
 * room number, then connects. Socket callbacks run off the main thread and queue Android Messages,
 * which the handler delivers in order: what 1 carries a joined message to receiveData, and what 2
 * signals a new session through sessionReInit. Each open starts a 10-second heartbeat. An
 * unexpected close stops the heartbeat and reconnects after 5 seconds. onDestroy sets closing
 * first, so its own close does not trigger a reconnect.
 */
package com.bu54.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bu54.live.model.CurLiveInfo;
import com.bu54.util.GlobalCache;
import com.bu54.util.WriteBroadUtil;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class SosWebSocketClientService extends Service {
    private final String tag = "SosWebSocketClientService";
    private WebSocketClient socket;
    private Handler handler;
    private SosWebSocketClientListener listener;
    /**
     * Text so far of a message that does not yet end in "}". It is touched under the client's lock
     * in onFragment and onMessage and reset on each open.
     */
    private String partialMessage = "";
    /**
     * Raw bytes of fragmented frames, kept until the final fragment arrives.
     */
    private ByteArrayOutputStream partialBytes = new ByteArrayOutputStream();
    /**
     * Messages waiting to be posted to handler; dispatchPendingMessages drains it.
     */
    private ArrayList<Message> pendingMessages = new ArrayList<Message>();
    private Timer heartbeatTimer = new Timer();
    /**
     * Set only by onDestroy and cleared on open; while it is true, a close does not schedule a
     * reconnect.
     */
    private boolean closing;
    private String userId = "";
    private String roomId = "";
    /** The room socket's address; a setting, so a run can point it at another server. */
    public static String SOCKET_ADDRESS = "ws://www.lessons.example/canvas//msg";

    public SosWebSocketClientService() {
        // Created in the constructor, so it uses the Looper of the thread that builds the service,
        // the main thread when Android creates it. Listener calls and reconnects all run there.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Log.e("leike", "receiveData == " + (String) msg.obj);
                        SosWebSocketClientService.this.receiveData((String) msg.obj);
                        break;
                    case 2:
                        SosWebSocketClientService.this.sessionReInit();
                        break;
                }
            }

        };
        if (GlobalCache.getInstance().getAccount() != null) {
            userId = "" + GlobalCache.getInstance().getAccount().getUserId();
        }
        // Both ids are fixed here for the service's life; every reconnect and heartbeat reuses
        // them.
        roomId = "" + CurLiveInfo.getRoomNum();
        connect();
    }

    private void startHeartbeat() {
        // A cancelled Timer cannot be restarted, so each open replaces it. Cancelling the old one
        // also stops the heartbeat of an earlier connection.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        heartbeatTimer = new Timer();
        // a TimerTask can only be scheduled once, so every (re)connect needs a fresh one
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
        }
        heartbeatTask = createHeartbeatTask();
        // The first beat comes 10 s after open, then one every 10 s.
        heartbeatTimer.schedule(heartbeatTask, 10000, 10000);
    }

    private TimerTask createHeartbeatTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // The field is read once, so an onDestroy that nulls socket cannot change it
                // between the check and the send. Beats while the socket is closed are skipped,
                // not queued.
                WebSocketClient current = socket;
                if (current != null && current.isOpen()) {
                    String json = WriteBroadUtil.createHeartJson(userId, roomId);
                    SosWebSocketClientService.this.sendData(json);
                }
            }
        };
    }

    /**
     * Initialized with the other fields, before the constructor body runs, so startHeartbeat finds
     * a task to cancel until onDestroy nulls it.
     */
    TimerTask heartbeatTask = createHeartbeatTask();


    private void connect() {
        try {
            // For example, room 12 and user 34 give "...?isCreator=false&groupId=12&userId=34". An
            // empty user id is sent when no account was logged in.
            String url = SOCKET_ADDRESS + "?isCreator=false&groupId=" + roomId + "&userId=" + userId;
            socket = new WebSocketClient(new URI(url), new Draft_17()) {

                @Override
                public void onClose(int arg0, String arg1, boolean arg2) {
                    Log.e("leike", "onClose");
                    // Reconnects only after closes not caused by onDestroy. The heartbeat stops in
                    // both cases and the next open restarts it.
                    if (!closing) {
                        scheduleReconnect();
                    }
                    if (heartbeatTimer != null) {
                        heartbeatTimer.cancel();
                        heartbeatTimer = null;
                    }
                }

                @Override
                public void onError(Exception arg0) {
                    Log.e("leike", "onError+   " + arg0.getMessage());
                }

                @Override
                public void onFragment(Framedata frame) {
                    synchronized (this) {
                        // Fragment bytes are collected and decoded as UTF-8 once the final
                        // fragment of the message arrives.
                        ByteBuffer payload = frame.getPayloadData();
                        // Copies only the remaining bytes and honours the buffer's offset and
                        // position, since the payload may be a view into a larger array.
                        partialBytes.write(payload.array(), payload.arrayOffset() + payload.position(), payload.remaining());
                        if (!frame.isFin()) {
                            return;
                        }
                        // Decoding only the joined bytes keeps multi-byte UTF-8 characters that
                        // were split across fragments intact.
                        String data = new String(partialBytes.toByteArray(), Charset.forName("UTF-8"));
                        partialBytes.reset();
                        Log.e("leike", data);
                        if (!TextUtils.isEmpty(data)) {
                            // A message not ending in "}" is buffered. The next one ending in "}"
                            // gets the buffer prepended, e.g. "{\"a\":" then "1}" gives
                            // "{\"a\":1}".
                            if (!data.endsWith("}")) {
                                partialMessage += data;
                            } else {
                                Message msg = new Message();
                                if (!TextUtils.isEmpty(partialMessage)) {
                                    data = partialMessage + data;
                                }
                                partialMessage = "";
                                msg.obj = data;
                                msg.what = 1;
                                pendingMessages.add(msg);
                                dispatchPendingMessages();
                            }
                        }
                    }
                }

                @Override
                public void onMessage(String arg0) {
                    Log.e("leike", arg0);
                    synchronized (this) {
                        String data = arg0;
                        if (!TextUtils.isEmpty(data)) {
                            // Same joining as in onFragment: text without a trailing "}" waits for
                            // more, and the next text ending in "}" is delivered with the buffer
                            // prepended.
                            if (!data.endsWith("}")) {
                                partialMessage += data;
                            } else {
                                Message msg = new Message();
                                if (!TextUtils.isEmpty(partialMessage)) {
                                    data = partialMessage + data;
                                }
                                partialMessage = "";
                                msg.obj = data;
                                msg.what = 1;
                                pendingMessages.add(msg);
                                dispatchPendingMessages();
                            }
                        }
                    }
                }

                @Override
                public void onOpen(ServerHandshake arg0) {
                    // closing is cleared so that a later unexpected close reconnects again.
                    closing = false;
                    // Partial data from an earlier connection is dropped.
                    partialMessage = "";
                    partialBytes.reset();
                    Log.e("leike", "onOpen");
                    // Tells the listener a new session started. It is delivered after any messages
                    // already queued, since the list drains in order.
                    Message msg = new Message();
                    msg.what = 2;
                    pendingMessages.add(msg);
                    dispatchPendingMessages();
                    startHeartbeat();
                }
            };
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts each queued Message to handler in arrival order and empties the list. Locking the list
     * keeps concurrent callers from interleaving their removals.
     */
    private void dispatchPendingMessages() {
        synchronized (pendingMessages) {
            while (pendingMessages.size() > 0) {
                handler.sendMessage(pendingMessages.get(0));
                pendingMessages.remove(0);
            }
        }
    }

    private void scheduleReconnect() {
        Log.e("leike", "重连");
        // Posted on handler, so the reconnect runs on its thread after 5 s; onDestroy removes it
        // if it is still pending.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("leike", "重连1");
                connect();
            }
        }, 5000);
    }

    public SosWebSocketClientListener getListener() {
        return listener;
    }

    public void onDestroy() {
        if (socket != null) {
            // closing must be set before close, so that onClose does not schedule a reconnect.
            closing = true;
            socket.close();
            socket = null;
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
        // Drops pending deliveries and any scheduled reconnect, so nothing reaches a listener
        // after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on handler's thread; data is dropped while no listener is set.
     */
    public void receiveData(String data) {
        if (listener != null) {
            listener.receiveData(data);
        }
    }

    /**
     * Sends only while the socket is open; otherwise the data is dropped, not queued.
     */
    public void sendData(String data) {
        WebSocketClient current = socket;
        if (current != null) {
            if (current.isOpen()) {
                current.send(data);
                Log.e("leike", "data == " + data);
            }
        }
    }

    public void sessionReInit() {
        if (listener != null) {
            listener.sessionReInit();
        }
    }

    public void setListener(SosWebSocketClientListener listener) {
        this.listener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder with its own held list and loaded flag.
        return new SosWebSocketClientBinder();
    }

    /** What a bound page (LiveWebView) uses; socket data waits until the page reports it has loaded. */
    public class SosWebSocketClientBinder extends Binder {
        /**
         * Data received before loadFinish. It is touched only on handler's thread, since both
         * receiveData and loadFinish's runnable run there.
         */
        private final ArrayList<String> held = new ArrayList<String>();
        private boolean loaded;

        /**
         * Wraps the page so its data is held until it has loaded. Passing null clears the service
         * listener, so later data is dropped. Calling setListener again on the same binder keeps
         * its held data and loaded state.
         */
        public void setListener(final SosWebSocketClientListener page) {
            SosWebSocketClientService.this.setListener(page == null ? null : new SosWebSocketClientListener() {
                public void receiveData(String data) {
                    if (loaded) page.receiveData(data); else held.add(data);
                }

                public void sessionReInit() {
                    // A new session discards data held from the old one; the page hears of the new
                    // session only once it has loaded.
                    held.clear();
                    if (loaded) page.sessionReInit();
                }
            });
        }

        public void sendData(String data) {
            SosWebSocketClientService.this.sendData(data);
        }

        /** Called from page script (not the main thread), so the held data is handed over on the handler's thread. */
        public void loadFinish() {
            handler.post(new Runnable() {
                public void run() {
                    loaded = true;
                    // Replays in arrival order through the service listener, which reaches this
                    // page only if this binder's setListener installed it.
                    for (String data : held) SosWebSocketClientService.this.receiveData(data);
                    held.clear();
                }
            });
        }
    }

    public interface SosWebSocketClientListener {
        public void receiveData(String data);

        public void sessionReInit();
    }

}
