package com.ixvetec.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;

import java.util.List;

/**
 * Fills the content panel of a detail screen (article, blog entry, comment, private message) with
 * the item's message and, when it has attachments, a grid of them that {@link #swapContent(View)}
 * shows in place of the message.
 */
public abstract class ContentViewAdapter<T> extends ViewAdapter<T> {

    private final DownloadImageListener downloadImageListener;

    protected ContentViewAdapter(Activity activity, DownloadImageListener downloadImageListener) {
        super(R.layout.content_view, activity);
        this.downloadImageListener = downloadImageListener;
    }

    @Override
    protected BaseViewHolder<T> buildViewHolder(View contentPanel) {
        // The screens hand over their own, empty content panel; the content views go into it.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), (ViewGroup) contentPanel, true);
        ContentHolder<T> holder = new ContentHolder<T>();
        holder.message = (HtmlView) contentPanel.findViewById(R.id.content_message);
        holder.attachments = (GridView) contentPanel.findViewById(R.id.content_attachments);
        return holder;
    }

    @Override
    protected View fillView(T data, BaseViewHolder<T> baseViewHolder, View contentPanel) {
        ContentHolder<T> holder = (ContentHolder<T>) baseViewHolder;
        showMessage(holder.message, data);
        List<Attachment> attachments = getAttachments(data);
        // No adapter when there are no attachments; swapContent relies on this to leave the
        // message in place.
        holder.attachments.setAdapter(attachments == null || attachments.isEmpty() ? null
                : new AttachmentListAdapter((Activity) getContext(), downloadImageListener, attachments));
        // Every fill starts on the message, even if the panel showed attachments for an earlier
        // item.
        holder.message.setVisibility(View.VISIBLE);
        holder.attachments.setVisibility(View.GONE);
        return contentPanel;
    }

    /**
     * Shows the attachments instead of the message, or the message again; nothing changes when
     * the item has no attachments.
     */
    public void swapContent(View contentPanel) {
        // A null holder is taken as nothing to swap.
        ContentHolder<T> holder = (ContentHolder<T>) getViewHolder(contentPanel);
        if (holder != null && holder.attachments.getAdapter() != null) {
            // After each call, exactly one of the message and the attachments is visible.
            boolean showAttachments = holder.attachments.getVisibility() != View.VISIBLE;
            holder.attachments.setVisibility(showAttachments ? View.VISIBLE : View.GONE);
            holder.message.setVisibility(showAttachments ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Puts the item's message into the view; called on every fill.
     */
    protected abstract void showMessage(HtmlView messageView, T data);

    /** The item's attachments; none by default. */
    protected List<Attachment> getAttachments(T data) {
        // Null and an empty list both mean there is no attachment grid.
        return null;
    }

    private static class ContentHolder<T> extends BaseViewHolder<T> {
        HtmlView message;
        GridView attachments;
    }
}
