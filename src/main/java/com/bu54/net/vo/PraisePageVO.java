/*
 * Bundles a teacher's details with a list of PraiseLevelVO entries so one object carries a
 * teacher's rating data. Both fields stay null until their setters run, and the setters store the
 * given references rather than copies.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 用于对老师的评分信息
 */
public class PraisePageVO implements Serializable {

    private List<PraiseLevelVO> praiseLevelList;
    private TeacherVO teacherInfo;

    public List<PraiseLevelVO> getPraiseLevelList() {
        return praiseLevelList;
    }

    public TeacherVO getTeacherInfo() {
        return teacherInfo;
    }

    public void setPraiseLevelList(List<PraiseLevelVO> praiseLevelList) {
        this.praiseLevelList = praiseLevelList;
    }

    public void setTeacherInfo(TeacherVO teacherInfo) {
        this.teacherInfo = teacherInfo;
    }
}
