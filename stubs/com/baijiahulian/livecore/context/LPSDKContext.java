// Stand-in for the live SDK's inner context interface (com.baijiahulian.livecore.context.LPSDKContext),
// shaped to the app's LPSDKContextImpl which implements it.
package com.baijiahulian.livecore.context;

import android.content.Context;

import com.baijiahulian.livecore.launch.LPEnterRoomNative;
import com.baijiahulian.livecore.launch.LPFeatureConfig;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.launch.LPRoomInfo;
import com.baijiahulian.livecore.manager.LPHubbleManager;
import com.baijiahulian.livecore.manager.LPNotificationManager;
import com.baijiahulian.livecore.models.LPExpressionModel;
import com.baijiahulian.livecore.models.LPIpAddress;
import com.baijiahulian.livecore.models.LPLoginModel;
import com.baijiahulian.livecore.models.LPMediaModel;
import com.baijiahulian.livecore.models.LPUserModel;
import com.baijiahulian.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiahulian.livecore.network.LPChatServer;
import com.baijiahulian.livecore.network.LPRoomServer;
import com.baijiahulian.livecore.network.LPWebServer;
import com.baijiahulian.livecore.utils.LPSDKTaskQueue;
import com.baijiahulian.livecore.viewmodels.impl.LPGlobalViewModel;
import com.baijiahulian.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiahulian.livecore.wrapper.LPAVManager;

import java.util.List;

import rx.subjects.PublishSubject;

public interface LPSDKContext {
    String getVersion();

    void onDestroy();

    void setErrorListener(OnLiveRoomListener errorListener);

    void setLaunchListener(LPLaunchListener listener);

    LPMediaViewModel getMediaVM();

    LPGlobalViewModel getGlobalVM();

    LPAVManager getAVManager();

    LPRoomServer getRoomServer();

    LPChatServer getChatServer();

    LPWebServer getWebServer();

    LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    String getRoomToken();

    LPUserModel getCurrentUser();

    LPRoomInfo getRoomInfo();

    void setTeacherUser(LPUserModel teacherUser);

    LPUserModel getTeacherUser();

    String getPartnerId();

    boolean isCommentAvailable();

    LPHubbleManager getHubbleManager();

    LPMediaModel getMediaInfo();

    List<LPExpressionModel> getExpressions();

    LPFeatureConfig getFeatureConfig();

    LPEnterRoomNative.LPPartnerConfig getPartnerConfig();

    LPLoginModel.LPNetworkConfig getNetworkConfig();

    LPConstants.LPUserType getRole();

    LPLoginModel getMasterInfo();

    LPResChatLoginModel getChatLoginModel();

    LPResRoomLoginModel getRoomLoginModel();

    Context getContext();

    LPConstants.LPDeployType getDeployType();

    PublishSubject<Integer> getReLoginPublishSubject();

    LPNotificationManager getNotificationManager();

    OnLiveRoomListener getRoomErrorListener();

    LPIpAddress getMasterServerIpAddress();
}
