package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A file attached to a post or an article.
 */
public class Attachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String filename;
    /**
     * Text, not a number, because it mixes two units, e.g. "2048" for bytes or "2.5" for
     * kilobytes.
     */
    private String filesize;
    private String url;
    private String thumbnailUrl;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Bytes as a whole number, or kilobytes when the text holds a decimal point.
     */
    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
