// Stand-in for the live SDK's broadcast key/value model: plain data class.
package com.baijiahulian.livecore.models;

public class LPKVModel {
    public String key;
    public String value;
}
