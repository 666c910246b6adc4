/*
 * Shows a thread's posts one page at a time through ShowThreadServerRequest. Every response goes
 * through the listener from createListener to onDataChanged. onDataChanged updates the thread, the
 * page counters, the title, the subscription label, the moderate button, the poll, the page
 * indicator and the post list. The first request opens at a given post id or, without one, at the
 * first unread post when the thread is new. Every later load uses loadPage with a plain request
 * for a page number. page and totalPages are shared by all of this, stay at 1 or above, and bound
 * the previous and next buttons. Moderation takes two steps: one press turns on check boxes, the
 * next acts on the checked posts of the loaded page.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.Poll;
import com.ixvetec.model.beans.PollOption;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.ServerRequestBuilder;
import com.ixvetec.server.requests.apimethods.ShowThreadServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.ShowThreadItemViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A thread's posts, page by page; opens at a given post, or at the first unread one of an unread
 * thread. A thread's poll is shown above its posts, with its vote. Moderators delete, undelete,
 * approve and unapprove checked posts and their attachments.
 */
public class ForumPostsList extends BaseListActivity {

	public static final String INTENT_EXTRA_THREAD = "com.ixvetec.activity.ForumPostsList.thread";
	public static final String INTENT_EXTRA_FORUMPASS = "com.ixvetec.activity.ForumPostsList.forumpass";
	public static final String INTENT_EXTRA_FORUM = "com.ixvetec.activity.ForumPostsList.forum";
	/**
	 * Used only when no Thread extra is given.
	 */
	public static final String INTENT_EXTRA_THREAD_ID = "INTENT_EXTRA_THREAD_ID";
	/**
	 * When present, the first request opens at this post instead of at the unread position.
	 */
	public static final String INTENT_EXTRA_POST_ID = "INTENT_EXTRA_POST_ID";

	/**
	 * Starts as the optional extra; onDataChanged replaces it whenever a response carries a
	 * thread.
	 */
	private Thread thread;
	private Poll poll;
	private String threadId;
	private String forumPass;
	/**
	 * Current page, 1-based, as the server reports it; onDataChanged keeps it and totalPages at 1
	 * or more.
	 */
	private int page = 1;
	private int totalPages = 1;
	/**
	 * The latest thread request; onCreate and loadPage overwrite it.
	 */
	private ShowThreadServerRequest request;
	private ShowThreadItemViewAdapter postViewAdapter;
	/**
	 * Wraps postViewAdapter, which holds the thread, the page, the forum password and the moderate
	 * mode for drawing rows.
	 */
	private ScreenListAdapter<Post> listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_post_list);
		Intent intent = getIntent();
		thread = (Thread) intent.getSerializableExtra(INTENT_EXTRA_THREAD);
		// A Thread extra takes precedence over the thread-id extra.
		threadId = thread != null ? thread.getThreadid() : intent.getStringExtra(INTENT_EXTRA_THREAD_ID);
		forumPass = intent.getStringExtra(INTENT_EXTRA_FORUMPASS);
		String postId = intent.getStringExtra(INTENT_EXTRA_POST_ID);

		postViewAdapter = new ShowThreadItemViewAdapter(this,
				new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading), thread, null);
		postViewAdapter.setForumPass(forumPass);
		listAdapter = new ScreenListAdapter<Post>(this, postViewAdapter);
		getListView().setAdapter(listAdapter);

		IServerRequest.ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> listener = createListener();
		if (postId != null) {
			request = ServicesManager.getServerRequestBuilder().buildShowThreadServerRequest(threadId, postId, forumPass, listener);
		} else {
			// The unread flag is true only when a Thread extra was given and reports itself as
			// new.
			request = ServicesManager.getServerRequestBuilder().buildShowThreadServerRequest(threadId, forumPass,
					thread != null && thread.isNew(), listener);
		}
		showInderterminateProgressBar();
		request.asyncExecute();
	}

	/** Back from a reply, an edit or a post: the page is loaded again to show the changes. */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the current page with a plain request, not the post or unread position used at
		// first.
		loadPage(page);
	}

	/** Reply to the thread. */
	public void onClickTopBarButton(View v) {
		Intent intent = new Intent(this, ForumPublishFormActivity.class);
		intent.putExtra(ForumPublishFormActivity.INTENT_EXTRA_THREAD_ID, threadId);
		intent.putExtra(ForumPublishFormActivity.INTENT_EXTRA_FORUMPASS, forumPass);
		startActivity(intent);
	}

	/** Subscribes to the thread, or unsubscribes when subscribed. */
	public void onClickSubscribe(View v) {
		// Read before the request, so the success callback flips the flag from the state at the
		// moment of the press.
		final boolean subscribed = thread != null && thread.isSubscribed();
		IServerRequest.ServerRequestListener<Boolean> listener = new ProgressListener<Boolean>() {
			@Override
			public void onServerRequestSuccess(Boolean response) {
				hideInderterminateProgressBar();
				// The label changes only after the server confirms; a failed request leaves it as
				// it was.
				thread.setSubscribed(!subscribed);
				showSubscription();
			}
		};
		showInderterminateProgressBar();
		if (subscribed) {
			ServicesManager.getServerRequestBuilder().buildRemoveSubscriptionServerRequest(null, threadId, forumPass, listener).asyncExecute();
		} else {
			ServicesManager.getServerRequestBuilder().buildDoAddSubscriptionServerRequest(null, threadId, forumPass, listener).asyncExecute();
		}
	}

	private void showSubscription() {
		((TextView) findViewById(R.id.subscribe)).setText(thread != null && thread.isSubscribed()
				? R.string.thread_unsubscribe : R.string.thread_subscribe);
	}

	/** Votes for the checked options of the poll; the page is loaded again to show the counts. */
	public void onClickVote(View v) {
		// Its children are the buttons showPoll built, each tagged with its option number as a
		// String.
		ViewGroup options = (ViewGroup) findViewById(R.id.poll_options);
		List<String> selected = new ArrayList<String>();
		for (int i = 0; i < options.getChildCount(); i++) {
			if (((CompoundButton) options.getChildAt(i)).isChecked()) {
				selected.add((String) options.getChildAt(i).getTag());
			}
		}
		showInderterminateProgressBar();
		// The list of checked options is sent as is, and it may be empty.
		ServicesManager.getServerRequestBuilder().buildPollVoteServerRequest(poll.getId(), selected,
				poll.isMultipleSelect(), new ProgressListener<Boolean>() {
					@Override
					public void onServerRequestSuccess(Boolean response) {
						hideInderterminateProgressBar();
						loadPage(page);
					}
				}).asyncExecute();
	}

	/** The question and each option with its votes; signed-in users vote once in an active poll. */
	private void showPoll() {
		findViewById(R.id.poll).setVisibility(poll != null ? View.VISIBLE : View.GONE);
		if (poll == null) {
			return;
		}
		// Voting takes all three: signed in, an active poll, and no earlier vote. Otherwise the
		// buttons are disabled and the vote button is hidden.
		boolean canVote = ServicesManager.getAuthenticator().isUserLogged() && poll.isActive() && !poll.hasVoted();
		((TextView) findViewById(R.id.poll_question)).setText(poll.getQuestion());
		ViewGroup options = (ViewGroup) findViewById(R.id.poll_options);
		// Cleared first, because each page load calls showPoll again and would otherwise add the
		// buttons twice.
		options.removeAllViews();
		for (PollOption option : poll.getPollOptions()) {
			// Multiple-choice polls get check boxes, the others radio buttons.
			CompoundButton button = poll.isMultipleSelect() ? new CheckBox(this) : new RadioButton(this);
			button.setText(getString(R.string.poll_option_votes, option.getTitle(), option.getVotes()));
			button.setTag(option.getNumber());
			button.setEnabled(canVote);
			options.addView(button);
		}
		findViewById(R.id.poll_vote).setVisibility(canVote ? View.VISIBLE : View.GONE);
	}

	/** Moderators: first press shows the check boxes, the next one the actions for the checked posts. */
	public void onClickModerate(View v) {
		if (!postViewAdapter.isModerateMode()) {
			postViewAdapter.setModerateMode(true);
			// Redraws the rows so that the check boxes appear.
			listAdapter.notifyDataSetChanged();
			return;
		}
		// Only posts on the loaded page can be checked, so ids come from the adapter's current
		// items.
		final List<String> ids = new ArrayList<String>();
		for (int i = 0; i < listAdapter.getCount(); i++) {
			if (listAdapter.getItem(i).isCheckedForModerate()) {
				ids.add(listAdapter.getItem(i).getPostid());
			}
		}
		new AlertDialog.Builder(this).setItems(R.array.moderate_post_actions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the chosen entry in moderate_post_actions.
				moderate(which, ids);
			}
		}).show();
	}

	private void moderate(int action, List<String> ids) {
		ServerRequestBuilder builder = ServicesManager.getServerRequestBuilder();
		// This local shadows the field, so a moderation call does not replace the thread request
		// that loadPage uses.
		IServerRequest<Boolean> request;
		// The cases assume the order of moderate_post_actions: 1 undelete, 2 approve, 3 unapprove,
		// 4 approve attachments, 5 unapprove attachments. Index 0 and any other index delete.
		switch (action) {
			case 1:
				request = builder.buildInlinemodUndeletePostServerRequest(ids,
						new ModerateListener(R.string.redirect_inline_undeletedposts_error_message));
				break;
			case 2:
				request = builder.buildInlinemodApprovePostServerRequest(ids,
						new ModerateListener(R.string.redirect_inline_approvedposts_error_code));
				break;
			case 3:
				request = builder.buildInlinemodUnapprovePostServerRequest(ids,
						new ModerateListener(R.string.redirect_inline_unapprovedposts_error_message));
				break;
			case 4:
				request = builder.buildInlinemodApproveAttachmentsServerRequest(ids,
						new ModerateListener(R.string.redirect_inline_approvedattachments_error_message));
				break;
			case 5:
				request = builder.buildInlinemodUnapproveAttachmentsServerRequest(ids,
						new ModerateListener(R.string.redirect_inline_unapprovedattachments_error_message));
				break;
			default:
				request = builder.buildInlinemodDoDeletePostServerRequest(ids,
						new ModerateListener(R.string.redirect_inline_deletedposts_error_message));
				break;
		}
		showInderterminateProgressBar();
		request.asyncExecute();
	}

	/** Ends a moderation request with its message; the mode ends and the page is loaded again. */
	private class ModerateListener extends ProgressListener<Boolean> {
		/**
		 * String resource for the success toast, one per moderation action.
		 */
		private final int doneMessage;

		ModerateListener(int doneMessage) {
			this.doneMessage = doneMessage;
		}

		@Override
		public void onServerRequestSuccess(Boolean response) {
			hideInderterminateProgressBar();
			showToast(doneMessage);
			// Turns the mode off before the reload, so the reloaded rows come back without check
			// boxes.
			postViewAdapter.setModerateMode(false);
			loadPage(page);
		}
	}

	public void onClickPreviousPage(View v) {
		// Does nothing on the first page; onClickNextPage stops likewise at totalPages.
		if (page > 1) {
			loadPage(page - 1);
		}
	}

	public void onClickNextPage(View v) {
		if (page < totalPages) {
			loadPage(page + 1);
		}
	}

	private void loadPage(int pageNumber) {
		showInderterminateProgressBar();
		// Later pages are plain showthread pages of the thread.
		request = ServicesManager.getServerRequestBuilder().buildShowThreadServerRequest(threadId, forumPass, false,
				createListener());
		request.asyncExecuteForPage(pageNumber);
	}

	private IServerRequest.ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> createListener() {
		return new ProgressListener<PaginableServerResponse<ShowThreadResponse>>() {
			@Override
			public void onServerRequestSuccess(PaginableServerResponse<ShowThreadResponse> response) {
				hideInderterminateProgressBar();
				onDataChanged(response.getResponseContent());
			}
		};
	}

	private void onDataChanged(ShowThreadResponse response) {
		// A response without a thread keeps the thread already known.
		if (response.getThread() != null) {
			thread = response.getThread();
		}
		// Clamps server values: a page number of 0 becomes 1 and a total of 0 becomes 1, so the
		// indicator reads "1 / 1".
		page = Math.max(1, response.getPagenumber());
		totalPages = Math.max(1, response.getTotalPages());
		postViewAdapter.setThread(thread, page);
		if (thread != null) {
			((TextView) findViewById(R.id.title_text)).setText(thread.getThreadtitle());
		}
		showSubscription();
		findViewById(R.id.moderate).setVisibility(thread != null && thread.getCanModerate() > 0 ? View.VISIBLE : View.GONE);
		// Null when the thread has no poll; showPoll then hides the poll block.
		poll = response.getPoll();
		showPoll();
		((TextView) findViewById(R.id.page_button)).setText(page + " / " + totalPages);
		listAdapter.onDataChanged(response.getPostbits());
		// The position is clamped at 0, so -1 scrolls to the top; otherwise the list opens at the
		// requested or unread post.
		getListView().setSelection(Math.max(0, response.getPosition()));
	}
}
