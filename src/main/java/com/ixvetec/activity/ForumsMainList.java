/*
 * Loads the forum list once when the screen is created and shows it through ForumItemViewAdapter
 * wrapped in a ScreenListAdapter. The progress bar shown before the request is hidden when the
 * list arrives. The title bar button opens SubscribedListActivity and is shown only to signed-in
 * users.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.ForumItemViewAdapter;

import java.util.List;

/**
 * The forum list; a row (ForumItemViewAdapter) opens the forum's sub-forums and threads, the title
 * bar's button the user's subscriptions.
 */
public class ForumsMainList extends BaseListActivity {

	private ScreenListAdapter<Forum> listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_list);
		((TextView) findViewById(R.id.title_text)).setText(R.string.forums_title_text);
		// Signed-in users open their subscriptions from the title bar.
		findViewById(R.id.topbar_button).setVisibility(
				ServicesManager.getAuthenticator().isUserLogged() ? View.VISIBLE : View.GONE);
		// The item adapter draws and handles each forum row; ScreenListAdapter holds the list
		// data.
		listAdapter = new ScreenListAdapter<Forum>(this, new ForumItemViewAdapter(this));
		getListView().setAdapter(listAdapter);
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildForumListServerRequest(
				new ProgressListener<List<Forum>>() {
					@Override
					public void onServerRequestSuccess(List<Forum> forums) {
						hideInderterminateProgressBar();
						// Replaces the adapter's rows with the forums returned by the server.
						listAdapter.onDataChanged(forums);
					}
				}).asyncExecute();
	}

	public void onClickTopBarButton(View v) {
		startActivity(new Intent(this, SubscribedListActivity.class));
	}
}
