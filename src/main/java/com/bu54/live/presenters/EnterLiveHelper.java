package com.bu54.live.presenters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bu54.live.avcontrollers.QavsdkControl;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.live.model.MySelfInfo;
import com.bu54.live.presenters.viewinface.EnterQuiteRoomView;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveEndResponseVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.LogUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.av.sdk.AVRoomMulti;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Enters and leaves the live room: the AV room (through QavsdkControl) and the room's IM group
 * (through TIM). Results go to the EnterQuiteRoomView on the main looper.
 */
public class EnterLiveHelper extends Presenter {
    private static final String TAG = "EnterLiveHelper";
    // Modules reported with enter/quit errors, as LiveActivity reads them.
    private static final int MODULE_CREATE_ROOM = 1;
    private static final int MODULE_JOIN_IM = 3;
    private static final int MODULE_ENTER_AV = 4;
    private static final int ERR_NOT_LOGGED_IN = 6014;
    private static final int ERR_NO_AV_CONTEXT = 1101;

    private Context mContext;
    private EnterQuiteRoomView mView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public EnterLiveHelper(Context context, EnterQuiteRoomView view) {
        mContext = context;
        mView = view;
    }

    /**
     * The host creates the room, a viewer joins it: the IM group of the room number is opened and
     * the AV room entered; a viewer is then told of the host's camera in the room.
     */
    public void startEnterRoom() {
        final boolean isHost = MySelfInfo.getInstance().getIdStatus() == 1;
        final String roomId = "" + CurLiveInfo.getRoomNum();
        LogUtil.d(TAG, "startEnterRoom room:" + roomId + " host:" + isHost);
        if (TIMManager.getInstance().getLoginUser().length() == 0) {
            postError(isHost ? MODULE_CREATE_ROOM : MODULE_JOIN_IM, ERR_NOT_LOGGED_IN, "IM not logged in");
            return;
        }
        if (!QavsdkControl.getInstance().hasAVContext()) {
            postError(isHost ? MODULE_CREATE_ROOM : MODULE_ENTER_AV, ERR_NO_AV_CONTEXT, "AV context not started");
            return;
        }
        TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId);
        QavsdkControl.getInstance().setAvRoomMulti(new AVRoomMulti());
        if (isHost) {
            MySelfInfo.getInstance().setMyRoomNum(CurLiveInfo.getRoomNum());
        }
        CurLiveInfo.setIsInLive(true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mView == null) {
                    return;
                }
                mView.enterRoomComplete();
                if (!isHost && CurLiveInfo.getHostID() != null) {
                    // The host of a running live has its camera on in the room.
                    ArrayList<String> ids = new ArrayList<String>();
                    ids.add(CurLiveInfo.getHostID());
                    Intent intent = new Intent("com.bu54.live.ACTION_CAMERA_OPEN_IN_LIVE");
                    intent.putStringArrayListExtra("ids", ids);
                    mContext.sendBroadcast(intent);
                }
            }
        });
    }

    /** Builds the AV render layer over the given view. */
    public void initAvUILayer(View view) {
        QavsdkControl.getInstance().initAvUILayer(mContext.getApplicationContext(), view);
    }

    /**
     * Leaves the AV room and the group. The host ends the live on the server; a viewer leaving
     * because the live ended reads the end details first. Then quiteRoomComplete.
     */
    public void quiteLive(boolean isClearCache) {
        LogUtil.d(TAG, "quiteLive clearCache:" + isClearCache);
        leaveRoom();
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            LiveOnlineVO vo = new LiveOnlineVO();
            vo.setRoom_id("" + CurLiveInfo.getRoomNum());
            vo.setUser_id(MySelfInfo.getInstance().getId());
            ZJsonRequest<LiveOnlineVO> request = ZJsonRequest.getDefault();
            request.setData(vo);
            HttpUtils_2.httpPost(mContext, HttpUtils_2.LIVE_END_ROOM, request, new BaseRequestCallback() {
                @Override
                public void onSuccess(int code, Object data) {
                    if (mView == null) {
                        return;
                    }
                    if (data instanceof LiveEndResponseVO) {
                        mView.catchLiveDetailOnEnding((LiveEndResponseVO) data);
                    }
                    mView.quiteRoomComplete();
                }

                @Override
                public void onError(int code, String msg) {
                    if (mView != null) {
                        mView.quiteRoomError(5, code, msg);
                    }
                }
            });
        } else if (!isClearCache) {
            ZJsonRequest<String> request = ZJsonRequest.getDefault();
            request.setData("" + CurLiveInfo.getRoomNum());
            HttpUtils_2.httpPost(mContext, HttpUtils_2.LIVE_STUDENT_ENDINFO, HttpUtils_2.SERVER_ADDRESS, request,
                    new BaseRequestCallback() {
                        @Override
                        public void onSuccess(int code, Object data) {
                            if (mView != null && data instanceof LiveEndResponseVO) {
                                mView.catchLiveDetailOnEnding((LiveEndResponseVO) data);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                        }

                        @Override
                        public void onFinshed(int code, Object data) {
                            if (mView != null) {
                                mView.quiteRoomComplete();
                            }
                        }
                    });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.quiteRoomComplete();
                    }
                }
            });
        }
    }

    /** The host tells the server the address its stream is played from. */
    public void notifyServerPushUrl(String url) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("room_id", "" + CurLiveInfo.getRoomNum());
        data.put("user_id", MySelfInfo.getInstance().getId());
        data.put("url", url);
        ZJsonRequest<HashMap<String, String>> request = ZJsonRequest.getDefault();
        request.setData(data);
        HttpUtils_2.httpPost(mContext, HttpUtils_2.LIVE_INFO_OF_STUDENT_UPDATE, request, null);
    }

    /** Drops results still waiting to be delivered. */
    public void removeCallBack() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Leaves the room at once, without telling the view. */
    public void forceCloseRes() {
        handler.removeCallbacksAndMessages(null);
        leaveRoom();
    }

    @Override
    public void onDestory() {
        handler.removeCallbacksAndMessages(null);
        mView = null;
    }

    private void leaveRoom() {
        QavsdkControl.getInstance().setAvRoomMulti(null);
        QavsdkControl.getInstance().clearVideoMembers();
        CurLiveInfo.setIsInLive(false);
    }

    private void postError(final int module, final int errno, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    mView.enterRoomError(module, errno, msg);
                }
            }
        });
    }
}
