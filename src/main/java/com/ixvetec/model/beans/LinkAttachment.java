/*
 * Turns a link preview's fields into an HTML fragment. The fields can only be written through
 * setters, and only toHtml reads them.
 */
package com.ixvetec.model.beans;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A link preview (page or video) attached to a post.
 */
public class LinkAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String thumbUrl;
    private String title;
    private String type;
    private String meta;
    private String url;

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The link as HTML appended under the post text: thumbnail (if any), title and description.
     */
    public String toHtml() {
        // Each value is escaped with TextUtils.htmlEncode, so quotes or angle brackets in it
        // cannot break the markup; a null url becomes an empty href.
        StringBuilder html = new StringBuilder("<a href=\"").append(TextUtils.htmlEncode(url == null ? "" : url)).append("\">");
        if (thumbUrl != null) {
            html.append("<img src=\"").append(TextUtils.htmlEncode(thumbUrl)).append("\"/><br>");
        }
        // The link text falls back to the url when title is null, and to "" when both are null, so
        // the anchor is always closed. For example, a null title and a url of a&b give the text
        // a&amp;b.
        html.append(TextUtils.htmlEncode(title != null ? title : (url == null ? "" : url))).append("</a>");
        // The meta text goes on its own line after the closing anchor, so it is not part of the
        // link.
        if (meta != null) {
            html.append("<br>").append(TextUtils.htmlEncode(meta));
        }
        return html.toString();
    }
}
