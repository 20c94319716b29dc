// Stand-in for the player SDK's play item of one definition (com.baijiahulian.player.bean.PlayItem): plain data class.
package com.baijiahulian.player.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayItem implements Serializable {
    public long size;
    @SerializedName("cdn_list")
    public CDNInfo[] cdnList;
}
