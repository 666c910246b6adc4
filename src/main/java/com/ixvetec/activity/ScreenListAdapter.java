/*
 * List adapter that keeps its items in the updatable array adapter but hands each row's drawing to
 * a ViewAdapter, giving it the item at that position and the recycled view.
 */
package com.ixvetec.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.view.UpdatableArrayAdapter;
import com.ixvetec.view.ViewAdapter;

import java.util.ArrayList;

/**
 * List adapter whose rows are each drawn by the given ViewAdapter.
 */
class ScreenListAdapter<T> extends UpdatableArrayAdapter<T> {

	private final ViewAdapter<T> viewAdapter;

	ScreenListAdapter(Context context, ViewAdapter<T> viewAdapter) {
		// The application context is passed on rather than the activity. The item list starts
		// empty and is filled later through the UpdatableArrayAdapter.
		super(context.getApplicationContext(), R.id.title_text, new ArrayList<T>());
		this.viewAdapter = viewAdapter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is passed through so the ViewAdapter can reuse the recycled row.
		return viewAdapter.getView(getItem(position), convertView, parent);
	}
}
