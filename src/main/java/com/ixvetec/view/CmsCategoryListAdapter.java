/*
 * Lists CMS categories, handing each row to a CmsCategoryViewAdapter built from the activity,
 * while the base adapter gets the application context. The one-argument constructor starts with an
 * empty list.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.model.beans.CmsCategory;

import java.util.ArrayList;
import java.util.List;

public class CmsCategoryListAdapter extends UpdatableArrayAdapter<CmsCategory> {

    private CmsCategoryViewAdapter viewAdapter;

    public CmsCategoryListAdapter(Activity activity) {
        this(activity, new ArrayList<>());
    }

    public CmsCategoryListAdapter(Activity activity, List<CmsCategory> items) {
        super(activity.getApplicationContext(), R.id.title_text, items);
        viewAdapter = new CmsCategoryViewAdapter(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem picks the category at this position, and the view adapter builds or refills the
        // row from it.
        CmsCategory category = getItem(position);
        return viewAdapter.getView(category, convertView, parent);
    }
}
