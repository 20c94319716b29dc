/*
 * Holds one message in a live session: a numeric cmd, content and params strings, the sender's
 * name and id, a userid, and a flag for system messages, all with plain accessors.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class LiveBJMsgVO implements Serializable {
    /**
     * cmd starts at -1, and content, params and userid start as empty strings, so an unset message
     * has no null text. fromName and fromId have no initializer and start null.
     */
    private int cmd = -1;
    private String content = "";
    private String params = "";
    private String fromName;
    private String fromId;
    private String userid = "";
    private boolean isSYS;

    public int getCmd() {
        return cmd;
    }

    public String getContent() {
        return content;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getParams() {
        return params;
    }

    public String getUserid() {
        return userid;
    }

    public boolean isSYS() {
        return isSYS;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setSYS(boolean SYS) {
        isSYS = SYS;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
