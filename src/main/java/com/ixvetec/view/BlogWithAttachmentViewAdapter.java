/*
 * Supplies a blog entry's parts to the content panel: the HTML message, or the plain message when
 * that is null, and one attachment list merged in the order thumbnails, images, others.
 */
package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.util.bbcode.HtmlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of a blog entry: its message (HTML, else plain text) and its thumbnail, image and other
 * attachments.
 */
public class BlogWithAttachmentViewAdapter extends ContentViewAdapter<Blog> {

    public BlogWithAttachmentViewAdapter(Activity activity, DownloadImageListener downloadImageListener) {
        super(activity, downloadImageListener);
    }

    @Override
    protected void showMessage(HtmlView messageView, Blog blog) {
        HtmlHelper.htmlToView(messageView, blog.getMessage() != null ? blog.getMessage() : blog.getMessage_plain());
    }

    @Override
    protected List<Attachment> getAttachments(Blog blog) {
        // A new list is built on each call, so the blog's own lists are never changed. Null lists
        // are skipped by addAll. A blog with no attachments gives an empty list, for which
        // ContentViewAdapter shows no grid.
        List<Attachment> attachments = new ArrayList<Attachment>();
        addAll(attachments, blog.getThumbnailattachments());
        addAll(attachments, blog.getImageattachments());
        addAll(attachments, blog.getOtherattachments());
        return attachments;
    }

    private static void addAll(List<Attachment> into, List<Attachment> attachments) {
        if (attachments != null) {
            into.addAll(attachments);
        }
    }
}
