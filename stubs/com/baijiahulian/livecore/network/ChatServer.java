// Stand-in for the live SDK's chat-server interface, shaped to the app's LPChatServer.
package com.baijiahulian.livecore.network;

import com.baijiahulian.livecore.models.LPMessageDataModel;
import com.baijiahulian.livecore.models.LPMessageModel;
import com.baijiahulian.livecore.models.LPUserModel;

import rx.Observable;

public interface ChatServer {
    Observable<LPMessageModel> getObservableOfReceiveMessage();

    void sendMessage(String messageContent, LPMessageDataModel messageData, LPUserModel fromModel, String tag);

    void sendMessage(String messageContent, LPUserModel fromModel, String tag);
}
