/*
 * Form for forum posts whose mode comes from the extras, checked in this order: a Post extra edits
 * that post, else a forum id starts a new thread, else the thread id gets a reply. The forum
 * password is hashed once in onCreate, and the hash goes with whichever request is sent. The
 * prefix spinner is built from the option groups extra as two parallel lists, titles shown and
 * values sent, with position 0 meaning no prefix. Submit checks only that the message is not
 * empty, then builds the request for the mode with a closeOnSuccess listener.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixvetec.R;
import com.ixvetec.client.httprequest.Util;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ThreadPrefixOptionGroup;
import com.ixvetec.model.beans.ThreadPrefixOptionGroupOption;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.SpinnerSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * New thread (forum id given, with the forum's prefixes to choose from), reply (thread id given,
 * optionally quoting) or edit of a post.
 */
public class ForumPublishFormActivity extends PublishFormActivity {

	public static final String INTENT_EXTRA_FORUM_ID = "INTENT_EXTRA_FORUM_ID";
	public static final String INTENT_EXTRA_THREAD_ID = "INTENT_EXTRA_THREAD_ID";
	public static final String INTENT_EXTRA_POST = "INTENT_EXTRA_POST";
	public static final String INTENT_EXTRA_QUOTE = "INTENT_EXTRA_QUOTE";
	public static final String INTENT_EXTRA_FORUMPASS = "INTENT_EXTRA_FORUMPASS";
	public static final String INTENT_EXTRA_PREFIX_OPTION_GROUPS = "INTENT_EXTRA_PREFIX_OPTION_GROUPS";

	/**
	 * Decides new-thread mode when there is no Post extra.
	 */
	private String forumId;
	private String threadId;
	private Post post;
	/**
	 * Null when no password was given, otherwise Util.md5 of it; only the hash is kept.
	 */
	private String forumPassMd5;
	private EditText titleEditText;
	private Spinner prefixSpinner;
	/** the prefix ids the spinner offers, "" for no prefix first. */
	private List<String> prefixValues = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content-type row belongs to the CMS form's section choice and has no use for forum
		// posts.
		findViewById(R.id.publish_content_type_title).setVisibility(View.GONE);
		findViewById(R.id.publish_content_type).setVisibility(View.GONE);
		forumId = getIntent().getStringExtra(INTENT_EXTRA_FORUM_ID);
		threadId = getIntent().getStringExtra(INTENT_EXTRA_THREAD_ID);
		post = (Post) getIntent().getSerializableExtra(INTENT_EXTRA_POST);
		String forumPass = getIntent().getStringExtra(INTENT_EXTRA_FORUMPASS);
		forumPassMd5 = StringUtils.isEmpty(forumPass) ? null : Util.md5(forumPass);
		titleEditText = (EditText) findViewById(R.id.publish_title);
		// An edited post fills both title and body and takes precedence over any quote that
		// ForumPostActivity's reply may pass.
		if (post != null) {
			titleEditText.setText(post.getTitle());
			editorBody.setText(post.getMessage_bbcode());
		} else if (getIntent().hasExtra(INTENT_EXTRA_QUOTE)) {
			editorBody.setText(getIntent().getStringExtra(INTENT_EXTRA_QUOTE));
		}
		// Replies have no title field: it is hidden unless this is a new thread or an edit.
		if (forumId == null && post == null) {
			titleEditText.setVisibility(View.GONE);
		}
		// Titles and prefixValues grow in step, so spinner position i sends prefixValues.get(i).
		// Two options A and B give titles [no prefix, A, B] and values ["", a, b].
		List<String> prefixTitles = new ArrayList<String>();
		prefixTitles.add(getString(R.string.publish_no_prefix));
		prefixValues.add("");
		// Unchecked cast of the serialized extra; a missing extra gives null and leaves only the
		// no-prefix entry.
		List<ThreadPrefixOptionGroup> prefixGroups =
				(List<ThreadPrefixOptionGroup>) getIntent().getSerializableExtra(INTENT_EXTRA_PREFIX_OPTION_GROUPS);
		if (prefixGroups != null) {
			for (ThreadPrefixOptionGroup group : prefixGroups) {
				for (ThreadPrefixOptionGroupOption option : group.getOptions()) {
					prefixTitles.add(option.getTitle());
					prefixValues.add(option.getValue());
				}
			}
		}
		prefixSpinner = (Spinner) findViewById(R.id.publish_prefix);
		prefixSpinner.setAdapter(new SpinnerSimpleAdapter<String>(this, prefixTitles));
		// Shown only when at least one real prefix exists; otherwise the layout's own visibility
		// stays.
		if (prefixValues.size() > 1) {
			prefixSpinner.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getActivityTitle() {
		return R.string.forum_publish_title;
	}

	@Override
	public void onClickSubmit(View v) {
		String message = editorBody.getText().toString().trim();
		String title = titleEditText.getText().toString().trim();
		// Only the message is checked; the title may be empty here, even for a new thread.
		if (message.length() == 0) {
			showDialog(R.string.client_postminchars_validation);
			return;
		}
		IServerRequest.ServerRequestListener<Boolean> listener = closeOnSuccess();
		if (post != null) {
			// The edit request uses the signed-in user's id with the post's id; the title field's
			// value is sent as the new title.
			request = ServicesManager.getServerRequestBuilder().buildEditPostCompleteServerRequest(
					ServicesManager.getAuthenticator().getUserId(), post.getPostid(), title, "", message,
					forumPassMd5, attachments, listener);
		} else if (forumId != null) {
			request = ServicesManager.getServerRequestBuilder().buildNewThreadCompleteServerRequest(listener,
					forumId, forumPassMd5, message, title, prefixValues.get(prefixSpinner.getSelectedItemPosition()), "",
					attachments);
		} else {
			// Replies send no title; the thread id comes from the extra.
			request = ServicesManager.getServerRequestBuilder().buildNewReplyCompleteServerRequest(listener,
					threadId, forumPassMd5, message, "", false, attachments);
		}
		showModalProgressDialog();
		request.asyncExecute();
	}
}
