/*
 * Builds a list dialog whose rows each show an icon and a colored title, and maps a row click back
 * to a menu id the caller chose. Callers add items in display order, optionally set a listener,
 * then call createMenu. The items list is shared by the adapter that draws the rows and by the
 * click handler that looks up the id, so a row's position and its index in the list are the same
 * number.
 */
package com.ixvetec.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog menu whose items show an icon and a title; a click reports the item's menu id.
 */
public class IconContextMenu {

	/**
	 * Receives the menu id of the clicked item.
	 */
	public interface IconContextMenuOnClickListener {
		void onClick(int menuId);
	}

	/**
	 * Opaque black, with alpha 0xff, used for any item added without an explicit text color.
	 */
	private static final int DEFAULT_TEXT_COLOR = 0xff000000;

	private final Activity parentActivity;
	/**
	 * Display order is insertion order, and the position the dialog reports is an index into this
	 * list.
	 */
	private final List<IconContextMenuItem> items = new ArrayList<IconContextMenuItem>();
	/**
	 * May stay null, in which case a click reports nothing to the caller.
	 */
	private IconContextMenuOnClickListener clickHandler;

	public IconContextMenu(Activity parentActivity) {
		this.parentActivity = parentActivity;
	}

	public void addItem(Resources res, int titleResourceId, int iconResourceId, int menuId) {
		// The string resource is resolved here, so the item keeps the text rather than the
		// resource id.
		addItem(res, res.getString(titleResourceId), iconResourceId, menuId);
	}

	/** Adds an item whose title is drawn in the given color. */
	public void addItem(Resources res, int titleResourceId, int iconResourceId, int menuId, int textColor) {
		IconContextMenuItem item = new IconContextMenuItem(res.getString(titleResourceId), iconResourceId, menuId);
		// Only this overload sets a color; the others leave it null, so getView falls back to
		// DEFAULT_TEXT_COLOR.
		item.textColor = textColor;
		items.add(item);
	}

	public void addItem(Resources res, CharSequence title, int iconResourceId, int menuId) {
		items.add(new IconContextMenuItem(title, iconResourceId, menuId));
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		clickHandler = listener;
	}

	/**
	 * Creates the dialog; it closes on a click, then the listener gets the item's menu id.
	 */
	public Dialog createMenu(String menuTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(menuTitle);
		builder.setAdapter(new IconMenuAdapter(), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (clickHandler != null) {
					// which is the row position: a click on the third row gives which = 2 and
					// reports items.get(2).menuId.
					clickHandler.onClick(items.get(which).menuId);
				}
			}
		});
		return builder.create();
	}

	private class IconMenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public IconContextMenuItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The caller's menu id is used as the row id instead of the position.
			return items.get(position).menuId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when there is no recycled view to reuse; a reused view has
			// its icon, text and color all overwritten below.
			if (convertView == null) {
				convertView = parentActivity.getLayoutInflater().inflate(R.layout.icon_context_menu_item, parent, false);
			}
			IconContextMenuItem item = getItem(position);
			((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.iconResourceId);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(item.title);
			// The color is set on every bind, so a recycled row that showed a custom color does
			// not carry it over to an item without one.
			title.setTextColor(item.textColor != null ? item.textColor : DEFAULT_TEXT_COLOR);
			return convertView;
		}
	}

	/**
	 * Title, icon and id are fixed at construction; textColor is boxed so that null can mean no
	 * color was chosen.
	 */
	private static class IconContextMenuItem {
		final CharSequence title;
		final int iconResourceId;
		final int menuId;
		Integer textColor;

		IconContextMenuItem(CharSequence title, int iconResourceId, int menuId) {
			this.title = title;
			this.iconResourceId = iconResourceId;
			this.menuId = menuId;
		}
	}
}
