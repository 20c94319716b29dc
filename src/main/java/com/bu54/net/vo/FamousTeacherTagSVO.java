/*
 * Plain holder of three text fields, each read and written directly. id and type are Strings, so
 * matching them against a code needs equals on text, for example "1" rather than 1.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** A famous-teacher (big V) tag of the metadata tables. */
public class FamousTeacherTagSVO implements Serializable {
    private String id;
    private String name;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
