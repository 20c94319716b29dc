/*
 * Holds five text fields that are read and written directly, with no checks.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** A viewing-history record of a live class (status and type as the server codes them). */
public class LiveOnlineViewHistoryVO implements Serializable {
    private String o_id;
    private String user_id;
    /**
     * status and type are Strings, so matching them against a code needs equals on text. Writing
     * constant.equals(status) returns false for null instead of throwing.
     */
    private String status;
    private String type;
    /**
     * area_id is kept as text, so a numeric area code must be converted before it is compared with
     * it.
     */
    private String area_id;

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }
}
