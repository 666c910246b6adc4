/*
 * Wraps the list of blog entries for one page; unlike the beans that start with an empty list,
 * this list is null until it is set.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One page of blog entries.
 */
public class BlogListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Blog> blogs;

    public List<Blog> getBlogs() {
        return blogs;
    }

    public void setBlogs(List<Blog> blogs) {
        this.blogs = blogs;
    }
}
