// Stand-in for the live SDK's room announcement interface: interface as its callers use it.
package com.baijiahulian.livecore.models.imodels;

public interface IAnnouncementModel {
    String getContent();

    String getLink();
}
