/*
 * List adapter for sub-comments that hands the building and binding of every row to one
 * SubCommentItemViewAdapter, built from the activity and the avatar listener.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.SubComment;

import java.util.ArrayList;
import java.util.List;

public class SubCommentListAdapter extends UpdatableArrayAdapter<SubComment> {
	
	private SubCommentItemViewAdapter viewAdapter;

	public SubCommentListAdapter(Activity activity, DownloadImageListener downloadImageListener) {
		// Starts from an empty ArrayList.
		this(activity, downloadImageListener, new ArrayList<SubComment>());
	}

	public SubCommentListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener, List<SubComment> items) {
		// The base adapter gets the application context, while the row adapter keeps the activity.
		super(activity.getApplicationContext(), R.id.title_text, items);
		viewAdapter = new SubCommentItemViewAdapter(activity, avatarDownloadImageListener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetches the item at position and lets the row adapter inflate or reuse convertView.
		return viewAdapter.getView(getItem(position), convertView, parent);
	}
}
