// Stand-in for the live SDK's chat expression (emoji) model: plain data class.
package com.baijiahulian.livecore.models;

public class LPExpressionModel {
    public String name;
    public String key;
    public String url;
}
