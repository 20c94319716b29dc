package com.bu54.net.vo;

import java.io.Serializable;

/** The answer attached to an online consultation record: its title and description. */
public class Answer implements Serializable {
    private String answerName;
    private String answerDesc;

    public String getAnswerName() {
        return answerName;
    }

    public void setAnswerName(String answerName) {
        this.answerName = answerName;
    }

    public String getAnswerDesc() {
        return answerDesc;
    }

    public void setAnswerDesc(String answerDesc) {
        this.answerDesc = answerDesc;
    }
}
