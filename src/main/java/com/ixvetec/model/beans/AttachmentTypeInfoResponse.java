package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.Map;

/**
 * The file extensions the server accepts as attachments, each with its largest size in bytes.
 */
public class AttachmentTypeInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Keys are file extensions; no default map, so this is null until set.
     */
    private Map<String, Long> maxSizes;

    public Map<String, Long> getMaxSizes() {
        return maxSizes;
    }

    public void setMaxSizes(Map<String, Long> maxSizes) {
        this.maxSizes = maxSizes;
    }
}
