// Stand-in for the player SDK's video section (com.baijiahulian.player.bean.SectionItem): plain data class.
package com.baijiahulian.player.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SectionItem implements Serializable {
    @SerializedName("video_id")
    public long videoId;
    @SerializedName("partner_id")
    public long partnerId;
    public String title;
    public long length;
    @SerializedName("prefaceUrl")
    public String prefaceUrl;
}
