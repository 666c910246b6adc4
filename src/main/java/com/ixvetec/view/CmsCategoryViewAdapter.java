/*
 * Shows a CmsCategory as a single title line in the category_item layout.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.CmsCategory;

public class CmsCategoryViewAdapter extends ViewAdapter<CmsCategory> {

    public CmsCategoryViewAdapter(Context context) {
        super(R.layout.category_item, context);
    }

    @Override
    protected BaseViewHolder<CmsCategory> buildViewHolder(View convertView) {
        // The holder keeps the title view, so fillView can set the text without searching the row
        // again.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        return viewHolder;
    }

    @Override
    protected View fillView(CmsCategory data, BaseViewHolder<CmsCategory> baseViewHolder, View convertView) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        // Only the title is shown. No other category data is used.
        viewHolder.titleText.setText(data.getTitle());

        return convertView;
    }

    protected class ViewHolder extends BaseViewHolder<CmsCategory> {
        TextView titleText;
    }
}
