// Stand-in for the live SDK's room-wide view model (com.baijiahulian.livecore.viewmodels.impl.LPGlobalViewModel):
// small working replacement. Once the room has launched it follows the room server's messages (class start/end,
// users in/out, counts, announcements, chat forbids, switches) and republishes them; a teacher seen in the login
// answer or coming in becomes the room's teacher user. Requests go to the room server.
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.listener.OnPhoneRollCallListener;
import com.baijiahulian.livecore.models.LPKVModel;
import com.baijiahulian.livecore.models.LPSpeakInviteModel;
import com.baijiahulian.livecore.models.imodels.IAnnouncementModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.baijiahulian.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomCountModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomNoticeModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiahulian.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiahulian.livecore.network.LPRoomServer;
import com.baijiahulian.livecore.utils.LPJsonUtils;
import com.google.gson.JsonObject;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class LPGlobalViewModel extends LPBaseViewModel {
    private final PublishSubject<Void> classStart = PublishSubject.create();
    private final PublishSubject<Void> classEnd = PublishSubject.create();
    private final PublishSubject<LPResRoomUserInModel> userIn = PublishSubject.create();
    private final PublishSubject<LPResRoomUserOutModel> userOut = PublishSubject.create();
    private final PublishSubject<Integer> userCount = PublishSubject.create();
    private final PublishSubject<IAnnouncementModel> announcement = PublishSubject.create();
    private final PublishSubject<LPKVModel> broadcast = PublishSubject.create();
    private final PublishSubject<LPResRoomDebugModel> debug = PublishSubject.create();
    private final PublishSubject<LPRoomForbidChatModel> forbidChatUser = PublishSubject.create();
    private final PublishSubject<Boolean> forbidChatSelf = PublishSubject.create();
    private final PublishSubject<Boolean> forbidAllChat = PublishSubject.create();
    private final PublishSubject<Boolean> forbidRaiseHand = PublishSubject.create();
    private final PublishSubject<Boolean> cloudRecord = PublishSubject.create();
    private final PublishSubject<Boolean> playMedia = PublishSubject.create();
    private final PublishSubject<Boolean> shareDesktop = PublishSubject.create();
    private final PublishSubject<LPResRoomLoginConflictModel> loginConflict = PublishSubject.create();
    private final PublishSubject<LPSpeakInviteModel> speakInvite = PublishSubject.create();

    private boolean classStarted;
    private boolean forbidAll;
    private boolean raiseHandForbidden;
    private boolean cloudRecording;
    private OnPhoneRollCallListener rollCallListener;

    public LPGlobalViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    public void onRoomLaunchSuccess() {
        classStarted = getLPSdkContext().getRoomLoginModel().started;
        if (getLPSdkContext().getRoomLoginModel().teacher != null) {
            getLPSdkContext().setTeacherUser(getLPSdkContext().getRoomLoginModel().teacher);
        }
        LPRoomServer server = getLPSdkContext().getRoomServer();
        addSubscription(server.getObservableOf("class_start", LPResRoomModel.class).subscribe(new Action1<LPResRoomModel>() {
            @Override
            public void call(LPResRoomModel model) {
                classStarted = true;
                classStart.onNext(null);
            }
        }));
        addSubscription(server.getObservableOf("class_end", LPResRoomModel.class).subscribe(new Action1<LPResRoomModel>() {
            @Override
            public void call(LPResRoomModel model) {
                classStarted = false;
                classEnd.onNext(null);
            }
        }));
        addSubscription(server.getObservableOf("user_in", LPResRoomUserInModel.class).subscribe(new Action1<LPResRoomUserInModel>() {
            @Override
            public void call(LPResRoomUserInModel model) {
                if (model.user != null && model.user.type == LPConstants.LPUserType.Teacher) {
                    getLPSdkContext().setTeacherUser(model.user);
                }
                userIn.onNext(model);
            }
        }));
        addSubscription(server.getObservableOf("user_out", LPResRoomUserOutModel.class).subscribe(new Action1<LPResRoomUserOutModel>() {
            @Override
            public void call(LPResRoomUserOutModel model) {
                userOut.onNext(model);
            }
        }));
        addSubscription(server.getObservableOf("user_count_change", LPResRoomCountModel.class).subscribe(new Action1<LPResRoomCountModel>() {
            @Override
            public void call(LPResRoomCountModel model) {
                userCount.onNext(model.userCount);
            }
        }));
        Action1<LPResRoomNoticeModel> onNotice = new Action1<LPResRoomNoticeModel>() {
            @Override
            public void call(LPResRoomNoticeModel model) {
                announcement.onNext(model);
            }
        };
        addSubscription(server.getObservableOf("notice_res", LPResRoomNoticeModel.class).subscribe(onNotice));
        addSubscription(server.getObservableOf("notice_change", LPResRoomNoticeModel.class).subscribe(onNotice));
        addSubscription(server.getObservableOf("broadcast_receive", LPKVModel.class).subscribe(new Action1<LPKVModel>() {
            @Override
            public void call(LPKVModel model) {
                broadcast.onNext(model);
            }
        }));
        addSubscription(server.getObservableOf("debug", LPResRoomDebugModel.class).subscribe(new Action1<LPResRoomDebugModel>() {
            @Override
            public void call(LPResRoomDebugModel model) {
                debug.onNext(model);
            }
        }));
        addSubscription(server.getObservableOf("message_forbid", LPRoomForbidChatModel.class).subscribe(new Action1<LPRoomForbidChatModel>() {
            @Override
            public void call(LPRoomForbidChatModel model) {
                forbidChatUser.onNext(model);
                IUserModel self = getLPSdkContext().getCurrentUser();
                if (model.to != null && self != null && model.to.userId != null && model.to.userId.equals(self.getUserId())) {
                    forbidChatSelf.onNext(model.duration > 0);
                }
            }
        }));
        addSubscription(server.getObservableOf("message_forbid_all_change", JsonObject.class).subscribe(new Action1<JsonObject>() {
            @Override
            public void call(JsonObject json) {
                forbidAll = flag(json, "forbid_all");
                forbidAllChat.onNext(forbidAll);
            }
        }));
        addSubscription(server.getObservableOf("forbid_raise_hand_change", JsonObject.class).subscribe(new Action1<JsonObject>() {
            @Override
            public void call(JsonObject json) {
                raiseHandForbidden = flag(json, "forbid");
                forbidRaiseHand.onNext(raiseHandForbidden);
            }
        }));
        addSubscription(server.getObservableOf("cloud_record_change", JsonObject.class).subscribe(new Action1<JsonObject>() {
            @Override
            public void call(JsonObject json) {
                cloudRecording = flag(json, "status");
                cloudRecord.onNext(cloudRecording);
            }
        }));
        addSubscription(server.getObservableOf("media_play_change", JsonObject.class).subscribe(new Action1<JsonObject>() {
            @Override
            public void call(JsonObject json) {
                playMedia.onNext(flag(json, "status"));
            }
        }));
        addSubscription(server.getObservableOf("share_desktop_change", JsonObject.class).subscribe(new Action1<JsonObject>() {
            @Override
            public void call(JsonObject json) {
                shareDesktop.onNext(flag(json, "status"));
            }
        }));
        addSubscription(server.getObservableOf("login_conflict", LPResRoomLoginConflictModel.class).subscribe(new Action1<LPResRoomLoginConflictModel>() {
            @Override
            public void call(LPResRoomLoginConflictModel model) {
                loginConflict.onNext(model);
            }
        }));
        addSubscription(server.getObservableOf("speak_invite_req", LPSpeakInviteModel.class).subscribe(new Action1<LPSpeakInviteModel>() {
            @Override
            public void call(LPSpeakInviteModel model) {
                speakInvite.onNext(model);
            }
        }));
        addSubscription(server.getObservableOf("roll_call", JsonObject.class).subscribe(new Action1<JsonObject>() {
            @Override
            public void call(JsonObject json) {
                if (rollCallListener == null) {
                    return;
                }
                int timeOut = json.has("duration") ? json.get("duration").getAsInt() : 0;
                rollCallListener.onRollCall(timeOut, new OnPhoneRollCallListener.RollCall() {
                    @Override
                    public void call() {
                        JsonObject answer = new JsonObject();
                        answer.add("user", LPJsonUtils.toJsonObject(getLPSdkContext().getCurrentUser()));
                        getLPSdkContext().getRoomServer().request("roll_call_res", answer);
                    }
                });
            }
        }));
    }

    private static boolean flag(JsonObject json, String key) {
        if (!json.has(key) || json.get(key).isJsonNull()) {
            return false;
        }
        String value = json.get(key).getAsString();
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public void onDestroy() {
        clearSubscriptions();
        rollCallListener = null;
    }

    public boolean isClassStarted() {
        return classStarted;
    }

    public boolean getCloudRecordStatus() {
        return cloudRecording;
    }

    public boolean getForbidRaiseHandStatus() {
        return raiseHandForbidden;
    }

    public boolean getForbidAllStatus() {
        return forbidAll;
    }

    public void forbidSingleChat(IUserModel user, long duration) {
        JsonObject json = new JsonObject();
        json.add("from", LPJsonUtils.toJsonObject(getLPSdkContext().getCurrentUser()));
        json.add("to", LPJsonUtils.toJsonObject(user));
        json.addProperty("duration", duration);
        getLPSdkContext().getRoomServer().request("message_forbid", json);
    }

    public void requestCloudRecord(boolean isStart) {
        JsonObject json = new JsonObject();
        json.addProperty("status", isStart ? 1 : 0);
        getLPSdkContext().getRoomServer().request("cloud_record_change", json);
    }

    public void requestForbidAllChat(boolean isForbid) {
        JsonObject json = new JsonObject();
        json.addProperty("forbid_all", isForbid ? 1 : 0);
        getLPSdkContext().getRoomServer().request("message_forbid_all_change", json);
    }

    public void requestForbidRaiseHand(boolean isForbid) {
        JsonObject json = new JsonObject();
        json.addProperty("forbid", isForbid ? 1 : 0);
        getLPSdkContext().getRoomServer().request("forbid_raise_hand_change", json);
    }

    public void sendSpeakInviteRes(int response) {
        JsonObject json = new JsonObject();
        json.addProperty("invite", response);
        json.addProperty("to", getLPSdkContext().getCurrentUser().getUserId());
        getLPSdkContext().getRoomServer().request("speak_invite_res", json);
    }

    public void setOnRollCallListener(OnPhoneRollCallListener listener) {
        this.rollCallListener = listener;
    }

    public PublishSubject<Void> getPublishSubjectClassStart() {
        return classStart;
    }

    public PublishSubject<Void> getPublishSubjectClassEnd() {
        return classEnd;
    }

    public PublishSubject<LPResRoomUserInModel> getPublishSubjectUserIn() {
        return userIn;
    }

    public PublishSubject<LPResRoomUserOutModel> getPublishSubjectUserOut() {
        return userOut;
    }

    public PublishSubject<Integer> getPublishSubjectUserCount() {
        return userCount;
    }

    public PublishSubject<IAnnouncementModel> getPublishSubjectAnnouncement() {
        return announcement;
    }

    public PublishSubject<LPKVModel> getPublishSubjectForBroadcastRev() {
        return broadcast;
    }

    public PublishSubject<LPResRoomDebugModel> getPublishSubjectDebug() {
        return debug;
    }

    public PublishSubject<LPRoomForbidChatModel> getPublishSubjectForbidChatUser() {
        return forbidChatUser;
    }

    public PublishSubject<Boolean> getPublishSubjectForbidChatSelf() {
        return forbidChatSelf;
    }

    public PublishSubject<Boolean> getObservableOfForbidAllChatStatus() {
        return forbidAllChat;
    }

    public PublishSubject<Boolean> getObservableOfForbidRaiseHand() {
        return forbidRaiseHand;
    }

    public PublishSubject<Boolean> getObservableOfCloudRecordStatus() {
        return cloudRecord;
    }

    public PublishSubject<Boolean> getObservableOfPlayMedia() {
        return playMedia;
    }

    public PublishSubject<Boolean> getObservableOfShareDesktop() {
        return shareDesktop;
    }

    public PublishSubject<LPResRoomLoginConflictModel> getPublishSubjectOfLoginConflict() {
        return loginConflict;
    }

    public PublishSubject<LPSpeakInviteModel> getPublishSubjectOfSpeakInvite() {
        return speakInvite;
    }
}
