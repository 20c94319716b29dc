/*
 * A serializable bean of three String fields with plain getters and setters; unset fields stay
 * null.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** A certificate (protection) type of the metadata tables. */
public class CertTypeVO implements Serializable {
    /**
     * The id is a String here, not a number.
     */
    private String id;
    private String protection;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProtection() {
        return protection;
    }

    public void setProtection(String protection) {
        this.protection = protection;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
