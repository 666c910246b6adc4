package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * The account a registration made.
 */
public class RegisterAddMemberResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userid;
    private String username;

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
}
