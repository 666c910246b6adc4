package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.BasicContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that hands all row rendering to a BasicContentItemViewAdapter.
 */
public class BasicContentListAdapter extends UpdatableArrayAdapter<BasicContentItem> {

    private BasicContentItemViewAdapter viewAdapter;

    /**
     * Constructor.
     *
     * @param activity                       is an activity for initialization, cannot be null
     * @param avatarDownloadImageListener is a DownloadImageListener for avatar
     */
    public BasicContentListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
        // Starts with an empty, mutable list that the adapter fills later.
        this(activity, avatarDownloadImageListener, new ArrayList<BasicContentItem>());
    }

    /**
     * Constructor.
     *
     * @param activity                       is an activity for initialization, cannot be null
     * @param avatarDownloadImageListener is a DownloadImageListener for avatar
     * @param items                       is a List of BasicContentItem equals to the container of the adapter
     */
    public BasicContentListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener, List<BasicContentItem> items) {
        // The application context is given to the array adapter, but the view adapter is built
        // with the activity, since it starts other activities.
        super(activity.getApplicationContext(), R.id.title_text, items);
        viewAdapter = new BasicContentItemViewAdapter(activity, avatarDownloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BasicContentItem item = getItem(position);
        // Row building and view recycling are done by the view adapter.
        return viewAdapter.getView(item, convertView, parent);
    }
}
