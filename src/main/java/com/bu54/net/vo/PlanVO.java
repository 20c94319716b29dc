/*
 * A Serializable plan record with public String fields for order, plan, teacher and student ids
 * and status, an int coursecardHour defaulting to 0, and a list of PlanItemVO units.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanVO implements Serializable {
    public String orderId;
    public String planId;
    public String planTitle;
    public String planStatus;
    public String startUnitId;
    public String teacherId;
    public String studentId;
    public String studentLevelId;
    public String planType;
    public int coursecardHour;
    /**
     * Null until assigned, so callers must check before iterating.
     */
    public ArrayList<PlanItemVO> teaches;
}
