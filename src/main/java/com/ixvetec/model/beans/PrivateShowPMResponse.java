package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One private message: its id and its body as a post.
 */
public class PrivateShowPMResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pmid;
    /**
     * The body reuses the Post bean, so a message renders like a forum post.
     */
    private Post body;

    public int getPmid() {
        return pmid;
    }

    public void setPmid(int pmid) {
        this.pmid = pmid;
    }

    public Post getBody() {
        return body;
    }

    public void setBody(Post body) {
        this.body = body;
    }
}
