/*
 * Exercises comment screens against the seeded server: a forum post's comments, an article's
 * comments, and the moderator's notification lists that lead to flagged comments. Lists are opened
 * through ActivityControllers so they can be paused and resumed to reload after a form or
 * CommentActivity finishes. Each editor's result is handed back to CommentActivity by hand. The
 * shared reportAndDelete step reports through a reason dialog and waits for the success toast,
 * then deletes, which closes the comment screen. Steps within a test depend on earlier ones,
 * because counts include comments added or removed before.
 */
package com.ixvetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.CmsActivity;
import com.ixvetec.activity.CmsCommentsList;
import com.ixvetec.activity.CommentActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.HomeActivity;
import com.ixvetec.activity.NotificationsListActivity;
import com.ixvetec.activity.NotificationsSubList;
import com.ixvetec.activity.SubCommenPublishFormActivity;
import com.ixvetec.activity.SubCommentList;
import com.ixvetec.server.requests.apimethods.ReportSendEmailServerRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 16: a post's comments -> add one (an empty one refused) -> open it -> edit, report and delete it; an article's
 * comment likewise, the list showing the edit and the deletion; flagged article and blog comments opened by a moderator.
 */
public class CommentsJobTest extends JobsTestSupport {

	@Test
	public void postCommentsAddOpenAndEdit() {
		signInThroughLogin("alice", "alice123");
		Intent toThread = new Intent(RuntimeEnvironment.getApplication(), ForumPostsList.class).putExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID, "1");
		ForumPostsList thread = open(toThread);
		ListView posts = thread.getListView();
		waitUntil(() -> posts.getChildCount() > 0);
		// The first post row carries a comment count; tapping that count is what opens the
		// comments list.
		TextView count = (TextView) posts.getChildAt(0).findViewById(R.id.count_text);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("1", count.getText().toString());
		click(count);
		Intent toComments = shadowOf(thread).getNextStartedActivity();
		assertEquals(SubCommentList.class.getName(), toComments.getComponent().getClassName());
		// A controller keeps the list alive, so it can later be paused and resumed to fetch again.
		ActivityController<SubCommentList> commentsController = Robolectric.buildActivity(SubCommentList.class, toComments).setup();
		SubCommentList comments = commentsController.get();
		// listView and imageViewAddComment are read as fields of SubCommentList, not looked up by
		// id.
		waitUntil(() -> comments.listView.getCount() == 1);
		assertEquals("I agree with this post.", text(comments.listView.getChildAt(0), R.id.comment_text));

		click(comments.imageViewAddComment);
		SubCommenPublishFormActivity form = open(shadowOf(comments).getNextStartedActivity());
		// A whitespace-only body must be refused: once the progress bar hides, the form is still
		// open.
		type(form, R.id.publish_body, "  ");
		click(form.findViewById(R.id.publish_submit));
		waitUntil(() -> !form.findViewById(R.id.indeterminate_progress_bar).isShown());
		assertFalse(form.isFinishing());
		type(form, R.id.publish_body, "Me too, a fine post.");
		click(form.findViewById(R.id.publish_submit));
		waitUntil(form::isFinishing);
		// Resuming makes the list fetch again; the new comment is appended as the second row.
		commentsController.pause().resume();
		waitUntil(() -> comments.listView.getCount() == 2);
		assertEquals("Me too, a fine post.", text(comments.listView.getChildAt(1), R.id.comment_text));

		click(comments.listView.getChildAt(1));
		Intent toComment = shadowOf(comments).getNextStartedActivity();
		// A controller keeps this CommentActivity alive so it can take the edit result later.
		ActivityController<CommentActivity> commentController = Robolectric.buildActivity(CommentActivity.class, toComment).setup();
		CommentActivity comment = commentController.get();
		// The comment's writer is alice, who is signed in, so edit and delete are reachable.
		assertEquals("alice", ((TextView) comment.findViewById(R.id.username_text)).getText().toString());
		assertEquals("Me too, a fine post.", text(comment.findViewById(R.id.content_panel), R.id.content_message));
		click(comment.findViewById(R.id.edit));
		Intent toEdit = shadowOf(comment).getNextStartedActivity();
		SubCommenPublishFormActivity edit = open(toEdit);
		assertEquals("Me too, a fine post.", ((TextView) edit.findViewById(R.id.publish_body)).getText().toString());
		type(edit, R.id.publish_body, "Me too, an edited post.");
		click(edit.findViewById(R.id.publish_submit));
		waitUntil(edit::isFinishing);
		// The form's result is delivered by hand to the request that started it; CommentActivity
		// shows the edited body at once, before any list reload.
		shadowOf(comment).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("Me too, an edited post.", text(comment.findViewById(R.id.content_panel), R.id.content_message));
		commentsController.pause().resume();
		// The reloaded list must keep two rows and show the edited text in row 1.
		waitUntil(() -> comments.listView.getCount() == 2 && "Me too, an edited post.".equals(text(comments.listView.getChildAt(1), R.id.comment_text)));
		// After the deletion, resuming the list drops it back to one comment.
		reportAndDelete(comment);
		commentsController.pause().resume();
		waitUntil(() -> comments.listView.getCount() == 1);
	}

	/** An article's comment: its writer edits, reports and deletes it from CommentActivity. */
	@Test
	public void articleCommentEditReportAndDeleteByItsWriter() {
		signInThroughLogin("alice", "alice123");
		// SHOW_CMS_ACTION together with the content id opens this article directly.
		Intent toArticle = new Intent(RuntimeEnvironment.getApplication(), CmsActivity.class).setAction(CmsActivity.SHOW_CMS_ACTION)
				.putExtra(CmsActivity.INTENT_EXTRA_CONTENT_ID, "101");
		CmsActivity article = open(toArticle);
		// The comments button is enabled only once the article has loaded.
		waitUntil(() -> article.findViewById(R.id.comments_button).isEnabled());
		click(article.findViewById(R.id.comments_button));
		ActivityController<CmsCommentsList> listController = Robolectric.buildActivity(CmsCommentsList.class,
				shadowOf(article).getNextStartedActivity()).setup();
		ListView comments = listController.get().getListView();
		// Two seeded comments; the first is alice's, so its edit and delete are shown.
		waitUntil(() -> comments.getChildCount() == 2);
		click(comments.getChildAt(0));
		CommentActivity comment = open(shadowOf(listController.get()).getNextStartedActivity());
		assertEquals("Glad to be here!", text(comment.findViewById(R.id.content_panel), R.id.content_message));
		assertTrue(comment.findViewById(R.id.edit).isShown() && comment.findViewById(R.id.delete).isShown());

		click(comment.findViewById(R.id.edit));
		Intent toEdit = shadowOf(comment).getNextStartedActivity();
		SubCommenPublishFormActivity edit = open(toEdit);
		// The new body contains a newline, which must come back unchanged both on CommentActivity
		// and in the list row.
		type(edit, R.id.publish_body, "Glad to be here,\nthanks!");
		click(edit.findViewById(R.id.publish_submit));
		waitUntil(edit::isFinishing);
		shadowOf(comment).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("Glad to be here,\nthanks!", text(comment.findViewById(R.id.content_panel), R.id.content_message));
		listController.pause().resume();
		waitUntil(() -> "Glad to be here,\nthanks!".equals(text(comments.getChildAt(0), R.id.comment_text)));
		reportAndDelete(comment);
		listController.pause().resume();
		waitUntil(() -> comments.getChildCount() == 1);
		// Deleting the first comment leaves the other seeded comment in row 0.
		assertEquals("Thanks for the welcome.", text(comments.getChildAt(0), R.id.comment_text));
	}

	/** bob reports alice's article comment and his own blog comment; admin taps each Flag and lands on that comment. */
	@Test
	public void moderatorOpensFlaggedArticleAndBlogComments() throws Exception {
		HomeActivity home = signInThroughLogin("bob", "bob123");
		// The two reports are sent directly through the server request, without any screen, with
		// the reasons Rude and Spam.
		new ReportSendEmailServerRequest().execute(ReportSendEmailServerRequest.createServerRequestParams("301", "Rude"));
		new ReportSendEmailServerRequest().execute(ReportSendEmailServerRequest.createServerRequestParams("2001", "Spam"));
		// The account button signs bob out; waitForStarted takes Login's start, so the admin
		// sign-in waits for its own screen.
		click(home.findViewById(R.id.account_button));
		waitForStarted(home);
		signInThroughLogin("admin", "admin123");
		NotificationsListActivity kinds = Robolectric.buildActivity(NotificationsListActivity.class).setup().get();
		// Admin sees one notification kind; clicking it opens the flags sub-list.
		waitUntil(() -> kinds.getListAdapter().getCount() == 1);
		shadowOf(kinds.getListView()).performItemClick(0);
		NotificationsSubList flags = open(shadowOf(kinds).getNextStartedActivity());
		ListView bits = flags.getListView();
		// The bits list is shared by every sub-list: wait for these two flags.
		waitUntil(() -> bits.getAdapter().getCount() == 2 && "bob flagged a post in A week in the mountains: Spam"
				.equals(text(bits.getAdapter().getView(1, null, bits), R.id.notification_message)));
		// Expected writer and body for flag rows 0 and 1, in the list's order.
		String[][] expected = {{"alice", "Glad to be here!"}, {"bob", "Lovely pictures!"}};
		for (int i = 0; i < 2; i++) {
			// Each flag row is built from the adapter and clicked; the CommentActivity it starts
			// must show the flagged comment.
			click(bits.getAdapter().getView(i, null, bits));
			CommentActivity comment = open(waitForStarted(flags));
			assertEquals(expected[i][0], ((TextView) comment.findViewById(R.id.username_text)).getText().toString());
			assertEquals(expected[i][1], text(comment.findViewById(R.id.content_panel), R.id.content_message));
		}
	}

	/** Reports the comment (the report is sent) and deletes it (the screen closes). */
	private static void reportAndDelete(CommentActivity comment) {
		// Report opens a dialog with a reason field and an accept button.
		click(comment.findViewById(R.id.report));
		Dialog reason = ShadowDialog.getLatestDialog();
		((TextView) reason.findViewById(R.id.et_content)).setText("Off topic");
		click(reason.findViewById(R.id.btn_accept));
		// Delete is pressed only after the report's success toast, so the report completes before
		// the comment is gone.
		waitUntil(() -> "Report success".equals(ShadowToast.getTextOfLatestToast()));
		click(comment.findViewById(R.id.delete));
		waitUntil(comment::isFinishing);
	}

	/**
	 * Reads the text of the TextView with this id under parent; a missing view fails with an
	 * exception.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
