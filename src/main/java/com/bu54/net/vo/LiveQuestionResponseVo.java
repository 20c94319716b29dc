package com.bu54.net.vo;

import java.io.Serializable;

/** A question of an in-class test, delivered in lists. */
public class LiveQuestionResponseVo implements Serializable {

    private String answer;

    public String getAnswer() {
        return answer;
    }
}
