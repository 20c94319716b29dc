// Stand-in for the live SDK's speak-queue view model (com.baijiahulian.livecore.viewmodels.impl.LPSpeakQueueViewModel):
// small working replacement. It keeps the list of users publishing media from the room server's media messages and
// reports each one as new, changed or closed; speak applies go to the room server.
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.models.imodels.IMediaControlModel;
import com.baijiahulian.livecore.models.imodels.IMediaModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomActiveUserListModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomMediaModel;
import com.baijiahulian.livecore.network.LPRoomServer;
import com.baijiahulian.livecore.utils.LPJsonUtils;
import com.baijiahulian.livecore.viewmodels.SpeakQueueVM;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class LPSpeakQueueViewModel extends LPBaseViewModel implements SpeakQueueVM {
    private final LPMediaViewModel mediaViewModel;
    private final List<IMediaModel> speakQueue = new ArrayList<>();
    private String presenter;
    private final PublishSubject<List<IMediaModel>> activeUsers = PublishSubject.create();
    private final PublishSubject<IMediaModel> mediaNew = PublishSubject.create();
    private final PublishSubject<IMediaModel> mediaChange = PublishSubject.create();
    private final PublishSubject<IMediaModel> mediaClose = PublishSubject.create();
    private final PublishSubject<IMediaControlModel> mediaControl = PublishSubject.create();
    private final PublishSubject<IMediaControlModel> speakResponse = PublishSubject.create();

    public LPSpeakQueueViewModel(LPSDKContext sdkContext, LPMediaViewModel mediaViewModel) {
        super(sdkContext);
        this.mediaViewModel = mediaViewModel;
    }

    @Override
    public void start() {
        LPRoomServer server = getLPSdkContext().getRoomServer();
        Action1<LPResRoomMediaModel> onMedia = new Action1<LPResRoomMediaModel>() {
            @Override
            public void call(LPResRoomMediaModel model) {
                onMediaPublish(model);
            }
        };
        addSubscription(server.getObservableOf("media_publish", LPResRoomMediaModel.class).subscribe(onMedia));
        addSubscription(server.getObservableOf("media_republish", LPResRoomMediaModel.class).subscribe(onMedia));
        addSubscription(server.getObservableOf("media_active_users_res", LPResRoomActiveUserListModel.class)
                .subscribe(new Action1<LPResRoomActiveUserListModel>() {
                    @Override
                    public void call(LPResRoomActiveUserListModel model) {
                        speakQueue.clear();
                        if (model.userList != null) {
                            for (LPResRoomMediaModel media : model.userList) {
                                noteTeacher(media);
                                speakQueue.add(media);
                            }
                        }
                        presenter = model.presenter;
                        activeUsers.onNext(new ArrayList<>(speakQueue));
                    }
                }));
        addSubscription(server.getObservableOf("presenter_change", JsonObject.class).subscribe(new Action1<JsonObject>() {
            @Override
            public void call(JsonObject json) {
                presenter = json.has("presenter") && !json.get("presenter").isJsonNull()
                        ? json.get("presenter").getAsString() : null;
            }
        }));
        addSubscription(server.getObservableOf("media_remote_control", LPResRoomMediaControlModel.class)
                .subscribe(new Action1<LPResRoomMediaControlModel>() {
                    @Override
                    public void call(LPResRoomMediaControlModel model) {
                        mediaControl.onNext(model);
                    }
                }));
        addSubscription(server.getObservableOf("speak_apply_res", LPResRoomMediaControlModel.class)
                .subscribe(new Action1<LPResRoomMediaControlModel>() {
                    @Override
                    public void call(LPResRoomMediaControlModel model) {
                        speakResponse.onNext(model);
                    }
                }));
    }

    // A user not in the queue who turns media on is new; one in the queue turning everything off is closed.
    private void onMediaPublish(LPResRoomMediaModel model) {
        if (model.user == null || model.user.userId == null) {
            return;
        }
        noteTeacher(model);
        int index = -1;
        for (int i = 0; i < speakQueue.size(); i++) {
            if (model.user.userId.equals(speakQueue.get(i).getUser().getUserId())) {
                index = i;
                break;
            }
        }
        boolean on = model.videoOn || model.audioOn;
        if (index < 0) {
            if (on) {
                speakQueue.add(model);
                mediaNew.onNext(model);
            }
        } else if (on) {
            speakQueue.set(index, model);
            mediaChange.onNext(model);
        } else {
            speakQueue.remove(index);
            mediaClose.onNext(model);
        }
    }

    // A publishing teacher becomes the room's teacher user before anyone hears of the media.
    private void noteTeacher(LPResRoomMediaModel model) {
        if (model.user != null && model.user.type == LPConstants.LPUserType.Teacher) {
            getLPSdkContext().setTeacherUser(model.user);
        }
    }

    @Override
    public void destroy() {
        clearSubscriptions();
        speakQueue.clear();
    }

    @Override
    public String getPresenter() {
        return presenter;
    }

    @Override
    public List<IMediaModel> getSpeakQueueList() {
        return speakQueue;
    }

    @Override
    public void requestActiveUsers() {
        getLPSdkContext().getRoomServer().request("media_active_users_req", null);
    }

    @Override
    public Observable<List<IMediaModel>> getObservableOfActiveUsers() {
        return activeUsers;
    }

    @Override
    public Observable<IMediaModel> getObservableOfMediaNew() {
        return mediaNew;
    }

    @Override
    public Observable<IMediaModel> getObservableOfMediaChange() {
        return mediaChange;
    }

    @Override
    public Observable<IMediaModel> getObservableOfMediaClose() {
        return mediaClose;
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfMediaControl() {
        return mediaControl;
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfSpeakResponse() {
        return speakResponse;
    }

    @Override
    public void requestSpeakApply() {
        JsonObject json = new JsonObject();
        json.add("from", LPJsonUtils.toJsonObject(getLPSdkContext().getCurrentUser()));
        json.addProperty("speak_state", 0);
        getLPSdkContext().getRoomServer().request("speak_apply_req", json);
    }

    @Override
    public void cancelSpeakApply() {
        JsonObject json = new JsonObject();
        json.add("from", LPJsonUtils.toJsonObject(getLPSdkContext().getCurrentUser()));
        json.addProperty("speak_state", 2);
        getLPSdkContext().getRoomServer().request("speak_apply_req", json);
    }
}
