/*
 * Runs forum journeys against the seeded server. Guests and members browse forums, sub-forums, a
 * password-protected forum and paged threads. Threads and replies are posted with a prefix, an
 * attachment and edits. Admin moderates threads, posts and attachments, and a plain user is then
 * refused. The remaining tests cover polls, subscriptions, and global and in-forum search. The
 * static helpers at the end are shared by every test: they open a forum or thread screen and wait
 * for a row count, build rows straight from adapters, click a view and open the Activity it
 * started, and drive the moderate dialog by item index. State carries through each test, so row
 * positions and counts depend on earlier steps, such as a move or a delete.
 */
package com.ixvetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.ForumPostActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ForumPublishFormActivity;
import com.ixvetec.activity.ForumsMainList;
import com.ixvetec.activity.ForumsThreadList;
import com.ixvetec.activity.GlobalSearchOptionsActivity;
import com.ixvetec.activity.GlobalSearchResultsList;
import com.ixvetec.activity.HomeActivity;
import com.ixvetec.activity.Login;
import com.ixvetec.activity.SearchThreadList;
import com.ixvetec.activity.SubscribedListActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of issues 10, 16 and 21 through the forum screens: browse, post, polls, moderate and report, subscriptions, search. */
public class ForumJobsTest extends JobsTestSupport {

	@Test
	public void browseForumsSubforumsPasswordForumThreadPagesAndPost() {
		configureForum();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// The guest button starts the next screen from Login; opening it completes the guest entry
		// before the forum list is built.
		click(viewWithText(login, R.string.guest_button));
		open(waitForStarted(login));
		ForumsMainList guestList = Robolectric.buildActivity(ForumsMainList.class).setup().get();
		ListView guestForums = guestList.getListView();
		// Three adapter items; rows 0 and 1 are the General and Staff room forums.
		waitUntil(() -> guestForums.getAdapter().getCount() == 3);
		assertEquals("General", rowText(guestForums, 0, R.id.title_text));
		assertEquals("Staff room", rowText(guestForums, 1, R.id.title_text));

		// a password-protected forum asks a guest for its password until the right one is given
		ForumsThreadList staff = openRow(guestList, guestForums, 1);
		waitUntil(() -> staff.getString(R.string.forumpasswordmissing_error_message).equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password brings a second toast and leaves an input dialog showing for the next
		// answer.
		answer("wrong");
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		answer("staff");
		// After the right password the forum lists two items, row 1 being a thread.
		waitUntil(() -> staff.getListView().getAdapter().getCount() == 2);
		assertEquals("Staff meeting notes", rowText(staff.getListView(), 1, R.id.title_text));

		// a forum shows its sub-forums; a sub-forum shows its threads with their prefixes
		signInThroughLogin("alice", "alice123");
		ForumsMainList main = Robolectric.buildActivity(ForumsMainList.class).setup().get();
		ListView forums = main.getListView();
		waitUntil(() -> forums.getAdapter().getCount() == 3);
		ForumsThreadList general = openRow(main, forums, 0);
		ListView generalRows = general.getListView();
		// Four items in General: row 1 is the header holding the sub-forum views, row 2 is the
		// first thread.
		waitUntil(() -> generalRows.getAdapter().getCount() == 4);
		View header = row(generalRows, 1);
		ViewGroup subforums = (ViewGroup) header.findViewById(R.id.subforums_layout);
		assertEquals(2, subforums.getChildCount());
		assertEquals("Welcome to the forum", rowText(generalRows, 2, R.id.title_text));
		// Sub-forum views take clicks on their own; the second one opens Help desk.
		ForumsThreadList helpDesk = openView(general, subforums.getChildAt(1));
		waitUntil(() -> helpDesk.getListView().getAdapter().getCount() == 2);
		// The thread's prefix is shown in front of its title in the row.
		assertEquals("Question How do I attach a file?", rowText(helpDesk.getListView(), 1, R.id.title_text));

		// signed in, a new thread in the password-protected forum once its password is given
		int toasts = ShadowToast.shownToastCount();
		ForumsThreadList staffRoom = openRow(main, forums, 1);
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		answer("staff");
		waitUntil(() -> staffRoom.getListView().getAdapter().getCount() == 2);
		ForumPublishFormActivity secret = openView(staffRoom, staffRoom.findViewById(R.id.topbar_button));
		type(secret, R.id.publish_title, "Budget");
		type(secret, R.id.publish_body, "The budget for next year.");
		// submit waits for the form to finish, which is the sign that the thread was accepted.
		submit(secret);

		// a thread's posts, page by page; read again, it opens at its first unread post
		ForumPostsList posts = openRow(general, generalRows, 2);
		// The page button reads current / total; ten posts fill page 1.
		waitUntil(() -> "1 / 2".equals(text(posts, R.id.page_button)));
		assertEquals(10, posts.getListView().getAdapter().getCount());
		// Reopened, the thread starts on page 2 at its first unread post, because page 1 was read
		// above.
		ForumsThreadList again = openView(main, row(forums, 0));
		waitUntil(() -> again.getListView().getAdapter().getCount() == 4);
		ForumPostsList unread = openRow(again, again.getListView(), 2);
		waitUntil(() -> "2 / 2".equals(text(unread, R.id.page_button)));
		assertEquals("Found them, thanks!", postText(unread, 0));
		// The previous-page control is found by its text.
		click(viewWithText(unread, R.string.previous_page));
		waitUntil(() -> "1 / 2".equals(text(unread, R.id.page_button)));
		assertEquals("Welcome everybody! Please introduce yourselves here.", postText(unread, 0));

		// a post opens ForumPostActivity
		ForumPostActivity post = openRow(unread, unread.getListView(), 1);
		assertEquals("Hello, I am Alice and I like hiking.", text(post, R.id.post_data_text));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newThreadWithPrefixReplyWithPictureAndEditShowAfterwardsShortTextRefused() throws Exception {
		signInThroughLogin("alice", "alice123");
		Intent forumIntent = new Intent(RuntimeEnvironment.getApplication(), ForumsThreadList.class)
				.putExtra(ForumsThreadList.INTENT_EXTRA_FORUM_ID, "3");
		ForumsThreadList forum = Robolectric.buildActivity(ForumsThreadList.class, forumIntent).setup().get();
		waitUntil(() -> forum.getListView().getAdapter().getCount() == 2);

		ForumPublishFormActivity newThread = openView(forum, forum.findViewById(R.id.topbar_button));
		String tooShort = newThread.getString(R.string.client_postminchars_validation);
		// Submitting an empty form brings the minimum-characters alert.
		click(newThread.findViewById(R.id.publish_submit));
		assertEquals(tooShort, latestAlertMessage());
		type(newThread, R.id.publish_title, "Autumn walks");
		type(newThread, R.id.publish_body, "Hi");
		// The current alert is kept, so the wait requires a new alert rather than the one from the
		// empty submit.
		AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
		click(newThread.findViewById(R.id.publish_submit));
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != empty && tooShort.equals(latestAlertMessage()));
		type(newThread, R.id.publish_body, "Who joins the autumn walk?");
		Spinner prefix = (Spinner) newThread.findViewById(R.id.publish_prefix);
		// The prefix spinner starts at No prefix; item 1 is the prefix that the row later shows as
		// Question.
		assertEquals("No prefix", prefix.getSelectedItem());
		prefix.setSelection(1);
		submit(newThread);
		// The forum started the form for a result; answering RESULT_OK makes it reload to three
		// items, with the new thread in row 1.
		shadowOf(forum).receiveResult(shadowOf(forum).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		waitUntil(() -> forum.getListView().getAdapter().getCount() == 3);
		assertEquals("Question Autumn walks", rowText(forum.getListView(), 1, R.id.title_text));

		// a reply with a picture attached
		click(row(forum.getListView(), 1));
		// A controller is kept so the thread can be cycled through stop, restart and resume to
		// fetch again after the reply and the edit.
		ActivityController<ForumPostsList> thread = Robolectric.buildActivity(ForumPostsList.class,
				shadowOf(forum).getNextStartedActivity()).setup();
		ForumPostsList posts = thread.get();
		waitUntil(() -> posts.getListView().getAdapter().getCount() == 1);
		ForumPublishFormActivity reply = openView(posts, posts.findViewById(R.id.topbar_button));
		type(reply, R.id.publish_body, "I do, with my camera.");
		click(reply.findViewById(R.id.publish_attach));
		// A real 20 by 10 PNG is written, so the grid can later be checked for a bitmap 20 px
		// wide.
		File picture = new File(reply.getCacheDir(), "camera.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The attach button started a picker for a result; the test answers with RESULT_OK and the
		// file's Uri.
		shadowOf(reply).receiveResult(shadowOf(reply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		submit(reply);
		thread.pause().stop().restart().start().resume();
		waitUntil(() -> posts.getListView().getAdapter().getCount() == 2);
		View replyRow = row(posts.getListView(), 1);
		assertEquals("I do, with my camera.", postText(posts, 1));
		GridView grid = (GridView) replyRow.findViewById(R.id.attachments_gridview);
		assertEquals(1, grid.getAdapter().getCount());
		// the picture shown is the one uploaded
		ImageView shown = (ImageView) grid.getAdapter().getView(0, null, grid);
		// The image loads asynchronously; a BitmapDrawable 20 px wide shows that the served
		// picture is the uploaded one.
		waitUntil(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 20);

		// the author edits the reply from the post's screen
		ForumPostActivity post = openView(posts, replyRow);
		ForumPublishFormActivity edit = openView(post, post.findViewById(R.id.edit));
		assertEquals("I do, with my camera.", text(edit, R.id.publish_body));
		type(edit, R.id.publish_body, "I do, with my camera and a map.");
		submit(edit);
		thread.pause().stop().restart().start().resume();
		waitUntil(() -> "I do, with my camera and a map.".equals(postText(posts, 1)));
	}

	@Test
	public void moderatorModeratesThreadsAndPostOthersGetNoPermissionAndReport() {
		// home is kept so the account button can sign admin out later.
		HomeActivity home = signInThroughLogin("admin", "admin123");
		ForumsThreadList general = forum("1", 4);
		ListView rows = general.getListView();
		// Moderate is visible to admin; bob later finds it GONE.
		assertEquals(View.VISIBLE, general.findViewById(R.id.moderate).getVisibility());
		// Action 0 on the thread in row 2 leaves it in place with the lock icon.
		moderate(general, 2, 0);
		assertEquals("Welcome to the forum", rowText(rows, 2, R.id.title_text));
		assertEquals(R.drawable.ic_lock, icon(rows, 2, R.id.indicator2_icon));
		// Action 2 on row 3 brings Spring workshop up to row 2 with the sticky icon.
		moderate(general, 3, 2);
		assertEquals("Spring workshop", rowText(rows, 2, R.id.title_text));
		assertEquals(R.drawable.ic_sticky, icon(rows, 2, R.id.indicator1_icon));
		moderate(general, 2, 4);
		// undelete, unapprove (shown as moderated) and approve again
		moderate(general, 2, 5);
		moderate(general, 2, 7);
		// Action 7 marks the thread with the moderated icon; action 6 then restores the unread
		// icon.
		assertEquals(R.drawable.ic_moderated, icon(rows, 2, R.id.indicator2_icon));
		moderate(general, 2, 6);
		assertEquals(R.drawable.ic_unread, icon(rows, 2, R.id.indicator2_icon));
		// move, to a forum picked from the forum list
		click(general.findViewById(R.id.moderate));
		click(row(rows, 2));
		click(general.findViewById(R.id.moderate));
		AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(actions).clickOnItem(8);
		// The forum picker is a new dialog, so the wait is for the latest dialog to change.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != actions);
		// sub-forums follow their forum
		assertEquals("Help desk", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[2].toString());
		// Item 2 is Help desk; General drops to three rows, and forum 3 then shows the moved
		// thread in row 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitUntil(() -> rows.getAdapter().getCount() == 3);
		assertEquals("Spring workshop", rowText(forum("3", 3).getListView(), 1, R.id.title_text));

		// a post deleted on its screen is undeleted from the thread's moderate mode
		ForumPostsList workshop = thread("2", 2);
		ForumPostActivity count = openRow(workshop, workshop.getListView(), 1);
		// Admin can delete on the post screen; the thread then shows the deleted post's text as
		// post_deleted.
		click(count.findViewById(R.id.delete));
		waitUntil(() -> count.getString(R.string.post_deleted).equals(ShadowToast.getTextOfLatestToast()));
		ForumPostsList back = thread("2", 2);
		assertEquals(back.getString(R.string.post_deleted), rowText(back.getListView(), 1, R.id.post_data_text));
		assertEquals(View.VISIBLE, back.findViewById(R.id.moderate).getVisibility());
		click(back.findViewById(R.id.moderate));
		// moderatePosts expects moderate mode to be on, so Moderate is clicked first; action 1 on
		// row 1 undeletes it, and the row's text becomes empty.
		moderatePosts(back, 1, R.string.redirect_inline_undeletedposts_error_message, 1);
		assertEquals("", rowText(back.getListView(), 1, R.id.post_data_text));
		// two posts unapproved, then approved
		click(back.findViewById(R.id.moderate));
		// Rows 0 and 1 are both checked; action 3 and then action 2 flip isApproved on both Post
		// beans.
		moderatePosts(back, 3, R.string.redirect_inline_unapprovedposts_error_message, 0, 1);
		assertTrue(!post(back, 0).isApproved() && !post(back, 1).isApproved());
		click(back.findViewById(R.id.moderate));
		moderatePosts(back, 2, R.string.redirect_inline_approvedposts_error_code, 0, 1);
		assertTrue(post(back, 0).isApproved() && post(back, 1).isApproved());
		// nothing checked: the server's answer
		click(back.findViewById(R.id.moderate));
		// Moderate twice with nothing checked still opens the action dialog; item 1 then brings
		// the server's no-posts-selected alert.
		click(back.findViewById(R.id.moderate));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitUntil(() -> back.getString(R.string.no_applicable_posts_selected_error_message).equals(latestAlertMessage()));

		// a reply's picture awaiting approval is listed in moderate mode; approved, it is a plain attachment
		ForumPostsList walks = thread("5", 2);
		ListView walkRows = walks.getListView();
		// Before approval the attachment grid is GONE; only moderate mode lists the pending
		// attachment.
		assertEquals(View.GONE, row(walkRows, 1).findViewById(R.id.attachments_gridview).getVisibility());
		click(walks.findViewById(R.id.moderate));
		assertEquals(View.VISIBLE, row(walkRows, 1).findViewById(R.id.post_attach_pending_data).getVisibility());
		assertTrue(rowText(walkRows, 1, R.id.post_attach_pending).startsWith("attachment.png"));
		// Action 4 approves the attachment; afterwards the grid is visible with one item.
		moderatePosts(walks, 4, R.string.redirect_inline_approvedattachments_error_message, 1);
		GridView grid = (GridView) row(walkRows, 1).findViewById(R.id.attachments_gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(1, grid.getAdapter().getCount());

		click(home.findViewById(R.id.account_button));
		// Sign-out's start of Login is taken here, so the next sign-in waits for its own screen.
		assertEquals(Login.class.getName(), waitForStarted(home).getComponent().getClassName());
		// home finishing confirms that sign-out completed before bob signs in.
		waitUntil(home::isFinishing);
		signInThroughLogin("bob", "bob123");
		// bob sees three rows in forum 1, as left after the move.
		ForumsThreadList seen = forum("1", 3);
		assertEquals(View.GONE, seen.findViewById(R.id.moderate).getVisibility());
		ForumPostsList welcome = openRow(seen, seen.getListView(), 2);
		waitUntil(() -> welcome.getListView().getAdapter().getCount() == 10);
		assertEquals(View.GONE, welcome.findViewById(R.id.moderate).getVisibility());
		ForumPublishFormActivity reply = openView(welcome, welcome.findViewById(R.id.topbar_button));
		type(reply, R.id.publish_body, "Can I still reply here?");
		click(reply.findViewById(R.id.publish_submit));
		String noPermission = reply.getString(R.string.nopermission_loggedin_error_message);
		// The server refuses bob's reply and the form shows the no-permission alert.
		waitUntil(() -> noPermission.equals(latestAlertMessage()));

		ForumPostActivity post = openRow(welcome, welcome.getListView(), 2);
		// bob has no delete button on another user's post, but can report it.
		assertEquals(View.GONE, post.findViewById(R.id.delete).getVisibility());
		click(post.findViewById(R.id.report));
		answer("Off topic");
		waitUntil(() -> post.getString(R.string.report_sent).equals(ShadowToast.getTextOfLatestToast()));
		// The notification stored on the server carries the reason typed in the dialog.
		assertEquals("Off topic", server.notifications(1).get(0).optString("reason"));
	}

	@Test
	public void pollVoteOnceSubscribeSeeInSubscribedListAndUnsubscribe() {
		signInThroughLogin("alice", "alice123");
		// before is opened first and kept, so it still offers the vote after the vote cast in
		// workshop.
		ForumPostsList before = thread("2", 2);
		ForumPostsList workshop = thread("2", 2);
		assertEquals("Will you come?", text(workshop, R.id.poll_question));
		ViewGroup options = (ViewGroup) workshop.findViewById(R.id.poll_options);
		// Each option's text includes its vote count; option 2 is Maybe at 0.
		assertEquals("Maybe (votes: 0)", ((TextView) options.getChildAt(2)).getText().toString());
		click(options.getChildAt(2));
		click(workshop.findViewById(R.id.poll_vote));
		waitUntil(() -> "Maybe (votes: 1)".equals(((TextView) options.getChildAt(2)).getText().toString()));
		// After voting, that screen hides its vote button.
		assertEquals(View.GONE, workshop.findViewById(R.id.poll_vote).getVisibility());
		// a second vote, from a screen shown before the first, is refused
		click(((ViewGroup) before.findViewById(R.id.poll_options)).getChildAt(0));
		click(before.findViewById(R.id.poll_vote));
		// The stale screen still takes the click, but the server refuses a second vote.
		waitUntil(() -> before.getString(R.string.nopermission_loggedin_error_message).equals(latestAlertMessage()));

		TextView subscribe = (TextView) workshop.findViewById(R.id.subscribe);
		assertEquals(workshop.getString(R.string.thread_subscribe), subscribe.getText().toString());
		click(subscribe);
		// The same TextView switches its label once the server accepts the subscription.
		waitUntil(() -> workshop.getString(R.string.thread_unsubscribe).equals(subscribe.getText().toString()));

		ForumsMainList main = Robolectric.buildActivity(ForumsMainList.class).setup().get();
		// The forum list's top bar button opens the subscribed list.
		SubscribedListActivity subscriptions = openView(main, main.findViewById(R.id.topbar_button));
		waitUntil(() -> subscriptions.getListView().getAdapter().getCount() == 1);
		assertEquals("Spring workshop", rowText(subscriptions.getListView(), 0, R.id.title_text));

		ForumPostsList opened = openRow(subscriptions, subscriptions.getListView(), 0);
		TextView unsubscribe = (TextView) opened.findViewById(R.id.subscribe);
		waitUntil(() -> opened.getString(R.string.thread_unsubscribe).equals(unsubscribe.getText().toString()));
		click(unsubscribe);
		waitUntil(() -> opened.getString(R.string.thread_subscribe).equals(unsubscribe.getText().toString()));
		SubscribedListActivity empty = openView(main, main.findViewById(R.id.topbar_button));
		// With no subscriptions, the progress bar going INVISIBLE is the sign that loading ended,
		// since no row count can be awaited.
		waitUntil(() -> empty.findViewById(R.id.indeterminate_progress_bar).getVisibility() == View.INVISIBLE);
		assertEquals(0, empty.getListView().getAdapter().getCount());
	}

	@Test
	public void searchThreadsAndPostsOpenResultCommonWordsRefused() {
		signInThroughLogin("alice", "alice123");
		GlobalSearchOptionsActivity search = Robolectric.buildActivity(GlobalSearchOptionsActivity.class).setup().get();
		// A query made only of very common words is refused with an alert, and no results screen
		// is opened.
		type(search, R.id.search_query_edittext, "the and");
		click(button(search, R.string.search_button));
		String common = search.getString(R.string.words_very_common_error_message);
		waitUntil(() -> common.equals(latestAlertMessage()));

		type(search, R.id.search_query_edittext, "walk");
		click(button(search, R.string.search_button));
		// Each accepted search starts a results screen from the options screen.
		GlobalSearchResultsList threads = open(waitForStarted(search));
		waitUntil(() -> threads.getListView().getAdapter().getCount() == 2);
		assertEquals("Favourite walks", rowText(threads.getListView(), 0, R.id.title_text));
		ForumPostsList walks = openRow(threads, threads.getListView(), 0);
		waitUntil(() -> "Favourite walks".equals(text(walks, R.id.title_text)));

		((Spinner) search.findViewById(R.id.search_for_spinner)).setSelection(1);
		type(search, R.id.search_query_edittext, "mountains");
		click(button(search, R.string.search_button));
		GlobalSearchResultsList posts = open(waitForStarted(search));
		waitUntil(() -> posts.getListView().getAdapter().getCount() == 1);
		ForumPostsList welcome = openRow(posts, posts.getListView(), 0);
		waitUntil(() -> "Welcome to the forum".equals(text(welcome, R.id.title_text)));

		ForumsThreadList general = forum("1", 4);
		// In-forum search opens SearchThreadList, which then asks for the query in an input
		// dialog.
		SearchThreadList inForum = openView(general, button(general, R.string.search_button));
		answer("workshop");
		waitUntil(() -> inForum.getListView().getAdapter().getCount() == 1);
		assertEquals("Spring workshop", rowText(inForum.getListView(), 0, R.id.title_text));
		ForumPostsList workshop = openRow(inForum, inForum.getListView(), 0);
		waitUntil(() -> "Spring workshop".equals(text(workshop, R.id.title_text)));
	}

	/** A forum's screen, once it shows rows (title, sub-forums, threads). */
	static ForumsThreadList forum(String id, int rows) {
		// Opens the forum screen straight from an Intent with the id extra, skipping the forum
		// list, and waits until the adapter holds exactly rows items.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumsThreadList.class)
				.putExtra(ForumsThreadList.INTENT_EXTRA_FORUM_ID, id);
		ForumsThreadList forum = Robolectric.buildActivity(ForumsThreadList.class, intent).setup().get();
		waitUntil(() -> forum.getListView().getAdapter().getCount() == rows);
		return forum;
	}

	/** A thread's screen, once it shows its posts. */
	static ForumPostsList thread(String id, int posts) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumPostsList.class)
				.putExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID, id);
		// Opens the thread screen straight from an Intent with the id extra and waits until the
		// adapter holds exactly posts items.
		ForumPostsList thread = Robolectric.buildActivity(ForumPostsList.class, intent).setup().get();
		waitUntil(() -> thread.getListView().getAdapter().getCount() == posts);
		return thread;
	}

	/** Moderate, check the thread's row, Moderate again and pick the action; waits for the list to reload. */
	static void moderate(ForumsThreadList forum, int row, int action) {
		ListView rows = forum.getListView();
		// The wait relies on a reload replacing the adapter's item objects, so item 0's identity
		// changes even when the count does not.
		Object before = rows.getAdapter().getItem(0);
		// The first Moderate enters selection mode, the row click checks the thread, and the
		// second Moderate opens the action dialog; the order matters.
		click(forum.findViewById(R.id.moderate));
		click(row(rows, row));
		click(forum.findViewById(R.id.moderate));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		waitUntil(() -> rows.getAdapter().getItem(0) != before);
	}

	/** In moderate mode, check the posts' rows, Moderate and pick the action; waits for its message and the reload. */
	static void moderatePosts(ForumPostsList thread, int action, int done, int... rows) {
		ListView list = thread.getListView();
		// Item 0 is kept for the same reason as in moderate: a reload replaces it.
		Object before = list.getAdapter().getItem(0);
		for (int row : rows) {
			click(row(list, row));
		}
		click(thread.findViewById(R.id.moderate));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		// Both the action's toast and a reloaded item 0 must be seen before returning.
		waitUntil(() -> thread.getString(done).equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getItem(0) != before);
	}

	static com.ixvetec.model.beans.Post post(ForumPostsList thread, int position) {
		// Returns the Post bean at that adapter position, for checks such as isApproved.
		return (com.ixvetec.model.beans.Post) thread.getListView().getAdapter().getItem(position);
	}

	/** The button showing exactly this text (other views may contain it). */
	static View button(Activity activity, int textId) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// findViewsWithText matches views whose text contains the string, ignoring case, so the
		// loop keeps only a Button whose text is exactly equal.
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button && ((Button) view).getText().toString().equals(activity.getString(textId))) {
				return view;
			}
		}
		// No matching button fails the test with the button's text.
		throw new AssertionError("no button " + activity.getString(textId));
	}

	static int icon(ListView list, int position, int id) {
		// getCreatedFromResId gives the drawable resource the icon was loaded from, which is
		// compared with R.drawable ids.
		return shadowOf(((ImageView) row(list, position).findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void submit(Activity form) {
		// Waiting for the form to finish is what tells the caller that the server accepted it.
		click(form.findViewById(R.id.publish_submit));
		waitUntil(form::isFinishing);
	}

	/** Clicks the row (rows handle their own clicks) and opens the screen it starts. */
	static <T extends Activity> T openRow(Activity from, ListView list, int position) {
		return openView(from, row(list, position));
	}

	static <T extends Activity> T openView(Activity from, View view) {
		// The started Intent must be recorded on from, the activity whose view was clicked.
		click(view);
		return open(shadowOf(from).getNextStartedActivity());
	}

	static View row(ListView list, int position) {
		// Each call builds a fresh row from the adapter with no recycled view, so it reflects
		// current adapter data without layout.
		return list.getAdapter().getView(position, null, list);
	}

	static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	static String postText(ForumPostsList posts, int position) {
		// Reads the Post bean's plain message rather than a row view.
		return ((com.ixvetec.model.beans.Post) posts.getListView().getAdapter().getItem(position)).getMessage_plain();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types the answer into the open input dialog and accepts it. */
	static void answer(String text) {
		// Works on the latest dialog; asserting that it is showing catches a dialog that has
		// already closed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((TextView) dialog.findViewById(R.id.et_content)).setText(text);
		click(dialog.findViewById(R.id.btn_accept));
	}
}
