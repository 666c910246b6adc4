/*
 * Binds a BlogCategory to a category_item row by showing its title. The holder keeps the single
 * TextView, so fillView only sets text.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.BlogCategory;

public class BlogCategoryViewAdapter extends ViewAdapter<BlogCategory> {

    public BlogCategoryViewAdapter(Context context) {
        super(R.layout.category_item, context);
    }

    @Override
    protected BaseViewHolder<BlogCategory> buildViewHolder(View layout) {
        ViewHolder baseViewHolder = new ViewHolder();
        baseViewHolder.titleText = (TextView) layout.findViewById(R.id.title_text);
        return baseViewHolder;
    }

    @Override
    protected View fillView(BlogCategory category, BaseViewHolder<BlogCategory> baseViewHolder, View layout) {
        // The cast relies on the holder having come from this class's buildViewHolder.
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;

        viewHolder.titleText.setText(category.getTitle());

        return layout;
    }

    protected class ViewHolder extends BaseViewHolder<BlogCategory> {
        TextView titleText;
    }
}
