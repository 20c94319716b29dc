// Stand-in for the live SDK's media server info: plain data class.
package com.baijiahulian.livecore.wrapper.model;

import com.baijiahulian.livecore.models.LPIpAddress;

import java.util.List;

public class LPMediaServerInfoModel {
    public long roomId;
    public List<String> cdnDomains;
    public int downLinkType;
    public int upLinkType;
    public List<LPIpAddress> downLinkServerList;
    public List<LPIpAddress> upLinkServerList;
}
