/*
 * Lists comments, delegating each row to a CommentItemViewAdapter that receives the avatar
 * download listener. The two-argument constructor starts with an empty list.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends UpdatableArrayAdapter<Comment> {

    private CommentItemViewAdapter viewAdapter;

    public CommentListAdapter(Activity activity, DownloadImageListener downloadImageListener) {
        this(activity, downloadImageListener, new ArrayList<>());
    }

    public CommentListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener, List<Comment> items) {
        // The base adapter gets the application context, while the row adapter keeps the activity
        // itself.
        super(activity.getApplicationContext(), R.id.title_text, items);
        viewAdapter = new CommentItemViewAdapter(activity, avatarDownloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment comment = getItem(position);
        return viewAdapter.getView(comment, convertView, parent);
    }
}
