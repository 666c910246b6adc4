/*
 * Fetches the results of a search already run on the server, identified by the id in
 * INTENT_EXTRA_SEARCH_ID, and shows them in a BasicContentListAdapter. The request is made once,
 * in onCreate. A missing or empty result shows the no-matches dialog instead of filling the list.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.GlobalSearchResponse;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.BasicContentListAdapter;

/**
 * Results of the global search: threads, posts, articles and blog entries as BasicContentItems.
 */
public class GlobalSearchResultsList extends BaseListActivity {

	/**
	 * GlobalSearchOptionsActivity stores here the search id the server returned.
	 */
	public static final String INTENT_EXTRA_SEARCH_ID = "INTENT_EXTRA_SEARCH_ID";

	private BasicContentListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_list);
		((TextView) findViewById(R.id.title_text)).setText(R.string.search_button);
		listAdapter = new BasicContentListAdapter(this,
				new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading));
		getListView().setAdapter(listAdapter);
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildSearchHomeShowResultsServerRequest(
				getIntent().getStringExtra(INTENT_EXTRA_SEARCH_ID),
				new ProgressListener<PaginableServerResponse<GlobalSearchResponse>>() {
					@Override
					public void onServerRequestSuccess(PaginableServerResponse<GlobalSearchResponse> response) {
						hideInderterminateProgressBar();
						GlobalSearchResponse content = response.getResponseContent();
						// Null content, null items and an empty list all mean no matches; the list
						// is then left empty.
						if (content == null || content.getItems() == null || content.getItems().isEmpty()) {
							showDialog(DialogHelper.SEARCH_NO_MATCHES);
						} else {
							listAdapter.onDataChanged(content.getItems());
						}
					}
				}).asyncExecute();
	}
}
