package com.ixvetec.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Array adapter whose whole content can be replaced by a new list; subclasses draw the rows.
 * The list given to the constructor is the one the adapter changes.
 */
public class UpdatableArrayAdapter<T> extends ArrayAdapter<T> {

    public UpdatableArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * Replaces the items with data (none when null) and redraws once.
     */
    public void onDataChanged(List<T> data) {
        // Copied first, since data may be the very list this adapter holds.
        List<T> newItems = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        // Off, so that clear and addAll do not each notify; the single call below redraws once.
        setNotifyOnChange(false);
        clear();
        addAll(newItems);
        // In ArrayAdapter this also turns notify-on-change back on for later add or remove calls.
        notifyDataSetChanged();
    }
}
