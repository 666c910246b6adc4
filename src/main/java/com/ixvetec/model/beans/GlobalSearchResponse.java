package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One page of global search results of mixed content types.
 */
public class GlobalSearchResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Items of different content types share the BasicContentItem type; null until set.
     */
    private List<BasicContentItem> items;

    public List<BasicContentItem> getItems() {
        return items;
    }

    public void setItems(List<BasicContentItem> items) {
        this.items = items;
    }
}
