package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The new-entry form data: the post hash and start time, and the categories an entry may take.
 */
public class BlogPostNewBlogResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String postHash;
    private String postStartTime;
    private List<BlogCategory> categories;

    public String getPostHash() {
        return postHash;
    }

    public void setPostHash(String postHash) {
        this.postHash = postHash;
    }

    public String getPostStartTime() {
        return postStartTime;
    }

    public void setPostStartTime(String postStartTime) {
        this.postStartTime = postStartTime;
    }

    public List<BlogCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<BlogCategory> categories) {
        this.categories = categories;
    }
}
