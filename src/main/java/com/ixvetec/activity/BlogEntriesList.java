/*
 * Builds its query from the starting intent on every refresh. The popular action asks for the best
 * blogs, and any other action asks for recent ones. The user id comes from the signed-in user or
 * from an extra, and the category id from an extra when one is present. Results fill the adapter,
 * while an error empties it before the error dialog. onResume reloads only when the shared
 * blogEntryListDirty flag has changed since this list last looked.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.ServerRequestBuilder;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.BlogListAdapter;

/**
 * Blog entries: recent, popular, the user's own, another user's (LIST_BLOG_USER_ACTION) or a
 * category's (LIST_BLOG_CATEGORY_ACTION). The top bar button writes a new entry.
 */
public class BlogEntriesList extends BaseListActivity {

	public static final String LIST_BLOG_USER_USERID = "LIST_BLOG_USER_USERID";
	public static final String LIST_BLOG_CATEGORY_ID = "LIST_BLOG_CATEGORY_ID";
	public static final String LIST_BLOG_CATEGORY_ACTION = "LIST_BLOG_CATEGORY_ACTION";

	private BlogListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_list);
		((TextView) findViewById(R.id.title_text)).setText(R.string.main_menu_blogs);
		// Only signed-in users see the new-entry button.
		findViewById(R.id.topbar_button).setVisibility(
				ServicesManager.getAuthenticator().isUserLogged() ? View.VISIBLE : View.GONE);
		ImageViewDownloadImageListener imageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar,
				R.drawable.loading);
		// The same listener serves both image slots the adapter takes.
		listAdapter = new BlogListAdapter(this, imageListener, imageListener);
		getListView().setAdapter(listAdapter);
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first check, in the onResume right after onCreate, only records the change count and
		// returns false, so the list is not loaded twice. Later checks return true once per
		// change.
		if (listChanged("blogEntryListDirty")) {
			refresh();
		}
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return BlogsTab.class;
	}

	/** New blog entry. */
	public void onClickTopBarButton(View v) {
		startActivity(new Intent(this, BlogEditEntryFormActivity.class));
	}

	private void refresh() {
		String action = getIntent().getAction();
		String blogType = "LIST_BLOG_POPULAR_ACTION".equals(action) ? ServerRequestBuilder.BLOGTYPE_BEST
				: ServerRequestBuilder.BLOGTYPE_RECENT;
		String userId = null;
		if ("LIST_BLOG_MY_BLOG_ACTION".equals(action)) {
			userId = ServicesManager.getAuthenticator().getUserId();
		} else if ("LIST_BLOG_USER_ACTION".equals(action)) {
			userId = getIntent().getStringExtra(LIST_BLOG_USER_USERID);
		}
		// Read whatever the action, so a category id extra narrows any list type.
		String categoryId = getIntent().getStringExtra(LIST_BLOG_CATEGORY_ID);
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(
				new ProgressListener<PaginableServerResponse<BlogListResponse>>() {
					@Override
					public void onServerRequestSuccess(PaginableServerResponse<BlogListResponse> response) {
						hideInderterminateProgressBar();
						// A response without content passes null to the adapter, the same as the
						// error path.
						listAdapter.onDataChanged(response.getResponseContent() == null ? null
								: response.getResponseContent().getBlogs());
					}

					@Override
					public void onServerRequestError(AppError error) {
						// Overrides ProgressListener's error path so stale entries are cleared
						// before the error is shown. The bar is hidden here just as the default
						// would hide it.
						hideInderterminateProgressBar();
						listAdapter.onDataChanged(null);
						showDialog(error);
					}
				}, blogType, categoryId, userId, null, null).asyncExecute();
	}
}
