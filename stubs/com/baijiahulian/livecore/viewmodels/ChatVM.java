// Stand-in for the live SDK's chat view model interface: interface as its callers use it.
package com.baijiahulian.livecore.viewmodels;

import com.baijiahulian.livecore.models.imodels.IMessageModel;

import rx.Observable;

public interface ChatVM {
    Observable<IMessageModel> getObservableOfReceiveMessage();

    void sendMessage(String content);

    // channel travels with the message and comes back in IMessageModel.getChannel().
    void sendMessage(String content, String channel);

    void destroy();
}
