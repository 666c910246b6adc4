package com.ixvetec.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.ForumItemViewAdapter;

import java.util.List;

/**
 * The forum list; a row (ForumItemViewAdapter) opens the forum's sub-forums and threads.
 */
public class ForumsMainList extends BaseListActivity {

	private ScreenListAdapter<Forum> listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_list);
		((TextView) findViewById(R.id.title_text)).setText(R.string.forums_title_text);
		listAdapter = new ScreenListAdapter<Forum>(this, new ForumItemViewAdapter(this));
		getListView().setAdapter(listAdapter);
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildForumListServerRequest(
				new IServerRequest.ServerRequestListener<List<Forum>>() {
					@Override
					public void onServerRequestSuccess(List<Forum> forums) {
						hideInderterminateProgressBar();
						listAdapter.onDataChanged(forums);
					}

					@Override
					public void onServerRequestError(AppError error) {
						hideInderterminateProgressBar();
						showDialog(error);
					}

					@Override
					public void onServerRequestCanceled() {
						hideInderterminateProgressBar();
					}
				}).asyncExecute();
	}
}
