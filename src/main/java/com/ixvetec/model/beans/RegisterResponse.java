package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The registration form: the custom fields to fill and whether a parent email is needed (which
 * the birth date check decides).
 */
public class RegisterResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * False unless set; the birth date check decides whether a parent email is asked for.
     */
    private boolean parentEmailRequired;
    /**
     * Starts empty, so a form without custom fields reads as an empty list.
     */
    private List<CustomProfileField> fields = new ArrayList<CustomProfileField>();

    public boolean isParentEmailRequired() {
        return parentEmailRequired;
    }

    public void setParentEmailRequired(boolean parentEmailRequired) {
        this.parentEmailRequired = parentEmailRequired;
    }

    public List<CustomProfileField> getFields() {
        return fields;
    }

    public void setFields(List<CustomProfileField> fields) {
        this.fields = fields;
    }
}
