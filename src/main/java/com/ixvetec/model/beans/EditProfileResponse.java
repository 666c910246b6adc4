package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's editable profile: the parent email (for young members) and the custom
 * fields with their current values.
 */
public class EditProfileResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String parentEmail;
    private List<CustomProfileField> fields = new ArrayList<CustomProfileField>();

    public String getParentEmail() {
        return parentEmail;
    }

    public void setParentEmail(String parentEmail) {
        this.parentEmail = parentEmail;
    }

    public List<CustomProfileField> getFields() {
        return fields;
    }

    public void setFields(List<CustomProfileField> fields) {
        this.fields = fields;
    }
}
