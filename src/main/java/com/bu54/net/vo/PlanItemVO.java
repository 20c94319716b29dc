/*
 * A Serializable plan unit made of a name, an id, a course list, a course ids string and a display
 * name, all as public fields with no accessors.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单元信息
 */
public class PlanItemVO implements Serializable {
    public String teachName;//单元名称
    public String teachId;//单元id
    public ArrayList<CourseVO> courses;
    public String ids;//课次ids
    public String displayName;//显示名称
    /**
     * Starts at -1 until a caller assigns a position.
     */
    public int position = -1;//列表位置
}
