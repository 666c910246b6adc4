package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * How a blog entry is saved: the entry id (null for a new one), as a draft or not, comments allowed
 * or not, and the post hash its attachments were uploaded under (null for none).
 */
public class BlogPublishOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    private String blogId;
    /**
     * False by default, so an entry is published unless marked draft.
     */
    private boolean draft;
    /**
     * A new object allows comments.
     */
    private boolean allowComments = true;
    private String postHash;

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public boolean isDraft() {
        return draft;
    }

    public boolean isAllowComments() {
        return allowComments;
    }

    public String getPostHash() {
        return postHash;
    }

    public void setPostHash(String postHash) {
        this.postHash = postHash;
    }
}
