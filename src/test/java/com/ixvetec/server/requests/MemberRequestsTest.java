/*
 * Exercises member-related requests end to end: private messages and their folders, the
 * notification summary and list, member pages with visitor messages and friends, friend requests,
 * banning, albums and pictures, registration and profile editing. Helpers wrap the common steps.
 * folder reads one page of a message folder and keeps its page navigation numbers in two fields
 * for the asserts that follow. notificationKinds flattens the forum home's notification summary to
 * strings. switchTo changes the signed-in user, and send posts a private message. Tests usually
 * act as one user, switch to another and check what the second one sees, so the order of steps
 * inside a test carries the scenario.
 */
package com.ixvetec.server.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvetec.ServerTestSupport;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.forumserver.AccountArea;
import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.model.beans.EditProfileResponse;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.model.beans.NotificationBit;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.beans.ProfileCategory;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.model.beans.UserGroup;
import com.ixvetec.server.requests.apimethods.AlbumPictureServerRequest;
import com.ixvetec.server.requests.apimethods.AlbumServerRequest;
import com.ixvetec.server.requests.apimethods.AlbumUpdatePicturesServerRequest;
import com.ixvetec.server.requests.apimethods.AlbumUploadPictureServerRequest;
import com.ixvetec.server.requests.apimethods.AlbumUserServerRequest;
import com.ixvetec.server.requests.apimethods.BanUserServerRequest;
import com.ixvetec.server.requests.apimethods.BannedUserGroupServerRequest;
import com.ixvetec.server.requests.apimethods.CheckPermissionBanUserServerRequest;
import com.ixvetec.server.requests.apimethods.CheckUserBannedServerRequest;
import com.ixvetec.server.requests.apimethods.DismissNotificationServerRequest;
import com.ixvetec.server.requests.apimethods.DismissNotificationVisitorMessageServerRequest;
import com.ixvetec.server.requests.apimethods.EditProfileServerRequest;
import com.ixvetec.server.requests.apimethods.ForumServerRequest;
import com.ixvetec.server.requests.apimethods.GetNotificationsServerRequest;
import com.ixvetec.server.requests.apimethods.LoginFacebookServerRequest;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.server.requests.apimethods.MiscBuddylistServerRequest;
import com.ixvetec.server.requests.apimethods.PictureCommentMessageServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateInsertPMServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateManagePMServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateMessageListServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateMovePMServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateShowPMServerRequest;
import com.ixvetec.server.requests.apimethods.ProfileBuddylistServerRequest;
import com.ixvetec.server.requests.apimethods.ProfileDoAddListServerRequest;
import com.ixvetec.server.requests.apimethods.ProfileUpdateListServerRequest;
import com.ixvetec.server.requests.apimethods.RegisterAddMemberServerRequest;
import com.ixvetec.server.requests.apimethods.RegisterCheckDateServerRequest;
import com.ixvetec.server.requests.apimethods.RegisterServerRequest;
import com.ixvetec.server.requests.apimethods.UpdateProfileServerRequest;
import com.ixvetec.server.requests.apimethods.VisitorMessageMessageServerRequest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class MemberRequestsTest extends ServerTestSupport {

	/**
	 * Folder ids as the list, manage and move requests take them.
	 */
	private static final int INBOX = 0;
	private static final int SENT = -1;
	private static final int SAVED = 1;

	/**
	 * Every call to folder overwrites these fields, so an assert on them must follow the folder
	 * call whose page it checks.
	 */
	private int lastPageNavTotal;
	private int lastPageNavPages;

	/** One page of a folder; the page navigation's total and page count are kept in the fields above. */
	private PrivateMessageListResponse folder(int folderId, int page) {
		// Here pagenumber goes in as a GET parameter, replacing any already present, unlike the
		// forum thread pages, which set it as a post parameter.
		ServerRequestParams params = PrivateMessageListServerRequest.createPrivateMessageListRequestParams(folderId);
		params.replaceInsideGetParameters(new BasicNameValuePair("pagenumber", String.valueOf(page)));
		PaginableServerResponse<PrivateMessageListResponse> response = run(new PrivateMessageListServerRequest(), params);
		lastPageNavTotal = response.getPageNav().getTotal();
		lastPageNavPages = response.getPageNav().getTotalpages();
		return response.getResponseContent();
	}

	/** The forum home's notification summary as "name total" entries. */
	private List<String> notificationKinds() {
		List<String> kinds = new ArrayList<String>();
		for (Notification n : run(new ForumServerRequest(), ForumServerRequest.createForumRequestParams()).getNotifications()) {
			// Entries look like "pmunread 1", so a test can compare the whole summary as a list of
			// strings.
			kinds.add(n.getName() + " " + n.getTotal());
		}
		return kinds;
	}

	/** Signs the current user out and another one in. */
	private void switchTo(String userName, String password) {
		// Unlike signInAs in the forum tests, this logs out unconditionally, so it may be called
		// only while someone is signed in.
		assertNull(authenticate(listener -> authenticator.logout(listener)));
		signIn(userName, password);
	}

	private void send(String recipients, String title) {
		// The body is "Text of " plus the title, which the message view reads back.
		assertTrue(run(new PrivateInsertPMServerRequest(),
				PrivateInsertPMServerRequest.createPrivateInsertPMRequestParams("Text of " + title, title, recipients, 0)));
	}

	@Test
	public void messageReachesInboxAndSentItemsThenIsMovedAndDeleted() {
		// Listing messages while signed out is refused with the logged-out permission code.
		assertEquals(ErrorCodes.NOPERMISSION_LOGGEDOUT_ERROR_CODE, runForError(new PrivateMessageListServerRequest(),
				PrivateMessageListServerRequest.createPrivateMessageListRequestParams(INBOX)).getCode());

		signIn("admin", "admin123");
		send("alice", "Meeting");
		// The sent folder names the recipient, not the sender.
		assertEquals("alice", folder(SENT, 1).getMessages().get(0).getUsername());
		// "nobody" is not a member, so sending to it fails with the invalid-id code.
		assertEquals(ErrorCodes.INVALIDID_ERROR_CODE, runForError(new PrivateInsertPMServerRequest(),
				PrivateInsertPMServerRequest.createPrivateInsertPMRequestParams("x", "y", "nobody", 0)).getCode());

		switchTo("alice", "alice123");
		PrivateMessageListResponse.Message row = folder(INBOX, 1).getMessages().get(0);
		// The inbox total is 2: the new message plus one already there.
		assertEquals(2, lastPageNavTotal);
		assertEquals("Meeting", row.getTitle());
		assertTrue(row.isUnread());
		// Opening the message marks it as read, as the next inbox read shows.
		PrivateShowPMResponse pm = run(new PrivateShowPMServerRequest(),
				PrivateShowPMServerRequest.createPrivateShowPMRequestParams(row.getPmid()));
		assertEquals("Text of Meeting", pm.getBody().getMessage());
		assertEquals("admin", pm.getBody().getUsername());
		assertFalse(folder(INBOX, 1).getMessages().get(0).isUnread());

		// moving is a "move" manage call whose message ids go to the move request
		List<Integer> ids = Collections.singletonList(pm.getPmid());
		String messageIds = run(new PrivateManagePMServerRequest(),
				PrivateManagePMServerRequest.createPrivateManagePMRequestParams("move", ids, SAVED)).getMessageids();
		// Moving to the sent folder is refused with the invalid-id code. Moving to the saved
		// folder succeeds.
		assertEquals(ErrorCodes.INVALIDID_ERROR_CODE, runForError(new PrivateMovePMServerRequest(),
				PrivateMovePMServerRequest.createPrivateMovePMRequestParams(messageIds, SENT)).getCode());
		assertTrue(run(new PrivateMovePMServerRequest(), PrivateMovePMServerRequest.createPrivateMovePMRequestParams(messageIds, SAVED)));
		assertEquals("Meeting", folder(SAVED, 1).getMessages().get(0).getTitle());
		// After the move, only the other message stays in the inbox.
		assertEquals(1, folder(INBOX, 1).getMessages().size());

		// Delete is a manage call with no follow-up request. Afterwards the saved folder is empty
		// and showing the message fails.
		run(new PrivateManagePMServerRequest(), PrivateManagePMServerRequest.createPrivateManagePMRequestParams("delete", ids, -2));
		assertTrue(folder(SAVED, 1).getMessages().isEmpty());
		assertEquals(ErrorCodes.INVALIDID_ERROR_CODE, runForError(new PrivateShowPMServerRequest(),
				PrivateShowPMServerRequest.createPrivateShowPMRequestParams(pm.getPmid())).getCode());
	}

	@Test
	public void messageListPagesByTen() {
		signIn("admin", "admin123");
		// The 11 messages split into 10 on page 1 and 1 on page 2, newest first: Note11 heads page
		// 1 and Note1 is alone on page 2.
		for (int i = 1; i <= 11; i++) {
			send("bob", "Note" + i);
		}
		switchTo("bob", "bob123");
		assertEquals("Note11", folder(INBOX, 1).getMessages().get(0).getTitle());
		assertEquals(2, lastPageNavPages);
		List<PrivateMessageListResponse.Message> second = folder(INBOX, 2).getMessages();
		assertEquals(1, second.size());
		assertEquals("Note1", second.get(0).getTitle());
		// The total here comes from the page-2 read and still counts all 11 messages.
		assertEquals(11, lastPageNavTotal);
	}

	@Test
	public void notificationsAreReadAndDismissedAfterTokenRenewal() throws Exception {
		// a reply as the forum area reports it through the notifications hook
		server.notify(2, new JSONObject().put("type", "Reply").put("threadid", "5").put("title", "Trip")
				.put("postid", "9").put("userid", "3").put("username", "bob"));
		signIn("alice", "alice123");
		// The account area's tokens are expired right after sign-in, so the requests below check
		// that reading and dismissing still work after that.
		server.area(AccountArea.class).expireTokens();

		// The summary, in order: one unread message, one friend request, and the reply pushed
		// through the hook above.
		assertEquals(Arrays.asList("pmunread 1", "friendreqcount 1", "Reply 1"), notificationKinds());

		// The params are built once and reused to read the list again after dismissing.
		ServerRequestParams params = GetNotificationsServerRequest.createGetNotificationsServerRequestParams("Reply", 80, 1);
		List<NotificationBit> bits = run(new GetNotificationsServerRequest(), params).getResponseContent().getNotificationBits();
		assertEquals(1, bits.size());
		NotificationBit bit = bits.get(0);
		assertEquals("Trip", bit.getThreadTitle());
		assertEquals("bob", bit.getUsers().get(0).getUsername());

		assertTrue(run(new DismissNotificationServerRequest(),
				DismissNotificationServerRequest.createServerRequestParams(bit.getThreadId(), bit.getDismissId())));
		assertTrue(run(new GetNotificationsServerRequest(), params).getResponseContent().getNotificationBits().isEmpty());
		// Dismissing the same notification a second time fails with the invalid-id code.
		assertEquals(ErrorCodes.INVALIDID_ERROR_CODE, runForError(new DismissNotificationServerRequest(),
				DismissNotificationServerRequest.createServerRequestParams(bit.getThreadId(), bit.getDismissId())).getCode());
	}

	@Test
	public void memberPageWithProfileVisitorMessagesAndFriends() {
		signIn("bob", "bob123");
		// The tab name goes both into the request's constructor and into its params.
		MemberResponse alice = run(new MemberServerRequest("visitor_messaging"),
				MemberServerRequest.createMemberRequestParams("2", "visitor_messaging")).getResponseContent();
		assertEquals("alice", alice.getMemberInfo().getUsername());
		// bob's friend request to alice is still waiting
		assertFalse(alice.getMemberInfo().isCanbefriend());
		assertTrue(alice.canSendVisitorMessage());
		ProfileCategory about = alice.getCategories().get(0);
		// The first category's first field holds the seeded location.
		assertEquals("Bergen", about.getFields().get(0).getValue());
		assertEquals("1", alice.getCategories().get(1).getFields().get(0).getValue());
		assertEquals("Nice to meet you!", alice.getVisitorMessages().get(0).getMessage());

		// A single space counts as too short, so blank text is refused the same way as short text.
		assertEquals(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE, runForError(new VisitorMessageMessageServerRequest(),
				VisitorMessageMessageServerRequest.createRequestParams("2", " ")).getCode());
		assertTrue(run(new VisitorMessageMessageServerRequest(), VisitorMessageMessageServerRequest.createRequestParams("2", "Hello again")));
		PaginableServerResponse<MemberResponse> page = run(new MemberServerRequest("visitor_messaging"),
				MemberServerRequest.createMemberRequestParams("2", "visitor_messaging"));
		assertEquals("Hello again", page.getResponseContent().getVisitorMessages().get(0).getMessage());
		assertEquals("bob", page.getResponseContent().getVisitorMessages().get(0).getUsername());
		// The visitor message total is 2: the seeded message plus bob's, which now comes first.
		assertEquals(2, page.getPageNav().getTotal());

		MemberResponse admin = run(new MemberServerRequest("friends"), MemberServerRequest.createMemberRequestParams("1", "friends"))
				.getResponseContent();
		assertEquals("alice", admin.getFriends().get(0).getUsername());
		// Unlike alice's page, where bob's friend request is pending, admin's page still lets bob
		// send a friend request.
		assertTrue(admin.getMemberInfo().isCanbefriend());
		assertEquals(ErrorCodes.INVALIDID_ERROR_CODE, runForError(new MemberServerRequest("friends"),
				MemberServerRequest.createMemberRequestParams("99", "friends")).getCode());

		switchTo("alice", "alice123");
		// bob's message shows in alice's summary as one unread visitor message, and dismissing
		// removes that entry.
		assertTrue(notificationKinds().contains("vmunreadcount 1"));
		assertTrue(run(new DismissNotificationVisitorMessageServerRequest(),
				DismissNotificationVisitorMessageServerRequest.createServerRequestParams()));
		assertFalse(notificationKinds().contains("vmunreadcount 1"));
	}

	@Test
	public void friendRequestIsAcceptedOnce() {
		signIn("admin", "admin123");
		assertTrue(run(new ProfileDoAddListServerRequest(), ProfileDoAddListServerRequest.createRequestParams("3", "friend", true)));
		// A second request to user 3 fails with the "redirect_friendspending" code, not an
		// ErrorCodes constant.
		assertEquals("redirect_friendspending", runForError(new ProfileDoAddListServerRequest(),
				ProfileDoAddListServerRequest.createRequestParams("3", "friend", true)).getCode());

		switchTo("bob", "bob123");
		ProfileBuddylistResponse buddies = run(new ProfileBuddylistServerRequest(), null).getResponseContent();
		assertEquals("admin", buddies.getIncomingRequests().get(0).getUsername());
		assertTrue(buddies.getFriends().isEmpty());
		// Accepting user 1 moves admin from the incoming requests to the friends list. Accepting
		// again fails with the invalid-id code.
		assertTrue(run(new ProfileUpdateListServerRequest(), ProfileUpdateListServerRequest.createRequestParams("1", true)));
		assertEquals("admin", run(new MiscBuddylistServerRequest(), null).get(0).getUsername());
		assertTrue(run(new ProfileBuddylistServerRequest(), null).getResponseContent().getIncomingRequests().isEmpty());
		assertEquals(ErrorCodes.INVALIDID_ERROR_CODE, runForError(new ProfileUpdateListServerRequest(),
				ProfileUpdateListServerRequest.createRequestParams("1", true)).getCode());
	}

	@Test
	public void onlyAModeratorBansAndABannedUserIsRefused() {
		signIn("alice", "alice123");
		// alice fails the moderate permission check, and her ban attempt is refused with the
		// logged-in permission code.
		assertFalse(run(new CheckPermissionBanUserServerRequest(), CheckPermissionBanUserServerRequest.createRequestParamCheckModerate()));
		assertEquals(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE, runForError(new BanUserServerRequest(),
				BanUserServerRequest.createParamRequest("3", "8", "spam")).getCode());

		switchTo("admin", "admin123");
		assertTrue(run(new CheckPermissionBanUserServerRequest(), CheckPermissionBanUserServerRequest.createRequestParamCheckAdmin()));
		// The ban target group id comes from the banned user group list. A group id of -1 is
		// refused with the invalid-id code.
		UserGroup group = run(new BannedUserGroupServerRequest(), BannedUserGroupServerRequest.createRequestParam()).get(0);
		assertEquals("Banned Users", group.getTitle());
		assertFalse(run(new CheckUserBannedServerRequest(), CheckUserBannedServerRequest.createRequestParams("3")));
		assertEquals(ErrorCodes.INVALIDID_ERROR_CODE, runForError(new BanUserServerRequest(),
				BanUserServerRequest.createParamRequest("3", "-1", "spam")).getCode());
		assertTrue(run(new BanUserServerRequest(),
				BanUserServerRequest.createParamRequest("3", String.valueOf(group.getUserGroupId()), "spam")));
		// After the ban, the banned check for user 3 turns true.
		assertTrue(run(new CheckUserBannedServerRequest(), CheckUserBannedServerRequest.createRequestParams("3")));

		switchTo("bob", "bob123");
		// bob, now banned, gets the banned code when posting a visitor message.
		assertEquals(ErrorCodes.NOPERMISSION_BANNED_ERROR_CODE, runForError(new VisitorMessageMessageServerRequest(),
				VisitorMessageMessageServerRequest.createRequestParams("2", "hi")).getCode());
	}

	@Test
	public void albumsPicturesUploadAndComments() throws Exception {
		signIn("alice", "alice123");
		// Lists the albums of user 2, the signed-in user, whose first album holds one picture.
		AlbumUserResponse.Album album = run(new AlbumUserServerRequest(), AlbumUserServerRequest.createAlbumUserRequestParams(2))
				.getResponseContent().getAlbums().get(0);
		assertEquals("Mountains", album.getTitle());
		assertEquals(1, album.getPicturecount());

		// A three-byte temporary file is enough for the upload. The upload returns the new picture
		// id, and the update request then captions that picture.
		File file = File.createTempFile("picture", ".png");
		Files.write(file.toPath(), new byte[]{1, 2, 3});
		int pictureId = run(new AlbumUploadPictureServerRequest(),
				AlbumUploadPictureServerRequest.createServerRequestParams(album.getAlbumid(), file.getPath(), "0", "hash"));
		assertTrue(run(new AlbumUpdatePicturesServerRequest(), AlbumUpdatePicturesServerRequest.createNewPictureServerRequestParams(
				album.getAlbumid(), pictureId, "Sunset", "0", "hash")));
		AlbumResponse pictures = run(new AlbumServerRequest(), AlbumServerRequest.createAlbumRequestParams(album.getAlbumid()))
				.getResponseContent();
		// The album now holds two pictures, and the new one comes second.
		assertEquals(2, pictures.getPictures().size());
		assertEquals("Sunset", pictures.getPictures().get(1).getCaption());

		switchTo("bob", "bob123");
		// bob cannot upload to alice's album, but he can comment on its pictures.
		assertEquals(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE, runForError(new AlbumUploadPictureServerRequest(),
				AlbumUploadPictureServerRequest.createServerRequestParams(album.getAlbumid(), file.getPath(), "0", "hash")).getCode());
		assertTrue(run(new PictureCommentMessageServerRequest(),
				PictureCommentMessageServerRequest.createServerRequestParams("Lovely", album.getAlbumid(), pictureId)));
		AlbumPictureResponse picture = run(new AlbumPictureServerRequest(),
				AlbumPictureServerRequest.createAlbumPictureRequestParams(album.getAlbumid(), pictureId)).getResponseContent();
		assertEquals("Lovely", picture.getComments().get(0).getMessage_plain());
		// Album 99 does not exist, so it fails with the invalid-id code.
		assertEquals(ErrorCodes.INVALIDID_ERROR_CODE, runForError(new AlbumServerRequest(),
				AlbumServerRequest.createAlbumRequestParams(99)).getCode());
	}

	@Test
	public void registrationAndProfileEditing() {
		// The registration form lists its custom fields, with Location first.
		RegisterResponse form = run(new RegisterServerRequest(), RegisterServerRequest.createRegisterRequestParams());
		assertEquals("Location", form.getFields().get(0).getTitle());
		// The year comes from the clock, so year - 10 makes the member ten years old whenever the
		// test runs, and for that age a parent email is required.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertTrue(run(new RegisterCheckDateServerRequest(),
				RegisterCheckDateServerRequest.createRegisterCheckDateRequestParams(1, 1, year - 10)).isParentEmailRequired());
		// Adding the ten-year-old fails with the no-id code. The name "bob" fails with the
		// invalid-id code, and carol is added as user 4.
		assertEquals(ErrorCodes.NOID_ERROR_CODE, runForError(new RegisterAddMemberServerRequest(), addMember("kid", year - 10)).getCode());
		assertEquals(ErrorCodes.INVALIDID_ERROR_CODE, runForError(new RegisterAddMemberServerRequest(), addMember("bob", 1990)).getCode());
		assertEquals("4", run(new RegisterAddMemberServerRequest(), addMember("carol", 1990)).getUserid());
		// A Facebook login with the value "signed" is refused with the logged-out permission code.
		assertEquals(ErrorCodes.NOPERMISSION_LOGGEDOUT_ERROR_CODE, runForError(new LoginFacebookServerRequest(),
				LoginFacebookServerRequest.createServerRequestParams("signed")).getCode());

		// carol signs in with the password that addMember registered.
		signIn("carol", "secret1");
		EditProfileResponse profile = run(new EditProfileServerRequest(), EditProfileServerRequest.createEditProfileRequestParams());
		// The Location field holds the value sent at registration.
		assertEquals("Tromso", profile.getFields().get(0).getValue());
		profile.getFields().get(0).setValue("Bodo");
		assertTrue(run(new UpdateProfileServerRequest(), UpdateProfileServerRequest.createUpdateProfileRequestParams(null, profile.getFields())));
		// The updated value shows on carol's member page, user 4.
		assertEquals("Bodo", run(new MemberServerRequest("friends"), MemberServerRequest.createMemberRequestParams("4", "friends"))
				.getResponseContent().getCategories().get(0).getFields().get(0).getValue());
	}

	/**
	 * Builds registration params for the given name and birth year, with the fixed password
	 * secret1 and an email built from the name. The custom field field1, the form's Location
	 * field, is set to Tromso.
	 */
	private ServerRequestParams addMember(String name, int birthYear) {
		CustomProfileField location = new CustomProfileField();
		location.setName("field1");
		location.setValue("Tromso");
		return RegisterAddMemberServerRequest.createRegisterAddMemberRequestParams(name, name + "@example.com", "secret1", 5, 17,
				birthYear, null, null, null, null, Collections.singletonList(location));
	}
}
