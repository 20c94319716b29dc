/*
 * Holds the state of one live-room session and builds the startup chain that joins it.
 * createInitialTaskQueue queues five task items in a fixed order: a network check, then a
 * room-entry request (by join code or by room id), then master-server login, room-server login and
 * chat-server login. Each task writes fields of this context, such as room info, user number,
 * token, partner config and master login model, that the next tasks read, so the order must be
 * kept. Servers, view models and managers are mostly created lazily by their getters and share
 * these fields. onDestroy stops the queue and releases everything in one pass.
 */
package com.baijiahulian.livecore.context;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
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
import com.baijiahulian.livecore.network.LPMasterServer;
import com.baijiahulian.livecore.network.LPRoomServer;
import com.baijiahulian.livecore.network.LPWebServer;
import com.baijiahulian.livecore.utils.LPErrorPrintSubscriber;
import com.baijiahulian.livecore.utils.LPJsonUtils;
import com.baijiahulian.livecore.utils.LPLogger;
import com.baijiahulian.livecore.utils.LPRxUtils;
import com.baijiahulian.livecore.utils.LPSDKTaskQueue;
import com.baijiahulian.livecore.viewmodels.impl.LPGlobalViewModel;
import com.baijiahulian.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiahulian.livecore.wrapper.LPAVManager;
import com.baijiahulian.livecore.wrapper.impl.LPAVManagerImpl;
import com.baijiahulian.livecore.wrapper.model.LPMediaServerInfoModel;
import com.github.pwittchen.reactivenetwork.library.Connectivity;
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * LiveSDK的内部上下文环境，可以获取到数据模型、服务器管理连接类、消息事件的监听
 */
public class LPSDKContextImpl implements LPSDKContext {

    /**
     * getType() of this value indexes the HOSTS_WEB and HOSTS_MASTER tables, so it picks which web
     * and default master host the session uses.
     */
    private LPConstants.LPDeployType deployType;
    /**
     * When non-empty, the startup queue enters the room by this code instead of by room id and
     * sign.
     */
    private String joinCode;
    private String mEnterRoomSign;
    /**
     * Built by setUser, then updated by the entry reply (avatar, number, and type on the join-code
     * path) and by master login (userId).
     */
    private LPUserModel mCurrentUser;
    /**
     * Set by the caller, then replaced by the room info from the entry reply; later tasks read
     * roomId, roomType, title and linkCapability from it.
     */
    private LPRoomInfo mRoomInfo;
    private LPUserModel mTeacherUser;
    private String partnerId;
    /**
     * Reply from master-server login; it supplies the room and chat server addresses and the user
     * id, so room and chat tasks need it set first.
     */
    private LPLoginModel masterLoginModel;
    private LPResRoomLoginModel mRoomLoginModel;
    private LPResChatLoginModel mChatLoginModel;
    private LPEnterRoomNative mEnterRoomResult;//进入房间接口返回值

    private LPMediaModel mediaInfo;
    /**
     * Parsed from the entry reply's partner config; getExpressions and the master-server task read
     * it without a null check.
     */
    private LPEnterRoomNative.LPPartnerConfig lpPartnerConfig;
    /**
     * Master-server address from the partner config; stays null unless the entry reply held a
     * non-empty ms ip, in which case the default master host is used.
     */
    private LPIpAddress lpIpAddressMS;

    private LPSDKTaskQueue initiateTaskQueue;
    private LPRoomServer roomServer;
    private LPChatServer chatServer;
    private LPWebServer webServer;
    private LPAVManager avManager;

    private LPGlobalViewModel globalViewModel;
    private LPMediaViewModel mediaViewModel;

    private LPNotificationManager mNotificationManager;
    private OnLiveRoomListener errorListener;
    private LPLaunchListener lpLaunchListener;
    private Context context;
    private PublishSubject<Integer> reLoginPublishSubject;
    private String version;//SDK版本号
    /**
     * "host:port" text taken from the master server right after connect; getMasterServerIpAddress
     * parses it on demand.
     */
    private String mMasterIpAddress;
    /**
     * Defaults to true until setCommentAvailable changes it.
     */
    private boolean isCommentAvailable = true;
    private LPHubbleManager hubbleManager;
    /**
     * Kept so onDestroy can release the room-server failure listener added in getRoomServer.
     */
    private Subscription subscriptionOfRoomServerFailure;

    /**
     * Token from the entry reply; it is sent with the room-server login.
     */
    private String mRoomToken;

    /**
     * Only the hubble manager and the global view model are created here; the servers, AV manager
     * and media view model come into being on first use.
     */
    public LPSDKContextImpl(Context context, LPConstants.LPDeployType deployType) {
        this.context = context;
        this.deployType = deployType;
        hubbleManager = new LPHubbleManager(context, this);
        globalViewModel = new LPGlobalViewModel(this);
    }

    /**
     * Returns the given number unless it is empty or "0"; then it reuses a locally stored
     * generated number if that was saved less than one day (86,400,000 ms) ago and the saved time
     * is not 0, otherwise it makes a new one. The new number is the current time in ms times 100
     * plus a random 0–99, e.g. time 1000 and random 42 give "100042". The new number and its time
     * are saved, so the same device keeps one number for a day.
     */
    private String checkUserNumber(String number) {
        if (TextUtils.isEmpty(number) || number.equals("0")) {
            SharePreferenceUtil spUtil = new SharePreferenceUtil(context, "liveplayer_sp_usernumber");
            long timeStamp = spUtil.getLongValue("timeStamp", 0);
            String userNumber = spUtil.getStringValue("userNumber", "");
            long currentTime = System.currentTimeMillis();
            if (currentTime - timeStamp < 1000 * 60 * 60 * 24 && timeStamp != 0) {
                return userNumber;
            } else {
                userNumber = String.valueOf(currentTime * 100 + new Random().nextInt(100));
                spUtil.putLong("timeStamp", currentTime);
                spUtil.putString("userNumber", userNumber);
                return userNumber;
            }
        }
        return number;
    }

    @Override
    public String getVersion() {
        // The version is read once from the app manifest meta-data and cached; if the package
        // lookup fails the field stays null and the next call tries again.
        if (TextUtils.isEmpty(version)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                version = appInfo.metaData.getString("BJHLLivePlayerCoreVersion");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    @Override
    public void onDestroy() {
        //all
        if (initiateTaskQueue != null && initiateTaskQueue.getState() != LPSDKTaskQueue.TaskQueueState.Initial) {
            initiateTaskQueue.stop();
        }
        if (mediaViewModel != null) {
            mediaViewModel.stop();
            mediaViewModel = null;
        }

        if (globalViewModel != null) {
            globalViewModel.onDestroy();
            globalViewModel = null;
        }

        //room
        if (roomServer != null) {
            roomServer.disconnect();
            roomServer = null;
        }
        // Releases the failure listener after the room server is dropped, so no error is reported
        // for the disconnect made here.
        LPRxUtils.unSubscribe(subscriptionOfRoomServerFailure);

        //chat
        if (chatServer != null) {
            chatServer.disconnect();
            chatServer = null;
        }

        // Later lazy getters that build objects from the context would get a null context after
        // this point.
        context = null;

        if (avManager != null) {
            avManager.destroy();
            avManager = null;
        }
        masterLoginModel = null;
        mRoomLoginModel = null;

        if (hubbleManager != null) {
            // exitRoom is called before onDestroy, while the hubble manager still exists.
            hubbleManager.exitRoom();
            hubbleManager.onDestroy();
            hubbleManager = null;
        }
        if (mNotificationManager != null) {
            mNotificationManager.stop();
            mNotificationManager = null;
        }
    }

    @Override
    public void setErrorListener(OnLiveRoomListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setLaunchListener(LPLaunchListener listener) {
        this.lpLaunchListener = listener;
    }

    /**
     * Created on first call and reused; onDestroy stops it and clears the field, so a later call
     * builds a new one.
     */
    @Override
    public LPMediaViewModel getMediaVM() {
        if (mediaViewModel == null) {
            mediaViewModel = new LPMediaViewModel(this);
        }
        return mediaViewModel;
    }

    @Override
    public LPGlobalViewModel getGlobalVM() {
        return globalViewModel;
    }

    @Override
    public LPAVManager getAVManager() {
        if (avManager == null) {
            avManager = new LPAVManagerImpl(context, this);
        }
        return avManager;
    }

    @Override
    public LPRoomServer getRoomServer() {
        if (roomServer == null) {
            roomServer = new LPRoomServer();
            // Each failure signal from the room server is moved to the main thread and reported as
            // error -11 to the room error listener, which falls back to a logger if none was set.
            subscriptionOfRoomServerFailure = roomServer.getSubjectOfFailure().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BJWebSocketClient>() {
                        @Override
                        public void call(BJWebSocketClient value) {
                            getRoomErrorListener().onError(new LPError(-11L, "服务已断开，请确认网络连接，并尝试重连"));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
        return roomServer;
    }

    @Override
    public LPChatServer getChatServer() {
        if (chatServer == null) {
            chatServer = new LPChatServer();
            // A reconnect signal from the chat server is handled one second later, and only when
            // the room server is connected; the chat socket is then closed if still open,
            // reopened, and logged in again with the current room id and user.
            chatServer.getSubjectOfReconnect()
                    .delay(1, TimeUnit.SECONDS)
                    .subscribe(new LPErrorPrintSubscriber<BJWebSocketClient>() {
                        @Override
                        public void call(BJWebSocketClient value) {
                            if (roomServer != null &&
                                    roomServer.getWSConnectionState() == BJWebSocketClient.State.Connected) {
                                if (chatServer.getWSConnectionState() == BJWebSocketClient.State.Connected) {
                                    chatServer.disconnect();
                                }
                                chatServer.connect();
                                chatServer.login(String.valueOf(mRoomInfo.roomId), mCurrentUser);
                            }
                        }
                    });
        }
        return chatServer;
    }

    @Override
    public LPWebServer getWebServer() {
        if (webServer == null) {
            // Host comes from HOSTS_WEB indexed by the deploy type, and the SDK version from
            // getVersion is passed along.
            webServer = LPWebServer.getNewInstance(context, LPConstants.HOSTS_WEB[deployType.getType()], getVersion());
        }
        return webServer;
    }

    @Override
    public LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        initiateTaskQueue = new LPSDKTaskQueue(listener);
        initiateTaskQueue.addTaskItem(new TaskItemNetCheck(null));
        // Exactly one of the two entry tasks is queued, chosen by whether a join code was set.
        if (!TextUtils.isEmpty(joinCode)) {
            initiateTaskQueue.addTaskItem(new TaskItemJoinCode(null));
        } else {
            initiateTaskQueue.addTaskItem(new TaskItemRoomEnter(null));
        }
        initiateTaskQueue.addTaskItem(new TaskItemMasterServer(null));
        initiateTaskQueue.addTaskItem(new TaskItemRoomServer(null));
        initiateTaskQueue.addTaskItem(new TaskItemChatServer(null));
        return initiateTaskQueue;
    }

    public void setRoomToken(String roomToken) {
        mRoomToken = roomToken;
    }

    @Override
    public String getRoomToken() {
        return mRoomToken;
    }

    /**
     * {@link LPUserModel} 用户数据
     *
     * @param number {String} [可选]用户编号
     * @param name   {User Name} [必传]用户姓名
     * @param type   {@link LPConstants.LPUserType} [必传]用户权限类型
     */
    public void setUser(String number, String name, String avatar, LPConstants.LPUserType type) {
        // A new model replaces any earlier user; number may later be swapped by checkUserNumber
        // when the entry reply arrives, and userId is set only after master login.
        mCurrentUser = new LPUserModel();
        mCurrentUser.name = name;
        mCurrentUser.number = number;
        mCurrentUser.avatar = avatar;
        mCurrentUser.endType = LPConstants.LPEndType.Android;
        mCurrentUser.joinTime = new Date();
        mCurrentUser.status = LPConstants.LPUserState.Online;
        mCurrentUser.type = type;
    }

    @Override
    public LPUserModel getCurrentUser() {
        return mCurrentUser;
    }

    public void setRoomInfo(LPRoomInfo roomInfo) {
        mRoomInfo = roomInfo;
    }

    @Override
    public LPRoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    public void setEnterRoomSign(String sign) {
        this.mEnterRoomSign = sign;
    }

    public void setJoinCode(String code) {
        this.joinCode = code;
    }

    @Override
    public void setTeacherUser(LPUserModel teacherUser) {
        mTeacherUser = teacherUser;
    }

    @Override
    public LPUserModel getTeacherUser() {
        return mTeacherUser;
    }

    @Override
    public String getPartnerId() {
        return partnerId;
    }

    public LPEnterRoomNative getEnterRoomConfig() {
        return mEnterRoomResult;
    }

    @Override
    public boolean isCommentAvailable() {
        return isCommentAvailable;
    }

    public void setCommentAvailable(boolean commentAvailable) {
        isCommentAvailable = commentAvailable;
    }

    @Override
    public LPHubbleManager getHubbleManager() {
        return hubbleManager;
    }

    @Override
    public LPMediaModel getMediaInfo() {
        if (mediaInfo == null) {
            mediaInfo = new LPMediaModel();
        }
        return mediaInfo;
    }

    /**
     * Reads the partner config set by the entry task, so this is meant for use after room entry
     * has finished.
     */
    @Override
    public List<LPExpressionModel> getExpressions() {
        return lpPartnerConfig.expressions;
    }

    /**
     * mEnterRoomResult is set only when an entry task succeeds.
     */
    @Override
    public LPFeatureConfig getFeatureConfig() {
        return mEnterRoomResult.featureConfig;
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return lpPartnerConfig;
    }

    @Override
    public LPLoginModel.LPNetworkConfig getNetworkConfig() {
        // Returns null until master-server login has stored its reply.
        return masterLoginModel != null ? masterLoginModel.config : null;
    }

    @Override
    public LPConstants.LPUserType getRole() {
        // Requires setUser to have been called, since it reads the current user directly.
        return getCurrentUser().type;
    }

    @Override
    public LPLoginModel getMasterInfo() {
        return masterLoginModel;
    }

    @Override
    public LPResChatLoginModel getChatLoginModel() {
        // Returns an empty model until chat login stores the real reply; the chat task then
        // replaces this field.
        if (mChatLoginModel == null) {
            mChatLoginModel = new LPResChatLoginModel();
        }
        return mChatLoginModel;
    }

    @Override
    public LPResRoomLoginModel getRoomLoginModel() {
        // Returns an empty model until room-server login succeeds; onDestroy clears it.
        if (mRoomLoginModel == null) {
            mRoomLoginModel = new LPResRoomLoginModel();
        }
        return mRoomLoginModel;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public LPConstants.LPDeployType getDeployType() {
        return deployType;
    }

    @Override
    public PublishSubject<Integer> getReLoginPublishSubject() {
        if (reLoginPublishSubject == null) {
            reLoginPublishSubject = PublishSubject.create();
        }
        return reLoginPublishSubject;
    }

    @Override
    public LPNotificationManager getNotificationManager() {
        // Double-checked creation under the class lock, built from the application context;
        // start() is called only on the call that enters the lock while the field is still null.
        if (mNotificationManager == null) {
            synchronized (LPSDKContextImpl.class) {
                if (mNotificationManager == null) {
                    mNotificationManager = new LPNotificationManager(context.getApplicationContext());
                }
                mNotificationManager.start();
            }
        }
        return mNotificationManager;
    }

    @Override
    public OnLiveRoomListener getRoomErrorListener() {
        // When no listener was set, a logging listener is installed and kept; a later
        // setErrorListener replaces it.
        if (errorListener == null) {
            errorListener = new OnLiveRoomListener() {
                @Override
                public void onError(LPError error) {
                    Log.e("LiveRoomError", "code:" + error.getCode() + " message:" + error.getMessage());
                }
            };
        }
        return errorListener;
    }

    @Override
    public LPIpAddress getMasterServerIpAddress() {
        LPIpAddress ipAddress = new LPIpAddress();
        if(!TextUtils.isEmpty(mMasterIpAddress)) {
            String address[] = mMasterIpAddress.split(":");
            if(address.length == 2) {
                ipAddress.ipAddr = address[0];
                ipAddress.port = Integer.valueOf(address[1]);
            }
        }

        return ipAddress;
    }

    /**
     * First startup task: waits for a usable network before the queue goes on.
     */
    private class TaskItemNetCheck extends LPSDKTaskQueue.TaskItem<Boolean> {

        private Subscription connectivitySubscription;

        private TaskItemNetCheck(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.unSubscribe(connectivitySubscription);
        }

        @Override
        public void run() {
            // Connectivity is watched on an io thread with results on the main thread.
            // Disconnected or unknown state sets an error naming the network; a connected mobile,
            // mobile-DUN or Wi-Fi network sets the result true. Other states, such as connecting,
            // or other connected types set nothing, so the task waits for the next change.
            connectivitySubscription = ReactiveNetwork.observeNetworkConnectivity(getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Connectivity>() {
                        @Override
                        public void call(Connectivity connectivity) {
                            LPLogger.i("network is : " + connectivity.getName());
                            int networkType = connectivity.getType();
                            if (connectivity.getState() == NetworkInfo.State.DISCONNECTED ||
                                    connectivity.getState() == NetworkInfo.State.UNKNOWN) {
                                TaskItemNetCheck.this.setError(LPError.getNewError(-1L, "网络错误，当前网络为 " + connectivity.getName()));
                            } else if (connectivity.getState() == NetworkInfo.State.CONNECTED &&
                                    (networkType == ConnectivityManager.TYPE_MOBILE ||
                                            networkType == ConnectivityManager.TYPE_MOBILE_DUN ||
                                            networkType == ConnectivityManager.TYPE_WIFI)) {
                                TaskItemNetCheck.this.setResult(true);
                            }
                        }
                    });
        }
    }

    /**
     * Entry by room id, user fields and sign; its reply seeds the state the later tasks use.
     */
    private class TaskItemRoomEnter extends LPSDKTaskQueue.TaskItem<LPEnterRoomNative> {

        private Subscription subscriptionOfRequest;

        private TaskItemRoomEnter(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.unSubscribe(subscriptionOfRequest);
        }

        @Override
        public void run() {
            subscriptionOfRequest = getWebServer()
                    .requestEnterRoom(
                            mRoomInfo.roomId,
                            mCurrentUser.number,
                            mCurrentUser.name,
                            mCurrentUser.type,
                            mCurrentUser.avatar,
                            mEnterRoomSign)
                    .subscribe(new Action1<LPEnterRoomNative>() {
                        @Override
                        public void call(LPEnterRoomNative res) {
                            // The raw partner config is handed to the player as JSON; if that
                            // parse fails the player step is skipped, but the typed parse below
                            // still runs.
                            String partnerConfig = res.partnerConfig.toString();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(partnerConfig);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jsonObject != null)
                                LivePlayer.setParameter(jsonObject);

                            lpPartnerConfig = LPJsonUtils.parseJsonObject(res.partnerConfig,
                                    LPEnterRoomNative.LPPartnerConfig.class);

                            mEnterRoomResult = res;
                            mRoomInfo = res.roomInfo;
                            partnerId = res.partnerId;
                            // Avatar and number are taken from the reply, while the user type set
                            // by setUser is kept; the number goes through checkUserNumber so an
                            // empty or "0" number is replaced.
                            mCurrentUser.avatar = res.userData.avatar;

                            mCurrentUser.number = checkUserNumber(res.userData.number);
                            mRoomToken = res.token;

                            // The master address is only taken from the partner config when its ms
                            // ip is non-empty; otherwise lpIpAddressMS keeps its prior value.
                            if(null != lpPartnerConfig && null != lpPartnerConfig.ms && !TextUtils.isEmpty(lpPartnerConfig.ms.ip)){
                                lpIpAddressMS = new LPIpAddress(lpPartnerConfig.ms.ip, lpPartnerConfig.ms.port);
                            }
                            TaskItemRoomEnter.this.setResult(res);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Each failure is reported twice, to the task and to the launch
                            // listener if one is set, each with its own error object.
                            TaskItemRoomEnter.this.setError(LPError.getNewError(throwable));
                            if (lpLaunchListener != null) {
                                lpLaunchListener.onLaunchError(LPError.getNewError(throwable));
                            }
                        }
                    });
        }
    }

    /**
     * Entry by join code and user name only; besides the steps of the room-id entry, it also takes
     * the user type from the reply.
     */
    private class TaskItemJoinCode extends LPSDKTaskQueue.TaskItem<LPEnterRoomNative> {

        private Subscription subscriptionOfRequest;

        public TaskItemJoinCode(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.unSubscribe(subscriptionOfRequest);
        }

        @Override
        public void run() {
            subscriptionOfRequest = getWebServer().requestEnterRoomQuick(joinCode, mCurrentUser.name)
                    .subscribe(new Action1<LPEnterRoomNative>() {
                        @Override
                        public void call(LPEnterRoomNative res) {
                            String partnerConfig = res.partnerConfig.toString();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(partnerConfig);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jsonObject != null)
                                LivePlayer.setParameter(jsonObject);

                            mEnterRoomResult = res;
                            lpPartnerConfig = LPJsonUtils.parseJsonObject(res.partnerConfig,
                                    LPEnterRoomNative.LPPartnerConfig.class);
                            mRoomInfo = res.roomInfo;
                            partnerId = res.partnerId;
                            // The type comes from the server here, since this request sends no
                            // type.
                            mCurrentUser.type = res.userData.type;
                            mCurrentUser.avatar = res.userData.avatar;
                            mCurrentUser.number = checkUserNumber(res.userData.number);
                            mRoomToken = res.token;

                            if(null != lpPartnerConfig && null != lpPartnerConfig.ms && !TextUtils.isEmpty(lpPartnerConfig.ms.ip)){
                                lpIpAddressMS = new LPIpAddress(lpPartnerConfig.ms.ip, lpPartnerConfig.ms.port);
                            }
                            TaskItemJoinCode.this.setResult(res);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            TaskItemJoinCode.this.setError(LPError.getNewError(throwable));
                            if (lpLaunchListener != null) {
                                lpLaunchListener.onLaunchError(LPError.getNewError(throwable));
                            }
                        }
                    });
        }
    }

    /**
     * Connects to the master server and logs in; its reply sets the user id, initialises the AV
     * manager and supplies room and chat server addresses.
     */
    private class TaskItemMasterServer extends LPSDKTaskQueue.TaskItem<LPLoginModel> {

        private Subscription subscription;
        private LPMasterServer masterServer;

        private TaskItemMasterServer(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.unSubscribe(subscription);
            if (masterServer != null) {
                masterServer.disconnect();
                masterServer = null;
            }
        }

        @Override
        public void run() {
            if (masterServer == null) {
                if(null == lpIpAddressMS){
                    masterServer = new LPMasterServer(LPConstants.HOSTS_MASTER[deployType.getType()], null);
                }
                else {
                    String address = TextUtils.isEmpty(lpIpAddressMS.ipAddr)?
                            LPConstants.HOSTS_MASTER[deployType.getType()]:
                            lpIpAddressMS.ipAddr + (lpIpAddressMS.port <= 0 ? "" : ":" + lpIpAddressMS.port);
                    masterServer = new LPMasterServer(address, lpPartnerConfig.ms.proxy);
                }
            } else {
                masterServer.disconnect();
            }
            masterServer.connect();
            // Read right after connect so getMasterServerIpAddress reflects the address in use.
            mMasterIpAddress = masterServer.getCurrentIpAddress();
            // The login listener is attached before login is sent below. On reply it records the
            // connect time, stores the model, copies the user id into the current user and passes
            // the room id, CDN domains, link types and server lists to the AV manager before
            // finishing the task.
            subscription = masterServer.getObservableOfLogin()
                    .subscribe(new Action1<LPLoginModel>() {
                        @Override
                        public void call(LPLoginModel lpLoginModel) {
                            getHubbleManager().enterRoomPayloadPut("time_ms_connect", String.valueOf(System.currentTimeMillis()));
                            masterLoginModel = lpLoginModel;
                            mCurrentUser.userId = String.valueOf(masterLoginModel.userId);
                            Long userId = masterLoginModel.userId;

                            LPMediaServerInfoModel infoModel = new LPMediaServerInfoModel();
                            infoModel.roomId = mRoomInfo.roomId;
                            infoModel.cdnDomains = masterLoginModel.cdnDomains;
                            infoModel.downLinkType = masterLoginModel.config.downlinkType;
                            infoModel.upLinkType = masterLoginModel.config.uplinkType;
                            infoModel.downLinkServerList = masterLoginModel.downlinkServerList;
                            infoModel.upLinkServerList = masterLoginModel.uplinkServerList;

                            // The Long user id is narrowed with intValue() for the AV manager.
                            getAVManager().init(userId.intValue(), infoModel);
                            TaskItemMasterServer.this.setResult(lpLoginModel);
                        }
                    });
            // A missing room type is defaulted to Multi before login; the room-server task reads
            // the same value to choose the speak state.
            if(mRoomInfo.roomType == null) {
                mRoomInfo.roomType = LPConstants.LPRoomType.Multi;
            }
            masterServer.login(String.valueOf(mRoomInfo.roomId),
                    String.valueOf(mCurrentUser.number),
                    mCurrentUser.type,
                    mRoomInfo.roomType.getType(),
                    mRoomInfo.linkCapability);
        }
    }

    /**
     * Connects the room server at the address from master login, then logs in; a non-zero reply
     * code fails the task.
     */
    private class TaskItemRoomServer extends LPSDKTaskQueue.TaskItem<LPResRoomLoginModel> {

        private Subscription subscription;

        private TaskItemRoomServer(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.unSubscribe(subscription);
        }

        @Override
        public void run() {
            LPRoomServer roomServer = getRoomServer();
            // A connected socket is closed first so the new address and params take effect on a
            // fresh connect.
            if (roomServer.getWSConnectionState() == BJWebSocketClient.State.Connected) {
                roomServer.disconnect();
            }
            roomServer.setAddress(masterLoginModel.roomServer.ipAddr, masterLoginModel.roomServer.port);
            roomServer.setBackupIpAddrs(masterLoginModel.roomServerProxyList);

            // These common params carry the room id and the user id from master login.
            HashMap<String, Object> params = new HashMap<>();
            params.put("class_id" , String.valueOf(mRoomInfo.roomId));
            params.put("user_id" , String.valueOf(masterLoginModel.userId));
            roomServer.setInitCommonParams(params);
            roomServer.connect();
            getHubbleManager().enterRoomPayloadPut("time_rs_connect", String.valueOf(System.currentTimeMillis()));
            subscription = roomServer.getObservableOfLogin()
                    .subscribe(new Action1<LPResRoomLoginModel>() {
                        @Override
                        public void call(LPResRoomLoginModel res) {
                            // Code 0 is success; code 2 maps to the room-full error (-10), code 3
                            // to the kicked-out error (-21), and any other non-zero code to -7. On
                            // failure the model is not stored and no result is set.
                            if (res.code != 0) {
                                if (res.code == 2) {
                                    TaskItemRoomServer.this.setError(LPError.getNewError(-10L, "房间人数超过限制"));
                                    if (lpLaunchListener != null) {
                                        lpLaunchListener.onLaunchError(LPError.getNewError(-10L, "房间人数超过限制"));
                                    }
                                } else if (res.code == 3) {
                                    TaskItemRoomServer.this.setError(LPError.getNewError(-21L, "您已被踢出房间"));
                                    if (lpLaunchListener != null) {
                                        lpLaunchListener.onLaunchError(LPError.getNewError(-21L, "您已被踢出房间"));
                                    }
                                } else {
                                    TaskItemRoomServer.this.setError(LPError.getNewError(-7L, "enter roomserver failed"));
                                    if (lpLaunchListener != null) {
                                        lpLaunchListener.onLaunchError(LPError.getNewError(-7L, "roomserver登录失败"));
                                    }
                                }
                                return;
                            } else {
                                // Clears any error left from an earlier attempt before the result
                                // is set.
                                TaskItemRoomServer.this.setError(null);
                            }
                            mRoomLoginModel = res;

                            getHubbleManager().enterRoomPayloadPut("time_rs_login", String.valueOf(System.currentTimeMillis()));
                            TaskItemRoomServer.this.setResult(res);
                        }
                    });
            //登录
            LPConstants.LPSpeakState speakState = LPConstants.LPSpeakState.Free;
            // Multi rooms log in with Limit speak state; every other room type, including a null
            // type, uses Free.
            if (mRoomInfo.roomType == LPConstants.LPRoomType.Multi) {
                speakState = LPConstants.LPSpeakState.Limit;
            }
            roomServer.login(mRoomInfo.title, speakState, mCurrentUser, mRoomToken);
        }
    }

    /**
     * Last startup task: connects the chat server at the address from master login and logs in
     * with the room id and current user.
     */
    private class TaskItemChatServer extends LPSDKTaskQueue.TaskItem<LPResChatLoginModel> {

        private Subscription loginSuccessSubscription;

        private TaskItemChatServer(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.unSubscribe(loginSuccessSubscription);
        }

        @Override
        public void run() {
            // Goes through the getter so the reconnect handler is attached when the chat server is
            // first made.
            chatServer = LPSDKContextImpl.this.getChatServer();//若曾连接，先断开，然后再链接
            if (chatServer.getWSConnectionState() == BJWebSocketClient.State.Connected) {
                chatServer.disconnect();
            }
            chatServer.setAddress(masterLoginModel.chatServer.ipAddr, masterLoginModel.chatServer.port);
            chatServer.setBackupIpAddrs(masterLoginModel.chatServerProxyList);
            chatServer.connect();
            getHubbleManager().enterRoomPayloadPut("time_cs_connect", String.valueOf(System.currentTimeMillis()));
            // The map step records the login time and stores the reply before the task's result is
            // set, so getChatLoginModel already returns it when the queue moves on.
            loginSuccessSubscription = chatServer.getObservableOfLogin()
                    .map(new Func1<LPResChatLoginModel, LPResChatLoginModel>() {
                        @Override
                        public LPResChatLoginModel call(LPResChatLoginModel lpResChatLoginModel) {
                            getHubbleManager().enterRoomPayloadPut("time_cs_login", String.valueOf(System.currentTimeMillis()));
                            mChatLoginModel = lpResChatLoginModel;
                            return lpResChatLoginModel;
                        }
                    })
                    .subscribe(new Action1<LPResChatLoginModel>() {
                        @Override
                        public void call(LPResChatLoginModel lpResChatLoginModel) {
                            TaskItemChatServer.this.setResult(lpResChatLoginModel);
                        }
                    });

            chatServer.login(String.valueOf(mRoomInfo.roomId), mCurrentUser);
        }
    }

}
