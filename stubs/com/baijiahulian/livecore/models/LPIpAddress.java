// Stand-in for the live SDK's server address model: plain data class.
package com.baijiahulian.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPIpAddress {
    @SerializedName("ip")
    public String ipAddr;
    public int port;

    public LPIpAddress() {
    }

    public LPIpAddress(String ipAddr, int port) {
        this.ipAddr = ipAddr;
        this.port = port;
    }
}
