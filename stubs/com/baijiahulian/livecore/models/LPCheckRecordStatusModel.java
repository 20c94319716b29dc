// Stand-in for the live SDK's cloud-record permission answer: plain data class.
package com.baijiahulian.livecore.models;

public class LPCheckRecordStatusModel {
    public int status;
    public String reason;
}
