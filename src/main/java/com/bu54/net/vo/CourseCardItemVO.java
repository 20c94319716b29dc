/*
 * A serializable bean for one lesson hour: who teaches it, when and where, how many hours, and any
 * extra hours and contents. Fifteen fields are private with plain getters and setters. The last
 * two are public and have no accessors, so code reaches them as fields.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** One lesson hour of a course card; status and eid are read directly. */
public class CourseCardItemVO implements Serializable {
    /**
     * id and order_id are Strings and stay null until set.
     */
    private String id;
    private String order_id;
    private String teacher_id;
    private String nickname;
    /**
     * The phone and its alias are both kept as plain Strings.
     */
    private String phone;
    private String teacher_phone_alias;
    private String door_time;
    private String address;
    /**
     * hours is a String, while the two tx hour counts below are floats.
     */
    private String hours;
    private String confirm_time;
    /**
     * These are primitive floats and read 0.0 until set.
     */
    private float txhours;
    private String txcontents;
    private float txxkhours;
    private String txxkcontents;
    /**
     * shareids is a single String; any list format inside it is not handled here.
     */
    private String shareids;
    /**
     * These have no getters or setters, so callers read and write status and eid directly; both
     * stay null until assigned.
     */
    public String status;
    public String eid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTeacher_phone_alias() {
        return teacher_phone_alias;
    }

    public void setTeacher_phone_alias(String teacher_phone_alias) {
        this.teacher_phone_alias = teacher_phone_alias;
    }

    public String getDoor_time() {
        return door_time;
    }

    public void setDoor_time(String door_time) {
        this.door_time = door_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getConfirm_time() {
        return confirm_time;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public float getTxhours() {
        return txhours;
    }

    public void setTxhours(float txhours) {
        this.txhours = txhours;
    }

    public String getTxcontents() {
        return txcontents;
    }

    public void setTxcontents(String txcontents) {
        this.txcontents = txcontents;
    }

    public float getTxxkhours() {
        return txxkhours;
    }

    public void setTxxkhours(float txxkhours) {
        this.txxkhours = txxkhours;
    }

    public String getTxxkcontents() {
        return txxkcontents;
    }

    public void setTxxkcontents(String txxkcontents) {
        this.txxkcontents = txxkcontents;
    }

    public String getShareids() {
        return shareids;
    }

    public void setShareids(String shareids) {
        this.shareids = shareids;
    }
}
