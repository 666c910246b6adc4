/*
 * Supplies ContentViewAdapter's two hooks for a Post: the text rendered into the message's
 * HtmlView and the list of its attachments.
 */
package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Post;
import com.ixvetec.util.bbcode.HtmlHelper;

import java.util.List;

/**
 * Content of a private message: its HTML message (else plain text) and its attachments.
 */
public class PrivateMessageViewAdapter extends ContentViewAdapter<Post> {

    public PrivateMessageViewAdapter(Activity activity, DownloadImageListener downloadImageListener) {
        super(activity, downloadImageListener);
    }

    @Override
    protected void showMessage(HtmlView messageView, Post post) {
        // The HTML message is used whenever it is non-null, even when empty; only a null message
        // falls back to the plain text.
        HtmlHelper.htmlToView(messageView, post.getMessage() != null ? post.getMessage() : post.getMessage_plain());
    }

    @Override
    protected List<Attachment> getAttachments(Post post) {
        return post.getAttachments();
    }
}
