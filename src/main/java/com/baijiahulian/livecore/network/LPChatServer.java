/*
 * Keeps a WebSocket chat connection: it builds JSON requests for login, heart beat and chat
 * messages and passes them all through sendRequest to the inherited wsClient. Incoming login_res
 * and message_receive frames are exposed as cached observables that deliver on the Android main
 * thread. A 30-second heart beat runs while the client is Connected; onStateChanged starts it and
 * stops it. Login requests get special handling: duplicate queued copies are pruned, and a login
 * that fails to send is moved to the head of the request queue.
 */
package com.baijiahulian.livecore.network;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiahulian.livecore.models.LPIpAddress;
import com.baijiahulian.livecore.models.LPMessageDataModel;
import com.baijiahulian.livecore.models.LPMessageModel;
import com.baijiahulian.livecore.models.LPUserModel;
import com.baijiahulian.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiahulian.livecore.utils.LPJsonUtils;
import com.baijiahulian.livecore.utils.LPWSResponseOnSubscribe;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * 消息服务器连接，主要用于聊天消息的传输
 */

public class LPChatServer extends LPWSServer implements ChatServer {
    // 聊天服务器消息类型
    private static final String LP_CHAT_SERVER_MESSAGE_SEND = "message_send";       // 消息发送
    private static final String LP_CHAT_SERVER_MESSAGE_RECEIVE = "message_receive"; // 消息接收
    private static final String LP_CHAT_SERVER_LOGIN_REQ = "login_req";             // 请求用户登录
    private static final String LP_CHAT_SERVER_LOGIN_RES = "login_res";             // 用户登录响应
    private static final String LP_CHAT_SERVER_HEART_BEAT = "heart_beat";           // 心跳

    private Observable<LPMessageModel> observableOfReceiveMessage;
    private Observable<LPResChatLoginModel> observableOfLogin;
    /**
     * Stays null until getSubjectOfReconnect is first called, and until then onReconnect publishes
     * nothing.
     */
    private PublishSubject<BJWebSocketClient> subjectOfReconnect;
    /**
     * Holds the current heart-beat interval; it is replaced on each Connected state and
     * unsubscribed on any other state.
     */
    private Subscription heartSubscription;

    /**
     * Only this constructor sets the client name; the address-taking one leaves it to the
     * superclass.
     */
    public LPChatServer() {
        setClientName(LPChatServer.class.getSimpleName());
    }

    public LPChatServer(String url, int port, ArrayList<LPIpAddress> backupAddresses) {
        super(url, port, backupAddresses);
    }

    /**
     * 订阅心跳，每30秒发送一条心跳信息
     *
     * @return
     */
    private Subscription subscribeHeartBeat() {
        // The first tick comes 30 seconds after subscribing, not at once; observeOn moves each
        // requestHeart call off the interval's scheduler onto the main thread.
        return Observable.interval(30, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                requestHeart();
            }
        });
    }

    /**
     * 监听用户登录响应
     *
     * @return
     */
    public Observable<LPResChatLoginModel> getObservableOfLogin() {
        // Built on the first call and then reused, so every caller gets the same observable
        // instance.
        if (observableOfLogin == null) {
            observableOfLogin = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResChatLoginModel.class, LP_CHAT_SERVER_LOGIN_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfLogin;
    }

    /**
     * 监听接收到的消息
     *
     * @return
     */
    @Override
    public Observable<LPMessageModel> getObservableOfReceiveMessage() {
        if (observableOfReceiveMessage == null) {
            observableOfReceiveMessage = Observable.create(new LPWSResponseOnSubscribe<>(this, LPMessageModel.class, LP_CHAT_SERVER_MESSAGE_RECEIVE))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfReceiveMessage;
    }

    public PublishSubject<BJWebSocketClient> getSubjectOfReconnect() {
        if (subjectOfReconnect == null) {
            subjectOfReconnect = PublishSubject.create();
        }
        return subjectOfReconnect;
    }

    /**
     * 请求用户登录
     *
     * @param classId 课程id
     * @param user    用户model
     */
    public void login(String classId, LPUserModel user) {
        // The user model is serialised and parsed back into a JsonElement so it nests under "user"
        // as an object, not as an escaped string.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", LP_CHAT_SERVER_LOGIN_REQ);
        jsonObject.addProperty("class_id", classId);
        jsonObject.add("user", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(user)));
        // Going through sendRequest, not wsClient directly, lets identical queued login requests
        // be pruned.
        sendRequest(LPJsonUtils.toString(jsonObject));
    }

    @Override
    public void onFailure(BJWebSocketClient client, Throwable err) {
    }

    @Override
    public void onReconnect(BJWebSocketClient client) {
        // Order is superclass handling, then disconnect, then the notice to reconnect subscribers.
        super.onReconnect(client);
        disconnect();
        if (subjectOfReconnect != null) {
            subjectOfReconnect.onNext(client);
        }
    }

    // 重新发送login
    @Override
    public void onSentMessageFailure(BJWebSocketClient client, BJMessageBody messageBody) {
        super.onSentMessageFailure(client, messageBody);
        // The failed message is matched by substring on its serialised content, then placed at
        // index 0 of the request queue, ahead of queued chat messages and heart beats.
        if (messageBody.getContent().contains(LP_CHAT_SERVER_LOGIN_REQ)) {
            // Removing before re-adding keeps the message from appearing twice in the queue.
            wsClient.getRequestQueue().remove(messageBody);
            wsClient.getRequestQueue().add(0, messageBody);
        }
    }

    @Override
    public void onStateChanged(BJWebSocketClient client, BJWebSocketClient.State state) {
        if (state == BJWebSocketClient.State.Connected) {
            heartSubscription = subscribeHeartBeat();
        } else {
            if (heartSubscription != null) {
                heartSubscription.unsubscribe();
            }
        }
    }

    /**
     * 发送心跳
     */
    protected void requestHeart() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", LP_CHAT_SERVER_HEART_BEAT);
        sendRequest(LPJsonUtils.toString(jsonObject));
    }

    /**
     * 发送聊天消息到服务端
     *
     * @param messageContent 自定义消息字符串
     * @param messageData    聊天消息
     * @param fromModel      消息发送者用户模型
     */
    @Override
    public void sendMessage(String messageContent, LPMessageDataModel messageData, LPUserModel fromModel, String tag) {
        // Without a data payload this falls back to the broadcast overload, so no "data" key is
        // sent.
        if (messageData == null) {
            sendMessage(messageContent, fromModel, tag);
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", LP_CHAT_SERVER_MESSAGE_SEND);
        jsonObject.addProperty("content", messageContent);
        if (!TextUtils.isEmpty(tag)) {
            jsonObject.addProperty("channel", tag);
        }
        // This overload has no recipient parameter, so every message it sends is a broadcast.
        jsonObject.addProperty("to", "-1");
        jsonObject.add("from", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(fromModel)));
        jsonObject.add("data", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(messageData)));

        sendRequest(LPJsonUtils.toString(jsonObject));
    }

    /**
     * 发送聊天消息到服务端
     *
     * @param messageContent 自定义消息字符串
     * @param fromModel      用户模型
     */
    @Override
    public void sendMessage(String messageContent, LPUserModel fromModel, String tag) {
        // to=-1 广播消息
        sendMessage(messageContent, "-1", fromModel, tag);
    }

    /**
     * 发送聊天消息到服务端
     *
     * @param messageContent 自定义消息字符串
     * @param to             消息接收者用户id
     * @param fromModel      消息发送者用户模型
     */
    public void sendMessage(String messageContent, String to, LPUserModel fromModel, String tag) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", LP_CHAT_SERVER_MESSAGE_SEND);
        jsonObject.addProperty("content", messageContent);
        // A null or empty tag leaves out the "channel" key entirely.
        if (!TextUtils.isEmpty(tag)) {
            jsonObject.addProperty("channel", tag);
        }
        jsonObject.addProperty("to", to);
        jsonObject.add("from", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(fromModel)));

        sendRequest(LPJsonUtils.toString(jsonObject));
    }

    public void sendRequest(String request) {
        // Scans the queue for entries whose content equals this request exactly; only login
        // requests are counted. The first match is kept and each later one is removed. Example: a
        // queue holding login L, chat C, login L gives count 1 then 2, so the second L is dropped
        // before the new send.
        Iterator<BJMessageBody> iterator = wsClient.getRequestQueue().iterator();
        int count = 0;
        while (iterator.hasNext()) {
            BJMessageBody messageBody = iterator.next();
            if (messageBody.getContent().equals(request) && request.contains(LP_CHAT_SERVER_LOGIN_REQ)) {
                count++;
                // Removing through the iterator, not the list, avoids a
                // ConcurrentModificationException during the scan.
                if (count > 1)
                    iterator.remove();
            }
        }
        wsClient.sendMessage(request);
    }
}
