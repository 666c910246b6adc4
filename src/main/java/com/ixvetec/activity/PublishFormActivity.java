package com.ixvetec.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.FileUtils;
import com.ixvetec.util.SharedPreferencesHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The publish form that the comment, visitor message and other editors fill in: a title, a
 * content type bar with a change button, a BBCode body with formatting buttons, image
 * attachments and a submit button. Subclasses hide what does not apply and send the request.
 */
public abstract class PublishFormActivity extends BaseActivity {

	private static final String TAG = PublishFormActivity.class.getSimpleName();
	/**
	 * Request code for the image picker; onActivityResult ignores results with other codes.
	 */
	private static final int PICK_ATTACHMENT_REQUEST = 7301;

	/** the message body, BBCode. */
	protected EditText editorBody;
	/** paths of the files to upload with the message. */
	protected List<String> attachments = new ArrayList<String>();
	/** the request sending the form. */
	protected IServerRequest<?> request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain title_text and publish_body, which are looked up right after.
		setContentView(R.layout.publish_form);
		((TextView) findViewById(R.id.title_text)).setText(getActivityTitle());
		editorBody = (EditText) findViewById(R.id.publish_body);
	}

	/** The string id of the form's title. */
	protected abstract int getActivityTitle();

	/** Called by the content type bar's change button; nothing where the form hides the bar. */
	public void onClickChange(View v) {
	}

	/** Called by the submit button. */
	public abstract void onClickSubmit(View v);

	/** Formatting buttons: wraps the selected text of the body in the button's BBCode tag. */
	public void onClickFormat(View v) {
		// Views with other ids do nothing.
		int id = v.getId();
		if (id == R.id.smiley) {
			// The smiley has no closing part, so ":)" goes in before the selection.
			insertIntoBody(":)", "");
		} else if (id == R.id.font_style) {
			insertIntoBody("[B]", "[/B]");
		} else if (id == R.id.font_size) {
			insertIntoBody("[SIZE=4]", "[/SIZE]");
		} else if (id == R.id.insert_image) {
			insertIntoBody("[IMG]", "[/IMG]");
		} else if (id == R.id.insert_video) {
			insertIntoBody("[VIDEO]", "[/VIDEO]");
		}
	}

	private void insertIntoBody(String open, String close) {
		// The selection may run backwards, or be -1 with no cursor. min and max put it in order,
		// and 0 is the floor.
		int start = Math.max(0, Math.min(editorBody.getSelectionStart(), editorBody.getSelectionEnd()));
		int end = Math.max(0, Math.max(editorBody.getSelectionStart(), editorBody.getSelectionEnd()));
		// The closing tag goes in first so that the end offset is not shifted by the opening tag.
		// For "abc" with "b" selected (1..2): "ab[/B]c", then "a[B]b[/B]c".
		editorBody.getText().insert(end, close);
		editorBody.getText().insert(start, open);
		// The selection stays on the wrapped text, moved by the opening tag's length: 1..2 becomes
		// 4..5.
		editorBody.setSelection(start + open.length(), end + open.length());
	}

	/**
	 * The listener of the request sending the form: on success sets the preferences dirtyFlags (when
	 * given) so that the lists show the change, and closes the form with RESULT_OK; errors are shown.
	 */
	protected <T> IServerRequest.ServerRequestListener<T> closeOnSuccess(final String... dirtyFlags) {
		return new IServerRequest.ServerRequestListener<T>() {
			@Override
			public void onServerRequestSuccess(T response) {
				hideModalProgressDialog();
				// The flags are written before finish, so list screens see them in their onResume.
				for (String dirtyFlag : dirtyFlags) {
					SharedPreferencesHelper.setPreference(getApplicationContext(), dirtyFlag, true);
				}
				// The starting intent goes back as the result data.
				setResult(RESULT_OK, getIntent());
				finish();
			}

			@Override
			public void onServerRequestError(AppError error) {
				// On error the form stays open with its content, so it can be sent again.
				hideModalProgressDialog();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				hideModalProgressDialog();
			}
		};
	}

	/** The attach button: picks an image to upload with the message. */
	public void onClickAttach(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The picked content arrives in onActivityResult under PICK_ATTACHMENT_REQUEST.
		startActivityForResult(Intent.createChooser(intent, getString(R.string.publish_attach)),
				PICK_ATTACHMENT_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one without a URI, adds nothing.
		if (requestCode == PICK_ATTACHMENT_REQUEST && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			addAttachment(data.getData());
		}
	}

	/** The upload reads files, so the picked content is copied to the cache first. */
	private void addAttachment(Uri uri) {
		// Only the file name of the last path segment is kept. A URI without a path gives
		// "attachment".
		String name = uri.getLastPathSegment() == null ? "attachment" : new File(uri.getLastPathSegment()).getName();
		// The index prefix keeps picks with the same name apart: the first "a.jpg" is "0_a.jpg",
		// the third "2_a.jpg".
		File file = new File(getCacheDir(), attachments.size() + "_" + name);
		try {
			FileUtils.copy(getContentResolver().openInputStream(uri), file);
			// The path is added, and the count shown, only after the copy succeeded.
			attachments.add(file.getAbsolutePath());
			((TextView) findViewById(R.id.publish_attachments_text)).setText(
					getString(R.string.publish_attachments_count, attachments.size()));
		} catch (Exception e) {
			Log.w(TAG, "attachment not read: " + uri, e);
			showToast(R.string.publish_attachment_error);
		}
	}
}
