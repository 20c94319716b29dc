/*
 * Holds one row of the subject table as a plain mutable bean. Every column except the int id is
 * kept as a String, and the setters store values unchecked.
 */
package com.bu54.db;

/**
 * 科目实体类 (a row of the subject_type table; gradetype is the grade id the subject belongs to)
 */
public class MetaSubject_type {

    private int id;
    /**
     * Grade id of the subject, kept as text. Comparing it with MetaGrade's int id needs a
     * conversion, for example "3" against 3.
     */
    private String gradetype;
    private String subjectcode;
    private String subjectname;
    private String subjectdesc;
    private String remark;
    /**
     * Price kept as text exactly as it was set. Nothing here parses or validates it, so an empty
     * or non-numeric value passes through.
     */
    private String institutionprice;

    public int getId() {
        return id;
    }
    public String getGradetype() {
        return gradetype;
    }
    public String getSubjectcode() {
        return subjectcode;
    }
    public String getSubjectname() {
        return subjectname;
    }
    public String getSubjectdesc() {
        return subjectdesc;
    }
    public String getRemark() {
        return remark;
    }
    public String getInstitutionprice() {
        return institutionprice;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setGradetype(String gradetype) {
        this.gradetype = gradetype;
    }
    public void setSubjectcode(String subjectcode) {
        this.subjectcode = subjectcode;
    }
    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }
    public void setSubjectdesc(String subjectdesc) {
        this.subjectdesc = subjectdesc;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setInstitutionprice(String institutionprice) {
        this.institutionprice = institutionprice;
    }
}
