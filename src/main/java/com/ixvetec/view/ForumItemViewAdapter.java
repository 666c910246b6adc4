/*
 * Binds a forum's title and description, both parsed as HTML, into a forum_item row, and makes the
 * whole row open ForumsThreadList for that forum. The adapter itself is the click listener for
 * every row; onClick gets the row's forum through getData and puts it in the intent extra.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.ForumsThreadList;
import com.ixvetec.model.beans.Forum;

/**
 * Row of one sub-forum: its title and description (hidden when empty).
 */
public class ForumItemViewAdapter extends ViewAdapter<Forum> implements View.OnClickListener {

    public ForumItemViewAdapter(Activity activity) {
        super(R.layout.forum_item, activity);
    }

    @Override
    protected BaseViewHolder<Forum> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.description_text);
        return viewHolder;
    }

    @Override
    protected View fillView(Forum forum, BaseViewHolder<Forum> baseViewHolder, View convertView) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        // A null title is shown as empty text instead of being passed to Html.fromHtml.
        viewHolder.titleText.setText(Html.fromHtml(forum.getTitle() == null ? "" : forum.getTitle()));
        // A null or zero-length description hides its view with GONE, so the row shrinks to the
        // title. The text is still cleared, so a recycled row keeps no old description.
        boolean hasDescription = forum.getDescription() != null && forum.getDescription().length() > 0;
        viewHolder.descriptionText.setText(hasDescription ? Html.fromHtml(forum.getDescription()) : "");
        viewHolder.descriptionText.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
        // The row opens the forum's threads, in the forum list and in a forum's sub-forums header.
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), ForumsThreadList.class);
        intent.putExtra(ForumsThreadList.INTENT_EXTRA_FORUM, getData(view));
        getContext().startActivity(intent);
    }

    protected class ViewHolder extends BaseViewHolder<Forum> {
        TextView titleText;
        TextView descriptionText;
    }
}
