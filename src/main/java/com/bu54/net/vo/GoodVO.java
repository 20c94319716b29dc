/*
 * Describes one tag entry with id, name, type, description, head image and userId fields. Through
 * its children list of further GoodVO nodes it can form a tree. The parent flag is stored
 * separately and is not derived from children, so whoever builds the tree keeps the two
 * consistent.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

public class GoodVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int goodId; // 标签Id

    private String goodName; // 标签名字

    /**
     * defaultIndex and mineIndex start at -1 rather than 0, so a caller can tell an unset index
     * (-1) from a real index 0.
     */
    private int defaultIndex = -1; // 默认

    private int mineIndex = -1; // 我的

    private String type; // 类型

    private String headUrl; // 头像

    private String userId; // 用户Id

    private String goodLevelDesc; // 描述

    /**
     * children stays null until setChildren is called, so a leaf node and a node whose children
     * were never set both read as null.
     */
    private List<GoodVO> children;

    private boolean parent;

    /**
     * Starts false. setSelected names its parameter isSelected, the same as this field, so the
     * setter must assign through this. to reach the field.
     */
    private boolean isSelected = false;

    public List<GoodVO> getChildren() {
        return children;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public int getGoodId() {
        return goodId;
    }

    public String getGoodLevelDesc() {
        return goodLevelDesc;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getMineIndex() {
        return mineIndex;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isParent() {
        return parent;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setChildren(List<GoodVO> children) {
        this.children = children;
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public void setGoodLevelDesc(String goodLevelDesc) {
        this.goodLevelDesc = goodLevelDesc;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setMineIndex(int mineIndex) {
        this.mineIndex = mineIndex;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
