package com.ixvetec.activity;

import android.app.Activity;

/**
 * The signed-in user's own profile: ProfileTab without a user id, marked as its main menu entry.
 */
public class MyProfileTab extends ProfileTab {

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		// Returns its own class rather than ProfileTab, so the menu marks this entry.
		return MyProfileTab.class;
	}
}
