// Stand-in for the live SDK's chat-server login answer (login_res): plain data class.
package com.baijiahulian.livecore.models.chatresponse;

import com.google.gson.annotations.SerializedName;

public class LPResChatLoginModel {
    @SerializedName("message_type")
    public String messageType;
    public int code;
}
