package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.model.beans.BlogCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for blog categories that delegates each row to a BlogCategoryViewAdapter.
 */
public class BlogCategoryListAdapter extends UpdatableArrayAdapter<BlogCategory> {

    private BlogCategoryViewAdapter viewAdapter;

    /**
     * Constructor.
     *
     * @param activity is an activity for initialization, cannot be null
     */
    public BlogCategoryListAdapter(Activity activity) {
        this(activity, new ArrayList<BlogCategory>());
    }

    /**
     * Constructor.
     *
     * @param activity is an activity for initialization, cannot be null
     * @param items    is a List of BlogCategory equals to the container of the adapter
     */
    public BlogCategoryListAdapter(Activity activity, List<BlogCategory> items) {
        // The super call takes the application context, while the view adapter receives the
        // activity itself.
        super(activity.getApplicationContext(), R.id.title_text, items);
        viewAdapter = new BlogCategoryViewAdapter(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewAdapter.getView(getItem(position), convertView, parent);
    }
}
