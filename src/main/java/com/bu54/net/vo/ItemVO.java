package com.bu54.net.vo;

import java.io.Serializable;

/** A named setting of the metadata tables (e.g. "present_switch", "stu_min_tx", sensitive-word patterns). */
public class ItemVO implements Serializable {
    private String itemName;
    private String itemValue;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }
}
