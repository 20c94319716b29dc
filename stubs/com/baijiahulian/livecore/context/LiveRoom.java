// Stand-in for the live SDK's room interface (com.baijiahulian.livecore.context.LiveRoom), shaped to the
// app's LiveRoomImpl which implements it.
package com.baijiahulian.livecore.context;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiahulian.livecore.launch.LPEnterRoomNative;
import com.baijiahulian.livecore.listener.OnPhoneRollCallListener;
import com.baijiahulian.livecore.manager.LPNotificationManager;
import com.baijiahulian.livecore.models.LPCheckRecordStatusModel;
import com.baijiahulian.livecore.models.LPKVModel;
import com.baijiahulian.livecore.models.LPSpeakInviteModel;
import com.baijiahulian.livecore.models.LPUserModel;
import com.baijiahulian.livecore.models.imodels.IAnnouncementModel;
import com.baijiahulian.livecore.models.imodels.IForbidChatModel;
import com.baijiahulian.livecore.models.imodels.IFreeCallResultModel;
import com.baijiahulian.livecore.models.imodels.IGiftModel;
import com.baijiahulian.livecore.models.imodels.ILoginConflictModel;
import com.baijiahulian.livecore.models.imodels.IUserInModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.baijiahulian.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiahulian.livecore.viewmodels.ChatVM;
import com.baijiahulian.livecore.viewmodels.DocListVM;
import com.baijiahulian.livecore.viewmodels.OnlineUserVM;
import com.baijiahulian.livecore.viewmodels.PPTVM;
import com.baijiahulian.livecore.viewmodels.QuizVM;
import com.baijiahulian.livecore.viewmodels.ShapeVM;
import com.baijiahulian.livecore.viewmodels.SpeakQueueVM;
import com.baijiahulian.livecore.viewmodels.SurveyVM;
import com.baijiahulian.livecore.wrapper.LPPlayer;
import com.baijiahulian.livecore.wrapper.LPRecorder;

import java.util.HashMap;

import rx.Observable;

public interface LiveRoom {
    void changeRoomAnnouncement(String announcementTitle, String announcementContent);

    void forbidChat(IUserModel userModel, long time);

    boolean getAutoOpenCameraStatus();

    int getAutoStartCloudRecordStatus();

    ChatVM getChatVM();

    boolean getCloudRecordStatus();

    LPUserModel getCurrentUser();

    String getCustomerSupportDefaultExceptionMessage();

    DocListVM getDocListVM();

    boolean getForbidRaiseHandStatus();

    boolean getForbidStatus();

    LivePlayer getLivePlayer();

    LPNotificationManager getNotificationManager();

    Observable<IAnnouncementModel> getObservableOfAnnouncementChange();

    Observable<LPKVModel> getObservableOfBroadcast();

    Observable<Void> getObservableOfClassEnd();

    Observable<Void> getObservableOfClassStart();

    Observable<Boolean> getObservableOfCloudRecordStatus();

    Observable<LPResRoomDebugModel> getObservableOfDebug();

    Observable<Boolean> getObservableOfForbidAllChatStatus();

    Observable<IForbidChatModel> getObservableOfForbidChat();

    Observable<Boolean> getObservableOfForbidRaiseHand();

    Observable<IGiftModel> getObservableOfGift();

    Observable<Boolean> getObservableOfIsSelfChatForbid();

    Observable<ILoginConflictModel> getObservableOfLoginConflict();

    Observable<Boolean> getObservableOfPlayMedia();

    Observable<Void> getObservableOfReconnected();

    Observable<Boolean> getObservableOfShareDesktop();

    Observable<LPSpeakInviteModel> getObservableOfSpeakInvite();

    Observable<IUserInModel> getObservableOfUserIn();

    Observable<Integer> getObservableOfUserNumberChange();

    Observable<String> getObservableOfUserOut();

    OnlineUserVM getOnlineUserVM();

    LPEnterRoomNative.LPPartnerConfig getPartnerConfig();

    LPPlayer getPlayer();

    IUserModel getPresenterUser();

    QuizVM getQuizVM();

    LPRecorder getRecorder();

    long getRoomId();

    LPConstants.LPMediaType getRoomMediaType();

    String getRoomTitle();

    LPConstants.LPRoomType getRoomType();

    SpeakQueueVM getSpeakQueueVM();

    SurveyVM getSurveyVM();

    IUserModel getTeacherUser();

    boolean isClassStarted();

    boolean isLiveRoom();

    boolean isPlayBackOffline();

    boolean isQuit();

    PPTVM newPPTVM(PPTVM.LPPPTFragmentInterface listener);

    ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener);

    void quitRoom();

    void requestAnnouncement();

    void requestClassEnd();

    void requestClassStart();

    void requestCloudRecord(boolean isStart);

    void requestForbidAllChat(boolean isForbid);

    void requestForbidRaiseHand(boolean isForbid);

    Observable<IFreeCallResultModel> requestFreeCall();

    Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed();

    void sendGift(float count, int giftType);

    void sendSpeakInvite(int response);

    void setOnLiveRoomListener(OnLiveRoomListener listener);

    void setOnRollCallListener(OnPhoneRollCallListener roomListener);

    HashMap<String, String> tryLocalPPTFile();
}
