package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A forum-defined profile field asked at registration and on profile edit; name is the key the
 * value is sent under.
 */
public class CustomProfileField implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The key the value is sent under; title is only the label shown.
     */
    private String name;
    private String title;
    /**
     * Current value of the field; null until set.
     */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
