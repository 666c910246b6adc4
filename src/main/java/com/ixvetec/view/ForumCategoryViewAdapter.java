/*
 * Binds a forum's title into the single text view of a category_item row: buildViewHolder looks up
 * that view, and fillView writes the title into it, parsed as HTML.
 */
package com.ixvetec.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.Forum;

/**
 * Title row of a forum in a thread list; shares category_item with the CMS section rows.
 */
public class ForumCategoryViewAdapter extends ViewAdapter<Forum> {

    public ForumCategoryViewAdapter(Context context) {
        super(R.layout.category_item, context);
    }

    @Override
    protected BaseViewHolder<Forum> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        return viewHolder;
    }

    /**
     * A null title is shown as empty text instead of reaching Html.fromHtml, and any tags or
     * entities in the title are rendered rather than shown raw.
     */
    @Override
    protected View fillView(Forum forum, BaseViewHolder<Forum> baseViewHolder, View convertView) {
        ((ViewHolder) baseViewHolder).titleText.setText(Html.fromHtml(forum.getTitle() == null ? "" : forum.getTitle()));
        return convertView;
    }

    protected class ViewHolder extends BaseViewHolder<Forum> {
        TextView titleText;
    }
}
