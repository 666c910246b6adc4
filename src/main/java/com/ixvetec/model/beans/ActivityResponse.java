/*
 * Holds the list of content entries returned for the activity stream; the list stays null until it
 * is set.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The home screen's activity stream.
 */
public class ActivityResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BasicContentItem> items;

    public List<BasicContentItem> getItems() {
        return items;
    }

    public void setItems(List<BasicContentItem> items) {
        this.items = items;
    }
}
