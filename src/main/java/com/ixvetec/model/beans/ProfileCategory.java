/*
 * Groups profile fields under a title. Fields can be added one at a time with addField, or the
 * whole list can be replaced with setFields.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of profile fields on a member page.
 */
public class ProfileCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private List<ProfileField> fields = new ArrayList<ProfileField>();

    /**
     * Leaves title null and fields as an empty list.
     */
    public ProfileCategory() {
    }

    public ProfileCategory(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ProfileField> getFields() {
        return fields;
    }

    public void setFields(List<ProfileField> fields) {
        this.fields = fields;
    }

    /**
     * Appends to whatever list is current, so after setFields it adds to the very list the caller
     * passed in.
     */
    public void addField(ProfileField field) {
        fields.add(field);
    }
}
