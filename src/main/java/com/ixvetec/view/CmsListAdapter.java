/*
 * Lists articles, handing each row to a CmsViewAdapter that also receives the image download
 * listener for preview images. The shorter constructor starts with an empty list.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Article;

import java.util.ArrayList;
import java.util.List;

public class CmsListAdapter extends UpdatableArrayAdapter<Article> {

    private CmsViewAdapter viewAdapter;

    public CmsListAdapter(Activity activity, DownloadImageListener downloadImageListener) {
        this(activity, downloadImageListener, new ArrayList<>());
    }

    public CmsListAdapter(Activity activity, DownloadImageListener downloadImageListener, List<Article> items) {
        super(activity.getApplicationContext(), R.id.title_text, items);
        // The activity goes to CmsViewAdapter, which casts it to BaseListActivity, so callers must
        // pass an activity of that type.
        viewAdapter = new CmsViewAdapter(activity, downloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Article article = getItem(position);
        return viewAdapter.getView(article, convertView, parent);
    }
}
