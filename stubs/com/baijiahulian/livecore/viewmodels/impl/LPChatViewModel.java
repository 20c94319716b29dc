// Stand-in for the live SDK's chat view model (com.baijiahulian.livecore.viewmodels.impl.LPChatViewModel): small
// working replacement over the app's LPChatServer.
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.models.LPMessageModel;
import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.baijiahulian.livecore.viewmodels.ChatVM;

import rx.Observable;
import rx.functions.Func1;

public class LPChatViewModel extends LPBaseViewModel implements ChatVM {

    public LPChatViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    @Override
    public Observable<IMessageModel> getObservableOfReceiveMessage() {
        return getLPSdkContext().getChatServer().getObservableOfReceiveMessage()
                .map(new Func1<LPMessageModel, IMessageModel>() {
                    @Override
                    public IMessageModel call(LPMessageModel model) {
                        return model;
                    }
                });
    }

    @Override
    public void sendMessage(String content) {
        sendMessage(content, null);
    }

    // Forbidden users (comment switched off) send nothing.
    @Override
    public void sendMessage(String content, String channel) {
        if (!getLPSdkContext().isCommentAvailable()) {
            return;
        }
        getLPSdkContext().getChatServer().sendMessage(content, getLPSdkContext().getCurrentUser(), channel);
    }

    @Override
    public void destroy() {
        clearSubscriptions();
    }
}
