/*
 * Walks one private message through its life against the test server: the inbox lists it, and it
 * is opened, replied to, forwarded, reported, moved to another folder and deleted there. Each
 * screen is opened by taking the started intent and building that activity. Server-side effects
 * are checked through unread(), which reads the notification summary straight from the server's
 * member area. The steps depend on each other: the reply and the forward add the unread counts
 * checked later, and the move puts the message in the folder that the delete later empties.
 */
package com.ixvetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.PrivateMessageActivity;
import com.ixvetec.activity.PrivateMessagePublishFormActivity;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.forumserver.MemberArea;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: folders and their lists, read, reply, forward to two users (none refused), report, move, delete. */
public class PrivateMessagesJobTest extends JobsTestSupport {

	@Test
	public void readReplyForwardReportMoveAndDelete() throws Exception {
		// The home screen returned by sign-in is not used; the inbox is built directly afterwards.
		signInThroughLogin("alice", "alice123");
		PrivateMessagesTab inbox = Robolectric.buildActivity(PrivateMessagesTab.class).setup().get();
		ListView list = inbox.getListView();
		// The inbox should hold exactly one message, titled Welcome and from admin. The folder
		// spinner offers three folders, with Saved third.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		Spinner folders = (Spinner) inbox.findViewById(R.id.pm_folder_spinner);
		assertEquals(3, folders.getAdapter().getCount());
		assertEquals("Saved", folders.getAdapter().getItem(2));
		assertEquals("Welcome", rowText(list, 0, android.R.id.text1));
		assertEquals("admin", rowText(list, 0, android.R.id.text2));

		// Clicking row 0 starts the message screen. openMessage builds it and waits until its
		// Reply button is enabled before any field is read.
		shadowOf(list).performItemClick(0);
		PrivateMessageActivity pm = openMessage(inbox);
		assertEquals("admin", text(pm, R.id.pm_username_text));
		assertEquals("Welcome", text(pm, R.id.post_title_text));

		// Reply prefixes the title with "Re: " and fills in the sender as recipient. Once submit
		// sees the form finish, admin has one unread message.
		PrivateMessagePublishFormActivity reply = compose(pm, R.id.reply);
		assertEquals("Re: Welcome", text(reply, R.id.publish_title));
		assertEquals("admin", recipients(reply).getText().toString());
		submit(reply);
		assertEquals(1, unread("admin"));

		PrivateMessagePublishFormActivity forward = compose(pm, R.id.forward);
		assertEquals("Fw: Welcome", text(forward, R.id.publish_title));
		// The forward form's recipients start empty, so submitting shows the no-recipients alert
		// instead of sending.
		click(forward.findViewById(R.id.publish_submit));
		assertEquals(forward.getString(R.string.pm_no_recipients), latestAlertMessage());
		// Recipients are separated by a semicolon. Both users must receive the forward, which
		// raises admin to two unread and gives bob one.
		recipients(forward).setText("admin; bob");
		submit(forward);
		assertEquals(2, unread("admin"));
		assertEquals(1, unread("bob"));
		// Spinner position 1 should list the two messages sent above, with the forward first and
		// its recipients shown in text2.
		folders.setSelection(1);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("admin; bob", rowText(list, 0, android.R.id.text2));

		// Report opens a dialog that asks for a reason. The toast text is polled because the waits
		// in this test expect the request to finish only after the click returns.
		click(pm.findViewById(R.id.report));
		Dialog reason = ShadowDialog.getLatestDialog();
		((TextView) reason.findViewById(R.id.et_content)).setText("Spam");
		click(reason.findViewById(R.id.btn_accept));
		waitUntil(() -> "Report success".equals(ShadowToast.getTextOfLatestToast()));

		click(pm.findViewById(R.id.move));
		// The reason dialog stays the latest dialog until the move menu appears, so the wait
		// compares against it. The menu offers exactly one target folder.
		waitUntil(() -> ShadowDialog.getLatestDialog() != reason);
		AlertDialog moveMenu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, moveMenu.getListView().getAdapter().getCount());
		shadowOf(moveMenu).clickOnItem(0);
		waitUntil(() -> pm.getString(R.string.privatemessages_move_success).equals(ShadowToast.getTextOfLatestToast()));
		// After the move toast, 2.5 seconds of main looper time are idled so the message screen
		// starts the folder list with folder id 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent saved = shadowOf(pm).getNextStartedActivity();
		assertEquals(1, saved.getIntExtra(PrivateMessagesTab.INTENT_EXTRA_FOLDER_ID, 0));
		PrivateMessagesTab savedFolder = open(saved);
		ListView savedList = savedFolder.getListView();
		waitUntil(() -> savedList.getAdapter().getCount() == 1);

		shadowOf(savedList).performItemClick(0);
		PrivateMessageActivity moved = openMessage(savedFolder);
		// Delete asks for confirmation and the positive button sends the request. After the
		// success toast, idling 2.5 seconds leaves the message screen finishing.
		click(moved.findViewById(R.id.delete));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> moved.getString(R.string.privatemessages_delete_success).equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertTrue(moved.isFinishing());
		// The same intent reopens folder 1. Waiting for the progress bar to hide means the zero
		// count is read after a finished load, not before one.
		PrivateMessagesTab afterDelete = open(saved);
		waitUntil(() -> afterDelete.findViewById(R.id.indeterminate_progress_bar).getVisibility() != View.VISIBLE);
		assertEquals(0, afterDelete.getListView().getAdapter().getCount());
	}

	/**
	 * Takes the next started intent, so it must be called right after the row click that started
	 * it.
	 */
	private static PrivateMessageActivity openMessage(PrivateMessagesTab tab) {
		PrivateMessageActivity pm = open(shadowOf(tab).getNextStartedActivity());
		waitUntil(() -> pm.findViewById(R.id.reply).isEnabled());
		return pm;
	}

	/**
	 * Clicks the given button on the message screen and builds the form from the intent that the
	 * click started.
	 */
	private static PrivateMessagePublishFormActivity compose(PrivateMessageActivity pm, int button) {
		click(pm.findViewById(button));
		return open(shadowOf(pm).getNextStartedActivity());
	}

	private static void submit(PrivateMessagePublishFormActivity form) {
		click(form.findViewById(R.id.publish_submit));
		// Waiting for the form to finish lets the unread checks that follow read the state the
		// send left on the server.
		waitUntil(form::isFinishing);
	}

	/** The recipients field the form puts just above its title field. */
	private static TextView recipients(PrivateMessagePublishFormActivity form) {
		// Relies on the layout order, in which recipients is the sibling just before the title. If
		// the title were first, index -1 would throw.
		View title = form.findViewById(R.id.publish_title);
		ViewGroup parent = (ViewGroup) title.getParent();
		return (TextView) parent.getChildAt(parent.indexOfChild(title) - 1);
	}

	private static String rowText(ListView list, int position, int id) {
		// Builds the row through the adapter with no convert view, so it works even for rows not
		// laid out on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The unread messages the server's notification summary gives the user. */
	private int unread(String userName) throws Exception {
		// Looks up the user's id by name and scans the summary for the entry named pmunread. A
		// summary without that entry counts as zero.
		JSONArray summary = server.area(MemberArea.class).notificationSummary(server.userByName(userName).id);
		for (int i = 0; i < summary.length(); i++) {
			if ("pmunread".equals(summary.getJSONObject(i).getString("name"))) {
				return summary.getJSONObject(i).getInt("total");
			}
		}
		return 0;
	}
}
