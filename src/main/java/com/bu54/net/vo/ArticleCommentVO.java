/*
 * A serializable bean for one comment: who wrote it, what it says, when, and how it has been
 * praised. All ten fields are private and go through plain getters and setters that store and
 * return values unchanged, with no checks.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.Date;

/** A comment on an article, with its praise state for the current user. */
public class ArticleCommentVO implements Serializable {
    private String id;
    private String articleId;
    private String commentorId;
    private String commentorName;
    private String headUrl;
    /**
     * Gender is kept as a String here, not as a number.
     */
    private String genderStr;
    private String commentContent;
    /**
     * getCommentDate returns the stored Date object itself, so changing it through the getter also
     * changes this record.
     */
    private Date commentDate;
    /**
     * These are primitives: an unset praiseCount reads 0 and an unset hasPraised reads false.
     */
    private int praiseCount;
    private boolean hasPraised;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getCommentorId() {
        return commentorId;
    }

    public void setCommentorId(String commentorId) {
        this.commentorId = commentorId;
    }

    public String getCommentorName() {
        return commentorName;
    }

    public void setCommentorName(String commentorName) {
        this.commentorName = commentorName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getGenderStr() {
        return genderStr;
    }

    public void setGenderStr(String genderStr) {
        this.genderStr = genderStr;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public Date getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(Date commentDate) {
        this.commentDate = commentDate;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    /**
     * The boolean getter puts the is prefix before the field name, giving isHasPraised.
     */
    public boolean isHasPraised() {
        return hasPraised;
    }

    public void setHasPraised(boolean hasPraised) {
        this.hasPraised = hasPraised;
    }
}
