/*
 * Serializable record of one teacher certificate application, covering the uploaded files, the
 * timestamps of each step, the review outcome and its reason. Every field is a public string, so
 * values may be set directly or through the setters, and no dates or codes are parsed.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class members, and any added or
 * removed member changes it.
 */
public class TeachCertificationVO implements Serializable {

    /**
     * This field and annex_new are separate values; the setters copy nothing from one to the
     * other.
     */
    public String annex;//文件
    public String annex_new;
    /**
     * Timestamps are free text and no format is enforced.
     */
    public String apply_dt;//申请时间
    public String approve_dt;
    public String approve_id;
    public String cert_inst_id;
    public String cert_type;//教师证类型 1:幼儿园教师资格证 2:
    public String confirm_dt;
    public String reject_reason;//驳回原因/原因
    public String remark;
    public String source_uri;
    /**
     * Held as text, so "-1" and "1" are distinct strings and callers must compare with equals, not
     * by sign.
     */
    public String status;//状态 -1-证件不清晰 -2-过期 -3-证件造假 1-待审2-审核通过3-终止
    public String update_dt;
    public String user_id;

    public String getAnnex() {
        return annex;
    }

    public String getAnnex_new() {
        return annex_new;
    }

    public String getApply_dt() {
        return apply_dt;
    }

    public String getApprove_dt() {
        return approve_dt;
    }

    public String getApprove_id() {
        return approve_id;
    }

    public String getCert_inst_id() {
        return cert_inst_id;
    }

    public String getCert_type() {
        return cert_type;
    }

    public String getConfirm_dt() {
        return confirm_dt;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public String getRemark() {
        return remark;
    }

    public String getSource_uri() {
        return source_uri;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdate_dt() {
        return update_dt;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAnnex(String annex) {
        this.annex = annex;
    }

    public void setAnnex_new(String annex_new) {
        this.annex_new = annex_new;
    }

    public void setApply_dt(String apply_dt) {
        this.apply_dt = apply_dt;
    }

    public void setApprove_dt(String approve_dt) {
        this.approve_dt = approve_dt;
    }

    public void setApprove_id(String approve_id) {
        this.approve_id = approve_id;
    }

    public void setCert_inst_id(String cert_inst_id) {
        this.cert_inst_id = cert_inst_id;
    }

    public void setCert_type(String cert_type) {
        this.cert_type = cert_type;
    }

    public void setConfirm_dt(String confirm_dt) {
        this.confirm_dt = confirm_dt;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSource_uri(String source_uri) {
        this.source_uri = source_uri;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdate_dt(String update_dt) {
        this.update_dt = update_dt;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
