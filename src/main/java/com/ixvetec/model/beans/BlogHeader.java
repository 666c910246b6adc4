package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * The blog an entry belongs to: its title and its owner.
 */
public class BlogHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    /**
     * The owner's user id as text; compare with equals.
     */
    private String userid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
