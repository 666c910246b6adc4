/*
 * Fills PublishFormActivity's form for a blog entry, hiding its content-type field and, for an
 * edit, prefilling the title and BBCode body from the passed entry. Submit checks that the title
 * and body are not blank. It then either saves in one request or, when there are attachments, runs
 * a three-step chain: get a post hash, upload the attachments under it, then save the entry with
 * options carrying that hash. The save's listener comes from closeOnSuccess, using the dirty flag
 * that BlogEntriesList checks on resume.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.model.beans.BlogPostNewBlogResponse;
import com.ixvetec.model.beans.BlogPublishOptions;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;

/**
 * Blog entry form: a new entry, or the edit of the one given as "INTENT_EXTRA_BLOG_DATA"
 * (BlogBlogResponse, as BlogActivity sends it).
 */
public class BlogEditEntryFormActivity extends PublishFormActivity {

	public static final String INTENT_EXTRA_BLOG_DATA = "INTENT_EXTRA_BLOG_DATA";

	private String blogId;
	private EditText titleEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.publish_content_type_title).setVisibility(View.GONE);
		findViewById(R.id.publish_content_type).setVisibility(View.GONE);
		titleEditText = (EditText) findViewById(R.id.publish_title);
		BlogBlogResponse response = (BlogBlogResponse) getIntent().getSerializableExtra(INTENT_EXTRA_BLOG_DATA);
		// Without a usable entry, blogId stays null, and that later selects the new-entry request.
		if (response != null && response.getBlog() != null) {
			blogId = response.getBlog().getBlogid();
			titleEditText.setText(response.getBlog().getTitle());
			editorBody.setText(response.getBlog().getMessage_bbcode());
		}
	}

	@Override
	protected int getActivityTitle() {
		return R.string.blog_edit_entry_title;
	}

	@Override
	public void onClickSubmit(View v) {
		// Both fields are trimmed, so whitespace-only input counts as empty and is rejected before
		// any request is made.
		String title = titleEditText.getText().toString().trim();
		String message = editorBody.getText().toString().trim();
		if (title.length() == 0) {
			showDialog(R.string.cms_title_required);
			return;
		}
		if (message.length() == 0) {
			showDialog(R.string.client_postminchars_validation);
			return;
		}
		IServerRequest.ServerRequestListener<BlogPostEditBlogResponse> listener = closeOnSuccess("blogEntryListDirty");
		if (!attachments.isEmpty()) {
			uploadAndSave(title, message, listener);
			return;
		}
		// Two overloads: without an id the entry is created, and with one it is updated.
		request = blogId == null
				? ServicesManager.getServerRequestBuilder().buildBlogPostUpdateBlogServerRequest(title, message, listener)
				: ServicesManager.getServerRequestBuilder().buildBlogPostUpdateBlogServerRequest(title, message, blogId, listener);
		showModalProgressDialog();
		request.asyncExecute();
	}

	/** A post hash, the attachments uploaded under it, then the entry saved with it so the server links them. */
	private void uploadAndSave(final String title, final String message,
			final IServerRequest.ServerRequestListener<BlogPostEditBlogResponse> listener) {
		final String userId = ServicesManager.getAuthenticator().getUserId();
		// Each step stores its request in request before starting it, so the field always holds
		// the request that is currently running.
		request = ServicesManager.getServerRequestBuilder().buildBlogPostNewBlogServerRequest(
				new Step<BlogPostNewBlogResponse>(listener) {
					@Override
					public void onServerRequestSuccess(BlogPostNewBlogResponse response) {
						final BlogPublishOptions options = new BlogPublishOptions();
						options.setBlogId(blogId);
						// For a new entry blogId is null, so the options then carry only the hash.
						options.setPostHash(response.getPostHash());
						request = ServicesManager.getServerRequestBuilder().buildBlogUploadAttachmentsRequest(userId,
								attachments, String.valueOf(System.currentTimeMillis() / 1000), response.getPostHash(),
								new Step<Boolean>(listener) {
									@Override
									public void onServerRequestSuccess(Boolean uploaded) {
										request = ServicesManager.getServerRequestBuilder()
												.buildBlogPostUpdateBlogServerRequest(title, message, options, listener);
										request.asyncExecute();
									}
								});
						request.asyncExecute();
					}
				}, userId);
		// One modal dialog covers all three steps. The steps' errors and cancels end at listener,
		// the same listener that receives the final save's result.
		showModalProgressDialog();
		request.asyncExecute();
	}

	/** A step before the save: its error or cancel ends the form as the save's would. */
	private abstract static class Step<T> implements IServerRequest.UploadServerRequestListener<T> {

		/**
		 * The save's listener, which every step of one chain shares.
		 */
		private final IServerRequest.ServerRequestListener<?> saved;

		Step(IServerRequest.ServerRequestListener<?> saved) {
			this.saved = saved;
		}

		@Override
		public void onServerRequestError(AppError error) {
			saved.onServerRequestError(error);
		}

		@Override
		public void onServerRequestCanceled() {
			saved.onServerRequestCanceled();
		}
	}
}
