/*
 * Serializable pair of counters for shared statistics, one per course and one for the user, each
 * with a plain getter and setter.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * @ClassName: TJCountVO
 * @Description: 分享的统计信息
 */
public class TJCountVO implements Serializable {

    private static final long serialVersionUID = -5856017340664819717L;


    /**
     * Package-private primitives default to 0, so an unset count reads 0 and not null.
     */
    int course_count;
    int my_count;

    public int getCourse_count() {
        return course_count;
    }

    public int getMy_count() {
        return my_count;
    }

    public void setCourse_count(int course_count) {
        this.course_count = course_count;
    }

    public void setMy_count(int my_count) {
        this.my_count = my_count;
    }
}
