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
import com.ixvetec.activity.SubCommenPublishFormActivity;
import com.ixvetec.activity.SubCommentList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 16: a post's comments -> add one (an empty one refused) -> open it -> edit, report and delete it; an article's comment likewise. */
public class CommentsJobTest extends JobsTestSupport {

	@Test
	public void postCommentsAddOpenAndEdit() {
		signInThroughLogin("alice", "alice123");
		Intent toThread = new Intent(RuntimeEnvironment.getApplication(), ForumPostsList.class).putExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID, "1");
		ForumPostsList thread = open(toThread);
		ListView posts = thread.getListView();
		waitUntil(() -> posts.getChildCount() > 0);
		TextView count = (TextView) posts.getChildAt(0).findViewById(R.id.count_text);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("1", count.getText().toString());
		click(count);
		Intent toComments = shadowOf(thread).getNextStartedActivity();
		assertEquals(SubCommentList.class.getName(), toComments.getComponent().getClassName());
		ActivityController<SubCommentList> commentsController = Robolectric.buildActivity(SubCommentList.class, toComments).setup();
		SubCommentList comments = commentsController.get();
		waitUntil(() -> comments.listView.getCount() == 1);
		assertEquals("I agree with this post.", text(comments.listView.getChildAt(0), R.id.comment_text));

		click(comments.imageViewAddComment);
		SubCommenPublishFormActivity form = open(shadowOf(comments).getNextStartedActivity());
		type(form, R.id.publish_body, "  ");
		click(form.findViewById(R.id.publish_submit));
		waitUntil(() -> !form.findViewById(R.id.indeterminate_progress_bar).isShown());
		assertFalse(form.isFinishing());
		type(form, R.id.publish_body, "Me too, a fine post.");
		click(form.findViewById(R.id.publish_submit));
		waitUntil(form::isFinishing);
		commentsController.pause().resume();
		waitUntil(() -> comments.listView.getCount() == 2);
		assertEquals("Me too, a fine post.", text(comments.listView.getChildAt(1), R.id.comment_text));

		click(comments.listView.getChildAt(1));
		Intent toComment = shadowOf(comments).getNextStartedActivity();
		ActivityController<CommentActivity> commentController = Robolectric.buildActivity(CommentActivity.class, toComment).setup();
		CommentActivity comment = commentController.get();
		assertEquals("alice", ((TextView) comment.findViewById(R.id.username_text)).getText().toString());
		assertEquals("Me too, a fine post.", text(comment.findViewById(R.id.content_panel), R.id.content_message));
		click(comment.findViewById(R.id.edit));
		Intent toEdit = shadowOf(comment).getNextStartedActivity();
		SubCommenPublishFormActivity edit = open(toEdit);
		assertEquals("Me too, a fine post.", ((TextView) edit.findViewById(R.id.publish_body)).getText().toString());
		type(edit, R.id.publish_body, "Me too, an edited post.");
		click(edit.findViewById(R.id.publish_submit));
		waitUntil(edit::isFinishing);
		shadowOf(comment).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("Me too, an edited post.", text(comment.findViewById(R.id.content_panel), R.id.content_message));
		commentsController.pause().resume();
		waitUntil(() -> comments.listView.getCount() == 2 && "Me too, an edited post.".equals(text(comments.listView.getChildAt(1), R.id.comment_text)));
		reportAndDelete(comment);
		commentsController.pause().resume();
		waitUntil(() -> comments.listView.getCount() == 1);
	}

	/** An article's comment: its writer edits, reports and deletes it from CommentActivity. */
	@Test
	public void articleCommentEditReportAndDeleteByItsWriter() {
		signInThroughLogin("alice", "alice123");
		Intent toArticle = new Intent(RuntimeEnvironment.getApplication(), CmsActivity.class).setAction(CmsActivity.SHOW_CMS_ACTION)
				.putExtra(CmsActivity.INTENT_EXTRA_CONTENT_ID, "101");
		CmsActivity article = open(toArticle);
		waitUntil(() -> article.findViewById(R.id.comments_button).isEnabled());
		click(article.findViewById(R.id.comments_button));
		CmsCommentsList comments = open(shadowOf(article).getNextStartedActivity());
		waitUntil(() -> comments.getListView().getChildCount() == 2);
		click(comments.getListView().getChildAt(0));
		CommentActivity comment = open(shadowOf(comments).getNextStartedActivity());
		assertEquals("Glad to be here!", text(comment.findViewById(R.id.content_panel), R.id.content_message));
		assertTrue(comment.findViewById(R.id.edit).isShown() && comment.findViewById(R.id.delete).isShown());

		click(comment.findViewById(R.id.edit));
		SubCommenPublishFormActivity edit = open(shadowOf(comment).getNextStartedActivity());
		type(edit, R.id.publish_body, "Glad to be here, thanks!");
		click(edit.findViewById(R.id.publish_submit));
		waitUntil(edit::isFinishing);
		reportAndDelete(comment);
		click(article.findViewById(R.id.comments_button));
		CmsCommentsList after = open(shadowOf(article).getNextStartedActivity());
		waitUntil(() -> after.getListView().getChildCount() == 1);
		assertEquals("Thanks for the welcome.", text(after.getListView().getChildAt(0), R.id.comment_text));
	}

	/** Reports the comment (the report is sent) and deletes it (the screen closes). */
	private static void reportAndDelete(CommentActivity comment) {
		click(comment.findViewById(R.id.report));
		Dialog reason = ShadowDialog.getLatestDialog();
		((TextView) reason.findViewById(R.id.et_content)).setText("Off topic");
		click(reason.findViewById(R.id.btn_accept));
		waitUntil(() -> "Report success".equals(ShadowToast.getTextOfLatestToast()));
		click(comment.findViewById(R.id.delete));
		waitUntil(comment::isFinishing);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
