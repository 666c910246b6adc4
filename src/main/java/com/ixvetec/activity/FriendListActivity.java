/*
 * Shows the signed-in user's friends in the main list and their incoming friend requests in a
 * second list, both filled by refresh from one buddylist request. Tapping a request opens an
 * accept or decline dialog, and answerRequest hands the answer to updateList. A successful update
 * calls refresh again, so both lists show the server's new state. The requests field and
 * requestsAdapter hold the same entries in the same order, which lets a tapped row position pick
 * its Friend.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.FriendListAdapter;

import java.util.List;

/**
 * The signed-in user's friends, with the incoming friend requests above them (tap to accept or
 * decline).
 */
public class FriendListActivity extends BaseListActivity {

	private FriendListAdapter friendListAdapter;
	/**
	 * One display string per entry of requests, added in the same order by refresh.
	 */
	private ArrayAdapter<String> requestsAdapter;
	/**
	 * The Friends behind the request rows: row i of requestsAdapter is requests.get(i). Null when
	 * the server sends no requests, and then the list has no rows to tap.
	 */
	private List<Friend> requests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_list);
		((TextView) findViewById(R.id.title_text)).setText(R.string.main_menu_friends);
		friendListAdapter = new FriendListAdapter(this,
				new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading));
		getListView().setAdapter(friendListAdapter);
		requestsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView requestsList = (ListView) findViewById(R.id.friend_requests_list);
		requestsList.setAdapter(requestsAdapter);
		requestsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Works because refresh adds the rows in the order of requests.
				answerRequest(requests.get(position));
			}
		});
		refresh();
	}

	private void answerRequest(final Friend friend) {
		// One listener serves both buttons: BUTTON_POSITIVE sends accept = true, the negative
		// button sends false.
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateList(friend.getUserid(), which == DialogInterface.BUTTON_POSITIVE);
			}
		};
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.friend_request_prompt, friend.getUsername()))
				.setPositiveButton(R.string.friend_request_accept, answer)
				.setNegativeButton(R.string.friend_request_decline, answer)
				.show();
	}

	/**
	 * Sends the user id and the answer; only a success reloads both lists.
	 */
	private void updateList(String userId, boolean accept) {
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildProfileUpdateListServerRequest(userId, accept,
				new ProgressListener<Boolean>() {
					@Override
					public void onServerRequestSuccess(Boolean response) {
						hideInderterminateProgressBar();
						refresh();
					}
				}).asyncExecute();
	}

	private void refresh() {
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildProfileBuddylistServerRequest(
				new ProgressListener<PaginableServerResponse<ProfileBuddylistResponse>>() {
					@Override
					public void onServerRequestSuccess(PaginableServerResponse<ProfileBuddylistResponse> response) {
						hideInderterminateProgressBar();
						ProfileBuddylistResponse content = response.getResponseContent();
						friendListAdapter.onDataChanged(content.getFriends());
						requests = content.getIncomingRequests();
						// Cleared before refilling, so repeated refreshes do not duplicate rows; a
						// null list leaves it empty.
						requestsAdapter.clear();
						if (requests != null) {
							for (Friend friend : requests) {
								requestsAdapter.add(getString(R.string.friend_request_row, friend.getUsername()));
							}
						}
					}
				}).asyncExecute();
	}
}
