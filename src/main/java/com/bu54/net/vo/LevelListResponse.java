/*
 * Keeps one level row as four text fields, each read and written directly with no validation.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** A teacher level of the metadata tables. */
public class LevelListResponse implements Serializable {
    private String id;
    /**
     * level_code is text, so lookups by code compare strings, and a code of "01" does not equal
     * "1".
     */
    private String level_code;
    private String level_name;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLevel_code() {
        return level_code;
    }

    public void setLevel_code(String level_code) {
        this.level_code = level_code;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
