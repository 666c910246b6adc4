/*
 * Renders a comment's message into the content panel: its BBCode when present, otherwise the plain
 * message through the HTML renderer. getAttachments is not overridden, so there is never an
 * attachment grid and swapContent does nothing.
 */
package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.util.bbcode.HtmlHelper;

/**
 * Content of one comment: its BBCode, else its plain message. Comments have no attachments.
 */
public class CommentViewAdapter extends ContentViewAdapter<Comment> {

    public CommentViewAdapter(Activity activity, DownloadImageListener downloadImageListener) {
        super(activity, downloadImageListener);
    }

    @Override
    protected void showMessage(HtmlView messageView, Comment comment) {
        if (comment.getMessage_bbcode() != null) {
            HtmlHelper.bbCodeToView(messageView, comment.getMessage_bbcode());
        } else {
            HtmlHelper.htmlToView(messageView, comment.getMessage_plain());
        }
    }
}
