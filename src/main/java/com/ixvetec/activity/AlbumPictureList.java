/*
 * Lists an album's pictures, each with its caption and thumbnail, and opens the tapped picture in
 * AlbumPictureActivity with both ids. Uploading runs in steps: the top bar button opens the system
 * image picker, the chosen image is copied into the cache directory, and a dialog asks for a
 * caption. upload then sends the file and registers the returned picture id in the album under
 * that caption. Both upload requests share one time stamp and hash. A successful finish calls
 * refresh, which reloads the album and shows the upload button only when the album allows it.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.client.httprequest.Util;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.FileUtils;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.listener.OnSubmitTextInputListener;

import java.io.File;

/**
 * An album's pictures; a picture opens AlbumPictureActivity; the top bar button uploads a picture
 * with the caption asked for when the album allows it.
 */
public class AlbumPictureList extends BaseListActivity implements AdapterView.OnItemClickListener {

	public static final String INTENT_EXTRA_ALBUM_ID = "INTENT_EXTRA_ALBUM_ID";
	/**
	 * Request code that identifies the picker's result in onActivityResult.
	 */
	private static final int PICK_IMAGE_REQUEST = 1;

	private int albumId;
	private ArrayAdapter<AlbumResponse.Picture> picturesAdapter;
	/**
	 * One listener is shared by every row's thumbnail download.
	 */
	private ImageViewDownloadImageListener thumbListener =
			new ImageViewDownloadImageListener(R.drawable.blank, R.drawable.loading);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_list);
		albumId = getIntent().getIntExtra(INTENT_EXTRA_ALBUM_ID, 0);
		picturesAdapter = new ArrayAdapter<AlbumResponse.Picture>(this, R.layout.album_picture_item, R.id.title_text) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				AlbumResponse.Picture picture = getItem(position);
				((TextView) view.findViewById(R.id.title_text)).setText(picture.getCaption());
				// Runs on every getView, including for recycled rows, so each bound row asks the
				// image cache for its current thumbnail.
				ServicesManager.getImageCache().asyncDownloadImage(picture.getThumburl(), thumbListener,
						(ImageView) view.findViewById(R.id.content_image));
				return view;
			}
		};
		getListView().setAdapter(picturesAdapter);
		getListView().setOnItemClickListener(this);
		refresh();
	}

	private void refresh() {
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildAlbumServerRequest(albumId,
				new ProgressListener<PaginableServerResponse<AlbumResponse>>() {
					@Override
					public void onServerRequestSuccess(PaginableServerResponse<AlbumResponse> response) {
						hideInderterminateProgressBar();
						AlbumResponse album = response.getResponseContent();
						((TextView) findViewById(R.id.title_text)).setText(album.getTitle());
						findViewById(R.id.topbar_button).setVisibility(album.canUpload() ? View.VISIBLE : View.GONE);
						picturesAdapter.clear();
						// A null picture list leaves the adapter empty after the clear.
						if (album.getPictures() != null) {
							picturesAdapter.addAll(album.getPictures());
						}
					}
				}).asyncExecute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, AlbumPictureActivity.class);
		intent.putExtra(AlbumPictureActivity.INTENT_EXTRA_ALBUM_ID, albumId);
		intent.putExtra(AlbumPictureActivity.INTENT_EXTRA_PICTURE_ID, picturesAdapter.getItem(position).getPictureid());
		startActivity(intent);
	}

	/** Upload: pick an image. */
	public void onClickTopBarButton(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		startActivityForResult(intent, PICK_IMAGE_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one that returns no Uri, is ignored.
		if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				// The copy is made before the caption dialog opens, so a failed read shows the
				// upload_failed error and no dialog appears. The caption callback keeps only the
				// copy's path.
				final String filePath = copyToCache(data.getData());
				DialogHelper.buildInputTextDialog(this, new OnSubmitTextInputListener() {
					@Override
					public void onSubmit(String caption) {
						upload(filePath, caption);
					}
				});
			} catch (Exception e) {
				showDialog(new AppError("upload_failed", e));
			}
		}
	}

	private String copyToCache(Uri uri) throws Exception {
		// The file name is fixed, so each pick overwrites the previous copy.
		File file = new File(getCacheDir(), "upload.jpg");
		FileUtils.copy(getContentResolver().openInputStream(uri), file);
		return file.getAbsolutePath();
	}

	/** Upload the file, then add the uploaded picture to the album with its caption. */
	private void upload(String filePath, final String caption) {
		// Seconds since the epoch as text: 1234567890123 ms becomes "1234567890".
		final String postStartTime = String.valueOf(System.currentTimeMillis() / 1000);
		// The hash combines that time, the user id and the cached path. The same time and hash are
		// passed unchanged to both the upload request and the new-picture request.
		final String postHash = Util.md5(postStartTime + ServicesManager.getAuthenticator().getUserId() + filePath);
		final IServerRequest.ServerRequestListener<Boolean> addedListener = new ProgressListener<Boolean>() {
			@Override
			public void onServerRequestSuccess(Boolean response) {
				hideInderterminateProgressBar();
				refresh();
			}
		};
		// One show covers the whole chain. The single matching hide comes from addedListener, on
		// success, error or cancel of either step.
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildAlbumUploadPictureRequest(albumId, filePath, postStartTime, postHash,
				new IServerRequest.UploadServerRequestListener<Integer>() {
					@Override
					public void onServerRequestSuccess(Integer pictureId) {
						// The upload's result is the new picture id. Only at this point does the
						// second request send the caption for that picture.
						ServicesManager.getServerRequestBuilder().buildAlbumNewPictureRequest(albumId, pictureId, caption,
								postStartTime, postHash, addedListener).asyncExecute();
					}

					@Override
					public void onServerRequestError(AppError error) {
						// Upload failures are routed to addedListener, so the bar is hidden and
						// the error shown exactly as for a failure of the second request.
						addedListener.onServerRequestError(error);
					}

					@Override
					public void onServerRequestCanceled() {
						addedListener.onServerRequestCanceled();
					}
				}).asyncExecute();
	}
}
