/*
 * Pairs a CMS category id with its display title.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A CMS category; its title is what list rows show.
 */
public class CmsCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * ArticlePublishOptions matches categories by this id rather than by object identity, so two
     * objects with the same id count as one category.
     */
    private String cmsCategoryid;
    private String title;

    public String getCmsCategoryid() {
        return cmsCategoryid;
    }

    public void setCmsCategoryid(String cmsCategoryid) {
        this.cmsCategoryid = cmsCategoryid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returning the title lets views that display items through toString show the category's
     * title; a null title makes this return null.
     */
    @Override
    public String toString() {
        return title;
    }
}
