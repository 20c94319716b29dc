/*
 * Keeps a WebSocket connection used to fetch class information. login sends a server_info_req
 * built from its arguments plus the Android end type. The server_info_res reply is exposed as a
 * cached observable of LPLoginModel that delivers on the main thread.
 */
package com.baijiahulian.livecore.network;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.models.LPIpAddress;
import com.baijiahulian.livecore.models.LPLoginModel;
import com.baijiahulian.livecore.utils.LPJsonUtils;
import com.baijiahulian.livecore.utils.LPWSResponseOnSubscribe;
import com.google.gson.JsonObject;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 登录服务器
 */

public class LPMasterServer extends LPWSServer {
    // LPMasterServer消息类型
    private static final String LP_MASTER_SERVER_INFO_REQ = "server_info_req"; // 课程信息请求
    private static final String LP_MASTER_SERVER_INFO_RES = "server_info_res"; // 课程信息返回

    private Observable<LPLoginModel> observableOfLogin;

    public LPMasterServer(String url, List<LPIpAddress> backupAddresses) {
        super(url, backupAddresses);
        // After the superclass constructor runs, the primary url is passed again to setAddress,
        // with 0 as the second argument.
        setAddress(url, 0);
        setClientName(LPMasterServer.class.getSimpleName());
    }

    /**
     * 课程信息返回
     *
     * @return Observable
     */
    public Observable<LPLoginModel> getObservableOfLogin() {
        // Created on first use and cached, so later callers share one observable instance.
        if (observableOfLogin == null) {
            observableOfLogin = Observable.create(new LPWSResponseOnSubscribe<>(this, LPLoginModel.class, LP_MASTER_SERVER_INFO_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfLogin;
    }

    /**
     * 请求获取聊天服务器
     *
     * @param classId           课程id
     * @param domain            teacher_number
     * @param userType          用户类型
     * @param classType         课程类型
     * @param linkMicCapability 连麦能力
     */
    public void login(String classId, String domain, LPConstants.LPUserType userType, int classType, int linkMicCapability) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", LP_MASTER_SERVER_INFO_REQ);
        jsonObject.addProperty("class_id", classId);
        jsonObject.addProperty("teacher_number", domain);
        jsonObject.addProperty("user_type", userType.getType());
        jsonObject.addProperty("class_type", classType);
        // The end type is always Android's value; callers cannot choose it.
        jsonObject.addProperty("end_type", LPConstants.LPEndType.Android.getType());
        jsonObject.addProperty("link_capability", linkMicCapability);
        // Sent through the inherited sendLoginRequest; LPChatServer's login-pruning sendRequest
        // does not apply to this class.
        sendLoginRequest(LPJsonUtils.toString(jsonObject));
    }

    @Override
    public void onFailure(BJWebSocketClient client, Throwable err) {
    }
}
