/*
 * Shows a dialog without a title that lists the profile actions chosen by two flags in MenuList. A
 * tap closes the dialog and passes the chosen item on to the caller's listener.
 */
package com.ixvetec.view.menu;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ListView;

import com.ixvetec.R;
import com.ixvetec.model.beans.MenuItem;
import com.ixvetec.view.DialogMenuAdapter;

public class MenuHelper {

	public static void buildProfileMenu(Context context, boolean isCanBeFriend,
			boolean withBanUser, final MenuItem.OnMenuItemClickListener listener) {
		final Dialog dialogMenu = new Dialog(context);
		// This must come before setContentView, because Android rejects window features requested
		// after content is added.
		dialogMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMenu.setContentView(R.layout.dialog_menu);

		ListView menuList = (ListView) dialogMenu.findViewById(R.id.lv_menu);
		menuList.setAdapter(new DialogMenuAdapter(context,
				MenuList.getProfileMenuItem(isCanBeFriend, withBanUser))
				.withListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public void onClick(MenuItem menuItem) {
						// Closes the dialog before running the caller's listener, so it never
						// stays open behind whatever that listener starts.
						dialogMenu.dismiss();
						listener.onClick(menuItem);
					}
				}));

		dialogMenu.show();
	}

}
