/*
 * Shows a CmsSection as a single title line, reusing the category_item layout that categories also
 * use.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.CmsSection;

public class CmsSectionViewAdapter extends ViewAdapter<CmsSection> {

    public CmsSectionViewAdapter(Context context) {
        super(R.layout.category_item, context);
    }

    @Override
    protected BaseViewHolder<CmsSection> buildViewHolder(View convertView) {
        // Caching the title view in the holder spares fillView a lookup on each refill.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        return viewHolder;
    }

    @Override
    protected View fillView(CmsSection data, BaseViewHolder<CmsSection> baseViewHolder, View convertView) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        // Only the section title is shown.
        viewHolder.titleText.setText(data.getTitle());

        return convertView;
    }

    protected class ViewHolder extends BaseViewHolder<CmsSection> {
        TextView titleText;
    }
}
