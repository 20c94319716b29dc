/*
 * Holds two text values, user_name and answer, each read and written directly. answer is declared
 * after the user_name accessors, which Java allows.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** A student's result for an in-class test. */
public class LiveQuestionResultVo implements Serializable {
    private String user_name;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    private String answer;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
