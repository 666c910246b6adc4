/*
 * Carries the user id, name and session hash that a sign-in returns, as plain Serializable strings
 * with no validation.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * The session a sign-in through the sign-in service gives.
 */
public class LoginFacebookResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userid;
    private String username;
    /**
     * Null until its setter runs; nothing here checks its form or length.
     */
    private String sessionhash;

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

    public String getSessionhash() {
        return sessionhash;
    }

    public void setSessionhash(String sessionhash) {
        this.sessionhash = sessionhash;
    }
}
