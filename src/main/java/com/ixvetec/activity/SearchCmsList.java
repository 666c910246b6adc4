/*
 * Article search screen. It plugs three pieces into the shared search flow: an article list
 * adapter, the articles title, and a CMS search request from the server request builder that
 * reports each page to the inherited searchRequestlistener.
 */
package com.ixvetec.activity;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Article;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.CmsListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.List;

/**
 * Article search (NavigationActivityHelper.startSearchCms).
 */
public class SearchCmsList extends SearchContentList<Article> {

	@Override
	protected UpdatableArrayAdapter<Article> getListAdapter(DownloadImageListener avatarDownloadImageListener,
			DownloadImageListener attachDownloadImageListener) {
		// Only the avatar listener is used; article rows take no attachment image listener.
		return new CmsListAdapter(this, avatarDownloadImageListener);
	}

	@Override
	protected CharSequence getSearchTitle() {
		return getString(R.string.main_menu_articles);
	}

	@Override
	protected SearchCompleteServerRequest<List<Article>> getServerRequest(String searchQuery) {
		// The base onCreate sets searchRequestlistener before the first search dialog opens, so it
		// is already set whenever a search calls this.
		return ServicesManager.getServerRequestBuilder().buildSearchCmsCompleteServerRequest(searchQuery,
				searchRequestlistener);
	}
}
