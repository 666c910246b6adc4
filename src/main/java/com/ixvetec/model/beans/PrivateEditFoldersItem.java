/*
 * Pairs a private message folder's numeric id with its name as plain Serializable state.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A user-made private message folder.
 */
public class PrivateEditFoldersItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int that defaults to 0 when never set.
     */
    private int folderid;
    private String foldername;

    public int getFolderid() {
        return folderid;
    }

    public void setFolderid(int folderid) {
        this.folderid = folderid;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }
}
