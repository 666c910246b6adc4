package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One picture of an album with a page of its comments.
 */
public class AlbumPictureResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private int albumid;
    private AlbumResponse.Picture picture;
    private String userid;
    private String username;
    private boolean canComment;
    private List<Comment> comments = new ArrayList<Comment>();

    public int getAlbumid() {
        return albumid;
    }

    public void setAlbumid(int albumid) {
        this.albumid = albumid;
    }

    public AlbumResponse.Picture getPicture() {
        return picture;
    }

    public void setPicture(AlbumResponse.Picture picture) {
        this.picture = picture;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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
