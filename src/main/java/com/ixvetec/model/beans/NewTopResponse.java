/*
 * Wraps a list of thread rows in one Serializable object; the list stays null until setThreads is
 * called.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The newest threads of the forum.
 */
public class NewTopResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Thread> threads;

    public List<Thread> getThreads() {
        return threads;
    }

    public void setThreads(List<Thread> threads) {
        this.threads = threads;
    }
}
