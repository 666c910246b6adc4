/*
 * Lists a user's photo albums, each with its title and picture count, loaded once in onCreate, and
 * opens the tapped album's picture list. The album request runs asynchronously under the shared
 * progress bar. Its success hides the bar and then replaces the adapter's contents, so the list
 * stays empty when the response has no albums.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ServicesManager;

/**
 * A user's photo albums (the signed-in user's unless "INTENT_EXTRA_USERID" is given); an album
 * opens its pictures. Embedded in ProfileTab with the action "INTENT_ACTION_EMBEDDED".
 */
public class AlbumListActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

	public static final String INTENT_EXTRA_USERID = "INTENT_EXTRA_USERID";

	private ArrayAdapter<AlbumUserResponse.Album> albumsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_list);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.main_menu_photos);
		// When another screen hosts this list with this action, the list drops its own title bar
		// so only the host's shows.
		if ("INTENT_ACTION_EMBEDDED".equals(getIntent().getAction())) {
			findViewById(R.id.title_bar).setVisibility(View.GONE);
		}
		// An explicit user id wins, even 0. Without one, the signed-in user's id, which is held as
		// a string, is parsed to an int.
		int userId = getIntent().hasExtra(INTENT_EXTRA_USERID) ? getIntent().getIntExtra(INTENT_EXTRA_USERID, 0)
				: Integer.parseInt(ServicesManager.getAuthenticator().getUserId());
		// Reuses the stock two-line row: ArrayAdapter fills text1 from the item's toString, and
		// getView then overwrites it with the title and puts the formatted picture count in text2.
		albumsAdapter = new ArrayAdapter<AlbumUserResponse.Album>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				AlbumUserResponse.Album album = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(album.getTitle());
				((TextView) view.findViewById(android.R.id.text2)).setText(
						getString(R.string.album_picture_count, album.getPicturecount()));
				return view;
			}
		};
		getListView().setAdapter(albumsAdapter);
		getListView().setOnItemClickListener(this);
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildAlbumUserServerRequest(userId,
				new ProgressListener<PaginableServerResponse<AlbumUserResponse>>() {
					@Override
					public void onServerRequestSuccess(PaginableServerResponse<AlbumUserResponse> response) {
						hideInderterminateProgressBar();
						albumsAdapter.clear();
						if (response.getResponseContent().getAlbums() != null) {
							albumsAdapter.addAll(response.getResponseContent().getAlbums());
						}
					}
				}).asyncExecute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, AlbumPictureList.class);
		// Only the album id is passed; AlbumPictureList loads everything else itself.
		intent.putExtra(AlbumPictureList.INTENT_EXTRA_ALBUM_ID, albumsAdapter.getItem(position).getAlbumid());
		startActivity(intent);
	}
}
