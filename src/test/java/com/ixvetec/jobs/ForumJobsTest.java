package com.ixvetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.ForumPostActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ForumPublishFormActivity;
import com.ixvetec.activity.ForumsMainList;
import com.ixvetec.activity.ForumsThreadList;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of issue 10 through the forum screens: browse, post, moderate and report, subscriptions, search. */
public class ForumJobsTest extends JobsTestSupport {

	@Test
	public void browseForumsSubforumsPasswordForumThreadPagesAndPost() {
		signInThroughLogin("alice", "alice123");
		ForumsMainList main = Robolectric.buildActivity(ForumsMainList.class).setup().get();
		ListView forums = main.getListView();
		waitUntil(() -> forums.getAdapter().getCount() == 3);
		assertEquals("General", rowText(forums, 0, R.id.title_text));
		assertEquals("Staff room", rowText(forums, 1, R.id.title_text));

		// a password-protected forum asks for its password until the right one is given
		ForumsThreadList staff = openRow(main, forums, 1);
		waitUntil(() -> staff.getString(R.string.forumpasswordmissing_error_message).equals(ShadowToast.getTextOfLatestToast()));
		answer("wrong");
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		answer("staff");
		waitUntil(() -> staff.getListView().getAdapter().getCount() == 2);
		assertEquals("Staff meeting notes", rowText(staff.getListView(), 1, R.id.title_text));

		// a forum shows its sub-forums; a sub-forum shows its threads with their prefixes
		ForumsThreadList general = openRow(main, forums, 0);
		ListView generalRows = general.getListView();
		waitUntil(() -> generalRows.getAdapter().getCount() == 4);
		View header = row(generalRows, 1);
		ViewGroup subforums = (ViewGroup) header.findViewById(R.id.subforums_layout);
		assertEquals(2, subforums.getChildCount());
		assertEquals("Welcome to the forum", rowText(generalRows, 2, R.id.title_text));
		ForumsThreadList helpDesk = openView(general, subforums.getChildAt(1));
		waitUntil(() -> helpDesk.getListView().getAdapter().getCount() == 2);
		assertEquals("Question How do I attach a file?", rowText(helpDesk.getListView(), 1, R.id.title_text));

		// a thread's posts, page by page; read again, it opens at its first unread post
		ForumPostsList posts = openRow(general, generalRows, 2);
		waitUntil(() -> "1 / 2".equals(text(posts, R.id.page_button)));
		assertEquals(10, posts.getListView().getAdapter().getCount());
		ForumsThreadList again = openView(main, row(forums, 0));
		waitUntil(() -> again.getListView().getAdapter().getCount() == 4);
		ForumPostsList unread = openRow(again, again.getListView(), 2);
		waitUntil(() -> "2 / 2".equals(text(unread, R.id.page_button)));
		assertEquals("Found them, thanks!", postText(unread, 0));
		click(viewWithText(unread, R.string.previous_page));
		waitUntil(() -> "1 / 2".equals(text(unread, R.id.page_button)));
		assertEquals("Welcome everybody! Please introduce yourselves here.", postText(unread, 0));

		// a post opens ForumPostActivity
		ForumPostActivity post = openRow(unread, unread.getListView(), 1);
		assertEquals("Hello, I am Alice and I like hiking.", text(post, R.id.post_data_text));
	}

	@Test
	public void newThreadReplyWithAttachmentAndEditShowAfterwardsShortTextRefused() throws Exception {
		signInThroughLogin("alice", "alice123");
		Intent forumIntent = new Intent(RuntimeEnvironment.getApplication(), ForumsThreadList.class)
				.putExtra(ForumsThreadList.INTENT_EXTRA_FORUM_ID, "5");
		ForumsThreadList forum = Robolectric.buildActivity(ForumsThreadList.class, forumIntent).setup().get();
		waitUntil(() -> forum.getListView().getAdapter().getCount() == 2);

		ForumPublishFormActivity newThread = openView(forum, forum.findViewById(R.id.topbar_button));
		String tooShort = newThread.getString(R.string.client_postminchars_validation);
		click(newThread.findViewById(R.id.publish_submit));
		assertEquals(tooShort, latestAlertMessage());
		type(newThread, R.id.publish_title, "Autumn walks");
		type(newThread, R.id.publish_body, "Hi");
		AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
		click(newThread.findViewById(R.id.publish_submit));
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != empty);
		assertEquals(tooShort, latestAlertMessage());
		type(newThread, R.id.publish_body, "Who joins the autumn walk?");
		submit(newThread);
		shadowOf(forum).receiveResult(shadowOf(forum).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		waitUntil(() -> forum.getListView().getAdapter().getCount() == 3);
		assertEquals("Autumn walks", rowText(forum.getListView(), 1, R.id.title_text));

		// a reply with a picture attached
		click(row(forum.getListView(), 1));
		ActivityController<ForumPostsList> thread = Robolectric.buildActivity(ForumPostsList.class,
				shadowOf(forum).getNextStartedActivity()).setup();
		ForumPostsList posts = thread.get();
		waitUntil(() -> posts.getListView().getAdapter().getCount() == 1);
		ForumPublishFormActivity reply = openView(posts, posts.findViewById(R.id.topbar_button));
		type(reply, R.id.publish_body, "I do, with my camera.");
		click(reply.findViewById(R.id.publish_attach));
		File picture = new File(reply.getCacheDir(), "camera.png");
		Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		shadowOf(reply).receiveResult(shadowOf(reply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		submit(reply);
		thread.pause().stop().restart().start().resume();
		waitUntil(() -> posts.getListView().getAdapter().getCount() == 2);
		View replyRow = row(posts.getListView(), 1);
		assertEquals("I do, with my camera.", postText(posts, 1));
		assertEquals(1, ((GridView) replyRow.findViewById(R.id.attachments_gridview)).getAdapter().getCount());

		// the author edits the reply from the post's screen
		ForumPostActivity post = openView(posts, replyRow);
		ForumPublishFormActivity edit = openView(post, post.findViewById(R.id.edit));
		assertEquals("I do, with my camera.", text(edit, R.id.publish_body));
		type(edit, R.id.publish_body, "I do, with my camera and a map.");
		submit(edit);
		thread.pause().stop().restart().start().resume();
		waitUntil(() -> "I do, with my camera and a map.".equals(postText(posts, 1)));
	}

	static void submit(Activity form) {
		click(form.findViewById(R.id.publish_submit));
		waitUntil(form::isFinishing);
	}

	/** Clicks the row (rows handle their own clicks) and opens the screen it starts. */
	static <T extends Activity> T openRow(Activity from, ListView list, int position) {
		return openView(from, row(list, position));
	}

	static <T extends Activity> T openView(Activity from, View view) {
		click(view);
		return open(shadowOf(from).getNextStartedActivity());
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	static String postText(ForumPostsList posts, int position) {
		return ((com.ixvetec.model.beans.Post) posts.getListView().getAdapter().getItem(position)).getMessage_plain();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types the answer into the open input dialog and accepts it. */
	static void answer(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((TextView) dialog.findViewById(R.id.et_content)).setText(text);
		click(dialog.findViewById(R.id.btn_accept));
	}
}
