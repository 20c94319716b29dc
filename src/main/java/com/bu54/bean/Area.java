package com.bu54.bean;

import java.io.Serializable;

/**
 * A province, city or district of the bundled area database. cityLevel is "1" for the whole
 * country or a province-level pick, and goes to the server as the area level; cityRealName is the
 * name shown for a pick (the parent city's name for "all districts", else the row's own name).
 */
public class Area implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cityName;
    private String cityCode;
    private String cityLevel;
    private String cityRealName;
    private String parentId;
    private String cityQP;
    private String cityJP;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityLevel() {
        return cityLevel;
    }

    public void setCityLevel(String cityLevel) {
        this.cityLevel = cityLevel;
    }

    public String getCityRealName() {
        return cityRealName != null ? cityRealName : cityName;
    }

    public void setCityRealName(String cityRealName) {
        this.cityRealName = cityRealName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /** Full pinyin of the name, e.g. "beijing". */
    public String getCityQP() {
        return cityQP;
    }

    public void setCityQP(String cityQP) {
        this.cityQP = cityQP;
    }

    /** Pinyin initials of the name, e.g. "bj"; lists are sorted by it. */
    public String getCityJP() {
        return cityJP;
    }

    public void setCityJP(String cityJP) {
        this.cityJP = cityJP;
    }
}
