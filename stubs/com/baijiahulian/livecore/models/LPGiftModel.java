// Stand-in for the live SDK's gift model: plain data class.
package com.baijiahulian.livecore.models;

public class LPGiftModel {
    public int type;
    public float amount;
    public long timestamp;
}
