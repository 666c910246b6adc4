/*
 * Shows one of two article lists, picked by the intent action: popular articles for
 * POPULAR_ACTION, the front page for any other action or none. onCreate sets up the adapter and
 * the top bar, then calls refresh(), which starts the matching server request. Both requests
 * report to the inner Listener, whose articles() turns each response type into the list of
 * articles handed to the adapter. onResume reloads the list only when the "articleListDirty" mark
 * is set; CmsPublishFormActivity passes that key to closeOnSuccess when it publishes.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.CmsListAdapter;

import java.util.List;

/**
 * CmsTab's article lists: the front page (LIST_CMS_FRONTPAGE_ACTION) or the popular articles
 * (LIST_CMS_POPULAR_ACTION). The top bar button writes a new article.
 */
public class CmsEntriesList extends BaseListActivity {

	/**
	 * Compared with the intent action in refresh(); only this exact value picks the popular list.
	 */
	private static final String POPULAR_ACTION = "LIST_CMS_POPULAR_ACTION";

	/**
	 * Shared by onCreate and the Listener; it receives each newly loaded list of articles.
	 */
	private CmsListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_list);
		((TextView) findViewById(R.id.title_text)).setText(R.string.main_menu_articles);
		// The new-article button appears only for signed-in users; guests get no way to open the
		// publish form here.
		findViewById(R.id.topbar_button).setVisibility(
				ServicesManager.getAuthenticator().isUserLogged() ? View.VISIBLE : View.GONE);
		listAdapter = new CmsListAdapter(this, new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading));
		getListView().setAdapter(listAdapter);
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the request when nothing marked the list as changed, so coming back to the screen
		// doesn't reload it every time.
		if (listChanged("articleListDirty")) {
			refresh();
		}
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return CmsTab.class;
	}

	@Override
	public boolean doSearchMethod() {
		NavigationActivityHelper.startSearchCms(this);
		return true;
	}

	public void onClickTopBarButton(View v) {
		NavigationActivityHelper.startNewCmsPublishForm(this, null);
	}

	private void refresh() {
		showInderterminateProgressBar();
		// getIntent().getAction() may be null; equals on the constant then gives false and the
		// front page loads.
		if (POPULAR_ACTION.equals(getIntent().getAction())) {
			ServicesManager.getServerRequestBuilder().buildCmsPopularServerRequest(
					new Listener<List<Article>>() {
						@Override
						List<Article> articles(List<Article> content) {
							// The popular request already yields the article list, so the content
							// is passed through unchanged.
							return content;
						}
					}).asyncExecute();
		} else {
			ServicesManager.getServerRequestBuilder().buildCmsFrontpageRequest(
					new Listener<CmsListResponse>() {
						@Override
						List<Article> articles(CmsListResponse content) {
							// The front page wraps its articles in a CmsListResponse; with no
							// content, null goes to the adapter.
							return content == null ? null : content.getArticles();
						}
					}).asyncExecute();
		}
	}

	/** Shows the articles that articles() takes from either response. */
	private abstract class Listener<T> extends ProgressListener<PaginableServerResponse<T>> {

		/**
		 * Each anonymous subclass maps its own response type to the article list; this is the only
		 * difference between the two requests.
		 */
		abstract List<Article> articles(T content);

		@Override
		public void onServerRequestSuccess(PaginableServerResponse<T> response) {
			// The progress bar shown in refresh() is hidden here on success, before the list is
			// updated.
			hideInderterminateProgressBar();
			listAdapter.onDataChanged(articles(response.getResponseContent()));
		}
	}
}
