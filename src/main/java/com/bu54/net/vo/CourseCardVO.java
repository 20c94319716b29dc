/*
 * Keeps one card's values in plain fields. Each getter returns its field and each setter stores
 * the given value, with no checks and no link between fields, so nothing keeps amount equal to
 * unitprice times total_hours.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A lesson-card package: hours, total amount, unit price, per-hour reward, tag and description. */
public class CourseCardVO implements Serializable {
    private String id;
    /**
     * total_hours is text while the money fields are BigDecimal, so any product with unitprice
     * needs the caller to parse it first. A null or non-numeric value is not rejected here.
     */
    private String total_hours;
    /**
     * BigDecimal values are immutable, so an instance shared between cards cannot be changed
     * through another card. Each money field stays null until it is set.
     */
    private BigDecimal amount;
    private BigDecimal unitprice;
    private BigDecimal reward_money;
    private String tag;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotal_hours() {
        return total_hours;
    }

    public void setTotal_hours(String total_hours) {
        this.total_hours = total_hours;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(BigDecimal unitprice) {
        this.unitprice = unitprice;
    }

    public BigDecimal getReward_money() {
        return reward_money;
    }

    public void setReward_money(BigDecimal reward_money) {
        this.reward_money = reward_money;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
