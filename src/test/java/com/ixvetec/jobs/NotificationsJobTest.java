package com.ixvetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.NotificationsListActivity;
import com.ixvetec.activity.NotificationsSubList;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.authentication.AuthenticatorListener;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.ServerRequestBuilder;
import com.ixvetec.util.ServicesManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 9: bob replies to alice's thread, sends her a message and writes on her profile; alice's
 * notifications list those kinds with counts, each opens its screen and opening a reply dismisses it.
 */
public class NotificationsJobTest extends JobsTestSupport {

	@Test
	public void anotherUsersReplyMessageAndVisitorMessageNotifyAndOpen() {
		signInThroughLogin("bob", "bob123");
		ServerRequestBuilder builder = ServicesManager.getServerRequestBuilder();
		Done<Boolean> sent = new Done<Boolean>();
		builder.buildNewReplyCompleteServerRequest(sent, "2", null, "Count me in", "", false, null).asyncExecute();
		builder.buildPrivateInsertPMServerRequest("See you there", "Workshop", "alice", 0, sent).asyncExecute();
		builder.buildVisitorMessageMessageServerRequest("2", "Nice profile", sent).asyncExecute();
		waitUntil(() -> sent.count == 3);
		final Done<Void> loggedOut = new Done<Void>();
		ServicesManager.getAuthenticator().logout(loggedOut);
		waitUntil(() -> loggedOut.done);

		signInThroughLogin("alice", "alice123");
		NotificationsListActivity list = Robolectric.buildActivity(NotificationsListActivity.class).setup().get();
		ListAdapter kinds = list.getListAdapter();
		try { waitUntil(() -> kinds.getCount() == 3); } catch (AssertionError e) { System.out.println("DBG " + kinds.getCount() + " " + server.notifications(2) + " " + shadowOf(list.getListView()).toString() + " " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()); throw e; }
		assertEquals("2 Unread private messages", row(list.getListView(), 0, R.id.notification_count, R.id.notification_phrase));
		assertEquals("1 Unread visitor messages", row(list.getListView(), 1, R.id.notification_count, R.id.notification_phrase));
		assertEquals("1 Replies to threads", row(list.getListView(), 2, R.id.notification_count, R.id.notification_phrase));

		assertEquals(PrivateMessagesTab.class.getName(), clickRow(list, 0).getComponent().getClassName());
		Intent profile = clickRow(list, 1);
		assertEquals(ProfileTab.SHOW_VISITOR_MESSAGES_ACTION, profile.getAction());
		assertEquals("2", profile.getStringExtra(ProfileTab.INTENT_EXTRA_USER_ID));

		NotificationsSubList replies = open(clickRow(list, 2));
		ListView bits = replies.getListView();
		waitUntil(() -> bits.getAdapter().getCount() > 0 && bits.getAdapter().getItem(0) != null);
		View bit = bits.getAdapter().getView(0, null, bits);
		assertEquals("bob replied to your post in Spring workshop.", ((TextView) bit.findViewById(R.id.notification_message)).getText().toString());
		click(bit);
		Intent thread = shadowOf(replies).getNextStartedActivity();
		assertEquals("2", thread.getStringExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID));
		waitUntil(() -> server.notifications(2).isEmpty());

		ListAdapter left = Robolectric.buildActivity(NotificationsListActivity.class).setup().get().getListAdapter();
		waitUntil(() -> left.getCount() == 2);
	}

	private static Intent clickRow(NotificationsListActivity list, int position) {
		shadowOf(list.getListView()).performItemClick(position);
		return shadowOf(list).getNextStartedActivity();
	}

	private static String row(ListView list, int position, int countId, int phraseId) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(countId)).getText() + " " + ((TextView) row.findViewById(phraseId)).getText();
	}

	/** Waits for a request or sign-out made as the other user; fails on an error. */
	private static class Done<T> implements IServerRequest.ServerRequestListener<T>, AuthenticatorListener {
		boolean done;
		int count;

		@Override
		public void onServerRequestSuccess(T response) {
			count++;
		}

		@Override
		public void onServerRequestError(AppError error) {
			fail(error.getCode());
		}

		@Override
		public void onServerRequestCanceled() {
			fail("canceled");
		}

		@Override
		public void onSuccess() {
			done = true;
		}

		@Override
		public void onError(AppError error) {
			fail(error.getCode());
		}

		@Override
		public void onCanceled() {
			fail("canceled");
		}
	}
}
