package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One notification kind with its count, e.g. "pmunread" or "Reply"; total is text because it is
 * shown as is.
 */
public class Notification implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The kind key, such as "pmunread" or "Reply".
     */
    private String name;
    private String phrase;
    /**
     * Kept as text and shown as is, so no number parsing or formatting happens here.
     */
    private String total;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
