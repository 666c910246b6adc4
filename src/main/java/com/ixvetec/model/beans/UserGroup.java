/*
 * Immutable pair of a numeric usergroup id and its title, both fixed by the constructor and
 * exposed only through getters.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A usergroup a user can be banned into.
 */
public class UserGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private int userGroupId;
    private String title;

    /**
     * No checks are made, so a null title is kept as is.
     */
    public UserGroup(int userGroupId, String title) {
        this.userGroupId = userGroupId;
        this.title = title;
    }

    public int getUserGroupId() {
        return userGroupId;
    }

    public String getTitle() {
        return title;
    }
}
