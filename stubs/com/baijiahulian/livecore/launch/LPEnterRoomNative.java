// Stand-in for the live SDK's enter-room answer: plain data class (JSON of the web server's answer).
package com.baijiahulian.livecore.launch;

import com.baijiahulian.livecore.models.LPExpressionModel;
import com.baijiahulian.livecore.models.LPIpAddress;
import com.baijiahulian.livecore.models.LPUserModel;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPEnterRoomNative {
    @SerializedName("room")
    public LPRoomInfo roomInfo;
    @SerializedName("user")
    public LPUserModel userData;
    public String token;
    @SerializedName("partner_id")
    public String partnerId;
    // Kept raw: the caller hands it to the player as JSON and parses the typed part itself.
    @SerializedName("partner_config")
    public JsonObject partnerConfig;
    @SerializedName("feature")
    public LPFeatureConfig featureConfig;

    public static class LPPartnerConfig {
        @SerializedName("customer_default_exception_message")
        public String customerDefaultExceptionMessage;
        public List<LPExpressionModel> expressions;
        // Master server of the partner; empty ip means the default host.
        public LPMasterServerConfig ms;
    }

    public static class LPMasterServerConfig {
        public String ip;
        public int port;
        public List<LPIpAddress> proxy;
    }
}
