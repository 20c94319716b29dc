// Stand-in for the live SDK's user-in event interface: interface as its callers use it.
package com.baijiahulian.livecore.models.imodels;

public interface IUserInModel {
    IUserModel getUser();
}
