/*
 * A serializable bean of two names and a list of TeacherGoodVO, all with plain accessors.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

/** A teacher's school, major and good-at tags. */
public class CmsTeacherSimpleVO implements Serializable {
    private String agency_name;
    private String major_name;
    /**
     * The getter hands back the stored list itself, which is null until set, so edits through it
     * change this object.
     */
    private List<TeacherGoodVO> list;

    public String getAgency_name() {
        return agency_name;
    }

    public void setAgency_name(String agency_name) {
        this.agency_name = agency_name;
    }

    public String getMajor_name() {
        return major_name;
    }

    public void setMajor_name(String major_name) {
        this.major_name = major_name;
    }

    public List<TeacherGoodVO> getList() {
        return list;
    }

    public void setList(List<TeacherGoodVO> list) {
        this.list = list;
    }
}
