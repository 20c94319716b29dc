// Stand-in for the live SDK's chat-forbid event interface: interface as its callers use it.
package com.baijiahulian.livecore.models.imodels;

public interface IForbidChatModel {
    IUserModel getForbidUser();

    long getDuration();
}
