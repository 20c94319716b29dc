// Stand-in for the live SDK's room server connection (com.baijiahulian.livecore.network.LPRoomServer): small
// working replacement over LPWSServer. Requests are JSON objects named by message_type (the common parameters
// class_id and user_id are added); every message type the server sends can be observed, parsed into its model,
// on the main thread. Message types used: sent login_req (re-sent on reconnect), notice_req, notice_change,
// class_start, class_end, gift_send, message_forbid, message_forbid_all_change, forbid_raise_hand_change,
// cloud_record_change, speak_invite_res, roll_call_res, user_more_req, media_active_users_req, speak_apply_req,
// survey_previous_req, survey_answer_req; received login_res, notice_res, notice_change, class_start, class_end,
// user_in, user_out, user_count_change, broadcast_receive, debug, message_forbid, message_forbid_all_change,
// forbid_raise_hand_change, cloud_record_change, media_play_change, share_desktop_change, login_conflict,
// speak_invite_req, roll_call, gift_receive, call_service_res, user_more_res, media_publish, media_republish,
// media_active_users_res, presenter_change, media_remote_control, speak_apply_res, survey_receive,
// survey_statistic, survey_previous_res, page_change, shape_add.
package com.baijiahulian.livecore.network;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.models.LPUserModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomCodeOnlyModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomGiftReceiveModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiahulian.livecore.utils.LPJsonUtils;
import com.baijiahulian.livecore.utils.LPWSResponseOnSubscribe;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class LPRoomServer extends LPWSServer {
    private static final String LOGIN_REQ = "login_req";
    private static final String LOGIN_RES = "login_res";
    private static final String NOTICE_REQ = "notice_req";
    private static final String NOTICE_CHANGE = "notice_change";
    private static final String CLASS_START = "class_start";
    private static final String CLASS_END = "class_end";
    private static final String GIFT_SEND = "gift_send";
    private static final String GIFT_RECEIVE = "gift_receive";
    private static final String CALL_SERVICE_RES = "call_service_res";

    private final Map<String, Observable<?>> observables = new HashMap<>();
    private PublishSubject<BJWebSocketClient> subjectOfFailure;

    public LPRoomServer() {
        setClientName(LPRoomServer.class.getSimpleName());
    }

    // One shared stream per message type, parsed into clazz and delivered on the main thread.
    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> getObservableOf(String messageType, Class<T> clazz) {
        String key = messageType + "/" + clazz.getName();
        Observable<T> observable = (Observable<T>) observables.get(key);
        if (observable == null) {
            observable = Observable.create(new LPWSResponseOnSubscribe<>(this, clazz, messageType))
                    .observeOn(AndroidSchedulers.mainThread());
            observables.put(key, observable);
        }
        return observable;
    }

    // Sends a request of the given message type (common parameters are added).
    public void request(String messageType, JsonObject body) {
        sendRequest(messageType, body == null ? new JsonObject() : body);
    }

    public PublishSubject<BJWebSocketClient> getSubjectOfFailure() {
        if (subjectOfFailure == null) {
            subjectOfFailure = PublishSubject.create();
        }
        return subjectOfFailure;
    }

    public Observable<LPResRoomLoginModel> getObservableOfLogin() {
        return getObservableOf(LOGIN_RES, LPResRoomLoginModel.class);
    }

    public void login(String title, LPConstants.LPSpeakState speakState, LPUserModel user, String token) {
        JsonObject json = new JsonObject();
        json.addProperty("class_name", title);
        json.add("speak_state", LPJsonUtils.gson.toJsonTree(speakState));
        json.add("user", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(user)));
        json.addProperty("token", token);
        // Sent again after every reconnection.
        sendLoginRequest(LPJsonUtils.toString(buildRequest(LOGIN_REQ, json)));
    }

    public void requestNotice() {
        request(NOTICE_REQ, null);
    }

    public void requestNoticeChange(String title, String content) {
        JsonObject json = new JsonObject();
        json.addProperty("title", title);
        json.addProperty("content", content);
        request(NOTICE_CHANGE, json);
    }

    public void requestClassStart() {
        request(CLASS_START, null);
    }

    public void requestClassEnd() {
        request(CLASS_END, null);
    }

    public void requestGiftSend(LPResRoomGiftReceiveModel gift) {
        request(GIFT_SEND, LPJsonUtils.toJsonObject(gift));
    }

    public Observable<LPResRoomGiftReceiveModel> getObservableOfGiftReceive() {
        return getObservableOf(GIFT_RECEIVE, LPResRoomGiftReceiveModel.class);
    }

    public Observable<LPResRoomCodeOnlyModel> getObservableOfCallService() {
        return getObservableOf(CALL_SERVICE_RES, LPResRoomCodeOnlyModel.class);
    }

    // Reconnecting failed for good: the room reports the loss.
    @Override
    public void onFailure(BJWebSocketClient client, Throwable err) {
        if (subjectOfFailure != null) {
            subjectOfFailure.onNext(client);
        }
    }
}
