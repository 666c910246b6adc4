package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One page of articles of the front page, a section or a category.
 */
public class CmsListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No default list, so this is null until set, unlike the album pages.
     */
    private List<Article> articles;

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }
}
