package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's editable profile: the custom fields with their current values.
 */
public class EditProfileResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so a profile without custom fields reads as empty; setFields may
     * still put null.
     */
    private List<CustomProfileField> fields = new ArrayList<CustomProfileField>();

    public List<CustomProfileField> getFields() {
        return fields;
    }

    public void setFields(List<CustomProfileField> fields) {
        this.fields = fields;
    }
}
