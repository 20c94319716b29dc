/*
 * Mutable holder for one protection record: an int id, a remark and a protection string. It has
 * only plain getters and setters.
 */
package com.bu54.db;

/**
 * 保护类
 *
 */
public class MetaProtection {
    
    private int id;
    private String remark;//备注
    private String protection;//保护类
    
    public int getId() {
        return id;
    }
    public String getProtection() {
        return protection;
    }
    public String getRemark() {
        return remark;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setProtection(String protection) {
        this.protection = protection;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }

}
