/*
 * Pairs two independent lists. Each getter returns the stored list itself, so changes a caller
 * makes to it show through here. Either list is null until it is set.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

/** Home page content: the focus topics and the recommended articles. */
public class FirstPageVO implements Serializable {
    private List<FocusVO> focus;
    private List<ArticleVO> articles;

    public List<FocusVO> getFocus() {
        return focus;
    }

    public void setFocus(List<FocusVO> focus) {
        this.focus = focus;
    }

    public List<ArticleVO> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleVO> articles) {
        this.articles = articles;
    }
}
