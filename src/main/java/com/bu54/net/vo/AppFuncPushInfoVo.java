/*
 * A serializable bean of four fields with plain getters and setters; nothing is checked on set.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** Push badge info for one function entry (matched by push_id). */
public class AppFuncPushInfoVo implements Serializable {
    private String push_id;
    /**
     * A primitive int, so an unset flag reads as 0 rather than null.
     */
    private int flag;
    private String title;
    private String subtitle;

    public String getPush_id() {
        return push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
