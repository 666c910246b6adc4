/*
 * Binds a list of MenuItem objects to single TextView rows inflated from dialog_menu_item, reusing
 * recycled rows. Item ids come from each MenuItem's own id. The click listener is optional and set
 * through withListener, which returns the adapter for chaining; each tap passes that row's item to
 * it.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.MenuItem;

import java.util.List;

/**
 * Rows of a dialog menu, one title each; a tap on a row is passed to the listener.
 */
public class DialogMenuAdapter extends BaseAdapter {

    private final Context context;
    private final List<MenuItem> menuItems;
    /**
     * Not final because withListener sets it after construction. It is read at click time, so a
     * listener set later still applies to rows already bound.
     */
    private MenuItem.OnMenuItemClickListener listener;

    public DialogMenuAdapter(Context context, List<MenuItem> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
    }

    public DialogMenuAdapter withListener(MenuItem.OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(context).inflate(R.layout.dialog_menu_item, parent, false);
        }
        final MenuItem menuItem = getItem(position);
        row.setText(menuItem.getTitle());
        // Replaced on each bind so a recycled row reports the item it shows now.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(menuItem);
                }
            }
        });
        return row;
    }
}
