/*
 * Reuses the PublishFormActivity form for a private message: it hides the content-type controls,
 * inserts a recipients field, and on submit sends body, title, recipients and pmId with
 * buildPrivateInsertPMServerRequest. When a message is passed in INTENT_EXTRA_PM, its body is
 * quoted into the editor and its title prefixed. ACTION_FORWARD gives "Fw: ", and any other action
 * gives "Re: " with the sender as recipient.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixvetec.R;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.util.ServicesManager;

/**
 * Private message compose form: new message, or reply / forward of the message given.
 */
public class PrivateMessagePublishFormActivity extends PublishFormActivity {

	public static final String INTENT_EXTRA_PM = "INTENT_EXTRA_PM";
	public static final String ACTION_REPLY = "com.ixvetec.activity.PM_REPLY";
	public static final String ACTION_FORWARD = "com.ixvetec.activity.PM_FORWARD";

	private EditText recipientsEditText;
	private EditText titleEditText;
	/**
	 * Stays 0 for a new message; otherwise holds the id of the message being answered or
	 * forwarded.
	 */
	private long pmId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.publish_content_type_title).setVisibility(View.GONE);
		findViewById(R.id.publish_content_type).setVisibility(View.GONE);
		titleEditText = (EditText) findViewById(R.id.publish_title);
		// The recipients field goes just above the title field of the inherited form.
		recipientsEditText = new EditText(this);
		recipientsEditText.setHint(R.string.pm_recipients_hint);
		recipientsEditText.setSingleLine();
		ViewGroup parent = (ViewGroup) titleEditText.getParent();
		// Inserting at the title's index pushes the title down one place, so recipients appear
		// directly above it.
		parent.addView(recipientsEditText, parent.indexOfChild(titleEditText));

		PrivateShowPMResponse pm = (PrivateShowPMResponse) getIntent().getSerializableExtra(INTENT_EXTRA_PM);
		String action = getIntent().getAction();
		if (pm != null && pm.getBody() != null) {
			// A message "hi" from user1 becomes "[QUOTE=user1]hi[/QUOTE]" followed by a newline,
			// leaving the cursor line for the answer.
			String body = "[QUOTE=" + pm.getBody().getUsername() + "]" + pm.getBody().getMessage_bbcode() + "[/QUOTE]\n";
			editorBody.setText(body);
			pmId = pm.getPmid();
			if (ACTION_FORWARD.equals(action)) {
				titleEditText.setText("Fw: " + pm.getBody().getTitle());
			} else {
				titleEditText.setText("Re: " + pm.getBody().getTitle());
				recipientsEditText.setText(pm.getBody().getUsername());
			}
		}
	}

	@Override
	protected int getActivityTitle() {
		return R.string.pm_compose_title;
	}

	@Override
	public void onClickSubmit(View v) {
		String recipients = recipientsEditText.getText().toString().trim();
		// Without recipients nothing is sent.
		if (recipients.length() == 0) {
			showDialog(R.string.pm_no_recipients);
			return;
		}
		// The explicit <Boolean> gives closeOnSuccess the result type of the insert request.
		request = ServicesManager.getServerRequestBuilder().buildPrivateInsertPMServerRequest(
				editorBody.getText().toString().trim(), titleEditText.getText().toString().trim(), recipients, pmId,
				this.<Boolean>closeOnSuccess());
		showModalProgressDialog();
		request.asyncExecute();
	}
}
