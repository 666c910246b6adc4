/*
 * Fills a visitor message row with the author's name, the message body (HTML tags cleaned, then
 * BBCode converted), the formatted date, and an avatar fetched asynchronously through the shared
 * image cache. Tapping a row opens the author's profile on the visitor messages tab, unless the
 * author is the current user whose id was given to the constructor.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.VisitorMessage;
import com.ixvetec.util.HtmlTagsCleaner;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.bbcode.HtmlHelper;

public class VisitorMessageViewAdapter extends ViewAdapter<VisitorMessage> implements View.OnClickListener {

    private DownloadImageListener downloadImageListener;
    private String userId;

    public VisitorMessageViewAdapter(Context context, DownloadImageListener downloadImageListener,
            String currentUserId) {
        super(R.layout.visitor_message_item, context);
        userId = currentUserId;
        this.downloadImageListener = downloadImageListener;
    }

    @Override
    protected BaseViewHolder<VisitorMessage> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.usernameText = (TextView) convertView.findViewById(R.id.username_text);
        viewHolder.messageText = (HtmlView) convertView.findViewById(R.id.message_text);
        viewHolder.dateText = (TextView) convertView.findViewById(R.id.message_date_text);
        viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar);
        return viewHolder;
    }

    @Override
    protected View fillView(VisitorMessage visitorMessage, BaseViewHolder<VisitorMessage> baseViewHolder, View view) {
        ViewHolder holder = (ViewHolder) baseViewHolder;

        holder.usernameText.setText(visitorMessage.getUsername());

        // The raw message is cleaned first and the result is then converted from BBCode into the
        // HtmlView.
        HtmlHelper.bbCodeToView(holder.messageText, HtmlTagsCleaner.clean(visitorMessage.getMessage()));
        holder.dateText.setText(visitorMessage.getFormattedDate());

        // The avatar is downloaded asynchronously by URL for this row's ImageView, and progress is
        // reported to the listener given to the constructor.
        ServicesManager.getImageCache().asyncDownloadImage(visitorMessage.getAvatarurl(), downloadImageListener,
                holder.avatarImageView);
        // The adapter is the tap handler for every row, and onClick looks up the message bound to
        // the row that was tapped.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        VisitorMessage visitorMessage = getData(view);
        // User ids are compared as strings. A tap on the current user's own message does nothing.
        if (!visitorMessage.getUserid().equals(userId)) {
            NavigationActivityHelper.startProfile(getContext(), visitorMessage.getUserid(),
                    ProfileTab.SHOW_VISITOR_MESSAGES_ACTION);
        }
    }

    protected class ViewHolder extends BaseViewHolder<VisitorMessage> {
        TextView usernameText;
        HtmlView messageText;
        TextView dateText;
        ImageView avatarImageView;
    }

}
