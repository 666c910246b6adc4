/*
 * Drives one blog session for a signed-in user through real tab activities; the Config shadows let
 * BlogsTab host its child lists, which the test reads by tag from the local activity manager. It
 * goes from the recent and categories lists into an entry, its attachment grid and its comments,
 * posts a comment, then writes an entry with an attached file and edits it. Each hop takes the
 * Intent the previous activity recorded as started and opens it. Steps must keep their order,
 * because later row counts include the comment and the entry created earlier.
 */
package com.ixvetec.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.BaseListActivity;
import com.ixvetec.activity.BlogActivity;
import com.ixvetec.activity.BlogCommentsList;
import com.ixvetec.activity.BlogEditEntryFormActivity;
import com.ixvetec.activity.BlogEntriesList;
import com.ixvetec.activity.BlogsTab;
import com.ixvetec.activity.CommentPublishFormActivity;
import com.ixvetec.model.beans.Attachment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 14: BlogsTab's entries and categories -> an entry -> its comments and a new one -> write (with a picture) and edit an entry. */
@Config(shadows = {RealTabs.TabActivityShadow.class, RealTabs.TabHostShadow.class, RealTabs.TabSpecShadow.class,
		RealTabs.EmbeddedActivities.class})
public class BlogsJobTest extends JobsTestSupport {

	@Test
	public void browseCommentWriteAndEdit() throws Exception {
		signInThroughLogin("alice", "alice123");
		// setup() runs create, start and resume, so the embedded tab activities exist before they
		// are looked up by tag.
		ActivityController<BlogsTab> tabController = Robolectric.buildActivity(BlogsTab.class).setup();
		BlogsTab tab = tabController.get();
		BlogEntriesList recent = (BlogEntriesList) tab.getLocalActivityManager().getActivity("recent");
		ListView recentRows = recent.getListView();
		// The rows fill after a server load, so the count is awaited before row 1 is read.
		waitUntil(() -> recentRows.getChildCount() == 3);
		assertEquals("Bread at home", text(recentRows.getChildAt(1), R.id.title_text));

		waitUntil(() -> tab.getTabWidget().getTabCount() == 4); // the categories tab comes once categories load
		tab.getTabHost().setCurrentTabByTag("categories");
		BaseListActivity categories = (BaseListActivity) tab.getLocalActivityManager().getActivity("categories");
		waitUntil(() -> categories.getListView().getChildCount() == 2);
		// performItemClick goes through the list's item click listener, rather than clicking a
		// child view; item 0 is the category whose list then has two rows.
		shadowOf(categories.getListView()).performItemClick(0);
		BlogEntriesList travel = open(shadowOf(categories).getNextStartedActivity());
		waitUntil(() -> travel.getListView().getChildCount() == 2);
		assertEquals("A week in the mountains", text(travel.getListView().getChildAt(1), R.id.title_text));
		click(travel.getListView().getChildAt(1));

		BlogActivity entry = open(shadowOf(travel).getNextStartedActivity());
		// The title view is filled only once the entry has loaded, so an empty title means it is
		// still loading.
		waitUntil(() -> text(entry.getWindow().getDecorView(), R.id.post_title_text).length() > 0);
		assertEquals("A week in the mountains", text(entry.getWindow().getDecorView(), R.id.post_title_text));
		View attachments = entry.findViewById(R.id.content_attachments);
		assertEquals(View.VISIBLE, entry.findViewById(R.id.has_attach).getVisibility());
		// The attachment grid shows only after the indicator is tapped; the seeded entry has one
		// attachment.
		click(entry.findViewById(R.id.has_attach));
		assertEquals(View.VISIBLE, attachments.getVisibility());
		assertEquals(1, ((GridView) attachments).getAdapter().getCount());
		click(entry.findViewById(R.id.comments_button));
		// The comments list is built through a controller, not open(), so the same instance can be
		// paused and resumed later to reload.
		ActivityController<BlogCommentsList> commentsController = Robolectric.buildActivity(BlogCommentsList.class, shadowOf(entry).getNextStartedActivity());
		BlogCommentsList comments = commentsController.setup().get();
		ListView commentRows = comments.getListView();
		// A row can exist before its comment_text view does, so both are checked before text()
		// reads it.
		waitUntil(() -> commentRows.getChildCount() >= 1 && commentRows.getChildAt(0).findViewById(R.id.comment_text) != null);
		assertEquals("Lovely pictures!", text(commentRows.getChildAt(0), R.id.comment_text));
		// The top bar button becomes visible only once the list is ready; tapping it earlier would
		// start nothing.
		waitUntil(() -> comments.findViewById(R.id.topbar_button).getVisibility() == View.VISIBLE);
		click(comments.findViewById(R.id.topbar_button));
		CommentPublishFormActivity comment = open(shadowOf(comments).getNextStartedActivity());
		type(comment, R.id.publish_body, "I want to go there too.");
		click(comment.findViewById(R.id.publish_submit));
		waitUntil(comment::isFinishing);
		// Pausing and resuming makes the list fetch again; the new comment appears last, as row 1.
		commentsController.pause().resume();
		waitUntil(() -> commentRows.getChildCount() == 2 && commentRows.getChildAt(1).findViewById(R.id.comment_text) != null);
		assertEquals("I want to go there too.", text(commentRows.getChildAt(1), R.id.comment_text));

		// Write an entry with a picture from the list ("My blog", shown before, shows it too), then edit it from its page.
		tab.getTabHost().setCurrentTabByTag("myBlog");
		ListView myRows = ((BlogEntriesList) tab.getLocalActivityManager().getActivity("myBlog")).getListView();
		// Two rows here is the baseline that the later count of three is checked against.
		waitUntil(() -> myRows.getChildCount() == 2);
		tab.getTabHost().setCurrentTabByTag("recent");
		// The button is pressed on the recent tab, so the form's start is recorded on the recent
		// activity, not on the tab.
		click(topBarButton(tab));
		BlogEditEntryFormActivity form = open(shadowOf(recent).getNextStartedActivity());
		type(form, R.id.publish_title, "Lake walk");
		type(form, R.id.publish_body, "Two hours around the lake.");
		click(form.findViewById(R.id.publish_attach));
		// These exact bytes are written to a cache file and later compared with what the server
		// serves for the attachment, so both places must use the same array.
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 7};
		File picture = Files.write(new File(form.getCacheDir(), "lake.png").toPath(), png).toFile();
		// The attach button starts a picker for a result; the test answers that request with
		// RESULT_OK and a file Uri.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		click(form.findViewById(R.id.publish_submit));
		waitUntil(form::isFinishing);
		// Pausing and resuming the whole tab makes the visible child list reload; the new entry is
		// expected at the top, with four items.
		tabController.pause().resume();
		waitUntil(() -> recentRows.getCount() == 4 && "Lake walk".equals(text(recentRows.getChildAt(0), R.id.title_text)));
		tab.getTabHost().setCurrentTabByTag("myBlog");
		// myBlog is now current, so another pause and resume reloads that list too.
		tabController.pause().resume();
		waitUntil(() -> myRows.getCount() == 3 && "Lake walk".equals(text(myRows.getChildAt(0), R.id.title_text)));
		click(recentRows.getChildAt(0));
		BlogActivity own = open(shadowOf(recent).getNextStartedActivity());
		waitUntil(() -> own.findViewById(R.id.edit_button).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, own.findViewById(R.id.has_attach).getVisibility());
		Attachment attached = (Attachment) ((GridView) own.findViewById(R.id.content_attachments)).getAdapter().getItem(0);
		// Fetches the attachment URL directly; the served bytes must equal the uploaded array.
		try (InputStream served = new URL(attached.getUrl()).openStream()) {
			assertArrayEquals(png, served.readAllBytes());
		}
		click(own.findViewById(R.id.edit_button));
		// The edit Intent is kept, so the editor's result can be delivered back as the answer to
		// this exact request.
		Intent toEdit = shadowOf(own).getNextStartedActivity();
		BlogEditEntryFormActivity edit = open(toEdit);
		assertEquals("Two hours around the lake.", text(edit.getWindow().getDecorView(), R.id.publish_body));
		type(edit, R.id.publish_body, "Three hours around the lake.");
		click(edit.findViewById(R.id.publish_submit));
		waitUntil(edit::isFinishing);
		// The finished editor's result code and Intent are handed to own by hand; own then shows
		// the edited body.
		shadowOf(own).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitUntil(() -> text(own.findViewById(R.id.content_panel), R.id.content_message).startsWith("Three hours"));
	}

	// Reads the text of the TextView with this id under parent; a missing view fails with an
	// exception.
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
