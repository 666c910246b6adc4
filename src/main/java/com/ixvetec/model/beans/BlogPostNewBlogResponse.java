package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The new-entry form data: the post hash and the categories an entry may take.
 */
public class BlogPostNewBlogResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * BlogPublishOptions takes a post hash when the entry is saved.
     */
    private String postHash;
    /**
     * No default list; null until set.
     */
    private List<BlogCategory> categories;

    public String getPostHash() {
        return postHash;
    }

    public void setPostHash(String postHash) {
        this.postHash = postHash;
    }

    public List<BlogCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<BlogCategory> categories) {
        this.categories = categories;
    }
}
