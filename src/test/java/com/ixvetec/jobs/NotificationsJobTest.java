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
import com.ixvetec.activity.HomeActivity;
import com.ixvetec.activity.Login;
import com.ixvetec.activity.NotificationsListActivity;
import com.ixvetec.activity.NotificationsSubList;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.activity.SubCommentList;
import com.ixvetec.error.AppError;
import com.ixvetec.forumserver.MemberArea;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.ServerRequestBuilder;
import com.ixvetec.services.vBulletFirebaseMessage;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.PaginableListView;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Job 9: bob replies to alice's thread, comments on her post, sends her a message and writes on her
 * profile, then signs out on home; alice signs in and her notifications list those kinds with counts,
 * each opens its screen, and opening a reply or comment bit, or her own visitor messages, dismisses it.
 */
@Config(shadows = {RealTabs.TabActivityShadow.class, RealTabs.TabHostShadow.class, RealTabs.TabSpecShadow.class,
		RealTabs.EmbeddedActivities.class})
public class NotificationsJobTest extends JobsTestSupport {

	@Test
	public void anotherUsersActionsAreListedOpenedAndDismissed() throws Exception {
		HomeActivity home = signInThroughLogin("bob", "bob123");
		ServerRequestBuilder builder = ServicesManager.getServerRequestBuilder();
		Done<Boolean> sent = new Done<Boolean>();
		// Thread "2", user "2" and post "13" all belong to alice on the replacement.
		builder.buildNewReplyCompleteServerRequest(sent, "2", null, "Count me in", "", false, null).asyncExecute();
		builder.buildPrivateInsertPMServerRequest("See you there", "Workshop", "alice", 0, sent).asyncExecute();
		builder.buildVisitorMessageMessageServerRequest("2", "Nice profile", sent).asyncExecute();
		Done<Integer> commented = new Done<Integer>();
		builder.buildAddSubCommentServerRequest("13", "Good idea", commented).asyncExecute();
		// The three Boolean requests share one listener, so all are done at count 3. The comment
		// request answers with an Integer and has its own listener.
		waitUntil(() -> sent.count == 3 && commented.count == 1);
		// The account button signs bob out and opens Login.
		click(home.findViewById(R.id.account_button));
		Login login = open(waitForStarted(home));
		type(login, R.id.username_edittext, "alice");
		type(login, R.id.password_edittext, "alice123");
		click(viewWithText(login, R.string.login_button));
		// Only the sign-in is needed; the home screen it starts is not opened.
		waitForStarted(login);

		NotificationsListActivity list = Robolectric.buildActivity(NotificationsListActivity.class).setup().get();
		ListAdapter kinds = list.getListAdapter();
		waitUntil(() -> kinds.getCount() > 0);
		assertEquals("2 Unread private messages", row(list, "pmunread"));
		assertEquals("1 Unread visitor messages", row(list, "vmunreadcount"));
		assertEquals("1 Replies to threads", row(list, "Reply"));
		assertEquals("1 Comments", row(list, "Comment"));

		assertEquals(PrivateMessagesTab.class.getName(), clickRow(list, "pmunread").getComponent().getClassName());
		Intent profile = clickRow(list, "vmunreadcount");
		assertEquals(ProfileTab.SHOW_VISITOR_MESSAGES_ACTION, profile.getAction());
		assertEquals("2", profile.getStringExtra(ProfileTab.INTENT_EXTRA_USER_ID));
		open(profile);
		// Opening her own visitor messages is what clears the unread count, checked on the
		// server's side.
		waitUntil(() -> !unreadVisitorMessages());

		Intent thread = openOnlyBit(clickRow(list, "Reply"), "bob replied to your post in Spring workshop.");
		assertEquals("2", thread.getStringExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID));
		Intent comment = openOnlyBit(clickRow(list, "Comment"), "bob commented on Spring workshop.");
		assertEquals(SubCommentList.class.getName(), comment.getComponent().getClassName());
		assertEquals("13", comment.getStringExtra(vBulletFirebaseMessage.INTENT_EXTRA_POST_ID));
		// Both bits have been tapped, so alice's list on the server is empty.
		waitUntil(() -> server.notifications(2).isEmpty());

		// A new screen, so the kinds are read again from the server.
		NotificationsListActivity after = Robolectric.buildActivity(NotificationsListActivity.class).setup().get();
		waitUntil(() -> after.getListAdapter().getCount() > 0);
		assertEquals(-1, position(after, "Reply"));
		assertEquals(-1, position(after, "Comment"));
		assertEquals(-1, position(after, "vmunreadcount"));

		// More bits than a page: the next page, loaded at the list's end, adds to the first.
		for (int i = 0; i < 81; i++) {
			server.notify(2, new JSONObject().put("type", "Reply").put("threadid", "2").put("title", "Spring workshop")
					.put("userid", "3").put("dateline", 1700000000L + i));
		}
		NotificationsListActivity more = Robolectric.buildActivity(NotificationsListActivity.class).setup().get();
		waitUntil(() -> position(more, "Reply") >= 0);
		PaginableListView bits = (PaginableListView) ((NotificationsSubList) open(clickRow(more, "Reply"))).getListView();
		waitUntil(() -> bits.getAdapter().getCount() == 80);
		// First visible 0, 80 visible, 80 in total: the last row is showing, which loads the next
		// page.
		bits.onScroll(bits, 0, 80, 80);
		waitUntil(() -> bits.getAdapter().getCount() != 80);
		// The second page holds the one bit left, added after the first 80.
		assertEquals(81, bits.getAdapter().getCount());
	}

	/** Whether alice's notification kinds still count unread visitor messages. */
	private boolean unreadVisitorMessages() {
		try {
			// The summary is checked for the kind's key anywhere in its text.
			return server.area(MemberArea.class).notificationSummary(2).toString().contains("vmunreadcount");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the sub-list, checks its one bit's text and taps it (which dismisses it); returns what it opens. */
	private static Intent openOnlyBit(Intent subList, String text) {
		NotificationsSubList bits = open(subList);
		ListView list = bits.getListView();
		// The bits list is shared by every sub-list, so the previous kind's bit shows until this one's answer.
		waitUntil(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null
				&& text.equals(message(list.getAdapter().getView(0, null, list))));
		// Exactly one bit of this kind must exist, so tapping it dismisses the only one.
		assertEquals(1, list.getAdapter().getCount());
		View bit = list.getAdapter().getView(0, null, list);
		click(bit);
		return shadowOf(bits).getNextStartedActivity();
	}

	private static String message(View bit) {
		return ((TextView) bit.findViewById(R.id.notification_message)).getText().toString();
	}

	/** The row of that notification kind, or -1. */
	private static int position(NotificationsListActivity list, String kind) {
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			if (kind.equals(((Notification) list.getListAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	private static Intent clickRow(NotificationsListActivity list, String kind) {
		// An unknown kind gives position -1.
		shadowOf(list.getListView()).performItemClick(position(list, kind));
		return shadowOf(list).getNextStartedActivity();
	}

	/** The count and phrase the row of that kind shows. */
	private static String row(NotificationsListActivity list, String kind) {
		View row = list.getListAdapter().getView(position(list, kind), null, list.getListView());
		return ((TextView) row.findViewById(R.id.notification_count)).getText() + " "
				+ ((TextView) row.findViewById(R.id.notification_phrase)).getText();
	}

	/** Counts the requests made as the other user; fails on an error. */
	private static class Done<T> implements IServerRequest.ServerRequestListener<T> {
		int count;

		@Override
		public void onServerRequestSuccess(T response) {
			count++;
		}

		@Override
		public void onServerRequestError(AppError error) {
			// Any error in a request made as bob fails the test with its code.
			fail(error.getCode());
		}

		@Override
		public void onServerRequestCanceled() {
			fail("canceled");
		}
	}
}
