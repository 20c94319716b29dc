// Stand-in for the live SDK's chat message attachment (e.g. an image): plain data class.
package com.baijiahulian.livecore.models;

public class LPMessageDataModel {
    public String type;
    public String url;
    public int width;
    public int height;
}
