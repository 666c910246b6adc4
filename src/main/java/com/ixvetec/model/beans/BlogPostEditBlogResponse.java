package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * The entry id that opening the edit form and saving an entry answer with.
 */
public class BlogPostEditBlogResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Text id in the same form as Blog.getBlogid(); compare with equals.
     */
    private String blogId;

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }
}
