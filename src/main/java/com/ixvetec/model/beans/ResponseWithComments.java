package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A content response (article or blog entry) that carries one page of its comments.
 */
public abstract class ResponseWithComments implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    /**
     * False for both a null and an empty list, so callers need not check for null first.
     */
    public boolean hasComments() {
        return comments != null && !comments.isEmpty();
    }
}
