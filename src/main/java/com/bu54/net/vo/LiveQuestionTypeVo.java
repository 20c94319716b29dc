/*
 * Holds one test question's settings as a plain mutable bean, with a getter and setter for every
 * field and no logic between them. It declares no serialVersionUID, so Java serialization derives
 * one from the class shape, and any added or renamed field changes it.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** An in-class test question: id, kind, number of options and answer time in seconds; remark "1" marks a special case. */
public class LiveQuestionTypeVo implements Serializable {
    private String q_id;
    private int type;
    private int question_type;
    private int selected_topic;
    /**
     * Stored as given; no range is checked, so zero or a negative value passes through unchanged.
     */
    private int time;
    private String remark;

    public String getQ_id() {
        return q_id;
    }

    public void setQ_id(String q_id) {
        this.q_id = q_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public int getSelected_topic() {
        return selected_topic;
    }

    public void setSelected_topic(int selected_topic) {
        this.selected_topic = selected_topic;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
