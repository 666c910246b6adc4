package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * The forum's content type ids, as the configuration reports them.
 */
public class ContentTypes implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Content type id of articles, kept as text as the configuration reports it.
     */
    private String article;

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }
}
