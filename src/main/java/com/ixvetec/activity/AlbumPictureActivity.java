/*
 * Shows one album picture with its caption and comments, reloaded by refresh on creation and
 * whenever the comment form returns RESULT_OK. refresh fetches the picture by album and picture
 * id, loads the image through the image cache, fills the comment adapter and shows the add-comment
 * button only when the response allows commenting. Report asks for a reason text and sends it
 * together with both ids.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.listener.OnSubmitTextInputListener;
import com.ixvetec.view.CommentListAdapter;

/**
 * A picture, zoomable, with its comments; the top bar button adds a comment; Report reports the picture.
 */
public class AlbumPictureActivity extends BaseListActivity {

	public static final String INTENT_EXTRA_ALBUM_ID = "INTENT_EXTRA_ALBUM_ID";
	public static final String INTENT_EXTRA_PICTURE_ID = "INTENT_EXTRA_PICTURE_ID";

	private int albumId;
	private int pictureId;
	private CommentListAdapter commentsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_picture);
		// Missing extras default to 0, and that value is sent to the server unchanged.
		albumId = getIntent().getIntExtra(INTENT_EXTRA_ALBUM_ID, 0);
		pictureId = getIntent().getIntExtra(INTENT_EXTRA_PICTURE_ID, 0);
		commentsAdapter = new CommentListAdapter(this,
				new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading));
		getListView().setAdapter(commentsAdapter);
		refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads the picture and its comments; a cancelled form changes nothing.
		if (resultCode == RESULT_OK) {
			refresh();
		}
	}

	/** New comment on the picture. */
	public void onClickTopBarButton(View v) {
		Intent intent = new Intent(this, CommentPublishFormActivity.class);
		// The form receives both ids as one string, album first: album 12 and picture 5 give
		// "12-5".
		intent.putExtra(CommentPublishFormActivity.INTENT_EXTRA_PICTURE_DATA, albumId + "-" + pictureId);
		startActivityForResult(intent, 0);
	}

	public void onClickReport(View v) {
		DialogHelper.buildInputTextDialog(this, new OnSubmitTextInputListener() {
			@Override
			public void onSubmit(String reason) {
				showInderterminateProgressBar();
				// The ids go to the report request as strings. The success toast appears only
				// after the server answers, and an error reaches the dialog through
				// ProgressListener.
				ServicesManager.getServerRequestBuilder().buildAlbumReportSendemailServerRequest(String.valueOf(albumId),
						String.valueOf(pictureId), reason, new ProgressListener<Boolean>() {
							@Override
							public void onServerRequestSuccess(Boolean response) {
								hideInderterminateProgressBar();
								showToast(R.string.report_sent);
							}
						}).asyncExecute();
			}
		});
	}

	private void refresh() {
		// Each refresh shows the bar once and its success hides it once, which keeps
		// BaseActivity's counter balanced.
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildAlbumPictureServerRequest(albumId, pictureId,
				new ProgressListener<PaginableServerResponse<AlbumPictureResponse>>() {
					@Override
					public void onServerRequestSuccess(PaginableServerResponse<AlbumPictureResponse> response) {
						hideInderterminateProgressBar();
						AlbumPictureResponse content = response.getResponseContent();
						((TextView) findViewById(R.id.title_text)).setText(content.getPicture().getCaption());
						ServicesManager.getImageCache().asyncDownloadImage(content.getPicture().getPictureurl(),
								new ImageViewDownloadImageListener(R.drawable.blank, R.drawable.loading),
								(ImageView) findViewById(R.id.content_image));
						// Uses GONE rather than INVISIBLE, so the top bar closes up when
						// commenting is not allowed.
						findViewById(R.id.topbar_button).setVisibility(content.canComment() ? View.VISIBLE : View.GONE);
						commentsAdapter.onDataChanged(content.getComments());
					}
				}).asyncExecute();
	}
}
