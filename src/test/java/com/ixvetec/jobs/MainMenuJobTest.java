/*
 * Presses the menu key on the home screen once per section and checks the dialog that appears. Its
 * row count must match SECTIONS, the first row must read the home label in red and the second must
 * be black, and clicking row i must start SECTIONS[i]. Clicked sections only record their intents
 * and are never built, so the home screen stays current and home stays the marked row on every
 * pass.
 */
package com.ixvetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.AlbumListActivity;
import com.ixvetec.activity.BlogsTab;
import com.ixvetec.activity.CalendarActivity;
import com.ixvetec.activity.CmsTab;
import com.ixvetec.activity.ForumsMainList;
import com.ixvetec.activity.FriendListActivity;
import com.ixvetec.activity.GlobalSearchOptionsActivity;
import com.ixvetec.activity.HomeActivity;
import com.ixvetec.activity.MyProfileTab;
import com.ixvetec.activity.NotificationsListActivity;
import com.ixvetec.activity.PrivateMessagesTab;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 3: the menu key shows MainMenuBuilder's dialog with the current section marked; each entry opens its section. */
public class MainMenuJobTest extends JobsTestSupport {

	/**
	 * The order must match the menu's rows, because row i is clicked and the started activity is
	 * compared with entry i. The length also fixes the expected row count.
	 */
	private static final Class<?>[] SECTIONS = {HomeActivity.class, ForumsMainList.class, CmsTab.class, BlogsTab.class,
			CalendarActivity.class, PrivateMessagesTab.class, NotificationsListActivity.class, MyProfileTab.class,
			FriendListActivity.class, AlbumListActivity.class, GlobalSearchOptionsActivity.class};

	@Test
	public void menuMarksCurrentSectionAndOpensEachSection() {
		HomeActivity home = signInThroughLogin("alice", "alice123");
		for (int i = 0; i < SECTIONS.length; i++) {
			AlertDialog menu = pressMenu(home);
			ListAdapter rows = menu.getListView().getAdapter();
			assertEquals(SECTIONS.length, rows.getCount());
			// Rows are built directly through the adapter with no convert view, so text and colour
			// are read without any layout.
			TextView first = (TextView) rows.getView(0, null, menu.getListView()).findViewById(R.id.title);
			assertEquals(home.getString(R.string.main_menu_home), first.getText().toString());
			// Red marks the current section, which is the home screen on every pass.
			assertEquals(home.getResources().getColor(R.color.red), first.getCurrentTextColor());
			TextView second = (TextView) rows.getView(1, null, menu.getListView()).findViewById(R.id.title);
			// Opaque black is the colour expected for an unmarked row.
			assertEquals(0xff000000, second.getCurrentTextColor());

			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent from its own click.
			shadowOf(menu).clickOnItem(i);
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(SECTIONS[i].getName(), started.getComponent().getClassName());
		}
	}

	/**
	 * Sends a menu key down and then up through the decor view, then takes the latest alert
	 * dialog, which must be the menu that the key opened.
	 */
	private static AlertDialog pressMenu(HomeActivity activity) {
		View window = activity.getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
