/*
 * Shows a single forum post, with its title, author and date, and its HTML message, plus the
 * actions on it. The edit button shows only on the signed-in user's own posts; the delete button
 * shows only when the thread allows moderation. Reply and edit hand the post to
 * ForumPublishFormActivity and close this screen. Delete and report call the server, and the inner
 * Listener ends each call with a toast.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.listener.OnSubmitTextInputListener;

import java.util.Collections;

/**
 * One post of a thread (opened from ShowThreadItemViewAdapter): quote-reply, edit own post, report,
 * delete (moderators).
 */
public class ForumPostActivity extends BaseActivity {

	private Post post;
	private Thread thread;
	private String forumPass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_post);
		// The post extra is required, since every field below reads it; the thread extra is
		// optional, and the title falls back to the post's own.
		post = (Post) getIntent().getSerializableExtra(Post.class.getName());
		thread = (Thread) getIntent().getSerializableExtra(ForumPostsList.INTENT_EXTRA_THREAD);
		// Only passed on to the publish form, for password-protected forums.
		forumPass = getIntent().getStringExtra(ForumPostsList.INTENT_EXTRA_FORUMPASS);
		((TextView) findViewById(R.id.title_text)).setText(thread != null ? thread.getThreadtitle() : post.getTitle());
		((TextView) findViewById(R.id.username_and_date_text)).setText(
				getString(R.string.by_username_and_date_tag, "", post.getUsername(), post.getFormattedPostDate()));
		((TextView) findViewById(R.id.post_data_text)).setText(Html.fromHtml("" + post.getMessage()));
		// A post with no user id is never treated as the user's own; the ids are compared with
		// equals.
		boolean own = post.getUserid() != null && post.getUserid().equals(ServicesManager.getAuthenticator().getUserId());
		findViewById(R.id.edit).setVisibility(own ? View.VISIBLE : View.GONE);
		// canModerate must be above zero; with no thread the delete button stays hidden.
		int moderator = thread != null && thread.getCanModerate() > 0 ? View.VISIBLE : View.GONE;
		findViewById(R.id.delete).setVisibility(moderator);
	}

	/** Moderators: delete the post. */
	public void onClickDelete(View v) {
		showInderterminateProgressBar();
		// Uses the inline-moderation delete, wrapping the single post id in a one-element list.
		ServicesManager.getServerRequestBuilder().buildInlinemodDoDeletePostServerRequest(
				Collections.singletonList(post.getPostid()), new Listener(R.string.post_deleted)).asyncExecute();
	}

	public void onClickReply(View v) {
		Intent intent = new Intent(this, ForumPublishFormActivity.class);
		intent.putExtra(ForumPublishFormActivity.INTENT_EXTRA_THREAD_ID, thread.getThreadid());
		intent.putExtra(ForumPublishFormActivity.INTENT_EXTRA_FORUMPASS, forumPass);
		// Prefills the reply with a quote of this post; a user "u1", post id "42" and message "hi"
		// give "[QUOTE=u1;42]hi[/QUOTE]" followed by a newline.
		intent.putExtra(ForumPublishFormActivity.INTENT_EXTRA_QUOTE,
				"[QUOTE=" + post.getUsername() + ";" + post.getPostid() + "]" + post.getMessage_bbcode() + "[/QUOTE]\n");
		startActivity(intent);
		// Closing this screen returns to ForumPostsList, whose onRestart reloads the page and so
		// shows the new reply.
		finish();
	}

	public void onClickEdit(View v) {
		Intent intent = new Intent(this, ForumPublishFormActivity.class);
		intent.putExtra(ForumPublishFormActivity.INTENT_EXTRA_POST, post);
		intent.putExtra(ForumPublishFormActivity.INTENT_EXTRA_FORUMPASS, forumPass);
		startActivity(intent);
		finish();
	}

	public void onClickReport(View v) {
		// The dialog's text is sent as the report reason together with the post id.
		DialogHelper.buildInputTextDialog(this, new OnSubmitTextInputListener() {
			@Override
			public void onSubmit(String reason) {
				showInderterminateProgressBar();
				ServicesManager.getServerRequestBuilder().buildReportSendemailServerRequest(post.getPostid(), reason,
						new Listener(R.string.report_sent)).asyncExecute();
			}
		});
	}

	/** Ends a delete or report request with a toast, or the error's dialog. */
	private class Listener extends ProgressListener<Boolean> {
		/**
		 * String resource for the success toast, which differs between delete and report.
		 */
		private final int doneMessage;

		Listener(int doneMessage) {
			this.doneMessage = doneMessage;
		}

		@Override
		public void onServerRequestSuccess(Boolean response) {
			hideInderterminateProgressBar();
			showToast(doneMessage);
		}
	}
}
