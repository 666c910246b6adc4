/*
 * Holds a title and value pair; both are set once in the constructor, and no setters exist to
 * change them.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One titled value shown on a member page.
 */
public class ProfileField implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String value;

    public ProfileField(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
