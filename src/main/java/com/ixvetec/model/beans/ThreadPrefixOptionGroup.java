/*
 * Serializable holder for one named set of thread prefix choices: a label, an extra string and the
 * option list, with setters for all three but a getter only for the options.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A labelled group of thread prefixes a forum offers.
 */
public class ThreadPrefixOptionGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String label;
    private String extra;
    /**
     * The list reference is stored as given, and is null until setOptions is called.
     */
    private List<ThreadPrefixOptionGroupOption> options;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public List<ThreadPrefixOptionGroupOption> getOptions() {
        return options;
    }

    public void setOptions(List<ThreadPrefixOptionGroupOption> options) {
        this.options = options;
    }
}
