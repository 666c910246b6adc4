/*
 * Drives the profile, friend, visitor-message, ban and album screens the way a signed-in user
 * reaches them, and checks what their lists, dialogs and toasts show and what the test server
 * records. Each test signs in through Login, opens screens from intents with Robolectric, and then
 * uses the helpers below. They click tab indicators, menu rows and list rows, read rows back as
 * text and send a two-finger pinch. The Config shadows let ProfileTab's tab activities really
 * start, so tab() can fetch each embedded BaseListActivity from the LocalActivityManager. After
 * clicks the tests wait for the expected text instead of asserting at once, and idle the main
 * looper between steps.
 */
package com.ixvetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.AlbumListActivity;
import com.ixvetec.activity.AlbumPictureActivity;
import com.ixvetec.activity.AlbumPictureList;
import com.ixvetec.activity.BaseListActivity;
import com.ixvetec.activity.FriendListActivity;
import com.ixvetec.activity.HomeActivity;
import com.ixvetec.activity.Login;
import com.ixvetec.activity.MyProfileTab;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.activity.VisitorMessagePublishFormActivity;
import com.ixvetec.forumserver.MemberArea;
import com.ixvetec.server.requests.apimethods.ProfileUpdateAvatarServerRequest;
import com.ixvetec.view.ZoomableImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs of issue 12: profiles, friends, visitor messages, bans and photos, through the real screens
 * (ProfileTab's tabs are activities, hence RealTabs).
 */
@Config(shadows = {RealTabs.TabActivityShadow.class, RealTabs.TabHostShadow.class, RealTabs.TabSpecShadow.class,
		RealTabs.EmbeddedActivities.class})
public class ProfilesJobTest extends JobsTestSupport {

	@Test
	public void profileTabsShowAMembersAboutFriendsMessagesAndAlbums() {
		signInThroughLogin("admin", "admin123");
		// Member 2's four tabs are, in order, about, visitor messages, friends and albums, going
		// by the text each one is expected to hold.
		ProfileTab alice = openProfile("2").get();
		assertTrue(shown(tab(alice, 0)).contains("Location: Bergen"));
		assertTrue(shown(tab(alice, 1)).contains("Nice to meet you!"));
		assertTrue(shown(tab(alice, 2)).contains("admin"));
		// The albums tab is waited on rather than asserted, since its rows are not expected to be
		// present as soon as the tab is clicked.
		waitUntil(() -> shown(tab(alice, 3)).contains("Mountains"));

		// No user id extra is given; the expected "Oslo" and friend "alice" belong to the
		// signed-in admin's own profile.
		MyProfileTab mine = Robolectric.buildActivity(MyProfileTab.class).setup().get();
		// Both the tab count and tab 0's embedded activity must exist first; otherwise tab()
		// returns null and shown() would fail on it.
		waitUntil(() -> mine.getTabHost().getTabWidget().getTabCount() == 4 && tab(mine, 0) != null);
		assertTrue(shown(tab(mine, 0)).contains("Location: Oslo"));
		assertTrue(shown(tab(mine, 2)).contains("alice"));
	}

	@Test
	public void friendRequestFromProfileAcceptedShowsInBothLists() {
		HomeActivity home = signInThroughLogin("bob", "bob123");
		ProfileTab admin = openProfile("1").get();
		// menuEntry keeps reopening the menu until "Add Friend" is offered, so the click always
		// lands on a real row.
		menuEntry(admin, "Add Friend").performClick();
		waitUntil(() -> admin.getString(R.string.profile_tab_friend_request_sent).equals(ShadowToast.getTextOfLatestToast()));

		// The returned HomeActivity is kept, because the next switchUser must start from the Home
		// screen that is current.
		home = switchUser(home, "admin", "admin123");
		FriendListActivity list = openFriends();
		assertTrue(shown(list.getListView()).contains("alice"));
		// Incoming requests sit in their own list, apart from the friends list that getListView()
		// returns.
		ListView requests = (ListView) list.findViewById(R.id.friend_requests_list);
		assertEquals("Friend request from bob", shown(requests));
		// Tapping the request row opens an alert, and its positive button accepts the request.
		clickRow(requests, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		// One condition checks both sides of accepting: bob joins the friends list and the
		// requests list empties.
		waitUntil(() -> shown(list.getListView()).contains("bob") && requests.getAdapter().getCount() == 0);

		switchUser(home, "bob", "bob123");
		// Bob's own list must now show admin, so the friendship is seen from both sides.
		FriendListActivity bobs = openFriends();
		assertTrue(shown(bobs.getListView()).contains("admin"));
	}

	@Test
	public void visitorMessagePostedFromProfileShowsAndEmptyIsRefused() {
		signInThroughLogin("bob", "bob123");
		ActivityController<ProfileTab> controller = openProfile("2");
		ProfileTab alice = controller.get();
		// The messages tab's list is captured once here and read again after the pause and resume
		// below.
		ListView messages = tab(alice, 1);
		View compose = alice.findViewById(R.id.topbar_button);
		assertEquals(View.VISIBLE, compose.getVisibility());
		click(compose);
		// Robolectric records the started intent instead of launching it, so the form is opened
		// from that intent by hand.
		Intent started = shadowOf((Activity) alice).getNextStartedActivity();
		assertEquals(VisitorMessagePublishFormActivity.class.getName(), started.getComponent().getClassName());
		VisitorMessagePublishFormActivity form = open(started);

		// Submitting with an empty body is refused with the too-short alert.
		click(form.findViewById(R.id.publish_submit));
		assertEquals(form.getString(R.string.visitor_message_too_short), latestAlertMessage());

		// A forum sends such characters as HTML entities; the replacement keeps text as typed.
		type(form, R.id.publish_body, "Hello from Bob: 5&euro; or 700&#165;, &sect;2 &reg;&trade;");
		click(form.findViewById(R.id.publish_submit));
		waitUntil(() -> form.getString(R.string.visitor_message_sent_success).equals(ShadowToast.getTextOfLatestToast()));
		// Advances the main looper's clock by 2500 ms so that work the form posted after the
		// success toast runs before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertTrue(form.isFinishing());
		// EmbeddedActivities passes the host's pause and resume on to the current tab's activity,
		// which lets the messages tab load again.
		controller.pause().resume();
		waitUntil(() -> shown(messages).contains("Hello from Bob"));
		// Each entity typed above must come back as its character: euro, yen, section sign,
		// registered and trade mark.
		assertTrue(shown(messages).contains("Hello from Bob: 5\u20ac or 700\u00a5, \u00a72 \u00ae\u2122"));
		assertTrue(shown(messages).contains("Nice to meet you!"));

		// Opened on the messages tab (as a visitor message notification does), the compose button shows at once.
		ProfileTab onMessages = Robolectric.buildActivity(ProfileTab.class, new Intent(RuntimeEnvironment.getApplication(), ProfileTab.class)
				.setAction(ProfileTab.SHOW_VISITOR_MESSAGES_ACTION).putExtra(ProfileTab.INTENT_EXTRA_USER_ID, "2")).setup().get();
		waitUntil(() -> onMessages.getTabHost().getTabWidget().getTabCount() == 4);
		// The action opens the host straight on the tab tagged "messages" instead of the first
		// tab.
		assertEquals("messages", onMessages.getTabHost().getCurrentTabTag());
		assertEquals(View.VISIBLE, onMessages.findViewById(R.id.topbar_button).getVisibility());
	}

	@Test
	public void moderatorBansFromProfileMenuAndMemberIsNotOffered() {
		HomeActivity home = signInThroughLogin("alice", "alice123");
		ProfileTab asMember = openProfile("3").get();
		// The whole menu text must equal "Add Friend", because shown() joins rows with newlines,
		// so a plain member is offered no other entry.
		assertEquals("Add Friend", shown(menuList(asMember)));

		switchUser(home, "admin", "admin123");
		ProfileTab bob = openProfile("3").get();
		View ban = menuEntry(bob, "Ban User");
		ban.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner groups = (Spinner) dialog.findViewById(R.id.sn_group);
		// Spinner position 1 is expected to be the Banned Users group, read from the tv_title in
		// its row view.
		assertEquals("Banned Users", ((TextView) groups.getAdapter().getView(1, null, groups).findViewById(R.id.tv_title)).getText());
		groups.setSelection(1);
		// Idles the looper so that any work queued by the selection runs before the reason is
		// typed.
		idle();
		((TextView) dialog.findViewById(R.id.et_reason)).setText("Spam");
		click(dialog.findViewById(R.id.btn_accept));
		waitUntil(() -> bob.getString(R.string.user_is_banned).equals(ShadowToast.getTextOfLatestToast()));
		// The ban must reach the server's record for member 3, not just the toast.
		assertTrue(server.user(3).banned);
		// The menu is opened again after the ban, and Ban User must no longer be among its rows.
		click(bob.imageViewRightMenu);
		assertFalse(shown(menuList(bob)).contains("Ban User"));
	}

	@Test
	public void albumsPicturesZoomableWithCommentsAndUpload() throws Exception {
		signInThroughLogin("alice", "alice123");
		// The 30x20 PNG is uploaded as alice's avatar, and its 30-pixel width later identifies
		// both her avatar in a comment row and the picture she uploads.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "walk.png");
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		new ProfileUpdateAvatarServerRequest().execute(ProfileUpdateAvatarServerRequest.createServerRequestParams(png.getPath()));
		AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
		waitUntil(() -> shown(albums.getListView()).contains("Mountains"));
		// Opening the first album starts AlbumPictureList, which is built from the recorded
		// intent.
		clickRow(albums.getListView(), 0);
		AlbumPictureList pictures = open(shadowOf(albums).getNextStartedActivity());
		waitUntil(() -> shown(pictures.getListView()).contains("The lake"));

		clickRow(pictures.getListView(), 0);
		AlbumPictureActivity picture = open(shadowOf(pictures).getNextStartedActivity());
		waitUntil(() -> shown(picture.getListView()).contains("Beautiful!"));
		ZoomableImageView image = (ZoomableImageView) picture.findViewById(R.id.content_image);
		waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
		// The image matrix is read before and after a pinch from a 200 to a 600 pixel span, and
		// the threefold spread must raise the x scale by more than 1.5 times.
		float[] fitted = new float[9];
		image.getImageMatrix().getValues(fitted);
		pinch(image, 200, 600);
		float[] zoomed = new float[9];
		image.getImageMatrix().getValues(zoomed);
		assertTrue(zoomed[Matrix.MSCALE_X] > fitted[Matrix.MSCALE_X] * 1.5f);

		// The top bar button on the picture screen starts the comment form.
		click(picture.findViewById(R.id.topbar_button));
		Intent commentIntent = shadowOf(picture).getNextStartedActivity();
		Activity form = open(commentIntent);
		type(form, R.id.publish_body, "What a view");
		click(form.findViewById(R.id.publish_submit));
		waitUntil(form::isFinishing);
		// Robolectric does not pass results between activities by itself, so the form's result
		// code and intent are handed to the picture screen under the intent that started the form.
		shadowOf(picture).receiveResult(commentIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		waitUntil(() -> shown(picture.getListView()).contains("What a view"));
		// Row 1 is the new comment, after "Beautiful!" in row 0, and its avatar must show the
		// 30-pixel-wide upload.
		View mine = picture.getListView().getAdapter().getView(1, null, picture.getListView());
		waitUntil(() -> width((ImageView) mine.findViewById(R.id.avatar)) == 30);

		// Accepting the report dialog with nothing typed is refused with the minimum-characters
		// alert.
		click(picture.findViewById(R.id.report));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept));
		waitUntil(() -> picture.getString(R.string.client_postminchars_validation).equals(latestAlertMessage()));
		click(picture.findViewById(R.id.report));
		type(ShadowDialog.getLatestDialog(), "Not my picture");
		waitUntil(() -> picture.getString(R.string.report_sent).equals(ShadowToast.getTextOfLatestToast()));
		// The typed reason must be stored as the first report in the server's albums area.
		assertEquals("Not my picture", server.area(MemberArea.class).albums.reports.get(0).optString("reason"));
		// Sending the report must add no notification for user 1.
		assertTrue(server.notifications(1).isEmpty());

		click(pictures.findViewById(R.id.topbar_button));
		Intent pick = shadowOf(pictures).getNextStartedActivity();
		// Adding a picture asks for content with ACTION_GET_CONTENT, and the test answers that
		// request with the PNG's file URI.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(pictures).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The caption dialog appears after the pick, and "A walk" is typed into it.
		type(ShadowDialog.getLatestDialog(), "A walk");
		// An exact match on two rows, with the new picture second after "The lake".
		waitUntil(() -> shown(pictures.getListView()).equals("The lake\nA walk"));
		clickRow(pictures.getListView(), 1);
		AlbumPictureActivity walk = open(shadowOf(pictures).getNextStartedActivity());
		// The new picture's screen must show the 30-pixel-wide bitmap that was uploaded.
		waitUntil(() -> width((ImageView) walk.findViewById(R.id.content_image)) == 30);
	}

	// ---- the screens as a user reaches them

	private static ActivityController<ProfileTab> openProfile(String userId) {
		// The user id extra chooses whose profile the tab host shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileTab.class)
				.putExtra(ProfileTab.INTENT_EXTRA_USER_ID, userId);
		// setup() takes the activity through create, start and resume in one call.
		ActivityController<ProfileTab> controller = Robolectric.buildActivity(ProfileTab.class, intent).setup();
		ProfileTab profile = controller.get();
		waitUntil(() -> profile.getTabHost().getTabWidget().getTabCount() == 4 && tab(profile, 0) != null);
		// The controller is returned rather than the activity, so a caller can pause and resume
		// the host later.
		return controller;
	}

	/** Clicks the tab's indicator and returns the list of the screen it shows. */
	private static ListView tab(ProfileTab profile, int index) {
		// Clicking the indicator makes TabHost switch tabs, which starts the tab's activity
		// through the shadowed LocalActivityManager.
		profile.getTabHost().getTabWidget().getChildTabViewAt(index).performClick();
		idle();
		// TabHost uses the tab tag as the LocalActivityManager id, and getActivity gives null
		// until that tab has been started.
		Activity shown = profile.getLocalActivityManager().getActivity(profile.getTabHost().getCurrentTabTag());
		// Assumes each tab activity extends BaseListActivity.
		return shown == null ? null : ((BaseListActivity) shown).getListView();
	}

	/** Opens the profile's menu (waiting until it offers the entry) and returns that entry's row. */
	private static View menuEntry(ProfileTab profile, String title) {
		// A one-element array lets the lambda hand the found row out.
		View[] row = new View[1];
		waitUntil(() -> {
			// The menu icon is not shown yet, so this attempt fails and the check is made again.
			if (profile.imageViewRightMenu.getVisibility() != View.VISIBLE) {
				return false;
			}
			click(profile.imageViewRightMenu);
			ListView menu = menuList(profile);
			// Each menu row's view is expected to be a TextView whose text is the entry's title.
			for (int i = 0; i < menu.getAdapter().getCount(); i++) {
				View view = menu.getAdapter().getView(i, null, menu);
				if (title.equals(((TextView) view).getText().toString())) {
					row[0] = view;
					return true;
				}
			}
			// When the entry is absent, the dialog is dismissed so that the next attempt opens a
			// fresh menu instead of reading the stale one.
			ShadowDialog.getLatestDialog().dismiss();
			return false;
		});
		return row[0];
	}

	private static ListView menuList(ProfileTab profile) {
		// Opens the menu only when no dialog is showing; a dialog that is up has its list read as
		// it is.
		if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
			waitUntil(() -> profile.imageViewRightMenu.getVisibility() == View.VISIBLE);
			click(profile.imageViewRightMenu);
		}
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu);
	}

	private static FriendListActivity openFriends() {
		FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		// Waits for at least one friend row before the list is returned.
		waitUntil(() -> list.getListView().getAdapter().getCount() > 0);
		return list;
	}

	/** Signs out through Home's account button and back in through Login. */
	private static HomeActivity switchUser(HomeActivity home, String userName, String password) {
		// The account button signs the user out and starts Login, which is opened from the
		// recorded intent.
		click(home.findViewById(R.id.account_button));
		Login login = open(waitForStarted(home));
		type(login, R.id.username_edittext, userName);
		type(login, R.id.password_edittext, password);
		click(viewWithText(login, R.string.login_button));
		// Login starts Home after a good sign in, and that Home is opened and returned.
		return open(waitForStarted(login));
	}

	/** Two fingers on a horizontal line spread from spanFrom to spanTo pixels apart. */
	private static void pinch(View view, float spanFrom, float spanTo) {
		// The pinch is centred on the view, with both fingers on the same horizontal line.
		float cx = view.getWidth() / 2f;
		float cy = view.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		// ACTION_DOWN carries one pointer, the left finger at cx - spanFrom / 2.
		view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 1, cx - spanFrom / 2, cx + spanFrom / 2, cy));
		// POINTER_DOWN with index 1 shifted into the action adds the right finger at cx + spanFrom
		// / 2.
		view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
				cx - spanFrom / 2, cx + spanFrom / 2, cy));
		for (int step = 1; step <= 8; step++) {
			// The span grows linearly. For 200 to 600, step 1 gives 250, step 4 gives 400 and step
			// 8 gives 600, and each move comes 20 ms after the one before.
			float span = spanFrom + (spanTo - spanFrom) * step / 8;
			view.dispatchTouchEvent(touch(t + step * 20, MotionEvent.ACTION_MOVE, 2, cx - span / 2, cx + span / 2, cy));
		}
	}

	private static MotionEvent touch(long time, int action, int fingers, float x0, float x1, float y) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids 0 and 1 match the pointer indexes, so the index in POINTER_DOWN refers
			// to the second finger.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			// Pointer 0 takes x0 and pointer 1 takes x1; with one finger, only x0 is used.
			coords[i].x = i == 0 ? x0 : x1;
			coords[i].y = y;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Uses the same time for down and event time, metaState and buttonState 0, precisions 1,
		// and device, edge flags, source and flags 0.
		return MotionEvent.obtain(time, time, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void clickRow(ListView list, int position) {
		// The row view is built fresh from the adapter, and the click is reported at that position
		// with the adapter's item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		// Runs any main-looper work that the item click queued.
		idle();
	}

	/** The texts of every row the list shows, one row a line. */
	private static String shown(ListView list) {
		StringBuilder text = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		// A null adapter gives an empty string. Rows are joined by newlines, so "The lake" and "A
		// walk" give "The lake\nA walk".
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			text.append(i == 0 ? "" : "\n").append(texts(adapter.getView(i, null, list)));
		}
		return text.toString();
	}

	private static String texts(View view) {
		// A TextView gives its own text, so an EditText or Button row is read the same way.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		// A view that is neither a TextView nor a ViewGroup gives "". Children's texts are joined
		// with spaces and trimmed, so children "bob" and "hi" give "bob hi".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(' ').append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString().trim();
	}

	/** Types the text into the input dialog and accepts it. */
	private static void type(Dialog dialog, String text) {
		((TextView) dialog.findViewById(R.id.et_content)).setText(text);
		// The dialog is expected to have an et_content field and a btn_accept button.
		click(dialog.findViewById(R.id.btn_accept));
	}

	/** The width of the bitmap the image view shows (0 if none yet). */
	private static int width(ImageView view) {
		// Gives 0 while no bitmap drawable is set, so the waits for 30 keep checking until the
		// image has loaded.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	private static void idle() {
		// Runs every task that is due on the main looper, without moving its clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
