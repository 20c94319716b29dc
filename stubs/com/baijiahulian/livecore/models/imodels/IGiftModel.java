// Stand-in for the live SDK's gift event interface: interface as its callers use it.
package com.baijiahulian.livecore.models.imodels;

import com.baijiahulian.livecore.models.LPGiftModel;

public interface IGiftModel {
    IUserModel getFrom();

    IUserModel getTo();

    LPGiftModel getGift();
}
