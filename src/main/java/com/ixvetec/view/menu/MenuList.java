/*
 * Builds profile menu entries from two flags into one shared static list.
 */
package com.ixvetec.view.menu;

import com.ixvetec.model.beans.MenuItem;

import java.util.ArrayList;

public class MenuList {

	public static int FRIEND_REQUEST = 1, BAN_USER = 2;

	private static ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

	public static ArrayList<MenuItem> getProfileMenuItem(boolean isCanBeFriend,
			boolean withBanButton) {
		// Every call clears and returns that same list, so a list returned earlier changes too;
		// with both flags false it ends empty.
		menuItems.clear();

		if (isCanBeFriend)
			menuItems.add(new MenuItem(FRIEND_REQUEST, "Add Friend"));

		if (withBanButton)
			menuItems.add(new MenuItem(BAN_USER, "Ban User"));

		return menuItems;
	}
}
