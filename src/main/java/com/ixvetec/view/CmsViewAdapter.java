/*
 * Renders an article row with a comment count, a title, an author and date line, an HTML body and
 * an optional preview image. Tapping the count shows the activity's progress bar, requests the
 * article's CMS view from the server by node id and opens the comments list on success. The
 * progress bar is hidden on success, error and cancel alike. Tapping anywhere else in the row
 * opens the article itself by node id.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.BaseListActivity;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;
import com.ixvetec.util.bbcode.HtmlHelper;

public class CmsViewAdapter extends ViewAdapter<Article> implements View.OnClickListener {

    /**
     * Held as a BaseListActivity for its progress bar and error dialog. The constructor's cast
     * throws ClassCastException for any other activity type.
     */
    private BaseListActivity activity;
    private DownloadImageListener downloadImageListener;

    public CmsViewAdapter(Activity activity, DownloadImageListener downloadImageListener) {
        super(R.layout.cms_list_item, activity);
        this.downloadImageListener = downloadImageListener;
        this.activity = (BaseListActivity) activity;
    }

    @Override
    protected BaseViewHolder<Article> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.countText = (TextView) convertView.findViewById(R.id.count_text);
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        viewHolder.usernameAndDateText = (TextView) convertView.findViewById(R.id.username_and_date_text);
        viewHolder.previewImageView = (ImageView) convertView.findViewById(R.id.content_image);
        viewHolder.contentText = (HtmlView) convertView.findViewById(R.id.content_text);
        return viewHolder;
    }

    @Override
    protected View fillView(Article data, BaseViewHolder<Article> baseViewHolder, View convertView) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        // Kept final so the count listener below can branch on it. A count of 0 shows "+", while a
        // count of 7 shows "7".
        final int commentsTotal = data.getCommentsTotal();
        viewHolder.countText.setText(commentsTotal == 0 ? "+" : commentsTotal + "");
        // A new listener is set on each fill, so a recycled row requests the node of its current
        // article.
        viewHolder.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showInderterminateProgressBar();
                ServicesManager.getServerRequestBuilder().buildCmsViewServerRequest(new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>>() {
                    @Override
                    public void onServerRequestSuccess(PaginableServerResponse<CmsViewResponse> response) {
                        // With no comments, the list is opened with the extra true argument.
                        // Otherwise only the response content is passed.
                        if (commentsTotal > 0) {
                            NavigationActivityHelper.startCmsCommentsList(getContext(), response.getResponseContent());
                        } else {
                            NavigationActivityHelper.startCmsCommentsList(getContext(), response.getResponseContent(), true);
                        }
                        activity.hideInderterminateProgressBar();
                    }

                    @Override
                    public void onServerRequestError(AppError appError) {
                        activity.hideInderterminateProgressBar();
                        activity.showDialog(appError);
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        activity.hideInderterminateProgressBar();
                    }
                }, data.getNodeId(), 1).asyncExecute();
            }
        });
        viewHolder.titleText.setText(data.getTitle());
        // Only an unpublished article with no publish date gets the not-published text. An
        // unpublished article that has a date falls to the second branch and shows that date.
        if (!data.isPublished() && data.getPublishDate() == null) {
            viewHolder.usernameAndDateText.setText(getContext().getString(R.string.blogs_by_username_not_published, data.getAuthorname()));
        } else {
            viewHolder.usernameAndDateText.setText(getContext().getString(R.string.blogs_by_username_published_on_tag, data.getAuthorname(), data.getFormattedPublishDate()));
        }
        HtmlHelper.htmlToView(viewHolder.contentText, data.getMessage());
        // Rows without a preview URL hide the image so it takes no space. Visibility is set in
        // both branches because a recycled row may carry the other state.
        if (StringUtils.isEmpty(data.getPreviewimageUrl())) {
            viewHolder.previewImageView.setVisibility(View.GONE);
        } else {
            viewHolder.previewImageView.setVisibility(View.VISIBLE);
            ServicesManager.getImageCache().asyncDownloadImage(data.getPreviewimageUrl(), downloadImageListener, viewHolder.previewImageView);
        }
        // Row clicks go to onClick below, which finds the article through getData(view).
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        Article data = getData(view);
        NavigationActivityHelper.startCmsActivity(getContext(), data.getNodeId());
    }


    protected class ViewHolder extends BaseViewHolder<Article> {
        TextView countText;
        TextView titleText;
        TextView usernameAndDateText;
        HtmlView contentText;
        ImageView previewImageView;
    }
}
