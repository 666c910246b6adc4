/*
 * Lists CMS sections in the same way as the category list, delegating each row to a
 * CmsSectionViewAdapter. The one-argument constructor starts with an empty list.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.model.beans.CmsSection;

import java.util.ArrayList;
import java.util.List;

public class CmsSectionListAdapter extends UpdatableArrayAdapter<CmsSection> {

    private CmsSectionViewAdapter viewAdapter;

    public CmsSectionListAdapter(Activity activity) {
        this(activity, new ArrayList<>());
    }

    public CmsSectionListAdapter(Activity activity, List<CmsSection> items) {
        super(activity.getApplicationContext(), R.id.title_text, items);
        viewAdapter = new CmsSectionViewAdapter(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The section at this position is passed, together with the recycled view, to the view
        // adapter.
        CmsSection section = getItem(position);
        return viewAdapter.getView(section, convertView, parent);
    }
}
