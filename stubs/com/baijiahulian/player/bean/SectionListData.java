// Stand-in for the player SDK's section-list answer envelope (com.baijiahulian.player.bean.SectionListData): plain data class.
package com.baijiahulian.player.bean;

import com.google.gson.annotations.SerializedName;

public class SectionListData {
    public int code;
    public String msg;
    public SectionList data;

    public static class SectionList {
        @SerializedName("section_list")
        public SectionItem[] sectionList;
    }
}
