/*
 * Carries one album picture, whether the user may comment on it, and a list of comments, reusing
 * the picture type nested in the album response.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One picture of an album with a page of its comments.
 */
public class AlbumPictureResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private AlbumResponse.Picture picture;
    private boolean canComment;
    /**
     * Starts as an empty list, so getComments returns non-null unless setComments is given null.
     */
    private List<Comment> comments = new ArrayList<Comment>();

    public AlbumResponse.Picture getPicture() {
        return picture;
    }

    public void setPicture(AlbumResponse.Picture picture) {
        this.picture = picture;
    }

    public boolean canComment() {
        return canComment;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
