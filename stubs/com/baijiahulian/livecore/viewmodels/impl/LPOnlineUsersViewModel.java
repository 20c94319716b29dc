// Stand-in for the live SDK's online-user view model (com.baijiahulian.livecore.viewmodels.impl.LPOnlineUsersViewModel):
// small working replacement. It asks the room server for the user list once and keeps it up to date with the
// users coming in and going out; every change publishes the whole list. A teacher in the list becomes the room's
// teacher user.
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.models.LPUserModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomUserListModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiahulian.livecore.viewmodels.OnlineUserVM;
import com.baijiahulian.livecore.viewmodels.SpeakQueueVM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class LPOnlineUsersViewModel extends LPBaseViewModel implements OnlineUserVM {
    private final SpeakQueueVM speakQueueVM;
    private final List<IUserModel> users = new ArrayList<>();
    private final BehaviorSubject<List<IUserModel>> onlineUsers = BehaviorSubject.create();

    public LPOnlineUsersViewModel(LPSDKContext sdkContext, LPGlobalViewModel globalViewModel, SpeakQueueVM speakQueueVM) {
        super(sdkContext);
        this.speakQueueVM = speakQueueVM;
        addSubscription(globalViewModel.getPublishSubjectUserIn().subscribe(new Action1<LPResRoomUserInModel>() {
            @Override
            public void call(LPResRoomUserInModel model) {
                if (model.user != null) {
                    remove(model.user.userId);
                    users.add(model.user);
                    publish();
                }
            }
        }));
        addSubscription(globalViewModel.getPublishSubjectUserOut().subscribe(new Action1<LPResRoomUserOutModel>() {
            @Override
            public void call(LPResRoomUserOutModel model) {
                if (remove(model.userId)) {
                    publish();
                }
            }
        }));
        addSubscription(sdkContext.getRoomServer().getObservableOf("user_more_res", LPResRoomUserListModel.class)
                .subscribe(new Action1<LPResRoomUserListModel>() {
                    @Override
                    public void call(LPResRoomUserListModel model) {
                        if (model.userList != null) {
                            for (LPUserModel user : model.userList) {
                                remove(user.userId);
                                users.add(user);
                                if (user.type == LPConstants.LPUserType.Teacher) {
                                    getLPSdkContext().setTeacherUser(user);
                                }
                            }
                        }
                        publish();
                    }
                }));
        sdkContext.getRoomServer().request("user_more_req", null);
    }

    private boolean remove(String userId) {
        if (userId == null) {
            return false;
        }
        boolean removed = false;
        Iterator<IUserModel> iterator = users.iterator();
        while (iterator.hasNext()) {
            if (userId.equals(iterator.next().getUserId())) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    private void publish() {
        onlineUsers.onNext(new ArrayList<>(users));
    }

    public IUserModel getUserById(String userId) {
        for (IUserModel user : users) {
            if (user.getUserId() != null && user.getUserId().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    @Override
    public Observable<List<IUserModel>> getObservableOfOnlineUser() {
        return onlineUsers;
    }

    @Override
    public void destroy() {
        clearSubscriptions();
        users.clear();
    }
}
