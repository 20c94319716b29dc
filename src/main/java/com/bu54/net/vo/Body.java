/*
 * A serializable bean for one message body: six private fields with plain accessors, and any field
 * the source leaves out stays null.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** One body of a chat message payload (text, image or voice). */
public class Body implements Serializable {
    /**
     * type is a free String; nothing here limits it to known values.
     */
    private String type;
    private String msg;
    private String url;
    private String filename;
    private String secret;
    /**
     * length is a primitive int, so an unset length reads 0.
     */
    private int length;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
