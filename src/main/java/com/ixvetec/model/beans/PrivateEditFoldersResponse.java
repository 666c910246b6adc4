package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's own private message folders (inbox and sent items are not among them).
 */
public class PrivateEditFoldersResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Holds only the user-made folders and starts empty, so a user without them reads as an empty
     * list.
     */
    private List<PrivateEditFoldersItem> editfoldersitem = new ArrayList<PrivateEditFoldersItem>();

    public List<PrivateEditFoldersItem> getEditfoldersitem() {
        return editfoldersitem;
    }

    public void setEditfoldersitem(List<PrivateEditFoldersItem> editfoldersitem) {
        this.editfoldersitem = editfoldersitem;
    }
}
