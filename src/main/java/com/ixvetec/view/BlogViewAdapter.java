/*
 * Binds Blog objects to blog_list_item rows: a comment counter, the title, a byline worded by
 * publication status, a text excerpt, the author avatar and an optional attachment image.
 * buildViewHolder finds the six child views, fillView fills them and attaches handlers, and
 * onClick opens the blog for a tapped row. Avatar and attachment downloads go through the shared
 * image cache, each with its own listener.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

public class BlogViewAdapter extends ViewAdapter<Blog> implements View.OnClickListener {

    /**
     * Listeners passed to the image cache: the first for avatars, the second for the first
     * attachment image.
     */
    private DownloadImageListener avatarDownloadImageListener;
    private DownloadImageListener atachDownloadImageListener;

    /**
     * Constructor.
     *
     * @param activity                is an activity for initialization, cannot be null
     * @param avatarDownloadImageListener is a DownloadImageListener for avatar
     * @param atachDownloadImageListener  is a DownloadImageListener for attach
     */
    public BlogViewAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener, DownloadImageListener atachDownloadImageListener) {
        super(R.layout.blog_list_item, activity);
        this.avatarDownloadImageListener = avatarDownloadImageListener;
        this.atachDownloadImageListener = atachDownloadImageListener;
    }

    /*
     * (non-Javadoc)
     * @see com.ixvetec.view.ViewAdapter#buildViewHolder(android.view.View)
     */
    @Override
    protected BaseViewHolder<Blog> buildViewHolder(View layout) {
        // The six child views are looked up once here. fillView casts back to ViewHolder, so the
        // ids and fields must match.
        ViewHolder baseViewHolder = new ViewHolder();
        baseViewHolder.avatarImageView = (ImageView) layout.findViewById(R.id.avatar);
        baseViewHolder.countText = (TextView) layout.findViewById(R.id.count_text);
        baseViewHolder.titleText = (TextView) layout.findViewById(R.id.title_text);
        baseViewHolder.usernameAndDateText = (TextView) layout.findViewById(R.id.username_and_date_text);
        baseViewHolder.attachImageView = (ImageView) layout.findViewById(R.id.content_image);
        baseViewHolder.contentText = (TextView) layout.findViewById(R.id.content_text);
        return baseViewHolder;
    }

    /**
     * Updates the view.
     *
     * @param blog           is the Blog object to create the view of
     * @param baseViewHolder contains the views previously built
     * @param layout         is the view
     * @return the updated view
     */
    @Override
    protected View fillView(final Blog blog, BaseViewHolder<Blog> baseViewHolder, View layout) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;

        final int commentsTotal = blog.getCommentsTotal();
        // Only exactly zero shows "+". Any other value is shown as a number, for example 3 gives
        // "3".
        viewHolder.countText.setText(commentsTotal == 0 ? "+" : "" + commentsTotal);

        // The full Blog is wrapped in a BlogBlogResponse for the comment list. With no comments
        // the extra true argument is passed; otherwise the two-argument overload is used.
        viewHolder.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (commentsTotal > 0) {
                    BlogBlogResponse blogBlogResponse = new BlogBlogResponse();
                    blogBlogResponse.setBlog(blog);

                    NavigationActivityHelper.startBlogCommentsList(getContext(), blogBlogResponse);
                } else {
                    BlogBlogResponse blogBlogResponse = new BlogBlogResponse();
                    blogBlogResponse.setBlog(blog);

                    NavigationActivityHelper.startBlogCommentsList(getContext(), blogBlogResponse, true);
                }

            }
        });

        viewHolder.titleText.setText(blog.getTitle());

        // Status picks the byline. "draft" shows only the username, "pending" uses the
        // will-be-published text with the post date, and any other value or null uses the
        // published-on text.
        if (blog.getStatus() != null && blog.getStatus().equals("draft")) {
            viewHolder.usernameAndDateText.setText(getContext().getString(R.string.blogs_by_username_not_published, blog.getPostedby_username()));

        } else if (blog.getStatus() != null && blog.getStatus().equals("pending")) {
            viewHolder.usernameAndDateText.setText(getContext().getString(R.string.blogs_by_username_will_be_published_on_tag, blog.getPostedby_username(), blog.getFormattedPostDate()));

        } else {
            viewHolder.usernameAndDateText.setText(getContext().getString(R.string.blogs_by_username_published_on_tag, blog.getPostedby_username(), blog.getFormattedPostDate()));
        }

        // Plain message text is preferred. The HTML message is parsed with Html.fromHtml only when
        // the plain one is empty. The text is cleared when both are empty, so no earlier excerpt
        // remains if the layout is reused.
        if (!StringUtils.isEmpty(blog.getMessage_plain())) {
            viewHolder.contentText.setText(blog.getMessage_plain());

        } else if (!StringUtils.isEmpty(blog.getMessage())) {
            viewHolder.contentText.setText(Html.fromHtml(blog.getMessage()));

        } else {
            viewHolder.contentText.setText("");
        }

        ServicesManager.getImageCache().asyncDownloadImage(blog.getAvatarurl(), avatarDownloadImageListener, viewHolder.avatarImageView);
        String attachUrl = blog.getFirstAttachmentUrl();
        // A null attachment URL hides the image with GONE so it takes no space. Otherwise the
        // image is made visible again before the download, since an earlier bind may have hidden
        // it.
        if (attachUrl != null) {
            viewHolder.attachImageView.setVisibility(View.VISIBLE);
            ServicesManager.getImageCache().asyncDownloadImage(attachUrl, atachDownloadImageListener, viewHolder.attachImageView);

        } else {
            viewHolder.attachImageView.setVisibility(View.GONE);
        }

        // Row clicks are handled by onClick below, which finds the Blog for the view through
        // getData.
        layout.setOnClickListener(this);
        return layout;
    }

    /**
     * Manages a click.
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View view) {

        Blog blog = getData(view);

        // Opens the blog screen by blog id. The comment counter has its own handler, set in
        // fillView.
        NavigationActivityHelper.startBlogActivity(getContext(), blog.getBlogid());
    }

    /**
     * Support class.
     */
    protected class ViewHolder extends BaseViewHolder<Blog> {
        TextView titleText;
        TextView usernameAndDateText;
        ImageView avatarImageView;
        ImageView attachImageView;
        TextView contentText;
        TextView countText;
    }
}
