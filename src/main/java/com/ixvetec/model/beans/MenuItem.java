package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * An entry of a dialog menu: an id and the title shown.
 */
public class MenuItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Receives the clicked menu item.
     */
    public interface OnMenuItemClickListener {
        /**
         * Receives the whole item; its id tells clicked entries apart.
         */
        void onClick(MenuItem menuItem);
    }

    private int id;
    private String title;

    /**
     * Both fields are fixed here; there are no setters.
     */
    public MenuItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
