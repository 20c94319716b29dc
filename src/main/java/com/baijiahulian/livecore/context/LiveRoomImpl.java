/*
 * Serves as the live-room entry point, backed by one LPSDKContextImpl created in the constructor
 * and shared by every view model and call here. An enterRoom overload fills in room info and user
 * identity on the context, then launch runs the context's initial task queue, retrying failed
 * steps with a growing delay before reporting success or error to the LPLaunchListener. View
 * models are created on first request from the same context, and the observables are passed
 * through from the global view model or room server, some upcast or moved to the main thread.
 * quitRoom stops the launch queue, destroys the view models, then destroys the context and sets it
 * to null.
 */
package com.baijiahulian.livecore.context;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiahulian.livecore.LiveSDK;
import com.baijiahulian.livecore.R;
import com.baijiahulian.livecore.launch.LPEnterRoomNative;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.launch.LPRoomInfo;
import com.baijiahulian.livecore.listener.OnPhoneRollCallListener;
import com.baijiahulian.livecore.manager.LPNotificationManager;
import com.baijiahulian.livecore.models.LPCheckRecordStatusModel;
import com.baijiahulian.livecore.models.LPGiftModel;
import com.baijiahulian.livecore.models.LPKVModel;
import com.baijiahulian.livecore.models.LPSpeakInviteModel;
import com.baijiahulian.livecore.models.LPUserModel;
import com.baijiahulian.livecore.models.imodels.IAnnouncementModel;
import com.baijiahulian.livecore.models.imodels.IForbidChatModel;
import com.baijiahulian.livecore.models.imodels.IFreeCallResultModel;
import com.baijiahulian.livecore.models.imodels.IGiftModel;
import com.baijiahulian.livecore.models.imodels.ILoginConflictModel;
import com.baijiahulian.livecore.models.imodels.IMediaModel;
import com.baijiahulian.livecore.models.imodels.IUserInModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.baijiahulian.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomCodeOnlyModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomGiftReceiveModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiahulian.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiahulian.livecore.utils.LPRxUtils;
import com.baijiahulian.livecore.utils.LPSDKTaskQueue;
import com.baijiahulian.livecore.viewmodels.ChatVM;
import com.baijiahulian.livecore.viewmodels.DocListVM;
import com.baijiahulian.livecore.viewmodels.OnlineUserVM;
import com.baijiahulian.livecore.viewmodels.PPTVM;
import com.baijiahulian.livecore.viewmodels.QuizVM;
import com.baijiahulian.livecore.viewmodels.ShapeVM;
import com.baijiahulian.livecore.viewmodels.SpeakQueueVM;
import com.baijiahulian.livecore.viewmodels.SurveyVM;
import com.baijiahulian.livecore.viewmodels.impl.LPChatViewModel;
import com.baijiahulian.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiahulian.livecore.viewmodels.impl.LPOnlineUsersViewModel;
import com.baijiahulian.livecore.viewmodels.impl.LPPPTViewModel;
import com.baijiahulian.livecore.viewmodels.impl.LPQuizViewModel;
import com.baijiahulian.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiahulian.livecore.viewmodels.impl.LPSpeakQueueViewModel;
import com.baijiahulian.livecore.viewmodels.impl.LPSurveyViewModel;
import com.baijiahulian.livecore.wrapper.LPPlayer;
import com.baijiahulian.livecore.wrapper.LPRecorder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * @see LiveRoom
 */
public class LiveRoomImpl implements LiveRoom {
    /**
     * launchSteps is reset when the queue starts; totalLaunchSteps is the queue's task count and
     * is passed as the denominator of each onLaunchSteps progress report.
     */
    private int launchSteps, totalLaunchSteps;
    /**
     * Set by setOnLiveRoomListener and also handed to the context; requestClassStart and
     * requestClassEnd report role and state errors through it, and quitRoom clears it.
     */
    private OnLiveRoomListener errorListener;
    /**
     * These view models are built on first use from sdkContext; quitRoom destroys any that exist
     * and nulls them, so a later getter builds a fresh one.
     */
    private ChatVM chatViewModel;
    private QuizVM quizVM;
    private SurveyVM surveyVM;
    private OnlineUserVM onlineUserVM;
    private DocListVM mDocListVM;
    private SpeakQueueVM speakQueueVM;
    private LPSDKContextImpl sdkContext;
    /**
     * Kept as a field so the delayed retry callback and quitRoom can reach the queue after launch
     * returns.
     */
    private LPSDKTaskQueue launchQueue;
    private boolean isQuit = false;
    /**
     * Counts consecutive failed launch tasks and doubles as the retry delay in seconds; it is
     * reset to 0 after any task succeeds.
     */
    private int reconnectTimer = 0;
    /**
     * Pending retry timer; quitRoom and the final launch failure unsubscribe it so no retry fires
     * after the room is abandoned.
     */
    private Subscription subscriptionOfPauseTimer;

    /**
     * The field has no initializer, so sdkContext is null here and a new context is always created
     * for the deploy type from LiveSDK; the page-open time is then recorded in milliseconds for
     * the enter-room report.
     */
    public LiveRoomImpl(Context context) {
        if (sdkContext == null) {
            sdkContext = new LPSDKContextImpl(context, LiveSDK.getDeployType());
            isQuit = false;
        }
        sdkContext.getHubbleManager().enterRoomPayloadPut("time_page_open", String.valueOf(System.currentTimeMillis()));
    }

    private Resources getResources() {
        return sdkContext.getContext().getResources();
    }

    /**
     * The listener is stored on the context and receives progress, error and success callbacks
     * from the queue listener below.
     */
    private void launch(final LPLaunchListener listener) {
        sdkContext.setLaunchListener(listener);
        launchQueue = sdkContext.createInitialTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
            @Override
            public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue queue, LPSDKTaskQueue.TaskItem item) {
                // Each task completion reports its index out of totalLaunchSteps, for example task
                // 3 of 7, whether or not the task failed.
                if (null != listener) {
                    listener.onLaunchSteps(queue.getIndexOfTask(item), totalLaunchSteps);
                }
                // Returning true pauses the queue. Worked example: the first failure sets
                // reconnectTimer to 1 and retries after 1 second, the second after 2, the third
                // after 3; the fourth pushes it to 4, above 3, so the error goes to the listener
                // and the queue stops.
                boolean isExceptionOccur = item.getError() != null;
                if (isExceptionOccur) {
                    reconnectTimer++;
                    if (reconnectTimer > 3) {
                        LPRxUtils.unSubscribe(subscriptionOfPauseTimer);
                        listener.onLaunchError(item.getError());
                        queue.stop();
                        return true;
                    }
                    // The timer emits on the main thread and retries the paused queue, which
                    // reruns the failed task.
                    subscriptionOfPauseTimer = Observable.timer(reconnectTimer, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long timer) {
                                    launchQueue.retry();
                                }
                            });
                } else {
                    reconnectTimer = 0;
                }
                return isExceptionOccur;
            }

            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue queue) {
                // Progress restarts from zero each time the queue begins.
                launchSteps = 0;
            }

            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue queue) {
                // Stops the queue, records the client-ready time and sends the enter-room report
                // before the app is told the launch worked.
                queue.stop();
                sdkContext.getHubbleManager().enterRoomPayloadPut("time_client_ready", String.valueOf(System.currentTimeMillis()));
                sdkContext.getHubbleManager().enterRoom();

                // Creating the online user view model here also creates and starts the speak queue
                // view model, so both exist before the global view model and the listener are
                // notified.
                getOnlineUserVM();
                sdkContext.getGlobalVM().onRoomLaunchSuccess();
                listener.onLaunchSuccess(LiveRoomImpl.this);
                // The launch listener is cleared once success is delivered, so the context holds
                // no reference to it afterward.
                sdkContext.setLaunchListener(null);
            }
        });
        // Read after the queue is built and before start, so every progress callback already has
        // the total.
        totalLaunchSteps = launchQueue.getTaskCount();
        launchQueue.start();
    }

    @Override
    public void changeRoomAnnouncement(String announcementTitle, String announcementContent) {
        sdkContext.getRoomServer().requestNoticeChange(announcementTitle, announcementContent);
    }

    /**
     * Enters by numeric room id and sign. A teacher user is also recorded as the room's teacher so
     * getTeacherUser works before any server data arrives.
     */
    public void enterRoom(long roomId, String userNumber, String userName, LPConstants.LPUserType userType,
                          String userAvatarUrl, String sign, LPLaunchListener listener) {
        LPRoomInfo lpRoomInfo = new LPRoomInfo();
        lpRoomInfo.roomId = roomId;
        sdkContext.setRoomInfo(lpRoomInfo);
        sdkContext.setEnterRoomSign(sign);
        sdkContext.setUser(userNumber, userName, userAvatarUrl, userType);
        if (userType == LPConstants.LPUserType.Teacher) {
            sdkContext.setTeacherUser(sdkContext.getCurrentUser());
        }

        launch(listener);
    }

    /**
     * Enters by join code; roomId keeps LPRoomInfo's default and the user number is passed as
     * null.
     */
    public void enterRoom(String joinCode, String userName, LPConstants.LPUserType userType, String userAvatarUrl, LPLaunchListener listener) {
        LPRoomInfo lpRoomInfo = new LPRoomInfo();
        sdkContext.setRoomInfo(lpRoomInfo);
        sdkContext.setUser(null, userName, userAvatarUrl, userType);
        sdkContext.setJoinCode(joinCode);
        if (userType == LPConstants.LPUserType.Teacher) {
            sdkContext.setTeacherUser(sdkContext.getCurrentUser());
        }

        launch(listener);
    }

    /**
     * Passes null for user type and avatar; a null type never equals Teacher, so no teacher user
     * is set here.
     */
    public void enterRoom(String joinCode, String userName, LPLaunchListener listener) {
        enterRoom(joinCode, userName, null, null, listener);
    }

    @Override
    public void forbidChat(IUserModel userModel, long time) {
        sdkContext.getGlobalVM().forbidSingleChat(userModel, time);
    }

    @Override
    public boolean getAutoOpenCameraStatus() {
        // The room info flag is an int; only the value 1 counts as camera on.
        return sdkContext.getRoomInfo().speakCameraTurnOn == 1;
    }

    @Override
    public int getAutoStartCloudRecordStatus() {
        return sdkContext.getRoomInfo().autoStartCloudRecord;
    }

    @Override
    public ChatVM getChatVM() {
        if (chatViewModel == null) {
            chatViewModel = new LPChatViewModel(sdkContext);
        }
        return chatViewModel;
    }

    @Override
    public boolean getCloudRecordStatus() {
        return sdkContext.getGlobalVM().getCloudRecordStatus();
    }

    @Override
    public LPUserModel getCurrentUser() {
        return sdkContext.getCurrentUser();
    }

    @Override
    public String getCustomerSupportDefaultExceptionMessage() {
        // Returns null when the room has been quit or no enter-room config exists yet; otherwise
        // the message comes from the partner config.
        if (sdkContext == null || sdkContext.getEnterRoomConfig() == null) {
            return null;
        }
        return sdkContext.getPartnerConfig().customerDefaultExceptionMessage;
    }

    @Override
    public DocListVM getDocListVM() {
        if (mDocListVM == null) {
            mDocListVM = new LPDocListViewModel(sdkContext);
        }
        return mDocListVM;
    }

    @Override
    public boolean getForbidRaiseHandStatus() {
        return sdkContext.getGlobalVM().getForbidRaiseHandStatus();
    }

    @Override
    public boolean getForbidStatus() {
        return sdkContext.getGlobalVM().getForbidAllStatus();
    }

    @Override
    public LivePlayer getLivePlayer() {
        return sdkContext.getAVManager().getLivePlayer();
    }

    @Override
    public LPNotificationManager getNotificationManager() {
        return sdkContext.getNotificationManager();
    }

    @Override
    public Observable<IAnnouncementModel> getObservableOfAnnouncementChange() {
        return sdkContext.getGlobalVM().getPublishSubjectAnnouncement();
    }

    @Override
    public Observable<LPKVModel> getObservableOfBroadcast() {
        return sdkContext.getGlobalVM().getPublishSubjectForBroadcastRev();
    }

    @Override
    public Observable<Void> getObservableOfClassEnd() {
        return sdkContext.getGlobalVM().getPublishSubjectClassEnd();
    }

    @Override
    public Observable<Void> getObservableOfClassStart() {
        return sdkContext.getGlobalVM().getPublishSubjectClassStart();
    }

    @Override
    public Observable<Boolean> getObservableOfCloudRecordStatus() {
        return sdkContext.getGlobalVM().getObservableOfCloudRecordStatus();
    }

    @Override
    public Observable<LPResRoomDebugModel> getObservableOfDebug() {
        return sdkContext.getGlobalVM().getPublishSubjectDebug();
    }

    @Override
    public Observable<Boolean> getObservableOfForbidAllChatStatus() {
        return sdkContext.getGlobalVM().getObservableOfForbidAllChatStatus();
    }

    @Override
    public Observable<IForbidChatModel> getObservableOfForbidChat() {
        // The map is only an upcast to the interface type; observeOn delivers ban events on the
        // Android main thread.
        return sdkContext.getGlobalVM().getPublishSubjectForbidChatUser()
                .map(new Func1<LPRoomForbidChatModel, IForbidChatModel>() {
                    @Override
                    public IForbidChatModel call(LPRoomForbidChatModel model) {
                        return model;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> getObservableOfForbidRaiseHand() {
        return sdkContext.getGlobalVM().getObservableOfForbidRaiseHand();
    }

    @Override
    public Observable<IGiftModel> getObservableOfGift() {
        // Gift events are upcast to IGiftModel and, unlike the chat-ban streams, keep the room
        // server's delivery thread.
        return sdkContext.getRoomServer().getObservableOfGiftReceive()
                .map(new Func1<LPResRoomGiftReceiveModel, IGiftModel>() {
                    @Override
                    public IGiftModel call(LPResRoomGiftReceiveModel iGiftModel) {
                        return iGiftModel;
                    }
                });
    }

    @Override
    public Observable<Boolean> getObservableOfIsSelfChatForbid() {
        return sdkContext.getGlobalVM().getPublishSubjectForbidChatSelf()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ILoginConflictModel> getObservableOfLoginConflict() {
        return sdkContext.getGlobalVM().getPublishSubjectOfLoginConflict()
                .map(new Func1<LPResRoomLoginConflictModel, ILoginConflictModel>() {
                    @Override
                    public ILoginConflictModel call(LPResRoomLoginConflictModel iLoginConflictModel) {
                        return iLoginConflictModel;
                    }
                });
    }

    @Override
    public Observable<Boolean> getObservableOfPlayMedia() {
        return sdkContext.getGlobalVM().getObservableOfPlayMedia();
    }

    @Override
    public Observable<Void> getObservableOfReconnected() {
        // The relogin subject emits an Integer; each emission is mapped to a null Void, so
        // subscribers learn only that a reconnect happened.
        return sdkContext.getReLoginPublishSubject()
                .map(new Func1<Integer, Void>() {
                    @Override
                    public Void call(Integer integer) {
                        return null;
                    }
                });
    }

    @Override
    public Observable<Boolean> getObservableOfShareDesktop() {
        return sdkContext.getGlobalVM().getObservableOfShareDesktop();
    }

    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        return sdkContext.getGlobalVM().getPublishSubjectOfSpeakInvite();
    }

    @Override
    public Observable<IUserInModel> getObservableOfUserIn() {
        return sdkContext.getGlobalVM().getPublishSubjectUserIn()
                .map(new Func1<LPResRoomUserInModel, IUserInModel>() {
                    @Override
                    public IUserInModel call(LPResRoomUserInModel model) {
                        return model;
                    }
                });
    }

    @Override
    public Observable<Integer> getObservableOfUserNumberChange() {
        return sdkContext.getGlobalVM().getPublishSubjectUserCount();
    }

    @Override
    public Observable<String> getObservableOfUserOut() {
        // Each user-out event is reduced to the leaving user's id.
        return sdkContext.getGlobalVM().getPublishSubjectUserOut()
                .map(new Func1<LPResRoomUserOutModel, String>() {
                    @Override
                    public String call(LPResRoomUserOutModel model) {
                        return model.userId;
                    }
                });
    }

    /**
     * The online user view model depends on the speak queue view model, which getSpeakQueueVM
     * creates and starts if it does not exist yet.
     */
    @Override
    public OnlineUserVM getOnlineUserVM() {
        if (onlineUserVM == null) {
            onlineUserVM = new LPOnlineUsersViewModel(sdkContext, sdkContext.getGlobalVM(),
                    getSpeakQueueVM());
        }
        return onlineUserVM;
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return sdkContext.getPartnerConfig();
    }

    @Override
    public LPPlayer getPlayer() {
        return sdkContext.getAVManager().getPlayer();
    }

    /**
     * Resolution order: the teacher when no speak queue exists or it names no presenter, then a
     * matching user in the speak queue list, then a lookup of the presenter id among online users.
     */
    @Override
    public IUserModel getPresenterUser() {
        if (speakQueueVM == null) {
            return getTeacherUser();
        }
        if (TextUtils.isEmpty(speakQueueVM.getPresenter())) {
            return getTeacherUser();
        }
        for (IMediaModel model : speakQueueVM.getSpeakQueueList()) {
            if (model.getUser().getUserId().equals(speakQueueVM.getPresenter())) {
                return model.getUser();
            }
        }
        // The cast holds because onlineUserVM is only ever assigned an LPOnlineUsersViewModel;
        // getUserById is not on the OnlineUserVM interface.
        return ((LPOnlineUsersViewModel) getOnlineUserVM()).getUserById(speakQueueVM.getPresenter());
    }

    @Override
    public QuizVM getQuizVM() {
        if (quizVM == null) {
            quizVM = new LPQuizViewModel(sdkContext);
        }
        return quizVM;
    }

    @Override
    public LPRecorder getRecorder() {
        return sdkContext.getAVManager().getRecorder();
    }

    @Override
    public long getRoomId() {
        return sdkContext.getRoomInfo().roomId;
    }

    @Override
    public LPConstants.LPMediaType getRoomMediaType() {
        return sdkContext.getRoomInfo().mediaType;
    }

    @Override
    public String getRoomTitle() {
        return sdkContext.getRoomInfo().title;
    }

    @Override
    public LPConstants.LPRoomType getRoomType() {
        return sdkContext.getRoomInfo().roomType;
    }

    /**
     * Not part of LiveRoom; exposes the shared context directly, and returns null after quitRoom.
     */
    public LPSDKContext getSdkContext() {
        return sdkContext;
    }

    /**
     * Returns null once quitRoom has cleared the context; start is called only once, when the view
     * model is first built.
     */
    @Override
    public SpeakQueueVM getSpeakQueueVM() {
        if (speakQueueVM == null) {
            if (sdkContext == null) return null;
            speakQueueVM = new LPSpeakQueueViewModel(sdkContext, sdkContext.getMediaVM());
            speakQueueVM.start();
        }
        return speakQueueVM;
    }

    @Override
    public SurveyVM getSurveyVM() {
        if (surveyVM == null) {
            surveyVM = new LPSurveyViewModel(sdkContext);
        }
        return surveyVM;
    }

    @Override
    public IUserModel getTeacherUser() {
        return sdkContext.getTeacherUser();
    }

    @Override
    public boolean isClassStarted() {
        return sdkContext.getGlobalVM().isClassStarted();
    }

    /**
     * Fixed values that mark this implementation as a live room rather than offline playback.
     */
    @Override
    public boolean isLiveRoom() {
        return true;
    }

    @Override
    public boolean isPlayBackOffline() {
        return false;
    }

    @Override
    public boolean isQuit() {
        return isQuit;
    }

    /**
     * A new PPT view model is built on every call, while the document list view model is shared
     * and created on demand.
     */
    @Override
    public PPTVM newPPTVM(PPTVM.LPPPTFragmentInterface listener) {
        return new LPPPTViewModel(listener, sdkContext, getDocListVM());
    }

    /**
     * Likewise a new shape view model per call, drawing on the same shared document list.
     */
    @Override
    public ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener) {
        return new LPShapeViewModel(sdkContext, getDocListVM(), listener);
    }

    /**
     * Order matters: the flag is set first, then the pending retry timer is cancelled and the
     * queue stopped so no launch step runs during teardown, then each existing view model is
     * destroyed, and the context they were built from is destroyed last.
     */
    @Override
    public void quitRoom() {
        isQuit = true;
        LPRxUtils.unSubscribe(subscriptionOfPauseTimer);
        if (launchQueue != null) {
            launchQueue.stop();
        }
        if (speakQueueVM != null) {
            speakQueueVM.destroy();
            speakQueueVM = null;
        }
        if (chatViewModel != null) {
            chatViewModel.destroy();
            chatViewModel = null;
        }
        if (mDocListVM != null) {
            mDocListVM.destroy();
            mDocListVM = null;
        }
        if (onlineUserVM != null) {
            onlineUserVM.destroy();
            onlineUserVM = null;
        }
        if (surveyVM != null) {
            surveyVM.destroy();
            surveyVM = null;
        }
        if (quizVM != null) {
            quizVM.destroy();
            quizVM = null;
        }
        if (null != sdkContext) {
            sdkContext.onDestroy();
            sdkContext = null;
        }
        errorListener = null;
    }

    @Override
    public void requestAnnouncement() {
        sdkContext.getRoomServer().requestNotice();
    }

    @Override
    public void requestClassEnd() {
        // Only a teacher may end class; anyone else gets error -13 with the role and action names
        // formatted into the hint, or nothing happens if no listener is set.
        if (sdkContext.getCurrentUser().type == LPConstants.LPUserType.Teacher)
            sdkContext.getRoomServer().requestClassEnd();
        else if (errorListener != null) {
            errorListener.onError(new LPError(-13L, getResources().getString(R.string
                    .lp_class_end_hint, getResources().getString(R.string
                    .lp_override_role_teacher), getResources().getString(R.string
                    .lp_override_class_end))));
        }
    }

    @Override
    public void requestClassStart() {
        // Checked before the role, so an already-started class yields error -15 even for a
        // non-teacher.
        if (sdkContext.getRoomLoginModel().started) {
            if (errorListener != null) {
                errorListener.onError(LPError.getNewError(-15L,
                        getResources().getString(R.string.lp_class_already_start_hint,
                                getResources().getString(R.string.lp_override_class_start))));
            }
            return;
        }

        // A non-teacher gets error -13; the request is sent to the room server only when both
        // checks pass.
        if (sdkContext.getCurrentUser().type != LPConstants.LPUserType.Teacher) {
            if (errorListener != null) {
                errorListener.onError(new LPError(-13L, getResources().getString(R.string
                        .lp_class_start_hint, getResources().getString(R.string
                        .lp_override_role_teacher), getResources().getString(R.string
                        .lp_override_class_start))));
            }
            return;
        }

        sdkContext.getRoomServer().requestClassStart();
    }

    @Override
    public void requestCloudRecord(boolean isStart) {
        sdkContext.getGlobalVM().requestCloudRecord(isStart);
    }

    @Override
    public void requestForbidAllChat(boolean isForbid) {
        sdkContext.getGlobalVM().requestForbidAllChat(isForbid);
    }

    @Override
    public void requestForbidRaiseHand(boolean isForbid) {
        sdkContext.getGlobalVM().requestForbidRaiseHand(isForbid);
    }

    @Override
    public Observable<IFreeCallResultModel> requestFreeCall() {
        // Each call-service response is upcast to the free-call result interface.
        return sdkContext.getRoomServer().getObservableOfCallService()
                .map(new Func1<LPResRoomCodeOnlyModel, IFreeCallResultModel>() {
                    @Override
                    public IFreeCallResultModel call(LPResRoomCodeOnlyModel model) {
                        return model;
                    }
                });
    }

    @Override
    public Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed() {
        // The web server expects the room id as a string.
        return sdkContext.getWebServer().requestCheckRecordStatus(String.valueOf(sdkContext.getRoomInfo().roomId));
    }

    @Override
    public void sendGift(float count, int giftType) {
        // Teachers cannot send gifts; the call returns silently. Otherwise the gift goes from the
        // current user to the teacher, stamped with the current time in milliseconds.
        if (getCurrentUser().getType() == LPConstants.LPUserType.Teacher) return;
        LPResRoomGiftReceiveModel giftSend = new LPResRoomGiftReceiveModel();
        giftSend.from = sdkContext.getCurrentUser();
        giftSend.gift = new LPGiftModel();
        giftSend.gift.amount = count;
        giftSend.gift.type = giftType;
        giftSend.gift.timestamp = System.currentTimeMillis();
        giftSend.to = sdkContext.getTeacherUser();
        sdkContext.getRoomServer().requestGiftSend(giftSend);
    }

    @Override
    public void sendSpeakInvite(int response) {
        sdkContext.getGlobalVM().sendSpeakInviteRes(response);
    }

    @Override
    public void setOnLiveRoomListener(OnLiveRoomListener listener) {
        this.errorListener = listener;
        // The same listener is pushed to the context so errors raised inside the SDK reach it too.
        sdkContext.setErrorListener(errorListener);
    }

    @Override
    public void setOnRollCallListener(OnPhoneRollCallListener roomListener) {
        sdkContext.getGlobalVM().setOnRollCallListener(roomListener);
    }

    @Override
    public HashMap<String, String> tryLocalPPTFile() {
        // The live room offers no local PPT files and always returns null.
        return null;
    }

}
