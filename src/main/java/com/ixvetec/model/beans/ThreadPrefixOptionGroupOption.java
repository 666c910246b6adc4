/*
 * Serializable bean for one prefix choice, with its value, its title, a selected flag and a class
 * string; only value and title can be read back.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One thread prefix of a forum; its title is what the screens show.
 */
public class ThreadPrefixOptionGroupOption implements Serializable {

    /**
     * An explicit serialization id keeps the stream form from depending on a computed default that
     * changes with any edit to the class.
     */
    private static final long serialVersionUID = 1L;

    private boolean selected;
    private String optionclass;
    private String value;
    private String title;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setOptionclass(String optionclass) {
        this.optionclass = optionclass;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
