package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.helper.ListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.StringUtils;
import com.ixvetec.util.listener.OnSubmitTextInputListener;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.List;

/**
 * Base of the search screens: asks for the text to search (again on the search key), runs the
 * subclass's search request and lists the results, loading further pages as the list scrolls.
 *
 * @param <T> the type of the results
 */
public abstract class SearchContentList<T> extends BaseListActivity {

	/** Receives every page of results; subclasses set it on the request they build. */
	protected IServerRequest.ServerRequestListener<PaginableServerResponse<List<T>>> searchRequestlistener;

	private UpdatableArrayAdapter<T> listAdapter;
	/** true while the first page of a search is loading (the progress bar is shown). */
	private boolean searching;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_content_list);
		((TextView) findViewById(R.id.title_text)).setText(getSearchTitle());
		addFooterWhirlAds();

		listAdapter = getListAdapter(new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading),
				new ImageViewDownloadImageListener());
		getListView().setAdapter(listAdapter);
		// The listener must exist before any search, since getServerRequest hands it to the
		// request.
		searchRequestlistener = createSearchRequestListener();
		doSearchMethod();
	}

	/** Asks for the text to search. */
	@Override
	public boolean doSearchMethod() {
		DialogHelper.buildInputTextDialog(this, new OnSubmitTextInputListener() {

			@Override
			public void onSubmit(String content) {
				// The query is trimmed, so a query of blanks counts as empty.
				search(content.trim());
			}
		});
		return true;
	}

	/** The title bar's search button. */
	public void onClick(View v) {
		doSearchMethod();
	}

	private void search(String query) {
		// An empty query asks for text again and sends no request.
		if (StringUtils.isEmpty(query)) {
			showDialog(DialogHelper.ENTER_SEARCH_TEXT);
			return;
		}
		// Each search gets a new paginating adapter over the same row adapter, with the new
		// request.
		PaginableListAdapter<T, List<T>> paginableListAdapter = new PaginableListAdapter<T, List<T>>(this,
				(PaginableListView) getListView(), listAdapter, getServerRequest(query), new ListExtractor<T, List<T>>() {

					@Override
					public List<T> getList(PaginableServerResponse<List<T>> response) {
						return response.getResponseContent();
					}
				}, searchRequestlistener);
		getListView().setAdapter(paginableListAdapter);
		// A new search while one is loading keeps the single progress bar instead of showing it
		// again.
		if (!searching) {
			searching = true;
			showInderterminateProgressBar();
		}
		paginableListAdapter.refresh();
	}

	private IServerRequest.ServerRequestListener<PaginableServerResponse<List<T>>> createSearchRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<List<T>>>() {

			@Override
			public void onServerRequestSuccess(PaginableServerResponse<List<T>> response) {
				// Only the first page of a search ends the progress bar and checks for no results.
				// Pages loaded on scrolling find searching false, and an empty one shows nothing.
				if (searching) {
					endSearching();
					List<T> results = response.getResponseContent();
					if (results == null || results.isEmpty()) {
						showDialog(DialogHelper.SEARCH_NO_MATCHES);
					}
				}
			}

			@Override
			public void onServerRequestError(AppError error) {
				// Errors on any page are shown. endSearching does nothing when no first page is
				// pending.
				endSearching();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				endSearching();
			}
		};
	}

	private void endSearching() {
		// The guard hides the progress bar once for each time it was shown.
		if (searching) {
			searching = false;
			hideInderterminateProgressBar();
		}
	}

	/** The adapter drawing the result rows. */
	protected abstract UpdatableArrayAdapter<T> getListAdapter(DownloadImageListener avatarDownloadImageListener,
			DownloadImageListener attachDownloadImageListener);

	/** The screen's title. */
	protected abstract CharSequence getSearchTitle();

	/** The search for the text, reporting to {@link #searchRequestlistener}. */
	protected abstract SearchCompleteServerRequest<List<T>> getServerRequest(String searchQuery);
}
