package com.ixvetec.model.beans;

/**
 * An item that can be ticked in a list for an inline moderation action.
 */
public interface ModerateItem {

    /**
     * The tick state is stored on the item, not the list.
     */
    boolean isCheckedForModerate();

    void setCheckedForModerate(boolean checked);
}
