/*
 * Serializable wrapper around the list of subscribed threads, each a BasicContentItem;
 * setThreadbits stores the reference and getThreadbits returns it unchanged.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The threads the user is subscribed to.
 */
public class ViewSubscriptionResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BasicContentItem> threadbits;

    public List<BasicContentItem> getThreadbits() {
        return threadbits;
    }

    public void setThreadbits(List<BasicContentItem> threadbits) {
        this.threadbits = threadbits;
    }
}
