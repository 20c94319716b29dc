/*
 * Carries one gift's values as eight text fields. Each accessor reads or writes one field with no
 * check, and no method here chooses an image.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** A gift that can be sent in a live room: its price in learning beans and its images; type "2" shows the large image. */
public class LivePresentVO implements Serializable {
    private String p_id;
    private String p_name;
    /**
     * type is a String, so a check for a code must use equals rather than ==, since == compares
     * string references.
     */
    private String type;
    /**
     * learn_beans holds the price as text. Comparing it with a balance needs Integer.parseInt or
     * new BigDecimal first, and both throw on null or non-numeric text.
     */
    private String learn_beans;
    /**
     * avatar_min, avatar_mid and avatar_max are three independent addresses. Any of them may be
     * null, since nothing here fills one from another.
     */
    private String avatar_min;
    private String avatar_mid;
    private String avatar_max;
    /**
     * user_id is stored alongside the gift, but nothing here ties it to p_id.
     */
    private String user_id;

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLearn_beans() {
        return learn_beans;
    }

    public void setLearn_beans(String learn_beans) {
        this.learn_beans = learn_beans;
    }

    public String getAvatar_min() {
        return avatar_min;
    }

    public void setAvatar_min(String avatar_min) {
        this.avatar_min = avatar_min;
    }

    public String getAvatar_mid() {
        return avatar_mid;
    }

    public void setAvatar_mid(String avatar_mid) {
        this.avatar_mid = avatar_mid;
    }

    public String getAvatar_max() {
        return avatar_max;
    }

    public void setAvatar_max(String avatar_max) {
        this.avatar_max = avatar_max;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
