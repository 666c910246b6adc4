/*
 * Shows the activity stream returned by buildGetNewTopActivityServerRequest, chosen by two
 * indexes. filter picks the sort from SORT_BY and contentType the type from TYPES. Tapping the
 * title opens ActivityMenuBuilder's dialog with the current pair, and its onSelect callback stores
 * the new pair and reloads. The account button is labelled from the authenticator state once in
 * onCreate, and onClickAccount checks that state again when pressed.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.authentication.AuthenticatorListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.ActivityMenuBuilder;
import com.ixvetec.model.beans.ActivityResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.BasicContentListAdapter;

/**
 * Home: the forum's activity stream, filtered recent / popular / subscribed by content type through
 * ActivityMenuBuilder's dialog (opened from the title); also signs out or goes to sign in.
 */
public class HomeActivity extends BaseListActivity implements ActivityMenuBuilder.MenuOnClickListener {

	/** Indexed by ActivityMenuBuilder's filter (0 recent, 1 popular, 2 subscribed). */
	private static final String[] SORT_BY = {"recent", "popular", "subscribed"};
	/** Indexed by content type id (0 all, 1 forums, 2 articles, 3 blogs, 4 photos). */
	private static final String[] TYPES = {"all", "forum", "article", "blog", "photo"};

	/**
	 * Both start at 0, recent and all. Each is used directly as an array index, so it must stay
	 * within the bounds of its array.
	 */
	private int filter = 0;
	private int contentType = 0;
	private BasicContentListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.home_filter_title);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current pair goes to the dialog, and the choice comes back through onSelect.
				ActivityMenuBuilder.showMenuDialog(HomeActivity.this, filter, contentType, HomeActivity.this);
			}
		});
		listAdapter = new BasicContentListAdapter(this,
				new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading));
		getListView().setAdapter(listAdapter);
		((Button) findViewById(R.id.account_button)).setText(
				ServicesManager.getAuthenticator().isUserLogged() ? R.string.logout_button : R.string.login_button);
		refresh();
	}

	/** Signs a user out (back to guest, then Login); a guest goes to Login to sign in. */
	public void onClickAccount(View v) {
		// A guest has nothing to sign out of, so no logout request is made.
		if (!ServicesManager.getAuthenticator().isUserLogged()) {
			NavigationActivityHelper.startActivityWithClearTop(this, Login.class);
			return;
		}
		showInderterminateProgressBar();
		ServicesManager.getAuthenticator().logout(new AuthenticatorListener() {
			@Override
			public void onSuccess() {
				hideInderterminateProgressBar();
				// The back stack is cleared and this screen finished, so back does not return to a
				// signed-in home.
				NavigationActivityHelper.startActivityWithClearTop(HomeActivity.this, Login.class);
				finish();
			}

			@Override
			public void onError(AppError error) {
				hideInderterminateProgressBar();
				showDialog(error);
			}

			@Override
			public void onCanceled() {
				// A cancelled logout leaves the user signed in on this screen.
				hideInderterminateProgressBar();
			}
		});
	}

	@Override
	public void onSelect(int position, int contentTypeId) {
		// For example, position 1 with contentTypeId 3 requests "popular" and "blog".
		filter = position;
		contentType = contentTypeId;
		refresh();
	}

	private void refresh() {
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildGetNewTopActivityServerRequest(SORT_BY[filter],
				TYPES[contentType], new ProgressListener<ActivityResponse>() {
					@Override
					public void onServerRequestSuccess(ActivityResponse response) {
						hideInderterminateProgressBar();
						listAdapter.onDataChanged(response.getItems());
					}
				}).asyncExecute();
	}
}
