/*
 * Drives the home stream end to end against the forum server started by the base class. It signs
 * in through the Login screen, waits for rows, then clicks rows and checks which activity each
 * click starts and with which extras. Filter changes go through chooseType, and each wait after it
 * polls until the first row's title matches the first item of the new type. The second test shows
 * an avatar, stops the server, and then reads the same image back from a disk cache built on the
 * activity's files directory.
 */
package com.ixvetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.BlogActivity;
import com.ixvetec.activity.CmsActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.HomeActivity;
import com.ixvetec.cache.BasicDiskImageCache;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: the stream lists the replacement's items; the filter dialog changes type (photos too) and the list follows; a row opens its item. */
public class HomeJobTest extends JobsTestSupport {

	@Test
	public void streamFiltersByTypeAndRowsOpenThreadBlogAndArticle() {
		HomeActivity home = signInThroughLogin("alice", "alice123");
		ListView list = home.getListView();
		// title() reads a laid-out child view, not the adapter, so the wait needs both the adapter
		// count and the laid-out children.
		waitUntil(() -> list.getCount() > 0 && list.getChildCount() > 0);
		assertEquals("Favourite walks", title(list, 0));
		// clickRow always clicks the first visible child and returns the next intent the home
		// screen started. The thread id is only checked for being present.
		Intent opened = clickRow(home, list);
		assertEquals(ForumPostsList.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getStringExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID) != null);

		// Rows of the type list: all, forums, blogs, articles, photos.
		chooseType(home, 2);
		// Row 2 of the type list is blogs. The previous list already has children, so the wait
		// keys on the first title changing rather than on the child count.
		waitUntil(() -> list.getChildCount() > 0 && title(list, 0).equals("A week in the mountains"));
		opened = clickRow(home, list);
		assertEquals(BlogActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("201", opened.getStringExtra(BlogActivity.INTENT_EXTRA_BLOG_ID));

		// Row 3 is articles, and the first article is expected to carry content id 101.
		chooseType(home, 3);
		waitUntil(() -> list.getChildCount() > 0 && title(list, 0).equals("Welcome to the forum"));
		opened = clickRow(home, list);
		assertEquals(CmsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("101", opened.getStringExtra(CmsActivity.INTENT_EXTRA_CONTENT_ID));

		// Row 4 is photos. No row is clicked here; only the byline of the first row is checked for
		// the poster's name.
		chooseType(home, 4);
		waitUntil(() -> list.getChildCount() > 0 && title(list, 0).equals("The lake"));
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.by_username_and_date_text)).getText().toString().contains("alice"));
	}

	/** Job 5: a row's avatar comes through ImageCache from the replacement and is kept in the disk cache the app reads. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listAvatarComesFromTheReplacementAndIsKeptOnDisk() {
		// The method runs under Robolectric's native graphics mode. The wait needs the avatar
		// ImageView to hold a BitmapDrawable, because avatar() returns null otherwise.
		HomeActivity home = signInThroughLogin("alice", "alice123");
		ListView list = home.getListView();
		waitUntil(() -> list.getChildCount() > 0 && avatar(list) != null);
		// The bitmap shown in the first row is expected to be 48 pixels wide.
		assertEquals(48, avatar(list).getWidth());

		// The download URL is read from the tag that the avatar view keeps under
		// image_view_download_image. It must point at the test server, so the disk entry read
		// below is known to come from it.
		String url = (String) list.getChildAt(0).findViewById(R.id.avatar).getTag(R.id.image_view_download_image);
		assertTrue(url.startsWith(server.getUrl()));
		// With the server stopped, the reads that follow can only be answered from disk.
		server.stop();
		// A new cache on the same files directory reads what the app wrote. enable() must succeed
		// before getImage is used, and the wait polls until the entry can be read.
		BasicDiskImageCache disk = new BasicDiskImageCache(home, home.getFilesDir().getAbsolutePath());
		assertTrue(disk.enable());
		waitUntil(() -> disk.getImage(url) != null);
		assertEquals(48, disk.getImage(url).getWidth());
	}

	/**
	 * Returns null when the avatar view has no drawable or a drawable that is not a
	 * BitmapDrawable, so waitUntil keeps polling.
	 */
	private static Bitmap avatar(ListView list) {
		Drawable shown = ((ImageView) list.getChildAt(0).findViewById(R.id.avatar)).getDrawable();
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
	}

	/** Opens the filter dialog from the title, picks popular and the type row, and confirms. */
	private static void chooseType(HomeActivity home, int row) {
		// The dialog is taken as the latest one shown, so it must be the one this title click
		// opened. The type row is clicked in the dialog's android.R.id.list after popular is
		// pressed, then confirmed with OK.
		click(home.findViewById(R.id.title_text));
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog.findViewById(R.id.button_popular));
		ListView types = (ListView) dialog.findViewById(android.R.id.list);
		shadowOf(types).performItemClick(row);
		click(dialog.findViewById(R.id.ok_button));
	}

	/**
	 * Reads a laid-out child, so row indexes only the visible rows. It throws if that row is not
	 * laid out.
	 */
	private static String title(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.title_text)).getText().toString();
	}

	/**
	 * Always clicks the first visible row. click idles the main looper before waitForStarted polls
	 * for the intent.
	 */
	private static Intent clickRow(HomeActivity home, ListView list) {
		click(list.getChildAt(0));
		return waitForStarted(home);
	}
}
