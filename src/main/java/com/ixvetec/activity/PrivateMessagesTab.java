/*
 * Lists the private message folders in a spinner and the messages of the selected folder in the
 * list, with folderId as the state the two share. Loading runs in order: loadFolders fetches the
 * user's folders, puts the two fixed ones first and builds the spinner, then calls loadMessages
 * for folderId. Choosing another folder, or coming back to this screen through onRestart, calls
 * loadMessages again. Tapping a message passes its pmid and the folder id to
 * PrivateMessageActivity.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.PrivateEditFoldersItem;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Private messages: the user's folders (spinner) and the messages of the chosen one; a message
 * opens in PrivateMessageActivity, the top bar button writes a new one.
 */
public class PrivateMessagesTab extends BaseListActivity implements AdapterView.OnItemClickListener {

	/**
	 * Folder to open first; when absent it defaults to 0, the inbox.
	 */
	public static final String INTENT_EXTRA_FOLDER_ID = "INTENT_EXTRA_FOLDER_ID";

	/**
	 * The folder shown now; sent with each message list request and passed on with a tapped
	 * message.
	 */
	private int folderId;
	private Spinner folderSpinner;
	/**
	 * Its order is the spinner's: 0 inbox, 1 sent items, then the server's folders.
	 */
	private final List<PrivateEditFoldersItem> folders = new ArrayList<PrivateEditFoldersItem>();
	private ArrayAdapter<PrivateMessageListResponse.Message> messagesAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_messages_tab);
		((TextView) findViewById(R.id.title_text)).setText(R.string.privatemessages_title);
		folderId = getIntent().getIntExtra(INTENT_EXTRA_FOLDER_ID, 0);
		folderSpinner = (Spinner) findViewById(R.id.pm_folder_spinner);
		// The base adapter fills text1 with toString; getView then overwrites both lines with the
		// message's own fields.
		messagesAdapter = new ArrayAdapter<PrivateMessageListResponse.Message>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				PrivateMessageListResponse.Message message = getItem(position);
				TextView title = (TextView) view.findViewById(android.R.id.text1);
				title.setText(message.getTitle());
				// Set in both cases because recycled rows keep the previous row's typeface.
				title.setTypeface(null, message.isUnread() ? Typeface.BOLD : Typeface.NORMAL);
				((TextView) view.findViewById(android.R.id.text2)).setText(message.getUsername());
				return view;
			}
		};
		getListView().setAdapter(messagesAdapter);
		getListView().setOnItemClickListener(this);
		loadFolders();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only the current folder's messages when the screen comes back; the folders are
		// not fetched again.
		loadMessages();
	}

	/** New message. */
	public void onClickTopBarButton(View v) {
		startActivity(new Intent(this, PrivateMessagePublishFormActivity.class));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PrivateMessageActivity.class);
		intent.setAction(PrivateMessageActivity.SHOW_PM_ACTION);
		// The pmid is sent as a string.
		intent.putExtra(PrivateMessageActivity.INTENT_EXTRA_PM_ID, String.valueOf(messagesAdapter.getItem(position).getPmid()));
		intent.putExtra(PrivateMessageActivity.INTENT_EXTRA_PM_FOLDERID, folderId);
		startActivity(intent);
	}

	private void loadFolders() {
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildPrivateEditFoldersServerRequest(
				new ProgressListener<PrivateEditFoldersResponse>() {
					@Override
					public void onServerRequestSuccess(PrivateEditFoldersResponse response) {
						// Cleared first, so a second load does not duplicate folders.
						folders.clear();
						// The server lists only the user's own folders; inbox (0) and sent items (-1) are fixed.
						folders.add(folder(0, R.string.pm_folder_inbox));
						folders.add(folder(-1, R.string.pm_folder_sent));
						if (response.getEditfoldersitem() != null) {
							folders.addAll(response.getEditfoldersitem());
						}
						// Hidden before loadMessages shows the bar again for its own request.
						hideInderterminateProgressBar();
						showFolders();
						loadMessages();
					}
				}).asyncExecute();
	}

	private PrivateEditFoldersItem folder(int id, int nameId) {
		PrivateEditFoldersItem folder = new PrivateEditFoldersItem();
		folder.setFolderid(id);
		folder.setFoldername(getString(nameId));
		return folder;
	}

	private void showFolders() {
		List<String> names = new ArrayList<String>();
		// Falls back to position 0, the inbox, when no folder has folderId.
		int selected = 0;
		for (int i = 0; i < folders.size(); i++) {
			names.add(folders.get(i).getFoldername());
			// For example, folderId -1 selects position 1, sent items.
			if (folders.get(i).getFolderid() == folderId) {
				selected = i;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		folderSpinner.setAdapter(adapter);
		folderSpinner.setSelection(selected);
		folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A selection matching the current folder, such as the one set by setSelection
				// above, does not reload.
				if (folders.get(position).getFolderid() != folderId) {
					folderId = folders.get(position).getFolderid();
					loadMessages();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void loadMessages() {
		showInderterminateProgressBar();
		// Asks for the messages of whatever folderId holds when called.
		ServicesManager.getServerRequestBuilder().buildPrivateMessageListServerRequest(folderId,
				new ProgressListener<PaginableServerResponse<PrivateMessageListResponse>>() {
					@Override
					public void onServerRequestSuccess(PaginableServerResponse<PrivateMessageListResponse> response) {
						hideInderterminateProgressBar();
						// Cleared before adding, and left empty when the response has no content
						// or no messages.
						messagesAdapter.clear();
						if (response.getResponseContent() != null && response.getResponseContent().getMessages() != null) {
							messagesAdapter.addAll(response.getResponseContent().getMessages());
						}
					}
				}).asyncExecute();
	}
}
