/*
 * Holds one statement row for display through plain getters and setters, with no derived values.
 * Most money values are stored as text, and accountBalance is the only numeric amount. type is a
 * primitive int that reads 0 until set, so an unset row cannot be told apart from a row whose type
 * is 0.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One row of the account statement: the trade, its type (1 lesson income, 2/5 payments), amount, balance after it and the related lesson. */
public class DetailPayAccountsResponse implements Serializable {
    private Integer id;
    private String order_num;
    /**
     * Unlike the boxed id, type can never be null. A missing value simply leaves it at 0.
     */
    private int type;
    private String typeName;
    private String wayName;
    /**
     * amountVersion4 and total_amount are Strings, so summing rows needs parsing first.
     * accountBalance is a BigDecimal and needs no parsing, but it is null until set.
     */
    private String amountVersion4;
    private BigDecimal accountBalance;
    private String total_amount;
    private String remark;
    /**
     * update_time_zh is stored as ready-made text rather than a Date, so sorting rows by it
     * compares characters, not points in time.
     */
    private String update_time_zh;
    private String nickname;
    private String grade;
    private String subjectName;
    /**
     * subjectName and subject_name_tag are separate fields with no link kept between them. Setting
     * one leaves the other unchanged.
     */
    private String subject_name_tag;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getWayName() {
        return wayName;
    }

    public void setWayName(String wayName) {
        this.wayName = wayName;
    }

    public String getAmountVersion4() {
        return amountVersion4;
    }

    public void setAmountVersion4(String amountVersion4) {
        this.amountVersion4 = amountVersion4;
    }

    public BigDecimal getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(BigDecimal accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUpdate_time_zh() {
        return update_time_zh;
    }

    public void setUpdate_time_zh(String update_time_zh) {
        this.update_time_zh = update_time_zh;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubject_name_tag() {
        return subject_name_tag;
    }

    public void setSubject_name_tag(String subject_name_tag) {
        this.subject_name_tag = subject_name_tag;
    }
}
