/*
 * Holds one user's id, name and avatar URL as strings, with plain getters and setters and no
 * checks; several lists reuse it as their row type.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A user as listed among friends, buddy list entries, friend requests and notification posters.
 */
public class Friend implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userid;
    private String username;
    /**
     * Null unless set; nothing here checks that it holds a usable URL.
     */
    private String avatarurl;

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

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }
}
