// Stand-in for the player SDK's CDN entry (com.baijiahulian.player.bean.CDNInfo): plain data class (JSON of the
// video server's play-url answer).
package com.baijiahulian.player.bean;

import java.io.Serializable;

public class CDNInfo implements Serializable {
    public String cdn;
    public String url;
    public String enc_url;
    public long size;
}
