/*
 * Holds one teaching-mode row: an int id and the mode's text, with plain getters and setters.
 */
package com.bu54.db;

/**
 * 授课方式实体类 (a row of the teach_model table)
 */
public class MetaTeacherModel {

    private int id;
    private String model;

    public int getId() {
        return id;
    }
    public String getModel() {
        return model;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setModel(String model) {
        this.model = model;
    }
}
