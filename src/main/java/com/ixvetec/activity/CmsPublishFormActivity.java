/*
 * Form for writing a new article or editing an existing one; the intent action picks the mode. In
 * edit mode the article comes from the CmsViewResponse extra and is copied into an
 * ArticlePublishOptions and the form fields. In new mode only the section extra, which may be
 * missing, is stored. The options object goes to CmsPublishOptionsActivity as an extra and comes
 * back whole in onActivityResult, where it replaces the current one. Submit checks the fields in a
 * fixed order, writes the title and message into the options, and sends either an edit or an add
 * request whose listener marks the changed screens dirty.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;

/**
 * Article publish form: a new article (in the section given, if any) or the edit of one; section,
 * categories and publish mode come from CmsPublishOptionsActivity.
 */
public class CmsPublishFormActivity extends PublishFormActivity {

	/**
	 * Never compared in this file; any action other than EDIT_ARTICLE_ACTION opens the form for a
	 * new article.
	 */
	public static final String NEW_ARTICLE_ACTION = "NEW_ARTICLE_ACTION";
	public static final String EDIT_ARTICLE_ACTION = "EDIT_ARTICLE_ACTION";
	public static final String INTENT_EXTRA_SECTION = "INTENT_EXTRA_SECTION";
	public static final String INTENT_EXTRA_CMS_DATA = "INTENT_EXTRA_CMS_DATA";
	/**
	 * Matched in onActivityResult to recognise the options screen's result.
	 */
	private static final int OPTIONS_REQUEST = 1;
	/**
	 * Limit on the trimmed title's length in characters; a 251-character title is rejected in
	 * onClickSubmit.
	 */
	private static final int TITLE_MAX_CHARS = 250;

	/**
	 * Everything the server request needs; onActivityResult swaps this instance for the copy
	 * returned by the options screen.
	 */
	private ArticlePublishOptions options = new ArticlePublishOptions();
	/**
	 * Fixed in onCreate; it picks the options screen's action, the validation and the request to
	 * send.
	 */
	private boolean edit;
	private EditText titleEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleEditText = (EditText) findViewById(R.id.publish_title);
		edit = EDIT_ARTICLE_ACTION.equals(getIntent().getAction());
		if (edit) {
			// Edit mode needs the CmsViewResponse extra with its content; the content and node ids
			// copied below identify the article to the edit request.
			CmsViewResponse response = (CmsViewResponse) getIntent().getSerializableExtra(INTENT_EXTRA_CMS_DATA);
			Article article = response.getContent();
			options.setContentId(article.getContentId());
			options.setNodeId(article.getNodeId());
			options.setTitle(article.getTitle());
			options.setMessage_bbcode(article.getMessage_bbcode());
			options.setCommentsEnabled(article.isCommentsEnabled());
			titleEditText.setText(article.getTitle());
			editorBody.setText(article.getMessage_bbcode());
		} else {
			// The section may be null; submit then stops at the section check. New articles start
			// with comments turned on.
			options.setSection((CmsSection) getIntent().getSerializableExtra(INTENT_EXTRA_SECTION));
			options.setComment(true);
		}
		showOptions();
	}

	@Override
	protected int getActivityTitle() {
		return R.string.cms_title_publish_options;
	}

	/** Opens the publish options (section, categories, publish mode, comments). */
	@Override
	public void onClickChange(View v) {
		Intent intent = new Intent(this, CmsPublishOptionsActivity.class);
		// Edit mode opens the options screen with the LOCK_SECTION action, new mode with the plain
		// one.
		intent.setAction(edit ? CmsPublishOptionsActivity.INTENT_ACTION_EDIT_CMS_OPTIONS_LOCK_SECTION
				: CmsPublishOptionsActivity.INTENT_ACTION_EDIT_CMS_OPTIONS);
		intent.putExtra(CmsPublishOptionsActivity.INTENT_CMS_OPTION_DATA, options);
		startActivityForResult(intent, OPTIONS_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result, another request code or missing data leaves the current options
		// untouched.
		if (requestCode == OPTIONS_REQUEST && resultCode == RESULT_OK && data != null) {
			options = (ArticlePublishOptions) data.getSerializableExtra(CmsPublishOptionsActivity.INTENT_CMS_OPTION_DATA);
			showOptions();
		}
	}

	private void showOptions() {
		// With no section chosen the label is blank.
		CmsSection section = options.getSection();
		((TextView) findViewById(R.id.publish_content_type_text)).setText(section != null ? section.getTitle() : "");
	}

	@Override
	public void onClickSubmit(View v) {
		String title = titleEditText.getText().toString().trim();
		String message = editorBody.getText().toString().trim();
		// Checks run in order: section (new articles only), empty title, title too long, empty
		// message. The first failure shows its dialog and returns, so a blank title with no
		// section reports only the section.
		if (!edit && options.getSection() == null) {
			showDialog(R.string.client_invalid_section_validation);
			return;
		}
		if (title.length() == 0) {
			showDialog(R.string.cms_title_required);
			return;
		}
		if (title.length() > TITLE_MAX_CHARS) {
			showDialog(R.string.client_titlemaxchars_limit_exceeded);
			return;
		}
		if (message.length() == 0) {
			showDialog(R.string.client_postminchars_validation);
			return;
		}
		options.setTitle(title);
		options.setMessage_bbcode(message);
		// The message goes into both the bbcode and the plain message field.
		options.setMessage(message);
		// An edit also marks "articleDirty" besides the list; a new article marks only
		// "articleListDirty".
		IServerRequest.ServerRequestListener<CmsViewResponse> listener = edit
				? closeOnSuccess("articleDirty", "articleListDirty") : closeOnSuccess("articleListDirty");
		// Stored in the inherited request field rather than a local; attachments also comes from
		// the base form.
		request = edit
				? ServicesManager.getServerRequestBuilder().buildCmsEditArticleServerRequest(listener, options, attachments)
				: ServicesManager.getServerRequestBuilder().buildCmsAddServerRequest(listener, options, attachments);
		showModalProgressDialog();
		request.asyncExecute();
	}
}
