/*
 * Renders a comment row with author, date, avatar and message, preferring the BBCode text and
 * falling back to the plain message rendered as HTML. One click handler serves both the avatar,
 * which opens the author's profile, and the whole row, which opens the comment.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.bbcode.HtmlHelper;

public class CommentItemViewAdapter extends ViewAdapter<Comment> implements View.OnClickListener {

    private DownloadImageListener avatarDownloadListener;

    public CommentItemViewAdapter(Activity activity, DownloadImageListener avatarDownloadListener) {
        super(R.layout.comment_list_item, activity);
        this.avatarDownloadListener = avatarDownloadListener;
    }

    @Override
    protected BaseViewHolder<Comment> buildViewHolder(View convertView) {
        ViewHolder postHolder = new ViewHolder();
        postHolder.username = (TextView) convertView.findViewById(R.id.username_text);
        postHolder.postDate = (TextView) convertView.findViewById(R.id.date_text);
        postHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
        postHolder.commentText = (HtmlView) convertView.findViewById(R.id.comment_text);
        return postHolder;
    }

    @Override
    protected View fillView(Comment data, BaseViewHolder<Comment> baseViewHolder, View convertView) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        String comment = data.getMessage_bbcode();
        // A null BBCode message switches to the plain message, which then goes through the HTML
        // renderer rather than the BBCode one.
        if (comment == null) {
            comment = data.getMessage_plain();
            HtmlHelper.htmlToView(viewHolder.commentText, comment);
        } else {
            HtmlHelper.bbCodeToView(viewHolder.commentText, comment);
        }
        viewHolder.postDate.setText(data.getFormattedDate());
        viewHolder.username.setText(data.getUsername());
        // The avatar is fetched asynchronously on every fill, with avatarDownloadListener passed
        // along.
        ServicesManager.getImageCache().asyncDownloadImage(data.getAvatarurl(), avatarDownloadListener, viewHolder.avatar);
        viewHolder.avatar.setOnClickListener(this);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The avatar's id tells the two cases apart, and every other click comes from the row.
        if (view.getId() == R.id.avatar) {
            // getData is given the avatar's direct parent, so the avatar must sit directly inside
            // the view that getData resolves to a comment.
            Comment comment = getData((View) view.getParent());
            NavigationActivityHelper.startProfile(getContext(), comment.getUserid());
        } else {
            Comment comment = getData(view);
            NavigationActivityHelper.startComment(getContext(), comment);
        }
    }

    protected class ViewHolder extends BaseViewHolder<Comment> {
        TextView username;
        TextView postDate;
        HtmlView commentText;
        ImageView avatar;
    }
}
