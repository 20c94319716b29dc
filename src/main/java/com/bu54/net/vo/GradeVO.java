/*
 * Holds one grade row with all five values stored as text, with no checks.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** A grade of the metadata tables (code, name, group and rank as strings). */
public class GradeVO implements Serializable {
    private String id;
    private String code;
    private String name;
    private String group;
    /**
     * rank is a String, so sorting grades by it compares characters, and "10" sorts before "9".
     * Parse it to a number first when order matters.
     */
    private String rank;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
