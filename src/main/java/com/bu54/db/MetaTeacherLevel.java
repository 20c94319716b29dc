/*
 * Mutable holder for one teacher level: id, level code, level name and remark. The accessors for
 * code and name use underscore names (getLevel_code, setLevel_name) while the fields are
 * camelCase.
 */
package com.bu54.db;

/**
 * 老师等级实体类
 *
 */
public class MetaTeacherLevel {
    
    private int id;
    private String levelCode;
    private String levelName;
    private String remark;
    public int getId() {
        return id;
    }
    public String getLevel_code() {
        return levelCode;
    }
    public String getLevel_name() {
        return levelName;
    }
    public String getRemark() {
        return remark;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setLevel_code(String level_code) {
        this.levelCode = level_code;
    }
    public void setLevel_name(String level_name) {
        this.levelName = level_name;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }


}
