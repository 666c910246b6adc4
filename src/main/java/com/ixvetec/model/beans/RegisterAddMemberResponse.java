/*
 * Carries the user id of the account a registration made, as a Serializable string that stays null
 * until set.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * The account a registration made.
 */
public class RegisterAddMemberResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
