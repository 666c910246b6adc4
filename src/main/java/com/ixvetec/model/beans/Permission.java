/*
 * Holds edit and delete permissions as 0/1 ints and a report permission as a boolean. Each int
 * setter has a boolean overload that maps true to 1 and false to 0. The checks return true only
 * for exactly 1, so setCanEdit(2) leaves canEdit() false.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class Permission implements Serializable {

    public static final String CAN_EDIT = "canedit";
    public static final String CAN_DELETE = "canremove";
    public static final String CAN_FLAG = "can_flag";
    public static final String PERMISSIONS = "permissions";

    private int canEdit = 0;
    private int canDelete = 0;
    /**
     * Reporting is allowed by default.
     */
    private boolean canReport = true;

    public boolean canEdit() {
        return (canEdit == 1);
    }

    public void setCanEdit(int canEdit) {
        this.canEdit = canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = (canEdit) ? 1 : 0;
    }

    public boolean canDelete() {
        return (canDelete == 1);
    }

    public void setCanDelete(int canDelete) {
        this.canDelete = canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = (canDelete) ? 1 : 0;
    }

    public boolean canReport() {
        return canReport;
    }

    public void setCanReport(boolean canReport) {
        this.canReport = canReport;
    }
}
