/*
 * Holds share content as four strings with a getter and setter each; nothing is validated or
 * derived. No serialVersionUID is declared, so Java derives one from the fields.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** Share content of a live class: title, text, image and link. */
public class LiveShareVO implements Serializable {
    private String title;
    private String content;
    /**
     * Both URLs are kept as plain strings; their form is never checked, and null stays null.
     */
    private String imgUrl;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
