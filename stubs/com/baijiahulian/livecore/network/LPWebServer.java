// Stand-in for the live SDK's web API client (com.baijiahulian.livecore.network.LPWebServer): small working
// replacement doing form-encoded POSTs with the networkv2 client. Answers are {"code":0,"msg":"","data":{...}};
// a non-zero code fails the Observable with HttpException(code, msg).
package com.baijiahulian.livecore.network;

import android.content.Context;

import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.launch.LPEnterRoomNative;
import com.baijiahulian.livecore.models.LPCheckRecordStatusModel;
import com.baijiahulian.livecore.utils.LPJsonUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LPWebServer {
    private static final String PATH_ENTER = "appapi/room/enter";
    private static final String PATH_ENTER_QUICK = "appapi/room/quickenter";
    private static final String PATH_CHECK_RECORD = "appapi/room/checkrecordstatus";

    private final String host;
    private final String version;
    private final BJNetRequestManager requestManager;

    private LPWebServer(String host, String version) {
        this.host = host.endsWith("/") ? host : host + "/";
        this.version = version;
        this.requestManager = new BJNetRequestManager(new BJNetworkClient.Builder().setEnableLog(false).build());
    }

    public static LPWebServer getNewInstance(Context context, String host, String version) {
        return new LPWebServer(host, version);
    }

    public Observable<LPEnterRoomNative> requestEnterRoom(long roomId, String userNumber, String userName,
                                                          LPConstants.LPUserType userType, String userAvatar,
                                                          String sign) {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("user_number", userNumber == null ? "" : userNumber);
        params.put("user_name", userName == null ? "" : userName);
        params.put("user_role", userType == null ? "" : String.valueOf(userType.getType()));
        params.put("user_avatar", userAvatar == null ? "" : userAvatar);
        params.put("sign", sign == null ? "" : sign);
        return post(PATH_ENTER, params, LPEnterRoomNative.class);
    }

    public Observable<LPEnterRoomNative> requestEnterRoomQuick(String joinCode, String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("code", joinCode);
        params.put("user_name", userName == null ? "" : userName);
        return post(PATH_ENTER_QUICK, params, LPEnterRoomNative.class);
    }

    public Observable<LPCheckRecordStatusModel> requestCheckRecordStatus(String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        return post(PATH_CHECK_RECORD, params, LPCheckRecordStatusModel.class);
    }

    private <T> Observable<T> post(final String path, final Map<String, String> params, final Class<T> clazz) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                params.put("client_type", "android");
                if (version != null) {
                    params.put("sdk_version", version);
                }
                BJResponse response = requestManager.newPostCall(host + path,
                        BJRequestBody.createWithFormEncode(params), null).executeSync(LPWebServer.this);
                if (!response.isSuccessful()) {
                    throw new HttpException(response);
                }
                JsonObject json = LPJsonUtils.jsonParser.parse(response.getResponseString()).getAsJsonObject();
                int code = json.has("code") ? json.get("code").getAsInt() : -1;
                if (code != 0) {
                    throw new HttpException(code, json.has("msg") ? json.get("msg").getAsString() : "");
                }
                return LPJsonUtils.gson.fromJson(json.get("data"), clazz);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
