package com.bu54.net.vo;

import java.io.Serializable;

/** Request for one user's detail; studentId is the viewer when logged in. */
public class DetailRequest implements Serializable {
    private String userId;
    private String studentId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
