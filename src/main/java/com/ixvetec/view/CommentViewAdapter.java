package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.util.bbcode.HtmlHelper;

/**
 * Content of one comment: its plain message (an edit sets it), else its BBCode. Comments have no attachments.
 */
public class CommentViewAdapter extends ContentViewAdapter<Comment> {

    public CommentViewAdapter(Activity activity, DownloadImageListener downloadImageListener) {
        super(activity, downloadImageListener);
    }

    @Override
    protected void showMessage(HtmlView messageView, Comment comment) {
        if (comment.getMessage_plain() != null) {
            HtmlHelper.htmlToView(messageView, comment.getMessage_plain());
        } else {
            HtmlHelper.bbCodeToView(messageView, comment.getMessage_bbcode());
        }
    }
}
