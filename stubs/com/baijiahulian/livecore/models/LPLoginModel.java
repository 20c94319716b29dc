// Stand-in for the live SDK's master-server answer (server_info_res): plain data class.
package com.baijiahulian.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPLoginModel {
    @SerializedName("user_id")
    public long userId;
    @SerializedName("room_server")
    public LPIpAddress roomServer;
    @SerializedName("room_server_proxy_list")
    public List<LPIpAddress> roomServerProxyList;
    @SerializedName("chat_server")
    public LPIpAddress chatServer;
    @SerializedName("chat_server_proxy_list")
    public List<LPIpAddress> chatServerProxyList;
    @SerializedName("cdn_domains")
    public List<String> cdnDomains;
    @SerializedName("downlink_server_list")
    public List<LPIpAddress> downlinkServerList;
    @SerializedName("uplink_server_list")
    public List<LPIpAddress> uplinkServerList;
    public LPNetworkConfig config;

    public static class LPNetworkConfig {
        @SerializedName("downlink_type")
        public int downlinkType;
        @SerializedName("uplink_type")
        public int uplinkType;
    }
}
