package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * Answer of a manage call: the message ids the server took, as the move call expects them.
 */
public class PrivateManagePMResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as one string in the form the move call expects, not as a list of ids.
     */
    private String messageids;

    public String getMessageids() {
        return messageids;
    }

    public void setMessageids(String messageids) {
        this.messageids = messageids;
    }
}
