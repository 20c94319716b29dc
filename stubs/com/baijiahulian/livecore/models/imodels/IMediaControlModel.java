// Stand-in for the live SDK's speak-apply answer / media control interface: interface as its callers use it.
package com.baijiahulian.livecore.models.imodels;

public interface IMediaControlModel {
    IUserModel getUser();

    boolean isApplyAgreed();
}
