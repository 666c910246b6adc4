/*
 * Loads a forum display from the server and shows the forum, its sub-forums and its threads in one
 * ThreadListAdapter. refresh is the single loading path: onCreate, an OK result from the publish
 * form, a submitted password and a finished moderation all call it. When the server answers
 * FORUMPASSWORDMISSING, askPassword asks for a password and retries with it. forumId and forumPass
 * are shared state sent with every display request and handed to the publish form, so a password
 * entered once keeps working while this screen lives. Moderation takes two presses of the moderate
 * button: the first shows check boxes, the second sends the checked ids through moderate or move.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.model.beans.ThreadPrefixOptionGroup;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.ServerRequestBuilder;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.listener.OnSubmitTextInputListener;
import com.ixvetec.view.ThreadListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A forum's sub-forums and threads; asks for the forum password when the forum has one. Moderators
 * close, open, stick, unstick, delete, undelete, approve, unapprove and move checked threads.
 */
public class ForumsThreadList extends BaseListActivity {

	/**
	 * Callers pass either a whole Forum under this key or only its id under INTENT_EXTRA_FORUM_ID;
	 * the Forum takes precedence.
	 */
	public static final String INTENT_EXTRA_FORUM = "com.ixvetec.activity.ForumsThreadList.forum";
	public static final String INTENT_EXTRA_FORUM_ID = "com.ixvetec.activity.ForumsThreadList.forumid";

	/**
	 * Sent with every display request and to the publish form; comes from the Forum extra when
	 * there is one, else from the id extra.
	 */
	private String forumId;
	/**
	 * Null until a password is submitted in askPassword; from then on it goes with every display
	 * request and to the adapter and the publish form.
	 */
	private String forumPass;
	/**
	 * Null when only an id was passed, until a response carries a forum; onClickSearch does
	 * nothing while it is null.
	 */
	private Forum forum;
	/**
	 * Replaced by each display response and handed to the publish form; null before the first load
	 * finishes.
	 */
	private List<ThreadPrefixOptionGroup> prefixOptionGroups;
	private ThreadListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_thread_list);
		forum = (Forum) getIntent().getSerializableExtra(INTENT_EXTRA_FORUM);
		forumId = forum != null ? forum.getForumid() : getIntent().getStringExtra(INTENT_EXTRA_FORUM_ID);
		// Starts with no data; onDataChanged fills it after each response.
		listAdapter = new ThreadListAdapter(this, null);
		getListView().setAdapter(listAdapter);
		refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result, such as a published thread, reloads the list; other results leave it as
		// it is.
		if (resultCode == RESULT_OK) {
			refresh();
		}
	}

	/** New thread in this forum. */
	public void onClickTopBarButton(View v) {
		Intent intent = new Intent(this, ForumPublishFormActivity.class);
		intent.putExtra(ForumPublishFormActivity.INTENT_EXTRA_FORUM_ID, forumId);
		intent.putExtra(ForumPublishFormActivity.INTENT_EXTRA_FORUMPASS, forumPass);
		// The cast picks putExtra(String, Serializable); null passes, but a list whose class is
		// not Serializable would throw ClassCastException here.
		intent.putExtra(ForumPublishFormActivity.INTENT_EXTRA_PREFIX_OPTION_GROUPS, (Serializable) prefixOptionGroups);
		startActivityForResult(intent, 0);
	}

	/** Search the threads of this forum. */
	public void onClickSearch(View v) {
		if (forum != null) {
			Intent intent = new Intent(this, SearchThreadList.class);
			intent.putExtra(SearchThreadList.INTENT_EXTRA_FORUM, forum);
			startActivity(intent);
		}
	}

	/** Moderators: first press shows the check boxes, the next one the actions for the checked threads. */
	public void onClickModerate(View v) {
		// The first press only switches moderate mode on and redraws, so the rows show their check
		// boxes.
		if (!listAdapter.isModerateMode()) {
			listAdapter.setModerateMode(true);
			listAdapter.notifyDataSetChanged();
			return;
		}
		final List<String> ids = new ArrayList<String>();
		for (Thread thread : listAdapter.getSelectedThreads()) {
			ids.add(thread.getThreadid());
		}
		// With nothing checked, moderate mode is switched off again, so the next press starts over
		// from the check boxes.
		if (ids.isEmpty()) {
			listAdapter.setModerateMode(false);
			listAdapter.notifyDataSetChanged();
			showDialog(R.string.you_did_not_select_any_valid_threads_error_message);
			return;
		}
		new AlertDialog.Builder(this).setItems(R.array.moderate_thread_actions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the position in moderate_thread_actions, and moderate maps it to a
				// request.
				moderate(which, ids);
			}
		}).show();
	}

	/**
	 * Maps the picked position to one Inlinemod request for all the ids, sharing a single
	 * listener. For example, 2 builds the stick request. 8 hands over to move, and 4 or any
	 * unlisted position builds the delete request. On success the listener leaves moderate mode
	 * and reloads.
	 */
	private void moderate(int action, List<String> ids) {
		IServerRequest.ServerRequestListener<Boolean> listener = new ProgressListener<Boolean>() {
			@Override
			public void onServerRequestSuccess(Boolean response) {
				hideInderterminateProgressBar();
				listAdapter.setModerateMode(false);
				refresh();
			}
		};
		ServerRequestBuilder builder = ServicesManager.getServerRequestBuilder();
		IServerRequest<Boolean> request;
		switch (action) {
			case 0:
				request = builder.buildInlinemodCloseServerRequest(ids, listener);
				break;
			case 1:
				request = builder.buildInlinemodOpenServerRequest(ids, listener);
				break;
			case 2:
				request = builder.buildInlinemodStickServerRequest(ids, listener);
				break;
			case 3:
				request = builder.buildInlinemodUnstickServerRequest(ids, listener);
				break;
			case 5:
				request = builder.buildInlinemodUndeleteThreadServerRequest(ids, listener);
				break;
			case 6:
				request = builder.buildInlinemodApproveThreadServerRequest(ids, listener);
				break;
			case 7:
				request = builder.buildInlinemodUnapproveThreadServerRequest(ids, listener);
				break;
			case 8:
				// Returns at once because request is never assigned on this path; move shows its
				// own progress and runs the move only after a forum is picked.
				move(ids, listener);
				return;
			default:
				request = builder.buildInlinemodDoDeleteThreadsServerRequest(ids, listener);
				break;
		}
		showInderterminateProgressBar();
		request.asyncExecute();
	}

	/** Moves the threads to a forum picked from the forum list, each forum followed by its sub-forums. */
	private void move(final List<String> ids, final IServerRequest.ServerRequestListener<Boolean> listener) {
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildForumListServerRequest(new ProgressListener<List<Forum>>() {
			@Override
			public void onServerRequestSuccess(List<Forum> list) {
				hideInderterminateProgressBar();
				// Flattens the tree so list positions match dialog rows. Forum A with sub-forum B,
				// followed by forum C, gives A, B, C, and picking row 1 moves the threads to B.
				final List<Forum> forums = new ArrayList<Forum>();
				addWithSubforums(list, forums);
				String[] titles = new String[forums.size()];
				for (int i = 0; i < titles.length; i++) {
					titles[i] = forums.get(i).getTitle();
				}
				new AlertDialog.Builder(ForumsThreadList.this).setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The bar was hidden when the forum list arrived; the listener from
						// moderate hides it again when the move finishes.
						showInderterminateProgressBar();
						ServicesManager.getServerRequestBuilder().buildInlinemodDoMoveThreadServerRequest(ids,
								forums.get(which).getForumid(), listener).asyncExecute();
					}
				}).show();
			}
		}).asyncExecute();
	}

	/**
	 * Pre-order walk: each forum is added before its sub-forums, recursing to any depth.
	 */
	private static void addWithSubforums(List<Forum> list, List<Forum> forums) {
		for (Forum forum : list) {
			forums.add(forum);
			addWithSubforums(forum.getSubforums(), forums);
		}
	}

	private void refresh() {
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildForumDisplayServerRequest(forumId, forumPass,
				new ProgressListener<PaginableServerResponse<ForumDisplayResponse>>() {
					@Override
					public void onServerRequestSuccess(PaginableServerResponse<ForumDisplayResponse> response) {
						hideInderterminateProgressBar();
						onDataChanged(response.getResponseContent());
					}

					@Override
					public void onServerRequestError(AppError error) {
						hideInderterminateProgressBar();
						// A missing password opens the prompt instead of an error dialog; every
						// other error is shown as it is.
						if (ErrorCodes.FORUMPASSWORDMISSING.equals(error.getCode())) {
							askPassword();
						} else {
							showDialog(error);
						}
					}
				}).asyncExecute();
	}

	/**
	 * Each submit replaces forumPass and reloads, so a password the server still refuses comes
	 * back here through refresh's error handler.
	 */
	private void askPassword() {
		showToast(R.string.forumpasswordmissing_error_message);
		DialogHelper.buildInputTextDialog(this, new OnSubmitTextInputListener() {
			@Override
			public void onSubmit(String content) {
				forumPass = content;
				refresh();
			}
		});
	}

	private void onDataChanged(ForumDisplayResponse response) {
		// A response without a forum keeps the one already known, such as the one from the intent.
		if (response.getForum() != null) {
			forum = response.getForum();
		}
		((TextView) findViewById(R.id.title_text)).setText(forum != null ? forum.getTitle_clean() : "");
		// The moderate button is shown only when the response allows moderation for this user.
		findViewById(R.id.moderate).setVisibility(response.isCanModerate() ? View.VISIBLE : View.GONE);
		prefixOptionGroups = response.getPrefixOptionGroups();
		listAdapter.setForumPass(forumPass);
		// Rebuilt from scratch: the forum row first, then the sub-forums passed as one list, then
		// each thread in server order.
		listAdapter.clear();
		if (forum != null) {
			listAdapter.add(forum);
		}
		if (response.getSubforums() != null && !response.getSubforums().isEmpty()) {
			listAdapter.add(response.getSubforums());
		}
		if (response.getThreads() != null) {
			for (Thread thread : response.getThreads()) {
				listAdapter.add(thread);
			}
		}
		listAdapter.notifyDataSetChanged();
	}
}
