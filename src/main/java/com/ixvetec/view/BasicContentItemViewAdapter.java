/*
 * Binds mixed feed entries (forum threads, blogs and articles) to rows of the
 * basic_content_list_item layout and sends taps on those rows to the matching screen.
 * buildViewHolder looks up the row's five child views once. fillView then fills them from a
 * BasicContentItem: title weight from the new flag, a reply counter with its own click action, a
 * type icon, a byline and an avatar fetched through the shared image cache. The item type is
 * switched on in three places: the counter handler, the icon and prefix choice, and onClick. A new
 * type needs all three updated.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class BasicContentItemViewAdapter extends ViewAdapter<BasicContentItem> implements View.OnClickListener {

    private static final String TAG = BasicContentItemViewAdapter.class.getSimpleName();

    /**
     * Small type icons chosen by item type in fillView. The undefined icon is the starting value
     * there, so it shows for any type that none of the three cases matches.
     */
    private static final int THREAD_ICON_REOSURCE_ID = R.drawable.ic_thread;
    private static final int BLOG_ICON_REOSURCE_ID = R.drawable.ic_blog;
    private static final int ARTICLE_ICON_REOSURCE_ID = R.drawable.ic_article;
    private static final int UNDEFINED_ICON_REOSURCE_ID = R.drawable.ic_group;

    /**
     * Handed to the image cache with every avatar download that fillView starts.
     */
    private DownloadImageListener avatarDownloadImageListener;

    /**
     * Byline prefixes are read from string resources once in the constructor, so fillView does not
     * look them up for each row.
     */
    private String usernameThreadPrefix;
    private String usernameBlogPrefix;
    private String usernameArticlePrefix;

    /**
     * Constructor.
     *
     * @param activity                       is an activity for initialization, cannot be null
     * @param avatarDownloadImageListener is a DownloadImageListener for avatar
     */
    public BasicContentItemViewAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
        super(R.layout.basic_content_list_item, activity);
        this.avatarDownloadImageListener = avatarDownloadImageListener;

        usernameThreadPrefix = getContext().getString(R.string.by_username_thread_prefix);
        usernameBlogPrefix = getContext().getString(R.string.by_username_blog_prefix);
        usernameArticlePrefix = getContext().getString(R.string.by_username_article_prefix);
    }

    @Override
    protected BaseViewHolder<BasicContentItem> buildViewHolder(View layout) {
        // Each child view is looked up once here. fillView casts the holder back to this
        // ViewHolder, so these fields and the layout ids must stay in step.
        BasicContentItemViewAdapter.ViewHolder baseViewHolder = new BasicContentItemViewAdapter.ViewHolder();
        baseViewHolder.titleText = (TextView) layout.findViewById(R.id.title_text);
        baseViewHolder.usernameAndDateText = (TextView) layout.findViewById(R.id.by_username_and_date_text);
        baseViewHolder.countText = (TextView) layout.findViewById(R.id.count_text);
        baseViewHolder.avatarImageView = (ImageView) layout.findViewById(R.id.avatar);
        baseViewHolder.smallIconImageView = (ImageView) layout.findViewById(R.id.small_icon);
        return baseViewHolder;
    }

    @Override
    protected View fillView(final BasicContentItem item, BaseViewHolder<BasicContentItem> baseViewHolder, View layout) {
        final BasicContentItemViewAdapter.ViewHolder viewHolder = (BasicContentItemViewAdapter.ViewHolder) baseViewHolder;
        viewHolder.titleText.setText(item.getTitle());

        // The normal weight is set first so that a reused layout that last showed a new item does
        // not stay bold for an item that is not new.
        viewHolder.titleText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        if (item.isNew()) {
            viewHolder.titleText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }

        final int repliesTotal = item.getReplycount();
        // Zero or a negative count shows "+" instead of a number: 0 gives "+" and 7 gives "7".
        // repliesTotal is final so the click handlers below can read the value captured at binding
        // time.
        viewHolder.countText.setText(repliesTotal < 1 ? "+" : "" + repliesTotal);

        // item types: 1 = thread, 2 = blog, 3 = article
        switch (item.getType()) {
            case BasicContentItem.TYPE_THREAD:
                // Tapping the thread counter opens the same post list as tapping the row, with
                // null as the third argument.
                viewHolder.countText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        NavigationActivityHelper.startForumsPostList(getContext(), item.getId(), null);
                    }
                });

                break;
            case BasicContentItem.TYPE_BLOG:
                viewHolder.countText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        Blog blog = new Blog();
                        blog.setBlogid(item.getId());

                        // Only the blog id is set on the new Blog. With no replies the extra true
                        // argument is passed; otherwise the two-argument overload is used.
                        if (repliesTotal > 0) {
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
                break;
            case BasicContentItem.TYPE_ARTICLE:
                viewHolder.countText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // The article counter first requests the CMS view for this id, passing 1
                        // as the last argument. It opens the comment list only from the success
                        // callback, and with zero replies it passes the extra true argument.
                        ServicesManager.getServerRequestBuilder().buildCmsViewServerRequest(
                                new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>>() {
                                    @Override
                                    public void onServerRequestSuccess(PaginableServerResponse<CmsViewResponse> successfulResponse) {
                                        if (repliesTotal > 0) {
                                            NavigationActivityHelper.startCmsCommentsList(getContext(), successfulResponse.getResponseContent());
                                        } else {
                                            NavigationActivityHelper.startCmsCommentsList(getContext(), successfulResponse.getResponseContent(), true);
                                        }
                                    }

                                    // Errors and cancellations are ignored, so a failed request
                                    // leaves the user on the current screen with no message.
                                    @Override
                                    public void onServerRequestError(AppError error) {
                                        // Do nothing
                                    }

                                    @Override
                                    public void onServerRequestCanceled() {
                                        // Do nothing
                                    }
                                }, item.getId(), 1).asyncExecute();
                    }
                });
                break;
            default:
                // Clears any handler left from an earlier binding of this layout, so an unknown
                // type gets no counter action.
                viewHolder.countText.setOnClickListener(null);
                Log.e(TAG, "Undefined BasicContentItem type!");
        }


        View.OnClickListener avatarOrUsernameClicked = new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The profile is started with the global context rather than the adapter's
                // context.
                NavigationActivityHelper.startProfile(ServicesManager.getGlobalContext(), item.getUserid());
            }
        };
        viewHolder.avatarImageView.setOnClickListener(avatarOrUsernameClicked);

        // These defaults stay when the type matches no case: the undefined icon and an empty
        // prefix passed to the byline format.
        int iconReosurceId = UNDEFINED_ICON_REOSURCE_ID;
        String byUsernamePrefix = "";
        switch (item.getType()) {
            case BasicContentItem.TYPE_THREAD:
                iconReosurceId = THREAD_ICON_REOSURCE_ID;
                byUsernamePrefix = usernameThreadPrefix;
                break;

            case BasicContentItem.TYPE_BLOG:
                iconReosurceId = BLOG_ICON_REOSURCE_ID;
                byUsernamePrefix = usernameBlogPrefix;
                break;

            case BasicContentItem.TYPE_ARTICLE:
                iconReosurceId = ARTICLE_ICON_REOSURCE_ID;
                byUsernamePrefix = usernameArticlePrefix;
                break;
        }

        viewHolder.smallIconImageView.setImageResource(iconReosurceId);

        // The byline format receives the prefix, the username and the formatted date, in that
        // order.
        viewHolder.usernameAndDateText.setText(getContext().getString(R.string.by_username_and_date_tag, byUsernamePrefix, item.getUsername(), item.getFormattedDate()));
        ServicesManager.getImageCache().asyncDownloadImage(item.getAvatarurl(), avatarDownloadImageListener, viewHolder.avatarImageView);

        // Row clicks go to this adapter's onClick, which recovers the item from the view instead
        // of capturing it here.
        layout.setOnClickListener(this);

        return layout;
    }

    public void onClick(View view) {

        // getData maps the clicked row back to its BasicContentItem. The type then picks the
        // screen, and a type outside the three cases does nothing.
        BasicContentItem item = getData(view);

        switch (item.getType()) {
            case BasicContentItem.TYPE_THREAD:
                NavigationActivityHelper.startForumsPostList(getContext(), item.getId(), null);
                break;

            case BasicContentItem.TYPE_BLOG:
                NavigationActivityHelper.startBlogActivity(getContext(), item.getId());
                break;

            case BasicContentItem.TYPE_ARTICLE:
                NavigationActivityHelper.startCmsActivity(getContext(), item.getId());
                break;
        }
    }

    /**
     * Holds the five child views found by buildViewHolder so fillView can set them without
     * repeated lookups.
     */
    protected class ViewHolder extends BaseViewHolder<BasicContentItem> {
        TextView titleText;
        TextView usernameAndDateText;
        TextView countText;
        ImageView avatarImageView;
        ImageView smallIconImageView;
    }
}
