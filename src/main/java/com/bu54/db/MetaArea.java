/*
 * Holds one area row as plain fields with paired accessors; insertOrUpdateArea in MetaDbManager
 * copies each getter into the column of the same underscore name, so the accessor names follow the
 * table's columns rather than the fields.
 */
package com.bu54.db;

/**
 * 地区实体类 (a row of the area table: id, parent_id, city, city_code, price_rate)
 */
public class MetaArea {

    private int id;
    private int parentId;
    private String city;
    private String cityCode;
    /**
     * Written as a float into price_rate; no range is checked here.
     */
    private float priceRate;

    public int getId() {
        return id;
    }
    public int getParent_id() {
        return parentId;
    }
    public String getCity() {
        return city;
    }
    public String getCity_code() {
        return cityCode;
    }
    public float getPrice_rate() {
        return priceRate;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setParent_id(int parent_id) {
        this.parentId = parent_id;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public void setCity_code(String city_code) {
        this.cityCode = city_code;
    }
    public void setPrice_rate(float price_rate) {
        this.priceRate = price_rate;
    }
}
