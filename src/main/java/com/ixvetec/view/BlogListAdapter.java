package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Blog;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for blogs that delegates each row to a BlogViewAdapter, which loads both an avatar
 * and a first-attachment image.
 */
public class BlogListAdapter extends UpdatableArrayAdapter<Blog> {

    private BlogViewAdapter viewAdapter;

    /**
     * Constructor.
     *
     * @param activity                       is an activity for initialization, cannot be null
     * @param avatarDownloadImageListener is a DownloadImageListener for avatar
     * @param attachDownloadImageListener  is a DownloadImageListener for attach
     */
    public BlogListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener, DownloadImageListener attachDownloadImageListener) {
        this(activity, avatarDownloadImageListener, attachDownloadImageListener, new ArrayList<Blog>());
    }

    /**
     * Constructor.
     *
     * @param activity                       is an activity for initialization, cannot be null
     * @param avatarDownloadImageListener is a DownloadImageListener for avatar
     * @param attachDownloadImageListener  is a DownloadImageListener for attach
     * @param items                       is a List of Blog equals to the container of the adapter
     */
    public BlogListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener, DownloadImageListener attachDownloadImageListener, List<Blog> items) {
        // The super call takes the application context, and the activity goes to the view adapter
        // for navigation.
        super(activity.getApplicationContext(), R.id.title_text, items);
        viewAdapter = new BlogViewAdapter(activity, avatarDownloadImageListener, attachDownloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycling of convertView is handled by the view adapter.
        return viewAdapter.getView(getItem(position), convertView, parent);
    }
}
