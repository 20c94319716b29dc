// Stand-in for the live SDK's chat message interface: interface as its callers use it.
package com.baijiahulian.livecore.models.imodels;

import java.util.Date;

public interface IMessageModel {
    String getContent();

    IUserModel getFrom();

    String getChannel();

    Date getTime();
}
