// Stand-in for the live SDK's chat message (message_receive): plain data class.
package com.baijiahulian.livecore.models;

import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LPMessageModel implements IMessageModel {
    public String content;
    public LPUserModel from;
    @SerializedName("to")
    public String to;
    public String channel;
    public LPMessageDataModel data;
    public Date time;

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public IUserModel getFrom() {
        return from;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public Date getTime() {
        return time;
    }
}
