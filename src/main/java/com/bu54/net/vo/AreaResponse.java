/*
 * A serializable bean for one area row; every field is a boxed type, so any of them can be null
 * when the source left it out.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** One city of the area list; passed between screens as "selectAreaData". */
public class AreaResponse implements Serializable {
    /**
     * Unboxing a null id or city_code into an int throws NullPointerException, so callers that
     * need a number must check first.
     */
    private Integer id;
    private String city;
    private Integer city_code;
    private Integer parent_id;
    /**
     * A Double that also stays null when unset.
     */
    private Double price_rate;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Integer getCity_code() {
        return city_code;
    }

    public void setCity_code(Integer city_code) {
        this.city_code = city_code;
    }

    public Integer getParent_id() {
        return parent_id;
    }

    public void setParent_id(Integer parent_id) {
        this.parent_id = parent_id;
    }

    public Double getPrice_rate() {
        return price_rate;
    }

    public void setPrice_rate(Double price_rate) {
        this.price_rate = price_rate;
    }
}
