/*
 * Eleven private fields with plain, unchecked getters and setters. Display data and list query
 * parameters share one object, so a response can carry unset query fields and a query can carry
 * unset display fields.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** An article with its author and counts; also the query for article lists (teacherId/userId, page). Passed as the "ArticleVO" extra. */
public class ArticleVO implements Serializable {
    private String articleId;
    private String title;
    private String articleTypeName;
    /**
     * The three counters are primitive ints and read 0 until set.
     */
    private int articleLook;
    private int articleComment;
    private int articleLike;
    /**
     * Holds a reference to a nested TeacherVO; the getter returns that same object and may return
     * null.
     */
    private TeacherVO teacherInfo;
    /**
     * total is an int and reads 0 until set.
     */
    private int total;
    private String teacherId;
    private String userId;
    /**
     * page is an int, so a query built without setPage asks for page 0.
     */
    private int page;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticleTypeName() {
        return articleTypeName;
    }

    public void setArticleTypeName(String articleTypeName) {
        this.articleTypeName = articleTypeName;
    }

    public int getArticleLook() {
        return articleLook;
    }

    public void setArticleLook(int articleLook) {
        this.articleLook = articleLook;
    }

    public int getArticleComment() {
        return articleComment;
    }

    public void setArticleComment(int articleComment) {
        this.articleComment = articleComment;
    }

    public int getArticleLike() {
        return articleLike;
    }

    public void setArticleLike(int articleLike) {
        this.articleLike = articleLike;
    }

    public TeacherVO getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherVO teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
