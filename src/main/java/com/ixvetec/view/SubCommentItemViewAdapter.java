/*
 * Binds sub-comments to comment_list_item rows. fillView dims deleted comments and replaces their
 * description with a "deleted by" notice. It then renders the description as HTML through
 * HtmlHelper and starts the avatar download. This adapter is the single click listener for both
 * avatar taps, which open the author's profile, and row taps, which open the comment.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.SubComment;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.bbcode.HtmlHelper;

public class SubCommentItemViewAdapter extends ViewAdapter<SubComment> implements View.OnClickListener {
    
    /**
     * Background alpha for comments with a deleting user: 153 of 255, about 60 percent opacity.
     */
    private static final int BACKGROUND_ALPHA_POST_DELETED = 153;
    private DownloadImageListener avatarDownloadListener;

    protected class ViewHolder extends BaseViewHolder<SubComment> {
        TextView postDate;
        TextView username;
        ImageView avatar;
        HtmlView commentText;
        View item_layout;
    }

    public SubCommentItemViewAdapter(Activity context, DownloadImageListener avatarDownloadListener) {
        super(R.layout.comment_list_item, context);
        this.avatarDownloadListener = avatarDownloadListener;
    }

    @Override
    protected BaseViewHolder<SubComment> buildViewHolder(View convertView) {
        final ViewHolder postHolder = new ViewHolder();
        postHolder.item_layout = convertView.findViewById(R.id.item_layout);
        postHolder.username = (TextView) convertView.findViewById(R.id.username_text);
        postHolder.postDate = (TextView) convertView.findViewById(R.id.date_text);
        postHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
        postHolder.commentText = (HtmlView) convertView.findViewById(R.id.comment_text);
        return postHolder;
    }

    @Override
    protected View fillView(SubComment subComment, BaseViewHolder<SubComment> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        // A non-null deleting user name marks the comment as deleted; the alpha is set on every
        // bind so recycled rows regain full opacity.
        viewHolder.item_layout.getBackground().setAlpha(subComment.getDeteleUserName() != null ? BACKGROUND_ALPHA_POST_DELETED : 255);
        if(subComment.getDeteleUserName() != null) {
            // Overwrites the model's description, so the original text does not come back on later
            // binds of this comment.
            subComment.setDescription(String.format(getContext().getString(R.string.post_deleted_by), subComment.getDeteleUserName()));
        }
        String message = subComment.getDescription();
        
        HtmlHelper.htmlToView(viewHolder.commentText, message);
        
        viewHolder.postDate.setText(subComment.getPublishDate());
        viewHolder.username.setText(subComment.getAuthorName());
        ServicesManager.getImageCache().asyncDownloadImage(subComment.getAvatarpath(), avatarDownloadListener,
                viewHolder.avatar);

        viewHolder.avatar.setOnClickListener(this);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Avatar taps are told apart by id. getData is given the avatar's parent, so the lookup
        // relies on the avatar sitting directly inside the view bound to the comment.
        if (view.getId() == R.id.avatar) {
            SubComment comment = getData((View)view.getParent());
            NavigationActivityHelper.startProfile(getContext(), comment.getUserId());
        } else {
            SubComment comment = getData(view);
            // Row taps wrap the sub-comment in a Comment to open it.
            NavigationActivityHelper.startComment(getContext(), new Comment(comment));
        }
    }
}
