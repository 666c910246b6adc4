package com.ixvetec.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixvetec.R;

import java.util.List;

/**
 * Spinner adapter showing each item's toString() in the app's spinner row.
 */
public class SpinnerSimpleAdapter<T> extends ArrayAdapter<T> {

    public SpinnerSimpleAdapter(Context context, List<T> items) {
        // With no text view id, ArrayAdapter needs the root of register_spinner_item to be a
        // TextView.
        super(context, R.layout.register_spinner_item, items);
    }
}
