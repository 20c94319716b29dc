/*
 * Holds one teacher-tag row: an int id and the tag text, whose accessors are named getTag_name and
 * setTag_name.
 */
package com.bu54.db;

/**
 * 老师标签实体类 (a row of the teacher_tag table)
 */
public class MetaTeacherTag {

    private int id;
    private String tagName;

    public int getId() {
        return id;
    }
    public String getTag_name() {
        return tagName;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setTag_name(String tag_name) {
        this.tagName = tag_name;
    }
}
