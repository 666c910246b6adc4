package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * An entry as the edit form sees it (its id, title and text), and the answer of a save, which
 * carries the saved entry's id.
 */
public class BlogPostEditBlogResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String blogId;
    private String title;
    private String message;

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
