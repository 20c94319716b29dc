/*
 * Holds one row of the grade table as a plain mutable bean: an int id, a display name, and int
 * group and rank values, with no checks in any setter.
 */
package com.bu54.db;

/**
 * 年级实体类 (a row of the grade table: id, name, group, rank)
 */
public class MetaGrade {

    private int id;
    private String name;
    private int group;
    private int rank;

    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public int getGroup() {
        return group;
    }
    public int getRank() {
        return rank;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setGroup(int group) {
        this.group = group;
    }
    public void setRank(int rank) {
        this.rank = rank;
    }
}
