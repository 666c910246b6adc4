/*
 * Pairs a blog category id, held as a string, with its display title; the new-entry form data
 * lists these as the categories an entry may take.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A blog category.
 */
public class BlogCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String blogcategoryid;
    private String title;

    public String getBlogcategoryid() {
        return blogcategoryid;
    }

    public void setBlogcategoryid(String blogcategoryid) {
        this.blogcategoryid = blogcategoryid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
